// Stand-in for the Paper 1.20.4 API, since no registry here serves it (see README).
package org.bukkit.boss;

import org.bukkit.entity.Player;

public interface BossBar {
    void addPlayer(Player player);

    void setProgress(double progress);

    void removeAll();
}
