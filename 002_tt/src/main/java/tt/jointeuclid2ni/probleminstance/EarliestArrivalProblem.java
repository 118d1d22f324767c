package tt.jointeuclid2ni.probleminstance;

import java.util.Collection;
import java.util.List;

import org.jgrapht.DirectedGraph;

import tt.euclid2i.Line;
import tt.euclid2i.Point;
import tt.euclid2i.Region;

/**
 * Agents, numbered from 0, that have to get from their starts to their targets in an environment
 * along a planning graph.
 */
public interface EarliestArrivalProblem {

    Environment getEnvironment();

    /** The environment's obstacles. */
    Collection<Region> getObstacles();

    int nAgents();

    Point getStart(int i);

    Point getTarget(int i);

    int[] getBodyRadiuses();

    float[] getMaxSpeeds();

    List<Point> getDocks();

    DirectedGraph<Point, Line> getPlanningGraph();
}
