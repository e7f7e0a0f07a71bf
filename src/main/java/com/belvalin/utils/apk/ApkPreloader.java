/*
 * Copies this app's installed APK into the image loader's cache folder under a name that carries
 * the current promotion code, and records promotion codes from server responses. preloadApk starts
 * a background thread that allows one copy per 15 seconds and calls resolveApkFile. resolveApkFile
 * either reuses the remembered copy or scans non-system installed apps for a source path matching
 * the package, deletes older .apk files in the cache folder and copies the match under a name from
 * buildApkFileName. capturePromotionCode sets the static promotionCode that buildApkFileName
 * reads, so a code captured before a copy ends up in the file name.
 */
package com.belvalin.utils.apk;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.belvalin.app.BelvaLinApp;
import com.belvalin.config.PromConfig;
import com.belvalin.utils.DeviceUtils;
import com.belvalin.utils.file.CacheDirUtils;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class ApkPreloader {

    /**
     * Last successful copy of this app's own APK. It is set only when resolveApkFile runs for the
     * own package, and each unthrottled preload clears it so the next resolve copies afresh.
     */
    private static File cachedApk = null;
    private static volatile long lastPreloadTime = 0L;
    /**
     * Stays empty until capturePromotionCode sees a matching response; while it is empty, copies
     * are named without a code segment.
     */
    public static String promotionCode = "";

    /**
     * Every value is stored through optString, so numbers and booleans become their text form:
     * {"a":1} gives "a" -> "1". A null object gives an empty Bundle.
     */
    public static Bundle toBundle(JSONObject json) {
        Bundle bundle = new Bundle();
        if (json != null) {
            Iterator<String> keyIterator = json.keys();
            String key;
            while (keyIterator.hasNext()) {
                key = keyIterator.next();
                bundle.putString(key, json.optString(key));
            }
        }
        return bundle;
    }

    /**
     * Maps each comma-separated package name to whether DeviceUtils reports it enabled. Names are
     * not trimmed, so "a, b" looks up " b". If a put throws, the remaining keys are skipped and
     * the partial object is returned.
     */
    public static JSONObject buildJsonFromKeys(String keys) {
        JSONObject json = new JSONObject();
        if (!TextUtils.isEmpty(keys)) {
            String[] keyArray = keys.split(",");
            try {
                for (String key : keyArray) {
                    json.put(key, DeviceUtils.isAppEnabled(BelvaLinApp.getInstance(), key));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return json;
    }

    /**
     * Copies the installed APK of this app into the cache directory, at most once every 15 seconds.
     */
    public static void preloadApk() {
        // Runs on a new thread for every call. The 15-second throttle is checked there, against
        // the last start time, under the class lock, so one copy runs at a time.
        new Thread() {
            @Override
            public void run() {
                synchronized (ApkPreloader.class) {
                    if (System.currentTimeMillis() - lastPreloadTime < 15000L) {
                        Log.e("", "### preloadMyApk less than 15 sec.");
                    } else {
                        Log.e("", "### preloadMyApk");
                        cachedApk = null;
                        // The time is stamped before the copy starts, so the 15-second window
                        // counts from the start, and a failed copy still blocks retries for 15
                        // seconds.
                        lastPreloadTime = System.currentTimeMillis();
                        resolveApkFile(BelvaLinApp.getInstance().getPackageName(), "BelvaLin");
                    }
                }
            }
        }.start();
    }

    /**
     * Only responses from URLs containing the promotion path that also carry a "pcode" field
     * update the code. The code is kept both in the static field and in PromConfig.
     */
    public static void capturePromotionCode(final String requestUrl, final JSONObject result) {
        if (!TextUtils.isEmpty(requestUrl) && requestUrl.contains("v1/users/mine/promotion/")) {
            if (result != null && result.has("pcode")) {
                promotionCode = result.optString("pcode");
                PromConfig.setPromotionCode(promotionCode);
                Log.e("", "### get promotion code");
            }
        }
    }

    /**
     * Valid means the remembered copy exists and is larger than 100 bytes, so an empty or
     * cut-short copy is copied again.
     */
    public static boolean isCachedApkValid(File apkFile) {
        return cachedApk != null && cachedApk.exists() && cachedApk.length() > 100L;
    }

    /**
     * Rejects paths of variant installs. For the name "com.x", the path
     * ".../com.x.lite-1/base.apk" gives false; for the name "com.x.lite", the lite check is
     * skipped and the same path matches.
     */
    public static boolean matchesApkName(String sourceDir, String apkName) {
        if (TextUtils.isEmpty(sourceDir) || TextUtils.isEmpty(apkName))
            return false;
        // test
        if (sourceDir.contains(apkName + ".test")) {
            return false;
        }
        // lite
        if (!apkName.endsWith(".lite") && sourceDir.contains(apkName + ".lite")) {
            return false;
        }
        // daily
        if (!apkName.endsWith(".daily") && sourceDir.contains(apkName + ".daily")) {
            return false;
        }
        // A plain substring test, so the first non-system app in the list whose path contains the
        // name wins.
        return sourceDir.contains(apkName);
    }

    /**
     * Returns the reused copy, the fresh copy, the installed APK path if copying failed, or null
     * if no app matched.
     */
    public static File resolveApkFile(String ownPackage, String apkName) {
        File sourceFile = null;
        if (isSelfPackage(ownPackage) && isCachedApkValid(cachedApk)) {
            sourceFile = cachedApk;
            Log.e("", "### reuse apk file path : " + sourceFile);
        } else {
            PackageManager pm = BelvaLinApp.getInstance().getPackageManager();
            List<ApplicationInfo> infos = pm.getInstalledApplications(0);
            for (ApplicationInfo info : infos) {
                int flags = info.flags;
                boolean isSystemApp = (flags & ApplicationInfo.FLAG_SYSTEM) != 0;
                // Apps flagged FLAG_SYSTEM are skipped, so only apps without that flag are
                // searched.
                if (isSystemApp) continue;
                Log.e("", "### installed app : " + info.sourceDir);
                if (matchesApkName(info.sourceDir, ownPackage)) {
                    sourceFile = new File(info.sourceDir);
                    break;
                }
            }
            if (sourceFile != null) {
                File destDir = StorageUtils.getCacheDirectory(BelvaLinApp.getInstance());
                // Runs before the copy so that only the new file remains; any other .apk file in
                // that folder is removed as well.
                deleteOldApks(destDir);
                File destFile = new File(destDir, buildApkFileName(apkName));
                boolean copied = CacheDirUtils.copyFile(sourceFile, destFile);
                Log.e("", "### copy apk file result : " + copied);
                // On failure, sourceFile still points at the installed APK rather than at a copy.
                if (copied) {
                    sourceFile = destFile;
                    if (isSelfPackage(ownPackage)) {
                        cachedApk = sourceFile;
                    }
                }
            }
            Log.e("", "### apk file new path : " + sourceFile);
        }
        return sourceFile;
    }

    /**
     * The id is the second half of the timestamp digits: for 1700000123456 (13 digits), the
     * substring starts at index 6 and gives "0123456".
     */
    private static String buildApkFileName(String apkName) {
        String timestamp = String.valueOf(System.currentTimeMillis());
        String id = "";
        if (!TextUtils.isEmpty(timestamp)) {
            id = timestamp.substring(timestamp.length() / 2, timestamp.length());
        } else {
            id = Build.MODEL;
        }
        String suffix = "";
        if (TextUtils.isEmpty(promotionCode)) {
            // Without a code, the name is like "BelvaLin-0123456.apk", with no underscore segment,
            // so ExternalApkScanner parses no code from it.
            suffix = "-" + id + ".apk";
        } else {
            // Gives names such as "BelvaLin_CODE-0000123.apk", the "name_code-suffix.apk" form that
            // ExternalApkScanner reads back.
            suffix = "_" + promotionCode + "-" + id + ".apk";
        }
        return apkName + suffix;
    }

    /**
     * Deletes the .apk files left in the folder.
     */
    private static void deleteOldApks(File folder) {
        // A null folder or a failed listing does nothing. Directories and non-.apk files are left,
        // and the result of delete is not checked.
        if (folder != null) {
            File[] files = folder.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (!file.isDirectory()) {
                        String name = file.getName();
                        if (name.endsWith(".apk")) {
                            file.delete();
                        }
                    }
                }
            }
        }
    }

    private static boolean isSelfPackage(String ownPackage) {
        return !TextUtils.isEmpty(ownPackage) && ownPackage.equals(BelvaLinApp.getInstance().getPackageName());
    }

}
