/*
 * Builds a visualisation layer that, on each paint, asks its provider for the current regions and
 * outlines every Polygon among them in one colour, turning each corner into screen pixels through
 * VisManager.
 */
package tt.euclid2i.vis;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.Collection;

import cz.agents.alite.vis.VisManager;
import cz.agents.alite.vis.layer.VisLayer;
import tt.euclid2i.Point;
import tt.euclid2i.Region;
import tt.euclid2i.region.Polygon;

/**
 * Draws the outlines of polygonal regions.
 */
public class RegionsLayer {

    public interface RegionsProvider {
        Collection<? extends Region> getRegions();
    }

    public static VisLayer create(final RegionsProvider provider, final Color color) {
        return new VisLayer() {
            public void paint(Graphics2D canvas) {
                canvas.setColor(color);
                for (Region region : provider.getRegions()) {
                    // Regions of any other class are skipped without drawing anything.
                    if (region instanceof Polygon) {
                        Point[] points = ((Polygon) region).getPoints();
                        int[] xs = new int[points.length];
                        int[] ys = new int[points.length];
                        for (int i = 0; i < points.length; i++) {
                            xs[i] = VisManager.transX(points[i].x);
                            ys[i] = VisManager.transY(points[i].y);
                        }
                        // drawPolygon joins the last corner back to the first, so the drawn
                        // outline is closed like the polygon itself.
                        canvas.drawPolygon(xs, ys, points.length);
                    }
                }
            }
        };
    }
}
