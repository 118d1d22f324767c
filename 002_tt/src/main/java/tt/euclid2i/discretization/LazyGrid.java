package tt.euclid2i.discretization;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;

import org.jgrapht.graph.DirectedWeightedMultigraph;

import tt.euclid2i.Line;
import tt.euclid2i.Point;
import tt.euclid2i.Region;
import tt.euclid2i.region.Rectangle;

/**
 * A grid graph grown from a start point by the steps of a pattern, each multiplied by the grid
 * step. It holds the points reachable from the start that lie inside the bounds and outside every
 * obstacle, joined both ways where the segment between them crosses no obstacle.
 */
public class LazyGrid {

    public static final int[][] PATTERN_4_WAY = { { 1, 0 }, { 0, 1 }, { -1, 0 }, { 0, -1 } };
    /** The four ways and the four diagonals. */
    public static final int[][] PATTERN_8_WAY = { { 1, 0 }, { 1, 1 }, { 0, 1 }, { -1, 1 }, { -1, 0 }, { -1, -1 },
            { 0, -1 }, { 1, -1 } };
    /** The eight ways and the eight knight's moves between them. */
    public static final int[][] PATTERN_16_WAY = { { 1, 0 }, { 2, 1 }, { 1, 1 }, { 1, 2 }, { 0, 1 }, { -1, 2 },
            { -1, 1 }, { -2, 1 }, { -1, 0 }, { -2, -1 }, { -1, -1 }, { -1, -2 }, { 0, -1 }, { 1, -2 }, { 1, -1 },
            { 2, -1 } };

    private final Point start;
    private final Collection<? extends Region> obstacles;
    private final Rectangle bounds;
    private final int[][] pattern;
    private final int step;

    public LazyGrid(Point start, Collection<? extends Region> obstacles, Rectangle bounds, int[][] pattern, int step) {
        this.start = start;
        this.obstacles = obstacles;
        this.bounds = bounds;
        this.pattern = pattern;
        this.step = step;
    }

    public DirectedWeightedMultigraph<Point, Line> generateFullGraph() {
        DirectedWeightedMultigraph<Point, Line> graph = new DirectedWeightedMultigraph<Point, Line>(
                (from, to) -> new Line(from, to));
        if (!isFree(start))
            return graph;
        graph.addVertex(start);
        // Edges hold the graph's own vertex objects: an A* search recognises its goal by identity.
        HashMap<Point, Point> vertices = new HashMap<Point, Point>();
        vertices.put(start, start);
        LinkedList<Point> open = new LinkedList<Point>();
        open.add(start);
        while (!open.isEmpty()) {
            Point current = open.poll();
            for (int[] direction : pattern) {
                Point next = new Point(current.x + direction[0] * step, current.y + direction[1] * step);
                if (!isFree(next) || crossesObstacle(current, next))
                    continue;
                if (vertices.containsKey(next)) {
                    next = vertices.get(next);
                } else {
                    vertices.put(next, next);
                    graph.addVertex(next);
                    open.add(next);
                }
                graph.addEdge(current, next);
                graph.addEdge(next, current);
            }
        }
        return graph;
    }

    private boolean isFree(Point p) {
        if (!bounds.isInside(p))
            return false;
        for (Region obstacle : obstacles) {
            if (obstacle.isInside(p))
                return false;
        }
        return true;
    }

    private boolean crossesObstacle(Point from, Point to) {
        for (Region obstacle : obstacles) {
            if (obstacle.intersectsLine(from, to))
                return true;
        }
        return false;
    }
}
