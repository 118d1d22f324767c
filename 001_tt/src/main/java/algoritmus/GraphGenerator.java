/*
 * Builds a lattice-shaped planning graph inside a polygon area for agents of a given radius. The
 * constructor shrinks the area boundary and grows each obstacle by the largest agent radius. It
 * then sets the edge length from the chosen lattice angle and precomputes the step vectors.
 * createGraph runs a breadth-first walk from a start point: addLinesToQueue offers one-step lines,
 * and addPoint takes them off the queue, keeps end points that are in the shrunk area and outside
 * every grown obstacle, and links them both ways when the segment crosses nothing. addEdges and
 * addVertex add to the same graph, which returnGraph hands out.
 */
package algoritmus;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Set;

import org.jgrapht.DirectedGraph;
import org.jgrapht.EdgeFactory;
import org.jgrapht.graph.DirectedWeightedMultigraph;

import tt.euclid2i.Line;
import tt.euclid2i.Point;
import tt.euclid2i.Region;
import tt.euclid2i.region.Polygon;
import tt.euclid2i.region.Rectangle;
import tt.jointeuclid2ni.probleminstance.EarliestArrivalProblem;

public class GraphGenerator {

	/**
	 * Lattice choices passed as angle; they are compared with ==, so callers must pass these exact
	 * constants.
	 */
	public static final double TRIANGLE = Math.PI / 3;
	public static final double SQUARE = Math.PI / 2;
	public static final double HEXAGON = 3 * Math.PI / 2;

	private DirectedWeightedMultigraph<Point, Line> graph;
	private EarliestArrivalProblem problem;
	private int radiusOfAgent;
	private Rectangle boundingBox;
	private LinkedList<Polygon> bounds;
	private LinkedList<Polygon> obstacles;
	private int lengthOfEdge;
	/**
	 * Lines waiting to be examined, taken in the order they were offered, so the walk is
	 * breadth-first.
	 */
	private LinkedList<LineExtension> queue;
	/**
	 * Every line offered in the current createGraph run; checking it before offering keeps any
	 * line from being queued twice, which is what lets the walk end.
	 */
	private ArrayList<Line> lineAdd;
	/**
	 * Step offsets: four axis directions for the square lattice, and six directions for the
	 * triangle and hexagon lattices.
	 */
	private Point[] Coor90;
	private Point[] Coor60;

	/**
	 * A queued line plus whether its start point became a vertex; only then may addPoint add an
	 * edge along it. Equality compares the line alone.
	 */
	private class LineExtension {
		private Line line;
		private boolean added;

		public LineExtension(Line line, boolean added) {
			this.line = line;
			this.added = added;
		}

		@Override
		public String toString() {
			return line.toString();
		}

		@Override
		public boolean equals(Object obj){
			return this.line.equals(((LineExtension) obj).line);
		}
	}

	public GraphGenerator(EarliestArrivalProblem problem, Double angle) {
		this.problem = problem;
		graph = new DirectedWeightedMultigraph<Point, Line>(
				new EdgeFactory<Point, Line>() {
					public Line createEdge(Point v1, Point v2) {
						return new Line(v1, v2);
					}
				});

		radiusOfAgent = radiusOfLargestAgent();
		// ziskam PRIESTOR JESKYNE
		Polygon bounds = (Polygon) problem.getEnvironment().getBoundary();
		if (!bounds.isFilledInside())
			bounds = bounds.flip();
		// ziskam okolo toho BB
		this.boundingBox = bounds.getBoundingBox();
		// zem jeskyne ohranicim o polomer agenta
		this.bounds = (LinkedList<Polygon>) bounds
				.inflate(-radiusOfAgent, 5);
		// pridam polomer agenta okolo prekazok
		ArrayList<Region> obstacles = (ArrayList<Region>) problem
				.getObstacles();
		// Each obstacle is grown by the radius, so a point outside every grown polygon leaves room
		// for the agent's body; every polygon that inflate returns is kept.
		this.obstacles = new LinkedList<Polygon>();
		for (Region region : obstacles) {
			Polygon obstacle = (Polygon) region;
			// TODO pridat tolerancny prah nejaky, co je co najmensie
			this.obstacles.addAll(obstacle.inflate(
					radiusOfAgent, 5));
		}
		// Edge length per lattice, for radius 50: triangle gives 200, square gives (int)141.42 + 1
		// = 142, and any other angle, hexagon included, gives (int)115.47 + 1 = 116.
		if (angle == TRIANGLE) {
			lengthOfEdge = 4 * radiusOfAgent;
		} else if (angle == SQUARE) {
			lengthOfEdge = (int) (Math.sqrt(2) * 2 * radiusOfAgent) + 1;
		} else {
			lengthOfEdge = (int) (4 * radiusOfAgent / Math.sqrt(3)) + 1;
		}
		intializeDirections();		
	}

	private void intializeDirections() {
		Coor90 = new Point[4];
		Coor60 = new Point[6];
		Coor90[0] = new Point(lengthOfEdge, 0);
		Coor90[1] = new Point(0, lengthOfEdge);
		Coor90[2] = new Point(-lengthOfEdge, 0);
		Coor90[3] = new Point(0, -lengthOfEdge);
		// x is half the edge rounded up, and y is 2L/sqrt(3) truncated plus one; for L = 200 this
		// gives x = 100 and y = (int)230.94 + 1 = 231.
		int x = (lengthOfEdge / 2) + (lengthOfEdge % 2);
		Double yPom = 2 * lengthOfEdge / Math.sqrt(3);
		int y = yPom.intValue() + 1;
		Coor60[0] = new Point(lengthOfEdge, 0);
		Coor60[1] = new Point(x, y);
		Coor60[2] = new Point(-x, y);
		Coor60[3] = new Point(-lengthOfEdge, 0);
		Coor60[4] = new Point(-x, -y);
		Coor60[5] = new Point(x, -y);
	}

	/**
	 * Clears the queue and the seen lines but not the graph, so a second call adds to the first
	 * call's graph. A start outside the shrunk area queues nothing; a start inside an obstacle
	 * still spreads the lattice, with added = false.
	 */
	public void createGraph(Point start, double angle) {
		int i = 0;
		queue = new LinkedList<LineExtension>();
		lineAdd = new ArrayList<Line>();
		if (inBounds(start)) {
			if (!inObstacles(start)) {
				graph.addVertex(start);
				addLinesToQueue(null, start, true, angle);
			} else {
				addLinesToQueue(null, start, false, angle);
			}
		}
		// Stops when the queue empties or after 100000 lines, whichever comes first.
		while (!queue.isEmpty() && i < 100000) {
			addPoint(angle);
			i++;
		}
		System.out.println(i);
		System.out.println(queue);
	}

	/**
	 * Returns the generator's own graph object, so later addEdges or createGraph calls change what
	 * the caller holds.
	 */
	public DirectedGraph<Point, Line> returnGraph() {
		System.out.println("Počet hran: " + graph.edgeSet().size()
				+ ", počet vrcholů: " + graph.vertexSet().size());
		return graph;
	}

	/**
	 * Square directions are the default and triangle uses all six. Hexagon takes directions 0, 2
	 * and 4 from the start. After that it finds the index of the step back to anchor and takes the
	 * directions two and four places on: arriving along +x, the back vector is direction 3, so
	 * directions 5 and 1 follow. If no entry matches, index stays 0 and directions 2 and 4 are
	 * used.
	 */
	private void addLinesToQueue(Point anchor, Point actual, boolean added,
			double angle) {
		Point[] nextPoints = Coor90;
		if (angle == TRIANGLE)
			nextPoints = Coor60;
		if (angle == HEXAGON) {
			if (anchor == null) {
				nextPoints = new Point[3];
				nextPoints[0] = Coor60[0];
				nextPoints[1] = Coor60[2];
				nextPoints[2] = Coor60[4];
			} else {
				Point vector = new Point(anchor.x - actual.x, anchor.y - actual.y);
				int i;
				int index = 0;
				nextPoints = new Point[2];
				for (i = 0; i < Coor60.length; i++) {
					if (Coor60[i].equals(vector))
					{
						index = i;
						break;
					}
				}
				nextPoints[0] = Coor60[(index+2)%6];
				nextPoints[1] = Coor60[(index+4)%6];
			}
		}
		for (Point p : nextPoints) {
			Point point = new Point(actual.x + p.x, actual.y + p.y);
			// The step back to the point just left is skipped.
			if (anchor == null || !point.equals(anchor)) {
				Line l = new Line(actual, point);
				if (!lineAdd.contains(l)) {
					queue.offer(new LineExtension(l, added));
					lineAdd.add(l);
				}
			}
		}
	}

	/**
	 * Ends outside the bounding box are dropped without spreading further, which bounds the walk.
	 * Blocked ends inside the box still spread, with added = false, so the lattice reaches past
	 * obstacles.
	 */
	private void addPoint(double angle) {
		LineExtension actual = queue.poll();
		if (boundingBox.isInside(actual.line.getEnd())) {
			if (inBounds(actual.line.getEnd())
					&& !inObstacles(actual.line.getEnd())) {
				graph.addVertex(actual.line.getEnd());
				addLinesToQueue(actual.line.getStart(), actual.line.getEnd(),
						true, angle);
				// A vertex is kept even when its edge is blocked. An edge also needs a start that
				// became a vertex. It is added both ways; the graph holds each direction once.
				if (canAddEdge(actual.line.getStart(), actual.line.getEnd()))
				{
					if (actual.added) {
						graph.addEdge(actual.line.getStart(), actual.line.getEnd());
						graph.addEdge(actual.line.getEnd(), actual.line.getStart());
					}
				}
			} else {
				addLinesToQueue(actual.line.getStart(), actual.line.getEnd(),
						false, angle);
			}
		}
	}
	
	/**
	 * Adds p only when every vertex is at least 2 * radius away, using the distance truncated and
	 * then raised by one: for radius 50, a gap of 99.5 gives 100 and is accepted, while 98.7 gives
	 * 99 and is rejected.
	 */
	public void addVertex(Point p) {
		boolean canAdd = true;
		int distance;
		for (Point point : graph.vertexSet()) {
			distance = (int) Math.sqrt(Math.pow(point.x - p.x, 2)+ Math.pow(point.y - p.y, 2)) + 1;
			if (distance < 2*radiusOfAgent) {
				canAdd = false;
				break;
			}
		}
		if (canAdd) {
			graph.addVertex(p);
		}
	}

	// najvacsi polomer agenta, 50 ak ziadny agent nema polomer
	private int radiusOfLargestAgent() {
		int maximum = 0;
		for (int radius : problem.getBodyRadiuses()) {
			if (radius > maximum)
				maximum = radius;
		}
		if (maximum == 0)
			maximum = 50;
		return maximum;
	}

	/**
	 * True when the segment touches no shrunk boundary polygon and no grown obstacle.
	 */
	private boolean canAddEdge(Point p1, Point p2) {
		if (intersectBounds(p1, p2) || intersectObstacles(p1, p2))
			return false;
		else
			return true;
	}

	private boolean intersectBounds(Point p1, Point p2) {
		boolean canAdd = false;
		for (Polygon polygon : bounds) {
			if (polygon.intersectsLine(p1, p2)) {
				canAdd = true;
				break;
			}
		}
		// canAdd = true znamena, že hrana nemôže byt pridaná
		return canAdd;
	}

	private boolean intersectObstacles(Point p1, Point p2) {
		boolean canAdd = false;
		for (Polygon polygon : obstacles) {
			if (polygon.intersectsLine(p1, p2)) {
				canAdd = true;
				break;
			}
		}
		return canAdd;
	}

	/**
	 * A point must lie inside every polygon of the shrunk area; with no polygons it passes.
	 */
	private boolean inBounds(Point p) {
		boolean canAdd = true;
		for (Polygon polygon : bounds) {
			if (!polygon.isInside(p)) {
				canAdd = false;
				break;
			}
		}
		return canAdd;
	}

	private boolean inObstacles(Point p) {
		boolean canAdd = false;
		for (Polygon polygon : obstacles) {
			if (polygon.isInside(p)) {
				canAdd = true;
				break;
			}
		}
		return canAdd;
	}

	/**
	 * Prida hrany medzi vrcholmi blizsimi nez maxLength * lengthOfEdge,
	 * ak nepretinaju hranice ani prekazky.
	 *
	 * @param maxLength nasobok dlzky hrany
	 */
	public void addEdges(int maxLength) {
		// Every ordered pair is checked, and the edges list keeps a line from being tested twice.
		// With maxLength 2 and edge length 116, pairs closer than 232 qualify.
		Set<Point> vertices = graph.vertexSet();
		double distance;
		ArrayList<Line> edges = new ArrayList<Line>();
		for (Point p : vertices) {
			for (Point p2 : vertices) {
				if (!p.equals(p2)) {
					distance = Math.sqrt(Math.pow(p.x - p2.x, 2)
							+ Math.pow(p.y - p2.y, 2));
					if (distance < maxLength * lengthOfEdge)
					{
						Line l = new Line(p,p2);
						if (!edges.contains(l)){
							edges.add(l);
							if (canAddEdge(p, p2))
								graph.addEdge(p, p2);
						}
					}
				}
			}
		}
	}
}
