/*
 * A broadcast receiver that only logs each broadcast it gets; ProtectEyeService subclasses it to
 * stop itself.
 */
package com.drabedex.module.main.mirira.settings.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class MyBroadCastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("MyBroadCastReceiver","----------MyBroadCastReceiver");
    }
}
