/*
 * Shows a two-button dialog from dialog_no_suo, built the same way as NextTipDialog: the start
 * button dismisses the dialog and notifies an optional OnNoLockListener, and the close button only
 * dismisses it.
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

public class NoLockDialog extends DialogFragment {


    private OnNoLockListener listener;

    public void setListener(OnNoLockListener listener) {
        this.listener = listener;
    }

    public NoLockDialog() {

    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
    }


    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {

        final View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_no_suo, null);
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
                // Dismisses first, so the listener runs while the dialog is closing; without a
                // listener the button only closes the dialog.
                dialog.dismiss();
                if (listener != null) {
                    listener.onStartClick();
                }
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


    /**
     * Its single callback fires only from the start button.
     */
    public interface OnNoLockListener {
        void onStartClick();
    }
}
