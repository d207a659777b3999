// Stand-in for the Paper 1.20.4 server, since no registry here serves one (see README): an inventory in memory.
package standin;

import java.util.HashMap;

import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class StandInInventory implements Inventory {
    private final InventoryHolder holder;
    private final String title;
    private final ItemStack[] items;

    public StandInInventory(InventoryHolder holder, int size, String title) {
        this.holder = holder;
        this.title = title;
        this.items = new ItemStack[size];
    }

    @Override
    public ItemStack getItem(int index) {
        return items[index];
    }

    @Override
    public void setItem(int index, ItemStack item) {
        items[index] = item;
    }

    @Override
    public HashMap<Integer, ItemStack> addItem(ItemStack... added) {
        HashMap<Integer, ItemStack> leftOver = new HashMap<>();
        for (int i = 0; i < added.length; i++) {
            int slot = 0;
            while (slot < items.length && items[slot] != null && !items[slot].getType().isAir()) slot++;
            if (slot < items.length) items[slot] = added[i];
            else leftOver.put(i, added[i]);
        }
        return leftOver;
    }

    @Override
    public InventoryHolder getHolder() {
        return holder;
    }

    public int getSize() {
        return items.length;
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(title + " (" + items.length + " slots)");
        for (int slot = 0; slot < items.length; slot++) {
            if (items[slot] != null) text.append("\n  ").append(slot).append(": ").append(items[slot]);
        }
        return text.toString();
    }

    public static class Players extends StandInInventory implements PlayerInventory {
        public Players() {
            super(null, 36, "Inventory");
        }

        @Override
        public ItemStack getItemInMainHand() {
            // Slot 0 stands for the main hand; Paper uses the selected hotbar slot.
            return getItem(0) != null ? getItem(0) : new ItemStack(Material.AIR);
        }
    }
}
