/*
 * Keeps named boss bars in a map so other code can create, show, update and drop them by name.
 * Creating a bar under a name already in use first clears the old bar from its viewers, so each
 * name maps to at most one bar.
 */
package org.lorvilin.development;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;

public class BossBarManager {
    private final Development plugin;
    private final Map<String, BossBar> activeBars = new HashMap<>();

    public BossBarManager(Development plugin) {
        this.plugin = plugin;
    }

    public void createBossBar(String name, String title, BarColor color, BarStyle style) {
        removeBossBar(name); // Remove existing if any

        // The title goes through PlaceholderUtil.parse with no player, so it is resolved once at
        // creation, not per viewer.
        BossBar bar = Bukkit.createBossBar(
                PlaceholderUtil.parse(null, title),
                color,
                style);
        activeBars.put(name, bar);
    }

    public void showToAll(String name) {
        BossBar bar = activeBars.get(name);
        if (bar != null) {
            // Only players online at this moment are added; anyone joining later sees nothing
            // unless this is called again.
            for (Player player : Bukkit.getOnlinePlayers()) {
                bar.addPlayer(player);
            }
        }
    }

    public void setProgress(String name, double progress) {
        BossBar bar = activeBars.get(name);
        if (bar != null) {
            // Bukkit rejects progress outside 0.0 to 1.0, so the value is clamped first: 1.5
            // becomes 1.0 and -0.2 becomes 0.0.
            bar.setProgress(Math.max(0.0, Math.min(1.0, progress)));
        }
    }

    public void removeBossBar(String name) {
        BossBar bar = activeBars.remove(name);
        if (bar != null) {
            bar.removeAll();
        }
    }

    public Map<String, BossBar> getActiveBars() {
        return activeBars;
    }
}
