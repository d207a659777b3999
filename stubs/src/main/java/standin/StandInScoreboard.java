// Stand-in for the Paper 1.20.4 server, since no registry here serves one (see README): a scoreboard with its objectives and scores.
package standin;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.scoreboard.Criteria;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Scoreboard;

public class StandInScoreboard implements Scoreboard {
    private final Map<String, StandInObjective> objectives = new LinkedHashMap<>();

    @Override
    public Objective registerNewObjective(String name, Criteria criteria, String displayName) {
        StandInObjective objective = new StandInObjective(displayName);
        // A name already in use replaces its objective here; Paper throws
        // IllegalArgumentException.
        objectives.put(name, objective);
        return objective;
    }

    @Override
    public Objective getObjective(String name) {
        return objectives.get(name);
    }

    @Override
    public Set<String> getEntries() {
        Set<String> entries = new LinkedHashSet<>();
        objectives.values().forEach(objective -> entries.addAll(objective.scores.keySet()));
        return entries;
    }

    @Override
    public void resetScores(String entry) {
        objectives.values().forEach(objective -> objective.scores.remove(entry));
    }

    public String sidebar() {
        for (StandInObjective objective : objectives.values()) {
            if (objective.slot != DisplaySlot.SIDEBAR) continue;
            StringBuilder text = new StringBuilder("Sidebar: " + objective.displayName);
            objective.scores.entrySet().stream().sorted(Map.Entry.<String, Integer>comparingByValue().reversed())
                    .forEach(score -> text.append("\n  ").append(score.getValue()).append(" ").append(score.getKey()));
            return text.toString();
        }
        return "Sidebar: none";
    }

    private static class StandInObjective implements Objective {
        private String displayName;
        private DisplaySlot slot;
        private final Map<String, Integer> scores = new LinkedHashMap<>();

        StandInObjective(String displayName) {
            this.displayName = displayName;
        }

        @Override
        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        @Override
        public void setDisplaySlot(DisplaySlot slot) {
            // Other objectives keep the slot here, so sidebar shows the first registered one with
            // SIDEBAR; Paper moves the slot to the newest.
            this.slot = slot;
        }

        @Override
        public Score getScore(String entry) {
            return score -> scores.put(entry, score);
        }
    }
}
