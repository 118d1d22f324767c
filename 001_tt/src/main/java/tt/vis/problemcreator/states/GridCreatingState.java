/*
 * Builds a candidate planning graph from a click in the given problem. Keys first choose the kind,
 * and each click rebuilds the graph from scratch. The graph is drawn through its own GraphLayer
 * and counts as finished once it exists. getPatch then wraps it in a GridPatch.
 */
package tt.vis.problemcreator.states;

import java.awt.Color;
import java.awt.Graphics2D;

import org.jgrapht.Graph;

import algoritmus.GraphGenerator;
import cz.agents.alite.vis.layer.VisLayer;
import tt.euclid2i.Line;
import tt.euclid2i.Point;
import tt.euclid2i.discretization.LazyGrid;
import tt.euclid2i.region.Polygon;
import tt.euclid2i.vis.ProjectionTo2d;
import tt.jointeuclid2ni.probleminstance.EarliestArrivalProblem;
import tt.vis.GraphLayer;
import tt.vis.problemcreator.main.ProblemDesigner;
import tt.vis.problemcreator.patches.GridPatch;
import tt.vis.problemcreator.patches.ProblemPatch;

/**
 * Builds a planning graph from a click. Keys choose its kind: h hexagon, t triangle, c square
 * (the default), f 8-grid, r 16-grid. The lattices join every agent's start and target of the
 * problem.
 */
public class GridCreatingState extends DesignerState {

	private EarliestArrivalProblem problem;
	private char kind = 'c';
	private Graph<Point, Line> graph;
	/**
	 * The supplier reads the field on each paint, so the layer shows whichever graph the last
	 * click built, and it is null before the first click.
	 */
	private VisLayer graphLayer = GraphLayer.create(() -> graph, new ProjectionTo2d(), Color.LIGHT_GRAY,
			Color.GRAY, 1, 2);

	public GridCreatingState(EarliestArrivalProblem problem) {
		this.problem = problem;
	}

	@Override
	public boolean hasChanged() {
		return graph != null;
	}

	@Override
	public ProblemPatch getPatch() {
		return new GridPatch(graph);
	}

	@Override
	public void keyTyped(int key) {
		// Keys outside "htcfr" are ignored; the chosen kind stays until another of these keys is
		// typed.
		if ("htcfr".indexOf(key) >= 0)
			kind = (char) key;
	}

	@Override
	public void mouseClicked(Point position, int button) {
		// The lazy grid grows from the clicked point over the boundary's bounding box. Its step is
		// twice the largest agent radius, so a largest radius of 50 gives 100 and a 16-grid step
		// of (1,2) reaches 100 right and 200 up.
		if (kind == 'f' || kind == 'r') {
			graph = new LazyGrid(position, problem.getObstacles(),
					((Polygon) problem.getEnvironment().getBoundary()).getBoundingBox(),
					kind == 'f' ? LazyGrid.PATTERN_8_WAY : LazyGrid.PATTERN_16_WAY,
					2 * ProblemDesigner.largest(problem.getBodyRadiuses(), 50)).generateFullGraph();
			return;
		}
		// Any kind other than h or t, including the default c, takes the square angle.
		double angle = kind == 'h' ? GraphGenerator.HEXAGON : kind == 't' ? GraphGenerator.TRIANGLE : GraphGenerator.SQUARE;
		GraphGenerator generator = new GraphGenerator(problem, angle);
		// Every agent's start and target are added to the generator before the lattice is created
		// from the clicked point.
		for (int i = 0; i < problem.nAgents(); i++) {
			generator.addVertex(problem.getStart(i));
			generator.addVertex(problem.getTarget(i));
		}
		generator.createGraph(position, angle);
		generator.addEdges(1);
		graph = generator.returnGraph();
	}

	@Override
	public void paint(Graphics2D g) {
		graphLayer.paint(g);
	}
}
