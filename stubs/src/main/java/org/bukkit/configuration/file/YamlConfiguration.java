// Stand-in for the Paper 1.20.4 API, since no registry here serves it (see README).
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.bukkit.Location;
import org.bukkit.configuration.MemorySection;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        if (!file.exists()) return config;
        try (Reader reader = new FileReader(file)) {
            if (new Yaml().load(reader) instanceof Map<?, ?> values) loadInto(config, values);
        } catch (IOException e) {
            // Paper logs a read failure and returns the empty configuration; this stub throws
            // instead.
            throw new IllegalStateException("Cannot load " + file, e);
        }
        return config;
    }

    private static void loadInto(MemorySection section, Map<?, ?> values) {
        values.forEach((key, value) -> {
            if (value instanceof Map<?, ?> child) {
                MemorySection childSection = new MemorySection();
                loadInto(childSection, child);
                section.set(String.valueOf(key), childSection);
            } else {
                section.set(String.valueOf(key), value);
            }
        });
    }

    @Override
    public void save(File file) throws IOException {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        // No parent folders are created here, unlike Paper's save.
        try (Writer writer = new FileWriter(file)) {
            new Yaml(options).dump(toYaml(this), writer);
        }
    }

    private static Object toYaml(Object value) {
        if (value instanceof MemorySection section) {
            Map<String, Object> values = new LinkedHashMap<>();
            for (String key : section.getKeys(false)) values.put(key, toYaml(section.get(key)));
            return values;
        }
        // Items and locations are written as plain maps without Bukkit's type marker; items keep
        // only type, name and lore, and locations drop yaw and pitch.
        if (value instanceof ItemStack item) {
            ItemMeta meta = item.getItemMeta();
            Map<String, Object> values = new LinkedHashMap<>();
            values.put("type", item.getType().name());
            if (meta.getDisplayName() != null) values.put("name", meta.getDisplayName());
            if (meta.getLore() != null) values.put("lore", new ArrayList<>(meta.getLore()));
            return values;
        }
        if (value instanceof Location location) {
            return new TreeMap<>(Map.of("world", location.getWorld().getName(), "x", location.getX(),
                    "y", location.getY(), "z", location.getZ()));
        }
        return value instanceof List<?> list ? new ArrayList<>(list) : value;
    }
}
