package tt.jointeuclid2ni.solver;

import tt.jointeuclid2ni.probleminstance.EarliestArrivalProblem;

/**
 * The solver's command line: the method's name, the arguments left for it, and the problem read
 * from the problem file.
 */
public class Parameters {

    public String method;
    public String[] args = new String[0];
    public EarliestArrivalProblem problem;
}
