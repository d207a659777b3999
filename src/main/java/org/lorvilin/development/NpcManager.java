/*
 * Keeps simple NPCs in npcs.yml, each with an optional command per id. An NPC is a spawned entity
 * with a visible name, invulnerability and, for living types, no AI. Each is tagged "dev_npc_"
 * plus its id. Loading removes the world's saved copy by that tag, spawns a new entity and records
 * its UUID. Commands live in memory and in the file, and getCommand and getNpcEntities expose them
 * to the rest of the plugin.
 */
package org.lorvilin.development;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;

public class NpcManager {

    private final Development plugin;
    private final File file;
    private FileConfiguration config;
    /**
     * Maps each NPC id to the UUID of its spawned entity, resolved later with Bukkit.getEntity.
     */
    private final Map<String, UUID> npcEntities = new HashMap<>();
    /**
     * Maps each NPC id to its command; the value is null when none was set.
     */
    private final Map<String, String> npcCommands = new HashMap<>();

    public NpcManager(Development plugin) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), "npcs.yml");
        loadNpcs();
    }

    private void loadNpcs() {
        if (!file.exists()) return;
        config = YamlConfiguration.loadConfiguration(file);
        ConfigurationSection section = config.getConfigurationSection("npcs");
        if (section == null) return;

        for (String key : section.getKeys(false)) {
            String typeStr = section.getString(key + ".type");
            String name = section.getString(key + ".name");
            String command = section.getString(key + ".command");
            Location loc = section.getLocation(key + ".location");

            // An entry missing its location or type is skipped entirely, including its command.
            if (loc != null && typeStr != null) {
                npcCommands.put(key, command);
                // The world saved the NPC with its chunk: remove that copy before spawning it again
                for (Entity saved : loc.getChunk().getEntities()) {
                    if (saved.getScoreboardTags().contains("dev_npc_" + key)) saved.remove();
                }
                // The type is stored by enum name, so "VILLAGER" maps to EntityType.VILLAGER.
                spawnNpc(key, loc, EntityType.valueOf(typeStr), name);
            }
        }
    }

    public void createNpc(String id, Location loc, EntityType type, String displayName) {
        // deleteNpc also drops the old command before saveNpc reads it, so a re-created NPC starts
        // with no command.
        deleteNpc(id); // Remove existing if any
        spawnNpc(id, loc, type, displayName);
        saveNpc(id, loc, type, displayName);
    }

    private void spawnNpc(String id, Location loc, EntityType type, String displayName) {
        Entity entity = loc.getWorld().spawnEntity(loc, type);
        // '&' colour codes in the name, such as "&aGuide", become formatting codes.
        entity.setCustomName(ChatColor.translateAlternateColorCodes('&', displayName));
        entity.setCustomNameVisible(true);
        entity.setInvulnerable(true);
        // The entity is persistent and never despawns, so it stays saved with its chunk across
        // restarts; this is why loading removes the saved copy.
        entity.setPersistent(true);
        if (entity instanceof LivingEntity living) {
            living.setAI(false);
            living.setRemoveWhenFarAway(false);
        }
        entity.addScoreboardTag("dev_npc_" + id);
        npcEntities.put(id, entity.getUniqueId());
    }

    public void setCommand(String id, String command) {
        npcCommands.put(id, command);
        // With no config yet, the command is kept in memory only.
        if (config != null) {
            config.set("npcs." + id + ".command", command);
            saveConfig();
        }
    }

    public void deleteNpc(String id) {
        UUID uuid = npcEntities.remove(id);
        if (uuid != null) {
            Entity entity = Bukkit.getEntity(uuid);
            if (entity != null) entity.remove();
        }
        npcCommands.remove(id);
        if (config != null) {
            config.set("npcs." + id, null);
            saveConfig();
        }
    }

    private void saveNpc(String id, Location loc, EntityType type, String displayName) {
        if (config == null) config = new YamlConfiguration();
        config.set("npcs." + id + ".type", type.name());
        config.set("npcs." + id + ".name", displayName);
        config.set("npcs." + id + ".location", loc);
        config.set("npcs." + id + ".command", npcCommands.get(id));
        saveConfig();
    }

    private void saveConfig() {
        try {
            config.save(file);
        } catch (IOException e) {
            plugin.getLogger().log(Level.SEVERE, "Could not save npcs.yml", e);
        }
    }

    public String getCommand(String id) {
        return npcCommands.get(id);
    }

    public Map<String, UUID> getNpcEntities() {
        return npcEntities;
    }
}
