/*
 * Singleton formatter that gives compact labels for timestamps from today that are at most four
 * hours old: "just now", a count with "m", or a count with "h". Any other input gives "". Parsing
 * uses the shared DateUtils format in the default time zone.
 */
package com.belvalin.utils.time;

import android.text.TextUtils;

import java.text.DateFormat;
import java.util.Date;

public class ShortRelativeTimeFormatter extends RelativeTimeFormatter {

    /**
     * volatile makes the double-checked creation in getInstance publish a fully built object.
     */
    private static volatile ShortRelativeTimeFormatter instance;

    private ShortRelativeTimeFormatter() {

    }

    public static ShortRelativeTimeFormatter getInstance() {
        if (instance == null) {
            synchronized (ShortRelativeTimeFormatter.class) {
                if (instance == null) {
                    instance = new ShortRelativeTimeFormatter();
                }
            }
        }
        return instance;
    }

    @Override
    protected String minuteUnit() {
        return "m";
    }

    @Override
    protected String hourUnit() {
        return "h";
    }

    @Override
    protected String dayUnit() {
        return "d";
    }

    @Override
    protected String yearUnit() {
        return " years ";
    }

    public DateFormat getDateTimeFormat() {
        return DateUtils.getDateTimeFormat();
    }

    @Override
    protected String formatElapsed(long ageInMillis) {
        String result;
        // 59,999 ms gives "just now", 125,000 gives "2m" and 3,700,000 gives "1h". Under the
        // caller's four-hour limit, hours run from 1 to 4.
        if (ageInMillis < 60000L) {
            result = justNow();
        } else if (ageInMillis < 60000L * 60L) {
            result = ageInMillis / 60000L + minuteUnit();
        } else {
            result = ageInMillis / 3600000L + hourUnit();
        }
        return result;
    }

    /**
     * Returns a short label only for timestamps of today that are at most 4 hours old, otherwise "".
     */
    @Override
    public String formatTimestamp(String eventDateTime) {
        if (!TextUtils.isEmpty(eventDateTime)) {
            try {
                Date eventDate = getDateTimeFormat().parse(eventDateTime);
                Date now = getNow();
                int daysAgo = diffInDays(now, eventDate);
                // Zero means the same calendar day, so at 00:10 an event from 23:50 yesterday
                // gives 1 and then "", even though it is only 20 minutes old.
                if (daysAgo == 0) {
                    long elapsedMillis = elapsedMillis(now, eventDate);
                    // The limit is inclusive at 14,400,000 ms. A future time on the same day gives
                    // a negative value below 60,000, so it shows "just now".
                    if (elapsedMillis <= 60000L * 60L * 4L) {
                        return formatElapsed(elapsedMillis);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }
}
