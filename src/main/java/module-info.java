/**
 * Requires JavaFX, exports both packages, and opens the controller package to FXML injection.
 */
module cz.galnetra.calculator {
    requires javafx.controls;
    requires javafx.fxml;
    requires javafx.graphics;


    // Otevíráme balíček pro FXML.
    exports cz.galnetra.calculator;
    exports cz.galnetra.mathlib;
    opens cz.galnetra.calculator to javafx.fxml;
}
