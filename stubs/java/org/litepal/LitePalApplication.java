// Stands in for LitePal's org.litepal.LitePalApplication (LitePal is not served by a registry):
// holds the application context that the database and AssetJsonParser use.
package org.litepal;

import android.app.Application;
import android.content.Context;

public class LitePalApplication extends Application {

    private static Context sContext;

    public LitePalApplication() {
        sContext = this;
    }

    /** For an application class that does not extend this one. */
    public static void initialize(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getContext() {
        if (sContext == null) {
            // This stub throws IllegalStateException, where LitePal throws its own
            // GlobalException.
            throw new IllegalStateException("LitePalApplication is not initialised");
        }
        return sContext;
    }
}
