/*
 * Problem designer that adds a grid-creation command to the ProblemDesigner base. main loads an
 * existing problem file, or else starts an empty 1000 by 1000 square with maximum agent radius 50
 * and speed 1. It then binds the file and registers an input layer that forwards user actions to
 * this object. createNewGrid moves the designer into a GridCreatingState built from the stored
 * problem.
 */
package tt.vis.problemcreator.main;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import cz.agents.alite.vis.VisManager;
import tt.euclid2i.Point;
import tt.euclid2i.Region;
import tt.euclid2i.region.Polygon;
import tt.euclid2i.region.Rectangle;
import tt.jointeuclid2ni.probleminstance.AgentMission;
import tt.jointeuclid2ni.probleminstance.EarliestArrivalProblem;
import tt.jointeuclid2ni.probleminstance.ProblemFile;
import tt.jointeuclid2ni.probleminstance.SimpleEarliestArrivalProblem;
import tt.vis.problemcreator.hid.HIDLayer;
import tt.vis.problemcreator.hid.PRHIDListener;
import tt.vis.problemcreator.states.EmptyState;
import tt.vis.problemcreator.states.GridCreatingState;

public class PRProblemDesigner extends ProblemDesigner implements PRHIDListener{

	/**
	 * Kept here because each new GridCreatingState is built from it.
	 */
	private EarliestArrivalProblem problem;
	
	public PRProblemDesigner(EarliestArrivalProblem inputProblem,
			Rectangle areaBounds, int maxAgentRadius, int maxAgentSpeed) {
		super(inputProblem, areaBounds, maxAgentRadius, maxAgentSpeed);
		this.problem = inputProblem;
		
	}

	public PRProblemDesigner(EarliestArrivalProblem inputProblem) {
		super(inputProblem);
		this.problem = inputProblem;
	}

	/**
	 * PRProblemDesigner FILE: designs FILE when it exists, else an empty problem in a 1000 x 1000
	 * area; the window's keys and clicks call the PRHIDListener methods, and s writes FILE.
	 */
	public static void main(String[] args) throws FileNotFoundException {
		// Any argument count other than one ends the program with status 1.
		if (args.length != 1) {
			System.out.println("usage: PRProblemDesigner FILE");
			System.exit(1);
		}
		File file = new File(args[0]);
		PRProblemDesigner designer;
		if (file.exists()) {
			designer = new PRProblemDesigner(ProblemFile.read(file));
		} else {
			Polygon area = new Polygon(new Point[] { new Point(0, 0), new Point(1000, 0), new Point(1000, 1000),
					new Point(0, 1000) });
			designer = new PRProblemDesigner(new SimpleEarliestArrivalProblem(area, new ArrayList<Region>(),
					new ArrayList<AgentMission>(), new ArrayList<Point>(), ProblemFile.emptyGraph()),
					area.getBoundingBox(), 50, 1);
		}
		// Set in both branches, so a new problem is later written to a path that did not exist
		// yet.
		designer.setProblemFile(file);
		VisManager.registerLayer(HIDLayer.create(designer));
	}
	
	
	@Override
	public void createNewGrid() {
		// A grid starts only from the empty state or from a state with changes; an unchanged state
		// in progress is left as it is, so the user must finish or cancel it first.
		if (this.currentState == EmptyState.getInstance()) {
			
			// Start creating a new grid from the empty state.
			this.currentState = new GridCreatingState(problem);
			hudTextProvider.setAction("Creating new graph");
			hudTextProvider
					.setInfo("h-hexagon, t-triangle, c-square(default), f-8grid, r-16grid");
		} else if (this.currentState.hasChanged()) {
			
			// Store the previous patch and start creating a new grid.
			this.patches.add(currentState.getPatch());
			this.currentState = new GridCreatingState(problem);
			hudTextProvider.setAction("Creating new graph");
			hudTextProvider.setInfo("Previous work was saved successfully.");
		} else {
			hudTextProvider
					.setInfo("Finish this first, or cancel the creation by backspace.");
		}
	}
	
	


}
