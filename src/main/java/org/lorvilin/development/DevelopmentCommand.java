/*
 * Handles the /develop command for operators. onCommand checks that the sender is an operator
 * player and that there are at least two words, then dispatches on the first word to one handler
 * per feature. Each handler dispatches again on the second word and passes the parsed values to
 * the matching manager. onTabComplete offers the same sub-command words by argument position, plus
 * names read from the managers' maps, living entity types, materials and permission levels. The
 * only state held here is the pending GUI deletion map: handleGuiCommand fills it on a first
 * delete request and consumes it on a matching second one.
 */
package org.lorvilin.development;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.persistence.PersistentDataType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Main command handler for the Development plugin. Provides tab completion and sub-command routing. */
public class DevelopmentCommand implements CommandExecutor, TabCompleter {
    /**
     * The plugin instance is used only as the owner of the sb_id key on editor books and of the
     * delayed task that clears pending GUI deletions.
     */
    private final Development plugin;
    private final GuiManager guiManager;
    private final CommandManager commandManager;
    private final ItemManager itemManager;
    private final HologramManager hologramManager;
    private final BossBarManager bossBarManager;
    private final NpcManager npcManager;

    private final ScoreboardManager scoreboardManager;

    // Confirmation system for destructive operations
    private final Map<UUID, String> pendingDeletions = new HashMap<>();

    /**
     * Each manager is passed in rather than created here; this class reads their maps for
     * completion and calls them for every change, keeping no copies of their data.
     */
    public DevelopmentCommand(Development plugin, GuiManager guiManager, CommandManager commandManager, ItemManager itemManager, HologramManager hologramManager, BossBarManager bossBarManager, NpcManager npcManager, ScoreboardManager scoreboardManager) {
        this.plugin = plugin;
        this.guiManager = guiManager;
        this.commandManager = commandManager;
        this.itemManager = itemManager;
        this.hologramManager = hologramManager;
        this.bossBarManager = bossBarManager;
        this.npcManager = npcManager;
        this.scoreboardManager = scoreboardManager;
    }

    @Override
    public @Nullable List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command, @NotNull String alias, @NotNull String[] args) {
        List<String> suggestions = new ArrayList<>();
        // Completions are chosen by argument position. The first word lists features, the second
        // lists that feature's actions, the third lists existing ids from the feature's manager,
        // and the fourth is used only for the entity type of npc create.
        if (args.length == 1) {
            suggestions.addAll(Arrays.asList("gui", "cmd", "item", "hologram", "bossbar", "npc", "scoreboard"));
        } else if (args.length == 2) {
            String sub = args[0].toLowerCase();
            switch (sub) {
                case "gui" -> suggestions.addAll(Arrays.asList("create", "view", "delete", "setbutton", "interface"));
                case "cmd" -> suggestions.addAll(Arrays.asList("delete", "list"));
                // For item, the second word is a material, so every material name is offered in
                // lower case; Material.matchMaterial in handleItemCommand accepts that form.
                case "item" -> suggestions.addAll(Arrays.stream(Material.values()).map(m -> m.name().toLowerCase()).collect(Collectors.toList()));
                case "hologram" -> suggestions.addAll(Arrays.asList("create", "delete", "list", "movehere"));
                case "bossbar" -> suggestions.addAll(Arrays.asList("create", "show", "delete", "setprogress"));
                case "npc" -> suggestions.addAll(Arrays.asList("create", "delete", "setcommand", "list"));
                case "scoreboard" -> suggestions.addAll(Arrays.asList("create", "delete", "setline", "reload", "interface"));
            }
        } else if (args.length == 3) {
            String sub = args[0].toLowerCase();
            // For gui, existing names are offered even after create. The other features skip the
            // id list when the action is create, since a new id is expected there.
            if (sub.equals("gui")) suggestions.addAll(guiManager.getGuis().keySet());
            else if (sub.equals("hologram") && !args[1].equalsIgnoreCase("create")) suggestions.addAll(hologramManager.getHolograms().keySet());
            else if (sub.equals("bossbar") && !args[1].equalsIgnoreCase("create")) suggestions.addAll(bossBarManager.getActiveBars().keySet());
            else if (sub.equals("npc") && !args[1].equalsIgnoreCase("create")) suggestions.addAll(npcManager.getNpcEntities().keySet());
            else if (sub.equals("scoreboard") && !args[1].equalsIgnoreCase("create")) suggestions.addAll(scoreboardManager.getScoreboards().keySet());
        } else if (args.length == 4 && args[0].equalsIgnoreCase("npc") && args[1].equalsIgnoreCase("create")) {
            // Only living entity types are suggested, although handleNpcCommand accepts any
            // EntityType name.
            suggestions.addAll(Arrays.stream(EntityType.values()).filter(EntityType::isAlive).map(e -> e.name().toLowerCase()).collect(Collectors.toList()));
        }

        // Suggest permission levels for custom commands
        if (args[0].equalsIgnoreCase("cmd") && args.length >= 4) {
            // From the fourth word on, a cmd that is not list or delete is a create whose last
            // word is the permission level, so 1 and 4 are offered at every later position, e.g.
            // /develop cmd day time <tab> suggests 1 and 4.
            if (!args[1].equalsIgnoreCase("delete") && !args[1].equalsIgnoreCase("list")) {
                suggestions.addAll(Arrays.asList("1", "4"));
            }
        }

        String lastArg = args[args.length - 1].toLowerCase();
        // A suggestion is kept only when it starts with the word being typed, compared
        // case-insensitively, and at most 50 are returned. With an empty last word the list is
        // simply cut at 50, which matters for the long material list.
        return suggestions.stream().filter(s -> s.toLowerCase().startsWith(lastArg)).limit(50).collect(Collectors.toList());
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        // Console and command blocks are refused because every handler takes a Player to reply to
        // and act on.
        if (!(sender instanceof Player player)) {
            sender.sendMessage("This command can only be used by players.");
            return true;
        }

        // Access is gated on operator status alone, not on a permission node.
        if (!player.isOp()) {
            player.sendMessage(ChatColor.RED + "You do not have permission to use this command.");
            return true;
        }

        // Requiring two words lets every handler read args[1] without a bounds check; /develop
        // with zero or one word only prints help.
        if (args.length < 2) {
            sendHelp(player);
            return true;
        }

        String sub = args[0].toLowerCase();
        switch (sub) {
            case "gui" -> handleGuiCommand(player, args);
            case "cmd" -> handleCmdCommand(player, args);
            case "item" -> handleItemCommand(player, args);
            case "hologram" -> handleHologramCommand(player, args);
            case "bossbar" -> handleBossBarCommand(player, args);
            case "npc" -> handleNpcCommand(player, args);
            case "scoreboard" -> handleScoreboardCommand(player, args);
            default -> sendHelp(player);
        }
        return true;
    }

    /** Routes scoreboard sub-commands: create, setline, delete, interface, reload. */
    private void handleScoreboardCommand(Player player, String[] args) {
        // An action not matched below falls through the switch with no message and no help.
        String action = args[1].toLowerCase();
        switch (action) {
            case "create" -> {
                if (args.length < 5) { player.sendMessage(ChatColor.RED + "Usage: /develop scoreboard create <id> <world> <title>"); return; }
                // The title is every word from the fifth argument on, so a title may contain
                // spaces while the id and world must be single words, e.g. create lobby world My
                // Server gives the title My Server.
                scoreboardManager.createScoreboard(args[2], args[3], String.join(" ", Arrays.copyOfRange(args, 4, args.length)));
                player.sendMessage(ChatColor.GREEN + "Scoreboard '" + args[2] + "' created!");
            }
            case "setline" -> {
                if (args.length < 5) { player.sendMessage(ChatColor.RED + "Usage: /develop scoreboard setline <id> <index> <text>"); return; }
                try {
                    // The index is passed to setLine without a range check here; only non-numeric
                    // text is rejected.
                    int index = Integer.parseInt(args[3]);
                    String text = String.join(" ", Arrays.copyOfRange(args, 4, args.length));
                    scoreboardManager.setLine(args[2], index, text);
                    player.sendMessage(ChatColor.GREEN + "Line " + index + " set for scoreboard '" + args[2] + "'.");
                } catch (NumberFormatException e) {
                    player.sendMessage(ChatColor.RED + "Invalid line index.");
                }
            }
            case "delete" -> {
                // Without an id, delete returns silently; the same pattern holds for delete in the
                // hologram, bossbar and npc handlers.
                if (args.length < 3) return;
                scoreboardManager.deleteScoreboard(args[2]);
                player.sendMessage(ChatColor.GREEN + "Scoreboard deleted.");
            }
            case "interface" -> {
                if (args.length < 3) { player.sendMessage(ChatColor.RED + "Usage: /develop scoreboard interface <id>"); return; }
                String id = args[2];
                ScoreboardManager.ScoreboardData data = scoreboardManager.getScoreboard(id);
                if (data == null) { player.sendMessage(ChatColor.RED + "Scoreboard '" + id + "' does not exist."); return; }

                // The editor is a writable book with one page per existing line, so page order
                // matches line order. An empty scoreboard gets a single placeholder page so the
                // book is not blank.
                ItemStack book = new ItemStack(Material.WRITABLE_BOOK);
                BookMeta meta = (BookMeta) book.getItemMeta();
                if (meta != null) {
                    meta.setDisplayName(ChatColor.GOLD + "Scoreboard Editor: " + id);
                    // The scoreboard id is stored in the book's persistent data under the
                    // plugin-namespaced key sb_id, separate from the display name set above.
                    meta.getPersistentDataContainer().set(new NamespacedKey(plugin, "sb_id"), PersistentDataType.STRING, id);
                    
                    // Populate pages - one page per line
                    if (data.lines.isEmpty()) {
                        meta.addPage("Line 1");
                    } else {
                        for (String line : data.lines) {
                            meta.addPage(line);
                        }
                    }
                    book.setItemMeta(meta);
                }
                // If the meta is null, the book is still given, but without name, tag or pages.
                player.getInventory().addItem(book);
                player.sendMessage(ChatColor.GREEN + "Scoreboard editor book given! Edit the pages and sign/save the book to update the scoreboard.");
            }
            case "reload" -> {
                scoreboardManager.reload();
                player.sendMessage(ChatColor.GREEN + "Scoreboard configuration reloaded!");
            }
        }
    }

    /** Routes NPC sub-commands: create, setcommand, delete, list. */
    private void handleNpcCommand(Player player, String[] args) {
        String action = args[1].toLowerCase();
        switch (action) {
            case "create" -> {
                if (args.length < 5) { player.sendMessage(ChatColor.RED + "Usage: /develop npc create <id> <type> <display_name>"); return; }
                try {
                    String id = args[2];
                    // The type is upper-cased for EntityType.valueOf, so zombie matches ZOMBIE.
                    // The catch also covers createNpc, so an IllegalArgumentException raised there
                    // gets the same invalid type message.
                    EntityType type = EntityType.valueOf(args[3].toUpperCase());
                    String name = String.join(" ", Arrays.copyOfRange(args, 4, args.length));
                    // The NPC is placed at the issuing player's current location.
                    npcManager.createNpc(id, player.getLocation(), type, name);
                    player.sendMessage(ChatColor.GREEN + "NPC '" + id + "' created!");
                } catch (IllegalArgumentException e) {
                    player.sendMessage(ChatColor.RED + "Invalid entity type.");
                }
            }
            case "setcommand" -> {
                if (args.length < 4) { player.sendMessage(ChatColor.RED + "Usage: /develop npc setcommand <id> <command>"); return; }
                String id = args[2];
                // The command is every word after the id, joined with single spaces.
                String cmd = String.join(" ", Arrays.copyOfRange(args, 3, args.length));
                npcManager.setCommand(id, cmd);
                player.sendMessage(ChatColor.GREEN + "Command set for NPC '" + id + "'.");
            }
            case "delete" -> {
                if (args.length < 3) return;
                npcManager.deleteNpc(args[2]);
                player.sendMessage(ChatColor.GREEN + "NPC deleted.");
            }
            // Only the ids are listed; the UUID values in the map are not shown.
            case "list" -> { player.sendMessage(ChatColor.GOLD + "--- NPCs ---"); npcManager.getNpcEntities().forEach((id, uuid) -> player.sendMessage(ChatColor.YELLOW + id)); }
        }
    }

    /** Routes hologram sub-commands: create, delete, list, movehere. */
    private void handleHologramCommand(Player player, String[] args) {
        String action = args[1].toLowerCase();
        switch (action) {
            case "create" -> {
                if (args.length < 4) { player.sendMessage(ChatColor.RED + "Usage: /develop hologram create <name> <text>"); return; }
                String name = args[2];
                String text = String.join(" ", Arrays.copyOfRange(args, 3, args.length));
                hologramManager.createHologram(name, player.getLocation(), text);
                player.sendMessage(ChatColor.GREEN + "Hologram '" + name + "' created at your location!");
            }
            case "delete" -> {
                if (args.length < 3) return;
                hologramManager.deleteHologram(args[2]);
                player.sendMessage(ChatColor.GREEN + "Hologram deleted.");
            }
            case "list" -> { player.sendMessage(ChatColor.GOLD + "--- Holograms ---"); hologramManager.getHolograms().forEach((n, t) -> player.sendMessage(ChatColor.YELLOW + n + ": " + t)); }
            case "movehere" -> {
                if (args.length < 3) return;
                String name = args[2];
                // movehere looks up the stored text and calls createHologram again under the same
                // name at the player's location. An unknown name produces no message at all.
                String text = hologramManager.getHolograms().get(name);
                if (text != null) {
                    hologramManager.createHologram(name, player.getLocation(), text);
                    player.sendMessage(ChatColor.GREEN + "Moved hologram '" + name + "' to your location.");
                }
            }
        }
    }

    /** Routes BossBar sub-commands: create, show, delete, setprogress. */
    private void handleBossBarCommand(Player player, String[] args) {
        String action = args[1].toLowerCase();
        switch (action) {
            case "create" -> {
                if (args.length < 6) { player.sendMessage(ChatColor.RED + "Usage: /develop bossbar create <name> <color> <style> <title>"); return; }
                try {
                    String name = args[2];
                    // Color and style are parsed as upper-cased enum names, e.g. red and progress
                    // give RED and PROGRESS. A bad value in either one yields the same shared
                    // message.
                    BarColor color = BarColor.valueOf(args[3].toUpperCase());
                    BarStyle style = BarStyle.valueOf(args[4].toUpperCase());
                    String title = String.join(" ", Arrays.copyOfRange(args, 5, args.length));
                    bossBarManager.createBossBar(name, title, color, style);
                    player.sendMessage(ChatColor.GREEN + "BossBar '" + name + "' created!");
                } catch (IllegalArgumentException e) { player.sendMessage(ChatColor.RED + "Invalid color or style."); }
            }
            case "show" -> { if (args.length < 3) return; bossBarManager.showToAll(args[2]); player.sendMessage(ChatColor.GREEN + "BossBar shown to all online players."); }
            case "setprogress" -> {
                if (args.length < 4) return;
                // The value is parsed as a double and passed on without a range check. A valid
                // value sends no confirmation; only a non-numeric value produces a message.
                try { bossBarManager.setProgress(args[2], Double.parseDouble(args[3])); }
                catch (NumberFormatException e) { player.sendMessage(ChatColor.RED + "Invalid progress value (0.0 - 1.0)."); }
            }
            case "delete" -> { if (args.length < 3) return; bossBarManager.removeBossBar(args[2]); player.sendMessage(ChatColor.GREEN + "BossBar removed."); }
        }
    }

    /** Creates a custom item via: /develop item <material> <name> <lore> <nbt_key:val> [image] */
    private void handleItemCommand(Player player, String[] args) {
        // Arguments are positional single words: material, name, lore and nbt are each one token,
        // image is the optional sixth word, and any further words are ignored.
        if (args.length < 5) { player.sendMessage(ChatColor.RED + "Usage: /develop item <material> <name> <lore> <nbt_key:val> [image]"); return; }
        Material material = Material.matchMaterial(args[1]);
        if (material == null) { player.sendMessage(ChatColor.RED + "Invalid material: " + args[1]); return; }
        String name = args[2];
        String lore = args[3];
        String nbt = args[4];
        String image = args.length > 5 ? args[5] : null;
        ItemStack item = itemManager.createCustomItem(material, name, lore, nbt, image);
        player.getInventory().addItem(item);
        player.sendMessage(ChatColor.GREEN + "Custom item created and given!");
    }

    /** Routes cmd sub-commands: list, delete. Otherwise creates a new custom command. */
    private void handleCmdCommand(Player player, String[] args) {
        if (args.length < 2) { player.sendMessage(ChatColor.RED + "Usage: /develop cmd <name> <execution> <level> or /develop cmd <delete|list>"); return; }
        String action = args[1].toLowerCase();
        // list and delete are matched first, so a custom command can never be created with either
        // of those names.
        if (action.equals("list")) {
            player.sendMessage(ChatColor.GOLD + "--- Custom Commands ---");
            commandManager.getCustomCommands().forEach((name, data) -> player.sendMessage(ChatColor.YELLOW + "/" + name + " (Level " + data.level() + ") -> " + data.execution()));
        } else if (action.equals("delete")) {
            if (args.length < 3) { player.sendMessage(ChatColor.RED + "Usage: /develop cmd delete <name>"); return; }
            String name = args[2];
            commandManager.deleteCommand(name);
            player.sendMessage(ChatColor.GREEN + "Command '" + name + "' deleted from config.");
        } else {
            // Create command: /develop cmd <name> <execution> <level>
            if (args.length < 4) { player.sendMessage(ChatColor.RED + "Usage: /develop cmd <name> <execution> <level>"); player.sendMessage(ChatColor.GRAY + "Example: /develop cmd day \"time set day\" 4"); return; }
            // In the create form, the second word is the name, the last word is the level, and
            // everything in between is the execution.
            String name = args[1];
            String levelStr = args[args.length - 1];
            int level; try { level = Integer.parseInt(levelStr); } catch (NumberFormatException e) { player.sendMessage(ChatColor.RED + "Invalid permission level: " + levelStr + ". Use 4 for OP, 1 for player."); return; }
            // e.g. /develop cmd day "time set day" 4 arrives as the tokens cmd, day, "time, set,
            // day", 4. The level is 4, and the tokens at indexes 2 to 4 join to "time set day"
            // with its quotes, which the next step strips.
            String execution = String.join(" ", Arrays.copyOfRange(args, 2, args.length - 1));
            // Outer quotes are removed only when both are present and something lies between them;
            // a bare pair of quotes is left as is.
            if (execution.startsWith("\"") && execution.endsWith("\"") && execution.length() > 2) {
                execution = execution.substring(1, execution.length() - 1);
            }
            commandManager.createCommand(name, execution, level);
            player.sendMessage(ChatColor.GREEN + "Custom command /" + name + " (Level " + level + ") created!");
        }
    }

    /** Routes GUI sub-commands: create, setbutton, view, interface, delete. */
    private void handleGuiCommand(Player player, String[] args) {
        String subAction = args[1].toLowerCase();
        switch (subAction) {
            case "create" -> { if (args.length < 3) { player.sendMessage(ChatColor.RED + "Usage: /develop gui create <name>"); return; } String name = args[2]; guiManager.createGui(name); player.sendMessage(ChatColor.GREEN + "GUI '" + name + "' created!"); }
            case "setbutton" -> {
                if (args.length < 5) { player.sendMessage(ChatColor.RED + "Usage: /develop gui setbutton <name> <slot> <command>"); return; }
                String name = args[2];
                int slot; try { slot = Integer.parseInt(args[3]); } catch (NumberFormatException e) { player.sendMessage(ChatColor.RED + "Invalid slot number."); return; }
                String cmd = String.join(" ", Arrays.copyOfRange(args, 4, args.length));
                // The length test here is looser than in the cmd handler, so a bare pair of quotes
                // becomes an empty command, while a lone quote character is left alone.
                if (cmd.startsWith("\"") && cmd.endsWith("\"") && cmd.length() > 1) cmd = cmd.substring(1, cmd.length() - 1);
                // The button's icon is whatever the player holds in the main hand, and the held
                // stack is handed straight to setButton.
                ItemStack item = player.getInventory().getItemInMainHand();
                if (item.getType().isAir()) { player.sendMessage(ChatColor.RED + "You must hold an item in your hand."); return; }
                // The GUI must exist before setButton is called; the slot number itself is not
                // range-checked here.
                if (guiManager.getGui(name) == null) { player.sendMessage(ChatColor.RED + "GUI '" + name + "' does not exist."); return; }
                guiManager.setButton(name, slot, item, cmd);
                player.sendMessage(ChatColor.GREEN + "Button set at slot " + slot + " with command: " + cmd);
            }
            // view opens the player-facing inventory built by createInventory.
            case "view" -> { if (args.length < 3) { player.sendMessage(ChatColor.RED + "Usage: /develop gui view <name>"); return; } String name = args[2]; GuiManager.CustomGui gui = guiManager.getGui(name); if (gui == null) { player.sendMessage(ChatColor.RED + "GUI '" + name + "' does not exist."); return; } player.openInventory(gui.createInventory()); }
            // interface opens the inventory from createEditorInventory instead of the
            // player-facing one.
            case "interface" -> { if (args.length < 3) { player.sendMessage(ChatColor.RED + "Usage: /develop gui interface <name>"); return; } String name = args[2]; GuiManager.CustomGui gui = guiManager.getGui(name); if (gui == null) { player.sendMessage(ChatColor.RED + "GUI '" + name + "' does not exist."); return; } player.openInventory(gui.createEditorInventory()); }
            case "delete" -> {
                if (args.length < 3) { player.sendMessage(ChatColor.RED + "Usage: /develop gui delete <name>"); return; }
                String name = args[2];
                if (guiManager.getGui(name) == null) { player.sendMessage(ChatColor.RED + "GUI '" + name + "' does not exist."); return; }
                // Deletion needs two identical requests. The pending map, keyed by player UUID and
                // holding a GUI name, records the first request. A second request with the same
                // name deletes the GUI and clears the entry, while a different name replaces the
                // pending one.
                if (pendingDeletions.containsKey(player.getUniqueId()) && pendingDeletions.get(player.getUniqueId()).equals(name)) {
                    guiManager.deleteGui(name); pendingDeletions.remove(player.getUniqueId());
                    player.sendMessage(ChatColor.GREEN + "GUI '" + name + "' deleted successfully.");
                } else {
                    pendingDeletions.put(player.getUniqueId(), name);
                    player.sendMessage(ChatColor.YELLOW + "Are you sure you want to delete GUI '" + name + "'? Run the command again within 15 seconds to confirm.");
                    // 300 ticks is 15 seconds at the nominal 20 ticks per second, matching the
                    // message. When it runs, the task clears the player's entry, so a later repeat
                    // starts the confirmation over.
                    Bukkit.getScheduler().runTaskLater(plugin, () -> pendingDeletions.remove(player.getUniqueId()), 300L);
                }
            }
        }
    }

    /**
     * Help lists only the feature syntax; it is shown when there are too few words or the first
     * word is unknown.
     */
    private void sendHelp(Player player) {
        player.sendMessage(ChatColor.GOLD + "--- Development Plugin Help ---");
        player.sendMessage(ChatColor.YELLOW + "/develop gui <create|view|delete|setbutton|interface>");
        player.sendMessage(ChatColor.YELLOW + "/develop cmd <name> <execution> <level>");
        player.sendMessage(ChatColor.YELLOW + "/develop item <mat> <name> <lore> <nbt> [img]");
        player.sendMessage(ChatColor.YELLOW + "/develop hologram <create|delete|list|movehere>");
        player.sendMessage(ChatColor.YELLOW + "/develop bossbar <create|show|delete|setprogress>");
        player.sendMessage(ChatColor.YELLOW + "/develop npc <create|delete|setcommand|list>");
        player.sendMessage(ChatColor.YELLOW + "/develop scoreboard <create|delete|setline|reload|interface>");
    }
}
