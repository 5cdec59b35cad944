/*
 * Sets up the process as a MultiDex application and initializes the Twitter SDK. MultiDex is
 * installed in attachBaseContext, which Android calls before onCreate, so the extra dex files are
 * in place before onCreate logs the process name and calls Twitter.initialize.
 */
package com.qualelio.syc.libsyc;

import android.app.ActivityManager;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.twitter.sdk.android.core.Twitter;

import java.util.List;

public class GameApplication extends MultiDexApplication {
    private TwitterReceiver receiver;

    @Override
    public void onCreate() {
        Log.i("Syc", "application on create");
        super.onCreate();
        String processName = getAppProcessName(getApplicationContext());
        Log.i("KoreaActivity", processName);
        Twitter.initialize(this);
    }

    /**
     * Gets the process name by matching this process's pid against each entry from
     * ActivityManager.getRunningAppProcesses. It returns the first matching name, or an empty
     * string when no entry matches.
     */
    public static String getAppProcessName(Context context) {
        //当前应用pid
        int pid = android.os.Process.myPid();
        //任务管理类
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        //遍历所有应用
        List<ActivityManager.RunningAppProcessInfo> infos = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo info : infos) {
            if (info.pid == pid)//得到当前应用
                return info.processName;//返回进程名
        }
        return "";
    }

    @Override
    protected void attachBaseContext(Context base) {
        Log.i("Syc", "attach base context");
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    protected String getAppkey(){
        return null;
    }
    protected String getAppSecret(){
        return null;
    }
}
