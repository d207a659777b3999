// Stand-in for the Paper 1.20.4 API, since no registry here serves it (see README).
package org.bukkit.inventory.meta;

import org.bukkit.map.MapView;

public interface MapMeta extends ItemMeta {
    void setMapView(MapView map);

    MapView getMapView();
}
