package tt.jointeuclid2ni.probleminstance;

/**
 * A combination of EarliestArrivalProblem and RelocationTaskCoordinationProblem
 * 
 */
public interface TrajectoryCoordinationProblem extends EarliestArrivalProblem, RelocationTaskCoordinationProblem {

}
