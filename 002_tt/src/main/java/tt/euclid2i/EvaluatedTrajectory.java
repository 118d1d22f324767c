package tt.euclid2i;

/**
 * A trajectory in the plane, sampled at integer times from 0 to getMaxTime(), with its cost.
 */
public interface EvaluatedTrajectory {

    Point get(int t);

    int getMaxTime();

    double getCost();
}
