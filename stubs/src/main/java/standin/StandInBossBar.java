// Stand-in for the Paper 1.20.4 server, since no registry here serves one (see README): a boss bar and who sees it.
package standin;

import java.util.LinkedHashSet;
import java.util.Set;

import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;

public class StandInBossBar implements BossBar {
    private final String title;
    private final BarColor color;
    private final BarStyle style;
    private double progress = 1.0;
    private final Set<Player> players = new LinkedHashSet<>();

    public StandInBossBar(String title, BarColor color, BarStyle style) {
        this.title = title;
        this.color = color;
        this.style = style;
    }

    @Override
    public void addPlayer(Player player) {
        // Showing a bar only records the player here; unlike Paper, no boss bar is sent to any
        // client.
        players.add(player);
    }

    @Override
    public void setProgress(double progress) {
        if (progress < 0 || progress > 1) throw new IllegalArgumentException("Progress must be between 0.0 and 1.0");
        this.progress = progress;
    }

    @Override
    public void removeAll() {
        players.clear();
    }

    public boolean isShownTo(Player player) {
        return players.contains(player);
    }

    @Override
    public String toString() {
        return "Boss bar: " + title + " " + color + " " + style + " " + progress;
    }
}
