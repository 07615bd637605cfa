/*
 * Tests the AppManager stack that BaseActivity's onCreate and onDestroy keep, using two empty
 * screen classes under a plain Application. Each test ends with finishAll, so its screens do not
 * stay on the getInstance stack for the next test.
 */
package com.drabedex.module.common.base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The screens' activity stack: a screen joins it on creation and leaves it when it is destroyed, so
 * AppManager.finishActivity(cls), which a single-instance screen calls before it opens again,
 * finishes the live earlier copy.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseActivityTest {

    public static class ScreenA extends BaseActivity { }

    public static class ScreenB extends BaseActivity { }

    @Test
    public void finishActivityFinishesTheLiveScreenOfThatClassOnly() {
        // This first ScreenA is finished and destroyed before the real one exists. finishActivity
        // must therefore act only on the later, live copy.
        ActivityController<ScreenA> gone = Robolectric.buildActivity(ScreenA.class).setup();
        gone.get().finish();
        gone.pause().stop().destroy();

        ScreenA a = Robolectric.buildActivity(ScreenA.class).setup().get();
        ScreenB b = Robolectric.buildActivity(ScreenB.class).setup().get();
        // b was created last, so it is on top.
        assertSame(b, AppManager.getInstance().currentActivity());

        AppManager.getInstance().finishActivity(ScreenA.class);
        assertTrue(a.isFinishing());
        assertFalse(b.isFinishing());
        AppManager.getInstance().finishAll();
    }

    @Test
    public void aRecreatedScreenLeavesTheStackWhenItsNewInstanceFinishes() {
        ScreenB b = Robolectric.buildActivity(ScreenB.class).setup().get();
        // recreate destroys the first ScreenA and builds a new instance. The old one drops itself
        // on onDestroy and the new one pushes itself, so once the new one is destroyed, b is on
        // top again.
        ActivityController<ScreenA> turned = Robolectric.buildActivity(ScreenA.class).setup().recreate();
        turned.get().finish();
        turned.pause().stop().destroy();
        assertSame(b, AppManager.getInstance().currentActivity());
        AppManager.getInstance().finishAll();
    }
}
