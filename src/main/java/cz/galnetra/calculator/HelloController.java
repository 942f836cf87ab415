/*
 * JavaFX controller that builds an arithmetic expression in a text field from button clicks and
 * typed keys, checking each new character against the one before it. The shared open-bracket
 * count, counter, goes up on "(" and down on ")", is adjusted by Delete and Backspace, and blocks
 * evaluation while it is positive. On equals, trailing operators and commas are trimmed, "√"
 * becomes "?" and "π" becomes "3,14159", and the text goes to Operations.process, whose result or
 * error message replaces the display. The text before evaluation is kept in previousEquation so
 * the return button can restore it once. The key handler repeats the digit, comma, operator, Enter
 * and Backspace logic of the click handlers.
 */
package cz.galnetra.calculator;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.VBox;

public class HelloController {

    @FXML
    private TextField display;

    @FXML
    private VBox rootPane;
    /**
     * The root sign counts as an operator here, so checks that reject or replace a trailing
     * operator also cover "√"; "(", ")", "," and "!" do not count.
     */
    private boolean endsWithOperator(String text) {
        if (text.isEmpty()) return false;
        String lastSymbol = text.substring(text.length() - 1);
        return lastSymbol.equals("+") || lastSymbol.equals("-") ||
                lastSymbol.equals("*") || lastSymbol.equals("/") ||
                lastSymbol.equals("^") || lastSymbol.equals("√");
    }

    /**
     * Only the characters 0 to 9 count; "π", ")" and "!" also end a value, but callers test for
     * them separately.
     */
    private boolean endsWithDigit(String text) {
        if (text.isEmpty()) return false;
        String lastSymbol = text.substring(text.length() - 1);
        return lastSymbol.matches("[0-9]");
    }


    /**
     * Display text saved just before the last evaluation; empty means there is nothing to restore.
     */
    private String previousEquation = "";
    /**
     * Number of "(" in the display not yet matched by ")"; every handler that adds or removes a
     * bracket must keep it in step, and clear resets it to zero.
     */
    private int counter = 0;
    /**
     * Mirrors whether the "dark-mode" style class is currently on rootPane.
     */
    private boolean isDarkMode = false;

    @FXML
    public void onDigitClick(ActionEvent event) {
        Button clickedButton = (Button) event.getSource();
        String digit = clickedButton.getText();
        String currentText = display.getText();

        // A digit cannot directly follow "π", ")" or "!", because that would join a number onto a
        // finished value with no operator between them.
        if (currentText.endsWith("π") || currentText.endsWith(")") || currentText.endsWith("!")) return;

        display.appendText(digit);
    }

    @FXML
    public void onPiClick(ActionEvent event) {
        Button clickedButton = (Button) event.getSource();
        String pi = clickedButton.getText();
        String currentText = display.getText();

        // "π" needs a boundary before it, so it is rejected after a digit, another "π", a comma,
        // ")" or "!".
        if (endsWithDigit(currentText) || currentText.endsWith("π") || currentText.endsWith(",") || currentText.endsWith(")") || currentText.endsWith("!")) return;

        display.appendText(pi);
    }

    @FXML
    public void onParenthesisClick(ActionEvent event) {
        Button clickedButton = (Button) event.getSource();
        String parenthesis = clickedButton.getText();
        String currentText = display.getText();

        // An opening bracket after a digit first gets "*", so "2" then "(" gives "2*(". A closing
        // bracket right after an operator or "(" is dropped, and no bracket is added after a
        // comma.
        if (endsWithDigit(currentText) && parenthesis.equals("(")) {
            display.appendText("*");
        } else if (endsWithOperator(currentText) && parenthesis.equals(")")) {
            return;
        } else if (currentText.endsWith("(") && parenthesis.equals(")")) {
            return;
        } else if (currentText.endsWith(")") && parenthesis.equals("(")) {
            display.appendText("*");
        } else if (currentText.endsWith(",")) {
            return;
        }

        // ")" is appended only while counter is positive, so closing brackets never outnumber
        // opening ones; with "(2" and counter 1, ")" gives "(2)" and counter 0, and a further ")"
        // is ignored.
        if (parenthesis.equals(")")) {
            if (counter > 0) {
                display.appendText(parenthesis);
                counter--;
            }
        } else if (parenthesis.equals("(")) {
            display.appendText(parenthesis);
            counter++;
        }
    }

    @FXML
    public void onOperationClick(ActionEvent event) {
        Button clickedButton = (Button) event.getSource();
        // The operator comes from the button's accessible text, not its label.
        String operator = clickedButton.getAccessibleText();

        String currentText = display.getText();

        // On an empty display only "-" is accepted, as a leading sign.
        if (currentText.isEmpty() && !operator.equals("-")) return;

        // A lone leading "-", or one right after "(", cannot be swapped for another operator,
        // because the result would start with "*" or "/".
        if (endsWithOperator(currentText) && (currentText.length() <= 1 || currentText.endsWith("(-"))) return;
        // After "(" only "-" may follow, to start a negative number, and no operator may follow a
        // comma.
        if ((currentText.endsWith("(") && !operator.equals("-")) || currentText.endsWith(","))
            return;

        // A trailing operator is swapped rather than stacked, so "5+" followed by "*" gives "5*".
        if (endsWithOperator(currentText)) {
            display.setText(currentText.substring(0, currentText.length() - 1));
        }

        display.appendText(operator);
        System.out.println("Operator: " + operator);
    }

    @FXML
    public void onClearClick(ActionEvent event) {
        display.clear();
        counter=0;
    }

    @FXML
    public void onDeleteClick(ActionEvent event) {
        String currentText = display.getText();

        // The count is adjusted from the character about to be removed; deleting "(" lowers it and
        // deleting ")" raises it. On an empty display neither branch runs.
        if (currentText.endsWith("(")) counter--;
        else if (currentText.endsWith(")")) counter++;

        if (!currentText.isEmpty()) {
            display.setText(currentText.substring(0, currentText.length() - 1));
        }
    }

    @FXML
    public void onDecimalClick(ActionEvent event)
    {
        String currentText = display.getText();

        // An empty display gets "0," so a number never starts with a bare comma.
        if (currentText.isEmpty()) {
            display.appendText("0,");
            return;
        }

        if (currentText.endsWith("!") || currentText.endsWith("π") || currentText.endsWith("(") || currentText.endsWith(")") ||
                currentText.endsWith("|") || endsWithOperator(currentText))
            return;

        // Splitting on anything that is not a digit or comma leaves the number being typed as the
        // last piece; "3,5+12" gives "3,5" and "12", so a comma is added, while "3+1,5" ends in
        // "1,5" and nothing is added.
        String[] numbers = currentText.split("[^0-9,]");

        if (numbers.length > 0) {
            String currentNumber = numbers[numbers.length - 1];

            if (!currentNumber.contains(","))
                display.appendText(",");
        }
    }


    @FXML
    public void onEqualsClick(ActionEvent event) {
        String equation = display.getText();

        if (equation.isEmpty())
            return;

        // This branch drops two characters, so "2*(" becomes "2", and takes each "(" dropped
        // off the open count. Trailing operators are dropped after it, so "5+" becomes "5".
        if (equation.endsWith("("))
        {
            if (equation.endsWith("((")) counter--;
            equation = equation.substring(0, Math.max(equation.length() - 2, 0));
            display.setText(equation);
            counter--;
        }
        // While any bracket is still open, nothing is evaluated and the display keeps its text.
        if (counter > 0)
        {
            return;
        }
        // Trailing operators and commas are trimmed one at a time, so "5*," becomes "5". A
        // trailing "^" is kept, since Operations reads a bare "^" as squaring.
        while (endsWithOperator(equation) && !equation.endsWith("^") || equation.endsWith(","))
        {
            equation = equation.substring(0, equation.length() - 1);
            display.setText(equation);
        }
        if (equation.isEmpty())
            return;
        // Saved after trimming but before the symbol substitutions, so return restores what the
        // user typed.
        previousEquation = display.getText();
        // "?" is the root marker Operations looks for. "π" becomes a comma decimal because process
        // turns commas into points before calculating.
        equation=equation.replace("√", "?");
        equation=equation.replace("π", "3,14159");
        System.out.println("Equation: " + equation);

        equation=Operations.process(equation);
        display.setText(equation);
    }

    @FXML
    public void onReturnClick(ActionEvent event) {
        // The saved text is cleared after use, so a second press does nothing.
        if (!previousEquation.isEmpty())
        {
            display.setText(previousEquation);
            previousEquation="";
        }
    }

    @FXML
    public void onToggleTheme(ActionEvent event) {
        // The flag alternates, so the style class is added and removed in turn and never added
        // twice in a row.
        isDarkMode = !isDarkMode;

        if (isDarkMode) {
            rootPane.getStyleClass().add("dark-mode");
        } else {
            rootPane.getStyleClass().remove("dark-mode");
        }
    }

    @FXML
    public void onHelpClick(ActionEvent event) {
        Alert helpAlert = new Alert(Alert.AlertType.INFORMATION);
        helpAlert.setTitle("Calculator Help");
        helpAlert.setHeaderText("User Guide & Shortcuts");

        String helpContent = "GENERAL INPUT\n" +
                "You can operate the calculator using your mouse or seamlessly type using your physical keyboard (Numpad, Enter for '=', Backspace for 'Del').\n\n" +

                "BASIC CONTROLS\n" +
                "• C (Clear): Erases the entire current equation.\n" +
                "• Del: Deletes the last entered character.\n" +
                "• ☀  ⏾: Toggles the application between Light and Dark mode.\n" +
                "• ↩ : Returns to the last successfully evaluated equation.\n\n" +

                "ADVANCED FUNCTIONS\n" +
                "• √ : Square root of a number in format: n√x - where n is the degree of the root and x is the base number\n" +
                "• ^ : Power / Exponentiation\n" +
                "• n! : Factorial of an integer\n" +
                "• |x| : Absolute value\n" +
                "• π : Inserts the constant Pi (approx. 3.14159)\n" +
                "• ( ) : Parentheses for operation priority\n\n" +

                "Note: This is just a beta version and thus does not yet support more advanced functions. Our upcoming advanced module will allow scientific calculations, create graphs and more in the full release.";

        helpAlert.setContentText(helpContent);
        // The minimum height leaves room for the long help text; the dialog can also be resized.
        helpAlert.getDialogPane().setMinHeight(490);
        helpAlert.setResizable(true);

        helpAlert.showAndWait();
    }

    @FXML
    public void onAdvancedOperationClick(ActionEvent event) {
        Button clickedButton = (Button) event.getSource();
        String advancedOperator = clickedButton.getAccessibleText();
        // A "?" from the button is shown as "√"; evaluation turns it back into "?".
        if (advancedOperator.equals("?")) advancedOperator = "√";

        String currentText = display.getText();

        // On an empty display only a root or an absolute-value bar can start the expression.
        if (currentText.isEmpty() && !advancedOperator.equals("√") && !advancedOperator.equals("|"))
            return;

        if (currentText.endsWith(","))
            return;

        // After "!" or ")" a root gets "*" first, so "3!" then a root gives "3!*√"; a digit before
        // "√" is left alone because it is read as the root's degree.
        if (currentText.endsWith("!") && advancedOperator.equals("√"))
        {
            display.appendText("*");
        }
        else if (currentText.endsWith(")") && advancedOperator.equals("√"))
        {
            display.appendText("*");
        }
        else if (currentText.endsWith("(") && (advancedOperator.equals("!") || advancedOperator.equals("^")))
            return;

        // As with basic operators, a lone leading operator or one after "(" cannot be replaced,
        // but a root or bar may still follow it.
        if (endsWithOperator(currentText) && (currentText.length() <= 1 || currentText.endsWith("(-")) && !advancedOperator.equals("|") && !advancedOperator.endsWith("√")) return;

        // A trailing operator is replaced for "!" and "^"; root and bar are appended after it, so
        // "2+" then a root gives "2+√".
        if (endsWithOperator(currentText) && !advancedOperator.equals("√") && !advancedOperator.equals("|"))
        {
            display.setText(currentText.substring(0, currentText.length() - 1));
        }

        display.appendText(advancedOperator);
        System.out.println("Operator: " + advancedOperator);
        System.out.println(currentText);
    }

    @FXML
    public void onGlobalKeyClick(KeyEvent event) {
        // Typed characters are matched first; Enter and Backspace fall through to the key-code
        // branches below.
        String symbol = event.getText();

        // Digit input repeats the onDigitClick rule.
        if (symbol.matches("[0-9]"))
        {
            String currentText = display.getText();

            if (currentText.endsWith("π") || currentText.endsWith(")") || currentText.endsWith("!")) return;

            display.appendText(symbol);
        }
        else if (symbol.equals(",")) {
            // Comma input repeats onDecimalClick.
            String currentText = display.getText();

            if (currentText.isEmpty()) {
                display.appendText("0,");
                return;
            }

            if (currentText.endsWith("!") || currentText.endsWith("π") || currentText.endsWith("(") ||
                    currentText.endsWith(")") || currentText.endsWith("|") || endsWithOperator(currentText))
                return;

            String[] numbers = currentText.split("[^0-9,]");

            if (numbers.length > 0) {
                String currentNumber = numbers[numbers.length - 1];

                if (!currentNumber.contains(","))
                    display.appendText(",");
            }
        }
        else if (symbol.equals("+") || symbol.equals("-") || symbol.equals("*") || symbol.equals("/"))
        {
            // Repeats onOperationClick for the four keyboard operators.
            String currentText = display.getText();

            if (currentText.isEmpty() && !symbol.equals("-")) return;

            if (endsWithOperator(currentText) && (currentText.length() <= 1 || currentText.endsWith("(-"))) return;
            if ((currentText.endsWith("(") && !symbol.equals("-")) || currentText.endsWith(","))
                return;

            if (endsWithOperator(currentText)) {
                display.setText(currentText.substring(0, currentText.length() - 1));
            }

            display.appendText(symbol);
            System.out.println("Operator: " + symbol);
        }
        else if (event.getCode() == KeyCode.ENTER)
        {
            // Repeats onEqualsClick, including the bracket trimming and the counter check.
            String equation = display.getText();

            if (equation.isEmpty())
                return;

            if (equation.endsWith("("))
            {
                if (equation.endsWith("((")) counter--;
                equation = equation.substring(0, Math.max(equation.length() - 2, 0));
                display.setText(equation);
                counter--;
            }
            if (counter > 0)
            {
                return;
            }
            while (endsWithOperator(equation) && !equation.endsWith("^") || equation.endsWith(","))
            {
                equation = equation.substring(0, equation.length() - 1);
                display.setText(equation);
            }
            if (equation.isEmpty())
                return;
            previousEquation = display.getText();
            equation=equation.replace("√", "?");
            equation=equation.replace("π", "3,14159");
            System.out.println("Equation: " + equation);

            equation=Operations.process(equation);
            display.setText(equation);
        }
        else if (event.getCode() == KeyCode.BACK_SPACE)
        {
            // Repeats onDeleteClick, adjusting counter before the last character is removed.
            String currentText = display.getText();

            if (currentText.endsWith("(")) counter--;
            else if (currentText.endsWith(")")) counter++;

            if (!currentText.isEmpty()) {
                display.setText(currentText.substring(0, currentText.length() - 1));
            }
        }
    }
}
