/*
 * Collects a new agent from clicks: the first click sets the start, and later clicks set the
 * target. Once a target exists, the work counts as finished, and getPatch wraps both points with
 * the designer's radius and speed in an AgentPatch.
 */
package tt.vis.problemcreator.states;

import java.awt.Color;
import java.awt.Graphics2D;

import tt.euclid2i.Point;
import tt.jointeuclid2ni.probleminstance.SimpleEarliestArrivalProblem.Mission;
import tt.vis.problemcreator.patches.AgentPatch;
import tt.vis.problemcreator.patches.ProblemPatch;

/**
 * The first click places a new agent's start, the next one its target.
 */
public class AgentCreatingState extends DesignerState {

	private int radius;
	private int speed;
	private Point start;
	private Point target;

	public AgentCreatingState(int radius, int speed) {
		this.radius = radius;
		this.speed = speed;
	}

	@Override
	public boolean hasChanged() {
		// Finished only once both points exist, so startCreating refuses to switch after a single
		// click.
		return target != null;
	}

	@Override
	public ProblemPatch getPatch() {
		return new AgentPatch(new Mission(start, target, radius, speed));
	}

	@Override
	public void mouseClicked(Point position, int button) {
		// A third or later click moves the target; the start cannot be changed after it is placed.
		if (start == null)
			start = position;
		else
			target = position;
	}

	@Override
	public void paint(Graphics2D g) {
		// Draws the start alone, or the start and target joined, in orange while the agent is
		// unsaved.
		if (start != null)
			drawCorners(g, target == null ? new Point[] { start } : new Point[] { start, target }, false, Color.ORANGE);
	}
}
