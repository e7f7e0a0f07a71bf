/*
 * Two push channels, GCM and Xiaomi, each with its own short name and its own token and token-time
 * entries in PushPreferences. saveToken stores the token and then writes the time that
 * getTokenTime later returns for PushTokenManager's upload checks.
 */
package com.belvalin.push.common;

import com.belvalin.mvp.ui.push.PushPreferences;

public enum PushChannel {
    GCM("gcm") {
        @Override
        public void saveToken(String token) {
            PushPreferences.getInstance().saveGcmToken(token);
            // The time is written right after the token. PushTokenManager compares getTokenTime
            // with the current time for its 24-hour re-upload rule.
            PushPreferences.getInstance().saveGcmTokenTime();
        }

        @Override
        public String getToken() {
            return PushPreferences.getInstance().getGcmToken();
        }

        @Override
        public long getTokenTime() {
            return PushPreferences.getInstance().getGcmTokenTime();
        }
    },

    XIAOMI("mi") {
        @Override
        public void saveToken(String token) {
            PushPreferences.getInstance().saveMiToken(token);
            PushPreferences.getInstance().saveMiTokenTime();
        }

        @Override
        public String getToken() {
            return PushPreferences.getInstance().getMiToken();
        }

        @Override
        public long getTokenTime() {
            return PushPreferences.getInstance().getMiTokenTime();
        }
    };

    /**
     * The channel name, "gcm" or "mi".
     */
    private String name;

    PushChannel(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * 保存token
     */
    public abstract void saveToken(String token);

    /**
     * 获取保存的token
     */
    public abstract String getToken();

    /**
     * 获取token上传时间戳
     */
    public abstract long getTokenTime();
}
