/*
 * Builds a small problem file, drives the designer through a full session, rereads the file and
 * checks that the PR solver solves it. A second session on the saved problem adds an obstacle, an
 * agent, a dock and a 16-grid. The rewritten file is then checked for each of these additions.
 */
package tt.vis.problemcreator.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Test;

import algoritmus.PR;
import tt.euclid2i.Point;
import tt.jointeuclid2ni.Solver;
import tt.jointeuclid2ni.probleminstance.EarliestArrivalProblem;
import tt.jointeuclid2ni.probleminstance.ProblemFile;
import tt.jointeuclid2ni.solver.Parameters;
import tt.vis.problemcreator.states.EmptyState;

/**
 * The designer driven through its PRHIDListener methods, checked in the file it writes.
 */
public class PRProblemDesignerTest {

    @Test
    public void aLatticeJoinsTheAgentsAndTheSavedProblemIsSolved() throws Exception {
        File file = File.createTempFile("room", ".problem");
        file.deleteOnExit();
        // The room is a 1000 by 1000 boundary with one rectangular obstacle in the middle and two
        // agents on crossing diagonals.
        Files.write(file.toPath(), ("bounds 0 0 1000 0 1000 1000 0 1000\nobstacle 400 300 600 300 600 700 400 700\n"
                + "agent 150 150 850 850 50 1.0\nagent 850 150 150 850 50 1.0\n").getBytes());
        PRProblemDesigner designer = new PRProblemDesigner(ProblemFile.read(file));
        designer.setProblemFile(file);
        designer.createNewGrid();
        // The second call is refused, because the grid state started by the first has no graph
        // yet.
        designer.createNewGrid();
        assertEquals("Finish this first, or cancel the creation by backspace.", designer.hudTextProvider.getInfo());
        designer.clear();
        assertSame(EmptyState.getInstance(), designer.currentState);
        designer.createNewGrid();
        // The 'c' key chooses the square lattice, and the click at (100,100) builds it; save keeps
        // it as a patch.
        designer.keyTyped('c');
        designer.mouseClicked(new Point(100, 100), 1);
        designer.save();
        designer.constructAndSaveProblem();

        EarliestArrivalProblem saved = ProblemFile.read(file);
        assertEquals(1, saved.getObstacles().size());
        assertEquals(2, saved.nAgents());
        assertTrue(saved.getPlanningGraph().containsEdge(new Point(100, 100), new Point(242, 100)));
        for (int i = 0; i < 2; i++) {
            // The lattice must join each start with an outgoing edge and each target with an
            // incoming one.
            assertTrue(saved.getPlanningGraph().outDegreeOf(saved.getStart(i)) > 0);
            assertTrue(saved.getPlanningGraph().inDegreeOf(saved.getTarget(i)) > 0);
        }
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            // Solver output is captured the same way as in PRSolverTest, and standard output is
            // restored in finally.
            Solver.solve(new PR(false), saved, new Parameters());
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString(), printed.toString().startsWith("agent 0 cost"));

        // A second session on the saved file adds an obstacle, an agent, a dock and a 16-grid.
        designer = new PRProblemDesigner(saved);
        designer.setProblemFile(file);
        // Four corners make the obstacle finished, so createNewAgent below keeps it as a patch
        // before starting the agent.
        designer.createNewObject();
        for (Point corner : new Point[] { new Point(700, 400), new Point(700, 550), new Point(900, 550),
                new Point(900, 400) })
            designer.mouseClicked(corner, 1);
        designer.createNewAgent();
        designer.mouseClicked(new Point(300, 850), 1);
        designer.mouseClicked(new Point(850, 300), 1);
        designer.createNewDock();
        designer.mouseClicked(new Point(500, 150), 1);
        designer.createNewGrid();
        designer.keyTyped('r');
        designer.mouseClicked(new Point(150, 150), 1);
        // This call first saves the grid state still in progress, then applies the obstacle,
        // agent, dock and grid patches in that order.
        designer.constructAndSaveProblem();

        EarliestArrivalProblem extended = ProblemFile.read(file);
        assertEquals(2, extended.getObstacles().size());
        // The second obstacle is the one clicked in this session; whatever order its corners were
        // clicked in, it is stored filled inside.
        assertTrue("an obstacle is filled inside", ((tt.euclid2i.region.Polygon) extended.getObstacles().toArray()[1])
                .isFilledInside());
        assertEquals(3, extended.nAgents());
        assertEquals(new Point(850, 300), extended.getTarget(2));
        // The new agent's radius is the largest in the problem, 50.
        assertEquals(50, extended.getBodyRadiuses()[2]);
        assertEquals(new Point(500, 150), extended.getDocks().get(0));
        // With a step of 2×50=100, the clicked point has more than 8 neighbours, including the
        // knight step (1,2)×100 to (250,350).
        assertTrue(extended.getPlanningGraph().outDegreeOf(new Point(150, 150)) > 8);
        assertTrue(extended.getPlanningGraph().containsEdge(new Point(150, 150), new Point(250, 350)));
        // The 16-grid replaced the square lattice as the planning graph, so the lattice's clicked
        // point (100,100) is gone.
        assertFalse(extended.getPlanningGraph().containsVertex(new Point(100, 100)));
    }
}
