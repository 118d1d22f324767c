package tt.vis;

import tt.euclidtime3i.vis.TimeParameter;

/**
 * The time shared by the layers of one visualisation.
 */
public class TimeParameterHolder {

    public static TimeParameter time;
}
