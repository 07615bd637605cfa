/*
 * Robolectric tests of the app's start, run in landscape. The launcher intent is resolved from the
 * manifest, start turns each started intent back into an activity through its component's class
 * name, and firstVideoView finds the splash's player for the completion or touch that moves on.
 * describe prints a screen as text: a depth-first walk of the window's views and of a showing
 * dialog, keeping only views that are visible on screen and carry an app id or a text.
 */
package com.drabedex.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.drabedex.module.main.mirira.MainActivity;
import com.drabedex.module.main.mirira.login.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubserver.MainLooper;

/**
 * The app's start as a user meets it, and the README's start command: the manifest's application
 * (MyApplication) is up, the launcher intent opens the splash, its video ends, the intent it starts
 * opens the next screen, and that screen is printed (its visible views, ids and texts).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class AppStartTest extends TestScreens {

    @Test
    public void launcherSplashThenHomeShowsTheSections() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // No @Config application is set here, so the application is the one the manifest declares.
        assertEquals("com.drabedex.module.MyApplication", app.getClass().getName());

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
        // Exactly one activity in the package answers the launcher intent. Its class name is put
        // on the intent so that start can resolve it.
        assertEquals(1, found.size());
        launcher.setClassName(app, found.get(0).activityInfo.name);

        Activity splash = start(launcher);
        VideoView video = firstVideoView(splash.getWindow().getDecorView());
        assertNotNull("the splash plays a video", video);
        // the video ends
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull("the splash opens the next screen when its video ends", next);
        assertTrue("and leaves the back stack", splash.isFinishing());

        Activity home = start(next);
        // the home screen's lists arrive from the server
        MainLooper.await(() -> server.log().toString().contains("lists/3550"));
        settle();
        String screen = describe(home);
        System.out.println(screen);
        assertEquals("com.drabedex.module.main.mirira.MainActivity", home.getClass().getName());
        for (String section : new String[]{"iv_btn_yw", "iv_btn_sx", "iv_btn_yy", "guli_name", "viewpager"}) {
            // The surrounding spaces match whole ids only, because describe writes " id=" + id + "
            // ". For example, "viewpager" would not match a view with id viewpager2.
            assertTrue(section + " shows", screen.contains(" id=" + section + " "));
        }
    }

    @Test
    public void aTouchOnTheSplashOpensHomeOnce() {
        Activity splash = open(SplashActivity.class, null);
        VideoView video = firstVideoView(splash.getWindow().getDecorView());
        // Down, move, up, then a second down. The asserts below expect a single start from all of
        // them.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN}) {
            video.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 10, 0));
        }
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // A second read of the next started activity is null, so the later touches started nothing
        // more.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws ClassNotFoundException {
        return open((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /**
     * Depth-first in child order. It returns the root itself if it is a VideoView, the first one
     * found otherwise, and null when there is none.
     */
    private static VideoView firstVideoView(View view) {
        if (view instanceof VideoView) {
            return (VideoView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                VideoView found = firstVideoView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The screen's name, then one line per view on screen that has an id or a text; then the
     * dialog over it, if one shows.
     */
    public static String describe(Activity activity) {
        List<String> lines = new ArrayList<>();
        lines.add("screen " + activity.getClass().getName());
        describe(activity.getWindow().getDecorView(), "  ", lines);
        // The latest dialog may belong to an earlier screen or be dismissed. Only one that is
        // showing and has a window is printed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            String name = dialog.getClass().getName();
            // A dialog owned by a DialogFragment is named after that fragment, matched by
            // identity. If several fragments matched, the last one in the list wins.
            if (activity instanceof FragmentActivity) {
                for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                    if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() == dialog) {
                        name = fragment.getClass().getName();
                    }
                }
            }
            lines.add("dialog " + name);
            describe(dialog.getWindow().getDecorView(), "  ", lines);
        }
        StringBuilder out = new StringBuilder();
        for (String line : lines) {
            out.append(line).append('\n');
        }
        return out.toString();
    }

    private static void describe(View view, String indent, List<String> lines) {
        // hidden, or outside the screen (a pager's other pages)
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        String id = null;
        if (view.getId() != View.NO_ID) {
            // Ids without a resource entry fall back to hex, so id 0x1002 prints as "0x1002". Such
            // an id alone never makes a view listed.
            try {
                id = view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException e) {
                id = "0x" + Integer.toHexString(view.getId());
            }
        }
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
        CharSequence description = view.getContentDescription();
        // && binds tighter than ||. A view is listed if it has a named, non-framework id or
        // non-empty text; a content description alone does not list it, but it is added as label=
        // when the view is listed.
        boolean shown = id != null && !id.startsWith("0x") && !isFrameworkId(view)
                || text != null && text.length() > 0;
        String childIndent = indent;
        if (shown) {
            StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
            if (id != null) {
                // The trailing space after the id meets the leading space of text= or label=. An
                // ImageView with id logo and a description prints as "ImageView id=logo
                // label=\"…\"".
                line.append(" id=").append(id).append(' ');
            }
            if (text != null && text.length() > 0) {
                line.append(" text=\"").append(text).append('"');
            } else if (description != null && description.length() > 0) {
                line.append(" label=\"").append(description).append('"');
            }
            lines.add(line.toString());
            // Only children of a listed view are indented further. Children of a skipped container
            // keep its indent, so unnamed layouts collapse.
            childIndent = indent + "  ";
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), childIndent, lines);
            }
        }
    }

    private static boolean isFrameworkId(View view) {
        try {
            // An id whose package cannot be looked up counts as framework, so it never lists a
            // view on its own.
            return "android".equals(view.getResources().getResourcePackageName(view.getId()));
        } catch (RuntimeException e) {
            return true;
        }
    }
}
