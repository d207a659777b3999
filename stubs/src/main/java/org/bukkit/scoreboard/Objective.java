// Stand-in for the Paper 1.20.4 API, since no registry here serves it (see README).
package org.bukkit.scoreboard;

public interface Objective {
    void setDisplayName(String displayName);

    void setDisplaySlot(DisplaySlot slot);

    Score getScore(String entry);
}
