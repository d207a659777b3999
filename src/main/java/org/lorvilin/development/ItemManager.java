/*
 * Builds custom items from a material, display name, lore, one optional key:value data entry and
 * an optional image. If the named image file exists under the plugin's images folder, a filled map
 * replaces the chosen material. Its renderer draws the picture scaled to 128 by 128 pixels. Name,
 * lore and data are then applied to whichever item resulted.
 */
package org.lorvilin.development;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.MapMeta;
import org.bukkit.map.MapCanvas;
import org.bukkit.map.MapRenderer;
import org.bukkit.map.MapView;
import org.bukkit.persistence.PersistentDataType;
import org.jetbrains.annotations.NotNull;

public class ItemManager {

    private final Development plugin;

    public ItemManager(Development plugin) {
        this.plugin = plugin;
    }

    public ItemStack createCustomItem(Material material, String name, String lore, String nbtData, String imageFile) {
        plugin.getLogger().info("Creating custom item: " + material.name() + " with image: " + imageFile);
        // The requested material is used only when no image is named or the image file is missing.
        ItemStack item = new ItemStack(material);

        if (imageFile != null && !imageFile.isEmpty()) {
            ItemStack mapArt = createMapArt(imageFile);
            if (mapArt != null) {
                item = mapArt;
            }
        }

        ItemMeta meta = item.getItemMeta();
        // Some materials, such as air, have no meta; for those the bare stack is returned.
        if (meta == null) return item;

        meta.setDisplayName(PlaceholderUtil.parse(null, name));

        List<String> loreList = new ArrayList<>();
        // Lore lines are split on "|", so "First|Second" gives two lines; the regex needs the
        // escaped pipe.
        for (String line : lore.split("\\|")) {
            loreList.add(PlaceholderUtil.parse(null, line));
        }
        meta.setLore(loreList);

        if (nbtData != null && nbtData.contains(":")) {
            // The limit of 2 splits at the first colon only, so "tag:a:b" stores value "a:b" under
            // key "tag" in this plugin's namespace.
            String[] parts = nbtData.split(":", 2);
            NamespacedKey key = new NamespacedKey(plugin, parts[0]);
            meta.getPersistentDataContainer().set(key, PersistentDataType.STRING, parts[1]);
        }

        item.setItemMeta(meta);
        return item;
    }

    private ItemStack createMapArt(String fileName) {
        File file = new File(plugin.getDataFolder() + "/images", fileName);
        if (!file.exists()) {
            plugin.getLogger().warning("Image file not found: " + file.getAbsolutePath());
            return null;
        }

        plugin.getLogger().info("Loading map art from: " + fileName);
        ItemStack mapItem = new ItemStack(Material.FILLED_MAP);
        MapMeta meta = (MapMeta) mapItem.getItemMeta();
        // The map view is registered in the first loaded world. Clearing its renderers stops the
        // default terrain drawing.
        MapView view = Bukkit.createMap(Bukkit.getWorlds().get(0));
        view.getRenderers().clear();

        try {
            BufferedImage image = ImageIO.read(file);
            view.addRenderer(new CustomImageRenderer(image));
            meta.setMapView(view);
        } catch (Exception e) {
            plugin.getLogger().severe("Failed to load image: " + fileName);
        }

        mapItem.setItemMeta(meta);
        return mapItem;
    }

    private static class CustomImageRenderer extends MapRenderer {
        private final BufferedImage image;
        private boolean rendered = false;

        public CustomImageRenderer(BufferedImage image) {
            // Any source size is stretched to 128 by 128, the pixel size of one map, ignoring
            // aspect ratio.
            Image scaled = image.getScaledInstance(128, 128, Image.SCALE_SMOOTH);
            BufferedImage resized = new BufferedImage(128, 128, BufferedImage.TYPE_INT_ARGB);
            resized.getGraphics().drawImage(scaled, 0, 0, null);
            this.image = resized;
        }

        @Override
        public void render(@NotNull MapView map, @NotNull MapCanvas canvas, @NotNull Player player) {
            // The renderer uses the default non-contextual constructor, so one canvas serves every
            // viewer. Drawing once is enough, and later calls return at once.
            if (rendered) return;
            canvas.drawImage(0, 0, image);
            rendered = true;
        }
    }
}
