/*
 * Checks Operations.process, which takes an expression as text and returns its result, or an error
 * message, as text, using a decimal comma and no exponent form.
 */
package cz.galnetra.calculator;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import static org.junit.jupiter.api.Assertions.assertEquals;

class OperationsTest {

    @Test
    void evaluatesText() {
        // 2+3*4 is 14 by precedence, and 2^0,5 is printed with six decimals.
        assertEquals("14", Operations.process("2+3*4"));
        assertEquals("3,75", Operations.process("1,5+2,25"));
        assertEquals("20", Operations.process("(2+3)*4"));
        assertEquals("5", Operations.process("|2-7|"));
        assertEquals("3", Operations.process("3?27"));
        assertEquals("1,414214", Operations.process("2^0,5"));
        assertEquals("6", Operations.process("3!"));
    }

    @Test
    @Timeout(value = 10, threadMode = Timeout.ThreadMode.SEPARATE_THREAD) // a lost sign once looped forever
    void keepsSignsRepeatsAndLargeStepResults() {
        assertEquals("5", Operations.process("?4+?9"));
        assertEquals("-6", Operations.process("2*(-3)"));
        // Factorial and power bind before subtraction: 5-6 = -1 and 5-8 = -3; 3!+13! = 6 +
        // 6227020800 checks that a large step result is printed in full.
        assertEquals("-1", Operations.process("5-3!"));
        assertEquals("-3", Operations.process("5-2^3"));
        assertEquals("2", Operations.process("5-3?27"));
        assertEquals("42", Operations.process("2*3+12*3"));
        assertEquals("6227020806", Operations.process("3!+13!"));
        assertEquals("148", Operations.process("2^2+12^2"));
        assertEquals("25000000", Operations.process("5000*5000"));
        assertEquals("25000001", Operations.process("(5000*5000)+1"));
    }

    @Test
    void bracketsNextToBars() {
        assertEquals("6", Operations.process("|-3|(2)"));
        assertEquals("5", Operations.process("|(2-7)|"));
        assertEquals("6", Operations.process("|3!|"));
    }

    @Test
    void errorMessagesReachTheResult() {
        // Failures come back as the returned string rather than as thrown exceptions.
        assertEquals("Invalid abs input", Operations.process("|2|+|3"));
        assertEquals("Zero root is not defined!", Operations.process("(0?4)+1"));
        assertEquals("invalid syntax", Operations.process("|(2+3!)|"));
    }
}
