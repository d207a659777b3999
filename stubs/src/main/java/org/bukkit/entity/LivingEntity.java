// Stand-in for the Paper 1.20.4 API, since no registry here serves it (see README).
package org.bukkit.entity;

public interface LivingEntity extends Entity {
    void setAI(boolean ai);

    void setRemoveWhenFarAway(boolean remove);
}
