/*
 * Listens for system broadcasts and closes the floating window from FloatWindowHelper when system
 * dialogs are closed or the screen turns off. The reason extra and the other handled actions are
 * only logged.
 */
package com.drabedex.module.main.mirira.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.drabedex.module.main.widget.FloatWindowHelper;

public class KeyWatcherReceiver extends BroadcastReceiver {
    /**
     * Hold the platform action strings for screen off, screen on and user present, which are
     * compared against intent.getAction().
     */
    static final String ACTION_SCREEN_OFF = "android.intent.action.SCREEN_OFF";
    static final String ACTION_SCREEN_ON = "android.intent.action.SCREEN_ON";
    static final String ACTION_USER_PRESENT = "android.intent.action.USER_PRESENT";
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.e(" TAG HomeReceiver", "onReceive: action: " + action);
        if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
            // android.intent.action.CLOSE_SYSTEM_DIALOGS
            Log.e("onReceive===1===", "===ACTION_CLOSE_SYSTEM_DIALOGS");
            // The reason extra is compared with "homekey", "recentapps" and "assist". dismiss runs
            // before those checks, so the window closes for any reason, including an unrecognized
            // one or null.
            String reason = intent.getStringExtra("reason");
            Log.e(" TAG HomeReceiver", "reason: " + reason);
            FloatWindowHelper.dismiss();
            if ("homekey".equals(reason)) {
                // 短按Home键
                Log.e("onReceive===1===", "===短按Home键");
                Log.e(" TAG HomeReceiver", "homekey");
            } else if ("recentapps".equals(reason)) {
                // 长按Home键 或者 activity切换键
                Log.e("onReceive===1===", "===最近的程序");
                Log.e(" TAG HomeReceiver", "long press home key or activity switch");
            } else if ("assist".equals(reason)) {
                // 长按Home键
                Log.e("onReceive===1===", "===长按Home键");
                Log.e(" TAG HomeReceiver", "assist");
            }
        }else if (action.equals(ACTION_SCREEN_OFF)) {
            // 锁屏
            Log.e("onReceive===1===", "===ACTION_SCREEN_OFF");
            // Screen-on and unlock only log, so the window is not shown again by this receiver.
            FloatWindowHelper.dismiss();
        } else if (action.equals(ACTION_SCREEN_ON)) {
            // 亮屏
            Log.e("onReceive===1===", "===ACTION_SCREEN_ON");
        } else if (action.equals(ACTION_USER_PRESENT)) {
            // 解锁
            Log.e("onReceive===1===", "===ACTION_USER_PRESENT");
        }
    }
}
