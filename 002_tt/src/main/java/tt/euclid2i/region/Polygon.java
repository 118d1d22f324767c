package tt.euclid2i.region;

import java.awt.geom.Area;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import tt.euclid2i.Point;
import tt.euclid2i.Region;

/**
 * A simple polygon given by its corners. Its orientation tells which side is filled: with a
 * positive signed area (x1*y2 - x2*y1 summed over the edges) the inside is filled, otherwise the
 * outside. isInside and intersectsLine speak of the outline itself, whichever side is filled.
 */
public class Polygon implements Region {

    private final Point[] points;

    public Polygon(Point[] points) {
        this.points = points;
    }

    public Point[] getPoints() {
        return points;
    }

    public boolean isFilledInside() {
        long area = 0;
        for (int i = 0; i < points.length; i++) {
            Point a = points[i];
            Point b = points[(i + 1) % points.length];
            area += (long) a.x * b.y - (long) b.x * a.y;
        }
        return area > 0;
    }

    /** The same outline in the opposite order, so the other side is filled. */
    public Polygon flip() {
        Point[] flipped = new Point[points.length];
        for (int i = 0; i < points.length; i++) {
            flipped[i] = points[points.length - 1 - i];
        }
        return new Polygon(flipped);
    }

    public Rectangle getBoundingBox() {
        int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE;
        for (Point p : points) {
            minX = Math.min(minX, p.x);
            minY = Math.min(minY, p.y);
            maxX = Math.max(maxX, p.x);
            maxY = Math.max(maxY, p.y);
        }
        return new Rectangle(new Point(minX, minY), new Point(maxX, maxY));
    }

    @Override
    public boolean isInside(Point p) {
        return toPath().contains(p.x, p.y);
    }

    @Override
    public boolean intersectsLine(Point p1, Point p2) {
        for (int i = 0; i < points.length; i++) {
            Point a = points[i];
            Point b = points[(i + 1) % points.length];
            if (Line2D.linesIntersect(a.x, a.y, b.x, b.y, p1.x, p1.y, p2.x, p2.y))
                return true;
        }
        return false;
    }

    /**
     * The filled region grown by amount, or shrunk when amount is negative, as polygons oriented
     * like this one (a shrunk region may fall apart into several). Corners are rounded with circles
     * of 4*n sides drawn around the true circle, so the clearance is at least amount.
     */
    public List<Polygon> inflate(int amount, int n) {
        Area area = new Area(toPath());
        int d = Math.abs(amount);
        if (d > 0) {
            Area border = new Area();
            int sides = 4 * n;
            double radius = d / Math.cos(Math.PI / sides);
            for (int i = 0; i < points.length; i++) {
                Point a = points[i];
                Point b = points[(i + 1) % points.length];
                double length = Math.hypot(b.x - a.x, b.y - a.y);
                if (length > 0) {
                    double nx = -(b.y - a.y) / length * d;
                    double ny = (b.x - a.x) / length * d;
                    Path2D.Double band = new Path2D.Double();
                    band.moveTo(a.x + nx, a.y + ny);
                    band.lineTo(b.x + nx, b.y + ny);
                    band.lineTo(b.x - nx, b.y - ny);
                    band.lineTo(a.x - nx, a.y - ny);
                    band.closePath();
                    border.add(new Area(band));
                }
                Path2D.Double circle = new Path2D.Double();
                for (int k = 0; k < sides; k++) {
                    double angle = 2 * Math.PI * k / sides;
                    double x = a.x + radius * Math.cos(angle);
                    double y = a.y + radius * Math.sin(angle);
                    if (k == 0)
                        circle.moveTo(x, y);
                    else
                        circle.lineTo(x, y);
                }
                circle.closePath();
                border.add(new Area(circle));
            }
            // Growing the filled side grows the outline of a polygon filled inside and shrinks
            // that of one filled outside.
            if ((amount > 0) == isFilledInside())
                area.add(border);
            else
                area.subtract(border);
        }
        LinkedList<Polygon> result = new LinkedList<Polygon>();
        ArrayList<Point> corners = new ArrayList<Point>();
        double[] coords = new double[6];
        for (PathIterator it = area.getPathIterator(null); !it.isDone(); it.next()) {
            int type = it.currentSegment(coords);
            if (type == PathIterator.SEG_CLOSE) {
                if (corners.size() > 1 && corners.get(0).equals(corners.get(corners.size() - 1)))
                    corners.remove(corners.size() - 1);
                if (corners.size() > 2) {
                    Polygon polygon = new Polygon(corners.toArray(new Point[corners.size()]));
                    result.add(polygon.isFilledInside() == isFilledInside() ? polygon : polygon.flip());
                }
                corners.clear();
                continue;
            }
            if (type == PathIterator.SEG_MOVETO)
                corners.clear();
            Point p = new Point((int) Math.round(coords[0]), (int) Math.round(coords[1]));
            if (corners.isEmpty() || !corners.get(corners.size() - 1).equals(p))
                corners.add(p);
        }
        return result;
    }

    private Path2D.Double toPath() {
        Path2D.Double path = new Path2D.Double();
        for (int i = 0; i < points.length; i++) {
            if (i == 0)
                path.moveTo(points[i].x, points[i].y);
            else
                path.lineTo(points[i].x, points[i].y);
        }
        path.closePath();
        return path;
    }
}
