// Part of the stand-in for LitePal (not served by a registry): what DataSupport.saveAsync() returns;
// the listener hears the result on the main thread.
package org.litepal.crud.async;

import android.os.Handler;
import android.os.Looper;

import org.litepal.crud.callback.SaveCallback;

public class SaveExecutor {

    private SaveCallback callback;
    private Boolean result;

    /**
     * Here the save is already running; in LitePal it is listen() that starts the pending save.
     */
    public synchronized void listen(SaveCallback callback) {
        this.callback = callback;
        if (result != null) {
            post();
        }
    }

    /** Called by the worker once the save is done. */
    public synchronized void finish(boolean success) {
        result = success;
        if (callback != null) {
            post();
        }
    }

    private void post() {
        final SaveCallback cb = callback;
        final boolean success = result;
        callback = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                cb.onFinish(success);
            }
        });
    }
}
