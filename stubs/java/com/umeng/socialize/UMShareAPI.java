// Stand-in for the Umeng share SDK's UMShareAPI (com.umeng.socialize, not served by Maven Central):
// one instance per process, as the SDK's get() gives.
package com.umeng.socialize;

import android.content.Context;

/**
 * It holds only the context, while the real class also offers app-install checks and
 * activity-result handling.
 */
public class UMShareAPI {
    private static UMShareAPI instance;
    private final Context context;

    private UMShareAPI(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI(context);
        }
        return instance;
    }
}
