/*
 * Patch that carries a generated graph and, when applied, installs it as the problem's planning
 * graph; it draws nothing.
 */
package tt.vis.problemcreator.patches;

import java.awt.Graphics2D;

import org.jgrapht.DirectedGraph;
import org.jgrapht.Graph;

import tt.euclid2i.Line;
import tt.euclid2i.Point;
import tt.vis.problemcreator.main.ExtensibleProblem;

public class GridPatch implements ProblemPatch{

	private Graph<Point, Line> graph;

	/**
	 * The graph is held by reference and must be a DirectedGraph, because apply casts it.
	 */
	public GridPatch(Graph<Point, Line> graph) {
		this.graph = graph;
	}

	@Override
	public void apply(ExtensibleProblem problem) {
		problem.setPlanningGraph((DirectedGraph<Point, Line>) graph);
	}

	@Override
	public void paint(Graphics2D g) {;}

}
