package com.telvozo.pos.notify;

import java.awt.Color;

/**
 * Kind of a notification, which gives its background colour.
 */
public enum NotifyType {
    ERROR_NOTIFICATION(new Color(192, 57, 43)),
    SUCCESS_NOTIFICATION(new Color(39, 174, 96)),
    DEFAULT_NOTIFICATION(new Color(52, 73, 94));

    private final Color color;

    NotifyType(Color color) {
        this.color = color;
    }

    public Color getColor() {
        return color;
    }
}
