package tt.jointtraj.solver;

import tt.euclid2i.EvaluatedTrajectory;

/**
 * What a search found: one trajectory per agent (null when none was found), and whether the search
 * finished.
 */
public class SearchResult {

    private final EvaluatedTrajectory[] trajectories;
    private final boolean finished;

    public SearchResult(EvaluatedTrajectory[] trajectories, boolean finished) {
        this.trajectories = trajectories;
        this.finished = finished;
    }

    public EvaluatedTrajectory[] getTrajectories() {
        return trajectories;
    }
}
