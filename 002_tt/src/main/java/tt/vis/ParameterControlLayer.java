package tt.vis;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.KeyEvent;

import cz.agents.alite.vis.layer.VisLayer;
import tt.euclidtime3i.vis.TimeParameter;

/**
 * Steps the time with the keys: the right arrow forward, the left arrow back. Draws the current
 * time in the top left corner.
 */
public class ParameterControlLayer {

    public static VisLayer create(final TimeParameter time) {
        return new VisLayer() {
            public void paint(Graphics2D canvas) {
                canvas.setColor(Color.BLACK);
                canvas.drawString("time: " + time.getTime() + "  (left/right arrows)", 5, 15);
            }

            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_RIGHT)
                    time.stepForward();
                else if (e.getKeyCode() == KeyEvent.VK_LEFT)
                    time.stepBackward();
            }
        };
    }
}
