/*
 * Estimates, for A* search, the remaining cost from a point as its straight-line distance to a
 * goal fixed at construction.
 */
package tt.euclid2i;

import org.jgrapht.alg.interfaces.AStarAdmissibleHeuristic;

/**
 * The straight-line distance to a fixed goal point.
 */
public class HeuristicToPoint implements AStarAdmissibleHeuristic<Point> {

    private final Point goal;

    public HeuristicToPoint(Point goal) {
        this.goal = goal;
    }

    @Override
    public double getCostEstimate(Point source, Point target) {
        // The estimate is measured to the stored goal; the target argument is not used.
        return Math.hypot(goal.x - source.x, goal.y - source.y);
    }
}
