package tt.euclid2i.trajectory;

import javax.vecmath.Point2d;

import tt.euclid2i.EvaluatedTrajectory;
import tt.euclid2i.Point;

/**
 * A trajectory given by its positions, one every samplingInterval time units from time 0.
 */
public class PointArrayTrajectory implements EvaluatedTrajectory {

    private final Point2d[] positions;
    private final int samplingInterval;
    private final double cost;

    public PointArrayTrajectory(Point2d[] positions, int samplingInterval, double cost) {
        this.positions = positions;
        this.samplingInterval = samplingInterval;
        this.cost = cost;
    }

    /** The position of the last sample at or before t; after the last sample the agent stays. */
    @Override
    public Point get(int t) {
        Point2d p = positions[Math.min(t / samplingInterval, positions.length - 1)];
        return new Point((int) Math.round(p.x), (int) Math.round(p.y));
    }

    @Override
    public int getMaxTime() {
        return (positions.length - 1) * samplingInterval;
    }

    @Override
    public double getCost() {
        return cost;
    }
}
