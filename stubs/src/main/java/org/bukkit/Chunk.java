// Stand-in for the Paper 1.20.4 API, since no registry here serves it (see README).
package org.bukkit;

import org.bukkit.entity.Entity;

public interface Chunk {
    Entity[] getEntities();
}
