package com.telvozo.basic;

/**
 * Checked exception for data failures.
 */
public class BasicException extends Exception {

    public BasicException(String message, Throwable cause) {
        super(message, cause);
    }
}
