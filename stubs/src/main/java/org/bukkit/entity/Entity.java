// Stand-in for the Paper 1.20.4 API, since no registry here serves it (see README).
package org.bukkit.entity;

import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public interface Entity extends CommandSender {
    UUID getUniqueId();

    Location getLocation();

    World getWorld();

    void remove();

    void setCustomName(String name);

    void setCustomNameVisible(boolean visible);

    void setInvulnerable(boolean invulnerable);

    void setPersistent(boolean persistent);

    boolean addScoreboardTag(String tag);

    Set<String> getScoreboardTags();
}
