package com.ralsario.android.util;

import com.ralsario.android.sales.universal.Application;
import com.ralsario.android.sales.universal.R;

import java.util.Calendar;
import java.util.Locale;

import org.joda.time.DateTime;

public class DateUtils {

    /**
     * Read once at class load from the default locale; a later locale change is not picked up.
     */
    private static int LOCAL_BEGINNING_OF_WEEK = javaToJodaDayOfWeek(Calendar.getInstance(
            Locale.getDefault()).getFirstDayOfWeek());

    /**
     * The day before the first day of the week, e.g. a Monday start (1) gives Sunday (7) and a
     * Sunday start (7) gives Saturday (6).
     */
    private static int LOCAL_END_OF_WEEK = new DateTime().withDayOfWeek(LOCAL_BEGINNING_OF_WEEK)
            .minusDays(1).getDayOfWeek();

    public static DateTime endOfDay(DateTime time) {
        return time.withTime(23,59,59,999);
    }

    public static DateTime midnight(DateTime time) {
        return time.withTimeAtStartOfDay();
    }

    public static DateTime getBeginningOfWeek(DateTime time) {
        // Steps back one day at a time, at most six times, then drops the time of day.
        if(time.getDayOfWeek() == LOCAL_BEGINNING_OF_WEEK) {
            return midnight(time);
        } else {
            return getBeginningOfWeek(time.minusDays(1));
        }
    }

    public static DateTime getEndOfWeek(DateTime time) {
        // Steps forward at most six days, then sets the last millisecond of that day.
        if(time.getDayOfWeek() == LOCAL_END_OF_WEEK) {
            return endOfDay(time);
        } else {
            return getEndOfWeek(time.plusDays(1));
        }
    }


    /**
     * Starts from epoch 0 in the default time zone, so only the hour and minute are meaningful.
     * Seconds and milliseconds are 0, and the date part depends on the zone.
     */
    public static long timeToTimestamp(int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(0);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        return c.getTimeInMillis();
    }

    /**
     * month is zero-based as in Calendar.MONTH. The time of day is the local time at epoch 0, e.g.
     * 19:00 in a zone five hours behind UTC, not midnight.
     */
    public static long dateToTimestamp(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(0);
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month);
        c.set(Calendar.DAY_OF_MONTH, day);
        return c.getTimeInMillis();
    }

    /**
     * Leftover seconds are dropped, e.g. 3725 s gives 62 minutes and 1 hour, so it formats 1 hour
     * 2 minutes; 59 s gives 0 minutes.
     */
    public static String formatSecondsAsHourAndSeconds(int seconds) {
        int minutes = seconds / 60;
        int hours = minutes / 60;
        if (hours >= 1) {
            if (minutes > 0) {
                return Application.getInstance().getString(R.string.num_hours_minutes, hours, minutes % 60);
            } else {
                return Application.getInstance().getString(R.string.num_hours, hours);
            }
        }
        return Application.getInstance().getString(R.string.num_minutes, minutes);
    }

    /**
     * Unfortunately the days of the week is enumerated differently in Java vs Joda time, so we only
     * have a "magic number" in the Joda library that represents the beginning of the week which is
     * Monday. This method helps convert the java FirstDayOfWeek into the DateTime DayOfWeek.
     *
     * @param dayOfWeek the Calendar instance dayOfWeek
     * @return the DateTime equivalent enumerated dayOfWeek
     */
    private static int javaToJodaDayOfWeek(int dayOfWeek) {
        // Calendar counts Sunday=1 to Saturday=7, and Joda counts Monday=1 to Sunday=7; the
        // default covers Saturday (7 to 6).
        switch (dayOfWeek) {
            case 1: return 7;
            case 2: return 1;
            case 3: return 2;
            case 4: return 3;
            case 5: return 4;
            case 6: return 5;
            default: return 6;
        }
    }
}
