// Stand-in for the Paper 1.20.4 API, since no registry here serves it (see README).
package org.bukkit.scoreboard;

import java.util.Set;

public interface Scoreboard {
    Objective registerNewObjective(String name, Criteria criteria, String displayName);

    Objective getObjective(String name);

    Set<String> getEntries();

    void resetScores(String entry);
}
