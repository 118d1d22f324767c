/*
 * Builds a layer that on each paint asks its provider for labelled points, projects each and maps
 * it to screen pixels, then draws it as a dot with its text beside it.
 */
package tt.vis;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.Collection;

import javax.vecmath.Point2d;

import cz.agents.alite.vis.VisManager;
import cz.agents.alite.vis.layer.VisLayer;
import tt.euclid2i.Point;
import tt.euclid2i.vis.ProjectionTo2d;

/**
 * Draws points as dots with a label beside them.
 */
public class LabeledPointLayer {

    /**
     * Pairs a point with its text; the layer reads the private fields directly, which Java allows
     * within the enclosing class.
     */
    public static class LabeledPoint<P> {
        private final P point;
        private final String label;

        public LabeledPoint(P point, String label) {
            this.point = point;
            this.label = label;
        }
    }

    public interface LabeledPointsProvider<P> {
        Collection<LabeledPoint<P>> getLabeledPoints();
    }

    public static VisLayer create(final LabeledPointsProvider<Point> provider, final ProjectionTo2d projection,
            final Color color) {
        return new VisLayer() {
            public void paint(Graphics2D canvas) {
                canvas.setColor(color);
                for (LabeledPoint<Point> labeled : provider.getLabeledPoints()) {
                    Point2d p = projection.project(labeled.point);
                    int x = VisManager.transX(p.x);
                    int y = VisManager.transY(p.y);
                    // An 8-pixel dot centred on the point, with the label starting 5 pixels to the
                    // right and 5 above.
                    canvas.fillOval(x - 4, y - 4, 8, 8);
                    canvas.drawString(labeled.label, x + 5, y - 5);
                }
            }
        };
    }
}
