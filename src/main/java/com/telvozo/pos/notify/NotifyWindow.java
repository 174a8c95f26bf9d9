package com.telvozo.pos.notify;

import java.awt.Color;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Shows a message in a small undecorated window at a corner of the screen, coloured by its type.
 * After the given milliseconds it disposes itself and the frame it was given. All Swing work runs
 * on the Swing thread, whatever thread creates it.
 */
public class NotifyWindow {

    private static final int MARGIN = 20;

    public NotifyWindow(JFrame frame, NotifyType type, String message, int duration, NPosition position) {
        SwingUtilities.invokeLater(() -> show(frame, type, message, duration, position));
    }

    private static void show(JFrame frame, NotifyType type, String message, int duration, NPosition position) {
        JWindow window = new JWindow(frame);
        JLabel label = new JLabel(message, SwingConstants.CENTER);
        label.setOpaque(true);
        label.setBackground(type.getColor());
        label.setForeground(Color.WHITE);
        label.setBorder(BorderFactory.createEmptyBorder(15, 25, 15, 25));
        window.add(label);
        window.pack();
        Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
        int x = screen.x + screen.width - window.getWidth() - MARGIN;
        int y = position == NPosition.TOP_RIGHT
                ? screen.y + MARGIN
                : screen.y + screen.height - window.getHeight() - MARGIN;
        window.setLocation(x, y);
        window.setAlwaysOnTop(true);
        window.setVisible(true);
        Timer timer = new Timer(duration, event -> {
            window.dispose();
            frame.dispose();
        });
        timer.setRepeats(false);
        timer.start();
    }
}
