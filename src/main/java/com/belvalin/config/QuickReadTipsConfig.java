/*
 * Controls a quick-read tip using BaseConfig storage "qr_ls_tips_config" with the keys func,
 * interval, show, time and tips. shouldShowTip suppresses the tip while the switches selected by
 * func are on. Otherwise it shows the tip once at least interval days have passed since the time
 * recorded by updateTipTime. getTipText picks the text for the current language.
 */
package com.belvalin.config;

import android.text.TextUtils;

import com.belvalin.AppContext;
import com.belvalin.language.LanguageManager;
import com.belvalin.utils.time.DateUtils;

import java.util.Date;

import org.json.JSONObject;

/**
 * 快读的Tips
 */
public class QuickReadTipsConfig extends BaseConfig {

    private static final QuickReadTipsConfig instance = new QuickReadTipsConfig();

    public QuickReadTipsConfig() {
        super("qr_ls_tips_config");
    }


    public static QuickReadTipsConfig getInstance() {
        return instance;
    }

    private int getIntervalConfig() {
        return getInt("interval", -1);
    }

    @Override
    public void saveString(String value) {
        super.saveString(value);
    }


    public boolean isTipShown() {
        return getBoolean("show", false);
    }

    /**
     * 标记已显示
     */
    public void markTipShown() {
        putBoolean("show", true);
    }

    /**
     * 更新Tips的显示时间
     */
    public void updateTipTime() {
        // While AccountManager reports the tip time as frozen, the previous time is kept.
        if (!AccountManager.getInstance().isTipTimeFrozen()) {
            putLong("time", System.currentTimeMillis());
        }
    }

    public long getTipTime() {
        return getLong("time", 0L);
    }

    /**
     * 是否应该现在tips
     */
    public boolean shouldShowTip() {
        int tipFunc = getTipFunc();
        // The two empty branches return false: func 1 with quick read on, or func 2 with both
        // quick read and lock screen on. Any other func value always goes to the interval check.
        if (tipFunc == 1 && QuickReadLockScreenConfig.getInstance().isShowQuickRead()) { // 打开快讯

        } else if (tipFunc == 2 && (QuickReadLockScreenConfig.getInstance().isShowQuickRead()
                && QuickReadLockScreenConfig.getInstance().isShowLockScreen())) {

        } else {
            int interval = getIntervalConfig();
            if (interval != -1) {
                long lastTime = getTipTime();
                // A time of 0 means updateTipTime never ran, and in that case the tip is not
                // shown.
                if (lastTime != 0) {
                    int days = DateUtils.daysBetween(new Date(), new Date(lastTime));
                    // With interval 3, a daysBetween result of 3 or more shows the tip.
                    if (days >= interval) {  // 如果不超过间隔不显示
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 获取Tips的文本
     */
    public String getTipText() {
        JSONObject tips = getJsonObject("tips");
        String langId = LanguageManager.getInstance().getLanguageId(AppContext.getContext());
        // optString returns "" when no text exists for the language.
        if (tips != null && !TextUtils.isEmpty(langId)) {
            return tips.optString(langId);
        }
        return "";
    }

    /**
     * 获取对应的开关的类型
     */
    public int getTipFunc() {
        // 1:只关闭“快讯”开关；2：关闭"快讯"和"锁屏快讯"开关
        return getInt("func", 1);
    }


}
