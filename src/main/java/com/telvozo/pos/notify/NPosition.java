package com.telvozo.pos.notify;

/**
 * Corner of the screen where a notification is shown.
 */
public enum NPosition {
    TOP_RIGHT,
    BOTTOM_RIGHT
}
