/*
 * Runs as a thread that collects files whose names contain "BelvaLin_" from two app folders on
 * external storage. It then takes the promotion code from the newest file's name if that file was
 * modified within the last ten minutes. run checks a settings flag, mounted storage and the
 * write-storage permission before scanning. collectApks fills the shared static list, and
 * resolvePromotionCode sorts it, parses the newest name and empties it. The result goes into the
 * static parsedPromotionCode for other code to read.
 */
package com.belvalin.utils.apk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.belvalin.app.BelvaLinApp;
import com.belvalin.config.AppSettings;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * Looks for shared copies named "BelvaLin_" in the SHAREit and Xender folders on external storage.
 * It takes the promotion code from the newest one if that file is at most 10 minutes old.
 */
public final class ExternalApkScanner extends Thread {

    /**
     * Keeps its previous value when no file is found or when the newest file is too old.
     */
    public static volatile String parsedPromotionCode = "";
    /**
     * collectApks appends to it and resolvePromotionCode clears it after each resolve.
     */
    private static final List<File> scannedApks = new LinkedList<>();
    private static Comparator<File> newestFirst = new Comparator<File>() {
        @Override
        public int compare(File a, File b) {
            // Arguments are reversed, so larger lastModified values sort first, giving newest
            // first.
            return Long.compare(b.lastModified(), a.lastModified());
        }
    };

    /**
     * Only direct children are examined, with no recursion. The name test is a substring match
     * anywhere, so the ".apk" ending is checked later, in parseCodeFromName. A null listing adds
     * nothing.
     */
    private static void collectApks(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                Log.e("", "### apk file : " + file.getAbsolutePath()
                        + ", create time : " + file.lastModified());
                if (file.getName().contains("BelvaLin_")) {
                    scannedApks.add(file);
                }
            }
        }
    }

    private static boolean hasStoragePermission(Context context) {
        int permission = context.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE");
        return permission == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Extracts the code from a name of the form "name_code-suffix.apk".
     */
    public String parseCodeFromName(String apkName) {
        // For example, "BelvaLin_ABC-0000123.apk" splits on "-" to "BelvaLin_ABC", and the part
        // after the first "_" is "ABC". Any other shape gives "".
        if (!TextUtils.isEmpty(apkName) && apkName.contains("-") && apkName.endsWith(".apk")) {
            try {
                String[] parts = apkName.split("-");
                String codeSegment = parts[0];
                if (!TextUtils.isEmpty(codeSegment) && codeSegment.contains("_")) {
                    // Only the text between the first and second "_" is returned, so "A_B_C-1.apk"
                    // gives "B".
                    return codeSegment.split("_")[1];
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Only the newest file is considered. The return value is either the newly parsed code or the
     * value parsedPromotionCode already held.
     */
    public String resolvePromotionCode(List<File> scannedApks, long now) {
        if (scannedApks != null && scannedApks.size() > 0) {
            if (scannedApks.size() > 1) {
                Collections.sort(scannedApks, newestFirst);
            }
            String apkName = scannedApks.get(0).getName();
            // A file modified 9 minutes ago gives 540,000 ms, which is under the 600,000 ms limit,
            // so it is parsed.
            long elapsedMillis = now - scannedApks.get(0).lastModified();
            if (elapsedMillis > 10 * 60 * 1000L) {
                Log.e("", "### my belvalin apk name : " + apkName
                        + " over 10 minutes , do'not parse invite code.");
            } else {
                parsedPromotionCode = parseCodeFromName(apkName);
                Log.e("", "### my belvalin apk name : " + apkName
                        + ", pcode = " + parsedPromotionCode);
            }
            // Emptying the list lets the next run start fresh, since collectApks only appends.
            scannedApks.clear();
        }
        return parsedPromotionCode;
    }

    @Override
    public void run() {
        if (!AppSettings.getInstance().isApkScanDisabled()) {
            String sdcardState = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(sdcardState)
                    && hasStoragePermission(BelvaLinApp.getInstance())) {
                File sdcardFile = Environment.getExternalStorageDirectory();
                Log.e("", "### sdcard dir : " + sdcardFile);
                if (sdcardFile != null) {
                    String shareitDir = "SHAREit";
                    // The two folders use different subfolder names, "apps" and "app".
                    File shareitFile = new File(sdcardFile, shareitDir
                            + File.separator + "apps");
                    String xenderDir = "Xender";
                    File xenderFile = new File(sdcardFile, xenderDir
                            + File.separator + "app");
                    if (shareitFile.exists()) {
                        collectApks(shareitFile);
                    }
                    if (xenderFile.exists()) {
                        collectApks(xenderFile);
                    }
                    resolvePromotionCode(scannedApks, System
                            .currentTimeMillis());
                }
            }
        }
    }
}
