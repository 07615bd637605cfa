/*
 * Builds on PlainDialog with the exit layout and two buttons. Exit dismisses the dialog first and
 * then calls onExit, which a subclass may override.
 */
package com.drabedex.module.main.mirira.dialog;

import android.app.Dialog;
import android.view.View;

import com.drabedex.module.main.R;

/**
 * Asks before leaving a question round that is not finished: continue closes the dialog, exit
 * closes it and tells the listener. {@link VideoExitDialog} is the same dialog on its own layout.
 */
public class AnswerExitDialog extends PlainDialog {

    private ExitListener listener;

    public void setListener(ExitListener listener) {
        this.listener = listener;
    }

    @Override
    protected int layoutId() {
        return R.layout.dialog_answer_exit;
    }

    @Override
    protected void bind(View view, final Dialog dialog) {
        // Back presses and outside touches are ignored, so the dialog closes only through its two
        // buttons.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        closeOn(view, R.id.answer_exit_cancel);
        view.findViewById(R.id.answer_exit_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The dialog is dismissed first, so the listener acts with the dialog already
                // closing.
                onExit();
            }
        });
    }

    /** Exit was chosen. */
    protected void onExit() {
        // With no listener, exit only closes the dialog.
        if (listener != null) {
            listener.onConfirm();
        }
    }

    public interface ExitListener {
        void onConfirm();
    }
}
