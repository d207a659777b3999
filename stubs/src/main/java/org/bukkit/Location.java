// Stand-in for the Paper 1.20.4 API, since no registry here serves it (see README).
package org.bukkit;

public class Location {
    private final World world;
    private final double x;
    private final double y;
    private final double z;

    public Location(World world, double x, double y, double z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() {
        return world;
    }

    public Chunk getChunk() {
        return world.getChunkAt(this);
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    @Override
    public String toString() {
        // Gives the world name and coordinates separated by spaces, unlike Bukkit's
        // Location{world=...} form.
        return world.getName() + " " + x + " " + y + " " + z;
    }
}
