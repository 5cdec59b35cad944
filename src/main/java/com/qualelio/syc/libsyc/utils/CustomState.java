package com.qualelio.syc.libsyc.utils;

import com.blankj.utilcode.util.SPUtils;

/**
 * What the plug-in remembers between runs, kept in SharedPreferences.
 */
public class CustomState {
    private static final String FIRST_OPEN = "first_open";
    private static final String LAST_LOGIN_CHANNEL = "last_login_channel";

    /**
     * Keeps the time of the first open; later opens leave it as it is.
     */
    public static void RecordFirstOpen() {
        if (!SPUtils.getInstance().contains(FIRST_OPEN)) {
            SPUtils.getInstance().put(FIRST_OPEN, System.currentTimeMillis());
        }
    }

    public static void RecordLastLoginChannel(String channel) {
        SPUtils.getInstance().put(LAST_LOGIN_CHANNEL, channel);
    }

    /**
     * Returns "" when no channel was recorded.
     */
    public static String GetLastLoginChannel() {
        return SPUtils.getInstance().getString(LAST_LOGIN_CHANNEL, "");
    }
}
