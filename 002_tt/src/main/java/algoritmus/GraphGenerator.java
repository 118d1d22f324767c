/*
 * Builds a roadmap graph for agents moving among polygonal obstacles by flood-filling a regular
 * lattice outward from a start point. The constructor shrinks the environment boundary and grows
 * each obstacle by the largest agent radius, picks a step length from the lattice angle and fills
 * the direction tables. createGraph then runs a breadth-first expansion: addLinesToQueue enqueues
 * candidate segments, and addPoint accepts or rejects their end points and links accepted
 * neighbours both ways. Afterwards addVertex and addEdges can add to the same graph, and
 * returnGraph hands it out.
 */
package algoritmus;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Set;

import org.jgrapht.DirectedGraph;
import org.jgrapht.EdgeFactory;
import org.jgrapht.graph.DirectedWeightedMultigraph;

import tt.euclid2i.Line;
import tt.euclid2i.Point;
import tt.euclid2i.Region;
import tt.euclid2i.region.Polygon;
import tt.euclid2i.region.Rectangle;
import tt.jointeuclid2ni.probleminstance.EarliestArrivalProblem;

public class GraphGenerator {
        
    /**
     * Lattice selectors compared by exact equality: TRIANGLE gives six directions per node,
     * HEXAGON three per node in a honeycomb, and SQUARE or any other value the four axis
     * directions.
     */
    public static final double TRIANGLE = Math.PI / 3;
    public static final double SQUARE = Math.PI / 2;
    public static final double HEXAGON = 3 * Math.PI / 2;
        
    private DirectedWeightedMultigraph<Point,Line> graph;
    private EarliestArrivalProblem problem;

    private int radiusOfAgent;
        
    private Rectangle boundingBox;
    private LinkedList<Polygon> bounds;
    private LinkedList<Polygon> obstacles;

    private int lengthOfEdge;
        
    /**
     * Frontier of segments still to examine, polled first in first out so the lattice grows
     * outward from the start.
     */
    private LinkedList<LineExtension> queue;
    /**
     * Every segment enqueued during one createGraph run; it keeps a segment from entering the
     * queue twice, which is what lets the expansion run dry. Lookups are linear scans relying on
     * Line.equals.
     */
    private ArrayList<Line> lineAdd;
        
    private Point[] Coor90;
    private Point[] Coor60;
        
        
    /**
     * A candidate segment plus whether its start point was accepted as a vertex; only such
     * segments may become edges, while segments from rejected points are still followed so free
     * space beyond an obstacle is reached.
     */
    private class LineExtension{
            
        private Line line;
        private boolean added;
            
        public LineExtension(Line line, boolean added){
            this.line = line;
            this.added = added;
        }
            
        @Override
        public String toString(){
                
            return line.toString();
        }

        @Override
        public boolean equals(Object obj) {
                
            return this.line.equals(((LineExtension) obj).line);
        }
            
            
    }

        
    public GraphGenerator(EarliestArrivalProblem problem, Double angle){
            
        this.problem = problem;
        graph = new DirectedWeightedMultigraph<Point,Line>(new EdgeFactory<Point, Line>(){

            @Override
            public Line createEdge(Point v1, Point v2) {
                return new Line(v1, v2);
            }
                
        });

        radiusOfAgent = radiusOfLargestAgent();
            
        // The boundary is treated as a region whose inside is free, so a polygon not filled inside
        // is flipped first; inflating it by the negative radius then shrinks that free area away
        // from the walls.
        Polygon bounds = (Polygon) problem.getEnvironment().getBoundary();
        if(!bounds.isFilledInside())
            bounds = bounds.flip();
        boundingBox = bounds.getBoundingBox();

        this.bounds = (LinkedList<Polygon>) bounds.inflate(-radiusOfAgent, 5);
            
        ArrayList<Region> obstacles = (ArrayList<Region>) problem.getObstacles();
        this.obstacles = new LinkedList<Polygon>();
        for(Region region: obstacles){
            Polygon obstacle = (Polygon) region;
                
            this.obstacles.addAll(obstacle.inflate(radiusOfAgent, 5));
        }

        // For radius 50, TRIANGLE gives 200, SQUARE gives (int)141.42+1 = 142, and anything else,
        // HEXAGON included, gives (int)115.47+1 = 116. This angle sets only the length; the
        // directions come from the angle passed to createGraph.
        if(angle == TRIANGLE)
            this.lengthOfEdge = 4*radiusOfAgent;
        else if(angle == SQUARE)
            this.lengthOfEdge = (int) (Math.sqrt(2)*2*radiusOfAgent)+1;
        else
            this.lengthOfEdge = (int) (4*radiusOfAgent/Math.sqrt(3))+1;
            
        intializeDirections();
    }
        
    private void intializeDirections(){
        Coor90 = new Point[4];
        Coor60 = new Point[6];
            
        Coor90[0] = new Point(lengthOfEdge,0);
        Coor90[1] = new Point(0,lengthOfEdge);
        Coor90[2] = new Point(-lengthOfEdge,0);
        Coor90[3] = new Point(0,-lengthOfEdge);
            
        // x is half the step rounded up and y is (int)(2L/√3)+1, so L = 200 gives x = 100 and y =
        // 231. Entries run counter-clockwise, and entry (i+3) mod 6 is the negation of entry i,
        // which the honeycomb case in addLinesToQueue relies on.
        int x = lengthOfEdge/2+lengthOfEdge%2;
        Double yPom = (lengthOfEdge*2)/Math.sqrt(3);
        int y = yPom.intValue() + 1;
        Coor60[0] = new Point(lengthOfEdge,0);
        Coor60[1] = new Point(x,y);
        Coor60[2] = new Point(-x,y);
        Coor60[3] = new Point(-lengthOfEdge,0);
        Coor60[4] = new Point(-x,-y);
        Coor60[5] = new Point(x,-y);
    }
        
    public void createGraph(Point start, double angle){
            
        // Queue and seen list are reset on each call but the graph is not, so a second call adds
        // to the existing lattice.
        queue = new LinkedList<LineExtension>();
        lineAdd = new ArrayList<Line>();
            
        // A start outside the shrunken boundary enqueues nothing; a start inside an obstacle is
        // still expanded, flagged so its segments never become edges.
        if(inBounds(start)){
            if(!inObstacles(start)){
                graph.addVertex(start);
                addLinesToQueue(null, start, true, angle);
            }else
                addLinesToQueue(null,start, false, angle);
        }

        int i;
        // Each step polls one segment; the 100000 cap ends the run even while the queue still
        // holds segments.
        for (i = 0; !queue.isEmpty()&&i<100000; i++) {
            addPoint(angle);
        }
        System.out.println(i);
        System.out.println(queue);
    }
        
        
    public DirectedGraph<Point, Line> returnGraph(){
        // Prints edge and vertex counts, then returns the live graph field itself.
        System.out.println("Počet hran: "+graph.edgeSet().size()+", počet vrcholů: "+graph.vertexSet().size());
            
        return graph;
            
    }
        
    private void addLinesToQueue(Point anchor, Point actual, boolean added, double angle){
            
        Point[] nextPoints = Coor90;
            
        if(angle == TRIANGLE)
            nextPoints = Coor60;
        // The vector back to the anchor matches a Coor60 entry at index i, and the onward
        // directions are i+2 and i+4; arriving along direction 0 gives back index 3 and onward 5
        // and 1. The anchorless start uses 0, 2 and 4. If nothing matches, index stays 0.
        if(angle == HEXAGON){
            if(anchor!=null){
                // continue only in the two directions that do not lead back to the anchor
                Point vector = new Point(anchor.x-actual.x,anchor.y-actual.y);
                int i=0,index=0;
                nextPoints = new Point[2];
                for(;i<Coor60.length;i++){
                    if(Coor60[i].equals(vector)){
                        index = i;
                        break;
                    }
                }
                nextPoints[0] = Coor60[(index+2)%6];
                nextPoints[1] = Coor60[(index+4)%6];
            }else{
                nextPoints = new Point[3];
                nextPoints[0] = Coor60[0];
                nextPoints[1] = Coor60[2];
                nextPoints[2] = Coor60[4];
            }
        }
            
        for(Point p: nextPoints){
            Point point = new Point(actual.x+p.x, actual.y+p.y);
            // The step straight back to the anchor is skipped for every lattice type.
            if(anchor==null || !point.equals(anchor)){
                Line l = new Line(actual,point);
                if(!lineAdd.contains(l)){
                    queue.offer(new LineExtension(l, added));
                    lineAdd.add(l);
                }
            }
        }
    }
        
    private void addPoint(double angle){
        LineExtension actual = queue.poll();
        // End points outside the bounding box are dropped without expansion, which is what
        // confines the flood.
        if(boundingBox.isInside(actual.line.getEnd()) ){
            // An accepted end point becomes a vertex and is expanded with the accept flag set; a
            // rejected one is expanded with it cleared.
            if(inBounds(actual.line.getEnd()) && !inObstacles(actual.line.getEnd())){
                graph.addVertex(actual.line.getEnd());
                addLinesToQueue(actual.line.getStart(),actual.line.getEnd(), true, angle);
                // The edge is added both ways; the graph holds each direction once.
                if(canAddEdge(actual.line.getStart(),actual.line.getEnd()) && actual.added){
                    graph.addEdge(actual.line.getStart(),actual.line.getEnd());
                    graph.addEdge(actual.line.getEnd(),actual.line.getStart());
                }
            }else{
                addLinesToQueue(actual.line.getStart(), actual.line.getEnd(), false, angle);
            } 
        }
    }

    /**
     * Adds p only if it keeps its distance from every vertex: the distance is truncated and bumped
     * by one before comparing with twice the radius, so for radius 50 a distance of 98.5 becomes
     * 99 and is refused, while 99.0 becomes 100 and passes.
     */
    public void addVertex(Point p){
        boolean canAdd = true;
        for(Point point: graph.vertexSet()){
            int distance = (int) Math.sqrt(Math.pow(point.x-p.x, 2)+Math.pow(point.y-p.y, 2))+1;
            if(distance < 2*radiusOfAgent){
                canAdd = false;
                break;
            }
        }
        if(canAdd)
            graph.addVertex(p);
    }
        
    private int radiusOfLargestAgent(){
        int maximum = 0;
        for(int i:problem.getBodyRadiuses()){
            if(i>maximum)
                maximum = i;
        }
        // With no radii, or none above zero, a radius of 50 is used so step lengths never come out
        // zero.
        if(maximum == 0)
            maximum = 50;
        return maximum;
    }
        

    /**
     * True only when the segment touches neither a shrunken boundary polygon nor an inflated
     * obstacle.
     */
    private boolean canAddEdge(Point p1, Point p2){
        if(!intersectBounds(p1, p2) && !intersectObstacles(p1, p2))
            return true;
        return false;
    }

    private boolean intersectBounds( Point p1, Point p2){
        boolean canAdd = false;
        for(Polygon polygon: bounds){
            if(polygon.intersectsLine(p1, p2)){
                canAdd = true;
                break;
            }
        }

        return canAdd;
    }
        
    private boolean intersectObstacles(Point p1, Point p2){
        boolean canAdd = false;
        for(Polygon polygon: obstacles){
            if(polygon.intersectsLine(p1, p2)){
                canAdd = true;
                break;
            }
        }

        return canAdd;
    }

    /**
     * A point must lie inside every polygon the boundary inflation produced; with no polygons it
     * passes.
     */
    private boolean inBounds(Point p){
        boolean canAdd = true;
        for(Polygon polygon: bounds){
            if(!polygon.isInside(p)){
                canAdd = false;
                break;
            }
        }

        return canAdd;
    }

    /**
     * A point is blocked if it lies inside any inflated obstacle.
     */
    private boolean inObstacles(Point p){
        boolean canAdd = false;
        for(Polygon polygon: obstacles){
            if(polygon.isInside(p)){
                canAdd = true;
                break;
            }
        }

        return canAdd;
    }
        
    /**
     * Links distinct vertices closer than maxLength step lengths, for example under 400 for
     * maxLength 2 and step 200, when the straight segment is clear; maxLength of zero or less adds
     * nothing. Each pair is visited in both orders, the edges list keeps a Line from being tested
     * twice, and the work grows with the square of the vertex count.
     */
    public void addEdges(int maxLength){
        Set<Point> vertices = graph.vertexSet();
        ArrayList<Line> edges = new ArrayList<Line>();
            
        for(Point p:vertices){
            for(Point p2:vertices){
                if(!p.equals(p2)){
                    double distance = Math.sqrt(Math.pow(p.x-p2.x, 2)+Math.pow(p.y-p2.y, 2));
                    if(distance<maxLength*lengthOfEdge){
                        Line l = new Line(p, p2);
                        if(!edges.contains(l)){
                            edges.add(l);
                            if(canAddEdge(p, p2))
                                graph.addEdge(p, p2);
                        }
                    }
                }
            }
        }
    }

        
}
