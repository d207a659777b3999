// Stand-in for the Paper 1.20.4 API, since no registry here serves it (see README).
package org.bukkit.configuration;

import java.util.List;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

public interface ConfigurationSection {
    Set<String> getKeys(boolean deep);

    boolean contains(String path);

    boolean isConfigurationSection(String path);

    ConfigurationSection getConfigurationSection(String path);

    String getString(String path);

    String getString(String path, String def);

    int getInt(String path, int def);

    List<String> getStringList(String path);

    ItemStack getItemStack(String path);

    Location getLocation(String path);

    void set(String path, Object value);
}
