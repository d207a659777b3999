/*
 * Loads custom command aliases from commands.yml, keeps them in memory and registers each one in
 * the server's command map so players can type it directly. Each entry maps a name to an execution
 * string and a level; loadCommands and createCommand update the in-memory map, the YAML config and
 * the command map together. When run, a registered command fills in arguments and placeholders and
 * makes the player perform the result. deleteCommand updates only the file and the map, leaving
 * the server registration in place.
 */
package org.lorvilin.development;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class CommandManager {
    private final Development plugin;
    private final File cmdFile;
    private FileConfiguration cmdConfig;
    private final Map<String, CommandData> customCommands = new HashMap<>();

    /**
     * level is 1 when the config gives none; execute treats 4 or higher as operator-only.
     */
    public record CommandData(String execution, int level) {
    }

    public CommandManager(Development plugin) {
        this.plugin = plugin;
        this.cmdFile = new File(plugin.getDataFolder(), "commands.yml");
        // Runs from the constructor, so the data folder must already exist for createNewFile to
        // succeed; Development creates it before building this manager.
        loadCommands();
    }

    public void loadCommands() {
        if (!cmdFile.exists()) {
            try {
                cmdFile.createNewFile();
            } catch (IOException e) {
                plugin.getLogger().log(Level.SEVERE, "Could not create commands.yml", e);
            }
        }
        cmdConfig = YamlConfiguration.loadConfiguration(cmdFile);
        // Cleared before re-reading so keys removed from the file do not linger after a reload.
        customCommands.clear();

        if (cmdConfig.contains("commands")) {
            for (String key : cmdConfig.getConfigurationSection("commands").getKeys(false)) {
                String execution;
                int level = 1; // default level

                // Two layouts are accepted: a section with execution and level keys, or a plain
                // string such as greet: say hi, which gets level 1.
                if (cmdConfig.isConfigurationSection("commands." + key)) {
                    execution = cmdConfig.getString("commands." + key + ".execution");
                    level = cmdConfig.getInt("commands." + key + ".level", 1);
                } else {
                    execution = cmdConfig.getString("commands." + key);
                }

                // Entries with no execution string are skipped, neither stored nor registered.
                if (execution != null) {
                    customCommands.put(key, new CommandData(execution, level));
                    registerDynamicCommand(key, execution, level);
                }
            }
        }
    }

    /**
     * Always writes the section form, so a key stored as a plain string is replaced; an existing
     * name is overwritten in memory and registered again.
     */
    public void createCommand(String name, String execution, int level) {
        customCommands.put(name, new CommandData(execution, level));
        cmdConfig.set("commands." + name + ".execution", execution);
        cmdConfig.set("commands." + name + ".level", level);
        saveConfig();
        registerDynamicCommand(name, execution, level);
    }

    public void deleteCommand(String name) {
        customCommands.remove(name);
        // Setting the path to null removes the whole key, whichever layout it used.
        cmdConfig.set("commands." + name, null);
        saveConfig();
        // The command stays registered in the server's command map until a restart/reload.
        plugin.getLogger().info("Command '" + name
                + "' removed from config. Note: Minecraft does not support unregistering commands without a restart/reload.");
    }

    private void saveConfig() {
        try {
            cmdConfig.save(cmdFile);
        } catch (IOException e) {
            plugin.getLogger().log(Level.SEVERE, "Could not save commands.yml", e);
        }
    }

    private void registerDynamicCommand(String name, String execution, int level) {
        try {
            // Reflection to access CommandMap
            Field bukkitCommandMap = Bukkit.getServer().getClass().getDeclaredField("commandMap");
            bukkitCommandMap.setAccessible(true);
            CommandMap commandMap = (CommandMap) bukkitCommandMap.get(Bukkit.getServer());

            DynamicCommand dynamicCommand = new DynamicCommand(name, execution, level);
            // An earlier definition keeps the plain label unless it is dropped first
            if (commandMap.getCommand(name) instanceof DynamicCommand) {
                // Only an earlier DynamicCommand is dropped, so a command from elsewhere with the
                // same label stays; the label is lower-cased to match how known commands are
                // keyed.
                commandMap.getKnownCommands().remove(name.toLowerCase(Locale.ROOT));
            }
            // The development fallback prefix means development:name reaches this command even
            // when the plain label belongs to another.
            commandMap.register("development", dynamicCommand);

            // Resend the command lists so online players see the new command
            if (Bukkit.getOnlinePlayers().size() > 0) {
                for (Player player : Bukkit.getOnlinePlayers()) {
                    player.updateCommands();
                }
            }
        } catch (Exception e) {
            plugin.getLogger().log(Level.SEVERE, "Failed to register dynamic command: " + name, e);
        }
    }

    public Map<String, CommandData> getCustomCommands() {
        return customCommands;
    }

    private class DynamicCommand extends Command {
        private final String executionCommand;
        private final int level;

        protected DynamicCommand(String name, String executionCommand, int level) {
            super(name);
            this.executionCommand = executionCommand;
            this.level = level;
            // The permission node comes from the name, so greet gets development.custom.greet.
            this.setPermission("development.custom." + name);
        }

        @Override
        public boolean execute(@NotNull CommandSender sender, @NotNull String commandLabel, @NotNull String[] args) {
            if (sender instanceof Player player) {
                // If level is 4 or higher, require OP (level 4)
                if (level >= 4 && !player.isOp()) {
                    player.sendMessage(ChatColor.RED + "You do not have permission to use this command (Requires OP).");
                    return true;
                }

                String cmd = executionCommand;

                // Replace arguments context
                for (int i = 0; i < args.length; i++) {
                    // Numbered slots are filled from the arguments: with say {0} {1} and args a b,
                    // cmd becomes say a b; slots with no matching argument stay as literal text.
                    cmd = cmd.replace("{" + i + "}", args[i]);
                }

                // Replace placeholders
                cmd = PlaceholderUtil.parse(player, cmd);

                // performCommand takes the command without its leading slash, so one is stripped.
                if (cmd.startsWith("/")) {
                    cmd = cmd.substring(1);
                }

                // The target command runs with the player's own permissions, so level only gates
                // who may start the alias.
                player.performCommand(cmd);
                return true;
            }
            // Non-player senders such as the console are refused, since placeholders and
            // performCommand need a player.
            sender.sendMessage("Only players can use custom commands.");
            return true;
        }
    }
}
