/*
 * Declares the planner contract: solve takes a problem and returns its result type.
 */
package tt.jointeuclid2ni.solver;

import tt.jointeuclid2ni.probleminstance.EarliestArrivalProblem;
import tt.jointtraj.solver.SearchResult;

/**
 * A multi-agent planner.
 */
public interface Algorithm<T extends SearchResult> {

    T solve(EarliestArrivalProblem problem);
}
