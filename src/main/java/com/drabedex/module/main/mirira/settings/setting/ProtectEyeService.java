/*
 * A started service that shows a repeating global rest toast at the interval chosen by the
 * "suggest_time" extra, and stops itself when the "com.excample.stopService" broadcast arrives.
 * Each onStartCommand registers a new stop receiver and stores it in AppGlobals.stopReceiver. It
 * then reads the interval code and posts restRunnable on a Handler, and the runnable reposts
 * itself with the same delay. onDestroy removes the pending reminder and unregisters the stored
 * receiver.
 */
package com.drabedex.module.main.mirira.settings.setting;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.drabedex.module.common.util.StringUtils;
import com.drabedex.module.common.util.ToastUtils;
import com.drabedex.module.main.AppGlobals;

public class ProtectEyeService extends Service {

    /**
     * Overwritten only when the start intent carries a non-empty "suggest_time", so a later start
     * without it keeps the earlier code.
     */
    String suggestTime;
    /**
     * Static, so the handler and runnable are shared across service instances; onDestroy cancels
     * whichever runnable was stored last.
     */
    static Handler handler;
    static Runnable restRunnable;

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction("com.excample.stopService");
        AppGlobals.stopReceiver=new MyBroadCastReceiver(){
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.e("onReceive","----------onReceive");
                stopSelf();
            }
        };
        registerReceiver(AppGlobals.stopReceiver,intentFilter);
        if (intent!=null&&!StringUtils.isEmpty(intent.getStringExtra("suggest_time"))) {
            suggestTime=intent.getStringExtra("suggest_time");
        }
        // onStartCommand runs on the main thread, so this Handler posts the toasts to the main
        // looper.
        handler=new Handler();
        // Shows a rest reminder and reschedules itself with the chosen interval.
        restRunnable =new Runnable() {
            @Override
            public void run() {
                ToastUtils.showGlobalToast("休息一下吧!");
                if(handler!=null){
                    handler.removeCallbacks(restRunnable);
                }
                Log.e("onStartCommand--------",suggestTime);
                // Codes map to delays: "1" to 15000 ms, "2" to 20000, "3" to 30000 and "4" to
                // 60000. For example, "3" shows the toast every 30 seconds; any other code posts
                // nothing and the reminders stop.
                if (suggestTime.equals("1")) {
                    handler.postDelayed(restRunnable, 15*1000);
                }else if (suggestTime.equals("2")) {
                    handler.postDelayed(restRunnable, 20*1000);
                } else if (suggestTime.equals("3")) {
                    handler.postDelayed(restRunnable, 30*1000);
                } else if (suggestTime.equals("4")) {
                    handler.postDelayed(restRunnable, 60*1000);
                }
            }
        };
        if(handler!=null){
            handler.removeCallbacks(restRunnable);
        }
        // Schedules the first reminder with the same code-to-delay mapping; a missing or unknown
        // code schedules none.
        if ("1".equals(suggestTime)) {
            handler.postDelayed(restRunnable, 15*1000);
        }else if ("2".equals(suggestTime)) {
            handler.postDelayed(restRunnable, 20*1000);
        } else if ("3".equals(suggestTime)) {
            handler.postDelayed(restRunnable, 30*1000);
        } else if ("4".equals(suggestTime)) {
            handler.postDelayed(restRunnable, 60*1000);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The reminders and the stop receiver end with the service.
        if (handler != null) {
            handler.removeCallbacks(restRunnable);
        }
        if (AppGlobals.stopReceiver != null) {
            unregisterReceiver(AppGlobals.stopReceiver);
            AppGlobals.stopReceiver = null;
        }
    }
}
