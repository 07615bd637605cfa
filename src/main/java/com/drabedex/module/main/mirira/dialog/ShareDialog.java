/*
 * Offers a cancel button and two options from dialog_pay_shop_share, and reports the chosen option
 * to OnShareOptionListener as an index. Every control dismisses the dialog first. Cancel reports
 * nothing, and the option callbacks are skipped when no listener is set.
 */
package com.drabedex.module.main.mirira.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabedex.module.common.dialog.BaseDialogFragment;
import com.drabedex.module.common.dialog.ViewHolder;
import com.drabedex.module.main.R;

public class ShareDialog extends BaseDialogFragment {

    private OnShareOptionListener listener;

    public interface OnShareOptionListener {
        void onOptionSelected(int optionIndex); // 0: 下载, 1: 分享
    }

    public static ShareDialog newInstance() {
        ShareDialog dialog = new ShareDialog();
        // An empty Bundle keeps getArguments() non-null for any code that reads the arguments.
        dialog.setArguments(new Bundle());
        return dialog;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_pay_shop_share;
    }

    @Override
    public void bindView(ViewHolder holder, BaseDialogFragment fragment) {
        // The casts assume these ids are a TextView and two RelativeLayouts in the layout; a view
        // of a different type throws ClassCastException.
        TextView btnCancel = (TextView) holder.findView(R.id.tv_btn_no);
        RelativeLayout relDownload = (RelativeLayout) holder.findView(R.id.rel_download);
        RelativeLayout relShare = (RelativeLayout) holder.findView(R.id.rel_share);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        relDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before reporting, so the listener acts after the dialog has begun
                // closing.
                dismiss();
                if (listener != null) listener.onOptionSelected(0);
            }
        });

        relShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) listener.onOptionSelected(1);
            }
        });
    }

    public void setListener(OnShareOptionListener listener) {
        this.listener = listener;
    }
}
