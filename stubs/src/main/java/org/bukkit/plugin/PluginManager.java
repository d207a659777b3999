// Stand-in for the Paper 1.20.4 API, since no registry here serves it (see README).
package org.bukkit.plugin;

import org.bukkit.event.Listener;

public interface PluginManager {
    boolean isPluginEnabled(String name);

    void registerEvents(Listener listener, Plugin plugin);
}
