/*
 * Routes player input for the plugin's custom inventory menus and scoreboard books. Clicks in a
 * menu opened through a GuiHolder are cancelled, and the button's command runs one tick later.
 * Clicks in a GuiEditorHolder inventory edit that menu's buttons and save them through GuiManager.
 * A shift-click in the editor stores an EditorContext for the player and closes the inventory; the
 * player's next chat message becomes the button command, and then the editor reopens. Edited books
 * tagged with an sb_id key send their pages to ScoreboardManager.
 */
package org.lorvilin.development;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerEditBookEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.persistence.PersistentDataType;

public class GuiListener implements Listener {

    private final Development plugin;
    private final GuiManager guiManager;
    private final ScoreboardManager scoreboardManager;
    /**
     * Players waiting to type a button command in chat. An entry is added by a shift-click in the
     * editor and removed by that player's next chat message.
     */
    private final Map<UUID, EditorContext> pendingCommands = new HashMap<>();

    /**
     * Records which menu and slot is being edited, plus a clone of the item shown there, so the
     * chat handler can build the button without the inventory.
     */
    private record EditorContext(String guiName, int slot, ItemStack item) {}

    public GuiListener(Development plugin, GuiManager guiManager, ScoreboardManager scoreboardManager) {
        this.plugin = plugin;
        this.guiManager = guiManager;
        this.scoreboardManager = scoreboardManager;
    }

    @EventHandler
    public void onPlayerEditBook(PlayerEditBookEvent event) {
        BookMeta meta = event.getNewBookMeta();
        // Only books carrying a string under this plugin-scoped key react; other books pass
        // through untouched.
        NamespacedKey key = new NamespacedKey(plugin, "sb_id");
        if (meta.getPersistentDataContainer().has(key, PersistentDataType.STRING)) {
            String sbId = meta.getPersistentDataContainer().get(key, PersistentDataType.STRING);
            // Each book page becomes one entry of the list handed to saveLines.
            List<String> lines = meta.getPages();
            scoreboardManager.saveLines(sbId, lines);
            event.getPlayer().sendMessage(ChatColor.GREEN + "Scoreboard '" + sbId + "' updated with new lines!");
        }
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        Inventory inv = event.getInventory();

        if (inv.getHolder() instanceof GuiManager.GuiEditorHolder editorHolder) {
            handleEditorClick(event, editorHolder);
            return;
        }

        if (inv.getHolder() instanceof GuiManager.GuiHolder holder) {
            // The click is cancelled before any other check, so nothing can be taken out of the
            // menu, including by clicks in the player's inventory below it.
            event.setCancelled(true);
            if (!(event.getWhoClicked() instanceof Player player)) return;
            // Only clicks in the menu itself map to buttons, because raw slots in the top
            // inventory equal the menu's slot indexes.
            if (event.getClickedInventory() != inv) return;

            int slot = event.getRawSlot();
            GuiManager.CustomGui gui = holder.getGui();
            GuiManager.GuiButton button = gui.getButtons().get(slot);
            if (button != null) {
                String cmd = button.command();
                if (cmd != null && !cmd.isEmpty()) {
                    // performCommand takes the command without its leading slash, so "/spawn"
                    // becomes "spawn".
                    if (cmd.startsWith("/")) cmd = cmd.substring(1);
                    player.closeInventory();
                    String finalCmd = cmd;
                    // The command runs on the next tick, after the inventory has closed and the
                    // click event has finished.
                    Bukkit.getScheduler().runTask(plugin, () -> player.performCommand(finalCmd));
                }
            }
        }
    }

    private void handleEditorClick(InventoryClickEvent event, GuiManager.GuiEditorHolder holder) {
        if (!(event.getWhoClicked() instanceof Player player)) return;

        // Clicks in the player's own inventory are not cancelled, so items can be picked up there
        // and carried onto editor slots.
        if (event.getClickedInventory() != null && event.getClickedInventory() == player.getInventory()) return;

        // Every remaining click is cancelled, so the editor inventory changes only through the
        // code below.
        event.setCancelled(true);

        // Only handle the top inventory (GUI slots)
        if (event.getClickedInventory() == null || event.getClickedInventory() != event.getInventory()) return;

        int slot = event.getSlot();
        GuiManager.CustomGui gui = holder.getGui();
        ItemStack cursorItem = event.getCursor();
        
        if (event.getClick() == ClickType.RIGHT) {
            gui.getButtons().remove(slot);
            event.getInventory().setItem(slot, null);
            guiManager.saveGuis();
            player.sendMessage(ChatColor.YELLOW + "Removed button at slot " + slot);
            return;
        }

        if (event.getClick() == ClickType.SHIFT_LEFT || event.getClick() == ClickType.SHIFT_RIGHT) {
            ItemStack itemInSlot = event.getInventory().getItem(slot);
            // An empty slot is filled from the cursor item, so one shift-click can place an item
            // and start the command prompt.
            if (itemInSlot == null || itemInSlot.getType().isAir()) {
                if (cursorItem != null && !cursorItem.getType().isAir()) {
                    itemInSlot = cursorItem.clone();
                    event.getInventory().setItem(slot, itemInSlot);
                } else {
                    player.sendMessage(ChatColor.RED + "Place an item first or hold one in your cursor.");
                    return;
                }
            }
            // A second shift-click before chatting replaces this entry; the clone keeps the
            // context independent of later slot changes.
            pendingCommands.put(player.getUniqueId(), new EditorContext(gui.getName(), slot, itemInSlot.clone()));
            player.closeInventory();
            player.sendMessage(ChatColor.YELLOW + "Type the command for this button in chat (or 'none' for no command):");
        } else {
            if (cursorItem != null && !cursorItem.getType().isAir()) {
                // A plain click with an item on the cursor only swaps the item. It keeps the
                // slot's existing command, or uses an empty one for a new slot.
                String existingCmd = gui.getButtons().containsKey(slot) ? gui.getButtons().get(slot).command() : "";
                gui.addButton(slot, cursorItem.clone(), existingCmd);
                event.getInventory().setItem(slot, cursorItem.clone());
                guiManager.saveGuis();
                player.sendMessage(ChatColor.GREEN + "Set item at slot " + slot);
            }
        }
    }

    @EventHandler
    public void onPlayerChat(AsyncPlayerChatEvent event) {
        Player player = event.getPlayer();
        if (!pendingCommands.containsKey(player.getUniqueId())) return;

        // Cancelling keeps the typed command out of public chat. Removing the entry means only one
        // message is consumed.
        event.setCancelled(true);
        EditorContext context = pendingCommands.remove(player.getUniqueId());
        String cmd = event.getMessage();

        // "none" in any letter case clears the command. Other text is stored verbatim, slash
        // included, and the click handler strips the slash later.
        if (cmd.equalsIgnoreCase("none")) cmd = "";

        String finalCmd = cmd;
        // The chat event fires off the main thread, so editing the menu, saving and opening an
        // inventory are scheduled back onto the server thread.
        Bukkit.getScheduler().runTask(plugin, () -> {
            guiManager.setButton(context.guiName, context.slot, context.item, finalCmd);
            player.sendMessage(ChatColor.GREEN + "Command set for slot " + context.slot + " in GUI '" + context.guiName + "': " + (finalCmd.isEmpty() ? "none" : finalCmd));
            // Re-open editor
            GuiManager.CustomGui gui = guiManager.getGui(context.guiName);
            // If the menu was deleted while the player typed, setButton did nothing and no editor
            // reopens.
            if (gui != null) {
                player.openInventory(gui.createEditorInventory());
            }
        });
    }
}
