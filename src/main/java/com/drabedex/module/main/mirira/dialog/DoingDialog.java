/*
 * newInstance stores the image URL and type in the fragment arguments. bindView reads the URL
 * back, loads it into iv_doing, and wires a close button and a go button. The listener is set
 * separately and is called through onClick3 when go is pressed.
 */
package com.drabedex.module.main.mirira.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.drabedex.module.common.dialog.BaseDialogFragment;
import com.drabedex.module.common.dialog.ViewHolder;
import com.drabedex.module.common.image.ImageLoader2;
import com.drabedex.module.main.R;

/**
 * The "share for a gift" card of the VIP screen: the campaign's picture (the extra image URL) and
 * a button that hands over to the listener, which shares or opens the campaign page by type.
 */
public class DoingDialog extends BaseDialogFragment {
    /**
     * Argument keys, written by newInstance and read back by bindView.
     */
    private static final String IMAGE = "image_url";
    private static final String TYPE = "url_type";

    private DoingClickListener listener;

    public static DoingDialog newInstance(String imageUrl, int type) {
        DoingDialog dialog = new DoingDialog();
        Bundle args = new Bundle();
        args.putString(IMAGE, imageUrl);
        args.putInt(TYPE, type);
        dialog.setArguments(args);
        return dialog;
    }

    public void setListener(DoingClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable2(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_doing;
    }

    @Override
    public void bindView(ViewHolder holder, final BaseDialogFragment dialog) {
        // The arguments may be missing when the fragment was not built by newInstance. A null or
        // empty URL leaves iv_doing as the layout draws it.
        String imageUrl = getArguments() != null ? getArguments().getString(IMAGE) : null;
        if (imageUrl != null && imageUrl.length() > 0) {
            ImageLoader2.loadString(getContext(), imageUrl, (ImageView) holder.findView(R.id.iv_doing));
        }
        holder.setOnClickListener2(R.id.iv_doing_close, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close only dismisses; it never calls the listener.
                dialog.dismiss();
            }
        });
        holder.setOnClickListener2(R.id.iv_doing_go, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Go does not dismiss the card; the listener decides whether it stays open. With
                // no listener, the button does nothing.
                if (listener != null) {
                    listener.onClick3();
                }
            }
        });
    }

    public interface DoingClickListener {
        void onClick3();
    }
}
