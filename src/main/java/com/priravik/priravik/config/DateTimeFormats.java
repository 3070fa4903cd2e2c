/*
 * Holds one shared date-and-time formatter using a day-first pattern and the US locale.
 */
package com.priravik.priravik.config;

import java.text.SimpleDateFormat;
import java.util.Locale;

public interface DateTimeFormats {

  SimpleDateFormat dateTimeFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.US);

}
