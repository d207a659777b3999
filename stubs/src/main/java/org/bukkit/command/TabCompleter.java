// Stand-in for the Paper 1.20.4 API, since no registry here serves it (see README).
package org.bukkit.command;

import java.util.List;

public interface TabCompleter {
    List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args);
}
