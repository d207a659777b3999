// Stand-in for the Paper 1.20.4 API, since no registry here serves it (see README).
package org.bukkit.entity;

import org.bukkit.scoreboard.Scoreboard;

public interface Player extends HumanEntity {
    boolean isOp();

    boolean performCommand(String command);

    void updateCommands();

    Scoreboard getScoreboard();

    void setScoreboard(Scoreboard scoreboard);
}
