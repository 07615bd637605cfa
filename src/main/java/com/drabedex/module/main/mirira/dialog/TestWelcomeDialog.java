/*
 * Gives PlainDialog the welcome layout and, in bind, wires the start button and the close icon;
 * the listener passed to setListener beforehand is the only way the caller learns that the test
 * should begin.
 */
package com.drabedex.module.main.mirira.dialog;

import android.app.Dialog;
import android.view.View;

import com.drabedex.module.main.R;

/**
 * Introduces the trial test; its start button closes the dialog and tells the listener to begin.
 */
public class TestWelcomeDialog extends PlainDialog {

    private OnTestWelcomeListener listener;

    public void setListener(OnTestWelcomeListener listener) {
        this.listener = listener;
    }

    @Override
    protected int layoutId() {
        return R.layout.dialog_test_welcome;
    }

    @Override
    protected void bind(View view, Dialog dialog) {
        view.findViewById(R.id.tv_test_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before onStart runs, so it is already closed when the
                // listener starts the test.
                dismiss();
                if (listener != null) {
                    listener.onStart();
                }
            }
        });
        // The close icon only dismisses; it never reaches the listener.
        closeOn(view, R.id.iv_close);
    }

    public interface OnTestWelcomeListener {
        void onStart();
    }
}
