/*
 * Tests GraphGenerator in a 1000 by 1000 square room: the graphs it builds from the seed (500,
 * 500) for the square, triangle and hexagon settings, their spacing and edge counts, their
 * distance from an obstacle grown by the agent radius, an empty result for a start outside, and
 * vertices added one by one.
 */
package algoritmus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.jgrapht.DirectedGraph;
import org.junit.Test;

import tt.euclid2i.Line;
import tt.euclid2i.Point;
import tt.euclid2i.Region;
import tt.euclid2i.region.Polygon;
import tt.jointeuclid2ni.probleminstance.AgentMission;
import tt.jointeuclid2ni.probleminstance.ProblemFile;
import tt.jointeuclid2ni.probleminstance.SimpleEarliestArrivalProblem;

public class GraphGeneratorTest {

    /**
     * Corners in this order give a positive signed area when x1 < x2 and y1 < y2, so the square is
     * filled inside and inflate grows it.
     */
    static Polygon square(int x1, int y1, int x2, int y2) {
        return new Polygon(new Point[] { new Point(x1, y1), new Point(x2, y1), new Point(x2, y2), new Point(x1, y2) });
    }

    /** A 1000 x 1000 room, an obstacle, and one agent of radius 50 (none: the default radius 50). */
    static SimpleEarliestArrivalProblem room(Polygon obstacle, boolean withAgent) {
        ArrayList<Region> obstacles = new ArrayList<Region>();
        if (obstacle != null)
            obstacles.add(obstacle);
        ArrayList<AgentMission> agents = new ArrayList<AgentMission>();
        if (withAgent)
            agents.add(new SimpleEarliestArrivalProblem.Mission(new Point(100, 100), new Point(900, 900), 50, 1));
        return new SimpleEarliestArrivalProblem(square(0, 0, 1000, 1000), obstacles, agents, new ArrayList<Point>(),
                ProblemFile.emptyGraph());
    }

    static DirectedGraph<Point, Line> lattice(SimpleEarliestArrivalProblem problem, double angle) {
        GraphGenerator generator = new GraphGenerator(problem, angle);
        // The same angle constant goes to the constructor and to createGraph, seeded at the room's
        // centre.
        generator.createGraph(new Point(500, 500), angle);
        return generator.returnGraph();
    }

    @Test
    public void theSquareLatticeFillsTheShrunkRoom() {
        DirectedGraph<Point, Line> graph = lattice(room(null, false), GraphGenerator.SQUARE);
        // Edge 142: seven columns and rows from 74 to 926 fit between 50 and 950.
        assertEquals(49, graph.vertexSet().size());
        // Each of the 7 rows and 7 columns has 6 neighbouring pairs, each joined both ways: 2 * 2
        // * 7 * 6 = 168 edges.
        assertEquals(2 * 2 * 7 * 6, graph.edgeSet().size());
        for (Line line : graph.edgeSet())
            assertEquals(142, line.getDistance(), 0);
        assertTrue(graph.containsEdge(new Point(74, 500), new Point(216, 500)));
    }

    @Test
    public void triangleAndHexagonLatticesUseTheirDirections() {
        DirectedGraph<Point, Line> triangle = lattice(room(null, true), GraphGenerator.TRIANGLE);
        assertEquals(6, triangle.outDegreeOf(new Point(500, 500)));
        assertTrue(triangle.containsEdge(new Point(500, 500), new Point(600, 731)));
        DirectedGraph<Point, Line> hexagon = lattice(room(null, true), GraphGenerator.HEXAGON);
        assertEquals(3, hexagon.outDegreeOf(new Point(500, 500)));
        for (Point p : hexagon.vertexSet())
            assertTrue(hexagon.outDegreeOf(p) <= 3);
        // Every hexagon edge must have its reverse, so the graph can be travelled both ways.
        for (Line line : hexagon.edgeSet())
            assertTrue(line + " has no reverse", hexagon.containsEdge(line.getEnd(), line.getStart()));
    }

    @Test
    public void noVertexOrEdgeComesWithinTheRadiusOfAnObstacle() {
        Polygon obstacle = square(300, 300, 450, 700);
        DirectedGraph<Point, Line> graph = lattice(room(obstacle, true), GraphGenerator.SQUARE);
        // The obstacle grown by the radius 50; its straight sides lie at x 250 and 500 and at y
        // 250 and 750.
        Polygon grown = obstacle.inflate(50, 5).get(0);
        // (358, 500) is a lattice point of the empty room that falls inside the obstacle itself.
        assertFalse(graph.containsVertex(new Point(358, 500)));
        for (Point p : graph.vertexSet())
            assertFalse(grown.isInside(p));
        for (Line line : graph.edgeSet())
            assertFalse(grown.intersectsLine(line.getStart(), line.getEnd()));
        // The lattice grows on past the obstacle.
        assertTrue(graph.containsVertex(new Point(216, 500)));
    }

    @Test
    public void aStartOutsideTheShrunkBoundsGivesNoGraph() {
        SimpleEarliestArrivalProblem problem = room(null, true);
        GraphGenerator generator = new GraphGenerator(problem, GraphGenerator.SQUARE);
        // x 20 lies outside the 50..950 band left by the radius 50.
        generator.createGraph(new Point(20, 500), GraphGenerator.SQUARE);
        assertTrue(generator.returnGraph().vertexSet().isEmpty());
    }

    @Test
    public void addedVerticesKeepTwoRadiiApartAndAddEdgesJoinsThem() {
        GraphGenerator generator = new GraphGenerator(room(null, true), GraphGenerator.SQUARE);
        generator.addVertex(new Point(100, 100));
        // (150, 150) is about 70.7 from (100, 100), under the 100 of two radii, so it is not kept;
        // (200, 100) is exactly 100 away and is kept.
        generator.addVertex(new Point(150, 150));
        generator.addVertex(new Point(200, 100));
        generator.addEdges(1);
        DirectedGraph<Point, Line> graph = generator.returnGraph();
        assertEquals(2, graph.vertexSet().size());
        assertTrue(graph.containsEdge(new Point(100, 100), new Point(200, 100)));
        assertTrue(graph.containsEdge(new Point(200, 100), new Point(100, 100)));
    }
}
