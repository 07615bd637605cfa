/*
 * Initializes LitePal with this Application in onCreate, right after super.onCreate, so database
 * models work from then on.
 */
package com.drabedex.module.common.base;

import android.app.Application;

import org.litepal.LitePalApplication;

/**
 * The app's Application base: hands the application context to LitePal before anything reads the
 * database or the bundled assets through it.
 */
public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        LitePalApplication.initialize(this);
    }
}
