package tt.euclidtime3i.vis;

/**
 * The time shown by the visualisation; it starts at 0 and moves by timeStep.
 */
public class TimeParameter {

    private final int timeStep;
    private int time = 0;

    public TimeParameter(int timeStep) {
        this.timeStep = timeStep;
    }

    public int getTime() {
        return time;
    }

    public void stepForward() {
        time += timeStep;
    }

    /** Never goes below 0. */
    public void stepBackward() {
        time = Math.max(0, time - timeStep);
    }
}
