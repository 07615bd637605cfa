/*
 * Holds one static field so that ProtectEyeService and other components reach the same stop
 * receiver.
 */
package com.drabedex.module.main;

import android.content.BroadcastReceiver;

/**
 * App-wide state shared between components: the receiver that ProtectEyeService registers for the
 * stop action of the eye-protection reminders.
 */
public class AppGlobals {
    public static BroadcastReceiver stopReceiver;
}
