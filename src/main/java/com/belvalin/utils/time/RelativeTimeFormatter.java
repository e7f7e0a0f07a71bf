/*
 * Base for formatters that turn "yyyy-MM-dd HH:mm:ss" timestamps into relative labels such as
 * "just now" or elapsed minutes and hours. Subclasses supply the unit texts and override
 * formatElapsed and formatTimestamp; the base versions return null and the input unchanged. Static
 * helpers compare dates by calendar day in the default time zone, and getTodayLabel builds a
 * styled date. The context is taken from AppContext on first use unless setContext set one.
 * applyLocale switches the resources' locale to LanguageManager's language before strings are
 * read.
 */
package com.belvalin.utils.time;

import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;

import com.belvalin.AppContext;
import com.belvalin.language.LanguageManager;
import com.belvalin.res.R;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public abstract class RelativeTimeFormatter {

    private Context context;

    protected abstract String minuteUnit();

    protected abstract String hourUnit();

    protected abstract String dayUnit();

    protected abstract String yearUnit();

    public Date getNow() {
        Date now = new Date();
        DateUtils.getDateTimeFormat().format(now);
        return now;
    }

    /**
     * Truncates, so 119,999 ms gives 1.
     */
    public static int toMinutes(long millis) {
        return (int) (millis / (60 * 1000));
    }

    private static int toHours(long millis) {
        return (int) (millis / (60 * 60 * 1000));
    }

    /**
     * Rounds to the nearest day, so a 23-hour midnight-to-midnight span across a clock change
     * still counts as 1.
     */
    private static int toDays(long millis) {
        return (int) Math.round(millis / (24 * 60 * 60 * 1000.0));
    }

    /**
     * Positive when the event lies before nowDate.
     */
    protected long elapsedMillis(Date nowDate, Date eventDate) {
        return nowDate.getTime() - eventDate.getTime();
    }

    protected String formatElapsed(long ageInMillis) {
        return null;
    }

    /**
     * Compares calendar days in the default time zone. The result is positive when nowDate is on a
     * later day; a day that a clock change made shorter or longer still counts as one.
     */
    public static int diffInDays(Date nowDate, Date eventDate) {
        return toDays(diffInMillis(nowDate, eventDate));
    }

    private static void clearTime(Calendar cal) {
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
    }

    /**
     * Subtracts the two midnights, so 23:59 yesterday and 00:01 today give 86,400,000 ms on an
     * ordinary day, which is one day.
     */
    public static long diffInMillis(Date nowDate, Date eventDate) {
        Calendar nowDay = Calendar.getInstance();
        nowDay.setTime(nowDate);
        Calendar eventDay = Calendar.getInstance();
        eventDay.setTime(eventDate);
        clearTime(nowDay);
        clearTime(eventDay);
        return nowDay.getTimeInMillis() - eventDay.getTimeInMillis();
    }

    /**
     * Integer division truncates toward zero: 5,399,999 ms gives 1.
     */
    public static int diffInHours(long firstMillis, long secondMillis) {
        return toHours(firstMillis - secondMillis);
    }

    /**
     * Counts each year of difference as 365 days. With today at day 5 of a year and the date at
     * day 360 of the year before, the result is 5 - 360 + 365 = 10.
     */
    public static int dayOffsetFromToday(Date date) {
        Calendar now = Calendar.getInstance();
        int currentDay = now.get(Calendar.DAY_OF_YEAR);
        int currentYear = now.get(Calendar.YEAR);
        // The same Calendar is reused after today's fields have been read.
        now.setTime(date);
        int dateDay = now.get(Calendar.DAY_OF_YEAR);
        int dateYear = now.get(Calendar.YEAR);
        return currentDay - dateDay + (currentYear - dateYear) * 365;
    }

    protected String justNow() {
        return getContext().getString(R.string.just_now);
    }

    /**
     * Builds a label like "Monday, 1st January 2017" with the ordinal suffix as a small superscript.
     */
    public static SpannableString getTodayLabel() {
        Date date = new Date();
        StringBuilder sb = new StringBuilder()
                .append(String.format("%tA", date))
                .append(", ")
                .append(String.format("%td", date));
        String cal = String.format("%td", date);
        // Uses the zero-padded two-digit day: "01" and "21" get "st", "22" gets "nd", while "11",
        // "12" and "13" get "th".
        if (cal.endsWith("1") && !"11".equals(cal)) {
            sb.append("st");
        } else if (cal.endsWith("2") && !"12".equals(cal)) {
            sb.append("nd");
        } else if (cal.endsWith("3") && !"13".equals(cal)) {
            sb.append("rd");
        } else {
            sb.append("th");
        }
        sb.append(" ")
                .append(String.format("%tB", date))
                .append(" ")
                .append(String.format("%tY", date));
        String label = sb.toString();
        // Because "%td" is always two digits, skipping ", " plus the two digits lands on the
        // suffix. In "Monday, 01st ..." the span covers "st".
        int startIdx = label.indexOf(", ") + 4;
        SpannableString spannableString = new SpannableString(label);
        spannableString.setSpan(new SuperscriptSpan(), startIdx, startIdx + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new RelativeSizeSpan(0.6f), startIdx, startIdx + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public String formatTimestamp(String eventDateTime) {
        return eventDateTime;
    }

    /**
     * Seconds are multiplied by 1000 and formatted in the default zone. The call then goes through
     * formatTimestamp so that a subclass override applies.
     */
    public String formatEpochSeconds(long epochSeconds) {
        return formatTimestamp(DateUtils.getDateTimeFormat().format(new Date(epochSeconds * 1000)));
    }

    /**
     * Resolved on first use, so code that calls setContext before the first read overrides
     * AppContext.
     */
    public Context getContext() {
        if (context == null) {
            context = AppContext.getContext();
        }
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    protected void applyLocale() {
        String languageId = LanguageManager.getInstance().getLanguageId(getContext());
        Resources resources = getContext().getResources();
        if (resources != null) {
            // Changes the configuration of the shared Resources, so the whole app's string lookups
            // follow this language afterwards.
            resources.getConfiguration().locale = new Locale(languageId);
            resources.updateConfiguration(resources.getConfiguration(), resources.getDisplayMetrics());
        }
    }

    /**
     * Returns 0 for empty or unparsable input, and a negative value for timestamps in the future.
     */
    public long ageMillisOf(String eventTimestamp) {
        if (!TextUtils.isEmpty(eventTimestamp)) {
            try {
                Date eventDate = DateUtils.getDateTimeFormat().parse(eventTimestamp);
                return System.currentTimeMillis() - eventDate.getTime();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0L;
    }
}
