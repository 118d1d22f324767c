/*
 * Implements solve by storing the problem in a field and then calling the subclass's solveProblem.
 */
package tt.jointeuclid2ni.solver.impl;

import tt.jointeuclid2ni.probleminstance.EarliestArrivalProblem;
import tt.jointeuclid2ni.solver.Algorithm;
import tt.jointtraj.solver.SearchResult;

/**
 * Keeps the problem being solved for the planner's solveProblem.
 */
public abstract class AbstractAlgorithm<T extends SearchResult> implements Algorithm<T> {

    protected EarliestArrivalProblem problem;

    @Override
    public T solve(EarliestArrivalProblem problem) {
        // Must come before solveProblem, which reads the problem from this field.
        this.problem = problem;
        return solveProblem();
    }

    protected abstract T solveProblem();
}
