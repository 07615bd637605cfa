/*
 * Builds MainActivity in landscape through helpers inherited from TestScreens and checks three
 * behaviours. The settings button opens SettingActivity only after the LockDialog question is
 * answered right. The left and right arrows step the ViewPager and hide themselves at its ends. A
 * KeyWatcherReceiver is registered for close-system-dialogs and screen-off while the activity is
 * alive and is gone after destroy, which the test checks by asking Robolectric's application
 * shadow which receivers match an intent.
 */
package com.drabedex.module.main.mirira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.drabedex.module.TestScreens;
import com.drabedex.module.main.R;
import com.drabedex.module.main.mirira.dialog.LockDialog;
import com.drabedex.module.main.mirira.login.KeyWatcherReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The home screen's own controls: the parents' gate in front of settings, the page arrows, and the
 * watcher of the home key and the screen it registers while it lives.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class MainActivityTest extends TestScreens {

    @Test
    public void parentsManagementOpensOnlyPastTheGate() throws Exception {
        MainActivity home = home();
        // The click on its own must start nothing; the gate has to be answered first.
        assertNull("nothing opens before the answer", click(home, R.id.guli_teacher));
        LockDialog gate = gate(home);
        assertTrue("settings ask the parents' question first", gate.getDialog().isShowing());
        // idle lets the work posted by the click run; after a wrong answer no activity has started
        // and the retry toast is the latest one.
        answer(gate, false).performClick();
        idle();
        assertNull("a wrong answer opens nothing", shadowOf(home).getNextStartedActivity());
        assertEquals("请重新选择哦...", ShadowToast.getTextOfLatestToast());

        // The gate is opened again for the second attempt, and this time a right answer must start
        // SettingActivity, checked by class name.
        click(home, R.id.guli_teacher);
        answer(gate(home), true).performClick();
        idle();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals("com.drabedex.module.main.mirira.settings.SettingActivity", next.getComponent().getClassName());
    }

    @Test
    public void theHomeKeyAndScreenWatcherLivesWithTheScreen() throws Exception {
        // setup drives create, start and resume, so the receiver must already be registered when
        // it returns.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(watched(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        assertTrue(watched(Intent.ACTION_SCREEN_OFF));
        // After the full teardown the screen-off registration must be gone.
        home.pause().stop().destroy();
        assertFalse(watched(Intent.ACTION_SCREEN_OFF));
    }

    /**
     * True if any receiver the application would deliver this action to is a KeyWatcherReceiver;
     * other receivers for the same action are ignored.
     */
    private static boolean watched(String action) {
        for (BroadcastReceiver receiver : shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(action))) {
            if (receiver instanceof KeyWatcherReceiver) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void tabArrowsChangeThePage() throws Exception {
        MainActivity home = home();
        ViewPager pager = (ViewPager) home.findViewById(R.id.viewpager);
        View left = home.findViewById(R.id.iv_btn_left);
        View right = home.findViewById(R.id.iv_btn_right);
        // The pager starts on page 0; each right click moves one page, and reaching page 2 hides
        // the right arrow.
        assertEquals(0, pager.getCurrentItem());

        right.performClick();
        assertEquals(1, pager.getCurrentItem());
        // Leaving page 0 makes the left arrow visible.
        assertEquals(View.VISIBLE, left.getVisibility());
        right.performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(View.GONE, right.getVisibility());

        left.performClick();
        // Two left clicks go from page 2 back to page 0, which hides the left arrow again.
        left.performClick();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.GONE, left.getVisibility());
    }
}
