/*
 * A two-button confirmation dialog with a message. onCreate inflates the layout and binds the
 * message, OK and cancel views, and the public setters then change their text, listeners and
 * pressed state. The fields are assigned only in onCreate, which Dialog runs on the first show()
 * or create(). The setters must therefore be called after that, or they throw
 * NullPointerException.
 */
package com.drabedex.module.common.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.drabedex.module.common.R;

public class ConfirmDialog extends Dialog {

    protected TextView messageView;
    protected Button okButton;
    protected Button cancelButton;

    public ConfirmDialog(Context context) {
        super(context, R.style.CustomDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back press never closes the dialog, and no listener set here dismisses it, so closing is
        // left to the listeners callers pass in.
        setCancelable(false);
        setContentView(R.layout.dialog_cancel);
        messageView = (TextView) findViewById(R.id.tv_common_dialog_hint);
        okButton = (Button) findViewById(R.id.btn_common_dialog_ok);
        cancelButton = (Button) findViewById(R.id.btn_common_dialog_cancel);
    }

    /**
     * The listener replaces any earlier one on the button.
     */
    public void setCancelButton(String text, View.OnClickListener listener) {
        this.cancelButton.setOnClickListener(listener);
        this.cancelButton.setText(text);
    }

    public void setOkButton(String text, View.OnClickListener listener) {
        this.okButton.setOnClickListener(listener);
        this.okButton.setText(text);
    }

    /**
     * Makes the message view visible as well, so the message shows whatever visibility the layout
     * gave it.
     */
    public void setMessage(String message) {
        this.messageView.setText(message);
        this.messageView.setVisibility(View.VISIBLE);
    }

    public void setButtonTexts(String ok, String cancel) {
        this.okButton.setText(ok);
        this.cancelButton.setText(cancel);
    }

    /**
     * Clears the pressed look on both buttons without touching their listeners or text.
     */
    public void resetPressed() {
        this.okButton.setPressed(false);
        this.cancelButton.setPressed(false);
    }
}
