/*
 * Stores the trade flag, channel, price and name as fragment arguments, and turns the parent
 * dialog's item clicks into PayListener calls that carry the same way code.
 */
package com.drabedex.android.songs;

import android.os.Bundle;
import android.view.View;

/**
 * The pay-way sheet of the pay shop (FragmentPayShop): the pay-way chooser of PayDialog, reporting
 * the way picked (100 Alipay, 200 WeChat, 300 WeChat QR code, 400 Alipay QR code) to a PayListener.
 * The pay-shop-trade flag and the channel its caller passes are kept with the arguments.
 */
public class PayBottomSheet extends PayDialog {

    public static PayBottomSheet newInstance(boolean payShopTrade, String channel, double price, String name) {
        PayBottomSheet sheet = new PayBottomSheet();
        Bundle args = new Bundle();
        // PayDialog.bind reads only "price" and "name"; the other two keys are only stored here.
        args.putBoolean("isPayShopTrade", payShopTrade);
        args.putString("channel", channel);
        args.putDouble("price", price);
        args.putString("name", name);
        sheet.setArguments(args);
        return sheet;
    }

    public void setPayListener(final PayListener listener) {
        // Replaces any item listener set before; the listener passed here must not be null, since
        // every click calls it directly.
        setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int status) {
                listener.onPay(view, status);
            }
        });
    }

    public interface PayListener {
        void onPay(View view, int action);
    }
}
