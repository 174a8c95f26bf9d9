/*
 * Appends a line with the timestamp, level and message to telvozo.log, then the stack trace when
 * one is given; the method is synchronized, so calls in one JVM do not interleave their lines.
 */
package com.telvozo.pos.util;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.time.LocalDateTime;

/**
 * Appends dated lines to one log file in the working directory.
 */
public class LogToFile {

    public static final String FILE = "telvozo.log";

    public static synchronized void log(String level, String message, Throwable ex) {
        // Opens the file in append mode on every call and closes it through try-with-resources; a
        // write failure is only printed, never thrown.
        try (PrintWriter out = new PrintWriter(new FileWriter(FILE, true))) {
            out.println(LocalDateTime.now() + " " + level + " " + message);
            if (ex != null) {
                ex.printStackTrace(out);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
