/*
 * newInstance stores the correct count and an optional message. bind writes the score text, blocks
 * cancelling, and wires start and copy buttons, each of which dismisses before calling the
 * listener.
 */
package com.drabedex.module.main.mirira.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.drabedex.module.main.R;

/**
 * End of the placement test: shows how many answers were right; start goes on to the suggested
 * lessons, the other button to the teacher contact. Both are the listener's to carry out.
 */
public class TestEndDialog extends PlainDialog {

    private OnTestEndListener listener;

    public static TestEndDialog newInstance(int correctCount, String message) {
        TestEndDialog dialog = new TestEndDialog();
        Bundle args = new Bundle();
        args.putInt("correct", correctCount);
        args.putString("message", message);
        dialog.setArguments(args);
        return dialog;
    }

    public void setListener(OnTestEndListener listener) {
        this.listener = listener;
    }

    @Override
    protected int layoutId() {
        return R.layout.dialog_test_end;
    }

    @Override
    protected void bind(View view, final Dialog dialog) {
        // Both the fragment and its dialog are made non-cancelable, and outside touches are
        // ignored, so the result can only be left through a button.
        setCancelable(false);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // With 7 right, the first line reads "测验完成！答对了7题". A non-empty message follows on a second
        // line; a null or empty message leaves only the first line.
        String text = "测验完成！答对了" + getArguments().getInt("correct") + "题";
        String message = getArguments().getString("message");
        if (message != null && message.length() > 0) {
            text = text + "\n" + message;
        }
        ((TextView) view.findViewById(R.id.test_end_score)).setText(text);
        view.findViewById(R.id.test_end_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // With no listener, start only closes the dialog.
                if (listener != null) {
                    listener.onStart();
                }
            }
        });
        view.findViewById(R.id.test_end_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // With no listener, copy only closes the dialog.
                if (listener != null) {
                    listener.onCopy();
                }
            }
        });
    }

    public interface OnTestEndListener {
        void onStart();

        void onCopy();
    }
}
