// Stand-in for the Paper 1.20.4 API, since no registry here serves it (see README).
package org.bukkit;

import java.util.Locale;

/**
 * Only these materials exist here, so matchMaterial gives null for any other name Paper knows.
 */
public enum Material {
    AIR, STONE, DIRT, GRASS_BLOCK, OAK_LOG, OAK_PLANKS, GLASS, DIAMOND, DIAMOND_BLOCK, DIAMOND_SWORD, IRON_SWORD,
    EMERALD, GOLD_INGOT, APPLE, BREAD, PAPER, BOOK, WRITABLE_BOOK, MAP, FILLED_MAP, COMPASS, CHEST;

    public static Material matchMaterial(String name) {
        String key = name.toUpperCase(Locale.ROOT).replace(' ', '_');
        if (key.startsWith("MINECRAFT:")) key = key.substring("MINECRAFT:".length());
        try {
            return valueOf(key);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public boolean isAir() {
        return this == AIR;
    }
}
