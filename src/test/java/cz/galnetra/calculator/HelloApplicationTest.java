/*
 * Drives the real calculator window on the JavaFX application thread and checks what the display
 * shows after button clicks and key presses. The toolkit is started once for the class, and each
 * test gets a fresh stage from HelloApplication.start that is closed afterwards. Every read or
 * change of the scene goes through fx, which blocks the test thread until the FX thread has done
 * the work, so press and type return the display only after their events are handled.
 */
package cz.galnetra.calculator;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.stage.Stage;
import javafx.stage.Window;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Runs the calculator window headless (Monocle, set up in pom.xml) and works it as a user does. */
class HelloApplicationTest {

    private Stage stage;

    @BeforeAll
    static void startToolkit() {
        // Platform.startup may run only once per JVM, hence the static BeforeAll;
        // setImplicitExit(false) keeps the toolkit alive when the first test closes its last
        // stage.
        Platform.startup(() -> {});
        Platform.setImplicitExit(false);
    }

    /**
     * Blocks for the result, so a stalled FX thread fails the test with TimeoutException after 10
     * seconds instead of hanging it.
     */
    private static <T> T fx(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        Platform.runLater(task);
        return task.get(10, TimeUnit.SECONDS);
    }

    @BeforeEach
    void start() throws Exception {
        stage = fx(() -> {
            Stage shown = new Stage();
            new HelloApplication().start(shown);
            return shown;
        });
    }

    @AfterEach
    void close() throws Exception {
        fx(() -> { stage.close(); return null; });
    }

    private Parent root() {
        return stage.getScene().getRoot();
    }

    private String display() throws Exception {
        return fx(() -> ((TextField) root().lookup("#display")).getText());
    }

    /**
     * Captions must match the button text exactly, e.g. the minus sign rather than a hyphen; an
     * unknown caption throws NoSuchElementException.
     */
    private Button button(String caption) {
        return root().lookupAll(".button").stream().map(Button.class::cast)
                .filter(button -> button.getText().equals(caption)).findFirst().orElseThrow();
    }

    /** Clicks the buttons with these captions, in order. */
    private String press(String... captions) throws Exception {
        fx(() -> {
            // All clicks run in one FX task, so nothing interleaves between them.
            for (String caption : captions) button(caption).fire();
            return null;
        });
        return display();
    }

    private String type(String text, KeyCode code) throws Exception {
        fx(() -> {
            // Only KEY_PRESSED is sent, straight to the root, with the same string as character
            // and text.
            Event.fireEvent(root(), new KeyEvent(KeyEvent.KEY_PRESSED, text, text, code, false, false, false, false));
            return null;
        });
        return display();
    }

    @Test
    void startShowsTheDisplayWithTheStylesheet() throws Exception {
        assertTrue(fx(() -> stage.isShowing()));
        assertTrue(fx(() -> root().lookup("#display") instanceof TextField));
        assertFalse(fx(() -> stage.getScene().getStylesheets().isEmpty()));
    }

    @Test
    void buttonsEvaluate() throws Exception {
        // Gives 14, not 20: multiplication binds before addition, 2+12.
        assertEquals("14", press("2", "+", "3", "×", "4", "="));
    }

    @Test
    void advancedOperations() throws Exception {
        // The bars wrap the minus sign and 5, giving |−5| = 5; then √16 + 3! = 4 + 6 = 10.
        assertEquals("5", press("|x|", "−", "5", "|x|", "="));
        press("C");
        assertEquals("10", press("√", "1", "6", "+", "3", "n!", "="));
    }

    @Test
    void refusesInputThatWouldNotParse() throws Exception {
        // Here an operator or closing bracket on an empty display, a second comma in one number, =
        // with an open bracket and a digit right after π are all refused.
        assertEquals("", press("+", ")"));
        assertEquals("1,5", press("1", ",", "5", ","));
        press("C");
        assertEquals("(2", press("(", "2", "="));
        press("C");
        assertEquals("π", press("π", "3"));
    }

    @Test
    void equalsDropsATrailingBracketOrOperators() throws Exception {
        assertEquals("", press("(", "="));
        // = trims the trailing + and ( but keeps the open bracket; after ) is added, = gives 5.
        assertEquals("(5", press("C", "(", "5", "+", "(", "="));
        assertEquals("5", press(")", "="));
        assertEquals("5", press("C", "5", "+", "√", "="));
        assertEquals("", press("C", "−", "="));
        press("C", "(");
        // Enter acts as =.
        assertEquals("", type("\r", KeyCode.ENTER));
    }

    @Test
    void clearAndDeleteResetTheBracketCount() throws Exception {
        // After C or Del removes an open bracket, = no longer waits for a closing one.
        assertEquals("12", press("1", "2", "3", "Del"));
        assertEquals("", press("(", "C"));
        assertEquals("2", press("(", "Del", "2", "="));
    }

    @Test
    void returnShowsTheLastEquation() throws Exception {
        press("2", "+", "3", "=");
        assertEquals("2+3", press("↩"));
    }

    @Test
    void toggleThemeSwitchesDarkMode() throws Exception {
        press("☀ ⏾");
        assertTrue(fx(() -> root().getStyleClass().contains("dark-mode")));
        press("☀ ⏾");
        assertFalse(fx(() -> root().getStyleClass().contains("dark-mode")));
    }

    @Test
    void keyboardTypesLikeTheButtons() throws Exception {
        type("1", KeyCode.DIGIT1);
        type("2", KeyCode.DIGIT2);
        type("+", KeyCode.ADD);
        type("3", KeyCode.DIGIT3);
        // 12+3 typed by key gives 15; Backspace then deletes the result's last character.
        assertEquals("15", type("\r", KeyCode.ENTER));
        assertEquals("1", type("", KeyCode.BACK_SPACE));
    }

    @Test
    void helpOpensTheDialog() throws Exception {
        // The click is posted without waiting, and the test polls up to 100 times 100 ms apart for
        // a stage titled Calculator Help.
        Platform.runLater(() -> button("?").fire());
        Window help = null;
        for (int i = 0; i < 100 && help == null; i++) {
            Thread.sleep(100);
            help = fx(() -> Window.getWindows().stream().filter(window -> window instanceof Stage
                    && "Calculator Help".equals(((Stage) window).getTitle())).findFirst().orElse(null));
        }
        Window dialog = help;
        assertTrue(dialog != null);
        fx(() -> { ((Stage) dialog).close(); return null; });
    }
}
