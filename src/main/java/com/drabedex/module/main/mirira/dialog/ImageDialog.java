/*
 * newInstance stores the URL under "image_url", and bindView loads it into iv_image. There are two
 * click paths: the picture, which dismisses and then calls onClick2, and iv_close, which only
 * dismisses.
 */
package com.drabedex.module.main.mirira.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.drabedex.module.common.dialog.BaseDialogFragment;
import com.drabedex.module.common.dialog.ViewHolder;
import com.drabedex.module.common.image.ImageLoader2;
import com.drabedex.module.main.R;

/**
 * Shows one picture (an activity's poster); a tap on it closes the dialog and tells the listener.
 */
public class ImageDialog extends BaseDialogFragment {

    private ImageClickListener listener;

    public static ImageDialog newInstance(String imageUrl) {
        ImageDialog dialog = new ImageDialog();
        Bundle bundle = new Bundle();
        bundle.putString("image_url", imageUrl);
        dialog.setArguments(bundle);
        return dialog;
    }

    public void setListener(ImageClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_image;
    }

    @Override
    public void bindView(ViewHolder holder, final BaseDialogFragment dialog) {
        ImageView image = (ImageView) holder.findView(R.id.iv_image);
        // getArguments is used without a null check, so the dialog must be built through
        // newInstance.
        ImageLoader2.loadString(getContext(), getArguments().getString("image_url"), image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener is told; with no listener, a tap
                // only closes it.
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick2();
                }
            }
        });
        holder.findView(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close never reaches the listener.
                dialog.dismiss();
            }
        });
    }

    public interface ImageClickListener {
        void onClick2();
    }
}
