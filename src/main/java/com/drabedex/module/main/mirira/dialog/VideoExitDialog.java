/*
 * Reuses AnswerExitDialog's continue and exit handling with the video layout, and turns its onExit
 * hook into the listener's onStart call.
 */
package com.drabedex.module.main.mirira.dialog;

import com.drabedex.module.main.R;

/**
 * Asks before leaving a lesson video that is not finished: continue closes the dialog, exit closes
 * it and tells the listener.
 */
public class VideoExitDialog extends AnswerExitDialog {

    private OnVideoExitListener listener;

    public void setListener(OnVideoExitListener listener) {
        this.listener = listener;
    }

    @Override
    protected int layoutId() {
        return R.layout.video_exit_dialog;
    }

    /**
     * Runs for the exit button; with no listener set, exit does nothing beyond what
     * AnswerExitDialog itself does.
     */
    @Override
    protected void onExit() {
        if (listener != null) {
            listener.onStart();
        }
    }

    public interface OnVideoExitListener {
        void onStart();
    }
}
