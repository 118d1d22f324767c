package tt.jointeuclid2ni.probleminstance;

/**
 * A problem whose agents are sent on by relocation tasks; TrajectoryCoordinationProblem joins it
 * with EarliestArrivalProblem.
 */
public interface RelocationTaskCoordinationProblem {

}
