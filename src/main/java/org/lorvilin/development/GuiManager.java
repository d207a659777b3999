/*
 * Keeps every custom menu in memory as a CustomGui keyed by name and mirrors them to guis.yml in
 * the plugin data folder. loadGuis rebuilds the map from the file. Each method that changes menus
 * ends with saveGuis, which rewrites the whole guis section from the map. A CustomGui builds fresh
 * inventories with a GuiHolder for players or a GuiEditorHolder for editing, and the listener
 * tells them apart by holder type.
 */
package org.lorvilin.development;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

public class GuiManager {

    private final Development plugin;
    private final File guiFile;
    private FileConfiguration guiConfig;
    /**
     * Menus by name; the same key is the section name under "guis" in the file.
     */
    private final Map<String, CustomGui> guis = new HashMap<>();

    public GuiManager(Development plugin) {
        this.plugin = plugin;
        this.guiFile = new File(plugin.getDataFolder(), "guis.yml");
        loadGuis();
    }

    public void loadGuis() {
        if (!guiFile.exists()) {
            // On first run the bundled default file is copied into the data folder.
            plugin.saveResource("guis.yml", false);
        }
        guiConfig = YamlConfiguration.loadConfiguration(guiFile);
        // Clearing first makes a reload drop menus that are no longer in the file.
        guis.clear();

        ConfigurationSection section = guiConfig.getConfigurationSection("guis");
        if (section == null) return;

        for (String key : section.getKeys(false)) {
            ConfigurationSection guiSection = section.getConfigurationSection(key);
            if (guiSection == null) continue;

            String title = guiSection.getString("title", key);
            // The size defaults to 54 slots, six rows of nine; a missing title falls back to the
            // menu's key.
            int size = guiSection.getInt("size", 54);
            CustomGui gui = new CustomGui(key, title, size);

            ConfigurationSection buttonsSection = guiSection.getConfigurationSection("buttons");
            if (buttonsSection != null) {
                for (String slotStr : buttonsSection.getKeys(false)) {
                    // Button keys are slot numbers stored as strings, so "13" becomes slot 13.
                    int slot = Integer.parseInt(slotStr);
                    ItemStack item = buttonsSection.getItemStack(slotStr + ".item");
                    String command = buttonsSection.getString(slotStr + ".command");
                    gui.addButton(slot, item, command);
                }
            }
            guis.put(key, gui);
        }
    }

    public void saveGuis() {
        // Removing the whole section first means deleted menus and removed buttons disappear from
        // the file instead of lingering from earlier saves.
        guiConfig.set("guis", null);
        for (CustomGui gui : guis.values()) {
            String path = "guis." + gui.getName();
            guiConfig.set(path + ".title", gui.getTitle());
            guiConfig.set(path + ".size", gui.getSize());
            for (Map.Entry<Integer, GuiButton> entry : gui.getButtons().entrySet()) {
                // For example, a button at slot 13 of menu "shop" is written under
                // guis.shop.buttons.13 with item and command children, the layout loadGuis reads.
                String buttonPath = path + ".buttons." + entry.getKey();
                guiConfig.set(buttonPath + ".item", entry.getValue().item());
                guiConfig.set(buttonPath + ".command", entry.getValue().command());
            }
        }
        try {
            guiConfig.save(guiFile);
        } catch (IOException e) {
            plugin.getLogger().log(Level.SEVERE, "Could not save guis.yml", e);
        }
    }

    public void createGui(String name) {
        // The new menu uses its name as title and the 54-slot default. An existing menu with the
        // same name is replaced, losing its buttons.
        guis.put(name, new CustomGui(name, name, 54));
        saveGuis();
    }

    public void setButton(String guiName, int slot, ItemStack item, String command) {
        CustomGui gui = guis.get(guiName);
        if (gui != null) {
            gui.addButton(slot, item, command);
            saveGuis();
        }
    }

    public CustomGui getGui(String name) {
        return guis.get(name);
    }

    public void deleteGui(String name) {
        guis.remove(name);
        saveGuis();
    }

    /**
     * Returns the live map, so changes take effect at once but reach the file only when saveGuis
     * runs.
     */
    public Map<String, CustomGui> getGuis() {
        return guis;
    }

    public static class CustomGui {
        private final String name;
        private final String title;
        private final int size;
        /**
         * Maps slot index to button; adding a button at an occupied slot replaces the old one.
         */
        private final Map<Integer, GuiButton> buttons = new HashMap<>();

        public CustomGui(String name, String title, int size) {
            this.name = name;
            this.title = title;
            this.size = size;
        }

        public void addButton(int slot, ItemStack item, String command) {
            buttons.put(slot, new GuiButton(item.clone(), command));
        }

        public String getName() { return name; }
        public String getTitle() { return title; }
        public int getSize() { return size; }
        /**
         * Returns the live map; the listener removes entries from it directly and then calls
         * saveGuis.
         */
        public Map<Integer, GuiButton> getButtons() { return buttons; }

        /**
         * Each call builds a new inventory. The holder is created first because createInventory
         * needs it, then the inventory is set on the holder so getInventory can return it.
         */
        public Inventory createInventory() {
            GuiHolder holder = new GuiHolder(this);
            Inventory inv = Bukkit.createInventory(holder, size, title);
            for (Map.Entry<Integer, GuiButton> entry : buttons.entrySet()) {
                inv.setItem(entry.getKey(), entry.getValue().item());
            }
            holder.setInventory(inv);
            return inv;
        }

        public Inventory createEditorInventory() {
            GuiEditorHolder holder = new GuiEditorHolder(this);
            // Contents match createInventory, but the holder type and the "Editing: " title prefix
            // differ, and the holder type routes clicks to the editor logic.
            Inventory inv = Bukkit.createInventory(holder, size, "Editing: " + title);
            for (Map.Entry<Integer, GuiButton> entry : buttons.entrySet()) {
                inv.setItem(entry.getKey(), entry.getValue().item());
            }
            holder.setInventory(inv);
            return inv;
        }
    }

    /**
     * Links a player-facing inventory back to its CustomGui so click handling can look up buttons.
     */
    public static class GuiHolder implements InventoryHolder {
        private final CustomGui gui;
        private Inventory inventory;

        public GuiHolder(CustomGui gui) {
            this.gui = gui;
        }

        public void setInventory(Inventory inventory) {
            this.inventory = inventory;
        }

        @Override
        public @NotNull Inventory getInventory() {
            return inventory;
        }

        public CustomGui getGui() {
            return gui;
        }
    }

    /**
     * Holds the same link as GuiHolder; its separate type marks the inventory as an editor.
     */
    public static class GuiEditorHolder implements InventoryHolder {
        private final CustomGui gui;
        private Inventory inventory;

        public GuiEditorHolder(CustomGui gui) {
            this.gui = gui;
        }

        public void setInventory(Inventory inventory) {
            this.inventory = inventory;
        }

        @Override
        public @NotNull Inventory getInventory() {
            return inventory;
        }

        public CustomGui getGui() {
            return gui;
        }
    }

    /**
     * Pairs the item shown in a slot with the command run when it is clicked; an empty or null
     * command means no command runs.
     */
    public record GuiButton(ItemStack item, String command) {}
}
