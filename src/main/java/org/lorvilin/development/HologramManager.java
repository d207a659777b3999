/*
 * Manages floating text displays stored in holograms.yml. Each hologram is a TextDisplay entity
 * tagged "dev_hologram_" plus its name. The manager remembers the entity's UUID and the unparsed
 * text, and a repeating task re-applies placeholders to the displays once a second. Loading
 * removes copies the world kept from before and spawns new ones, so the tracked UUIDs refer to
 * displays spawned in this run.
 */
package org.lorvilin.development;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Display;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.TextDisplay;

public class HologramManager {

    private final Development plugin;
    private final File file;
    private FileConfiguration config;
    /**
     * Maps each hologram name to the UUID of its current display entity.
     */
    private final Map<String, UUID> hologramEntities = new HashMap<>();
    /**
     * Maps each hologram name to its unparsed text; the update task parses it again each second so
     * {online} and {time} stay current.
     */
    private final Map<String, String> rawText = new HashMap<>();

    public HologramManager(Development plugin) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), "holograms.yml");
        loadHolograms();
        startUpdateTask();
    }

    private void loadHolograms() {
        // With no file, config stays null until the first saveHologram creates one.
        if (!file.exists()) return;
        config = YamlConfiguration.loadConfiguration(file);
        ConfigurationSection section = config.getConfigurationSection("holograms");
        if (section == null) return;

        for (String key : section.getKeys(false)) {
            String text = section.getString(key + ".text");
            Location loc = section.getLocation(key + ".location");
            if (loc != null && text != null) {
                rawText.put(key, text);
                // The world saved the hologram with its chunk: remove that copy before spawning it again
                for (Entity saved : loc.getChunk().getEntities()) {
                    // Matching by tag finds the old copy even though its UUID from the last run is
                    // not stored anywhere.
                    if (saved.getScoreboardTags().contains("dev_hologram_" + key)) saved.remove();
                }
                spawnHologram(key, loc, text);
            }
        }
    }

    public void createHologram(String name, Location loc, String text) {
        // Deleting first means re-creating a name moves or changes the existing hologram instead
        // of adding a second display.
        deleteHologram(name);
        rawText.put(name, text);
        spawnHologram(name, loc, text);
        saveHologram(name, loc, text);
    }

    private void spawnHologram(String name, Location loc, String text) {
        TextDisplay display = (TextDisplay) loc.getWorld().spawnEntity(loc, EntityType.TEXT_DISPLAY);
        // Parsed with no player, so {player} shows "Unknown" and {world} shows "N/A".
        display.setText(parsePlaceholders(text));
        display.setBillboard(Display.Billboard.CENTER);
        display.setShadowed(true);
        // loadHolograms uses this tag to find and remove the entity after a restart.
        display.addScoreboardTag("dev_hologram_" + name);
        hologramEntities.put(name, display.getUniqueId());
    }

    public void deleteHologram(String name) {
        UUID uuid = hologramEntities.remove(name);
        if (uuid != null) {
            // getEntity returns null when the entity is not loaded; then only the stored records
            // are dropped.
            Entity entity = Bukkit.getEntity(uuid);
            if (entity != null) entity.remove();
        }
        rawText.remove(name);
        if (config != null) {
            config.set("holograms." + name, null);
            try { config.save(file); } catch (IOException ignored) {}
        }
    }

    private void saveHologram(String name, Location loc, String text) {
        if (config == null) config = new YamlConfiguration();
        config.set("holograms." + name + ".text", text);
        config.set("holograms." + name + ".location", loc);
        try {
            config.save(file);
        } catch (IOException e) {
            plugin.getLogger().log(Level.SEVERE, "Could not save holograms", e);
        }
    }

    private String parsePlaceholders(String text) {
        return PlaceholderUtil.parse(null, text);
    }

    private void startUpdateTask() {
        // Runs on the main thread, first after 20 ticks and then every 20 ticks.
        Bukkit.getScheduler().runTaskTimer(plugin, () -> {
            for (Map.Entry<String, UUID> entry : hologramEntities.entrySet()) {
                Entity entity = Bukkit.getEntity(entry.getValue());
                if (entity instanceof TextDisplay display) {
                    display.setText(parsePlaceholders(rawText.get(entry.getKey())));
                }
            }
        }, 20L, 20L);
    }

    public Map<String, String> getHolograms() {
        return rawText;
    }
}
