/*
 * Builds LazyGrid graphs over a 4 by 4 rectangle and checks, by counting vertices and edges, which
 * grid points and links generateFullGraph keeps: points at step spacing inside the bounds, edges
 * both ways, and none through obstacles or cut off from the start.
 */
package tt.euclid2i.discretization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.jgrapht.graph.DirectedWeightedMultigraph;
import org.junit.Test;

import tt.euclid2i.Line;
import tt.euclid2i.Point;
import tt.euclid2i.Region;
import tt.euclid2i.region.Polygon;
import tt.euclid2i.region.Rectangle;

public class LazyGridTest {

    private final Rectangle bounds = new Rectangle(new Point(0, 0), new Point(4, 4));

    @Test
    public void theGridHoldsTheFreePointsInsideTheBoundsJoinedBothWays() {
        DirectedWeightedMultigraph<Point, Line> graph = new LazyGrid(new Point(0, 0),
                Collections.<Region>emptyList(), bounds, LazyGrid.PATTERN_4_WAY, 2).generateFullGraph();
        // Step 2 over 0..4 gives x and y in {0, 2, 4}, so 9 points; 4-way links join 6 horizontal
        // and 6 vertical neighbour pairs, each stored as two directed edges, 24 in all.
        assertEquals(9, graph.vertexSet().size());
        assertEquals(24, graph.edgeSet().size());
        assertTrue(graph.containsEdge(new Point(2, 2), new Point(2, 4)));
        assertTrue(graph.containsEdge(new Point(2, 4), new Point(2, 2)));
        assertFalse(graph.containsVertex(new Point(6, 0)));
    }

    @Test
    public void obstaclesRemovePointsAndEdgesAndCutOffWhatLiesBehind() {
        // A wall across the bounds between x=1 and x=3.
        Region wall = new Polygon(new Point[] { new Point(1, -1), new Point(3, -1), new Point(3, 5), new Point(1, 5) });
        DirectedWeightedMultigraph<Point, Line> graph = new LazyGrid(new Point(0, 0), Arrays.asList(wall), bounds,
                LazyGrid.PATTERN_4_WAY, 1).generateFullGraph();
        // With step 1, only the five points of the x=0 column remain: nothing at x=1 or beyond is
        // reached from (0,0), and x=4 is cut off behind the wall.
        assertEquals(5, graph.vertexSet().size());
        assertFalse(graph.containsVertex(new Point(4, 0)));
        // A thin obstacle between two grid points keeps both points but not the edge.
        Region thin = new Polygon(new Point[] { new Point(0, 1), new Point(4, 1), new Point(4, 1), new Point(0, 1) });
        graph = new LazyGrid(new Point(0, 0), Arrays.asList(thin), bounds, LazyGrid.PATTERN_4_WAY, 2)
                .generateFullGraph();
        assertFalse(graph.containsEdge(new Point(0, 0), new Point(0, 2)));
        // Three vertices means only the y=0 row, (0,0), (2,0) and (4,0), is reached once the
        // obstacle along y=1 blocks the upward edges.
        assertEquals(3, graph.vertexSet().size());
        // A start inside the wall yields no vertices.
        assertTrue(new LazyGrid(new Point(2, 2), Arrays.asList(wall), bounds, LazyGrid.PATTERN_4_WAY, 1)
                .generateFullGraph().vertexSet().isEmpty());
    }
}
