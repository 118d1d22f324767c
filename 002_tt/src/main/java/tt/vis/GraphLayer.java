/*
 * Builds a layer that on each paint fetches a graph from its provider, projects each vertex to the
 * plane, maps it to screen pixels with VisManager, and draws every edge as a line and every vertex
 * as a filled dot.
 */
package tt.vis;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;

import javax.vecmath.Point2d;

import org.jgrapht.Graph;

import cz.agents.alite.vis.VisManager;
import cz.agents.alite.vis.layer.VisLayer;
import tt.euclid2i.Point;
import tt.euclid2i.vis.ProjectionTo2d;

/**
 * Draws a graph: its edges as lines of edgeWidth pixels, its vertices as dots of vertexRadius
 * pixels.
 */
public class GraphLayer {

    public interface GraphProvider<V, E> {
        Graph<V, E> getGraph();
    }

    public static <E> VisLayer create(final GraphProvider<Point, E> provider, final ProjectionTo2d projection,
            final Color edgeColor, final Color vertexColor, final int edgeWidth, final int vertexRadius) {
        return new VisLayer() {
            public void paint(Graphics2D canvas) {
                Graph<Point, E> graph = provider.getGraph();
                // A provider may have no graph yet; then nothing is drawn.
                if (graph == null)
                    return;
                canvas.setColor(edgeColor);
                canvas.setStroke(new BasicStroke(edgeWidth));
                for (E edge : graph.edgeSet()) {
                    Point2d from = projection.project(graph.getEdgeSource(edge));
                    Point2d to = projection.project(graph.getEdgeTarget(edge));
                    canvas.drawLine(VisManager.transX(from.x), VisManager.transY(from.y), VisManager.transX(to.x),
                            VisManager.transY(to.y));
                }
                // Vertices are drawn after the edges so the dots sit on top of the lines.
                canvas.setColor(vertexColor);
                for (Point vertex : graph.vertexSet()) {
                    Point2d p = projection.project(vertex);
                    // The oval's box starts vertexRadius left of and above the centre and is 2 *
                    // vertexRadius wide; e.g. radius 3 at screen (100, 50) fills a 6 by 6 box from
                    // (97, 47).
                    canvas.fillOval(VisManager.transX(p.x) - vertexRadius, VisManager.transY(p.y) - vertexRadius,
                            2 * vertexRadius, 2 * vertexRadius);
                }
            }
        };
    }
}
