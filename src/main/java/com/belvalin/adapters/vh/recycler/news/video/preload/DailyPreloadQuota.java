package com.belvalin.adapters.vh.recycler.news.video.preload;

import android.util.Log;

import com.belvalin.app.BelvaLinApp;
import com.belvalin.dialog.manager.DialogManager;
import com.belvalin.utils.time.DateUtils;
import com.belvalin.utils.PrefUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * Counts the videos preloaded over Jio 4G on the current day. The count is kept in preferences
 * under a key for the day, so it can be restored after the application process was killed by OS.
 */
public class DailyPreloadQuota implements PreloadQuota {
    private static final String PREF_NAME = "video_jio_pref";

    /**
     * How many items can be preloaded by day.
     */
    int dailyLimit = -1;

    /**
     * How many items have been preloaded today.
     */
    int preloadedToday;

    private void savePreloadedCount() {
        PrefUtils.getPreferences(BelvaLinApp.getInstance(), PREF_NAME)
                .edit().putInt(todayKey(), preloadedToday).apply();
    }

    /**
     * This is the key for the current day. If date formatting throws, the day of year is used
     * instead, so either way a new day starts from zero.
     */
    private String todayKey() {
        String key = "";
        try {
            key = DateUtils.getDateFormat().format(new Date());
        } catch (Exception e) {
            key = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
        }
        return key;
    }

    @Override
    public void restore() {
        preloadedToday = PrefUtils.getPreferences(BelvaLinApp.getInstance(), PREF_NAME).getInt(todayKey(), 0);
        // This also removes the keys of earlier days; today's count is written back at once.
        clearPrefs();
        savePreloadedCount();
    }

    @Override
    public void increment() {
        preloadedToday++;
        Log.e("", "### video 预加载 -> 4G . Today = " + preloadedToday);
        savePreloadedCount();
    }

    @Override
    public void decrement() {
        // The count never goes below zero.
        if (preloadedToday > 0) {
            preloadedToday--;
        }
        Log.e("", "### video 预加载异常, 数量减1.  -> 4G  Today = " + preloadedToday);
        savePreloadedCount();
    }

    @Override
    public boolean isLimitReached() {
        // dailyLimit below zero means not loaded yet; it is fetched on the first call and kept
        // once it is not negative.
        if (dailyLimit < 0) {
            dailyLimit = DialogManager.getInstance().getVideoPreloadLimit();
        }
        // A limit of zero or less blocks every counted preload.
        if (dailyLimit > 0) {
            Log.e("", "### video 预加载每天数量限制 : " + dailyLimit + ", 已经预加载数量: " + preloadedToday);
            return preloadedToday >= dailyLimit;
        } else {
            return true;
        }
    }

    public void clearPrefs() {
        PrefUtils.getPreferences(BelvaLinApp.getInstance(), PREF_NAME).edit().clear().apply();
    }
}
