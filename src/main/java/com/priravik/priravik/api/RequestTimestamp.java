/*
 * Captures the current UTC time of day as HHMMSS digits plus milliseconds, dropping the date.
 * Example: 09:05:07.042 gives 9*10000 + 5*100 + 7 = 90507, formatted as "090507.042".
 */
package com.priravik.priravik.api;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class RequestTimestamp {
    private static TimeZone utcTimeZone = TimeZone.getTimeZone("UTC");

    public final String value;

    private RequestTimestamp(String value, long numericValue) {
        this.value = value;
    }

    public static RequestTimestamp create() {
        Calendar calendar = Calendar.getInstance(utcTimeZone);
        int hhmmss = (calendar.get(Calendar.HOUR_OF_DAY) * 100 * 100) + (calendar.get(Calendar.MINUTE) * 100) + calendar.get(Calendar.SECOND);
        int millisecond = calendar.get(Calendar.MILLISECOND);
        // Locale.ENGLISH keeps ASCII digits whatever the device locale.
        String value = String.format(Locale.ENGLISH, "%06d.%03d", hhmmss, millisecond);
        return new RequestTimestamp(value, hhmmss * 1000 + millisecond);
    }
}
