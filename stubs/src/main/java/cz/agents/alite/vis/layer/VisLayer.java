/*
 * STAND-IN: the layer type of the visualisation library's stand-in (see VisManager). A layer
 * paints itself and may react to the keys and clicks that the window hands on.
 */
package cz.agents.alite.vis.layer;

import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

public interface VisLayer {

    void paint(Graphics2D canvas);

    default void keyPressed(KeyEvent e) {
    }

    default void mouseClicked(MouseEvent e) {
    }
}
