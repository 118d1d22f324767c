package tt.jointeuclid2ni.probleminstance;

import tt.euclid2i.Point;

/**
 * Relocation task = An agent will be relocated to some destination after some time
 * 
 */
public interface RelocationTask {
	/**
	 * This is the time when the agent is sent to getDestination.
	 */
	public int getIssueTime();
	public int getAgentId();
	public Point getDestination();
}
