package tt.jointeuclid2ni.probleminstance;

import java.util.Collection;

import tt.euclid2i.Region;

/**
 * The space the agents move in: a boundary and the obstacles inside it.
 */
public interface Environment {

    Region getBoundary();

    Collection<Region> getObstacles();
}
