/*
 * Collects one dock from clicks: any click sets it, the work counts as finished once it exists,
 * and getPatch wraps it in a DockPatch.
 */
package tt.vis.problemcreator.states;

import java.awt.Color;
import java.awt.Graphics2D;

import tt.euclid2i.Point;
import tt.vis.problemcreator.patches.DockPatch;
import tt.vis.problemcreator.patches.ProblemPatch;

/**
 * A click places a new dock.
 */
public class DockCreatingState extends DesignerState {

	private Point dock;

	@Override
	public boolean hasChanged() {
		return dock != null;
	}

	@Override
	public ProblemPatch getPatch() {
		return new DockPatch(dock);
	}

	@Override
	public void mouseClicked(Point position, int button) {
		// Each further click moves the dock, so only the last clicked point is kept.
		dock = position;
	}

	@Override
	public void paint(Graphics2D g) {
		if (dock != null)
			drawCorners(g, new Point[] { dock }, false, Color.ORANGE);
	}
}
