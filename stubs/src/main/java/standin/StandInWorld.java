// Stand-in for the Paper 1.20.4 server, since no registry here serves one (see README): a world and its entities in memory.
package standin;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

public class StandInWorld implements World {
    private final String name;
    private final List<Entity> entities = new ArrayList<>();

    public StandInWorld(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Entity spawnEntity(Location location, EntityType type) {
        // Spawning always succeeds and fires no event. Paper fires a spawn event that a plugin may
        // cancel.
        Entity entity = type == EntityType.TEXT_DISPLAY ? new StandInEntity.Text(location)
                : type.isAlive() ? new StandInEntity.Living(type, location) : new StandInEntity(type, location);
        entities.add(entity);
        return entity;
    }

    @Override
    public List<Entity> getEntities() {
        return entities;
    }

    @Override
    public Chunk getChunkAt(Location location) {
        return () -> entities.stream().filter(entity -> chunk(entity.getLocation()).equals(chunk(location))).toArray(Entity[]::new);
    }

    private static List<Integer> chunk(Location location) {
        return List.of((int) Math.floor(location.getX()) >> 4, (int) Math.floor(location.getZ()) >> 4);
    }
}
