/*
 * Shows a dialog built from a fixed layout with a hint text and an OK and a cancel button. The
 * views are bound in onCreate, which the Dialog framework runs on the first show() or create().
 * Because of that, the setters can only be called after the dialog has been shown.
 */
package com.drabedex.module.common.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.drabedex.module.common.R;

/**
 * 界面弹出框控件
 */
public class CustomDialog extends Dialog {

	protected TextView hintView;
	protected Button okButton;
	protected Button cancelButton;

	public CustomDialog(Context context) {
		super(context, R.style.CustomDialogStyle);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Back presses and outside touches do not dismiss it, so closing is left to code such as
		// the button listeners.
		setCancelable(false);
		setContentView(R.layout.dialog_custom);
		hintView = (TextView) findViewById(R.id.tv_common_dialog_hint);
		okButton = (Button) findViewById(R.id.btn_common_dialog_ok);
		cancelButton = (Button) findViewById(R.id.btn_common_dialog_cancel);
	}

	/**
	 * Before onCreate has run, cancelButton is still null; the same holds for the other setters.
	 */
	public void setCancelButton(String name, View.OnClickListener listener) {
		cancelButton.setOnClickListener(listener);
		cancelButton.setText(name);
	}

	public void setOkButton(String name, View.OnClickListener listener) {
		okButton.setOnClickListener(listener);
		okButton.setText(name);
	}

	public void setHint(String hint) {
		hintView.setText(hint);
		hintView.setVisibility(View.VISIBLE);
	}
	
	public void setButtonsText(String okButtonName, String cancelButtonName) {
		okButton.setText(okButtonName);
		cancelButton.setText(cancelButtonName);
	}
}
