/*
 * newInstance stores the current name in the fragment's arguments, and bindView reads it back into
 * the edit field and wires the close and confirm buttons. The listener lives in a plain field, so
 * it is not part of the arguments and must be set on whatever instance is shown.
 */
package com.drabedex.module.main.mirira.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.drabedex.module.common.dialog.BaseDialogFragment;
import com.drabedex.module.common.dialog.ViewHolder;
import com.drabedex.module.common.util.StringUtils;
import com.drabedex.module.common.util.ToastUtils;
import com.drabedex.module.main.R;

/**
 * Edits the child's nickname: shows the current name, and on confirm hands the trimmed new name to
 * the listener and closes. An empty name is refused.
 */
public class UpdateNameDialog extends BaseDialogFragment {

    private OnNameSubmitListener listener;

    /**
     * The name goes into the arguments under "name"; a null name leaves the field empty when it is
     * read back.
     */
    public static UpdateNameDialog newInstance(String name) {
        UpdateNameDialog dialog = new UpdateNameDialog();
        Bundle args = new Bundle();
        args.putString("name", name);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_update_name;
    }

    @Override
    public void bindView(ViewHolder holder, final BaseDialogFragment dialog) {
        final EditText nameEdit = holder.findView(R.id.et_name);
        // Arguments are null only for an instance made without newInstance, and then the field
        // starts empty.
        if (getArguments() != null) {
            nameEdit.setText(getArguments().getString("name"));
        }
        holder.setOnClickListener2(R.id.iv_close, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        holder.setOnClickListener2(R.id.btn_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming first makes a name of only spaces count as empty: "  " becomes "", so
                // the toast shows and the dialog stays open.
                String name = nameEdit.getText().toString().trim();
                if (StringUtils.isEmpty(name)) {
                    ToastUtils.show("请输入昵称");
                    return;
                }
                // Dismissed before notifying, so the listener gets the trimmed name with the
                // dialog already closed.
                dialog.dismiss();
                if (listener != null) {
                    listener.onNameSubmit(name);
                }
            }
        });
    }

    public void setListener(OnNameSubmitListener listener) {
        this.listener = listener;
    }

    public interface OnNameSubmitListener {
        void onNameSubmit(String userName);
    }
}
