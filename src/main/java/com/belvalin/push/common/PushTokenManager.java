/*
 * Uploads and removes push tokens on the server through PushTokenApi. uploadPushToken binds a
 * channel's token only when uploads are enabled and the token has changed or the last save is 24
 * or more hours old. A successful bind saves the token and time locally, and later checks compare
 * against them. unbindPushToken clears the unbind-done flag before calling the server and sets it
 * on success, so unbindIfNeeded can repeat an unfinished unbind later. Failed calls retry from
 * their callback using one retryCount per instance.
 */
package com.belvalin.push.common;

import android.content.Context;
import android.text.TextUtils;

import com.belvalin.app.BelvaLinApp;
import com.belvalin.callback.BooleanCallback;
import com.belvalin.config.AppSettings;
import com.belvalin.language.LanguageManager;
import com.belvalin.mvp.ui.push.PushPreferences;
import com.belvalin.net.RequestContext;
import com.belvalin.net.api.PushTokenApi;
import com.belvalin.utils.Logger;
import com.belvalin.utils.time.RelativeTimeFormatter;

/**
 * token上传管理
 */
public class PushTokenManager {

    /**
     * Shared by bind and unbind retries on this instance and never reset. Example: after 2 unbind
     * retries, a bind on the same instance gets only 3 more, at counts 2, 3 and 4.
     */
    private int retryCount;
    private PushTokenApi tokenApi;

    private PushTokenManager() {
        tokenApi = new PushTokenApi();
    }

    /**
     * Each call makes a fresh instance with retryCount at 0.
     */
    public static PushTokenManager newInstance() {
        return new PushTokenManager();
    }


    /**
     * 上次没有解绑的,再次解绑
     */
    public static void unbindIfNeeded(Context ctx) {
        if (!PushPreferences.getInstance().isUnbindDone()) {
            // switchingLang is false here, so failures are retried.
            newInstance().unbindPushToken(ctx, false, "上一次清理失败,再清理");
        }
    }

    public static void resetPushToken(String logMsg) {
        //清空本地的google和小米token
        PushPreferences.getInstance().saveGcmToken("");
        // Clearing the saved tokens makes any fresh non-empty token count as changed, so
        // registration binds again.
        PushPreferences.getInstance().saveMiToken("");
        PushRegistrar.startPushService(BelvaLinApp.getInstance(), logMsg);
    }

    // 重新上传条件, 超过24小时
    private boolean isTimeToUpload(long tokenTime) {
        // A time of 0 or less means no token was saved. Example: a diffInHours result of 25 is at
        // least 24, so it uploads; 23 does not.
        return tokenTime <= 0 || (RelativeTimeFormatter.diffInHours(System.currentTimeMillis(), tokenTime) >= 24);
    }

    // 重新上传条件, token改变 or 上次失败重新上传
    private boolean isTokenChanged(String token, String savedToken) {
        // An empty new token never counts as changed. A different or empty saved token does.
        return !TextUtils.isEmpty(token) && !token.equals(savedToken);
    }

    private void onUnbindSuccess(Context context) {
        PushPreferences.getInstance().setUnbindDone(true);
        // The push info is cleared only after the server confirms the unbind.
        LanguageManager.getInstance().clearPushInfo(context);
    }


    /**
     * 推送token绑定
     */
    private void bindPushToken(final PushChannel channel, final String token) {
        Logger.log("REG-PUSH", "### 1. 绑定 push tk :: " + channel.getName());
        tokenApi.bindToken(channel, token, new BooleanCallback() {
            @Override
            public void onResult(RequestContext ctx, Boolean value) {
                if (value != null && value) {
                    // Only success stores the token, so after a failed bind the next upload check
                    // still sees a change.
                    channel.saveToken(token);  //小米或gcm 本地保存token
                    Logger.log("REG-PUSH", "### 2. 绑定 push tk 成功::: " + channel.getName() + "==> tk ::" + token);
                } else if (retryCount < 5) {
                    // Up to five retries, sent at once with no delay. After that the failure is
                    // dropped.
                    retryCount++;
                    bindPushToken(channel, token);  //失败重试5次
                    Logger.log("REG-PUSH", "### 重试~绑定 push tk :: " + channel.getName());
                }
            }
        });
    }

    //解绑token
    public void unbindPushToken(final Context context, final boolean switchingLang, String callerName) {
        // The flag is cleared first, so if the call never succeeds it stays false for
        // unbindIfNeeded.
        PushPreferences.getInstance().setUnbindDone(false);
        Logger.log("REG-PUSH", "### 1. start 解绑 push tk...调用位置: " + callerName);
        String[] pushInfo = LanguageManager.getInstance().getPushInfo(context);
        // The first two entries from getPushInfo are sent as they are, so the array must hold at
        // least two values.
        tokenApi.unbindToken(pushInfo[0], pushInfo[1], new BooleanCallback() {
            @Override
            public void onResult(RequestContext ctx, Boolean value) {
                if (value != null && value) {
                    onUnbindSuccess(context);
                    Logger.log("REG-PUSH", "### 2. 解绑 push tk 成功...");

                } else if (switchingLang) {
                    // During a language switch a failure is only logged and not retried.
                    Logger.log("REG-PUSH", "### 切换语言,解绑push tk 失败...");

                } else if (retryCount < 3) {
                    // Outside a language switch, up to three retries; then the flag is left false.
                    retryCount++;
                    unbindPushToken(context, switchingLang, callerName);
                } else {
                    PushPreferences.getInstance().setUnbindDone(false);
                    Logger.log("REG-PUSH", "### 重试 解绑push tk 失败...");

                }
            }
        });
    }


    /**
     * 满足条件时上传push token
     *
     * @param token       最新获取的token
     * @param pushChannel 推送渠道
     */
    public void uploadPushToken(final PushChannel pushChannel, final String token) {
        // Uploads are switched on and off globally by AppSettings. When off, nothing is logged.
        boolean shouldUpload = AppSettings.getInstance().isPushTokenUploadEnabled();
        if (shouldUpload) {
            if (isTokenChanged(token, pushChannel.getToken()) || isTimeToUpload(pushChannel.getTokenTime())) {
                bindPushToken(pushChannel, token);
            } else {
                Logger.log("REG-PUSH", "### token/时间 不符合上传条件 :: " + pushChannel.getName());
            }
        }
    }


    //解绑并重新绑定
    public void rebindPushToken() {
        // The unbind is asynchronous, so the clearing and re-registration below do not wait for
        // its result.
        unbindPushToken(BelvaLinApp.getInstance(), false, "解绑并重新绑定");  //解绑
        // 上一次的token
        PushPreferences.getInstance().saveGcmToken("");
        PushPreferences.getInstance().saveMiToken("");
        PushRegistrar.startPushService(BelvaLinApp.getInstance(), "PushTokenManager#rebindPushToken");
        Logger.log("", "### =====> tk rebind start ");
    }
}
