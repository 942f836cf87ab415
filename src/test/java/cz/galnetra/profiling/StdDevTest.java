/*
 * Feeds text to StdDev.main through a swapped System.in and captures what it prints through a
 * swapped System.out.
 */
package cz.galnetra.profiling;

import org.junit.jupiter.api.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;

import static org.junit.jupiter.api.Assertions.assertEquals;

class StdDevTest {

    /**
     * Both streams are restored in finally even if main throws; trim drops the trailing line
     * break.
     */
    private static String run(String input) {
        InputStream in = System.in;
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        try {
            System.setIn(new ByteArrayInputStream(input.getBytes()));
            System.setOut(new PrintStream(printed));
            StdDev.main(new String[0]);
        } finally {
            System.setIn(in);
            System.setOut(out);
        }
        return printed.toString().trim();
    }

    @Test
    void printsSampleStandardDeviation() {
        // Mean 4, squared deviations 4+0+4 = 8, divided by n−1 = 2 gives 4, root 2.0; one value
        // prints 0.0, empty input nothing.
        assertEquals("2.0", run("2 4 6"));
        assertEquals("0.0", run("5"));
        assertEquals("", run(""));
    }
}
