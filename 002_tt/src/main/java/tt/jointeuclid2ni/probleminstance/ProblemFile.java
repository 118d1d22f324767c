/*
 * Turns the line format below into a SimpleEarliestArrivalProblem and back. read dispatches on
 * each line's first word and collects the items into lists and a multigraph, reporting a bad line
 * with the file name and line number. write prints a problem's items in the same format, so read
 * can load them again.
 */
package tt.jointeuclid2ni.probleminstance;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Scanner;

import org.jgrapht.DirectedGraph;
import org.jgrapht.graph.DirectedWeightedMultigraph;

import tt.euclid2i.Line;
import tt.euclid2i.Point;
import tt.euclid2i.Region;
import tt.euclid2i.region.Polygon;

/**
 * Reads and writes the plain-text problem file: one item a line, '#' starts a comment line.
 *
 * <pre>
 * bounds x1 y1 x2 y2 x3 y3 ...        the boundary polygon
 * obstacle x1 y1 x2 y2 x3 y3 ...      one obstacle polygon
 * agent sx sy tx ty radius maxspeed   start, target, body radius, max speed
 * dock x y
 * edge x1 y1 x2 y2                    one directed edge of the planning graph
 * </pre>
 */
public class ProblemFile {

    public static SimpleEarliestArrivalProblem read(File file) throws FileNotFoundException {
        // Stays null when the file has no bounds line; a later bounds line replaces an earlier
        // one.
        Polygon boundary = null;
        ArrayList<Region> obstacles = new ArrayList<Region>();
        ArrayList<AgentMission> agents = new ArrayList<AgentMission>();
        ArrayList<Point> docks = new ArrayList<Point>();
        DirectedWeightedMultigraph<Point, Line> graph = emptyGraph();
        // A vertex is one object however many edges name it: A* recognises its goal by identity.
        HashMap<Point, Point> vertices = new HashMap<Point, Point>();
        // Counted for every line read, blank and comment lines included, so error messages point
        // at the real line of the file.
        int lineNumber = 0;
        try (Scanner scanner = new Scanner(file, "UTF-8")) {
            while (scanner.hasNextLine()) {
                String line = scanner.nextLine().trim();
                lineNumber++;
                if (line.isEmpty() || line.startsWith("#"))
                    continue;
                String[] items = line.split("\\s+");
                try {
                    switch (items[0]) {
                    case "bounds":
                        boundary = polygon(items);
                        break;
                    case "obstacle":
                        obstacles.add(polygon(items));
                        break;
                    // Items 1-2 are the start, 3-4 the target, 5 the radius and 6 the speed; any
                    // items past 6 are ignored.
                    case "agent":
                        agents.add(new SimpleEarliestArrivalProblem.Mission(point(items, 1), point(items, 3),
                                Integer.parseInt(items[5]), Float.parseFloat(items[6])));
                        break;
                    case "dock":
                        docks.add(point(items, 1));
                        break;
                    case "edge":
                        // Both ends go through vertex, so the edge joins the shared vertex objects
                        // rather than the fresh points just parsed.
                        Point from = vertex(graph, vertices, point(items, 1));
                        Point to = vertex(graph, vertices, point(items, 3));
                        graph.addEdge(from, to);
                        break;
                    default:
                        throw new IllegalArgumentException("unknown item '" + items[0] + "'");
                    }
                } catch (RuntimeException e) {
                    throw new IllegalArgumentException(file + ", line " + lineNumber + ": " + e.getMessage(), e);
                }
            }
        }
        return new SimpleEarliestArrivalProblem(boundary, obstacles, agents, docks, graph);
    }

    /** Writes every item of the problem: the boundary, obstacles, agents, docks and graph edges. */
    public static void write(EarliestArrivalProblem problem, File file) throws IOException {
        try (PrintWriter out = new PrintWriter(file, "UTF-8")) {
            // write casts the boundary and each obstacle to Polygon, so any other Region class
            // makes it throw ClassCastException.
            if (problem.getEnvironment().getBoundary() != null)
                out.println("bounds" + coordinates(((Polygon) problem.getEnvironment().getBoundary()).getPoints()));
            for (Region obstacle : problem.getObstacles())
                out.println("obstacle" + coordinates(((Polygon) obstacle).getPoints()));
            for (int i = 0; i < problem.nAgents(); i++)
                out.println("agent" + coordinates(problem.getStart(i), problem.getTarget(i)) + " "
                        + problem.getBodyRadiuses()[i] + " " + problem.getMaxSpeeds()[i]);
            for (Point dock : problem.getDocks())
                out.println("dock" + coordinates(dock));
            DirectedGraph<Point, Line> graph = problem.getPlanningGraph();
            for (Line edge : graph.edgeSet())
                out.println("edge" + coordinates(graph.getEdgeSource(edge), graph.getEdgeTarget(edge)));
        }
    }

    /**
     * Puts a space before every coordinate: points (1,2) and (3,4) give " 1 2 3 4", ready to
     * follow the keyword.
     */
    private static String coordinates(Point... points) {
        StringBuilder text = new StringBuilder();
        for (Point p : points)
            text.append(' ').append(p.x).append(' ').append(p.y);
        return text.toString();
    }

    /** An empty planning graph whose edges are Lines. */
    public static DirectedWeightedMultigraph<Point, Line> emptyGraph() {
        // The edge factory makes graph.addEdge(from, to) create a Line from source to target;
        // being a multigraph, repeated edge lines stay as parallel edges.
        return new DirectedWeightedMultigraph<Point, Line>((from, to) -> new Line(from, to));
    }

    /**
     * Returns the first stored point equal to p, adding p as both key and vertex when there is
     * none, so later equal points get that first object.
     */
    private static Point vertex(DirectedWeightedMultigraph<Point, Line> graph, HashMap<Point, Point> vertices, Point p) {
        if (!vertices.containsKey(p)) {
            vertices.put(p, p);
            graph.addVertex(p);
        }
        return vertices.get(p);
    }

    private static Point point(String[] items, int index) {
        // Needs items[index] and items[index + 1]: for 'dock 5' the length 2 is below 1 + 2, so it
        // throws.
        if (items.length < index + 2)
            throw new IllegalArgumentException("a coordinate is missing");
        return new Point(Integer.parseInt(items[index]), Integer.parseInt(items[index + 1]));
    }

    private static Polygon polygon(String[] items) {
        // The keyword plus x y pairs makes an odd length, at least 7 for three pairs; an even
        // length means a lone x.
        if (items.length < 7 || items.length % 2 == 0)
            throw new IllegalArgumentException("a polygon needs at least three x y pairs");
        Point[] points = new Point[(items.length - 1) / 2];
        for (int i = 0; i < points.length; i++) {
            points[i] = point(items, 1 + 2 * i);
        }
        return new Polygon(points);
    }
}
