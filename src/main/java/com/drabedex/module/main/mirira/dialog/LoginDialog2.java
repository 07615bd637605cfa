/*
 * Shows a mobile-and-password login form whose layout variant is chosen by a pay-shop flag from
 * the fragment arguments. Two text watchers keep the login button enabled only while both fields
 * hold text. A click then checks the input and the stored agreement flag before doLogin calls
 * UserApi.login and passes the outcome to the optional ResultCallback. The other links either
 * dismiss the dialog and hand off to the optional LoginListener, or open the agreement and privacy
 * pages in MeWebActivity.
 */
package com.drabedex.module.main.mirira.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabedex.module.common.bean.UserEntity;
import com.drabedex.module.common.dialog.BaseDialogFragment;
import com.drabedex.module.common.dialog.ViewHolder;
import com.drabedex.module.common.http.ResultCallback;
import com.drabedex.module.common.util.AppUtils;
import com.drabedex.module.common.util.PrefsHelper;
import com.drabedex.module.common.util.StringUtils;
import com.drabedex.module.common.util.ToastUtils;
import com.drabedex.module.main.R;
import com.drabedex.module.main.account.remote.UserAccountServiceImpl;
import com.drabedex.module.main.home.UserApi;
import com.drabedex.module.main.mirira.settings.MeWebActivity;

public class LoginDialog2 extends BaseDialogFragment {

    private EditText mobileEdit;
    private EditText passwdEdit;
    private String mobile;
    private String passwd;
    private Button loginButton;
    /**
     * Set once in onCreate from the "isPayShopTrade" argument; getLayoutId uses it to pick the
     * trade layout.
     */
    private boolean payShopTrade;
    /**
     * Receives login results; it is optional, since every use is null-checked.
     */
    private ResultCallback<UserEntity> callback;
    /**
     * Optional and null-checked at each use; it is only told after the dialog has dismissed
     * itself.
     */
    private LoginListener listener;
    private UserApi userModel = new UserAccountServiceImpl();
    private RelativeLayout progressLayout;


    /**
     * Passes an empty argument bundle, so onCreate reads the pay-shop flag as false but still
     * finds arguments to read.
     */
    public static LoginDialog2 newInstance() {
        LoginDialog2 dialog = new LoginDialog2();
        Bundle args = new Bundle();

        dialog.setArguments(args);
        return dialog;
    }

    public static LoginDialog2 newPayShopInstance(boolean isPayShopTrade) {
        LoginDialog2 dialog = new LoginDialog2();
        Bundle args = new Bundle();
        args.putBoolean("isPayShopTrade", isPayShopTrade);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        // Both factory methods set arguments, which this read needs; the flag is taken before
        // super.onCreate so getLayoutId already sees it.
        payShopTrade = arguments.getBoolean("isPayShopTrade", false);
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return payShopTrade ? R.layout.dialog_pwd_login_trade : R.layout.dialog_pwd_login;
    }

    @Override
    public void bindView(ViewHolder holder, final BaseDialogFragment dialog) {
        mobileEdit=holder.findView(R.id.login_mobile_et);
        mobileEdit.setTypeface(AppUtils.loadYuantiFont(getContext()));
        passwdEdit=holder.findView(R.id.login_et_passwd);
        passwdEdit.setTypeface(AppUtils.loadYuantiFont(getContext()));
        // Both watchers re-run updateLoginButton after every edit, so the button state follows the
        // trimmed contents of the two fields.
        mobileEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateLoginButton();
            }
        });
        passwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateLoginButton();
            }
        });

        progressLayout = (RelativeLayout) holder.findView(R.id.rel_progress);
        // The empty click listener makes the progress overlay consume taps, so views under it
        // cannot be pressed while a request runs.
        progressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        TextView btnCodeLogin = (TextView) holder.findView(R.id.tv_btn_code_login);
        btnCodeLogin.setTypeface(AppUtils.loadYuantiFont(getContext()));
        btnCodeLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then lets the listener switch to code login; without a listener
                // the click only closes the dialog.
                dismiss();
                if (null != listener) {
                    listener.onCodeLogin();
                }
            }
        });
        // Must be assigned before any text reaches the fields, because the watchers above call
        // updateLoginButton, which uses this button; the call below sets the initial state.
        loginButton = holder.findView(R.id.login_btn);
        loginButton.setTypeface(AppUtils.loadYuantiFont(getContext()));
        updateLoginButton();
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first failure: AppUtils.isLengthEqual tests
                // the trimmed mobile against 11, and the trimmed password needs at least 6
                // characters. For example, "13800001111" with "12345" fails at the password step
                // and focuses that field.
                mobile = mobileEdit.getText().toString().trim();
                passwd = passwdEdit.getText().toString().trim();
                if (!AppUtils.isLengthEqual(mobile, 11)) {
                    ToastUtils.show("手机号码长度不是11位");
                    mobileEdit.requestFocus();
                } else if (passwd.length() < 6) {
                    ToastUtils.show("密码输入有误");
                    passwdEdit.requestFocus();
                }else if (PrefsHelper.getInstance().getInt("login_yszc_checked") != 100) {
                    ToastUtils.show("请勾选 同意用户协议和隐私政策!");
                }else {
                    doLogin(mobile,passwd);
                }
            }
        });
        TextView forgetView = (TextView) holder.findView(R.id.forget_pwd);
        forgetView.setTypeface(AppUtils.loadYuantiFont(getContext()));
        forgetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (null != listener) {
                    listener.onForgetPassword();
                }
            }
        });

        // Closes through the dialog handed to bindView and, unlike the other links, notifies no
        // listener.
        holder.findView(R.id.login_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        ((TextView)holder.findView(R.id.tv_txt1)).setTypeface(AppUtils.loadYuantiFont(getContext()));
        ((TextView)holder.findView(R.id.tv_txt2)).setTypeface(AppUtils.loadYuantiFont(getContext()));
        TextView txtXy = (TextView) holder.findView(R.id.btn_xy);
        txtXy.setTypeface(AppUtils.loadYuantiFont(getContext()));
        txtXy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the agreement page in MeWebActivity; the privacy link below differs only
                // in title and URL.
                Intent intent = new Intent(getContext(), MeWebActivity.class);
                intent.putExtra("title", "用户协议");
                intent.putExtra("loadURL", "http://m.app.example/about/c/agreement.html");
                startActivity(intent);
            }
        });
        TextView txtZc = (TextView) holder.findView(R.id.btn_zc);
        txtZc.setTypeface(AppUtils.loadYuantiFont(getContext()));
        txtZc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), MeWebActivity.class);
                intent.putExtra("title", "隐私政策");
                intent.putExtra("loadURL", "http://m.app.example/about/c/privacy.html");
                startActivity(intent);
            }
        });
        // Read once here: 0 shows the unchecked image and any other value the checked one, while
        // login itself requires exactly 100.
        int check = PrefsHelper.getInstance().getInt("login_yszc_checked");
        final ImageView btnCheck = (ImageView)holder.findView(R.id.iv_btn_check);
        if (check == 0){
            btnCheck.setImageResource(R.drawable.btn_login_check);
        }else {
            btnCheck.setImageResource(R.drawable.btn_login_checked);
        }
        btnCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares the value captured at bind time, so when the box started unchecked each
                // click stores 100 again; nothing in this dialog clears the tick.
                if (check==100) {
                    return;
                }
                btnCheck.setImageResource(R.drawable.btn_login_checked);
                PrefsHelper.getInstance().putInt("login_yszc_checked",100);
            }
        });
    }
    /**
     * Guarded because progressLayout stays null until bindView has run.
     */
    private void showProgress() {
        if (null != progressLayout) {
            progressLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hideProgress() {
        if (null != progressLayout) {
            progressLayout.setVisibility(View.INVISIBLE);
        }
    }

    public void setCallback(ResultCallback<UserEntity> callback) {
        this.callback = callback;
    }

    /**
     * Shows the overlay, and every LoginCallback branch hides it before forwarding. Success passes
     * the entity on, onError forwards with code 0, and onStart reports a fixed network-error
     * message through onMessage.
     */
    private void doLogin(String mobile, String password) {
        showProgress();
        userModel.login(mobile, password, new UserApi.LoginCallback() {
            @Override
            public void onSuccess(UserEntity data) {
                hideProgress();
                if (null != callback) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onError(String msg) {
                hideProgress();
                if (null != callback) {
                    callback.onError(0, msg);
                }
            }

            @Override
            public void onStart() {
                hideProgress();
                if (null != callback) {
                    callback.onMessage("网络异常...");
                }
            }
        });
    }

    /**
     * Enables the button only when StringUtils.isEmpty is false for both trimmed fields, swapping
     * the background between the idle and selected drawables; length rules are left to the click
     * handler.
     */
    private void updateLoginButton() {
        String mobile = mobileEdit.getText().toString().trim();
        String pwd = passwdEdit.getText().toString().trim();
        if (StringUtils.isEmpty(mobile) || StringUtils.isEmpty(pwd)) {
            loginButton.setEnabled(false);
            loginButton.setBackgroundResource(R.drawable.btn_dl_ok);
        } else {
            loginButton.setEnabled(true);
            loginButton.setBackgroundResource(R.drawable.btn_dl_ok_sel);
        }
    }

    public void setListener(LoginListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by the host to move to the forgot-password or code-login flow after this dialog
     * has dismissed itself.
     */
    public interface LoginListener {
        void onForgetPassword();

        void onCodeLogin();
    }
}
