/*
 * Locks the dialog so that only its buttons close it, and sends the exercise button to the
 * listener given through setListener.
 */
package com.drabedex.module.main.mirira.dialog;

import android.app.Dialog;
import android.view.View;

import com.drabedex.module.main.R;

/**
 * Shown when the lesson video ends or the finished lesson's exercise button is tapped: the
 * exercise button tells the listener, back and watch-again only close the dialog.
 */
public class VideoFinishDialog extends PlainDialog {

    private OnVideoFinishListener listener;

    public void setListener(OnVideoFinishListener listener) {
        this.listener = listener;
    }

    @Override
    protected int layoutId() {
        return R.layout.dialog_video_finish;
    }

    @Override
    protected void bind(View view, final Dialog dialog) {
        // The back key and taps outside are both disabled, so the user must pick one of the three
        // buttons before the dialog goes away.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        view.findViewById(R.id.go_to_excercise).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before onStart, so it is already closed when the
                // listener opens the exercise.
                dialog.dismiss();
                if (listener != null) {
                    listener.onStart();
                }
            }
        });
        // Back and watch-again both just dismiss, leaving the player where it was.
        closeOn(view, R.id.video_back);
        closeOn(view, R.id.video_finish_cancel);
    }

    public interface OnVideoFinishListener {
        void onStart();
    }
}
