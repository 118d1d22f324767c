package tt.jointeuclid2ni;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import tt.euclid2i.EvaluatedTrajectory;
import tt.jointeuclid2ni.probleminstance.EarliestArrivalProblem;
import tt.jointeuclid2ni.probleminstance.ProblemFile;
import tt.jointeuclid2ni.solver.Algorithm;
import tt.jointeuclid2ni.solver.Parameters;
import tt.jointtraj.solver.SearchResult;

/**
 * Solves a problem file from the command line:
 * {@code -problemfile FILE -method NAME [arguments of the method]}.
 */
public class Solver {

    public static Parameters parseArguments(String[] args) throws FileNotFoundException {
        Parameters params = new Parameters();
        String problemFile = null;
        ArrayList<String> rest = new ArrayList<String>();
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("-problemfile") && i + 1 < args.length) {
                problemFile = args[++i];
            } else if (args[i].equals("-method") && i + 1 < args.length) {
                params.method = args[++i];
            } else {
                rest.add(args[i]);
            }
        }
        if (problemFile == null || params.method == null) {
            System.out.println("usage: -problemfile FILE -method NAME [arguments of the method]");
            System.exit(1);
        }
        params.problem = ProblemFile.read(new File(problemFile));
        params.args = rest.toArray(new String[rest.size()]);
        return params;
    }

    /**
     * The base registry: this project has no algorithm of its own here, so every name is unknown.
     */
    public static Algorithm<?> getAlgorithm(String method, String[] customArgs) {
        throw new IllegalArgumentException("Unknown method: " + method);
    }

    /** Prints each agent's cost and its positions at each time step, or that there is none. */
    public static void solve(Algorithm<?> alg, EarliestArrivalProblem problem, Parameters params) {
        SearchResult result = alg.solve(problem);
        EvaluatedTrajectory[] trajectories = result == null ? null : result.getTrajectories();
        if (trajectories == null || trajectories.length == 0) {
            System.out.println("No solution found.");
            return;
        }
        for (int i = 0; i < trajectories.length; i++) {
            StringBuilder line = new StringBuilder("agent " + i + " cost " + trajectories[i].getCost() + ":");
            for (int t = 0; t <= trajectories[i].getMaxTime(); t++) {
                line.append(' ').append(trajectories[i].get(t));
            }
            System.out.println(line);
        }
    }
}
