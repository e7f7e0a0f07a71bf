/*
 * Three independent status bar helpers: one uses the platform color API, and two switch the icon
 * darkness through vendor window extensions reached by reflection. Each vendor helper catches any
 * failure and only prints it, so calling it on another system changes nothing.
 */
package com.belvalin.utils.statusbar;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtils {

    /**
     * Colors the status bar from Android 5.0 on; older systems keep their own.
     */
    public static void setColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // The platform ignores the status bar color while the translucent flag is set, and
            // unless the window draws the system bar backgrounds, so both flags are put right
            // first.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    /**
     * Dark status bar icons through MIUI's extra window flag. Outside MIUI the flag is missing and
     * nothing changes.
     */
    public static void setXiaomiStatusBar(Window window, boolean dark) {
        try {
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            // The flag is a static field, so the object passed to getInt plays no part in the
            // read.
            int darkModeFlag = field.getInt(layoutParams);
            Method setExtraFlags = window.getClass().getMethod("setExtraFlags", int.class, int.class);
            // setExtraFlags takes a value and a mask; with the flag as the mask only that bit
            // changes, set when dark and cleared otherwise.
            setExtraFlags.invoke(window, dark ? darkModeFlag : 0, darkModeFlag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dark status bar icons through Flyme's meizuFlags. Outside Flyme the fields are missing and
     * nothing changes.
     */
    public static void setMeizuStatusBar(Window window, boolean dark) {
        try {
            WindowManager.LayoutParams lp = window.getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            // A static constant, so null stands in for the instance.
            int bit = darkFlag.getInt(null);
            // meizuFlags is read, one bit is changed and the value is written back, so any other
            // bits in it are kept.
            int value = meizuFlags.getInt(lp);
            if (dark) {
                value |= bit;
            } else {
                value &= ~bit;
            }
            meizuFlags.setInt(lp, value);
            // The changed attributes take effect only once they are handed back to the window.
            window.setAttributes(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
