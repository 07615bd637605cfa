/*
 * Keeps one KeyWatcherReceiver per activity in a static map. register() builds the filter,
 * registers the receiver and records it, and unregister() removes and unregisters it. The calls
 * must be paired per activity, because the map holds a strong reference to each activity until
 * unregister() runs.
 */
package com.drabedex.module.main.widget;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;

import com.drabedex.module.main.mirira.login.KeyWatcherReceiver;

import java.util.HashMap;
import java.util.Map;

/**
 * Registers a {@link KeyWatcherReceiver} for a screen while it lives: the home and recent-apps keys
 * (CLOSE_SYSTEM_DIALOGS) and the screen going off, on and unlocked. These broadcasts reach only
 * receivers registered at run time, so the receiver is not declared in the manifest.
 */
public class KeyReceiverHelper {

    private static final Map<Activity, KeyWatcherReceiver> receivers = new HashMap<>();

    private KeyReceiverHelper() {
    }

    public static void register(Activity activity) {
        // A second register() for the same activity returns here, so the same broadcasts never
        // reach two receivers for one screen.
        if (receivers.containsKey(activity)) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        KeyWatcherReceiver receiver = new KeyWatcherReceiver();
        activity.registerReceiver(receiver, filter);
        receivers.put(activity, receiver);
    }

    public static void unregister(Activity activity) {
        // The entry is removed before unregistering, so a repeated unregister() finds null and
        // skips unregisterReceiver.
        KeyWatcherReceiver receiver = receivers.remove(activity);
        if (receiver != null) {
            activity.unregisterReceiver(receiver);
        }
    }
}
