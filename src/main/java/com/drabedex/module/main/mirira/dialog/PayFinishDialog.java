/*
 * Shows a post-payment dialog built from dialog_pay_finish, with a transparent style and no title.
 * The start control dismisses the dialog and then, when a listener is set, calls
 * OnStartListener.onStart. The close icon only dismisses it, so the listener is never told about a
 * close.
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
import android.widget.TextView;

import com.drabedex.module.main.R;

public class PayFinishDialog extends DialogFragment {
    /**
     * May stay null, in which case start only dismisses the dialog.
     */
    private OnStartListener listener;


    public void setListener(OnStartListener l){
        listener=l;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        return v;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_pay_finish, null);
        final Dialog dialog = new Dialog(getActivity(), R.style.activity_DialogTransparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        TextView start= view.findViewById(R.id.iv_start);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissal comes before the callback, so the listener runs while this dialog is
                // already closing.
                dialog.dismiss();
                if(listener!=null){
                    listener.onStart();
                }
            }
        });
        ImageView close = (ImageView) view.findViewById(R.id.iv_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    public interface OnStartListener{
        void onStart();
    }
}
