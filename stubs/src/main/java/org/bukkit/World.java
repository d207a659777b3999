// Stand-in for the Paper 1.20.4 API, since no registry here serves it (see README).
package org.bukkit;

import java.util.List;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

public interface World {
    String getName();

    Entity spawnEntity(Location location, EntityType type);

    List<Entity> getEntities();

    Chunk getChunkAt(Location location);
}
