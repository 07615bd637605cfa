/*
 * Exercises CustomDialog and BottomMenuDialog in a bare FragmentActivity under a plain
 * Application. The first test builds a CustomDialog through its fluent setters, shows it through
 * the fragment manager, and checks the binder callback, the dim amount, back handling when not
 * cancelable, and dismissal. The second test builds a menu with two items and checks its rows and
 * how a tap is dispatched.
 */
package com.drabedex.module.common.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.drabedex.module.common.R;
import com.drabedex.module.common.util.BottomMenuDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The dialogs the screens open: a CustomDialog shows its layout with the views bound by the
 * screen's ViewBinder and closes from them, and a non-cancelable one outlives the back key; the
 * bottom menu lists its items and reports a tap.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DialogsTest {

    /**
     * Each test gets a fresh activity that has already been created, started and resumed.
     */
    private FragmentActivity activity() {
        return Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @Test
    public void customDialogBindsItsLayoutAndClosesFromABoundButton() {
        FragmentActivity activity = activity();
        // One-element arrays let the anonymous binder hand its arguments out, because it can only
        // capture effectively final locals.
        final ViewHolder[] bound = new ViewHolder[1];
        final BaseDialogFragment[] dialogs = new BaseDialogFragment[1];
        BaseDialogFragment dialog = CustomDialog.applyWindowAttributes()
                .setLayoutRes(R.layout.dialog_custom)
                .setListener(new ViewBinder() {
                    @Override
                    public void bind(ViewHolder holder, final BaseDialogFragment d) {
                        bound[0] = holder;
                        dialogs[0] = d;
                        holder.setOnClickListener2(R.id.btn_common_dialog_ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                d.dismiss();
                            }
                        });
                    }
                })
                .setDimAmount(0.3f)
                .setCancelable2(false)
                .showIn(activity.getSupportFragmentManager());
        // The dialog's show runs through the main looper, so nothing is bound until the looper is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull("bound on show", bound[0]);
        // Identity check: bind() receives the same fragment instance that showIn() returned.
        assertTrue(dialogs[0] == dialog);
        assertEquals(0.3f, dialog.getDialog().getWindow().getAttributes().dimAmount, 0.001f);

        // Calls onBackPressed on the Dialog itself to check what setCancelable2(false) set, since
        // a cancelable dialog would be cancelled here.
        dialog.getDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("back does not close a non-cancelable dialog", dialog.getDialog().isShowing());

        // The holder saved in bind() gives the OK button, and clicking it runs the listener set
        // with setOnClickListener2.
        Button ok = bound[0].findView(R.id.btn_common_dialog_ok);
        ok.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Dismissing removes the fragment, so a lookup by its tag finds nothing.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(dialog.getTag()));
    }

    @Test
    public void bottomMenuListsTitleAndItemsAndReportsATap() {
        FragmentActivity activity = activity();
        final String[] tapped = new String[1];
        // Each item's listener records which one ran, so the tap can be checked by name.
        BottomMenuDialog menu = new BottomMenuDialog.Builder(activity)
                .setTitle("头像")
                .addItem("拍照", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tapped[0] = "camera";
                    }
                })
                .addItem("相册", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tapped[0] = "gallery";
                    }
                })
                .create();
        menu.show();
        ViewGroup items = menu.findViewById(R.id.lay_container);
        // title, line, item, line, item
        assertEquals(5, items.getChildCount());
        assertEquals("头像", ((TextView) items.getChildAt(0)).getText().toString());
        // Child 4 is the second item in that order, so its listener records "gallery".
        items.getChildAt(4).performClick();
        assertEquals("gallery", tapped[0]);

        menu.findViewById(R.id.btn_cancel).performClick();
        assertFalse(menu.isShowing());
        // No dialog was created after the menu, so it is still the latest one ShadowDialog has
        // seen.
        assertTrue(ShadowDialog.getLatestDialog() == menu);
    }
}
