/*
 * Holds one finished agent mission: apply appends it to the problem's agents, and paint draws its
 * start and target in red joined by a line.
 */
package tt.vis.problemcreator.patches;

import java.awt.Color;
import java.awt.Graphics2D;

import tt.euclid2i.Point;
import tt.jointeuclid2ni.probleminstance.AgentMission;
import tt.vis.problemcreator.main.ExtensibleProblem;
import tt.vis.problemcreator.states.DesignerState;

public class AgentPatch implements ProblemPatch {

	private AgentMission agent;

	public AgentPatch(AgentMission agent) {
		this.agent = agent;
	}

	@Override
	public void apply(ExtensibleProblem problem) {
		problem.addAgent(agent);
	}

	@Override
	public void paint(Graphics2D g) {
		// The array is not closed, so it draws one segment from start to target.
		DesignerState.drawCorners(g, new Point[] { agent.getStart(), agent.getTarget() }, false, Color.RED);
	}
}
