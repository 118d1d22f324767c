/*
 * Checks Polygon on a 10 by 10 square and an L-shaped outline: point containment, segment
 * intersection, flipping which side is filled, and inflate, which moves the outline out or in by a
 * signed distance and returns one polygon per resulting piece.
 */
package tt.euclid2i.region;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

import tt.euclid2i.Point;

public class PolygonTest {

    /**
     * Reads the ints as x,y pairs; an odd trailing value is dropped by the integer division.
     */
    static Polygon polygon(int... xy) {
        Point[] points = new Point[xy.length / 2];
        for (int i = 0; i < points.length; i++)
            points[i] = new Point(xy[2 * i], xy[2 * i + 1]);
        return new Polygon(points);
    }

    private final Polygon square = polygon(0, 0, 10, 0, 10, 10, 0, 10);
    /** An L: the square without its top right quarter. */
    private final Polygon ell = polygon(0, 0, 10, 0, 10, 5, 5, 5, 5, 10, 0, 10);

    @Test
    public void insideFollowsTheOutlineWhicheverSideIsFilled() {
        assertTrue(ell.isInside(new Point(2, 8)));
        assertFalse(ell.isInside(new Point(8, 8)));
        assertFalse(ell.isInside(new Point(15, 5)));
        assertTrue(square.isFilledInside());
        assertFalse(square.flip().isFilledInside());
        // After flip, isInside still answers for the area within the outline, while isFilledInside
        // reports the flipped side.
        assertTrue(square.flip().isInside(new Point(5, 5)));
    }

    @Test
    public void aSegmentIntersectsWhenItTouchesOrCrossesAnEdge() {
        assertTrue(square.intersectsLine(new Point(5, 5), new Point(15, 5)));
        // A segment that only touches the edge at (10,5) counts, while one wholly inside, from
        // (2,2) to (8,8), does not.
        assertTrue(square.intersectsLine(new Point(10, 5), new Point(15, 5)));
        assertFalse(square.intersectsLine(new Point(2, 2), new Point(8, 8)));
        assertFalse(square.intersectsLine(new Point(12, 0), new Point(12, 10)));
        // Both ends inside the L, the segment through its missing corner.
        assertTrue(ell.intersectsLine(new Point(8, 2), new Point(2, 8)));
    }

    @Test
    public void growingKeepsTheClearanceAndRoundsTheCorners() {
        List<Polygon> grown = square.inflate(2, 5);
        assertEquals(1, grown.size());
        Polygon p = grown.get(0);
        assertTrue(p.isFilledInside());
        assertTrue(p.isInside(new Point(11, 5)));
        // Corners are rounded by the clearance 2: (-1,-1) lies about 1.41 from the corner (0,0)
        // and is inside, (-2,-2) about 2.83 away and is outside, yet the bounding box still
        // reaches 2 past each side.
        assertTrue(p.isInside(new Point(-1, -1)));
        assertFalse(p.isInside(new Point(13, 5)));
        assertFalse(p.isInside(new Point(-2, -2)));
        assertEquals(new Point(-2, -2), p.getBoundingBox().getCorner1());
        assertEquals(new Point(12, 12), p.getBoundingBox().getCorner2());
    }

    @Test
    public void shrinkingCanSplitTheRegion() {
        Polygon shrunk = square.inflate(-2, 5).get(0);
        assertTrue(shrunk.isInside(new Point(5, 5)));
        // (1,5) is only 1 from the left edge, so shrinking by 2 drops it.
        assertFalse(shrunk.isInside(new Point(1, 5)));
        // Two rooms joined by a corridor 2 wide: shrunk by 2 the corridor is gone.
        Polygon rooms = polygon(0, 0, 10, 0, 10, 4, 20, 4, 20, 0, 30, 0, 30, 10, 20, 10, 20, 6, 10, 6, 10, 10, 0, 10);
        // The corridor spans y=4 to y=6; taking 2 from each side leaves nothing of it, so the two
        // rooms come back as separate polygons.
        assertEquals(2, rooms.inflate(-2, 5).size());
    }

    @Test
    public void theFilledSideGrowsForAPolygonFilledOutside() {
        List<Polygon> grown = square.flip().inflate(2, 5);
        assertEquals(1, grown.size());
        assertFalse(grown.get(0).isFilledInside());
        // For a square filled outside, growing the filled side pulls the outline inward, so (1,5)
        // falls outside it while the centre stays in.
        assertFalse(grown.get(0).isInside(new Point(1, 5)));
        assertTrue(grown.get(0).isInside(new Point(5, 5)));
    }
}
