package tt.euclid2i.vis;

import javax.vecmath.Point2d;

import tt.euclid2i.Point;

/**
 * Projects integer points into the world plane that the layers draw.
 */
public class ProjectionTo2d {

    public Point2d project(Point point) {
        return new Point2d(point.x, point.y);
    }
}
