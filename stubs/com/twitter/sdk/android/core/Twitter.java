package com.twitter.sdk.android.core;

import android.content.Context;

/**
 * Stand-in for Twitter Kit, which no registry serves: it only records that the kit was set up.
 */
public class Twitter {
    private static boolean initialized;

    public static void initialize(Context context) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
