/*
 * Every public method funnels into show(text, owner), which picks a context. On the main thread it
 * shows the toast directly; from any other thread it posts it to a Handler bound to the main
 * looper. The other methods are alternate names that pass no owner or pick one from their
 * arguments.
 */
package com.drabedex.module.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Short toasts from anywhere: shown on the main thread with the application context unless the
 * caller hands a context; empty text shows nothing.
 */
public class ToastUtils {

    /**
     * The Handler is bound to the main looper, so posted runnables run on the UI thread whichever
     * thread first loads this class.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void show(String text) {
        show(text, null);
    }

    /** The owner, when it is a Context, shows the toast; else the application does. */
    public static void show(final String text, Object owner) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        final Context ctx = owner instanceof Context ? (Context) owner : AppUtils.getAppContext();
        // When the owner isn't a Context and there is no application context, nothing is shown.
        if (ctx == null) {
            return;
        }
        // A toast needs a thread with a looper. Posting from worker threads keeps it on the main
        // thread instead of failing there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show();
        } else {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public static void showToast(String text) {
        show(text, null);
    }

    public static void showToast(String text, Object owner) {
        show(text, owner);
    }

    public static void showShort(String text) {
        show(text, null);
    }

    public static void showSuccess(String text) {
        show(text, null);
    }

    public static void showMessage(String text) {
        show(text, null);
    }

    public static void showGlobalToast(String text) {
        show(text, null);
    }

    /** The first Context among the extra arguments, if any, shows the toast. */
    public static void showText(String text, Object... args) {
        Object owner = null;
        // A null array is treated as no arguments, and arguments that aren't a Context are
        // ignored.
        if (args != null) {
            for (Object arg : args) {
                if (arg instanceof Context) {
                    owner = arg;
                    break;
                }
            }
        }
        show(text, owner);
    }
}
