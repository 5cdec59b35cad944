package com.qualelio.syc.libsyc;

import android.util.Log;

/**
 * Reports uncaught exceptions. No crash-report service is reached: the report goes to the log,
 * then the exception goes on to the handler that was there before, so the app ends as it did.
 */
public class CrashReportAgent {
    private static final String TAG = "CrashReport";

    private static String sAppId;
    private static String sDetails;

    /**
     * From this call on, every uncaught exception is reported. The strings that are empty are left
     * out of the report; a later call only changes what the report names.
     */
    public static void initCrashReport(String appId, String appVersion, String userId, String channel, int flags) {
        sAppId = appId;
        sDetails = "";
        String[] names = {"version", "user", "channel"};
        String[] values = {appVersion, userId, channel};
        for (int i = 0; i < names.length; i++) {
            if (values[i] != null && !values[i].isEmpty())
                sDetails += " " + names[i] + "=" + values[i];
        }
        if (Thread.getDefaultUncaughtExceptionHandler() instanceof Reporter)
            return;
        Thread.setDefaultUncaughtExceptionHandler(new Reporter(Thread.getDefaultUncaughtExceptionHandler()));
    }

    private static class Reporter implements Thread.UncaughtExceptionHandler {
        private final Thread.UncaughtExceptionHandler previous;

        Reporter(Thread.UncaughtExceptionHandler previous) {
            this.previous = previous;
        }

        @Override
        public void uncaughtException(Thread thread, Throwable e) {
            Log.e(TAG, "crash report app=" + sAppId + sDetails + " thread=" + thread.getName(), e);
            if (previous != null)
                previous.uncaughtException(thread, e);
        }
    }
}
