// Stand-in for the Paper 1.20.4 API, since no registry here serves it (see README).
package org.bukkit.map;

import java.awt.Image;

public interface MapCanvas {
    void drawImage(int x, int y, Image image);
}
