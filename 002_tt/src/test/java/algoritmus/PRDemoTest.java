package algoritmus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

import cz.agents.alite.vis.VisManager;

/**
 * The demo window, read as a user reads it: the red agent labels at the last time step.
 */
public class PRDemoTest {

    private Component panel;

    @Test
    public void theDemoEndsWithAgentsOneAndTwoTradedAndAgentZeroBackOnItsGoal() throws Exception {
        PR.main(new String[0]);
        for (Frame frame : Frame.getFrames()) {
            if (frame.getTitle().equals("Push and Rotate"))
                panel = ((JFrame) frame).getContentPane().getComponent(0);
        }
        BufferedImage start = shot();
        int steps = 0;
        // Past the last step no agent is drawn, so the time goes on until the red dots are gone.
        while (isRed(shot(), 2, 1)) {
            press(KeyEvent.VK_RIGHT);
            steps++;
        }
        press(KeyEvent.VK_LEFT);
        BufferedImage end = shot();
        assertTrue("the solution takes time steps", steps > 1);
        for (int[] vertex : new int[][] { { 2, 1 }, { 2, 0 }, { 3, 1 } }) {
            assertTrue(isRed(end, vertex[0], vertex[1]));
        }
        assertTrue(!isRed(end, 0, 1) && !isRed(end, 1, 1));
        // Labels: agent 0 on (2,1) again, agent 1 where agent 2 started and agent 2 where 1 did.
        assertTrue(labelDiff(start, 2, 0, start, 3, 1) > 10);
        assertEquals(0, labelDiff(end, 2, 1, start, 2, 1), 3);
        assertEquals(0, labelDiff(end, 3, 1, start, 2, 0), 3);
        assertEquals(0, labelDiff(end, 2, 0, start, 3, 1), 3);
    }

    private void press(int key) throws Exception {
        SwingUtilities.invokeAndWait(() -> panel.dispatchEvent(
                new KeyEvent(panel, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, key, KeyEvent.CHAR_UNDEFINED)));
    }

    private BufferedImage shot() throws Exception {
        BufferedImage image = new BufferedImage(panel.getWidth(), panel.getHeight(), BufferedImage.TYPE_INT_RGB);
        SwingUtilities.invokeAndWait(() -> {
            Graphics2D g = image.createGraphics();
            panel.paint(g);
            g.dispose();
        });
        return image;
    }

    private static boolean red(BufferedImage image, int x, int y) {
        int rgb = image.getRGB(x, y);
        return (rgb >> 16 & 0xff) > 150 && (rgb >> 8 & 0xff) < 80 && (rgb & 0xff) < 80;
    }

    private static boolean isRed(BufferedImage image, int x, int y) {
        return red(image, VisManager.transX(x), VisManager.transY(y));
    }

    /** Counts the red pixels that differ between the labels beside two vertices. */
    private static int labelDiff(BufferedImage a, int ax, int ay, BufferedImage b, int bx, int by) {
        int diff = 0;
        for (int dx = 9; dx < 30; dx++) {
            for (int dy = -18; dy < -1; dy++) {
                if (red(a, VisManager.transX(ax) + dx, VisManager.transY(ay) + dy) != red(b,
                        VisManager.transX(bx) + dx, VisManager.transY(by) + dy))
                    diff++;
            }
        }
        return diff;
    }
}
