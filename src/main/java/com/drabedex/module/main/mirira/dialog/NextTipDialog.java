/*
 * Shows a tip dialog that onCreateDialog builds by hand from dialog_next_tip with the transparent
 * style. The start button dismisses it and then notifies an optional OnNextTipListener, while the
 * other two buttons only dismiss it.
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

public class NextTipDialog extends DialogFragment {


    private OnNextTipListener listener;

    public void setListener(OnNextTipListener listener) {
        this.listener = listener;
    }

    public NextTipDialog() {

    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
    }


    /**
     * Returns the superclass view unchanged; the content comes from onCreateDialog.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {

        final View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_next_tip, null);
        final Dialog dialog = new Dialog(getActivity(), R.style.activity_DialogTransparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        // The Dialog itself is set non-cancelable and ignores outside taps, separately from the
        // fragment-level setCancelable(true) in onCreate.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        ImageView iv_start = (ImageView) view.findViewById(R.id.iv_start);
        iv_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before calling the listener; with no listener set, the button just
                // closes the dialog.
                dialog.dismiss();
                if (listener != null) {
                    listener.onStartClick();
                }
            }
        });

        // iv_no and iv_close behave the same way: they close the dialog without notifying the
        // listener.
        ImageView iv_no = (ImageView) view.findViewById(R.id.iv_no);
        iv_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        return dialog;
    }


    public interface OnNextTipListener {
        void onStartClick();
    }
}
