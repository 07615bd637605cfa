/*
 * Reads the stored QR code address from PrefsHelper and loads it into the card's image with
 * ImageLoader2; the close icon dismisses the card.
 */
package com.drabedex.module.main.mirira.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;

import com.drabedex.module.common.image.ImageLoader2;
import com.drabedex.module.common.util.PrefsHelper;
import com.drabedex.module.main.R;

/**
 * The customer-service card: the service WeChat's QR code, as the home screen stored it from the
 * server's message list ("sqzx_wx_code"), and a close button.
 */
public class WechatDialog extends PlainDialog {

    @Override
    protected int layoutId() {
        return R.layout.dialog_wechat;
    }

    @Override
    protected void bind(View view, Dialog dialog) {
        ImageView code = (ImageView) view.findViewById(R.id.iv_wechat_code);
        String codeUrl = PrefsHelper.getInstance().getString("sqzx_wx_code");
        // A missing or empty stored address skips the load, so the image view keeps whatever the
        // layout gives it.
        if (codeUrl != null && codeUrl.length() > 0) {
            ImageLoader2.loadString(getActivity(), codeUrl, code);
        }
        closeOn(view, R.id.iv_close);
    }
}
