package com.drabedex.module.main.mirira.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;

import com.drabedex.module.main.R;

/**
 * Shown when the lesson video ends or the finished lesson's exercise button is tapped: the
 * exercise button tells the listener, back and watch-again only close the dialog.
 */
public class VideoFinishDialog extends DialogFragment {

    private OnVideoFinishListener listener;

    public void setListener(OnVideoFinishListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_video_finish, null);
        final Dialog dialog = new Dialog(getActivity(), R.style.activity_DialogTransparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        view.findViewById(R.id.go_to_excercise).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onStart();
                }
            }
        });
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        };
        view.findViewById(R.id.video_back).setOnClickListener(close);
        view.findViewById(R.id.video_finish_cancel).setOnClickListener(close);
        return dialog;
    }

    public interface OnVideoFinishListener {
        void onStart();
    }
}
