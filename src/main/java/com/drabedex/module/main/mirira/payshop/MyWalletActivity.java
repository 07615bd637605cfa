/*
 * Shows the logged-in user's wallet balance and offers a withdraw dialog. onCreate finds the
 * views, then attaches listeners, then builds the ExchangeCodePresenter, which supplies the
 * presenter through setPresenter before submit requests the balance. The answer comes back through
 * showSuccess or showError. Background music plays only while the screen is in the foreground.
 */
package com.drabedex.module.main.mirira.payshop;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabedex.module.common.base.BaseActivity;
import com.drabedex.module.common.bean.UserEntity;
import com.drabedex.module.common.dialog.BaseDialogFragment;
import com.drabedex.module.common.dialog.CustomDialog;
import com.drabedex.module.common.dialog.ViewBinder;
import com.drabedex.module.common.dialog.ViewHolder;
import com.drabedex.module.common.util.StringUtils;
import com.drabedex.module.common.util.ToastUtils;
import com.drabedex.module.common.util.UserUtils;
import com.drabedex.module.main.R;
import com.drabedex.module.main.presenter.ExchangeCodePresenter;
import com.drabedex.module.main.presenter.SimpleContract;
import com.drabedex.module.main.widget.MusicPlayer;

public class MyWalletActivity extends BaseActivity implements SimpleContract.SimpleView {
    private Context context;
    private ImageView backButton,withdrawButton;
    private TextView priceText;

    private SimpleContract.SimplePresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);
        context=this;
        // Views must be found before initListeners attaches click handlers to them.
        initViews();
        initData();
        initListeners();
        // presenter is assigned only through setPresenter, so the submit below depends on it being
        // set here; without a logged-in user nothing is requested and the balance text stays as
        // laid out.
        new ExchangeCodePresenter(this,this);
        UserEntity entity = UserUtils.getUser();
        if (entity!=null){
            presenter.submit(entity.getUid(),entity.getPassword());
        }
    }

    @Override
    protected void initViews() {
        backButton = (ImageView)findViewById(R.id.iv_btn_back);
        withdrawButton = (ImageView)findViewById(R.id.iv_btn_tx);
        priceText = (TextView)findViewById(R.id.tv_price);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        withdrawButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWithdrawDialog();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Started on resume and released on pause, so the music stops whenever the screen leaves
        // the foreground.
        MusicPlayer.play("sounds/bg.mp3", this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MusicPlayer.release();
    }

    /**
     * Withdrawal is not done in the app: the dialog only offers a close button and a button that
     * copies an account name to the clipboard and confirms with a toast.
     */
    private void showWithdrawDialog() {
        CustomDialog.applyWindowAttributes()
                .setLayoutRes(R.layout.dialog_pw_tx)
                .setListener(new ViewBinder() {
                    @Override
                    public void bind(ViewHolder holder, final BaseDialogFragment dialog) {
                        holder.setOnClickListener2(R.id.iv_close,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                        holder.setOnClickListener2(R.id.iv_btn_copy,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                        cmb.setText("示例公众号");
                                        ToastUtils.show("微信公众号：示例公众号（已复制到剪贴板）");
                                    }
                                });
                    }
                })
                .setDimAmount(0.3f)
                .setAnimStyle(R.style.DialogAnimation)
                .showIn(getSupportFragmentManager());
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showError(String message) {
        // Falls back to a fixed toast text when the message is null or empty.
        if (message != null && !StringUtils.isEmpty(message)) {
            ToastUtils.show(message);
        } else {
            ToastUtils.show("");
        }
    }

    @Override
    public void showSuccess(String data) {
        // The response text is converted to a double and shown in Java's default form, so a
        // balance of 12 is shown as "12.0".
        priceText.setText(""+StringUtils.toDouble(data));
    }

    @Override
    public void setPresenter(SimpleContract.SimplePresenter presenter) {
        this.presenter =presenter;
    }
}
