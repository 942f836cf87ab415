package cz.galnetra.mathlib;

/**
 * 
 * This class facilitates basic math operations suitable for use as methods in
 * other classes.
 */
public class MathLib {
    private MathLib() {
    };

    public static double add(double a, double b) {
        return a + b;
    }

    public static double sub(double a, double b) {
        return a - b;
    }

    public static double mul(double a, double b) {
        return a * b;
    }

    public static double div(double a, double b) {
        if (b == 0) {
            throw new ArithmeticException("Division by zero");
        }
        return a / b;
    }
    
    public static double factorial(int a){
        if (a < 0){
            throw new IllegalArgumentException("Factorial is not defined for negative numbers");
        }
        double product = 1;
        for (int i = 1; i <= a; i++){
            product = product * i;
        }
        return product;
    }
    
    // integer powers (exponentiation by squaring)
    public static double power(double a, int power){
        if (a == 0 && power < 0) {
            throw new ArithmeticException("Cannot raise zero to a negative power");
        }
        
        boolean negative = (power < 0);
        double result = 1;
        double base = a;
        // Widened to long before negating, since -Integer.MIN_VALUE overflows int; e.g. power
        // -2147483648 becomes exponent 2147483648.
        long exponent =  negative ? -(long) power : power;
        
        while(exponent > 0){
            // Each set bit of the exponent multiplies in the matching base^(2^k); for exponent 5
            // (binary 101) result = a^1 * a^4.
            if((exponent & 1) == 1){
                result *= base;
            }
            base *= base;
            exponent >>= 1;
        }
        return negative ? (1 / result) : result;
    }
    
    // double powers
    public static double power(double a, double b){
        // eliminate zero base cases
        if (a == 0){
            if (b > 0){
                return 0;
            } else if (b == 0) {
                return 1;
            } else {
                throw new ArithmeticException("Cannot raise zero to a negative power");
            }
        }
        // if qualifies, use the faster integer power function
        final double INT_MAX = Integer.MAX_VALUE;
        final double INT_MIN = Integer.MIN_VALUE;
        // The range checks keep the int cast from clamping, so 3e9 is not taken as
        // Integer.MAX_VALUE; whole values in range use the exact squaring path.
        boolean fitsIntAndWhole = (b >= INT_MIN) && (b <= INT_MAX) && ((int) b == b);
        if (fitsIntAndWhole){
            return power(a, (int) b);
        }
        if (a < 0){
            throw new IllegalArgumentException("Cannot raise negative base to non-integer exponent");
        }
        // An exponent beyond the int range is halved until it fits, since a^b = (a^(b/2))^2.
        if (b > INT_MAX || b < INT_MIN){
            return power(power(a, b / 2), 2);
        }

        // fractional normal numbers
        boolean negativeExp = b < 0;
        double absB = negativeExp ? -b : b;
        
        int intPart = (int)absB;
        double frac = absB - intPart;
        
        double result = power(a, intPart);
        
        // fractional part bit by bit via repeated square roots
        double r = a;
        // Each halving step doubles frac and takes one more square root, so a 1 bit multiplies in
        // a^(1/2^k); for b = 2.75 the result is a^2 * a^(1/2) * a^(1/4).
        for (int i = 0; i < 52 && frac > 0; i++) {
            // Square roots come from Newton's method with a 1e-6 step tolerance, so this path is
            // approximate, not exact.
            r = root(r, 2);
            frac *= 2;
            if (frac >= 1) {
                result *= r;
                frac -= 1;
            }
        }
        
        return negativeExp ? (1.0 / result): result;
    }
    
    public static double abs(double a){
        return (a < 0) ? -a : a; // incidentally it works for zero too
    }
    
    // n-th root using Newton's method
    public static double root(double a, int n){
        if (a < 0 && (n % 2 == 0)) { // if even root and negative
            throw new IllegalArgumentException("Cannot take square root of negative number");
        }
        if (a == 0) {
            return 0;
        }

        // Newton iteration starts at a/n; a must not be zero here, since the guess feeds into a /
        // guess^(n-1).
        double guess = a / n; // initial guess
        double convergenceThreshold = 1e-6;
        int maxIterations = 10000;
        for (int i = 0; i < maxIterations; i++) {
            double power = power(guess, (n - 1));
            double next = ((n - 1) * guess + (a / power)) / n;
            // Stops when two successive guesses differ by under 1e-6, an absolute gap, so very
            // small roots keep little relative precision.
            if (abs(next - guess) < convergenceThreshold) {
                return next;
            }
            guess = next;
        }
        return guess;
    }
}
