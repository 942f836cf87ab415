package cz.galnetra.calculator;

import javafx.application.Application;
import javafx.fxml.FXMLLoader;
import javafx.scene.Scene;
import javafx.stage.Stage;

import java.io.IOException;

/**
 * Loads the calculator view with its stylesheet and shows it.
 */
public class HelloApplication extends Application {
    @Override
    public void start(Stage stage) throws IOException {
        // Both resources are looked up next to this class in its package, so hello-view.fxml and
        // style.css must sit beside it on the classpath or start fails.
        FXMLLoader fxmlLoader = new FXMLLoader(HelloApplication.class.getResource("hello-view.fxml"));
        Scene scene = new Scene(fxmlLoader.load());
        scene.getStylesheets().add(HelloApplication.class.getResource("style.css").toExternalForm());
        stage.setTitle("Calculator");
        stage.setScene(scene);
        stage.show();
        // Keys go to the root pane, where onGlobalKeyClick takes them.
        scene.getRoot().requestFocus();
    }
}
