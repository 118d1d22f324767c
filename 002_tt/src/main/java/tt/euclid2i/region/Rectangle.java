package tt.euclid2i.region;

import tt.euclid2i.Point;

/**
 * An axis-aligned rectangle from corner1 (the smaller coordinates) to corner2; both edges belong
 * to it.
 */
public class Rectangle {

    private final Point corner1;
    private final Point corner2;

    public Rectangle(Point corner1, Point corner2) {
        this.corner1 = corner1;
        this.corner2 = corner2;
    }

    public Point getCorner1() {
        return corner1;
    }

    public Point getCorner2() {
        return corner2;
    }

    public boolean isInside(Point p) {
        return p.x >= corner1.x && p.x <= corner2.x && p.y >= corner1.y && p.y <= corner2.y;
    }
}
