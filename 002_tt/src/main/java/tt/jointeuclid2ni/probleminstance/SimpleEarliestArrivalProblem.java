/*
 * Holds a problem in the lists and graph handed to the constructor and answers both interfaces
 * from them. The agent accessors read the mission at index i, and getBodyRadiuses and getMaxSpeeds
 * build fresh arrays in the same order.
 */
package tt.jointeuclid2ni.probleminstance;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jgrapht.DirectedGraph;

import tt.euclid2i.Line;
import tt.euclid2i.Point;
import tt.euclid2i.Region;
import tt.euclid2i.region.Polygon;

/**
 * A problem held in lists: the boundary polygon, the obstacles, the agents' missions, the docks
 * and the planning graph. It is its own environment.
 */
public class SimpleEarliestArrivalProblem implements EarliestArrivalProblem, Environment {

    /** One agent: start, target, body radius and maximum speed. */
    public static class Mission implements AgentMission {
        /**
         * Set once in the constructor; a mission never changes after that.
         */
        private final Point start;
        private final Point target;
        private final int bodyRadius;
        private final float maxSpeed;

        public Mission(Point start, Point target, int bodyRadius, float maxSpeed) {
            this.start = start;
            this.target = target;
            this.bodyRadius = bodyRadius;
            this.maxSpeed = maxSpeed;
        }

        public Point getStart() {
            return start;
        }

        public Point getTarget() {
            return target;
        }

        public int getBodyRadius() {
            return bodyRadius;
        }

        public float getMaxSpeed() {
            return maxSpeed;
        }
    }

    protected Polygon boundary;
    protected ArrayList<Region> obstacles;
    protected ArrayList<AgentMission> agents;
    protected ArrayList<Point> docks;
    protected DirectedGraph<Point, Line> planningGraph;

    /**
     * Stores the given lists and graph themselves, so the getters return those same objects and
     * later changes to them are seen here.
     */
    public SimpleEarliestArrivalProblem(Polygon boundary, ArrayList<Region> obstacles, ArrayList<AgentMission> agents,
            ArrayList<Point> docks, DirectedGraph<Point, Line> planningGraph) {
        this.boundary = boundary;
        this.obstacles = obstacles;
        this.agents = agents;
        this.docks = docks;
        this.planningGraph = planningGraph;
    }

    /**
     * Returning this makes the environment's boundary and obstacles the ones held here.
     */
    @Override
    public Environment getEnvironment() {
        return this;
    }

    @Override
    public Region getBoundary() {
        return boundary;
    }

    @Override
    public Collection<Region> getObstacles() {
        return obstacles;
    }

    @Override
    public int nAgents() {
        return agents.size();
    }

    /**
     * i runs from 0 to nAgents() - 1; any other index makes ArrayList throw
     * IndexOutOfBoundsException.
     */
    @Override
    public Point getStart(int i) {
        return agents.get(i).getStart();
    }

    @Override
    public Point getTarget(int i) {
        return agents.get(i).getTarget();
    }

    @Override
    public int[] getBodyRadiuses() {
        // A new array on each call, entry i for agent i; writing to it leaves the missions
        // unchanged.
        int[] radiuses = new int[agents.size()];
        for (int i = 0; i < radiuses.length; i++) {
            radiuses[i] = agents.get(i).getBodyRadius();
        }
        return radiuses;
    }

    @Override
    public float[] getMaxSpeeds() {
        // Same pattern as getBodyRadiuses, one float per agent in index order.
        float[] speeds = new float[agents.size()];
        for (int i = 0; i < speeds.length; i++) {
            speeds[i] = agents.get(i).getMaxSpeed();
        }
        return speeds;
    }

    @Override
    public List<Point> getDocks() {
        return docks;
    }

    @Override
    public DirectedGraph<Point, Line> getPlanningGraph() {
        return planningGraph;
    }
}
