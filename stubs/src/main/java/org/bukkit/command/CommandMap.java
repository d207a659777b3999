// Stand-in for the Paper 1.20.4 API, since no registry here serves it (see README).
package org.bukkit.command;

import java.util.Map;

public interface CommandMap {
    boolean register(String fallbackPrefix, Command command);

    Command getCommand(String name);

    Map<String, Command> getKnownCommands();
}
