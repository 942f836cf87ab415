package cz.galnetra.calculator;

import javafx.application.Application;

/**
 * Entry point that launches the JavaFX application.
 */
public class Launcher {
    /**
     * Only holds the static entry point, so it is never instantiated.
     */
    private Launcher() {}

    public static void main(String[] args) {
        Application.launch(HelloApplication.class, args);
    }
}
