package cz.galnetra.profiling;

import cz.galnetra.mathlib.MathLib;

import java.util.Scanner;

// Reads numbers from standard input and prints their sample standard deviation.
// At least two numbers are needed for a meaningful result.

public class StdDev {
    private StdDev() {};

    public static void main(String[] args) {
        Scanner scanner = new Scanner(System.in);
        // Kept as a double so it can go straight into the MathLib calls without conversions.
        double numbersCount = 0;
        double sum = 0;
        double sumOfSquares = 0;
        while(scanner.hasNextDouble()) {
            double num = scanner.nextDouble();
            numbersCount = MathLib.add(1, numbersCount);
            sum = MathLib.add(num, sum);
            // Uses the one-pass formula (sum of squares minus n*avg^2) / (n-1); e.g. inputs 2,4,6
            // give (56-48)/2 = 4, printed as about 2.
            sumOfSquares = MathLib.add(sumOfSquares, MathLib.power(num, 2));
        }
        if (numbersCount == 0) { scanner.close(); return; }
        // One value has no spread; without this the divisor n-1 would be zero and div would throw.
        if (numbersCount == 1) { System.out.println(0.0); scanner.close(); return; }

        double avg = MathLib.div(sum, numbersCount);
        double avgSquaredTimesN = MathLib.mul(MathLib.power(avg, 2), numbersCount);

        double divident = MathLib.sub(sumOfSquares, avgSquaredTimesN);
        double divisor = MathLib.sub(numbersCount, 1);
        double radicant = MathLib.div(divident, divisor);
        // rounding can make the radicant slightly negative for equal inputs
        if (radicant < 0) {
            radicant = 0;
        }
        double result = MathLib.root(radicant, 2);

        System.out.println(result);
        scanner.close();
    }
}
