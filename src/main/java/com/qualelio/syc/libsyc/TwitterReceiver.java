/*
 * Broadcast receiver whose onReceive does nothing; KoreaActivity registers it for the tweet
 * composer's upload results.
 */
package com.qualelio.syc.libsyc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class TwitterReceiver extends BroadcastReceiver {
    public TwitterReceiver(){

    }

    @Override
    public void onReceive(Context context, Intent intent){
    }
}
