/*
 * Keeps per-install user choices and one-time flags in the "account" BaseConfig. These are mostly
 * written as local put* values, which then override anything the remote config gives for the same
 * key. Most flags come in pairs: a getter with its default, and a marker that writes the opposite
 * value once the guide or step is done. init must run at each start before isReturningUser is
 * read, since that field is set only there.
 */
package com.belvalin.config;

import android.content.Context;

/**
 * The user's own choices and the one-time flags of this install (guides, onboarding).
 */
public class AccountManager extends BaseConfig {
    private static final AccountManager instance = new AccountManager();

    /**
     * False until init runs; after that, it holds whether "started" was already stored at that
     * moment.
     */
    private boolean returningUser = false;

    private AccountManager() {
        super("account");
    }

    public static AccountManager getInstance() {
        return instance;
    }

    /**
     * Runs once per start: notes whether the app had been started before.
     */
    public void init(Context context) {
        // Reads before writing: on the very first start "started" is absent, so returningUser
        // stays false, and only later starts see true.
        returningUser = getBoolean("started", false);
        putBoolean("started", true);
    }

    public boolean isReturningUser() {
        return returningUser;
    }

    /**
     * 0 to 3 (s, m, l, xl); 1 by default.
     */
    public int getTextSizeLevel() {
        return getInt("text_size_level", 1);
    }

    public boolean isNoImageMode() {
        return getBoolean("no_image_mode", false);
    }

    public boolean isTipTimeFrozen() {
        return getBoolean("tip_time_frozen", false);
    }

    public boolean isQuickReadAllowed() {
        return getBoolean("quick_read_allowed", true);
    }

    public boolean isLockScreenAllowed() {
        return getBoolean("lock_screen_allowed", true);
    }

    public boolean isUpdateIgnored() {
        return getBoolean("update_ignored", false);
    }

    public void setLanguageSelected(boolean selected) {
        putBoolean("language_selected", selected);
    }

    public void setCategoryChosen(boolean chosen) {
        putBoolean("category_chosen", chosen);
    }

    public boolean hasSelectedCategories() {
        return getBoolean("category_chosen", false);
    }

    public void setChooseCateShown(boolean shown) {
        putBoolean("choose_cate_shown", shown);
    }

    public boolean isStartupNetworkReported() {
        return getBoolean("startup_network_reported", false);
    }

    public void setStartupNetworkReported() {
        putBoolean("startup_network_reported", true);
    }

    /**
     * Defaults to true, so a fresh install reports a first open until markOpened stores false.
     */
    public boolean isFirstOpen() {
        return getBoolean("first_open", true);
    }

    public void markOpened() {
        putBoolean("first_open", false);
    }

    /**
     * The last priority given to offline news; 0 before the first download.
     */
    public int getBatchId() {
        return getInt("batch_id", 0);
    }

    public void setBatchId(int batchId) {
        putInt("batch_id", batchId);
    }

    public boolean shouldShowOfflineGuide() {
        return !getBoolean("offline_guide_shown", false);
    }

    public void markOfflineGuideShown() {
        putBoolean("offline_guide_shown", true);
    }

    public boolean shouldShowBulletinGuide() {
        return !getBoolean("bulletin_guide_shown", false);
    }

    public void markBulletinGuideShown() {
        putBoolean("bulletin_guide_shown", true);
    }

    /**
     * True until markPopupGuideShown() runs, which MainFragment does on its first start.
     */
    public boolean shouldShowPopupGuide() {
        return getBoolean("popup_guide", true);
    }

    public void markPopupGuideShown() {
        putBoolean("popup_guide", false);
    }

    /**
     * The update dialog waits while the popup guide is due; the guide's "hide" broadcast shows it.
     */
    public boolean shouldShowUpdatePrompt() {
        // The inverse of the popup guide flag: false while the guide is pending, true once
        // markPopupGuideShown has stored false.
        return !shouldShowPopupGuide();
    }
}
