/*
 * STAND-IN: a plain Swing replacement for the visualisation library's VisManager, which no
 * registry serves. It holds only what this project calls: one window that paints the registered
 * layers in order over a world-to-screen transform taken from the scene's look-at point and zoom,
 * and hands key and mouse input to the layers.
 */
package cz.agents.alite.vis;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.vecmath.Point2d;

import cz.agents.alite.vis.layer.VisLayer;

public class VisManager {

    /** What the scene looks at when the window opens. */
    public interface SceneParams {
        Point2d getDefaultLookAt();

        double getDefaultZoomFactor();
    }

    private static String title = "";
    private static int width = 800;
    private static int height = 600;
    private static Point2d lookAt = new Point2d(0, 0);
    private static double zoom = 1;
    private static final List<VisLayer> layers = new CopyOnWriteArrayList<VisLayer>();
    private static JPanel panel;

    public static void setInitParam(String title, int width, int height) {
        VisManager.title = title;
        VisManager.width = width;
        VisManager.height = height;
    }

    public static void setSceneParam(SceneParams params) {
        lookAt = params.getDefaultLookAt();
        zoom = params.getDefaultZoomFactor();
    }

    /** Layers are painted in the order they are registered, also after init. */
    public static void registerLayer(VisLayer layer) {
        layers.add(layer);
        if (panel != null) {
            panel.repaint();
        }
    }

    /** Opens the window. */
    public static void init() {
        panel = new JPanel() {
            private static final long serialVersionUID = 1L;

            @Override
            protected void paintComponent(Graphics g) {
                super.paintComponent(g);
                Graphics2D canvas = (Graphics2D) g;
                canvas.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                for (VisLayer layer : layers) {
                    layer.paint(canvas);
                }
            }
        };
        panel.setPreferredSize(new Dimension(width, height));
        panel.setFocusable(true);
        panel.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                for (VisLayer layer : layers) {
                    layer.keyPressed(e);
                }
                panel.repaint();
            }
        });
        panel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                panel.requestFocusInWindow();
                for (VisLayer layer : layers) {
                    layer.mouseClicked(e);
                }
                panel.repaint();
            }
        });
        Runnable open = new Runnable() {
            public void run() {
                JFrame frame = new JFrame(title);
                frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                frame.add(panel);
                frame.pack();
                frame.setVisible(true);
                panel.requestFocusInWindow();
            }
        };
        try {
            if (SwingUtilities.isEventDispatchThread()) {
                open.run();
            } else {
                SwingUtilities.invokeAndWait(open);
            }
        } catch (Exception e) {
            throw new IllegalStateException("The window could not be opened", e);
        }
    }

    public static Point2d getLookAt() {
        return lookAt;
    }

    public static double getZoomFactor() {
        return zoom;
    }

    /** World x to screen x: the look-at point lies in the middle of the window. */
    public static int transX(double x) {
        return (int) Math.round((x - lookAt.x) * zoom + currentWidth() / 2.0);
    }

    public static int transY(double y) {
        return (int) Math.round((y - lookAt.y) * zoom + currentHeight() / 2.0);
    }

    /** Screen x back to world x. */
    public static double invTransX(int x) {
        return (x - currentWidth() / 2.0) / zoom + lookAt.x;
    }

    public static double invTransY(int y) {
        return (y - currentHeight() / 2.0) / zoom + lookAt.y;
    }

    private static int currentWidth() {
        return panel != null && panel.getWidth() > 0 ? panel.getWidth() : width;
    }

    private static int currentHeight() {
        return panel != null && panel.getHeight() > 0 ? panel.getHeight() : height;
    }
}
