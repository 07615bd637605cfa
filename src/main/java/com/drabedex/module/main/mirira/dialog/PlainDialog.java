/*
 * Subclasses supply a layout id and a bind step. onCreateDialog inflates the layout, places it in
 * a transparent, untitled Dialog, and then calls bind, so the views are already in the window when
 * they are wired.
 */
package com.drabedex.module.main.mirira.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;

import com.drabedex.module.main.R;

/**
 * A dialog fragment that shows {@link #layoutId()} on an untitled, see-through window and lets
 * {@link #bind} wire the layout's views.
 */
public abstract class PlainDialog extends DialogFragment {

    protected abstract int layoutId();

    /** Wires the inflated layout; dialog is the window it sits in. */
    protected abstract void bind(View view, Dialog dialog);

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with no parent because the window doesn't exist yet; layout params from a
        // parent are not applied to the root.
        View view = getActivity().getLayoutInflater().inflate(layoutId(), null);
        Dialog dialog = new Dialog(getActivity(), R.style.activity_DialogTransparent);
        // Must come before setContentView, since requesting a window feature after the content is
        // set throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        bind(view, dialog);
        return dialog;
    }

    /** A click on the view id of root closes the dialog. */
    protected void closeOn(View root, int id) {
        root.findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss here belongs to the fragment, so the fragment is removed along with its
                // window.
                dismiss();
            }
        });
    }
}
