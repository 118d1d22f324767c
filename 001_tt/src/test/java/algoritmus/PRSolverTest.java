/*
 * Runs PRSolver.main on the example problem file with the PR method and checks what it prints.
 * There must be three lines, one per agent, each starting with its cost and ending with a
 * position. A second run with an unknown method must throw IllegalArgumentException with a fixed
 * message.
 */
package algoritmus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class PRSolverTest {

    @Test
    public void theExampleFileIsSolvedAndOtherMethodsGoToTheBaseRegistry() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Standard output is captured, and the finally block restores it even when main throws.
        System.setOut(new PrintStream(printed, true));
        try {
            PRSolver.main(new String[] { "-problemfile", "../examples/demo.problem", "-method", "PR" });
        } finally {
            System.setOut(out);
        }
        // \R matches any line break, so the count of three holds with either Unix or Windows line
        // endings.
        String[] lines = printed.toString().split("\\R");
        assertEquals(3, lines.length);
        assertTrue(lines[0], lines[0].startsWith("agent 0 cost ") && lines[0].endsWith("[2,1]"));
        assertTrue(lines[1], lines[1].startsWith("agent 1 cost ") && lines[1].endsWith("[3,1]"));
        assertTrue(lines[2], lines[2].startsWith("agent 2 cost ") && lines[2].endsWith("[2,0]"));
        try {
            PRSolver.main(new String[] { "-problemfile", "../examples/demo.problem", "-method", "NOSUCH" });
            // This AssertionError is not caught by the IllegalArgumentException handler, so the
            // test fails if main returns normally.
            throw new AssertionError("no exception");
        } catch (IllegalArgumentException e) {
            assertEquals("Unknown method: NOSUCH", e.getMessage());
        }
    }
}
