// Stand-in for the Paper 1.20.4 API, since no registry here serves it (see README).
package org.bukkit.entity;

public enum EntityType {
    PLAYER(true), ARMOR_STAND(true), COW(true), PIG(true), SHEEP(true), VILLAGER(true), ZOMBIE(true), SKELETON(true),
    ITEM_FRAME(false), TEXT_DISPLAY(false);

    private final boolean alive;

    EntityType(boolean alive) {
        this.alive = alive;
    }

    public boolean isAlive() {
        return alive;
    }
}
