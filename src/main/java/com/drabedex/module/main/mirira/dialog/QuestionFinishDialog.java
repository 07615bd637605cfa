/*
 * Shows a non-cancelable, untitled dialog with a result image and two image buttons, each of which
 * dismisses the dialog and then calls the matching ResultListener method. setContent must run
 * before the dialog is created, because onCreateDialog reads the image and listener from the
 * fields set there.
 */
package com.drabedex.module.main.mirira.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.drabedex.module.main.R;

public class QuestionFinishDialog extends DialogFragment {
    private int imageResId;
    private QuestionFinishDialog.ResultListener listener;

    /**
     * Stores the values in plain fields rather than arguments, so they belong to this instance
     * only and are not restored when the fragment is recreated.
     */
    public void setContent(int resultImage, QuestionFinishDialog.ResultListener listener) {
        imageResId = resultImage;
        this.listener=listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // DialogFragment applies this to the Dialog built below, so back-press must stay
        // disabled here too; outside-touch cancel is disabled on the Dialog itself.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialog_view = inflater.inflate(R.layout.dialog_quesion_finish, null);
        // Builds a plain Dialog with the transparent style; the title feature has to be requested
        // before setContentView.
        final Dialog mDialog = new Dialog(getActivity(), R.style.activity_DialogTransparent);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(dialog_view);
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        ImageView back= dialog_view.findViewById(R.id.iv_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before calling onBack; with no listener the button only closes the
                // dialog.
                mDialog.dismiss();
                if (null!=listener){
                    listener.onBack();
                }
            }
        });
        ImageView content= dialog_view.findViewById(R.id.iv_content);
        content.setImageResource(imageResId);
        ImageView reput= dialog_view.findViewById(R.id.iv_reset);
        reput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works like the back button: it dismisses, then calls onReset if a listener was
                // given.
                mDialog.dismiss();
                if (null!=listener){
                    listener.onReset();
                }
            }
        });
        return mDialog;
    }
    public interface ResultListener{
        void onReset();
        void onBack();
    }
}
