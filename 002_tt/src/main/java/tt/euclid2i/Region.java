package tt.euclid2i;

/**
 * A part of the plane, such as an obstacle.
 */
public interface Region {

    boolean isInside(Point p);

    /** True when the segment from p1 to p2 touches or crosses the region's border. */
    boolean intersectsLine(Point p1, Point p2);
}
