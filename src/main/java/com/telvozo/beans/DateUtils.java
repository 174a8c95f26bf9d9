/*
 * Gives today's date at midnight by handing the current LocalDate to the util DateUtils
 * conversion.
 */
package com.telvozo.beans;

import java.time.LocalDate;
import java.util.Date;

public class DateUtils {

    /**
     * Today at 00:00.
     */
    public static Date getToday() {
        return com.telvozo.pos.util.DateUtils.asDate(LocalDate.now());
    }
}
