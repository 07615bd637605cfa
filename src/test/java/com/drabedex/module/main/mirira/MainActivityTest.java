package com.drabedex.module.main.mirira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.drabedex.module.main.R;
import com.drabedex.module.main.mirira.dialog.LockDialog;
import com.drabedex.module.main.mirira.login.KeyWatcherReceiver;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.StubServer;

/**
 * The home screen's own controls: the parents' gate in front of settings, the page arrows, and the
 * watcher of the home key and the screen it registers while it lives.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class MainActivityTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @SuppressWarnings("unchecked")
    private static FragmentActivity home() throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName("com.drabedex.module.main.mirira.MainActivity");
        FragmentActivity activity = (FragmentActivity) Robolectric.buildActivity(type).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void parentsManagementOpensOnlyPastTheGate() throws Exception {
        FragmentActivity home = home();
        LockDialog gate = openGate(home);
        assertTrue("settings ask the parents' question first", gate.getDialog().isShowing());
        assertNull("nothing opens before the answer", shadowOf(home).getNextStartedActivity());
        TextView wrong = answer(gate, false);
        wrong.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("a wrong answer opens nothing", shadowOf(home).getNextStartedActivity());
        assertEquals("请重新选择哦...", ShadowToast.getTextOfLatestToast());

        gate = openGate(home);
        answer(gate, true).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals("com.drabedex.module.main.mirira.settings.SettingActivity", next.getComponent().getClassName());
    }

    private static LockDialog openGate(FragmentActivity home) {
        home.findViewById(R.id.guli_teacher).performClick();
        // the click animation ends, then the gate opens
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return (LockDialog) home.getSupportFragmentManager().findFragmentByTag("famliy_suo");
    }

    /** The answer button holding the sum of the question "a + b = ?" (right), or another one. */
    private static TextView answer(LockDialog gate, boolean right) {
        View view = gate.getDialog().findViewById(R.id.tv_lock_question).getRootView();
        String[] question = ((TextView) view.findViewById(R.id.tv_lock_question)).getText().toString().split("[^0-9]+");
        int sum = Integer.parseInt(question[0]) + Integer.parseInt(question[1]);
        for (int id : new int[]{R.id.tv_lock_answer1, R.id.tv_lock_answer2, R.id.tv_lock_answer3}) {
            TextView answer = (TextView) view.findViewById(id);
            if ((Integer.parseInt(answer.getText().toString()) == sum) == right) {
                return answer;
            }
        }
        throw new AssertionError("no such answer");
    }

    @Test
    public void theHomeKeyAndScreenWatcherLivesWithTheScreen() throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName("com.drabedex.module.main.mirira.MainActivity");
        ActivityController<? extends Activity> home = Robolectric.buildActivity(type).setup();
        assertTrue(watched(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        assertTrue(watched(Intent.ACTION_SCREEN_OFF));
        home.pause().stop().destroy();
        assertFalse(watched(Intent.ACTION_SCREEN_OFF));
    }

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
