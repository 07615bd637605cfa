package com.drabedex.module.main.mirira.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.drabedex.module.common.image.ImageLoader2;
import com.drabedex.module.common.util.PrefsHelper;
import com.drabedex.module.main.R;

/**
 * The customer-service card: the service WeChat's QR code, as the home screen stored it from the
 * server's message list ("sqzx_wx_code"), and a close button.
 */
public class WechatDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_wechat, null);
        final Dialog dialog = new Dialog(getActivity(), R.style.activity_DialogTransparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        ImageView code = (ImageView) view.findViewById(R.id.iv_wechat_code);
        String codeUrl = PrefsHelper.getInstance().getString("sqzx_wx_code");
        if (codeUrl != null && codeUrl.length() > 0) {
            ImageLoader2.loadString(getActivity(), codeUrl, code);
        }
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return dialog;
    }
}
