package tt.vis.problemcreator.main;

import tt.euclid2i.region.Rectangle;
import tt.jointeuclid2ni.probleminstance.EarliestArrivalProblem;
import tt.vis.problemcreator.hid.PRHIDListener;
import tt.vis.problemcreator.states.EmptyState;
import tt.vis.problemcreator.states.GridCreatingState;

public class PRProblemDesigner extends ProblemDesigner implements PRHIDListener{

	/**
	 * Kept here because every new GridCreatingState is built from it.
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
	
	
	@Override
	public void createNewGrid() {
		// The state is compared by identity with the EmptyState singleton.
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
