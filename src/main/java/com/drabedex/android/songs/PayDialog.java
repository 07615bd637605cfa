/*
 * Builds the pay-way dialog from its arguments. newInstance stores the price and name; bind fills
 * the name and price texts, wires the close button and gives each of the four way buttons its
 * fixed code. A click passes that button's code to whichever listener is set when the click
 * happens, so the listener may be set after the dialog is shown.
 */
package com.drabedex.android.songs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.drabedex.module.main.R;
import com.drabedex.module.main.mirira.dialog.PlainDialog;

/**
 * The pay-way chooser of the VIP screen: shows the good's name and price and reports the way the
 * user picks to the listener: 100 Alipay, 200 WeChat, 300 WeChat QR code, 400 Alipay QR code.
 */
public class PayDialog extends PlainDialog {
    public static final int PAY_ALIPAY = 100;
    public static final int PAY_WECHAT = 200;
    public static final int PAY_WECHAT_CODE = 300;
    public static final int PAY_ALIPAY_CODE = 400;

    /**
     * Read at click time; while it is null, clicks on a way button do nothing.
     */
    private OnItemClickListener itemClickListener;

    public static PayDialog newInstance(double price, String name) {
        PayDialog dialog = new PayDialog();
        Bundle args = new Bundle();
        args.putDouble("price", price);
        args.putString("name", name);
        dialog.setArguments(args);
        return dialog;
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    protected int layoutId() {
        return R.layout.dialog_pay;
    }

    @Override
    protected void bind(View view, Dialog dialog) {
        Bundle args = getArguments();
        // Without arguments the texts keep their layout values, but the buttons are still wired.
        if (args != null) {
            ((TextView) view.findViewById(R.id.tv_pay_name)).setText(args.getString("name"));
            ((TextView) view.findViewById(R.id.tv_pay_price)).setText("￥" + args.getDouble("price"));
        }
        closeOn(view, R.id.iv_pay_close);
        // bindWay itself does not dismiss the dialog after a pick; closing is left to the listener
        // or the close button.
        bindWay(view, R.id.btn_pay_alipay, PAY_ALIPAY);
        bindWay(view, R.id.btn_pay_wechat, PAY_WECHAT);
        bindWay(view, R.id.btn_pay_wechat_code, PAY_WECHAT_CODE);
        bindWay(view, R.id.btn_pay_alipay_code, PAY_ALIPAY_CODE);
    }

    private void bindWay(View root, int viewId, final int way) {
        // The id must exist in dialog_pay, or findViewById returns null and this call throws a
        // NullPointerException.
        root.findViewById(viewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, way);
                }
            }
        });
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int status);
    }
}
