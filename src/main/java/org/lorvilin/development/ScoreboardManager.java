/*
 * Keeps per-world sidebar scoreboards defined in scoreboards.yml and redraws every online player's
 * sidebar once per tick. The constructor loads boards and named animations into memory, then
 * starts a repeating task. Each run of that task raises a shared tick counter, picks a board by
 * the player's world (falling back to the "default" entry), expands animation tags and
 * placeholders, and rewrites the sidebar lines. Edit methods change the in-memory map and then
 * rewrite only the scoreboards section of the file, leaving the loaded animations section as it
 * was.
 */
package org.lorvilin.development;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.Criteria;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;

public class ScoreboardManager {

    private final Development plugin;
    private final File file;
    private FileConfiguration config;

    private final Map<String, ScoreboardData> scoreboards = new HashMap<>();
    private final Map<String, AnimationData> animations = new HashMap<>();
    private final Map<UUID, String> playerCurrentBoard = new HashMap<>();

    /**
     * One board's settings, keyed by id in the scoreboards map; fields are public and mutable.
     */
    public static class ScoreboardData {
        public String id;
        public String world;
        public String title;
        public List<String> lines;

        ScoreboardData(String id, String world, String title, List<String> lines) {
            this.id = id;
            this.world = world;
            this.title = title;
            this.lines = lines;
        }
    }

    private static class AnimationData {
        List<String> frames;
        int interval;
        AnimationData(List<String> frames, int interval) {
            this.frames = frames;
            // The interval is clamped to at least 1 so the division in getCurrentFrame never
            // divides by zero.
            this.interval = Math.max(1, interval);
        }
        String getCurrentFrame(int ticks) {
            if (frames.isEmpty()) return "";
            // With interval 10 and 3 frames, tick 25 gives 2 % 3 = 2 (third frame) and tick 35
            // gives 3 % 3 = 0, wrapping back to the first frame.
            int index = (ticks / interval) % frames.size();
            return frames.get(index);
        }
    }

    /**
     * Raised only by the update task and read by parseText to choose animation frames.
     */
    private int tickCounter = 0;

    public ScoreboardManager(Development plugin) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), "scoreboards.yml");
        // Data is loaded before the task starts, so the first run already sees the configured
        // boards.
        loadData();
        startUpdateTask();
    }

    private void loadData() {
        // Copies the bundled file on first run; passing false never overwrites an existing file.
        if (!file.exists()) plugin.saveResource("scoreboards.yml", false);
        config = YamlConfiguration.loadConfiguration(file);
        // Clearing first means entries removed from the file disappear on reload.
        scoreboards.clear();
        animations.clear();

        // Load Animations
        ConfigurationSection animSection = config.getConfigurationSection("animations");
        if (animSection != null) {
            for (String key : animSection.getKeys(false)) {
                List<String> frames = animSection.getStringList(key + ".frames");
                // A missing interval defaults to 10 ticks, and a missing frames list yields an
                // empty list, so the tag becomes empty text.
                int interval = animSection.getInt(key + ".interval", 10);
                animations.put(key, new AnimationData(frames, interval));
            }
        }

        // Load Scoreboards
        ConfigurationSection sbSection = config.getConfigurationSection("scoreboards");
        if (sbSection != null) {
            for (String key : sbSection.getKeys(false)) {
                // A missing world is null, which equalsIgnoreCase never matches, so such a board
                // is reached only as "default".
                String world = sbSection.getString(key + ".world");
                String title = sbSection.getString(key + ".title");
                List<String> lines = sbSection.getStringList(key + ".lines");
                scoreboards.put(key, new ScoreboardData(key, world, title, lines));
            }
        }
    }

    private void startUpdateTask() {
        // Starts after 1 tick and repeats every tick on the main server thread.
        Bukkit.getScheduler().runTaskTimer(plugin, () -> {
            tickCounter++;
            for (Player player : Bukkit.getOnlinePlayers()) {
                updatePlayerScoreboard(player);
            }
        }, 1L, 1L); // Every tick
    }

    private void updatePlayerScoreboard(Player player) {
        String worldName = player.getWorld().getName();
        ScoreboardData data = findBestScoreboard(worldName);

        if (data == null) {
            // With no world match and no "default" board, the player is returned to the main
            // scoreboard.
            player.setScoreboard(Bukkit.getScoreboardManager().getMainScoreboard());
            return;
        }

        Scoreboard sb = player.getScoreboard();
        // A new per-player scoreboard is created when the player is on the main board or their
        // board lacks the "dev_sb" objective.
        if (sb == Bukkit.getScoreboardManager().getMainScoreboard() || sb.getObjective("dev_sb") == null) {
            sb = Bukkit.getScoreboardManager().getNewScoreboard();
            Objective obj = sb.registerNewObjective("dev_sb", Criteria.DUMMY, parseText(player, data.title));
            obj.setDisplaySlot(DisplaySlot.SIDEBAR);
            player.setScoreboard(sb);
        }

        Objective obj = sb.getObjective("dev_sb");
        // The title is set again every tick so animated titles advance.
        obj.setDisplayName(parseText(player, data.title));

        // Update Lines
        List<String> currentLines = new ArrayList<>();
        for (String line : data.lines) {
            currentLines.add(parseText(player, line));
        }

        // Naive update: clear all entries and redraw.
        for (String entry : sb.getEntries()) {
            sb.resetScores(entry);
        }

        // Scores count down, so the first configured line shows at the top; three lines get 3, 2,
        // 1.
        int score = currentLines.size();
        Set<String> placed = new HashSet<>();
        for (String line : currentLines) {
            // Identical lines would share one entry, so a repeat gets invisible reset codes
            while (!placed.add(line)) line += ChatColor.RESET;
            obj.getScore(line).setScore(score--);
        }
    }

    /**
     * The world name is compared case-insensitively. HashMap order is unspecified, so when two
     * boards name the same world, either may win.
     */
    private ScoreboardData findBestScoreboard(String worldName) {
        for (ScoreboardData sb : scoreboards.values()) {
            if (worldName.equalsIgnoreCase(sb.world)) return sb;
        }
        return scoreboards.get("default");
    }

    private String parseText(Player player, String text) {
        // The cheap check skips the loop for text without tags. Tags naming unknown animations are
        // left in place.
        if (text.contains("<anim:")) {
            for (Map.Entry<String, AnimationData> entry : animations.entrySet()) {

                String tag = "<anim:" + entry.getKey() + ">";

                if (text.contains(tag)) {

                    text = text.replace(
                            tag,
                            entry.getValue().getCurrentFrame(tickCounter)
                    );

                }

            }

        }

        return PlaceholderUtil.parse(player, text);

    }

    /**
     * An existing board with the same id is replaced with an empty-lines board.
     */
    public void createScoreboard(String id, String world, String title) {
        ScoreboardData data = new ScoreboardData(id, world, title, new ArrayList<>());
        scoreboards.put(id, data);
        saveScoreboards();
    }

    public void setLine(String id, int index, String text) {
        ScoreboardData data = scoreboards.get(id);
        if (data != null) {
            while (data.lines.size() <= index) data.lines.add("");
            data.lines.set(index, text);
            saveScoreboards();
        }
    }

    public void saveLines(String id, List<String> lines) {
        ScoreboardData data = scoreboards.get(id);
        if (data != null) {
            // Copying keeps later changes to the caller's list out of the board.
            data.lines = new ArrayList<>(lines);
            saveScoreboards();
        }
    }

    /**
     * Returns the live object; direct edits reach the file only on the next save.
     */
    public ScoreboardData getScoreboard(String id) { return scoreboards.get(id); }

    public void deleteScoreboard(String id) {
        scoreboards.remove(id);
        saveScoreboards();
    }

    private void saveScoreboards() {
        if (config == null) config = new YamlConfiguration();
        // Clearing the whole section makes deleted boards vanish from the file, while animations
        // stay as loaded.
        config.set("scoreboards", null);
        for (ScoreboardData sb : scoreboards.values()) {
            String path = "scoreboards." + sb.id;
            config.set(path + ".world", sb.world);
            config.set(path + ".title", sb.title);
            config.set(path + ".lines", sb.lines);
        }
        try {
            config.save(file);
        } catch (IOException e) {
            // On failure the in-memory boards stay changed, so they and the file differ until the
            // next successful save.
            plugin.getLogger().log(Level.SEVERE, "Could not save scoreboards", e);
        }
    }

    public void reload() {
        // Rereads the file into memory; the already running update task keeps using the same maps.
        loadData();
    }

    public Map<String, ScoreboardData> getScoreboards() { return scoreboards; }
}
