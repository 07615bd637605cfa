package com.drabedex.module.main.mirira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.drabedex.module.main.R;
import com.drabedex.module.main.mirira.dialog.LockDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The home screen's own controls: the parents' gate in front of settings, and the page arrows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class MainActivityTest {

    @SuppressWarnings("unchecked")
    private static FragmentActivity home() throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName("com.drabedex.module.main.mirira.MainActivity");
        FragmentActivity activity = (FragmentActivity) Robolectric.buildActivity(type).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void parentsManagementIsLockedBehindTheGate() throws Exception {
        FragmentActivity home = home();
        home.findViewById(R.id.guli_teacher).performClick();
        // the click animation ends, then the gate opens
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Fragment gate = home.getSupportFragmentManager().findFragmentByTag("famliy_suo");
        assertTrue("settings ask the parents' question first", gate instanceof LockDialog);
        assertTrue(((LockDialog) gate).getDialog().isShowing());
        assertEquals("nothing opens before the answer", null, shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void tabArrowsChangeThePage() throws Exception {
        FragmentActivity home = home();
        ViewPager pager = (ViewPager) home.findViewById(R.id.viewpager);
        View left = home.findViewById(R.id.iv_btn_left);
        View right = home.findViewById(R.id.iv_btn_right);
        assertEquals(0, pager.getCurrentItem());

        right.performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, left.getVisibility());
        right.performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(View.GONE, right.getVisibility());

        left.performClick();
        left.performClick();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.GONE, left.getVisibility());
    }
}
