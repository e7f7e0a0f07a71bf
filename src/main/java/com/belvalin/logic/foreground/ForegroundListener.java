/*
 * Callbacks that ForegroundDetector calls when its started-activity count drops to zero or rises
 * from zero to one.
 */
package com.belvalin.logic.foreground;

/**
 * Told when the app's last visible screen goes away and when a screen shows again.
 */
public interface ForegroundListener {

    void onBackground();

    void onForeground();
}
