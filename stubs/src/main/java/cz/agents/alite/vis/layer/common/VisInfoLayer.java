/*
 * STAND-IN: the visualisation library's scene information layer (see VisManager): one line with
 * the look-at point and the zoom, at the bottom of the window.
 */
package cz.agents.alite.vis.layer.common;

import java.awt.Color;
import java.awt.Graphics2D;

import cz.agents.alite.vis.VisManager;
import cz.agents.alite.vis.layer.VisLayer;

public class VisInfoLayer {

    public static VisLayer create() {
        return new VisLayer() {
            public void paint(Graphics2D canvas) {
                canvas.setColor(Color.DARK_GRAY);
                canvas.drawString(String.format("look at: (%.1f, %.1f)  zoom: %.1f", VisManager.getLookAt().x,
                        VisManager.getLookAt().y, VisManager.getZoomFactor()), 5,
                        canvas.getClipBounds().height - 5);
            }
        };
    }
}
