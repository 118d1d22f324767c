/*
 * Plans collision-free moves for several agents on a graph in push-and-rotate fashion, either on a
 * small built-in demo shown through VisManager (constructor with true) or on the superclass's
 * problem (solveProblem). Both entry points run the same pipeline over the shared fields:
 * findSubgraphs splits the graph into cycles and junctions, assignToSubgraphs runs once for starts
 * and once for goals, and subgraphPriorities sets agent priorities. Then solve moves agents one at
 * a time into movements with push, swap and rotate, smooth cancels back-and-forth steps, and
 * paralize packs the remaining steps into parallel time steps. The instance counts as unsolvable
 * when an agent's start and goal fall into different subgraphs. Agents are named by their index in
 * agents, and moves, arrays and lookups all rely on that.
 */
package algoritmus;

import cz.agents.alite.vis.VisManager;
import cz.agents.alite.vis.layer.common.ColorLayer;
import cz.agents.alite.vis.layer.common.VisInfoLayer;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.vecmath.Point2d;

import org.jgrapht.Graph;
import org.jgrapht.GraphPath;
import org.jgrapht.alg.AStarShortestPathSimple;
import org.jgrapht.graph.DirectedWeightedMultigraph;

import tt.euclid2i.EvaluatedTrajectory;
import tt.euclid2i.HeuristicToPoint;
import tt.euclid2i.Line;
import tt.euclid2i.Point;
import tt.euclid2i.Region;
import tt.euclid2i.discretization.LazyGrid;
import tt.euclid2i.region.Rectangle;
import tt.euclid2i.trajectory.PointArrayTrajectory;
import tt.euclid2i.vis.ProjectionTo2d;
import tt.euclid2i.vis.RegionsLayer;
import tt.euclidtime3i.vis.TimeParameter;
import tt.jointeuclid2ni.solver.impl.AbstractAlgorithm;
import tt.jointtraj.solver.SearchResult;
import tt.vis.GraphLayer;
import tt.vis.LabeledPointLayer;
import tt.vis.ParameterControlLayer;
import tt.vis.TimeParameterHolder;

/**
 * graph, agents, crossPoints and movements are the state that every stage reads and changes. The
 * demo constructor or initializeProblem sets them up, and that must happen before any other method
 * runs.
 */
public class PR extends AbstractAlgorithm {

    /**
     * One agent: where it stands, where it must end, and every vertex it was moved to. The first
     * entry of moves is the start, which paralize reads. It also holds the indices of the
     * subgraphs that claimed its start and goal (-1 when none did) and the priority that solve
     * orders by.
     */
    private class Agent {

        /**
         * One step of one agent. agent holds the agent's name, which serves as an index into
         * agents and into paralize's per-agent arrays.
         */
        private class Move {

            private int agent;
            private Point start;
            private Point end;

            public Move(int agentNumber, Point start, Point end) {
                this.agent = agentNumber;
                this.start = start;
                this.end = end;
            }

            @Override
            public String toString(){
                return agent+": "+start+"->"+end;
            }

            /**
             * True when m is the same agent going back along this edge, from this move's end to
             * its start. smooth cancels such pairs.
             */
            public Boolean isRevert(Move m) {
                if (m.agent == this.agent && m.start.equals(this.end) && m.end.equals(this.start))
                    return true;
                return false;
            }
        }

        @Override
        public String toString(){
            return "Agent "+name+" {"+location+";"+goal+";"+assignStart+";"+assignEnd+"} way: "+moves+"\n";
        }

        public Agent(int name, Point location, Point goal){
            this.name = name;
            this.location = location;
            this.goal = goal;
            this.moves = new LinkedList<Point>();
            this.moves.add(location);
            this.assignStart = -1;
            this.assignEnd = -1;
            this.priority = 0;
        }

        @Override
        public boolean equals(Object obj) {
            // Only names are compared; location and goal play no part.
            if (((Agent) obj).name == this.name)
                return true;
            return false;
        }

        private int name;
        private Point location;
        private Point goal;
        private LinkedList<Point> moves;
        /**
         * Indices into the subgraph list, written by assignAgent. A later claim overwrites an
         * earlier one, and an agent that no subgraph claims keeps -1 in both.
         */
        private Integer assignStart;
        private Integer assignEnd;
        /**
         * Written by sortSubgraphs; getNextAgent serves the lowest value first.
         */
        private Integer priority;

        /**
         * Location is updated before the Move is built, so the returned Move runs from the old
         * vertex to agentMove. Neither adjacency nor occupancy is checked, so callers must have
         * emptied the target first.
         */
        private Move move(Point agentMove) {
            Point startPoint = this.location;
            this.location = agentMove;
            moves.add(agentMove);
            return new Move(this.name, startPoint, this.location);
        }

        private Boolean finished() {
            if (this.location.equals(this.goal))
                return true;
            return false;
        }
    }

    /**
     * Runs the built-in demo with its visualization.
     */
    public static void main(String[] args){
        new PR(true);
    }

    private DirectedWeightedMultigraph<Point,Line> graph;
    private ArrayList<Agent> agents;
    /**
     * Vertices with in-degree above 2. swap exchanges agents at these junctions, and findSubgraphs
     * turns those lying on no cycle into one-vertex subgraphs.
     */
    private ArrayList<Point> crossPoints;
    /**
     * Flat list of single-agent steps, in execution order. solve fills it, smooth thins it, and
     * paralize consumes it.
     */
    private ArrayList<Agent.Move> movements;
    
    /**
     * With false, nothing is built and the fields stay null until solveProblem calls
     * initializeProblem.
     */
    public PR(boolean initializatoin){
        if (initializatoin){
            final Rectangle bounds = new Rectangle(new Point(0,0), new Point(3,1));
        	VisManager.setInitParam("Push and Rotate", 500, 500);
        	VisManager.setSceneParam(new VisManager.SceneParams() {

				@Override
				public Point2d getDefaultLookAt() {
					// The camera looks at the centre of bounds: (0 + 3/2, 0 + 1/2) = (1.5, 0.5).
					double x = bounds.getCorner1().x + (bounds.getCorner2().x - bounds.getCorner1().x)/2;
					double y = bounds.getCorner1().y + (bounds.getCorner2().y - bounds.getCorner1().y)/2;
					return new Point2d(x,y);
				}

				@Override
				public double getDefaultZoomFactor() {
					return 20;
				}
			});
        	VisManager.registerLayer(ColorLayer.create(Color.WHITE));
        	VisManager.registerLayer(VisInfoLayer.create());
        	//parametr of time for Visualization
    		TimeParameterHolder.time = new TimeParameter(1);
    		VisManager.registerLayer(ParameterControlLayer.create(TimeParameterHolder.time));        	
        	VisManager.init();

        	this.movements = new ArrayList<Agent.Move>();
            this.crossPoints = new ArrayList<Point>();
        	LinkedList<Region> obstacles = new LinkedList<Region>();
        	VisManager.registerLayer(RegionsLayer.create(new RegionsLayer.RegionsProvider() {
				public Collection<? extends Region> getRegions() {
					return obstacles;
				}
			}, Color.BLACK));
        	
			// Grid with the 4-way pattern and step 1 inside bounds; the vertex removals that
			// follow shape the demo's track.
			LazyGrid g = new LazyGrid(new Point(0,0), obstacles, bounds, LazyGrid.PATTERN_4_WAY, 1);
        	graph = g.generateFullGraph();
        	graph.removeVertex(new Point(0,0));
        	graph.removeVertex(new Point(0,2));
        	graph.removeVertex(new Point(1,0));
        	graph.removeVertex(new Point(2,2));
        	graph.removeVertex(new Point(3,0));
        	graph.removeVertex(new Point(3,2));
        	VisManager.registerLayer(GraphLayer.create(new GraphLayer.GraphProvider<Point, Line>() {
				@Override
				public Graph<Point, Line> getGraph() {
					return graph;
				}
			}, new ProjectionTo2d(), Color.GRAY, Color.GRAY, 1, 3));
        	
        // Same junction rule as initializeProblem, applied to the demo graph.
        for(Point p: graph.vertexSet()){
            if (graph.inDegreeOf(p)>2){
                crossPoints.add(p);
            }
        }
        this.agents=new ArrayList<Agent>();

        // Agent 0 starts on its own goal, while agents 1 and 2 must trade places, (2,0) and (3,1).
        agents.add(new Agent(0, new Point(2,1), new Point(2,1)));
        agents.add(new Agent(1, new Point(2,0), new Point(3,1)));
        agents.add(new Agent(2, new Point(3,1), new Point(2,0)));
        
        // Blue labels mark each agent's goal with its index.
        VisManager.registerLayer(LabeledPointLayer.create(new LabeledPointLayer.LabeledPointsProvider<tt.euclid2i.Point>() {
            public Collection<LabeledPointLayer.LabeledPoint<tt.euclid2i.Point>> getLabeledPoints() {
                    LinkedList<LabeledPointLayer.LabeledPoint<tt.euclid2i.Point>> labeledPoints = new LinkedList<LabeledPointLayer.LabeledPoint<tt.euclid2i.Point>>();
                    for (int i = 0; i < PR.this.agents.size(); i++){
                            labeledPoints.add(new LabeledPointLayer.LabeledPoint<Point>(PR.this.agents.get(i).goal,i+""));
                    }
                    return labeledPoints;
            }
        }, new ProjectionTo2d(), Color.BLUE));
        
    // free is the number of vertices no agent stands on. canJoin uses it to decide how far apart
    // two subgraphs may be and still merge.
    ArrayList<ArrayList<Point>> subgraphs = findSubgraphs(graph.vertexSet().size() - agents.size());
    // Starts are claimed first, then goals, both against the same subgraph list, so assignStart
    // and assignEnd index the same subgraphs.
    assignToSubgraphs(subgraphs, graph.vertexSet().size() - agents.size(), true);
    assignToSubgraphs(subgraphs, graph.vertexSet().size() - agents.size(), false);
        boolean solveable = true;

        // If any agent's start and goal ended up in different subgraphs, nothing is planned and
        // the red layer draws nothing.
        for (Agent a: agents){
            if (a.assignEnd != a.assignStart){
                solveable = false;
                break;
            }
        }
        ArrayList<ArrayList<Point>> positionsInTimePom= new ArrayList<ArrayList<Point>>();
        if (solveable) {
            if (subgraphPriorities(subgraphs)){
                        if (solve()){
                    smooth();
                    positionsInTimePom = paralize();
                }
                else movements.clear();
            } else solveable = false;
        }
        // Final copy so the anonymous layer below can read the time steps.
        final ArrayList<ArrayList<Point>> positionsInTime = positionsInTimePom;
        

        // Red labels show every agent's position at the step chosen by the time slider. A time
        // outside the computed steps draws nothing.
        VisManager.registerLayer(LabeledPointLayer.create(new LabeledPointLayer.LabeledPointsProvider<tt.euclid2i.Point>() {
        	public Collection<LabeledPointLayer.LabeledPoint<tt.euclid2i.Point>> getLabeledPoints() {
        		int currentTime = TimeParameterHolder.time.getTime();
        		LinkedList<LabeledPointLayer.LabeledPoint<tt.euclid2i.Point>> labeledPoints = new LinkedList<LabeledPointLayer.LabeledPoint<tt.euclid2i.Point>>();
                if (currentTime >= 0 && currentTime < positionsInTime.size()){
                    for (int i=0; i < positionsInTime.get(currentTime).size(); i++){
                        labeledPoints.add(new LabeledPointLayer.LabeledPoint<Point>(positionsInTime.get(currentTime).get(i),"  "+i));
                    }
                }
        		return labeledPoints;
        	}
        }, new ProjectionTo2d(), Color.RED));
        }
    }
    
    /**
     * Packs the sequential movements into time steps in which several agents move at once,
     * consuming movements. Step 0 holds every agent's start. Each later step gives each agent at
     * most its earliest remaining move, scanned in list order, and only if no move scanned earlier
     * in the same step targets that vertex. Returns one position list per step, indexed by agent.
     */
    private ArrayList<ArrayList<Point>> paralize(){
        Point[] agentPositions = new Point[agents.size()];
        for (int i = 0; i < agentPositions.length; i++){
            agentPositions[i] = agents.get(i).moves.getFirst();
        }
        ArrayList<ArrayList<Point>> agentsInTime = new ArrayList<ArrayList<Point>>();
        agentsInTime.add(new ArrayList<Point>());
        for (int i=0; i<agentPositions.length; i++){
            agentsInTime.get(agentsInTime.size() - 1).add(agentPositions[i]);
        }
        // Each pass emits exactly one step and runs until movements is empty.
        while (movements.size() > 0){
            // Marks agents whose earliest remaining move was already scanned in this step. Their
            // later moves wait even if that first move was blocked, so each agent's moves keep
            // their order.
            boolean[] added = new boolean[agents.size()];
            for (int i=0; i<added.length; i++){
                added[i] = false;
            }
            int[] dependencies = new int[agents.size()];
            for (int i = 0; i < dependencies.length; i++){
                dependencies[i] = -1;
            }
            ArrayList<Point> lastPositions = agentsInTime.get(agentsInTime.size() -1);
            int agentsOnWay = agents.size();
            int i = 0;
            // Ends of every move scanned so far in this step, whether taken or not. So no two
            // agents enter one vertex in a step, and no move overtakes an earlier move into the
            // same vertex.
            ArrayList<Point> usedVertex = new ArrayList<Point>();
            // New position per agent for this step; null while the agent stays.
            Point[] agentPositionsPom = new Point[agents.size()];
            for (int j = 0; j < agentPositionsPom.length; j++) {
                agentPositionsPom[j] = null;
            }
            ArrayList<Agent.Move> moves = new ArrayList<Agent.Move>();
            // Stops once every agent has a move in this step or the list runs out.
            while (agentsOnWay > 0 && i < movements.size()){
                Agent.Move move = movements.get(i);
                if (!added[move.agent]) {
                        if (!usedVertex.contains(move.end)) {
                            agentPositionsPom[move.agent] = move.end.clone();
                            // Removing shifts the rest of the list left, so i is stepped back to
                            // cancel the i++ below.
                            movements.remove(move);
                            i--;
                            agentsOnWay--;
                        }
                    // Set even when the move was blocked: the agent then waits this whole step.
                    added[move.agent] = true;
                    int agent;
                    // Records that the target of a taken move was held at the start of the step by
                    // another agent.
                    if ((agent = lastPositions.indexOf(move.end)) != -1 && agentPositionsPom[move.agent] != null && move.agent != agent) {
                        dependencies[move.agent] = agent;
                        moves.add(move);
                    } 
                }
                if (!usedVertex.contains(move.end)){
                    usedVertex.add(move.end);
                }
                i++;
            }
            // If that occupant does not move in this step, the dependent agent stays put, and so
            // does every agent that was to enter its vertex; their moves go back to the front of
            // movements, in their order. An agent may enter a vertex in the step its occupant
            // leaves it.
            boolean reverted = true;
            // Repeats until nothing changes, because undoing one agent can strand another that
            // depended on it. A closed ring of dependencies, as in a rotation, keeps all its
            // moves.
            while (reverted) {
                reverted = false;
                for (int j = 0; j < dependencies.length; j++){
                    if (dependencies[j] != -1 && agentPositionsPom[j] != null && agentPositionsPom[dependencies[j]] == null){
                        agentPositionsPom[j] = null;
                        reverted = true;
                    }
                }
            }
            ArrayList<Agent.Move> back = new ArrayList<Agent.Move>();
            for (Agent.Move move: moves){
                if (agentPositionsPom[move.agent] == null) {
                    back.add(move);
                }
            }
            movements.addAll(0, back);
            // Agents with no move in this step copy their position from the previous step.
            ArrayList<Point> agentLocations=new ArrayList<Point>();
            for (int j = 0; j < agentPositionsPom.length; j++){
                if (agentPositionsPom[j] == null){
                    agentLocations.add(agentsInTime.get(agentsInTime.size()-1).get(j));
                } else {
                    agentLocations.add(agentPositionsPom[j].clone());
                }
            }
            agentsInTime.add(agentLocations);
        }
        return agentsInTime;
    }
    
    /**
     * Gathers ordering constraints between subgraphs as pairs (i, j) in priorities, then lets
     * sortSubgraphs assign every agent a priority. From each vertex of subgraph i, every edge that
     * leaves the subgraph is walked outward. When the walk meets the goal of an agent whose
     * assignEnd is not i, the pair (i, assignEnd) is recorded. A lone subgraph needs no
     * constraints.
     */
    private boolean subgraphPriorities(ArrayList<ArrayList<Point>> subgraphs){
        ArrayList<Integer> priorities = new ArrayList<Integer>();
        if (subgraphs.size() == 1){
            return sortSubgraphs(priorities, 1);
        }
        for (int i = 0; i<subgraphs.size(); i++){
            ArrayList<Point> subgraph = subgraphs.get(i);
            for (Point point: subgraphs.get(i)) {
                boolean nextPoint=false;
                for (Line l: graph.outgoingEdgesOf(point)){
                    Point pointPom = point.clone();
                    // The walk goes out along l and never back; it ends at a dead end, at a
                    // junction, back at point, or where it finds a goal.
                    Point previous = null;
                    do{
                        // l never changes inside the walk, so an edge that stays in the subgraph
                        // ends the walk at once; only edges leaving it are followed.
                        if (subgraph.contains(l.getEnd())){
                            break;
                        }
                        // A vertex with a single neighbour is a dead end; nextPoint also stops the
                        // walks for this point.
                        if (graph.outDegreeOf(pointPom) == 1){
                            nextPoint = true;
                            break;
                        }
                        if (previous == null || !(crossPoints.contains(pointPom) || pointPom.equals(point))) {
                            for (Agent agent: agents){
                                if (agent.goal.equals(pointPom)){
                                    if (!(agent.assignEnd == i)){
                                        priorities.add(i);
                                        priorities.add(agent.assignEnd);
                                        nextPoint = true;
                                        break;
                                    }
                                }
                            }
                            if (nextPoint) break;
                            // The first step follows l. Later steps take a neighbour other than
                            // the one just left, the last such in iteration order, so on a chain
                            // the walk keeps going forward.
                            Point next = l.getEnd();
                            for (Line l2: graph.outgoingEdgesOf(pointPom)){
                                if (previous != null && !l2.getEnd().equals(previous)){
                                    next = l2.getEnd();
                                }
                            }
                            previous = pointPom;
                            pointPom = next.clone();
                        } else break;
                    } while(!nextPoint);
                }
            }
        }
        return sortSubgraphs(priorities, subgraphs.size());
    }

    /**
     * Turns the constraints into one priority per subgraph and copies them onto the agents. With
     * no constraints every subgraph stays at 0. Otherwise each pass raises the odd entry of every
     * index pair (0,1), (2,3), ... to one above its even partner until a pass changes nothing. For
     * size 3 the first pass gives [0,1,0] and the second finds it settled. The method fails if a
     * priority goes above size.
     */
    private boolean sortSubgraphs(ArrayList<Integer> comparisons, int size) {
        boolean sorted=false;
        if (comparisons.size() == 0){
            sorted = true;
        }
        int[] priorities = new int[size];
        for(int i = 0; i < priorities.length; i++){
            priorities[i] = 0;
        }
        while(!sorted){
            sorted = true;
            for (int i=0; i<priorities.length - 1; i=i+2){
                if (priorities[i] >= priorities[i+1]){
                    priorities[i+1] = priorities[i]+1;
                    sorted = false;
                }
                if (priorities[i+1] > size) return false;
            }
        }
        int maximum = 0;
        for (int priority: priorities){
            if (priority > maximum){
                maximum = priority;
            }
        }
        // Agents that no goal subgraph claimed come after all others, at one above the highest
        // priority.
        for (Agent a: agents){
            if (a.assignEnd == -1){
                a.priority = maximum+1;
            } else {
                a.priority = priorities[a.assignEnd];
            }
        }
        return true;
    }
	
	/**
	 * Splits the graph into the subgraphs that agents are sorted into. A breadth-first search from
	 * agent 0's location builds a spanning tree: listOfPoints holds the vertices, and linkToPoint
	 * holds each one's parent index. Every edge outside that tree closes one cycle, which becomes
	 * a subgraph. Junctions on no cycle become one-vertex subgraphs. Finally, subgraphs close
	 * enough for the free vertices are merged pairwise.
	 */
	private ArrayList<ArrayList<Point>> findSubgraphs(int free){
        ArrayList<ArrayList<Point>> subGraphs = new ArrayList<ArrayList<Point>>();
        ArrayList<Point> listOfPoints = new ArrayList<Point>();
        ArrayList<Integer> linkToPoint = new ArrayList<Integer>();
        listOfPoints.add(agents.get(0).location);
        linkToPoint.add(-1);
        ArrayList<Line> removed = new ArrayList<Line>();
        for (int expanded = 0; expanded<listOfPoints.size(); expanded++){
            Set<Line> lines = graph.outgoingEdgesOf(listOfPoints.get(expanded));
            for (Line line: lines){
                Point endOfLine = line.getEnd();
                if (!(listOfPoints.contains(endOfLine))){
                    listOfPoints.add(line.getEnd());
                    linkToPoint.add(expanded);
                    // Both directions of a tree edge are recorded, so neither counts as closing a
                    // cycle.
                    removed.add(line);
                    removed.add(new Line(line.getEnd(), line.getStart()));
                }
            }
        }
        for (Line line: graph.edgeSet()){
            if (!removed.contains(line)){
                subGraphs.add(createACycle(listOfPoints, linkToPoint, line.getEnd(), line.getStart()));
                // The opposite direction of the same edge is marked too, so each undirected edge
                // yields one cycle.
                removed.add(new Line(line.getEnd(), line.getStart()));
            }
        }
        for(Point p: crossPoints){
            boolean pridej = true;
            for (ArrayList<Point> points: subGraphs){
                if (points.contains(p)){
                    pridej = false;
                    break;
                }
            }
            if (pridej){
                ArrayList<Point> pom = new ArrayList<Point>();
                pom.add(p);
                subGraphs.add(pom);
            }
        }
        for (int j = 0; j < subGraphs.size(); j++){
            ArrayList<Point> subgraph1 = subGraphs.get(j);
            for (int k = j+1; k<subGraphs.size(); k++){
                ArrayList<Point> subgraph2 = subGraphs.get(k);
                if (canJoin(subgraph1, subgraph2, free)){
                    ArrayList<Point> merged = merge(subgraph1, subgraph2);
                    // k is removed before j: because k > j, index j is still valid. The merged
                    // list goes to the end, and j-- makes the loop examine index j again, which
                    // now holds the next subgraph.
                    subGraphs.remove(k);
                    subGraphs.remove(j);
                    subGraphs.add(merged);
                    j--;
                    break;
                }
            }
        }
        return subGraphs;
    }

    /**
     * Union of both vertex lists as new Point copies: the first list in its order, then the second
     * list's vertices that the first lacks.
     */
    private ArrayList<Point> merge(ArrayList<Point> subgraph1, ArrayList<Point> subgraph2) {
        ArrayList<Point> merged = new ArrayList<Point>();
        for (Point point: subgraph1){
            merged.add(new Point(point.x, point.y));
        }
        for (Point point: subgraph2){
            if (!subgraph1.contains(point)){
                merged.add(new Point(point.x, point.y));
            }
        }
        return merged;
    }

    /**
     * True when some vertex of one subgraph reaches some vertex of the other in at most free - 2
     * edges, using one A* search per pair. With free = 4, subgraphs two edges apart join and three
     * apart do not. A null path means the pair is unreachable.
     */
    private boolean canJoin(ArrayList<Point> subgraph1, ArrayList<Point> subgraph2, int free) {
        for (Point point1: subgraph1){
            for (Point point2: subgraph2){
                GraphPath<Point, Line> path = AStarShortestPathSimple.findPathBetween(graph, new HeuristicToPoint(point2), point1, point2);
                if (path != null && path.getEdgeList().size() <= (free - 2)){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Collects the vertices of the cycle closed by the non-tree edge from startOfLine to
     * endOfLine. path lists endOfLine's tree ancestors, from its parent up to the root. Climbing
     * from startOfLine, the first ancestor found in path is where the two branches meet, and
     * endOfLine's ancestors up to that vertex are added. The list therefore holds both ends, then
     * startOfLine's branch, then endOfLine's branch. It is a vertex set, not a walking order.
     */
    private ArrayList<Point> createACycle(ArrayList<Point> listOfPoints, ArrayList<Integer> linkToPoint, Point endOfLine, Point startOfLine) {
        ArrayList<Point> path = new ArrayList<Point>();
        ArrayList<Point> subgraph = new ArrayList<Point>();
        subgraph.add(endOfLine);
        subgraph.add(startOfLine);
        int expanded = listOfPoints.indexOf(endOfLine);
        int index;
        Point actual = null;
        // Index 0 is the root, whose link is -1, so the climb stops there.
        while (expanded>0) {
            actual = listOfPoints.get(linkToPoint.get(expanded));
            expanded = linkToPoint.get(expanded);
            path.add(actual);
        }
        expanded = listOfPoints.indexOf(startOfLine);
        while (expanded>0){
            actual = listOfPoints.get(linkToPoint.get(expanded));
            if ((index = path.indexOf(actual))>-1){
                for (int i = 0; i<=index;i++){
                    subgraph.add(path.get(i));
                }
                return subgraph;
            }
            expanded = linkToPoint.get(expanded);
            subgraph.add(actual);
        }
        return subgraph;
    }

    /**
     * Claims agents for subgraphs. With start true it sets assignStart of the agent located on a
     * vertex; otherwise it sets assignEnd of the agent whose goal is there. A vertex with no edge
     * leaving its subgraph claims its agent outright. A border vertex claims its agent when enough
     * free vertices remain, and also claims up to m1 - 1 agents beyond each border edge. Subgraphs
     * are processed in order, so a later claim replaces an earlier one.
     */
    private void assignToSubgraphs(ArrayList<ArrayList<Point>> subGraphs, int free, boolean start) {
        for (int i = 0; i<subGraphs.size(); i++){
            ArrayList<Point> subgraph=subGraphs.get(i);
            for (Point point: subgraph){
                int m1, m2;
                ArrayList<Point> subgraphPom = (ArrayList<Point>) subgraph.clone();
                subgraphPom.remove(point);
                // Counts free vertices reachable from the subgraph's next vertex across the whole
                // graph. A one-vertex subgraph leaves nothing to search from and gets 0.
                m2 = findFree(subgraphPom, null, start);
                int outEdges = 0;
                for (Line l: graph.outgoingEdgesOf(point)){
                    if (!subgraph.contains(l.getEnd())){
                        subgraphPom = (ArrayList<Point>) subgraph.clone();
                        boolean removePoint = true;
                        for(Line l2: graph.outgoingEdgesOf(l.getEnd())){
                            if (subgraph.contains(l2.getEnd())&& (!point.equals(l2.getEnd()))){
                                removePoint = false;
                                break;
                            }
                        }
                        if (removePoint){
                            // Counts free vertices reachable from the subgraph without entering
                            // l's end, so vertices reachable only through this border edge are
                            // left out.
                            m1 = findFree(subgraphPom, l.getEnd(), start);
                        } else {
                            m1 = findFree(subgraphPom, l.getEnd(), start);
                        }
                        // With free = 5, m1 = 3 claims the agent on point, while m1 = 0 or m1 = 5
                        // do so only when m2 is at least 1.
                        if ((m1 < free && m1 >= 1) || m2 >= 1){
                            assignAgent(point, i, start);
                        }
                        // With m1 of 0 or 1, the count is not positive and nothing more is
                        // claimed.
                        assignNextAgents(l, start, i, m1-1);
                        outEdges++;
                    }
                }
                if (outEdges ==0){
                    assignAgent(point, i, start);
                }
            }
        }
    }

    /**
     * Breadth-first search from firstEdge's end. Its start is preloaded, so the search never
     * expands through it. Each agent met is claimed until countToAssignment claims have been made;
     * vertices where no agent is found do not count.
     */
    private void assignNextAgents(Line firstEdge, boolean start, int indexOfSubgraph, int countToAssignment) {
        ArrayList<Point> points=new ArrayList<Point>();
        points.add(firstEdge.getStart());
        points.add(firstEdge.getEnd());
        for (int expanded = 1; expanded<points.size() && countToAssignment > 0; expanded++){
            if (assignAgent(points.get(expanded), indexOfSubgraph, start)){
                countToAssignment--;
            }
            for (Line l: graph.outgoingEdgesOf(points.get(expanded))){
                if (!points.contains(l.getEnd())){
                    points.add(l.getEnd().clone());
                }
            }
        }
    }

    /**
     * Returns whether any agent matched, so assignNextAgents counts only real claims.
     */
    private boolean assignAgent(Point point, int indexOfSubgraph, boolean start) {
        Agent a;
        if (start){
            a = agentOnPoint(agents, point, false);
            if (a != null){
                a.assignStart = indexOfSubgraph;
                return true;
            }
            return false;
        } else {
            a = agentOnPoint(agents, point, true);
            if (a != null) {
                a.assignEnd = indexOfSubgraph;
                return true;
            }
            return false;
        }
    }

    /**
     * Breadth-first search over the whole graph from subgraph's first vertex, never entering
     * deleted. It counts vertices on which agentOnPoint, called with goal flag start, finds no
     * agent: vertices holding no goal when start is true, and unoccupied vertices when it is
     * false. The first vertex counts too, and an empty list gives 0.
     */
    private int findFree(ArrayList<Point> subgraph, Point deleted, boolean start) {
        if (subgraph.size() == 0) {
            return 0;
        }
        int freePoints=0;
        ArrayList<Point> points=new ArrayList<Point>();
        points.add(subgraph.get(0));
        for (int expanded = 0; expanded<points.size(); expanded++){
            if (agentOnPoint(agents, points.get(expanded), start) == null){
                freePoints++;
            }
            for (Line l: graph.outgoingEdgesOf(points.get(expanded))){
                if (!points.contains(l.getEnd()) && (!l.getEnd().equals(deleted))){
                    points.add(l.getEnd().clone());
                }
            }
        }
        return freePoints;
    }
    
    /**
     * Drops pairs of moves in which an agent steps along an edge and later steps straight back.
     * For each move i it scans backwards and stops at another move of the same agent, or at a move
     * into the vertex the agent returns to, because another agent entered it in between. Example:
     * [0: p->q, 1: r->s, 0: q->p] becomes [1: r->s].
     */
    private void smooth() {
        for (int i = 0; i < movements.size(); i++){
            Point endOfEdge = movements.get(i).end;
            for (int j = i-1; j>=0; j--){
                if (movements.get(i).isRevert(movements.get(j))){
                    movements.remove(i);
                    movements.remove(j);
					// Both moves are gone and later moves shifted two places left, so after i++
					// the loop resumes at the move that followed i.
					i = i - 2;
                    break;
                } else if (movements.get(j).end.equals(endOfEdge) || movements.get(i).agent == movements.get(j).agent) {
                    break;
                }
            }
        }
	}
	
	/**
	 * Moves agents to their goals one at a time, lowest priority first, appending every single
	 * step to movements. Returns false when no path exists (on a ring, none around the parked
	 * agents), when a blocked agent has no subgraph or no junction to swap at, or at the pass
	 * limit.
	 */
	private boolean solve(){
        movements = new ArrayList<Agent.Move>();
        // Vertices this agent has passed in the current leg, in order. A path step onto one of
        // them is handled as a cycle.
        ArrayList<Point> q = new ArrayList<Point>();

        Agent a = null;
        ArrayList<Integer> finished = new ArrayList<Integer>();
        // When the graph is one ring, paths avoid the goal vertices of parked agents.
        Boolean is_polygon = isPolygon();
        int interrupt = 0;
        int mostFinnished = -1;
    	while (finished.size()<agents.size()){
    	    // interrupt counts the passes since more agents were finished than ever before in this
    	    // solve; solve gives up after 51 of them.
            if (mostFinnished >= finished.size()){
                interrupt++;
            } else {
                interrupt = 0;
            }
            if (interrupt>50) return false;
    		mostFinnished = Math.max(mostFinnished, finished.size());
    		if (a == null) a = getNextAgent(agents, finished);
    		GraphPath<Point,Line> p = null;
    		if (is_polygon){
    			p = AStarShortestPathSimple.findPathBetween(createGraphWithoutFinished(graph, finished), new HeuristicToPoint(a.goal), a.location, a.goal);
    		} else {
    			p = AStarShortestPathSimple.findPathBetween(graph, new HeuristicToPoint(a.goal), a.location, a.goal);
            }
    		if (p == null) return false;
    		q.add(a.location.clone());
    		
    		int numofPointinPath = 0;
    		while (!a.finished()){
    			List<Line> path = p.getEdgeList(); 
    			Point v = path.get(numofPointinPath).getEnd();
    			Point nextPoint = null;
    			if (numofPointinPath<path.size()-1){
    				nextPoint = path.get(numofPointinPath+1).getEnd();
    			}
    			// v lies on the trail: the agents on the trail from v onward rotate one place, and
    			// that stretch leaves q.
    			if (q.contains(v)){
    				List<Point> cycle = get_cycle(v, q);
    				q.removeAll(cycle);
    				rotate(movements,cycle, nextPoint);
    			} else {
    			    // If the blocker cannot be pushed aside, the two agents swap at a junction. An
    			    // agent without a subgraph gives up instead, and so does solve when no junction
    			    // works.
    			    if (!push(movements, a, v, nextPoint,finished)){
    			        if (a.assignEnd == -1) {
    			            return false;
                        }
                        if (!swap(movements, a, agentOnPoint(agents,v), nextPoint)) return false;
                    }
    			}
    			q.add(v);
    			numofPointinPath++;
    		}
    		finished.add(a.name);
    		// Agents knocked off their goals during this leg lose their finished mark and will be
    		// picked again. Scanning from the back keeps removals from skipping entries.
    		for (int i = finished.size()-1; i>= 0; i--){
    			if (!agents.get(finished.get(i)).finished()){
    				finished.remove(finished.indexOf(finished.get(i)));
    			}
    		}
    		a = null;
    		q.clear();
    	}
    	return true;
    }

    /**
     * Suffix of q from the first occurrence of v; empty when v is absent.
     */
    private List<Point> get_cycle(Point v,
            ArrayList<Point> q) {
        List<Point> cycle = new ArrayList<Point>();
        Boolean in_cycle = false;
        for (int i=0; i < q.size(); i++){
            if (!in_cycle && q.get(i).equals(v)){
                in_cycle = true;
            }
            if (in_cycle)
                cycle.add(q.get(i));
        }
        return cycle;
    }

    private DirectedWeightedMultigraph<Point,Line> createGraphWithoutFinished(DirectedWeightedMultigraph<Point,Line> graph2,
            ArrayList<Integer> finished) {
        // Works on a clone, so graph keeps every vertex. Removing a goal vertex also drops its
        // edges.
        DirectedWeightedMultigraph<Point,Line>graph = (DirectedWeightedMultigraph<Point, Line>) graph2.clone();
        for (Integer name: finished){
            graph.removeVertex(agents.get(name).goal);
        }
        return graph;
    }

    /**
     * Picks the unfinished agent with the lowest priority, ties going to the lower index. Agents
     * outside every subgraph have priority maximum+1, so any priority can be picked.
     */
    private Agent getNextAgent(ArrayList<Agent> agents,
            ArrayList<Integer> finished) {
        int order = Integer.MAX_VALUE;
        Agent agentInOrder = null;
        for (int i = 0; i<agents.size(); i++){
            if (!finished.contains(agents.get(i).name)){
                if (agents.get(i).priority < order){
                    agentInOrder = agents.get(i);
                    order = agents.get(i).priority;
                }
            }
        }
        return agentInOrder;
    }

    /**
     * True when every vertex has out-degree exactly 2. That also holds for an empty graph and for
     * several separate rings.
     */
    private Boolean isPolygon(){
        for (Point p: graph.vertexSet()){
            if (graph.outDegreeOf(p) != 2) return false;
        }
        return true;
    }
	
	/**
	 * Moves agent onto destination, first sliding any agent there out of the way while agent's own
	 * vertex stays held. A failed clearing moves nothing and returns false.
	 */
	private Boolean push(ArrayList<Agent.Move> movements, Agent agent, Point destination,Point lastExpand, ArrayList<Integer> finished){
        Agent agentOnDest=agentOnPoint(agents,destination);
        if (agentOnDest != null) {
            ArrayList<Point> unmoveable = new ArrayList<Point>();
            unmoveable.add(agent.location);
            if (!clear_vertex(movements, agents, agentOnDest, unmoveable, lastExpand))
                return false;
        }
        movements.add(agent.move(destination));
        return true;
	}

    /**
     * Empties agent's vertex using a breadth-first search from it that never enters unmoveable
     * vertices. The search stops at the first vertex holding no agent from the agents list. Along
     * the tree branch from start to that vertex, each agent steps one place toward it, the one
     * nearest the free vertex first, so every target is empty when entered. Moves are appended to
     * movements, and on failure nothing moves.
     */
    private Boolean clear_vertex(ArrayList<Agent.Move> movements, ArrayList<Agent> agents, Agent agent, ArrayList<Point> unmoveable, Point lastExpand) {
        ArrayList<Point> listOfPoints = new ArrayList<Point>();
        ArrayList<Integer> linkToPoint = new ArrayList<Integer>();
        listOfPoints.add(agent.location);
        linkToPoint.add(-1);
        int indexOfFree=-1;
        for (int expanded=0; indexOfFree==-1 && expanded<listOfPoints.size(); expanded++) {
            Set<Line> linespom = graph.outgoingEdgesOf(listOfPoints.get(expanded));
            Line lastExpEdge = null;
            // The edge toward lastExpand is tried last, so a blocker prefers to escape away from
            // where the pushing agent goes next.
            if (lastExpand != null) {
                lastExpEdge = new Line(listOfPoints.get(expanded), lastExpand);
            }
            LinkedList<Line> lines = new LinkedList<Line>();
            for (Line line: linespom) {
                if (!line.equals(lastExpEdge)) {
                    lines.add(line);
                }
            }
            if (lastExpEdge != null && linespom.contains(lastExpEdge))
                lines.add(lastExpEdge);
            for (Line line: lines) {
                if (!unmoveable.contains(line.getEnd()) && !listOfPoints.contains(line.getEnd())){
                    listOfPoints.add(line.getEnd());
                    linkToPoint.add(expanded);
                    if (agentOnPoint(agents, line.getEnd()) == null){
                        indexOfFree = listOfPoints.size()-1;
                        break;
                    }
                }
            }    
        }
        if (indexOfFree == -1) {
            return false;
        } else {
            // Chain S(X) - T(Y) - F(free): listOfPoints [S,T,F], links [-1,0,1]. Y moves T->F,
            // then X moves S->T, and the link -1 ends the loop.
            for (int linkToPrevious= linkToPoint.get(indexOfFree); linkToPrevious != -1; linkToPrevious = linkToPoint.get(linkToPrevious)){
                movements.add(agentOnPoint(agents, listOfPoints.get(linkToPrevious)).move(listOfPoints.get(indexOfFree)));
                indexOfFree = linkToPrevious;
            }
            return true;
        }
    }
    
    /**
     * Exchanges the places of a and b, trying each junction in turn. multipush takes a to the
     * junction with b trailing, and clear empties two more of its neighbours. Then exchange swaps
     * the pair, and the recorded path is replayed backwards with a's and b's roles swapped,
     * returning every other agent along its path. Only a successful attempt reaches movements.
     */
    private Boolean swap(ArrayList<Agent.Move> movements, Agent a, Agent b, Point lastExpand){
       for (Point point: crossPoints) {
           ArrayList<Agent.Move> path=new ArrayList<Agent.Move>();
           // A junction that fails may already have moved agents: they go back before the next.
           ArrayList<Point> locations = new ArrayList<Point>();
           for (Agent agent: agents) locations.add(agent.location);
           if (multipush(path, a, b, point, lastExpand)) {
               ArrayList<Point> occupied = new ArrayList<Point>();
               occupied.add(a.location); occupied.add(b.location);
               ArrayList<Point> freePoints = new ArrayList<Point>();
               if (clear(path, point, occupied, freePoints, lastExpand)) {
                    movements.addAll(path);  
                    exchange(movements, a, b, freePoints);
                    ArrayList<Integer> changed = new ArrayList<Integer>();
                    changed.add(a.name); changed.add(b.name);
                    movements.addAll(reverse(path, changed));
                    return true;
               }
            }
            for (int i = 0; i < agents.size(); i++) agents.get(i).location = locations.get(i);
        }
        return false;
    }

    /**
     * a stands on the junction and b next to it. Six moves follow: a to free0, b to the junction,
     * b on to free1, a back to the junction, a to b's old vertex, and b to the junction. a and b
     * end on each other's vertices.
     */
    private void exchange(ArrayList<Agent.Move> movements2, Agent a, Agent b,
            ArrayList<Point> freePoints) {
        Point pom = a.location.clone();
        Point pom2 = b.location.clone();
        movements2.add(a.move(freePoints.get(0)));
        movements2.add(b.move(pom));
        movements2.add(b.move(freePoints.get(1)));
        movements2.add(a.move(pom));
        movements2.add(a.move(pom2));
        movements2.add(b.move(pom));
    }

    /**
     * Makes two neighbours of point, other than the pair's vertices in occupied, empty and lists
     * them in freePoints, recording moves in path. Stages are tried in order: neighbours already
     * empty, clearing occupied neighbours one by one, two trials on copies of the agents, and a
     * last attempt on the real agents that briefly moves the pair. Each stage returns as soon as
     * two are found.
     */
    private Boolean clear(ArrayList<Agent.Move> path, Point point, ArrayList<Point> occupied, ArrayList<Point> freePoints, Point lastExpand) {
        ArrayList<Point> neighbours = new ArrayList<Point>();
        for (Line l: graph.outgoingEdgesOf(point)) {
            if (!occupied.contains(l.getEnd()))
                neighbours.add(l.getEnd());
        }
        for (Point n: neighbours) {
            if (agentOnPoint(agents, n) == null) {
                freePoints.add(n);
            }
        }
        if (freePoints.size() > 1)
            return true;
        ArrayList<Point> unmoveable = new ArrayList<Point>();
        unmoveable.addAll(freePoints);
        unmoveable.addAll(occupied);
        for (Point n: neighbours) {
            if (!freePoints.contains(n)) {
                if (clear_vertex(path,agents, agentOnPoint(agents, n), unmoveable, lastExpand)) {
                    freePoints.add(n);
                    unmoveable.add(n);
                    if (freePoints.size() > 1)
                        return true;
                }
            }
        }
        // Every later stage builds on freePoints.get(0), so it needs at least one empty neighbour.
        if (freePoints.size() == 0) return false;
        unmoveable.clear();
        unmoveable.addAll(occupied);
        unmoveable.add(freePoints.get(0));
        for (Point n: neighbours) {
            if (n.equals(freePoints.get(0)))
                continue;
            unmoveable.clear();
            unmoveable.addAll(occupied);
            unmoveable.add(n);
            ArrayList<Agent.Move> moves = new ArrayList<Agent.Move>();
            // The trial runs on copies so a failed attempt leaves the real agents untouched. On
            // success the real agents make its moves. Clearing n may fill the first free vertex,
            // which is then cleared again.
            ArrayList<Agent> agentPom = createCopy(agents);
            if (freePoints.contains(n) || 
                    !(clear_vertex(moves, agentPom, agentOnPoint(agentPom, n), occupied, lastExpand))) {
                continue;
            }
            Agent onFree = agentOnPoint(agentPom, freePoints.get(0));
            if (onFree == null || clear_vertex(moves, agentPom, onFree, unmoveable, lastExpand)) {
                for (Agent.Move move: moves) path.add(agents.get(move.agent).move(move.end));
                freePoints.add(n);
                return true;
            }
            break;
        }
        // occupied.get(0) is the vertex where a stands after multipush, and it stays held from
        // here on.
        unmoveable.clear();
        unmoveable.add(occupied.get(0));
        for (Point n: neighbours) {
            if (n.equals(freePoints.get(0)))
                continue;
            // Used when clearing the vertex b left: point and n must stay put.
            ArrayList<Point> unmoveable2 = new ArrayList<Point>();
            unmoveable2.add(occupied.get(0)); unmoveable2.add(n);
            ArrayList<Agent.Move> moves = new ArrayList<Agent.Move>();
            ArrayList<Agent> agentPom = createCopy(agents);
            // Moves the agent on point to the first free vertex and the second occupied agent onto
            // point before trying to clear n, then clears the vertex the second one left.
            moves.add(agentOnPoint(agentPom, point).move(freePoints.get(0)));
            moves.add(agentOnPoint(agentPom, occupied.get(1)).move(point));
            if (freePoints.contains(n) || 
                    !(clear_vertex(moves, agentPom, agentOnPoint(agentPom, n), unmoveable, lastExpand))) {
                continue;
            }
            Agent onFree = agentOnPoint(agentPom, occupied.get(1));
            if (onFree == null || clear_vertex(moves, agentPom, onFree, unmoveable2, lastExpand)) {
                // The pair steps back, a onto point and b beside it, as exchange expects. A try
                // that pushed a off the first free vertex fails.
                Agent shifted = agentOnPoint(agentPom, freePoints.get(0));
                if (shifted == null || shifted.name != agentOnPoint(agents, point).name) break;
                moves.add(agentOnPoint(agentPom, point).move(occupied.get(1)));
                moves.add(shifted.move(point));
                for (Agent.Move move: moves) path.add(agents.get(move.agent).move(move.end));
                freePoints.add(n);
                return true;
            }
            break;
        }
        // Last stage, played on the real agents. b's vertex is cleared, and a steps onto it so
        // that point is empty. A third agent from an occupied neighbour then passes through point
        // to free0, the pair returns, and that agent is cleared off free0. If this stage fails,
        // swap restores all locations.
        Agent a1 = agentOnPoint(agents, occupied.get(0));
        Agent a2 = agentOnPoint(agents, occupied.get(1));
        if (!clear_vertex(path, agents, a2, unmoveable, lastExpand)) {
            return false;
        }
        path.add(agentOnPoint(agents, point).move(occupied.get(1)));
        unmoveable.clear();
        unmoveable.addAll(occupied);
        unmoveable.add(a2.location);
        if (!(agentOnPoint(agents, freePoints.get(0))==null)) {
            if (!clear_vertex(path, agents, agentOnPoint(agents, freePoints.get(0)), unmoveable, lastExpand)) {
                return false;
            }
        } 
        for (Point n: neighbours) {
            if (!freePoints.contains(n)) {
                Agent a3 = agentOnPoint(agents, n);
                path.add(a3.move(point));
                path.add(a3.move(freePoints.get(0)));
                path.add(a1.move(point));
                path.add(a2.move(occupied.get(1)));
                unmoveable.clear();
                unmoveable.addAll(occupied);
                unmoveable.add(n);
                if (clear_vertex(path, agents, agentOnPoint(agents, freePoints.get(0)), unmoveable, lastExpand)) {
                    freePoints.add(n);
                    return true;
                } else break;
            }
        }
        return false;
    }

    /**
     * New agents with the same name, location and goal. move replaces a copy's location reference,
     * so trials never change the real agents.
     */
    private ArrayList<Agent> createCopy(ArrayList<Agent> agents2) {
        ArrayList<Agent> ag = new ArrayList<Agent>();
        for (Agent agent: agents2) {
            ag.add(new Agent(agent.name, agent.location, agent.goal));
        }
        return ag;
    }

    /**
     * Shifts every agent on cycle one place forward: cycle[k-1] into cycle[k], and the last into
     * the first. With an empty vertex, agents fill the gap backwards from it. Otherwise each cycle
     * vertex in turn is emptied by pushing its agent out with the rest of the cycle held. The
     * predecessor steps in, the two agents swap, the others shift one place, and the clearing
     * moves are replayed backwards.
     */
    private boolean rotate(ArrayList<Agent.Move> movements, List<Point> cycle, Point lastExpand) {
        for (int i = 0; i < cycle.size(); i++) {
            if (agentOnPoint(agents, cycle.get(i)) == null) {
                int previous;
                // For [A, B, empty] with i = 2: B moves 1->2, then A moves 0->1. j then reaches 0,
                // the wrapped i + 1, and the loop stops, having made size - 1 moves.
                for (int j=i; j != indexToIndexOfCycle(i+1, cycle.size()); j = indexToIndexOfCycle(previous, cycle.size())) {
                    previous = indexToIndexOfCycle(j-1, cycle.size());
                    Agent a = agentOnPoint(agents, cycle.get(previous));
                    if (a != null)
                        movements.add(a.move(cycle.get(j)));
                }
                return true;
            }
        }
        for (int i = 0; i<cycle.size(); i++) {
            Agent a = agentOnPoint(agents,cycle.get(i));
            ArrayList<Agent.Move> pom = new ArrayList<Agent.Move>();
            ArrayList<Point> unmoveable = new ArrayList<Point>();
            unmoveable.addAll(cycle);
            unmoveable.remove(i);
            if (clear_vertex(pom, agents, a, unmoveable, lastExpand)) {
                movements.addAll(pom);
                int previous = i - 1;
                if (previous == -1) previous = cycle.size()-1;
                Agent b = agentOnPoint(agents, cycle.get(previous));
                movements.add(b.move(cycle.get(i)));
                swap(movements, a, b, lastExpand);
                i = previous;
                for (int j=i; j != indexToIndexOfCycle(i+2, cycle.size()); j = indexToIndexOfCycle(previous, cycle.size())) {
                    previous = indexToIndexOfCycle(j-1, cycle.size());
                    Agent c = agentOnPoint(agents, cycle.get(previous));
                    if (c != null)
                        movements.add(c.move(cycle.get(j)));
                }
                movements.addAll(reverse(pom, new ArrayList<Integer>()));
            }
        }
        // solve does not read this result.
        return false;
    } 
	
	/**
	 * Wraps an index by one lap, so it is valid from -cycleSize to 2*cycleSize - 1. For size 5, -1
	 * gives 4 and 6 gives 1.
	 */
	private int indexToIndexOfCycle(int index, int cycleSize){
		if (index<0){
			return cycleSize+index;
		}
		if (index>=cycleSize){
			return index - cycleSize;
		}
		return index;
	}

    /**
     * First agent in list order whose goal (goal true) or location (goal false) equals
     * destination; null if none.
     */
    private Agent agentOnPoint(ArrayList<Agent> agents,Point destination, boolean goal){
        if (goal){
            for (Agent agent: agents){
                if (destination.equals(agent.goal)){
                    return agent;
                } 
            }
        } else {
            for (Agent agent: agents){
                if (destination.equals(agent.location)){
                    return agent;
                } 
            }
        }
        return null;
    }
    
    private Agent agentOnPoint(ArrayList<Agent> agents, Point destination) {
        return agentOnPoint(agents, destination, false);
    }

    /**
     * Walks a along the shortest path to v, with b taking each vertex a leaves. A blocker on the
     * next vertex is cleared while both a's and b's vertices are held. Returns false when a
     * blocker cannot move; swap then drops the moves gathered so far.
     */
    private boolean multipush(ArrayList<Agent.Move> movements, Agent a, Agent b, Point v, Point lastExpand) {
        GraphPath<Point,Line> p = AStarShortestPathSimple.findPathBetween(graph, new HeuristicToPoint(v), a.location, v);
        Agent agentOnDest;
        List<Line> path = p.getEdgeList();
        for (int i = 0; i < path.size(); i++) {
            agentOnDest = agentOnPoint(agents, path.get(i).getEnd());
            if (agentOnDest != null){
                ArrayList<Point> unmoveable = new ArrayList<Point>();
                unmoveable.add(a.location);
                unmoveable.add(b.location);
                if (!(clear_vertex(movements, agents, agentOnDest, unmoveable, lastExpand)))
                    return false;
            }
            Point pom = a.location.clone();
            movements.add(a.move(path.get(i).getEnd()));
            movements.add(b.move(pom));
        }
        return true;
    }
    
    /**
     * Undoes path: from the last move back, the mover goes to that move's start. A move made by
     * changed[0] is made by changed[1] and the other way round. With changed empty, indexOf gives
     * -1 and moves are undone as made. Agents are looked up by name, used as an index.
     */
    private ArrayList<Agent.Move> reverse(ArrayList<Agent.Move> path, ArrayList<Integer> changed) {
        ArrayList<Agent.Move> revertPath=new ArrayList<Agent.Move>();
        for (int i = path.size()-1; i >= 0; i--) {
            int agent = path.get(i).agent;
            switch (changed.indexOf(agent)) {
            case 0:
                agent = changed.get(1);
                break;
            case 1:
                agent = changed.get(0);
                break;
            }
            revertPath.add(agents.get(agent).move(path.get(i).start));
        }
        return revertPath;
    }

	/**
	 * Runs the same pipeline as the demo on the superclass's problem. Returns null when an agent's
	 * start and goal lie in different subgraphs, and a SearchResult without trajectories when
	 * priorities or solving fail. Otherwise it returns one trajectory per agent.
	 */
	@Override
	protected SearchResult solveProblem() {
		initializeProblem();
		ArrayList<ArrayList<Point>> subgraphs = findSubgraphs(graph.vertexSet().size() - agents.size());
	    assignToSubgraphs(subgraphs, graph.vertexSet().size() - agents.size(), true);
	    assignToSubgraphs(subgraphs, graph.vertexSet().size() - agents.size(), false);
	        boolean solveable = true;
	        for (Agent a: agents){
	            if (a.assignEnd != a.assignStart){
	                solveable = false;
	                return null;
	            }
	        }
	        ArrayList<ArrayList<Point>> positionsInTimePom= new ArrayList<ArrayList<Point>>();
	        if (solveable) {
	            if (subgraphPriorities(subgraphs)){
	                        if (solve()){
	                    smooth();
	                    positionsInTimePom = paralize();
	                }
	                else return new SearchResult(null, true);
	            } else return new SearchResult(null, true);
	        }
	        return createTrajectories(positionsInTimePom);
	}

	/**
	 * Builds one point trajectory per agent from the time steps, where agentPositions[i][j] is
	 * agent i at step j. All edges are taken to have the length of the last edge iterated. A step
	 * costs one edge length unless the agent is on its goal both before and after it, so positions
	 * goal, goal, x, goal cost two edges.
	 */
	private SearchResult createTrajectories(ArrayList<ArrayList<Point>> positionsInTimePom) {
    EvaluatedTrajectory[] trajectories = new EvaluatedTrajectory[agents.size()];
    Point2d[][] agentPositions = new Point2d[agents.size()][positionsInTimePom.size()];
    double lengthOfEdge = 0;
    for (Line line: graph.edgeSet()) {
        lengthOfEdge = line.getDistance();
    }
    for (int i = 0; i < agentPositions.length; i++){
        for (int j = 0; j < agentPositions[0].length; j++){
            agentPositions[i][j] = new Point2d(positionsInTimePom.get(j).get(i).x, positionsInTimePom.get(j).get(i).y);
        }
    }
    for (int i = 0; i < agentPositions.length; i++){
        double cost = 0;
        for (int j = 0; j < agentPositions[i].length - 1; j++){
           Point2d pom = agentPositions[i][j];
           Point2d pom2 = agentPositions[i][j+1];
           if (pom.x != agents.get(i).goal.x || pom.y != agents.get(i).goal.y || pom2.x != agents.get(i).goal.x || pom2.y != agents.get(i).goal.y){
               cost += lengthOfEdge;
           }
        }
        trajectories[i] = new PointArrayTrajectory(agentPositions[i], 1, cost);
     }
		return new SearchResult(trajectories, true);
	}

	/**
	 * Fills the shared fields from problem: the planning graph cast to a directed weighted
	 * multigraph, an empty movements list, the junctions, and one agent per problem index, named
	 * by that index.
	 */
	private void initializeProblem() {
		graph = (DirectedWeightedMultigraph<Point, Line>) problem.getPlanningGraph();
		this.movements = new ArrayList<Agent.Move>();

        this.crossPoints = new ArrayList<Point>();
        for(Point p: graph.vertexSet()){
            if (graph.inDegreeOf(p)>2){
                crossPoints.add(p);
            }
        }
		this.agents = new ArrayList<Agent>();
		for (int i = 0; i<problem.nAgents(); i++){
			agents.add(new Agent(i, problem.getStart(i), problem.getTarget(i)));
        }
	}

}
