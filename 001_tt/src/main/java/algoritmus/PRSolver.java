package algoritmus;

import java.io.FileNotFoundException;

import tt.jointeuclid2ni.Solver;
import tt.jointeuclid2ni.solver.Algorithm;
import tt.jointeuclid2ni.solver.Parameters;

/**
 *  Solver prezentuje mozne vstupne parametre.
 *  Vzorka vstupnych parametrov je pod triedou Solver
 *  jointeuclid2ni.Solver - vid program/ Class Solver.
 *
 */
public class PRSolver extends Solver {

	/**
	 * Parses the arguments, picks the algorithm by method name and solves the parsed problem.
	 */
	public static void main(String[] args) throws FileNotFoundException {
		Parameters params = Solver.parseArguments(args);
		Algorithm<?> alg = getAlgorithm(params.method, params.args);
		solve(alg, params.problem, params);
	}
	
	/**metoda na registraciu algoritmu
	 * @param method znaky algoritmu
	 * @param custsomArgs argumenty od nas pridavat nie su potrebne
	 * @return inštanciu Algoritmu PR
	 */
	public static Algorithm<?> getAlgorithm(String method,
			String[] custsomArgs) {
		// "PR" gives PR built with false. Any other name falls through to the base Solver
		// registry.
		if (method.equals("PR")) {
			return new PR(false);
		}

		return Solver.getAlgorithm(method, custsomArgs);
	}
}
