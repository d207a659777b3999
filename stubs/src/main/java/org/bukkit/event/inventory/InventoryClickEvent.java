// Stand-in for the Paper 1.20.4 API, since no registry here serves it (see README).
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Unlike Bukkit's event, it extends no Event, and the clicked inventory is passed in rather than
 * derived from a view.
 */
public class InventoryClickEvent {
    private final Inventory inventory;
    private final Inventory clickedInventory;
    private final HumanEntity whoClicked;
    private final int rawSlot;
    private final int slot;
    private final ItemStack cursor;
    private final ClickType click;
    private boolean cancelled;

    public InventoryClickEvent(Inventory inventory, Inventory clickedInventory, HumanEntity whoClicked, int rawSlot,
            int slot, ItemStack cursor, ClickType click) {
        this.inventory = inventory;
        this.clickedInventory = clickedInventory;
        this.whoClicked = whoClicked;
        this.rawSlot = rawSlot;
        this.slot = slot;
        this.cursor = cursor;
        this.click = click;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public Inventory getClickedInventory() {
        return clickedInventory;
    }

    public HumanEntity getWhoClicked() {
        return whoClicked;
    }

    public int getRawSlot() {
        return rawSlot;
    }

    public int getSlot() {
        return slot;
    }

    public ItemStack getCursor() {
        return cursor;
    }

    public ClickType getClick() {
        return click;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
