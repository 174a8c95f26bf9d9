/*
 * Test helper that starts the JavaFX platform once when the class loads and keeps it running after
 * windows close, then runs code on its thread and waits for the outcome. It also counts Swing
 * notification windows by searching the showing windows for a label with the given text and
 * background colour.
 */
package com.telvozo.controllers;

import com.telvozo.pos.notify.NotifyType;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javafx.application.Platform;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * Runs test code on the JavaFX thread and counts the notifications on screen.
 */
final class Fx {

    static {
        Platform.startup(() -> {
        });
        // Without this, closing the last stage could stop the platform, and later tests could not
        // open stages.
        Platform.setImplicitExit(false);
    }

    static <T> T call(Callable<T> work) throws Exception {
        FutureTask<T> task = new FutureTask<>(work);
        Platform.runLater(task);
        // Blocks until the FX thread has run the work; an exception from the work comes back
        // wrapped in ExecutionException.
        return task.get();
    }

    static void run(Runnable work) throws Exception {
        call(() -> {
            work.run();
            return null;
        });
    }

    /**
     * Notifications of that type and message now showing, once the Swing thread has shown those
     * already asked for.
     */
    static long notifications(NotifyType type, String message) throws Exception {
        // The empty task runs only after the tasks queued before it, so notifications requested
        // through invokeLater are already showing.
        SwingUtilities.invokeAndWait(() -> {
        });
        long count = 0;
        for (Window window : Window.getWindows()) {
            if (window.isShowing() && hasLabel(window, type, message)) {
                count++;
            }
        }
        return count;
    }

    private static boolean hasLabel(Container container, NotifyType type, String message) {
        for (Component component : container.getComponents()) {
            if (component instanceof JLabel && message.equals(((JLabel) component).getText())
                    && type.getColor().equals(component.getBackground())) {
                return true;
            }
            // Recurses because the label sits inside the window's nested content containers.
            if (component instanceof Container && hasLabel((Container) component, type, message)) {
                return true;
            }
        }
        return false;
    }
}
