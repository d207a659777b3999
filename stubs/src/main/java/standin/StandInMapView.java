// Stand-in for the Paper 1.20.4 server, since no registry here serves one (see README): a map view that renders onto a 128x128 canvas.
package standin;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.map.MapCanvas;
import org.bukkit.map.MapRenderer;
import org.bukkit.map.MapView;

public class StandInMapView implements MapView {
    private final List<MapRenderer> renderers = new ArrayList<>();
    private final BufferedImage image = new BufferedImage(128, 128, BufferedImage.TYPE_INT_ARGB);
    private final MapCanvas canvas = (x, y, drawn) -> image.getGraphics().drawImage(drawn, x, y, null);

    @Override
    public List<MapRenderer> getRenderers() {
        return renderers;
    }

    @Override
    public void addRenderer(MapRenderer renderer) {
        renderers.add(renderer);
    }

    public BufferedImage render(Player player) {
        for (MapRenderer renderer : renderers) renderer.render(this, canvas, player);
        return image;
    }
}
