/*
 * Shows one medal's name and image in a dialog built from a MedalBean passed through the
 * arguments, and passes taps on the ok button to an optional listener.
 */
package com.drabedex.module.main.mirira.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabedex.module.common.bean.MedalBean;
import com.drabedex.module.common.dialog.BaseDialogFragment;
import com.drabedex.module.common.dialog.ViewHolder;
import com.drabedex.module.common.image.ImageLoader2;
import com.drabedex.module.common.util.AppUtils;
import com.drabedex.module.main.R;

public class MedalDialog extends BaseDialogFragment {

    private MedalBean medal;
    private OnMedalOkListener listener;

    /**
     * The bean is stored as a Serializable argument and read back in onCreate.
     */
    public static MedalDialog newInstance(MedalBean bean) {
        MedalDialog fragment = new MedalDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("medalBean", bean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bindView dereferences medal, so newInstance needs a non-null bean.
        medal = (MedalBean) getArguments().getSerializable("medalBean");
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_medal;
    }

    @Override
    public void bindView(ViewHolder holder, final BaseDialogFragment dialogFragment) {
        ImageView close = (ImageView) holder.findView(R.id.day_medal_ok_btn);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button never dismisses the dialog itself; closing is left to the listener,
                // and without one the tap does nothing.
                if(listener!=null){
                    listener.onOkClick(view);

                }
            }
        });

        TextView name = (TextView) holder.findView(R.id.day_medal_name);
        name.setTypeface(AppUtils.loadYuantiFont(getContext()));
        name.setText(medal.getName());

        ImageView img = (ImageView) holder.findView(R.id.day_medal_img);
        // The picture comes from the bean's image_geted field.
        ImageLoader2.loadMedal(getContext(), medal.getImage_geted(), img, 1);

    }

    public void setListener(OnMedalOkListener listener) {
        this.listener = listener;
    }

    public interface OnMedalOkListener {
        void onOkClick(View view);
    }

}
