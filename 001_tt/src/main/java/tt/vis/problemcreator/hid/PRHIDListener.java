/*
 * Callbacks for designer commands (saving, clearing, creating objects, agents, docks and grids)
 * plus raw key and click input.
 */
package tt.vis.problemcreator.hid;

import tt.euclid2i.Point;

/**
 * Listens to user input.
 */
public interface PRHIDListener {
	void constructAndSaveProblem();

	void save();

	void clear();

	void createNewObject();

	void createNewAgent();
	
	void createNewDock();
	
	void createNewGrid();

	void keyTyped(int key);

	void mouseClicked(Point position, int button);
}
