/*
 * Builds a working copy of an earliest-arrival problem that the designer's patches extend.
 * Obstacles and docks are copied into new lists, and each agent is re-added as a mission, so the
 * add methods change only this copy. The planning graph is shared with the input until
 * setPlanningGraph replaces it.
 */
package tt.vis.problemcreator.main;

import java.util.ArrayList;

import org.jgrapht.DirectedGraph;

import tt.euclid2i.Line;
import tt.euclid2i.Point;
import tt.euclid2i.Region;
import tt.euclid2i.region.Polygon;
import tt.jointeuclid2ni.probleminstance.AgentMission;
import tt.jointeuclid2ni.probleminstance.EarliestArrivalProblem;
import tt.jointeuclid2ni.probleminstance.SimpleEarliestArrivalProblem;

/**
 * A copy of the input problem that the designer's patches extend.
 */
public class ExtensibleProblem extends SimpleEarliestArrivalProblem {

	public ExtensibleProblem(EarliestArrivalProblem problem) {
		// The boundary must be a Polygon, or the cast throws; the agent list starts empty and is
		// filled by the loop below.
		super((Polygon) problem.getEnvironment().getBoundary(), new ArrayList<Region>(problem.getObstacles()),
				new ArrayList<AgentMission>(), new ArrayList<Point>(problem.getDocks()), problem.getPlanningGraph());
		// Agent i keeps index i, so agents added later by patches follow the input's agents in the
		// order the patches run.
		for (int i = 0; i < problem.nAgents(); i++) {
			addAgent(new Mission(problem.getStart(i), problem.getTarget(i), problem.getBodyRadiuses()[i],
					problem.getMaxSpeeds()[i]));
		}
	}

	/**
	 * Replaces the inherited planning graph rather than merging into it.
	 */
	public void setPlanningGraph(DirectedGraph<Point, Line> planningGraph) {
		this.planningGraph = planningGraph;
	}

	public void addObstacle(Region obstacle) {
		obstacles.add(obstacle);
	}

	public void addAgent(AgentMission agent) {
		agents.add(agent);
	}

	public void addDock(Point dock) {
		docks.add(dock);
	}
}
