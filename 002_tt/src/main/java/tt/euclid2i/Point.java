/*
 * Holds a point in the plane with integer coordinates and value equality, used as the graph vertex
 * throughout.
 */
package tt.euclid2i;

/**
 * A point with integer coordinates; equal points have equal coordinates.
 */
public class Point {

    /**
     * The fields are public and mutable; changing them on a point already held in a map or graph
     * changes its hash, so clone is the way to get an independent copy.
     */
    public int x;
    public int y;

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public Point clone() {
        return new Point(x, y);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Point))
            return false;
        Point other = (Point) obj;
        return x == other.x && y == other.y;
    }

    @Override
    public int hashCode() {
        // Different points may share a hash, such as (1,0) and (0,31), which both give 31; equals
        // still tells them apart.
        return 31 * x + y;
    }

    @Override
    public String toString() {
        return "[" + x + "," + y + "]";
    }
}
