package com.qualelio.syc.libsyc;

import android.util.Log;

/**
 * Reports uncaught exceptions. No crash-report service is reached: the report goes to the log,
 * then the exception goes on to the handler that was there before, so the app ends as it did.
 */
public class CrashReportAgent {
    private static final String TAG = "CrashReport";

    private static String sAppId;

    /**
     * From this call on, every uncaught exception is reported under appId; a later call only
     * changes the app id.
     */
    public static void initCrashReport(String appId, String appVersion, String userId, String channel, int flags) {
        sAppId = appId;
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
            Log.e(TAG, "crash report app=" + sAppId + " thread=" + thread.getName(), e);
            if (previous != null)
                previous.uncaughtException(thread, e);
        }
    }
}
