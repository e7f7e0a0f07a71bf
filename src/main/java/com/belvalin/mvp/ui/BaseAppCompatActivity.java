/*
 * Common parent of both activity bases: it runs the leak cleaner on destroy, colors the status bar
 * after each setContentView, and holds one pending permission callback that the next permission
 * result consumes.
 */
package com.belvalin.mvp.ui;

import android.graphics.Color;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;

import com.belvalin.mvp.ui.cleanup.ActivityLeakCleaner;
import com.belvalin.permission.PermissionCallback;
import com.belvalin.utils.device.DeviceType;
import com.belvalin.utils.statusbar.StatusBarUtils;

public abstract class BaseAppCompatActivity extends AppCompatActivity {
    @Override
    protected void onDestroy() {
        ActivityLeakCleaner.clean(this);
        super.onDestroy();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every layout set, including repeated ones, resets the status bar to light gray through
        // setStatusBarColor, which subclasses can override.
        setStatusBarColor();
    }

    protected void setStatusBarColor() {
        StatusBarUtils.setColor(this, Color.LTGRAY);
    }

    /**
     * Only two device types get special handling; on all others this does nothing.
     */
    protected void applyStatusBarStyle() {
        if (DeviceType.isXiaomi()) {
            StatusBarUtils.setXiaomiStatusBar(getWindow(), true);
        } else if (DeviceType.isMeizu()) {
            StatusBarUtils.setMeizuStatusBar(getWindow(), true);
        }
    }

    private PermissionCallback permissionCallback;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionCallback != null) {
            permissionCallback.onResult(requestCode, permissions, grantResults);
        }
        permissionCallback = null;
    }

    public void requestPermissions(String[] permissions, PermissionCallback callback) {
        // The request code is always 0, and a second request made before the first result arrives
        // replaces the earlier callback.
        ActivityCompat.requestPermissions(this, permissions, 0);
        permissionCallback = callback;
    }
}
