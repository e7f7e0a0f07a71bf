/*
 * Produces a per-device identifier string, most often an MD5 digest, by trying sources in a fixed
 * order: device identifiers when the phone-state permission is granted, otherwise a stored
 * advertising ID, the hardware serial, a previously saved value, and finally the model plus the
 * current time. Whatever source wins, ensureDid replaces an empty result or the fixed digest
 * constant with a random digest and saves that through AppSettings. The result is held in an
 * instance field, so each DidProvider object computes it once.
 */
package com.belvalin.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.belvalin.config.AppSettings;
import com.belvalin.utils.hash.Md5Utils;

import java.util.Random;

/**
 * 生成did的类
 */
public class DidProvider {

    /**
     * Empty until getDid runs; after that each call on the same object returns this value.
     */
    private String did = "";

    /**
     * "" where the platform hides the serial behind the fixed placeholder that many devices share.
     */
    public String getDeviceSerial(){
        return Build.UNKNOWN.equals(Build.SERIAL) ? "" : Build.SERIAL;
    }

    /**
     * With the phone-state permission it always hashes the combined device identifiers and never
     * consults the advertising ID, serial or saved value.
     */
    public String getDid(Context context) {

        if (!TextUtils.isEmpty(did)) {
            return did;
        }

        if (canReadDeviceIds(context)) {

            Log.e("", "### ===> provideImeiStuff did 生成");
            String deviceInfoKey = getDeviceInfoKey(context);
            did = Md5Utils.md5(deviceInfoKey);

        } else {
            String advertisingId = getStoredAdvertisingId();
            if (!TextUtils.isEmpty(advertisingId)) {
                Log.e("", "### ===> advertisingId did 生成");
                did = Md5Utils.md5(advertisingId);
            } else if (!TextUtils.isEmpty(getDeviceSerial())) {
                Log.e("", "### ===> provideDeviceSerial did 生成");
                did = Md5Utils.md5(getDeviceSerial());
            } else {
                String cachedDid = getCachedDid();
                if (!TextUtils.isEmpty(cachedDid)) {
                    Log.e("", "### ===> provideCacheDid did 生成");
                    did = cachedDid;

                } else {
                    // Model plus time is different on every run, and this branch does not save the
                    // result, so a later process without other sources gets a new value.
                    did = Md5Utils.md5(getModelWithTimestamp());
                    Log.e("", "### ===> provideBrandInfo did 生成");
                }
            }
        }

        did = ensureDid(did);
        return did;
    }

    /**
     * An empty value or one equal to the fixed digest constant is replaced by the MD5 of the
     * current time in milliseconds plus a random 0 to 999, added as numbers before being turned
     * into a string, and then saved.
     */
    public static String ensureDid(String did) {
        if (TextUtils.isEmpty(did) || "d41d8cd98f00b204e9800998ecf8427e".equals(did)) {
            Log.e("", " ### =====> checkEmptyDid: did生成因子为空!!! ");
            did = Md5Utils.md5(String.valueOf(System.currentTimeMillis() + new Random().nextInt(1000)));
            AppSettings.getInstance().saveDid(did);

        }
        return did;
    }

    public String getCachedDid() {
        return AppSettings.getInstance().getCachedDid();
    }


    public String getDeviceInfoKey(Context context) {
        // Concatenates IMEI, MAC address and Android ID in that order; an empty source simply
        // contributes nothing to the key.
        return DeviceUtils.getImei(context) + DeviceUtils.getMacAddress(context) + DeviceUtils.getAndroidId(context);
    }

    public String getStoredAdvertisingId() {
        return AppSettings.getInstance().getAdvertisingId();
    }

    public boolean canReadDeviceIds(Context context) {
        return PermissionUtils.hasPhoneStatePermission(context);
    }


    public String getModelWithTimestamp() {
        // Spaces become hyphens and the millisecond time is appended, so a model "My Phone" at
        // time 1234 gives "My-Phone1234".
        String model = Build.MODEL.replace(" ", "-");
        return model + System.currentTimeMillis();
    }


}
