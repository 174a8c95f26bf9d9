package com.telvozo.example;

import com.telvozo.controllers.BipperSepareController;
import com.telvozo.controllers.CoursesController;
import com.telvozo.pos.forms.AppView;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import javafx.application.Platform;
import javafx.fxml.FXMLLoader;
import javafx.scene.Scene;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

/**
 * Does the calling program's part: loads a popup's view, makes its Stage and Scene, calls init,
 * shows it until it closes and prints what it returns.
 * Arguments: "bipper BIPPER SEPARE HIDE_TYPE_ORDER [TYPE_ORDER]" or "courses".
 */
public class PopupExample {

    public static void main(String[] args) throws InterruptedException {
        CountDownLatch closed = new CountDownLatch(1);
        Platform.startup(() -> {
        });
        Platform.runLater(() -> {
            try {
                open(args);
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                closed.countDown();
            }
        });
        closed.await();
        Platform.exit();
    }

    private static void open(String[] args) throws Exception {
        Stage stage = new Stage(StageStyle.UNDECORATED);
        if (args.length > 0 && args[0].equals("courses")) {
            CoursesController controller = load("Courses.fxml", stage);
            controller.init(new AppView(), stage);
            stage.showAndWait();
        } else {
            boolean bipper = args.length < 2 || Boolean.parseBoolean(args[1]);
            boolean separe = args.length < 3 || Boolean.parseBoolean(args[2]);
            boolean hideTypeOrder = args.length > 3 && Boolean.parseBoolean(args[3]);
            String typeOrder = args.length > 4 ? args[4] : null;
            BipperSepareController controller = load("BipperSepare.fxml", stage);
            controller.init(stage, stage.getScene(), bipper, separe, 500, hideTypeOrder, typeOrder);
            stage.showAndWait();
            System.out.println(Arrays.toString(controller.getResult()));
        }
    }

    /**
     * Loads a view of com/telvozo/views into the stage's new Scene and returns its controller.
     */
    public static <T> T load(String view, Stage stage) throws IOException {
        FXMLLoader loader = new FXMLLoader(PopupExample.class.getResource("/com/telvozo/views/" + view));
        stage.setScene(new Scene(loader.load()));
        return loader.getController();
    }
}
