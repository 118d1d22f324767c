package tt.vis.problemcreator.hid;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import cz.agents.alite.vis.VisManager;
import cz.agents.alite.vis.layer.VisLayer;
import tt.euclid2i.Point;

/**
 * Turns the window's keys and clicks into PRHIDListener calls: o object, a agent, d dock, g grid,
 * Enter save, Backspace clear, s construct and save the problem, any other key keyTyped; a click
 * mouseClicked with the clicked point in world coordinates.
 */
public class HIDLayer {

	public static VisLayer create(final PRHIDListener listener) {
		return new VisLayer() {
			public void paint(java.awt.Graphics2D canvas) {
			}

			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER)
					listener.save();
				else if (e.getKeyCode() == KeyEvent.VK_BACK_SPACE)
					listener.clear();
				else if (e.getKeyChar() == 'o')
					listener.createNewObject();
				else if (e.getKeyChar() == 'a')
					listener.createNewAgent();
				else if (e.getKeyChar() == 'd')
					listener.createNewDock();
				else if (e.getKeyChar() == 'g')
					listener.createNewGrid();
				else if (e.getKeyChar() == 's')
					listener.constructAndSaveProblem();
				else
					listener.keyTyped(e.getKeyChar());
			}

			@Override
			public void mouseClicked(MouseEvent e) {
				listener.mouseClicked(new Point((int) Math.round(VisManager.invTransX(e.getX())),
						(int) Math.round(VisManager.invTransY(e.getY()))), e.getButton());
			}
		};
	}
}
