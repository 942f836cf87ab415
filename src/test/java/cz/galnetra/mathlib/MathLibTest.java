/*
 * Calls the MathLib functions directly, checking values and which undefined cases throw which
 * exception type.
 */
package cz.galnetra.mathlib;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class MathLibTest {

    @Test
    void computesValues() {
        assertEquals(5, MathLib.add(2, 3));
        assertEquals(-1, MathLib.sub(2, 3));
        assertEquals(6, MathLib.mul(2, 3));
        assertEquals(2.5, MathLib.div(5, 2));
        assertEquals(3, MathLib.abs(-3));
        assertEquals(120, MathLib.factorial(5));
        assertEquals(3, MathLib.root(9, 2), 1e-6);
    }

    @Test
    void powersAndOddRoots() {
        assertEquals(1024, MathLib.power(2, 10));
        // A negative exponent gives a reciprocal, 2^-3 = 1/8 = 0.125; a fractional one gives a
        // root, compared within 1e-6.
        assertEquals(0.125, MathLib.power(2, -3));
        assertEquals(8, MathLib.power(2, 3.0));
        assertEquals(1.414214, MathLib.power(2, 0.5), 1e-6);
        // An odd root of a negative number is allowed: the cube root of -8 is -2.
        assertEquals(-2, MathLib.root(-8, 3), 1e-6);
    }

    @Test
    void refusesUndefinedOperations() {
        assertThrows(ArithmeticException.class, () -> MathLib.div(1, 0));
        assertThrows(IllegalArgumentException.class, () -> MathLib.factorial(-1));
        assertThrows(IllegalArgumentException.class, () -> MathLib.root(-4, 2));
        // Zero to a negative power is a division by zero, hence ArithmeticException; a negative
        // base with a fractional exponent is an argument error.
        assertThrows(ArithmeticException.class, () -> MathLib.power(0, -1));
        assertThrows(ArithmeticException.class, () -> MathLib.power(0, -0.5));
        assertThrows(IllegalArgumentException.class, () -> MathLib.power(-2, 0.5));
    }
}
