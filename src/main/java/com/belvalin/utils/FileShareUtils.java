/*
 * Builds a Uri that another app can use to read a local file, choosing the scheme by API level:
 * below Android N a direct file Uri, and from N on a content Uri from the support FileProvider
 * under an authority derived from the package name. Only the FileProvider path adds read and write
 * grant flags to the intent.
 */
package com.belvalin.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

public class FileShareUtils {

    /**
     * 根据文件获取 Uri.
     *
     * @param context
     * @param file    文件对象.
     * @param intent  如果不为null的话,会添加2个标签,即Intent.FLAG_GRANT_READ_URI_PERMISSION和
     *                Intent.FLAG_GRANT_WRITE_URI_PERMISSION
     */
    public static Uri getShareUri(Context context, File file, Intent intent) {
        Uri uri;
        // Below API 24 the file Uri is returned as is and the intent gets no grant flags.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            uri = Uri.fromFile(file);
        } else {
            // The authority must match a FileProvider declared with that authority for the file's
            // location, otherwise getUriForFile fails.
            uri = FileProvider.getUriForFile(context, getFileProviderAuthority(context), file);
            if (intent != null) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        }
        return uri;
    }

    private static String getFileProviderAuthority(Context context) {
        // Appends a fixed suffix to the package name, for example "com.example.app" becomes
        // "com.example.app.share.fileprovider".
        return context.getPackageName() + ".share.fileprovider";
    }
}
