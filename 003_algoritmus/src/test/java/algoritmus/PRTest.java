/*
 * Runs PR.main with System.out captured and checks it prints exactly one fixed line; the previous
 * stream is restored in finally even if main throws.
 */
package algoritmus;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class PRTest {

    @Test
    public void mainPrintsTheWord() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            PR.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        assertEquals("sadsadas" + System.lineSeparator(), printed.toString());
    }
}
