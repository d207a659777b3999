// Stand-in for the Paper 1.20.4 API, since no registry here serves it (see README).
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class MemorySection implements ConfigurationSection {
    protected final Map<String, Object> map = new LinkedHashMap<>();

    public Object get(String path) {
        int dot = path.indexOf('.');
        if (dot < 0) return map.get(path);
        return map.get(path.substring(0, dot)) instanceof MemorySection child ? child.get(path.substring(dot + 1)) : null;
    }

    @Override
    public void set(String path, Object value) {
        int dot = path.indexOf('.');
        if (dot < 0) {
            if (value == null) map.remove(path);
            else map.put(path, value);
            return;
        }
        String head = path.substring(0, dot);
        if (!(map.get(head) instanceof MemorySection)) {
            if (value == null) return;
            map.put(head, new MemorySection());
        }
        ((MemorySection) map.get(head)).set(path.substring(dot + 1), value);
    }

    @Override
    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            keys.add(entry.getKey());
            if (deep && entry.getValue() instanceof MemorySection child) {
                child.getKeys(true).forEach(key -> keys.add(entry.getKey() + "." + key));
            }
        }
        return keys;
    }

    @Override
    public boolean contains(String path) {
        return get(path) != null;
    }

    @Override
    public boolean isConfigurationSection(String path) {
        return get(path) instanceof ConfigurationSection;
    }

    @Override
    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof ConfigurationSection section ? section : null;
    }

    @Override
    public String getString(String path) {
        return getString(path, null);
    }

    @Override
    public String getString(String path, String def) {
        Object value = get(path);
        return value != null ? value.toString() : def;
    }

    @Override
    public int getInt(String path, int def) {
        return get(path) instanceof Number number ? number.intValue() : def;
    }

    @Override
    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        // Every element becomes text here, null as "null"; Bukkit keeps only strings and primitive
        // wrappers.
        if (get(path) instanceof List<?> values) values.forEach(value -> list.add(String.valueOf(value)));
        return list;
    }

    @Override
    public ItemStack getItemStack(String path) {
        Object value = get(path);
        // A nested section with type, name and lore keys is read as an item here, where Bukkit
        // returns only a stored ItemStack; a missing or unknown type makes Material.valueOf throw.
        if (!(value instanceof MemorySection section)) return value instanceof ItemStack item ? item : null;
        ItemStack item = new ItemStack(Material.valueOf(section.getString("type")));
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(section.getString("name"));
        meta.setLore(section.contains("lore") ? section.getStringList("lore") : null);
        item.setItemMeta(meta);
        return item;
    }

    @Override
    public Location getLocation(String path) {
        Object value = get(path);
        // A section with world, x, y and z likewise becomes a Location here, absent coordinates
        // reading as 0.
        if (!(value instanceof MemorySection section)) return value instanceof Location location ? location : null;
        return new Location(Bukkit.getWorld(section.getString("world")), section.getDouble("x"),
                section.getDouble("y"), section.getDouble("z"));
    }

    private double getDouble(String path) {
        return get(path) instanceof Number number ? number.doubleValue() : 0;
    }
}
