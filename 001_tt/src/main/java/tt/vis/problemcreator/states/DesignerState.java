package tt.vis.problemcreator.states;

import java.awt.Color;
import java.awt.Graphics2D;

import cz.agents.alite.vis.VisManager;
import tt.euclid2i.Point;
import tt.vis.problemcreator.patches.ProblemPatch;

/**
 * What the designer is doing now: it takes the keys and clicks and draws its unfinished work, and
 * once that has changed it gives the work as a patch. By default it does nothing.
 */
public abstract class DesignerState {

	public boolean hasChanged() {
		return false;
	}

	public ProblemPatch getPatch() {
		return null;
	}

	public void keyTyped(int key) {
	}

	public void mouseClicked(Point position, int button) {
	}

	public void paint(Graphics2D g) {
	}

	/** Draws the points as dots joined in order, the last to the first when closed. */
	public static void drawCorners(Graphics2D g, Point[] points, boolean closed, Color color) {
		g.setColor(color);
		for (int i = 0; i < points.length; i++) {
			int x = VisManager.transX(points[i].x);
			int y = VisManager.transY(points[i].y);
			g.fillOval(x - 3, y - 3, 6, 6);
			if (i + 1 < points.length || (closed && points.length > 2)) {
				Point next = points[(i + 1) % points.length];
				g.drawLine(x, y, VisManager.transX(next.x), VisManager.transY(next.y));
			}
		}
	}
}
