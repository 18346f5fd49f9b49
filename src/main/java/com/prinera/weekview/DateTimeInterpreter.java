/*
 * Contract for turning a Calendar day or an hour number into label text.
 */
package com.prinera.weekview;

import java.util.Calendar;

public interface DateTimeInterpreter {
    public String interpretDate(Calendar date);
    public String interpretTime(int hour);
}
