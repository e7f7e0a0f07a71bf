/*
 * Singleton formatter that reads timestamps as UTC and gives localized labels. Under a minute it
 * shows "just now", then minutes up to an hour, hours for the rest of the same calendar day and
 * days for 1 to 7 days. Beyond that it shows a month-day date, prefixed with a year count when the
 * date is 365 or more days back. Unit texts come from string resources after applyLocale has set
 * the app's language. Null, empty or unparsable input is returned unchanged.
 */
package com.belvalin.utils.time;

import android.text.TextUtils;

import com.belvalin.res.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class UtcRelativeTimeFormatter extends RelativeTimeFormatter {

    private static volatile UtcRelativeTimeFormatter instance;
    /**
     * Holds its own instance set to UTC for parsing; the day comparisons that follow still use the
     * default zone.
     */
    private final SimpleDateFormat utcFormat;

    private UtcRelativeTimeFormatter() {
        utcFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    @Override
    protected String minuteUnit() {
        return getContext().getString(R.string.minutes_ago);
    }

    @Override
    protected String hourUnit() {
        return getContext().getString(R.string.hours_ago);
    }

    @Override
    protected String dayUnit() {
        return getContext().getString(R.string.days_ago);
    }

    @Override
    protected String yearUnit() {
        return getContext().getString(R.string.years_ago);
    }

    public static UtcRelativeTimeFormatter getInstance() {
        if (instance == null) {
            synchronized (UtcRelativeTimeFormatter.class) {
                if (instance == null) {
                    instance = new UtcRelativeTimeFormatter();
                }
            }
        }
        return instance;
    }

    private String formatDaysAgo(int daysAgo) {
        return formatCountWithUnit(daysAgo, dayUnit());
    }

    // Singular form drops every "s" from the unit text.
    private String formatCountWithUnit(int count, String unit) {
        // Only counts above 1 keep the plural text, so 0 also takes the singular form; a unit
        // "hours" would give "1 hour".
        return count > 1 ? count + " " + unit : count + " " + unit.replace("s", "");
    }

    private String formatRelative(Date eventDate) {
        Date now = getNow();
        int daysAgo = diffInDays(now, eventDate);
        if (daysAgo == 0) {
            long elapsedMillis = elapsedMillis(now, eventDate);
            return formatElapsed(elapsedMillis);
        } else if (daysAgo >= 1 && daysAgo <= 7) {
            return formatDaysAgo(daysAgo);
        } else {
            return formatAbsolute(eventDate);
        }
    }

    private String formatAbsolute(Date date) {
        // Starts from the default-locale formatter, replaces its pattern, and formats in the
        // default zone rather than UTC.
        SimpleDateFormat dateFormat = (SimpleDateFormat) SimpleDateFormat.getInstance();
        int dayOffset = dayOffsetFromToday(date);
        String result = "";
        if (dayOffset >= 365) {
            dateFormat.applyPattern("MM-dd");
            // An offset of 400 days gives "1" followed by the year unit, a space and "MM-dd".
            result = dayOffset / 365 + yearUnit() + " ";
        } else {
            dateFormat.applyPattern("MM-dd HH:mm");
        }
        result += dateFormat.format(date);
        return result;
    }

    @Override
    protected String formatElapsed(long ageInMillis) {
        String result;
        if (ageInMillis < 1 * 60 * 1000) {
            result = justNow();
        } else if (ageInMillis <= 60 * 60 * 1000) {
            int minutesAgo = (int) (ageInMillis / (60 * 1000));
            result = formatCountWithUnit(minutesAgo, minuteUnit());
        } else {
            int hoursAgo = (int) (ageInMillis / (60 * 60 * 1000));
            result = formatCountWithUnit(hoursAgo, hourUnit());
        }
        return result;
    }

    @Override
    public String formatTimestamp(String eventDateTime) {
        // Runs before any parsing, even when the input is empty.
        applyLocale();
        if (!TextUtils.isEmpty(eventDateTime)) {
            try {
                Date eventDate = utcFormat.parse(eventDateTime);
                return formatRelative(eventDate);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return eventDateTime;
    }
}
