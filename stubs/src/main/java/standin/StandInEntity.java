// Stand-in for the Paper 1.20.4 server, since no registry here serves one (see README): entities kept in memory.
package standin;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Display;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.TextDisplay;

public class StandInEntity implements Entity {
    private final UUID uuid = UUID.randomUUID();
    private final EntityType type;
    protected Location location;
    private String customName;
    private boolean customNameVisible;
    private boolean invulnerable;
    private boolean persistent = true;
    private final Set<String> tags = new LinkedHashSet<>();

    public StandInEntity(EntityType type, Location location) {
        this.type = type;
        this.location = location;
    }

    @Override
    public UUID getUniqueId() {
        return uuid;
    }

    @Override
    public Location getLocation() {
        // The stored Location itself is returned, so changing the result moves this entity. Paper
        // returns a fresh copy on each call.
        return location;
    }

    @Override
    public World getWorld() {
        return location.getWorld();
    }

    @Override
    public void remove() {
        getWorld().getEntities().remove(this);
    }

    @Override
    public void setCustomName(String name) {
        customName = name;
    }

    @Override
    public void setCustomNameVisible(boolean visible) {
        customNameVisible = visible;
    }

    @Override
    public void setInvulnerable(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    @Override
    public void setPersistent(boolean persistent) {
        this.persistent = persistent;
    }

    @Override
    public boolean addScoreboardTag(String tag) {
        // No tag limit applies here. Paper refuses a new tag once an entity already holds 1024.
        return tags.add(tag);
    }

    @Override
    public Set<String> getScoreboardTags() {
        return tags;
    }

    @Override
    public void sendMessage(String message) {
    }

    @Override
    public String getName() {
        return customName != null ? customName : type.name();
    }

    @Override
    public String toString() {
        return type + " \"" + getName() + "\"" + (customNameVisible ? " name-visible" : "")
                + (invulnerable ? " invulnerable" : "") + (persistent ? " persistent" : "") + " tags=" + tags;
    }

    public static class Living extends StandInEntity implements LivingEntity {
        private boolean ai = true;
        private boolean removeWhenFarAway = true;

        public Living(EntityType type, Location location) {
            super(type, location);
        }

        @Override
        public void setAI(boolean ai) {
            this.ai = ai;
        }

        @Override
        public void setRemoveWhenFarAway(boolean remove) {
            removeWhenFarAway = remove;
        }

        @Override
        public String toString() {
            return super.toString() + " ai=" + ai + (removeWhenFarAway ? "" : " kept-when-far-away");
        }
    }

    public static class Text extends StandInEntity implements TextDisplay {
        private String text = "";
        private Display.Billboard billboard = Display.Billboard.FIXED;
        private boolean shadowed;

        public Text(Location location) {
            super(EntityType.TEXT_DISPLAY, location);
        }

        @Override
        public void setText(String text) {
            this.text = text;
        }

        @Override
        public void setShadowed(boolean shadowed) {
            this.shadowed = shadowed;
        }

        @Override
        public void setBillboard(Display.Billboard billboard) {
            this.billboard = billboard;
        }

        @Override
        public String toString() {
            return "TEXT_DISPLAY text=\"" + text + "\" " + billboard + (shadowed ? " shadowed" : "") + " at " + location;
        }
    }
}
