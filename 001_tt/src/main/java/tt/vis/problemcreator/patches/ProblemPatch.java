package tt.vis.problemcreator.patches;

import java.awt.Graphics2D;

import tt.vis.problemcreator.main.ExtensibleProblem;

/**
 * One piece of finished work in the designer: it adds itself to the problem and draws itself.
 */
public interface ProblemPatch {

	void apply(ExtensibleProblem problem);

	void paint(Graphics2D g);
}
