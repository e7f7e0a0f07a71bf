package com.belvalin.utils.time;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The shared formatters use Locale.US so that digits stay ASCII whatever the app language is.
 */
public class DateUtils {

    private static SimpleDateFormat dateTimeFormat = null;
    private static SimpleDateFormat dateFormat = null;

    /**
     * Created once and shared by every caller. The result is in the default time zone, for example
     * "2017-01-01 13:05:09".
     */
    public static SimpleDateFormat getDateTimeFormat() {
        if (dateTimeFormat == null) {
            synchronized (DateUtils.class) {
                if (dateTimeFormat == null) {
                    dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                }
            }
        }
        return dateTimeFormat;
    }

    public static SimpleDateFormat getDateFormat() {
        if (dateFormat == null) {
            synchronized (DateUtils.class) {
                if (dateFormat == null) {
                    dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                }
            }
        }
        return dateFormat;
    }

    /**
     * Returns true when more than 5 calendar days lie between the two dates.
     */
    public static boolean isStale(Date checkDate, String keepFrom) {
        boolean isStale = false;
        // Returns false for a null date, an empty string or an unparseable string, because the
        // catch below swallows the error.
        if (checkDate != null && !TextUtils.isEmpty(keepFrom)) {
            try {
                Date keepFromDate = DateUtils.getDateTimeFormat().parse(keepFrom);
                // The difference is signed. Only a checkDate more than 5 days after keepFrom
                // counts; a keepFrom later than checkDate gives a negative count.
                if (DateUtils.daysBetween(checkDate, keepFromDate) > 5) {
                    isStale = true;
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        return isStale;
    }

    public static Date getNow() {
        Date now = new Date();
        DateUtils.getDateTimeFormat().format(now);
        return now;
    }

    private static void clearTime(Calendar cal) {
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
    }

    /**
     * Compares calendar days in the default time zone by zeroing hour, minute, second and
     * millisecond on both dates. The result is positive when a is later.
     */
    private static long dayDiffMillis(Date a, Date b) {
        Calendar dayA = Calendar.getInstance();
        dayA.setTime(a);
        Calendar dayB = Calendar.getInstance();
        dayB.setTime(b);
        clearTime(dayA);
        clearTime(dayB);
        return dayA.getTimeInMillis() - dayB.getTimeInMillis();
    }

    /**
     * Rounds to the nearest day, so a span that a clock change made an hour shorter or longer
     * still counts its calendar days. For example, 2 days and 23 hours (255,600,000 ms) gives 3.
     */
    private static int millisToDays(long millis) {
        return (int) Math.round(millis / (double) DateUtils.DAY_IN_MILLIS);
    }

    /**
     * 86,400,000 ms fits in an int.
     */
    private static final int DAY_IN_MILLIS = 24 * 60 * 60 * 1000;

    public static int daysBetween(Date a, Date b) {
        return millisToDays(dayDiffMillis(a, b));
    }

}
