/*
 * Opens a window that shows an input problem and lets the user extend it through a current
 * creating state and a list of finished patches. Key and click calls go to the current state,
 * which draws its unfinished work. startCreating and save turn that work into a patch. The input
 * problem itself is never changed: constructAndSaveProblem builds a fresh ExtensibleProblem,
 * applies every patch in order and writes it to the problem file. The two HUD lines report each
 * step.
 */
package tt.vis.problemcreator.main;

import java.awt.Color;
import java.awt.Graphics2D;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;

import javax.vecmath.Point2d;

import cz.agents.alite.vis.VisManager;
import cz.agents.alite.vis.layer.VisLayer;
import cz.agents.alite.vis.layer.common.ColorLayer;
import tt.euclid2i.Point;
import tt.euclid2i.Region;
import tt.euclid2i.region.Polygon;
import tt.euclid2i.region.Rectangle;
import tt.euclid2i.vis.ProjectionTo2d;
import tt.euclid2i.vis.RegionsLayer;
import tt.jointeuclid2ni.probleminstance.EarliestArrivalProblem;
import tt.jointeuclid2ni.probleminstance.ProblemFile;
import tt.vis.GraphLayer;
import tt.vis.LabeledPointLayer;
import tt.vis.LabeledPointLayer.LabeledPoint;
import tt.vis.problemcreator.patches.ProblemPatch;
import tt.vis.problemcreator.states.AgentCreatingState;
import tt.vis.problemcreator.states.DesignerState;
import tt.vis.problemcreator.states.DockCreatingState;
import tt.vis.problemcreator.states.EmptyState;
import tt.vis.problemcreator.states.ObstacleCreatingState;

/**
 * A window that shows the input problem and extends it with obstacles, agents, docks and planning
 * graphs; the finished work is kept as patches and written with the problem to the problem file.
 */
public class ProblemDesigner {

	/**
	 * Starts as, and returns to, the EmptyState singleton; startCreating recognises "nothing in
	 * progress" by identity with it.
	 */
	protected DesignerState currentState = EmptyState.getInstance();
	/**
	 * Patches are kept in the order they were finished and are never removed; clear drops only the
	 * work in progress.
	 */
	protected ArrayList<ProblemPatch> patches = new ArrayList<ProblemPatch>();
	protected HudTextProvider hudTextProvider = new HudTextProvider();

	/**
	 * Only read: the layers draw it, and each constructAndSaveProblem rebuilds from it, so
	 * repeated writes do not apply the patches twice.
	 */
	private EarliestArrivalProblem inputProblem;
	/**
	 * Together with maxAgentSpeed, this is handed to every new AgentCreatingState as the new
	 * agent's radius and speed.
	 */
	private int maxAgentRadius;
	private int maxAgentSpeed;
	/**
	 * Stays null until setProblemFile is called; constructAndSaveProblem writes here.
	 */
	private File problemFile;

	public ProblemDesigner(final EarliestArrivalProblem inputProblem, final Rectangle areaBounds,
			int maxAgentRadius, int maxAgentSpeed) {
		this.inputProblem = inputProblem;
		this.maxAgentRadius = maxAgentRadius;
		this.maxAgentSpeed = maxAgentSpeed;
		hudTextProvider.setAction("Nothing is being created");
		hudTextProvider.setInfo("o-obstacle, a-agent, d-dock, g-graph, Enter-save, Backspace-cancel, s-write the file");

		VisManager.setInitParam("Problem designer", 800, 800);
		VisManager.setSceneParam(new VisManager.SceneParams() {
			// The view is centred on the middle of the area; for corners (0,0) and (1000,1000)
			// that is (500,500).
			public Point2d getDefaultLookAt() {
				return new Point2d((areaBounds.getCorner1().x + areaBounds.getCorner2().x) / 2.0,
						(areaBounds.getCorner1().y + areaBounds.getCorner2().y) / 2.0);
			}

			// The larger side of the area is fitted to 700 pixels of the 800-pixel window; a side
			// of 1000 gives 0.7. The max with 1 keeps a zero-size area from dividing by zero.
			public double getDefaultZoomFactor() {
				int size = Math.max(areaBounds.getCorner2().x - areaBounds.getCorner1().x,
						areaBounds.getCorner2().y - areaBounds.getCorner1().y);
				return 700.0 / Math.max(size, 1);
			}
		});
		VisManager.registerLayer(ColorLayer.create(Color.WHITE));
		// The supplier is called on each paint and draws the input's obstacles plus its boundary,
		// when there is one.
		VisManager.registerLayer(RegionsLayer.create(() -> {
			ArrayList<Region> regions = new ArrayList<Region>(inputProblem.getObstacles());
			if (inputProblem.getEnvironment().getBoundary() != null)
				regions.add(inputProblem.getEnvironment().getBoundary());
			return regions;
		}, Color.BLACK));
		VisManager.registerLayer(GraphLayer.create(() -> inputProblem.getPlanningGraph(), new ProjectionTo2d(),
				Color.LIGHT_GRAY, Color.GRAY, 1, 2));
		// Labels agent i's start "s"+i and its target "t"+i; docks are labelled "dock".
		VisManager.registerLayer(LabeledPointLayer.create(() -> {
			Collection<LabeledPoint<Point>> points = new LinkedList<LabeledPoint<Point>>();
			for (int i = 0; i < inputProblem.nAgents(); i++) {
				points.add(new LabeledPoint<Point>(inputProblem.getStart(i), "s" + i));
				points.add(new LabeledPoint<Point>(inputProblem.getTarget(i), "t" + i));
			}
			for (Point dock : inputProblem.getDocks())
				points.add(new LabeledPoint<Point>(dock, "dock"));
			return points;
		}, new ProjectionTo2d(), Color.BLUE));
		// Paints the finished patches, then the current state's unfinished work, then the two HUD
		// lines at 20 and 40 pixels from the top.
		VisManager.registerLayer(new VisLayer() {
			public void paint(Graphics2D g) {
				for (ProblemPatch patch : patches)
					patch.paint(g);
				currentState.paint(g);
				g.setColor(Color.BLACK);
				g.drawString(hudTextProvider.getAction(), 10, 20);
				g.drawString(hudTextProvider.getInfo(), 10, 40);
			}
		});
		// Called only after every layer has been registered.
		VisManager.init();
	}

	/** The area is the boundary's bounding box; radius and speed are the largest of the agents'. */
	public ProblemDesigner(EarliestArrivalProblem inputProblem) {
		// With radiuses {50,30} and speeds {1.5}, new agents get radius 50 and speed 2 (ceil of
		// 1.5).
		this(inputProblem, ((Polygon) inputProblem.getEnvironment().getBoundary()).getBoundingBox(),
				largest(inputProblem.getBodyRadiuses(), 50), (int) Math.ceil(largestSpeed(inputProblem)));
	}

	/** The largest value, or the default when there is none above 0. */
	public static int largest(int[] values, int otherwise) {
		// Starting from 0 means negative values and an empty array both fall back: {0,0} or {}
		// give otherwise, and {50,30} gives 50.
		int maximum = 0;
		for (int value : values)
			maximum = Math.max(maximum, value);
		return maximum == 0 ? otherwise : maximum;
	}

	/**
	 * Returns 1 when no speed is above zero, so new agents never get speed 0 from this path.
	 */
	private static float largestSpeed(EarliestArrivalProblem problem) {
		float maximum = 0;
		for (float speed : problem.getMaxSpeeds())
			maximum = Math.max(maximum, speed);
		return maximum == 0 ? 1 : maximum;
	}

	/** Where constructAndSaveProblem writes. */
	public void setProblemFile(File problemFile) {
		this.problemFile = problemFile;
	}

	public void createNewObject() {
		startCreating(new ObstacleCreatingState(), "Creating new obstacle", "Click the corners.");
	}

	public void createNewAgent() {
		startCreating(new AgentCreatingState(maxAgentRadius, maxAgentSpeed), "Creating new agent",
				"Click the start, then the target.");
	}

	public void createNewDock() {
		startCreating(new DockCreatingState(), "Creating new dock", "Click where it stands.");
	}

	/** Starts a state as PRProblemDesigner.createNewGrid does, with the same three cases. */
	private void startCreating(DesignerState state, String action, String info) {
		// There are three cases. With nothing in progress, the new state simply starts. If the
		// current work is finished, its patch is kept and the new state replaces it. Unfinished
		// work, such as an obstacle with two corners, blocks the switch and only the hint changes.
		if (currentState == EmptyState.getInstance()) {
			currentState = state;
			hudTextProvider.setAction(action);
			hudTextProvider.setInfo(info);
		} else if (currentState.hasChanged()) {
			patches.add(currentState.getPatch());
			currentState = state;
			hudTextProvider.setAction(action);
			hudTextProvider.setInfo("Previous work was saved successfully.");
		} else {
			hudTextProvider.setInfo("Finish this first, or cancel the creation by backspace.");
		}
	}

	/**
	 * The state always returns to empty, so unfinished work is dropped: an agent with only a start
	 * gives "Nothing to save."
	 */
	public void save() {
		if (currentState.hasChanged()) {
			patches.add(currentState.getPatch());
			hudTextProvider.setInfo("Saved.");
		} else {
			hudTextProvider.setInfo("Nothing to save.");
		}
		currentState = EmptyState.getInstance();
		hudTextProvider.setAction("Nothing is being created");
	}

	public void clear() {
		currentState = EmptyState.getInstance();
		hudTextProvider.setAction("Nothing is being created");
		hudTextProvider.setInfo("Cancelled.");
	}

	/** Keeps the current work, applies every patch to the input problem in order and writes it. */
	public void constructAndSaveProblem() {
		// Saving first means work in progress that is finished is included in the file.
		save();
		ExtensibleProblem problem = new ExtensibleProblem(inputProblem);
		for (ProblemPatch patch : patches)
			patch.apply(problem);
		try {
			// Only an IOException is shown in the HUD; any other exception leaves this method.
			ProblemFile.write(problem, problemFile);
			hudTextProvider.setInfo("The problem was written to " + problemFile.getAbsolutePath());
		} catch (IOException e) {
			hudTextProvider.setInfo("The problem could not be written: " + e.getMessage());
		}
	}

	/**
	 * Delegated to the current state; EmptyState ignores both keys and clicks.
	 */
	public void keyTyped(int key) {
		currentState.keyTyped(key);
	}

	public void mouseClicked(Point position, int button) {
		currentState.mouseClicked(position, button);
	}
}
