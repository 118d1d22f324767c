/*
 * Holds one finished polygon: apply adds it to the problem's obstacles, and paint draws its
 * corners in black as a closed outline.
 */
package tt.vis.problemcreator.patches;

import java.awt.Color;
import java.awt.Graphics2D;

import tt.euclid2i.region.Polygon;
import tt.vis.problemcreator.main.ExtensibleProblem;
import tt.vis.problemcreator.states.DesignerState;

public class ObstaclePatch implements ProblemPatch {

	private Polygon obstacle;

	public ObstaclePatch(Polygon obstacle) {
		this.obstacle = obstacle;
	}

	@Override
	public void apply(ExtensibleProblem problem) {
		problem.addObstacle(obstacle);
	}

	@Override
	public void paint(Graphics2D g) {
		DesignerState.drawCorners(g, obstacle.getPoints(), true, Color.BLACK);
	}
}
