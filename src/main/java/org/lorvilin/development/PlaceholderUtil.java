/*
 * Fills in placeholders in text and then turns '&' colour codes into formatting. PlaceholderAPI
 * placeholders are applied first, if init found that plugin enabled. The built-in {player},
 * {online}, {world} and {time} tokens follow.
 */
package org.lorvilin.development;

import java.text.SimpleDateFormat;
import java.util.Date;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class PlaceholderUtil {

    private static boolean papiEnabled = false;

    /**
     * Must run before parse can use PlaceholderAPI; until then papiEnabled stays false.
     */
    public static void init() {
        papiEnabled = Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI");
    }

    public static String parse(Player player, String text) {
        if (text == null) return null;

        if (papiEnabled) {
            text = PAPIWrapper.setPlaceholders(player, text);
        }

        text = text.replace("{player}", player != null ? player.getName() : "Unknown");
        text = text.replace("{online}", String.valueOf(Bukkit.getOnlinePlayers().size()));
        text = text.replace("{world}", player != null && player.getWorld() != null ? player.getWorld().getName() : "N/A");
        // Current server time on a 24-hour clock, for example 14:05:09.
        text = text.replace("{time}", new SimpleDateFormat("HH:mm:ss").format(new Date()));

        return ChatColor.translateAlternateColorCodes('&', text);
    }

    // Nested class to avoid NoClassDefFoundError if PlaceholderAPI is missing
    private static class PAPIWrapper {
        /**
         * Called only when papiEnabled is true.
         */
        static String setPlaceholders(Player player, String text) {
            return PlaceholderAPI.setPlaceholders(player, text);
        }
    }
}
