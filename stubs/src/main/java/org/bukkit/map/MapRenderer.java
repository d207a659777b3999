// Stand-in for the Paper 1.20.4 API, since no registry here serves it (see README).
package org.bukkit.map;

import org.bukkit.entity.Player;

public abstract class MapRenderer {
    public MapRenderer() {
    }

    public abstract void render(MapView map, MapCanvas canvas, Player player);
}
