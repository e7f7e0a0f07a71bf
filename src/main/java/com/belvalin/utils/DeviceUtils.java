/*
 * Static helpers that read device, display, package and network facts from Android system
 * services. Several getters keep their first useful answer in a static field and return it on
 * later calls, so values such as screen height, IMEI, advertising ID or operator name reflect the
 * first successful lookup rather than live state. Many lookups catch exceptions from missing
 * permissions, missing classes or reflection into platform internals and fall back to an empty
 * string, 0 or the "Unknown" labels instead of throwing. getNetworkInfo is the single source for
 * isWifi and isMobileNetwork, while getNetworkType and getNetworkOperator share static caches that
 * clearNetworkCache resets.
 */
package com.belvalin.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.simple.database.utils.IOUtils;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.List;

public class DeviceUtils {

    /**
     * Filled together with versionCode by loadPackageInfo, and read back by getVersionName and
     * getVersionCode.
     */
    static String versionName;
    static String versionCode;
    /**
     * Zero means the height has not been read yet; the first non-zero value is kept for the rest
     * of the process.
     */
    private static int screenHeight;

    private static final String TAG = DeviceUtils.class.getSimpleName();
    /**
     * Volatile so that a value resolved by getAdvertisingId on one thread is seen by callers on
     * other threads; an empty value makes the next call try the lookup again.
     */
    private static volatile String advertisingId = "";


    /**
     * Reads the first signing certificate of this app's own package, parses it as X.509 and
     * returns its serial number in decimal; any failure, including a package with no signatures,
     * yields "".
     */
    public static String getSignatureSerial(Context context) {
        ByteArrayInputStream inputStream = null;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            Signature[] signatures = packageInfo.signatures;
            CertificateFactory certFactory = CertificateFactory
                    .getInstance("X.509");
            // Only the first entry is used, so an app signed with several certificates reports the
            // serial of the first one alone.
            inputStream = new ByteArrayInputStream(
                    signatures[0].toByteArray());
            X509Certificate cert = (X509Certificate) certFactory
                    .generateCertificate(inputStream);
            return cert != null ? cert.getSerialNumber().toString() : "";
        } catch (Exception e1) {
            e1.printStackTrace();
            return "";
        } finally {
            // Runs on both the success and the failure path, so the stream is released whichever
            // return is taken.
            IOUtils.closeSilently(inputStream);
        }
    }

    /**
     * Empty means not read yet, so getImei queries again on each call until it gets a non-empty
     * value.
     */
    static String imei = "";

    static String androidId = "";

    static String macAddress = "";

    /**
     * Null, not empty, marks "not looked up yet": once getImsi has stored "" it does not query the
     * telephony service again.
     */
    static String imsi = null;

    /**
     * Zero doubles as "not looked up" and "not installed", so getPlayServicesVersion retries on
     * every call while the package is absent.
     */
    private static int playServicesVersion = 0;

    private static String reservedValue = "";

    /**
     * Sets both version fields in one pass; on failure it stores "1" and "1.0.0", so the getters
     * see non-empty values and do not retry.
     */
    private static void loadPackageInfo(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pInfo = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = String.valueOf(pInfo.versionCode);
            versionName = pInfo.versionName;
        } catch (Exception e) {
            versionCode = "1";
            versionName = "1.0.0";
            e.printStackTrace();
        }
    }

    /**
     * Density times the 160 dpi baseline, truncated; a density of 2.0 gives 320 and 2.625 gives
     * 420.
     */
    public static int getDpi(Context context) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (scale * DisplayMetrics.DENSITY_DEFAULT);
    }

    public static int dipToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel for non-negative input: 11 dp
        // at density 1.5 is 16.5, which becomes 17.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int pxToDip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding in the other direction: 100 px at density 3.0 is 33.33, which gives 33 dp.
        return (int) (pxValue / scale + 0.5f);
    }

    public static String getModel() {
        return android.os.Build.MODEL;
    }

    public static boolean isXiaomi() {
        // Compares Build.BRAND with a fixed brand string, ignoring case.
        return android.os.Build.BRAND.equalsIgnoreCase("xiaomi");
    }

    /**
     * Looks the key up in the application's manifest meta-data; it returns "" when the lookup
     * throws and "" when there is no meta-data bundle, while a missing key or a non-string value
     * comes back from Bundle.getString as null.
     */
    public static String getMetaData(Context context, String key) {
        String result = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            if (appInfo != null) {
                Bundle bundle = appInfo.metaData;
                if (bundle != null) {
                    result = bundle.getString(key);
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            result = "";
        }
        return result;
    }

    /**
     * 隐藏键盘
     *
     * @param activity
     */
    public static void hideKeyboard(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        // When nothing has focus a null window token is passed, so the hide request is not tied to
        // any particular view.
        imm.hideSoftInputFromWindow(activity.getCurrentFocus() == null ? null
                : activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * 屏幕真实高度与可用高度之差
     */
    @SuppressLint("NewApi")
    public static int getNavigationBarHeight(Activity activity) {
        // getRealMetrics needs API 17, so older devices report 0.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return 0;
        }
        Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics realMetrics = new DisplayMetrics();
        defaultDisplay.getRealMetrics(realMetrics);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        defaultDisplay.getMetrics(displayMetrics);
        // Full physical height minus the height left to apps; a real height of 1920 with 1794
        // usable gives 126 px.
        return realMetrics.heightPixels - displayMetrics.heightPixels;
    }

    public static int getScreenHeight(Context context) {
        if (screenHeight == 0) {
            WindowManager wm = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            // Uses the default display's height at the time of the first call, so a later rotation
            // does not change the cached value.
            screenHeight = wm.getDefaultDisplay().getHeight();
        }
        return screenHeight;
    }

    /**
     * Not cached, unlike getScreenHeight, so it follows the current orientation.
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth();
    }

    /**
     * Returns the package's enabled flag; an empty name, a null context or a package that is not
     * installed all give false.
     */
    public static boolean isAppEnabled(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName) || context == null) {
            return false;
        }
        try {
            return context.getPackageManager()
                    .getApplicationInfo(packageName, PackageManager.GET_META_DATA).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            // 未安装
            return false;
        }
    }

    /**
     * Loads lazily through loadPackageInfo; getVersionCode shares the same load, so whichever
     * getter runs first fills both.
     */
    public static String getVersionName(Context context) {
        if (!TextUtils.isEmpty(versionName)) {
            return versionName;
        }
        loadPackageInfo(context);
        return versionName;
    }

    public static String getVersionCode(Context context) {
        if (!TextUtils.isEmpty(versionCode)) {
            return versionCode;
        }
        loadPackageInfo(context);
        return versionCode;
    }

    /**
     * The permission is checked before the cache on each call, so a cached IMEI is withheld once
     * the phone-state permission is gone.
     */
    public static String getImei(Context context) {
        if (!PermissionUtils.hasPhoneStatePermission(context)) {
            return "";
        }

        if (TextUtils.isEmpty(imei)) {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            imei = telephonyManager.getDeviceId();
        }
        // The telephony service may hand back null, which is stored as "" so callers always get a
        // non-null string.
        if (imei == null) {
            imei = "";
        }
        return imei;
    }

    /**
     * No permission check is made here; the value is re-read from secure settings for as long as
     * it is empty.
     */
    public static String getAndroidId(Context context) {

        if (TextUtils.isEmpty(androidId)) {
            androidId = Settings.Secure.getString(
                    context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return androidId;
    }

    public static String getImsi(Context context) {
        if (!PermissionUtils.hasPhoneStatePermission(context)) {
            return "";
        }

        if (imsi == null) {
            TelephonyManager telManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            imsi = telManager.getSubscriberId();
        }
        if (imsi == null) {
            imsi = "";
        }
        return imsi;
    }

    /**
     * Reaches the advertising-ID client through reflection so the code compiles and runs without
     * that library; the static getAdvertisingIdInfo is invoked with a null receiver, and getId is
     * then called on the returned info object.
     */
    public static String getAdvertisingId(Context context) {

        if (!TextUtils.isEmpty(advertisingId)) {
            return advertisingId;
        }

        try {
            Class<?> advertisingIdClientClass = Class
                    .forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
            Method getAdvertisingIdInfoMethod = advertisingIdClientClass
                    .getDeclaredMethod("getAdvertisingIdInfo", Context.class);
            getAdvertisingIdInfoMethod.setAccessible(true);

            Object advertisingIdInfo = getAdvertisingIdInfoMethod.invoke(null,
                    context);

            Method getIdMethod = advertisingIdInfo.getClass()
                    .getDeclaredMethod("getId");
            getIdMethod.setAccessible(true);
            advertisingId = (String) getIdMethod.invoke(advertisingIdInfo);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return advertisingId;

    }

    /**
     * True only when the advertising-ID client class loads and the installed Play services version
     * code is at least 4; a failed class lookup is logged and gives false.
     */
    public static boolean isAdvertisingIdSupported(Context context) {
        boolean supported = false;
        try {
            Class<?> advertisingIdClientClass = Class
                    .forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
            if (advertisingIdClientClass != null) {
                supported = getPlayServicesVersion(context) >= 4;
            }
        } catch (Exception e) {
            Logger.log("", e.getLocalizedMessage());
        }

        return supported;

    }


    /**
     * Reads the versionCode of the Play services package; when the package is not installed the
     * exception is logged and 0 is returned.
     */
    public static int getPlayServicesVersion(Context context) {
        if (playServicesVersion != 0) {
            return playServicesVersion;
        }

        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packInfo = pm.getPackageInfo(
                    "com.google.android.gms", 0);
            playServicesVersion = packInfo.versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            Logger.log("", e.getLocalizedMessage());
        }
        return playServicesVersion;

    }

    /**
     * 当前网络环境
     *
     * @param context
     * @return
     */

    public static String[] getNetworkInfo(Context context) {
        // Index 0 holds the connection label and index 1 the mobile subtype name; both start as
        // "Unknown", and index 1 is replaced only when a mobile connection is found.
        String[] network = {"Unknown", "Unknown"};
        int permission = context.getPackageManager().checkPermission(
                Manifest.permission.ACCESS_NETWORK_STATE, context.getPackageName());
        // Without ACCESS_NETWORK_STATE the connectivity service cannot be queried, so the defaults
        // are returned at once.
        if (permission != PackageManager.PERMISSION_GRANTED) {
            network[0] = "Unknown";
            return network;
        }
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            network[0] = "Unknown";
            return network;
        }

        // Wi-Fi is checked first, so a device connected on both Wi-Fi and mobile reports "Wi-Fi".
        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifi != null && wifi.getState() == State.CONNECTED) {
            network[0] = "Wi-Fi";
            return network;
        }

        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobile == null) {
            network[0] = "Unknown";
            return network;
        }

        State state = mobile.getState();
        // A mobile network that exists but is not connected leaves both entries as "Unknown".
        if (state != State.CONNECTED) {
            return network;
        }

        String subTypeName = mobile.getSubtypeName();
        // Every connected mobile network is labelled "2G/3G" whatever its generation; the real
        // subtype is only in index 1.
        network[0] = "2G/3G";
        network[1] = subTypeName;
        return network;
    }

    /**
     * 是否wifi环境
     *
     * @return
     */
    public static boolean isWifi(Context context) {
        // Each call performs a fresh getNetworkInfo lookup; nothing is cached.
        return "Wi-Fi".equals(getNetworkInfo(context)[0]);
    }

    /**
     * 是否2g/3g环境
     *
     * @return
     */
    public static boolean isMobileNetwork(Context context) {
        return "2G/3G".equals(getNetworkInfo(context)[0]);
    }

    /**
     * 测试网络联通.
     *
     * @param context
     * @return
     */
    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // Uses the active network alone and counts a connection still being set up as
            // available.
            NetworkInfo activeNetInfo = connectivity.getActiveNetworkInfo();
            boolean isConnect = false;
            if (activeNetInfo != null) {
                isConnect = activeNetInfo.isConnectedOrConnecting();
            }

            return isConnect;
        } catch (Exception e) {
        }

        // Treat the network as available when the check fails
        return true;
    }


    /**
     * Caches the address once it is non-empty; without ACCESS_WIFI_STATE it logs a warning and
     * returns the cached value, which stays "" until a read succeeds.
     */
    public static String getMacAddress(Context context) {
        if (!TextUtils.isEmpty(macAddress))
            return macAddress;

        try {
            WifiManager wifiMan = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);

            boolean hasWifiState = hasPermission(context, Manifest.permission.ACCESS_WIFI_STATE);
            String macAddr = null;
            if (hasWifiState) {
                WifiInfo wifiInf = wifiMan.getConnectionInfo();
                macAddr = wifiInf.getMacAddress();
                // The value from WifiInfo is stored as returned, so whatever it reports becomes
                // the cached address.
                macAddress = macAddr;
            } else {
                Log.w(TAG, "Could not get mac address.[no permission android.permission.ACCESS_WIFI_STATE");
            }
        } catch (Exception e1) {
            Log.w(TAG, "Could not get mac address." + e1.toString());
        }
        return macAddress;
    }

    /**
     * Asks PackageManager whether this app's own package holds the permission; a null context
     * gives false.
     */
    public static boolean hasPermission(Context context, String permission) {
        if (context == null) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        if (pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;

    }

    @SuppressLint("NewApi")
    public static Point getScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        return point;
    }

    /**
     * 获取屏幕的真实分辨率
     *
     * @param context
     * @return
     */
    @SuppressLint("NewApi")
    public static Point getRealScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display defaultDisplay = wm.getDefaultDisplay();

        Point point = new Point();
        // getRealSize needs API 17; older devices fall back to the app-visible size, so they may
        // report less than the full panel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            defaultDisplay.getRealSize(point);
        } else {
            defaultDisplay.getSize(point);
        }
        return point;
    }

    /**
     * 设备的屏幕尺寸
     *
     * @param context
     * @return 设备屏幕尺寸,单位英寸
     */
    public static double getScreenDiagonalInches(Context context) {

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        double x = Math.pow(dm.widthPixels, 2);
        double y = Math.pow(dm.heightPixels, 2);

        double diagonal = Math.sqrt(x + y);

        // Converts pixels to inches using 160 dpi times the logical density, so the result is an
        // estimate: 1080 by 1920 at density 3.0 gives a diagonal of about 2202.9 px, divided by
        // 480, roughly 4.59 inches.
        return diagonal / (DisplayMetrics.DENSITY_DEFAULT * dm.density);
    }


    /**
     * Finds the running-process entry whose pid equals this process's pid and returns its name;
     * null when the list is null or has no such entry.
     */
    public static String getCurrentProcessName(Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();

        if (appProcesses == null) {
            return null;
        }
        for (int i = 0; i < appProcesses.size(); i++) {
            if (android.os.Process.myPid() == appProcesses.get(i).pid) {
                return appProcesses.get(i).processName;
            }
        }

        return null;
    }

    public static int getStatusBarHeight(Context context) {

        int statusBarHeight = 0;


        try {
            // Reads the status bar height resource id from the platform's internal dimen class
            // through reflection; any failure along the way leaves the height at 0.
            Class<?> c = Class.forName("com.android.internal.R$dimen");

            // An instance is created only to pass to Field.get; the id is parsed from the field
            // value's string form.
            Object obj = c.newInstance();

            Field field = c.getField("status_bar_height");

            int resId = Integer.parseInt(field.get(obj).toString());

            statusBarHeight = context.getResources().getDimensionPixelSize(resId);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        return statusBarHeight;
    }


    public static int getActionBarHeight(Context context) {
        TypedValue tv = new TypedValue();

        Resources.Theme theme = context.getTheme();

        // Resolves actionBarSize from the current theme; when the theme does not define it the
        // height is 0.
        if (theme.resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            return TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
        }
        return 0;

    }

    /**
     * The height of the status bar and the action bar together, in dp.
     */
    public static float getTopOffsetDp(Context context) {
        // Adds both heights in pixels and divides by density; 72 px plus 168 px at density 3.0
        // gives 80 dp.
        return (getStatusBarHeight(context) + getActionBarHeight(context)) / getDensity(context);
    }


    /**
     * Collapses the notification panel by calling a hidden status bar service method through
     * reflection; any failure, including a missing service, is printed and ignored.
     */
    public static void collapseStatusBar(Context context) {
        try {
            Object statusBarService = context.getSystemService("statusbar");
            Class<?> statusbarManager = statusBarService.getClass();
            Method method;
            // API 16 and below expose "collapse", while later versions expose "collapsePanels".
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                //17以下的sdk
                method = statusbarManager.getMethod("collapse");
            } else {
                method = statusbarManager.getMethod("collapsePanels");
            }
            method.invoke(statusBarService);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared with getNetworkOperator and reset by clearNetworkCache; empty means not read yet.
     */
    public static String networkOperatorName = "";

    /**
     * 支持移动卡运营商查询
     *
     * @param context
     * @return
     */
    public static String getNetworkOperator(Context context) {

        // A non-empty cached name is returned without asking the telephony service again.
        if (!TextUtils.isEmpty(networkOperatorName)) {
            return networkOperatorName;
        }

        if (context != null) {
            TelephonyManager tManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            networkOperatorName = tManager.getNetworkOperatorName();
            // The name read from the telephony service is stored before this check, so an empty
            // result is fetched again on the next call.
            return TextUtils.isEmpty(networkOperatorName) ? "" : networkOperatorName;
        }

        return networkOperatorName;
    }


    public static String networkType = "";

    /**
     * 清除网络状态类型和运营商状态
     */
    public static void clearNetworkCache() {
        networkType = "";
        networkOperatorName = "";
    }

    /**
     * 获取网络连接类型, 只缓存未连接时的 "unknown"
     *
     * @param context
     * @return
     */
    public static String getNetworkType(Context context) {
        // A cached "unknown" is returned until clearNetworkCache resets it, even after a
        // connection appears.
        if (!TextUtils.isEmpty(networkType)) {
            return networkType;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();

        // The only case stored in networkType; connected results below are returned without being
        // cached.
        if (info == null || !info.isConnected()) {
            networkType = "unknown";
            return networkType;
        }
        // Starts from the still-empty cached value, so a connection that is neither Wi-Fi nor
        // mobile returns it unchanged.
        String type = networkType;
        int netType = info.getType();
        if (netType == ConnectivityManager.TYPE_WIFI) {
            type = "WIFI";
        } else if (netType == ConnectivityManager.TYPE_MOBILE) {
            int subType = info.getSubtype();
            // Maps the mobile subtype to a generation label: for example GPRS gives "2G", HSPAP
            // gives "3G", LTE gives "4G", and any subtype not listed gives "unknown".
            switch (subType) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                    type = "2G";
                    break;
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    type = "2G";
                    break;
                case TelephonyManager.NETWORK_TYPE_EDGE:
                    type = "2G";
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    type = "3G";
                    break;
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    type = "2G";
                    break;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                    type = "3G";
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    type = "3G";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                    type = "3G";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                    type = "3G";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSPA:
                    type = "3G";
                    break;
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    type = "2G";
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    type = "3G";
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    type = "4G";
                    break;
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                    type = "3G";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    type = "3G";
                    break;
                default:
                    type = "unknown";
                    break;
            }
        }
        return type;
    }
}
