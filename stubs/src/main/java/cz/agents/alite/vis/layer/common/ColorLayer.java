/*
 * STAND-IN: the visualisation library's background layer (see VisManager): fills the window with
 * one colour.
 */
package cz.agents.alite.vis.layer.common;

import java.awt.Color;
import java.awt.Graphics2D;

import cz.agents.alite.vis.layer.VisLayer;

public class ColorLayer {

    public static VisLayer create(final Color color) {
        return new VisLayer() {
            public void paint(Graphics2D canvas) {
                canvas.setColor(color);
                canvas.fill(canvas.getClipBounds());
            }
        };
    }
}
