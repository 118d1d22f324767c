/*
 * Drives the solver end to end on small grid problems: grid builds a problem from a 4-way LazyGrid
 * minus chosen vertices, solve runs Solver.solve with PR and captures what it prints, and
 * assertSolves parses the printed agent paths and checks them against the problem. Tests cover an
 * example file, unsolvable cases that must end with a fixed message, larger seeded instances, and
 * the errors raised for bad arguments or input files.
 */
package tt.jointeuclid2ni;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jgrapht.graph.DirectedWeightedMultigraph;
import org.junit.Test;

import algoritmus.PR;
import tt.euclid2i.Line;
import tt.euclid2i.Point;
import tt.euclid2i.Region;
import tt.euclid2i.discretization.LazyGrid;
import tt.euclid2i.region.Rectangle;
import tt.jointeuclid2ni.probleminstance.AgentMission;
import tt.jointeuclid2ni.probleminstance.EarliestArrivalProblem;
import tt.jointeuclid2ni.probleminstance.SimpleEarliestArrivalProblem;
import tt.jointeuclid2ni.solver.Parameters;

public class SolverTest {

    /** Solves with PR through Solver.solve and returns what it printed. */
    public static String solve(EarliestArrivalProblem problem) {
        // System.out is swapped for a buffer and restored in finally, so a throwing solve does not
        // leave later output captured.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            Solver.solve(new PR(false), problem, new Parameters());
        } finally {
            System.setOut(out);
        }
        return printed.toString();
    }

    /**
     * Checks a printed solution: every agent starts on its start and ends on its target, every
     * step stays or follows an edge, and no two agents share a vertex at a time step.
     */
    public static void assertSolves(EarliestArrivalProblem problem, String printed) {
        List<List<Point>> paths = new ArrayList<List<Point>>();
        // Only lines starting with "agent " are paths; each [x,y] pair on such a line, minus signs
        // allowed, becomes one step, in order.
        for (String line : printed.split("\\R")) {
            if (!line.startsWith("agent "))
                continue;
            List<Point> path = new ArrayList<Point>();
            Matcher m = Pattern.compile("\\[(-?\\d+),(-?\\d+)\\]").matcher(line);
            while (m.find())
                path.add(new Point(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2))));
            paths.add(path);
        }
        // The printed text is the assertion message, so a wrong count shows the whole output.
        assertEquals(printed, problem.nAgents(), paths.size());
        for (int i = 0; i < paths.size(); i++) {
            List<Point> path = paths.get(i);
            assertEquals(problem.getStart(i), path.get(0));
            assertEquals("agent " + i + " ends on its target", problem.getTarget(i), path.get(path.size() - 1));
            for (int t = 1; t < path.size(); t++) {
                // A step is valid if the agent waits or the planning graph has a directed edge
                // from the previous vertex.
                assertTrue("agent " + i + " jumps at " + t, path.get(t).equals(path.get(t - 1))
                        || problem.getPlanningGraph().containsEdge(path.get(t - 1), path.get(t)));
            }
        }
        // Time steps run to the first path's length and every path is indexed by t, so each
        // printed path must be at least that long; a HashSet add returning false marks a second
        // agent on one vertex.
        for (int t = 0; t < paths.get(0).size(); t++) {
            HashSet<Point> occupied = new HashSet<Point>();
            for (List<Point> path : paths)
                assertTrue("two agents on " + path.get(t) + " at time " + t, occupied.add(path.get(t)));
        }
    }

    /** A 4-way grid from (0,0) to corner without the removed vertices, and agents given as sx, sy, tx, ty. */
    public static SimpleEarliestArrivalProblem grid(Point corner, List<Point> removed, int... agents) {
        // Step 1 from (0,0) puts a vertex on every integer point of the rectangle;
        // removeAllVertices then drops their edges too.
        DirectedWeightedMultigraph<Point, Line> graph = new LazyGrid(new Point(0, 0), Collections.<Region>emptyList(),
                new Rectangle(new Point(0, 0), corner), LazyGrid.PATTERN_4_WAY, 1).generateFullGraph();
        graph.removeAllVertices(removed);
        ArrayList<AgentMission> missions = new ArrayList<AgentMission>();
        // Every four ints make one mission, start then target; for example 0,0,2,0 is one agent
        // going from (0,0) to (2,0).
        for (int i = 0; i < agents.length; i += 4)
            missions.add(new SimpleEarliestArrivalProblem.Mission(new Point(agents[i], agents[i + 1]),
                    new Point(agents[i + 2], agents[i + 3]), 0, 1));
        return new SimpleEarliestArrivalProblem(null, new ArrayList<Region>(), missions, new ArrayList<Point>(), graph);
    }

    @Test
    public void theExampleFileIsSolvedWithPR() throws Exception {
        Parameters params = Solver.parseArguments(
                new String[] { "-problemfile", "../examples/demo.problem", "-method", "PR", "x" });
        assertEquals("PR", params.method);
        assertArrayEquals(new String[] { "x" }, params.args);
        assertSolves(params.problem, solve(params.problem));
    }

    @Test
    public void twoAgentsThatMustTradePlacesOnAPathHaveNoSolution() {
        // On the path (0,0) to (3,0) the two agents would have to pass each other with no vertex
        // to step aside onto.
        String printed = solve(grid(new Point(3, 0), Arrays.<Point>asList(), 0, 0, 3, 0, 3, 0, 0, 0));
        assertEquals("No solution found." + System.lineSeparator(), printed);
    }

    @Test
    public void oneAgentOnAPlainPathIsSolved() {
        SimpleEarliestArrivalProblem problem = grid(new Point(2, 0), Arrays.<Point>asList(), 0, 0, 2, 0);
        String printed = solve(problem);
        assertSolves(problem, printed);
        // Two moves along the path give cost 2.0, with the three vertices printed in order.
        assertTrue(printed.contains("cost 2.0: [0,0] [1,0] [2,0]"));
    }

    @Test
    public void parallelStepsNeverPutTwoAgentsOnOneVertex() {
        // Thirty-two ints make eight agents on a 5 by 5 grid; the agent at (3,4) already stands on
        // its target.
        SimpleEarliestArrivalProblem problem = grid(new Point(4, 4), Arrays.<Point>asList(), 3, 0, 1, 3, 0, 3, 4, 4,
                0, 4, 2, 4, 3, 4, 3, 4, 1, 3, 2, 1, 1, 2, 0, 4, 1, 0, 0, 0, 2, 1, 3, 1);
        assertSolves(problem, solve(problem));
    }

    @Test
    public void aJunctionThatSwapGivesUpOnLeavesTheAgentsWhereTheyWere() {
        // The demo map with (1,2) kept above (1,1).
        SimpleEarliestArrivalProblem problem = grid(new Point(3, 2), Arrays.asList(new Point(0, 0), new Point(0, 2),
                new Point(1, 0), new Point(2, 2), new Point(3, 0), new Point(3, 2)), 2, 1, 2, 1, 2, 0, 3, 1, 3, 1, 2, 0);
        // Six vertices remain, (0,1), (1,1), (1,2), (2,0), (2,1) and (3,1); agent 0 starts on its
        // target (2,1) while agents 1 and 2 trade (2,0) and (3,1).
        assertSolves(problem, solve(problem));
    }

    @Test
    public void manyAgentsAreNotCutOffAfterFiftyOneSelections() {
        List<Point> vertices = new ArrayList<Point>();
        for (int x = 0; x < 15; x++)
            for (int y = 0; y < 15; y++)
                vertices.add(new Point(x, y));
        // The fixed seed makes the instance repeatable; taking the first 55 of two shuffles of all
        // 225 vertices gives distinct starts and distinct targets.
        Random random = new Random(7);
        List<Point> starts = new ArrayList<Point>(vertices);
        List<Point> targets = new ArrayList<Point>(vertices);
        Collections.shuffle(starts, random);
        Collections.shuffle(targets, random);
        int[] agents = new int[4 * 55];
        for (int i = 0; i < 55; i++) {
            agents[4 * i] = starts.get(i).x;
            agents[4 * i + 1] = starts.get(i).y;
            agents[4 * i + 2] = targets.get(i).x;
            agents[4 * i + 3] = targets.get(i).y;
        }
        SimpleEarliestArrivalProblem problem = grid(new Point(14, 14), Arrays.<Point>asList(), agents);
        assertSolves(problem, solve(problem));
    }

    @Test(timeout = 20000)
    public void theWalkFromOneJunctionEndsAtTheNext() {
        // An H on its side: a pair of agents trades places at each of its two junctions.
        SimpleEarliestArrivalProblem problem = grid(new Point(2, 2), Arrays.asList(new Point(0, 1), new Point(2, 1)),
                2, 0, 0, 0, 0, 0, 2, 0, 2, 2, 0, 2, 0, 2, 2, 2);
        // Seven vertices remain, the rows y=0 and y=2 joined by the column x=1; the timeout fails
        // the test if solving takes over 20 seconds.
        assertSolves(problem, solve(problem));
    }

    @Test(timeout = 20000)
    public void solveGivesUpInsteadOfLoopingOrThrowing() {
        // Each case must print exactly this line and no paths, within the 20 second timeout.
        String none = "No solution found." + System.lineSeparator();
        // Agents reach their goals and are pushed off them again, over and over.
        assertEquals(none, solve(grid(new Point(2, 1), Arrays.<Point>asList(), 1, 1, 1, 0, 0, 1, 2, 1, 0, 0, 2, 0, 1, 0, 0, 0)));
        // A ring where agent 2 must pass an agent parked on its goal.
        assertEquals(none, solve(grid(new Point(2, 2), Arrays.asList(new Point(1, 1)), 2, 0, 2, 0, 2, 2, 2, 2, 1, 2, 2, 1)));
        // A tree whose one junction cannot swap two agents.
        assertEquals(none, solve(grid(new Point(3, 2), Arrays.asList(new Point(0, 2), new Point(1, 1), new Point(1, 2),
                new Point(3, 1), new Point(3, 2)), 1, 0, 2, 2, 2, 1, 3, 0, 3, 0, 2, 0, 0, 1, 1, 0, 2, 0, 2, 1)));
    }

    @Test
    public void theTriesOfClearOnCopiedAgentsGiveValidPaths() {
        // The second try: clearing a neighbour fills the first free vertex, which is cleared again.
        SimpleEarliestArrivalProblem problem = grid(new Point(3, 2), Arrays.asList(new Point(1, 2), new Point(2, 0),
                new Point(3, 2)), 2, 2, 0, 0, 0, 1, 2, 1, 3, 0, 0, 2, 0, 2, 1, 0, 1, 0, 1, 1);
        // Nine vertices remain and five agents move; the parsed paths are checked rather than the
        // printed text.
        assertSolves(problem, solve(problem));
        // The third try: the pair steps aside, then back onto the junction.
        problem = grid(new Point(2, 3), Arrays.asList(new Point(0, 0), new Point(1, 0), new Point(0, 1), new Point(1, 1),
                new Point(0, 3)), 1, 2, 1, 3, 2, 2, 2, 0, 1, 3, 2, 2, 2, 0, 2, 3);
        // Seven vertices remain and four agents move.
        assertSolves(problem, solve(problem));
    }

    @Test
    public void badInputIsNamed() throws Exception {
        try {
            // A missing problem file must raise FileNotFoundException whose message names the
            // file.
            Solver.parseArguments(new String[] { "-problemfile", "no/such.problem", "-method", "PR" });
            throw new AssertionError("no exception");
        } catch (FileNotFoundException e) {
            assertTrue(e.getMessage().contains("such.problem"));
        }
        try {
            // An unknown method name must raise IllegalArgumentException naming it.
            Solver.getAlgorithm("NOSUCH", new String[0]);
            throw new AssertionError("no exception");
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage().contains("NOSUCH"));
        }
        File file = File.createTempFile("bad", ".problem");
        file.deleteOnExit();
        Files.write(file.toPath(), "# comment\nagent 1 2 3\n".getBytes());
        try {
            Solver.parseArguments(new String[] { "-method", "PR", "-problemfile", file.getPath() });
            throw new AssertionError("no exception");
        } catch (IllegalArgumentException e) {
            assertFalse(e.getMessage().isEmpty());
            assertTrue(e.getMessage().contains("line 2"));
        }
    }
}
