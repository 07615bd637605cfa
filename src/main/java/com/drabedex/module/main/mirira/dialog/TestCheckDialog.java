/*
 * Shows dialog_test_check through PlainDialog; iv_close is the only wired control, and it just
 * dismisses the dialog.
 */
package com.drabedex.module.main.mirira.dialog;

import android.app.Dialog;
import android.view.View;

import com.drabedex.module.main.R;

/**
 * Tells that the trial test is done and where its report is; it only displays and closes.
 */
public class TestCheckDialog extends PlainDialog {

    @Override
    protected int layoutId() {
        return R.layout.dialog_test_check;
    }

    @Override
    protected void bind(View view, Dialog dialog) {
        closeOn(view, R.id.iv_close);
    }
}
