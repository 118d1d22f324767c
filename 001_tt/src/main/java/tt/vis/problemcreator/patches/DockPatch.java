/*
 * Holds one dock point: apply appends it to the problem's docks, and paint draws it as a magenta
 * dot.
 */
package tt.vis.problemcreator.patches;

import java.awt.Color;
import java.awt.Graphics2D;

import tt.euclid2i.Point;
import tt.vis.problemcreator.main.ExtensibleProblem;
import tt.vis.problemcreator.states.DesignerState;

public class DockPatch implements ProblemPatch {

	private Point dock;

	public DockPatch(Point dock) {
		this.dock = dock;
	}

	@Override
	public void apply(ExtensibleProblem problem) {
		problem.addDock(dock);
	}

	@Override
	public void paint(Graphics2D g) {
		DesignerState.drawCorners(g, new Point[] { dock }, false, Color.MAGENTA);
	}
}
