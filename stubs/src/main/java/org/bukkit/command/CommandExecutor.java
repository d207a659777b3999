// Stand-in for the Paper 1.20.4 API, since no registry here serves it (see README).
package org.bukkit.command;

public interface CommandExecutor {
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
