package tt.jointeuclid2ni.probleminstance;

import tt.euclid2i.Point;

/**
 * Agent mission = start position, destination, size of the body and maximum speed
 * 
 */
public interface AgentMission {
	/**
	 * The start point is where the agent is placed before it moves.
	 */
	public Point getStart();
	public Point getTarget();
	public int getBodyRadius();
	public float getMaxSpeed();
}
