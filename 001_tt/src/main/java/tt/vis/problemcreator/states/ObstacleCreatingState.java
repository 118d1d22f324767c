package tt.vis.problemcreator.states;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;

import tt.euclid2i.Point;
import tt.euclid2i.region.Polygon;
import tt.vis.problemcreator.patches.ObstaclePatch;
import tt.vis.problemcreator.patches.ProblemPatch;

/**
 * Each click adds a corner of a new obstacle; three corners make it.
 */
public class ObstacleCreatingState extends DesignerState {

	private ArrayList<Point> corners = new ArrayList<Point>();

	@Override
	public boolean hasChanged() {
		return corners.size() > 2;
	}

	/** The obstacle is filled inside, whichever way its corners were clicked. */
	@Override
	public ProblemPatch getPatch() {
		Polygon obstacle = new Polygon(corners.toArray(new Point[corners.size()]));
		return new ObstaclePatch(obstacle.isFilledInside() ? obstacle : obstacle.flip());
	}

	@Override
	public void mouseClicked(Point position, int button) {
		corners.add(position);
	}

	@Override
	public void paint(Graphics2D g) {
		drawCorners(g, corners.toArray(new Point[corners.size()]), true, Color.DARK_GRAY);
	}
}
