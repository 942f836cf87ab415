package cz.galnetra.calculator;

import cz.galnetra.mathlib.MathLib;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class Operations {

    private Operations() {}

    /**
     * The pipeline works with "." internally and turns it back into "," for the display. Absolute
     * values go first, then brackets, then the flat expression. A step that finds an error returns
     * its message, which starts with a letter and is passed on as the result.
     */
    public static String process(String eq)
    {
        eq = eq.replace(',', '.');

        eq = eliminateAbs(eq);
        eq = eliminateBrackets(eq);
        eq = calculate(eq);
        if (Character.isLetter(eq.charAt(0))) return eq;
        eq = normalizeDouble(eq);

        eq = eq.replace('.', ',');
        return eq;
    }

    public static String calculate(String eq)
    {
        // Elimination order: !, ^, ?, *, /, +, -
        if (Character.isLetter(eq.charAt(0))) return eq;

        eq = eliminateFact(eq);
        eq = eliminatePower(eq);
        eq = eliminateRoot(eq);
        if (Character.isLetter(eq.charAt(0))) return eq;
        eq = eliminateMulsAndDivs(eq);

        // Adding a leading sign makes every term start with "+" or "-", as eliminateAddsAndSubs
        // expects.
        if (eq.charAt(0) != '+' && eq.charAt(0) != '-')
            eq = '+' + eq;
        eq = eliminateAddsAndSubs(eq);

        return eq;
    }

    public static String eliminateAbs(String eq)
    {
        int position = 0;
        String subEq = "";
        String processedSubEq = "";

        if (validAbs(eq)) {
            while ((position = findAbs(eq)) != eq.length()) {
                int i = position;
                // The scan runs on to the next "|" that has a digit, ")" or "!" just before it,
                // which is taken as the closing bar.
                do {
                    position = i++;
                    while (eq.charAt(i) != '|') i++;
                }
                while (!Character.isDigit(eq.charAt(i - 1)) && eq.charAt(i - 1) != ')' && eq.charAt(i - 1) != '!');

                subEq = eq.substring(position, i + 1);
                processedSubEq = subEq.substring(1, subEq.length() - 1);

                if (findBrackets(processedSubEq) != processedSubEq.length())
                    processedSubEq = eliminateBrackets(processedSubEq);

                processedSubEq = calculate(processedSubEq);
                if (Character.isLetter(processedSubEq.charAt(0))) return processedSubEq;
                processedSubEq = BigDecimal.valueOf(MathLib.abs(Double.valueOf(processedSubEq))).toPlainString();

                // Every copy of the same text is replaced at once.
                eq = eq.replace(subEq, processedSubEq);
            }
            return eq;
        }
        else {
            return "Invalid abs input";
        }
    }

    public static int findAbs(String eq)
    {
        int i = 0;
        while (i < eq.length() && eq.charAt(i) != '|') i++;
        return i;
    }

    public static boolean validAbs(String eq)
    {
        int countAbs = 0;
        for (int i = 0; i < eq.length(); i++)
        {
            if (eq.charAt(i) == '|') countAbs++;
        }
        if (countAbs % 2 != 0) return false;

        return true;
    }

    public static String eliminateBrackets(String eq)
    {
        int position = 0; // Starting position of sub equation
        String subEq = "";
        String processedSubEq = "";

        if (validBrackets(eq)) {
            while ((position = findBrackets(eq)) != eq.length()) {
                int i = Math.max(position - 1, 0); // variable counting the end of sub equation
                // An implicit product such as "2(" is rewritten to "2*(", so the scan starts one
                // character before the first "(". It restarts at each inner "(" until it reaches a
                // ")" with a digit before it, which closes the innermost group.
                do {
                    position = i++;

                    while (eq.charAt(i) != ')' && eq.charAt(i) != '(') i++;

                    if (Character.isDigit(eq.charAt(i - 1)) && eq.charAt(i) == '(') {
                        String tmpNum = extractNumber(eq, i, false);
                        eq = eq.replace(tmpNum + "(", tmpNum + "*(");
                    }
                    else if (!Character.isDigit(eq.charAt(i - 1)) && eq.charAt(i) == ')') {
                        return "invalid syntax";
                    }
                }
                while (!Character.isDigit(eq.charAt(i - 1)) || eq.charAt(i) != ')'); // condition for detecting whole sub equation

                subEq = eq.substring(position, i + 1);
                processedSubEq = subEq.substring(1, subEq.length() - 1);

                if (findAbs(processedSubEq) != processedSubEq.length())
                    processedSubEq = eliminateAbs(processedSubEq);

                processedSubEq = calculate(processedSubEq);
                if (Character.isLetter(processedSubEq.charAt(0))) return processedSubEq;

                eq = eq.replace(subEq, processedSubEq);
            }
            return eq;
        }
        else {
            return "Invalid brackets input";
        }
    }

    public static int findBrackets(String eq)
    {
        int i = 0;
        while (i < eq.length() && eq.charAt(i) != '(') i++;
        return i;
    }

    public static boolean validBrackets(String eq)
    {
        int openBrac = 0;
        int closeBrac = 0;
        for (int i = 0; i < eq.length(); i++)
        {
            if (eq.charAt(i) == '(') openBrac++;
            if (eq.charAt(i) == ')') closeBrac++;
            // A ")" seen before its matching "(" fails at once, even if the totals match later.
            if (closeBrac > openBrac) return false;
        }

        if (openBrac != closeBrac) return false;

        return true;
    }

    public static String eliminateFact(String eq)
    {
        int position = 0; // Potential position of factorial symbol (!)
        double value = 0; // Value of sub equation
        String subEq;

        while ((position = findFact(eq)) != eq.length()) {
            // Find operand
            String operand = extractNumber(eq, position, false);

            if (!Character.isDigit(operand.charAt(0)))
                operand = operand.substring(1);

            // get factorial by operand
            // The operand must be an integer once trailing zeros are stripped, so "3.0" is
            // accepted as 3.
            value = MathLib.factorial(Integer.valueOf(stripZeros(operand)));

            subEq = operand + '!';

            // replace equation
            eq = replaceAt(eq, position - operand.length(), subEq, value);
        }
        return eq;
    }

    public static int findFact(String eq)
    {
        int i = 0;
        while (i < eq.length() && eq.charAt(i) != '!') i++;
        return i;
    }

    public static String eliminatePower(String eq)
    {
        int position = 0; // Potential position of power symbol (^)
        double value = 0; // Value of sub equation
        String subEq;

        while ((position = findPower(eq)) != eq.length())
        {
            // Find number to power
            String numToPower = extractNumber(eq, position, false);
            String power = "";
            // The sign stays in the equation in front of the result, so it is not part of the base.
            if (!Character.isDigit(numToPower.charAt(0))) numToPower = numToPower.substring(1);

            // With no digit or "-" after "^", the power defaults to 2, so "3^" means 3 squared.
            if (position < eq.length() - 1 && (Character.isDigit(eq.charAt(position + 1)) || eq.charAt(position + 1) == '-'))
            {
                power = extractNumber(eq, position, true);
            }

            if (power.length() == 0)
            {
                // Power by 2
                value = MathLib.power(Double.valueOf(numToPower), 2);
            }
            else if (power.length() == 1)
            {
                // Power by int
                value = MathLib.power(Double.valueOf(numToPower), Integer.valueOf(power));
            }
            else
            {
                // Power by double
                value = MathLib.power(Double.valueOf(numToPower), Double.valueOf(power));
            }

            // Define sub equation - used for replacement in equation
            subEq = numToPower + '^' + power;

            eq = replaceAt(eq, position - numToPower.length(), subEq, value);
        }
        return eq;
    }

    public static int findPower(String eq)
    {
        int i = 0;
        while (i < eq.length() && eq.charAt(i) != '^') i++;
        return i;
    }

    public static String eliminateRoot(String eq)
    {
        int position = 0; // Potential position of root symbol (?)
        double value = 0; // Value of sub equation
        String subEq;

        while ((position = findRoot(eq)) != eq.length())
        {
            String numToRoot = extractNumber(eq, position, true);
            String root = "";

            if (position > 0 && Character.isDigit(eq.charAt(position - 1)))
            {
                root = extractNumber(eq, position, false);
                // The sign before the index belongs to the term, not to the index.
                if (!Character.isDigit(root.charAt(0))) root = root.substring(1);

                if (Integer.valueOf(root) == 0)
                {
                    return "Zero root is not defined!";
                }

                value = MathLib.root(Double.valueOf(numToRoot), Integer.valueOf(root));
            }
            else
            {
                value = MathLib.root(Double.valueOf(numToRoot), 2);
            }

            // With no index, root is empty, so the pattern is "?x".
            subEq = root + "?" + numToRoot;

            eq = replaceAt(eq, position - root.length(), subEq, value);
        }
        return eq;
    }

    public static int findRoot(String eq)
    {
        int i = 0;
        while (i < eq.length() && eq.charAt(i) != '?') i++;
        return i;
    }

    public static String eliminateMulsAndDivs(String eq)
    {
        int position = 0; // Potential position of a operator symbol
        double value = 0; // Value of sub equation
        String subEq;

        while ((position = findMulOrDiv(eq)) != eq.length()) {
            // Find operands for operation
            String leftOperand = extractNumber(eq, position, false);
            String rightOperand = extractNumber(eq, position, true);

            // The sign that extractNumber keeps on the left operand belongs to the term before, so
            // it stays in the equation; the right operand keeps its sign.
            if (!Character.isDigit(leftOperand.charAt(0))) leftOperand = leftOperand.substring(1);

            if (eq.charAt(position) == '*') {
                // Execute multiplication of two doubles
                value = MathLib.mul(Double.valueOf(leftOperand), Double.valueOf(rightOperand));
            } else {
                // Execute division of two doubles
                value = MathLib.div(Double.valueOf(leftOperand), Double.valueOf(rightOperand));
            }

            // Define sub equation - used for replacement in equation
            subEq = leftOperand + eq.charAt(position) + rightOperand;

            eq = replaceAt(eq, position - leftOperand.length(), subEq, value);
        }
        return eq;
    }

    public static int findMulOrDiv(String eq)
    {
        int i = 0;
        while (i < eq.length() && eq.charAt(i) != '*' && eq.charAt(i) != '/') i++;
        return i;
    }

    public static String eliminateAddsAndSubs(String eq)
    {
        eq = fixAddsAndSubs(eq);
        int position = 0; // Potential position of a operator symbol
        double value = 0; // Value of equation

        // Iterating over whole equation -> partially remove operations until only number remains.
        while ((position = findAddOrSub(eq)) != eq.length()) {
            // Find operand for operation
            String operand = extractNumber(eq, position, true);

            if (eq.charAt(position) == '+') {
                // Execute addition of two doubles
                value = MathLib.add(value, Double.valueOf(operand));
            } else {
                // Execute subtraction of two doubles
                value = MathLib.sub(value, Double.valueOf(operand));
            }
            // Remove one instance of operator + operand
            eq = eq.replaceFirst("[+-]\\d+(\\.\\d+)?", "");
        }
        return BigDecimal.valueOf(value).toPlainString();
    }

    public static String fixAddsAndSubs(String eq)
    {
        // Each double sign is merged, so "5--3" becomes "5+3" before the scan.
        eq = eq.replace("--", "+");
        eq = eq.replace("++", "+");
        eq = eq.replace("-+", "-");
        eq = eq.replace("+-", "-");
        return eq;
    }

    public static int findAddOrSub(String eq)
    {
        int i = 0;
        while (i < eq.length() && eq.charAt(i) != '+' && eq.charAt(i) != '-') i++;
        return i;
    }

    /**
     * Replaces only the copy of subEq that starts at start, so the same text elsewhere stays, and
     * writes the value in plain notation, which the later steps can read back.
     */
    public static String replaceAt(String eq, int start, String subEq, double value)
    {
        return eq.substring(0, start) + BigDecimal.valueOf(value).toPlainString() + eq.substring(start + subEq.length());
    }

    public static String extractNumber(String eq, int position, boolean direction)
    {
        // Extract number by direction
        // direction: true = forward, false = backward
        // Function return string number as operand of operation taken from whole equation by determine position
        String number = "";
        if (direction)
        {
            // Find and append right operand as string
            int i = position + 1;

            // If right operand is negative number
            if (!Character.isDigit(eq.charAt(i)))
                i++;

            while (i < eq.length() && (Character.isDigit(eq.charAt(i)) || eq.charAt(i) == '.'))
                i++;

            number = eq.substring(position + 1, i);
        }
        else
        {
            // Find and append left operand as string
            int i = position - 1;

            // While left operand is number or '.'
            while (i > 0 && (Character.isDigit(eq.charAt(i)) || eq.charAt(i) == '.'))
                i--;

            number = eq.substring(i, position);

            // Drop a leading operator other than a sign
            if (!Character.isDigit(number.charAt(0)) && number.charAt(0) != '+' && number.charAt(0) != '-')
                number = number.substring(1);
        }
        return number;
    }

    public static String normalizeDouble(String eq)
    {
        BigDecimal number = BigDecimal.valueOf(Double.valueOf(eq));
        // Rounds to six decimals. For example, 0.1+0.2 gives 0.30000000000000004, which becomes
        // 0.300000 and then 0.3 after stripping.
        number = number.setScale(6, RoundingMode.HALF_UP);

        return stripZeros(String.valueOf(number));
    }

    public static String stripZeros(String num)
    {
        int i = 0;
        while (i < num.length() && num.charAt(i) != '.') i++;

        // Remove trailing zeros
        if (i < num.length() && num.charAt(num.length() - 1) == '0')
        {
            int j = num.length() - 1;
            while (num.charAt(j) == '0' && num.charAt(j) != '.') j--;

            if (num.charAt(j) != '.') j++;

            num = num.substring(0, j);
        }
        return num;
    }
}
