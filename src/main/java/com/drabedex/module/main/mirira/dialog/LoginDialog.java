/*
 * Shows a phone-number and verification-code login form inside a dialog fragment, using one of two
 * layouts chosen by the isPayShopTrade argument. The get-code button validates the number, cancels
 * any running countdown and asks UserApi.queryBalance to send a code. An errcode of "0" then
 * starts a 30-second countdown driven by handler and countdownRunnable. The login button requires
 * an 11-character number, a code of at least 4 characters and the stored agreement flag 100. It
 * then calls UserApi.queryRecords and forwards the outcome to the ResultCallback given to
 * setCallback, while the rel_progress overlay is shown during each request and hidden in every
 * callback.
 */
package com.drabedex.module.main.mirira.dialog;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabedex.module.common.bean.SongEntity;
import com.drabedex.module.common.bean.UserEntity;
import com.drabedex.module.common.dialog.BaseDialogFragment;
import com.drabedex.module.common.dialog.ViewHolder;
import com.drabedex.module.common.http.ResultCallback;
import com.drabedex.module.common.util.AppUtils;
import com.drabedex.module.common.util.FileLogger;
import com.drabedex.module.common.util.PrefsHelper;
import com.drabedex.module.common.util.StringUtils;
import com.drabedex.module.common.util.ToastUtils;
import com.drabedex.module.common.util.UserUtils;
import com.drabedex.module.main.ActionConstants;
import com.drabedex.module.main.R;
import com.drabedex.module.main.home.UserApi;
import com.drabedex.module.main.account.remote.UserAccountServiceImpl;
import com.drabedex.module.main.mirira.settings.MeWebActivity;

import java.util.Iterator;
import java.util.List;

/**
 * Create it through newInstance or newPayShopInstance so that getArguments is non-null in
 * onCreate; callback and pwdLoginListener are read only when a request finishes or the link is
 * tapped, and while they are null those results and taps are dropped.
 */
public class LoginDialog extends BaseDialogFragment {

    private EditText mobileEdit;
    private EditText codeEdit;
    private ImageView checkImage;
    private String mobile;
    private String code;
    private Button getCodeButton;
    private Button loginButton;

    private RelativeLayout progressLayout;
    private TextView pwdLoginView;
    private TextView wechatView;
    /**
     * Read from the arguments in onCreate; true selects the trade layout in getLayoutId, and
     * newInstance leaves it false.
     */
    private boolean isPayShopTrade;
    /**
     * Every network request in this dialog goes through this one UserApi instance.
     */
    private UserApi loginModel = new UserAccountServiceImpl();
    private ResultCallback<UserEntity> callback;
    private OnPwdLoginListener pwdLoginListener;

    /**
     * Default contact id shown in the hint; onActivityCreated may replace it from the stored
     * customer-service list.
     */
    private String customerWechat = "demo_service_id";

    /**
     * The bundle is empty, so onCreate reads isPayShopTrade as false.
     */
    public static LoginDialog newInstance() {
        LoginDialog fragment = new LoginDialog();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    public static LoginDialog newPayShopInstance(boolean isPayShopTrade) {
        LoginDialog fragment = new LoginDialog();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isPayShopTrade", isPayShopTrade);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before super.onCreate; getArguments must be non-null, which both factory methods
        // ensure, and the false default covers the empty bundle from newInstance.
        isPayShopTrade = getArguments().getBoolean("isPayShopTrade", false);
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        FileLogger.logMessage((Object) ("======isPayShopTrade==" + isPayShopTrade));
        if (isPayShopTrade) {
            return R.layout.dialog_login_trade;
        } else {
            return R.layout.dialog_login;
        }
    }

    @Override
    public void bindView(ViewHolder holder, final BaseDialogFragment dialogFragment) {

        pwdLoginView = holder.findView(R.id.tv_btn_pwd_login);
        // Every text view in this form gets the same font from AppUtils.loadYuantiFont.
        pwdLoginView.setTypeface(AppUtils.loadYuantiFont(getContext()));

        mobileEdit = holder.findView(R.id.login_mobile_et);
        mobileEdit.setTypeface(AppUtils.loadYuantiFont(getContext()));

        codeEdit = holder.findView(R.id.verify_code_et);
        codeEdit.setTypeface(AppUtils.loadYuantiFont(getContext()));

        getCodeButton = holder.findView(R.id.get_code_btn);
        getCodeButton.setTypeface(AppUtils.loadYuantiFont(getContext()));

        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onGetCodeClicked();
            }
        });
        // Both text watchers re-evaluate the login button after every edit, so it is enabled only
        // while both trimmed fields are non-empty.
        mobileEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable text) {
                updateLoginButtonState();
            }
        });

        codeEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable text) {
                updateLoginButtonState();
            }
        });
        progressLayout = holder.findView(R.id.rel_progress);

        // An empty click listener makes the overlay clickable, so while it is visible it takes
        // taps instead of letting them reach the form below.
        progressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        loginButton = holder.findView(R.id.login_btn);
        loginButton.setTypeface(AppUtils.loadYuantiFont(getContext()));
        // Sets the initial state before any typing, since the watchers only run on later edits.
        updateLoginButtonState();

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fields are re-read at click time and trimmed, so " 1234 " counts as four
                // characters.
                mobile = mobileEdit.getText().toString().trim();
                code = codeEdit.getText().toString().trim();
                // Checks run in order and stop at the first failure: number length 11, then code
                // length at least 4, then the agreement flag; a 10-digit number shows a toast and
                // focuses the mobile field without looking at the code.
                if (!AppUtils.isLengthEqual(mobile, 11)) {
                    ToastUtils.show("手机号码长度不是11位");
                    mobileEdit.requestFocus();
                    return;
                }
                if (code.length() < 4) {
                    ToastUtils.show("验证号输入有误!");
                    codeEdit.requestFocus();
                    return;
                }
                // Only the stored value 100 counts as agreed; 0 or any other value blocks login.
                if (PrefsHelper.getInstance().getInt("login_yszc_checked") != 100) {
                    ToastUtils.show("请勾选 同意用户协议和隐私政策!");
                    return;
                }
                // The dialog stays open; the request outcome is delivered to callback.
                login(mobile, code);
            }
        });


        ImageView close = (ImageView) holder.findView(R.id.login_cancel);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogFragment.dismiss();
            }
        });


        ((TextView) holder.findView(R.id.tv_txt1)).setTypeface(AppUtils.loadYuantiFont(getContext()));
        ((TextView) holder.findView(R.id.tv_txt2)).setTypeface(AppUtils.loadYuantiFont(getContext()));

        TextView btn_xy = (TextView) holder.findView(R.id.btn_xy);
        btn_xy.setTypeface(AppUtils.loadYuantiFont(getContext()));

        btn_xy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both links open MeWebActivity, passing the page title and address as the "title"
                // and "loadURL" extras.
                Intent ii = new Intent(getContext(), MeWebActivity.class);

                ii.putExtra("title", "用户协议");
                ii.putExtra("loadURL", "http://m.songapp.example/about/c/agreement.html");
                startActivity(ii);
            }
        });
        TextView btn_zc = (TextView) holder.findView(R.id.btn_zc);
        btn_zc.setTypeface(AppUtils.loadYuantiFont(getContext()));
        btn_zc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent ii = new Intent(getContext(), MeWebActivity.class);

                ii.putExtra("title", "隐私政策");
                ii.putExtra("loadURL", "http://m.songapp.example/about/c/privacy.html");
                startActivity(ii);
            }
        });

        // Read once at bind time: 0 shows the unchecked image and any other value shows the
        // checked one.
        final int checked = PrefsHelper.getInstance().getInt("login_yszc_checked");
        checkImage = holder.findView(R.id.iv_btn_check);
        if (checked == 0) {
            checkImage.setImageResource(R.drawable.btn_login_check);
        } else {
            checkImage.setImageResource(R.drawable.btn_login_checked);
        }
        checkImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Compares the value captured at bind time, so later taps keep rewriting 100;
                // nothing here switches the flag back off.
                if (checked == 100) {
                    return;
                }
                checkImage.setImageResource(R.drawable.btn_login_checked);
                PrefsHelper.getInstance().putInt("login_yszc_checked", 100);

            }
        });


        pwdLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping does nothing until a listener is set; when one is set, the dialog is
                // dismissed before the listener is told.
                if (pwdLoginListener != null) {
                    dialogFragment.dismiss();
                    pwdLoginListener.onPwdLoginClick();
                }
            }
        });

        // Its text and click action are set in onActivityCreated, after the stored contact list is
        // read.
        wechatView = holder.findView(R.id.tv_gzh);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Picks the contact from the stored customer-service list: for channel "qb_6" it takes the
        // first entry whose StringUtils.toInt(playurl) is 1, and for any other channel the first
        // whose value is 0, using that entry's pic_s. With a null or empty list, or no match, the
        // default stays.
        List<SongEntity> tempList = UserUtils.getSongList(ActionConstants.CUSTOMER_SERVICE_KEY);
        if (tempList != null && tempList.size() > 0) {
            String channels = AppUtils.getChannel(getActivity());
            if ("qb_6".equals(channels)) {
                for (SongEntity song : tempList) {
                    if (StringUtils.toInt(song.getPlayurl()) == 1) {
                        customerWechat = song.getPic_s();
                        break;
                    }
                }
            } else {
                for (SongEntity song : tempList) {
                    if (StringUtils.toInt(song.getPlayurl()) == 0) {
                        customerWechat = song.getPic_s();
                        break;
                    }
                }
            }
        }
        wechatView.setText("注意：收不到验证码，联系客服微信 " + customerWechat);
        wechatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping copies the contact id to the system clipboard and confirms this with a
                // toast.
                ClipboardManager clip = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                clip.setText(customerWechat);
                ToastUtils.showMessage("加客服微信：" + customerWechat + "（已复制到剪贴板）");
            }
        });
    }

    /**
     * 显示请求滚动条
     */
    private void showProgress() {
        // Null until bindView assigns it, so calls made before binding are ignored.
        if (progressLayout != null) {
            progressLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏请求滚动条
     */
    private void hideProgress() {
        if (progressLayout != null) {
            // INVISIBLE hides the overlay but keeps its layout space.
            progressLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 设置异步任务回调接口
     */
    public void setCallback(ResultCallback<UserEntity> callback) {
        this.callback = callback;
    }

    /**
     * If validation fails, only the number field is refocused here; any countdown still pending is
     * cancelled and the button reset, so a new send starts a fresh 30 seconds.
     */
    private void onGetCodeClicked() {
        mobile = mobileEdit.getText().toString().trim();
        if (!AppUtils.checkPhoneNumber(getContext(), mobile)) {
            mobileEdit.requestFocus();
            return;
        }
        if (handler != null && countdownRunnable != null) {
            Log.e("login_regist======", "addRun======handler");
            handler.removeCallbacks(countdownRunnable);
            getCodeButton.setEnabled(true);
            getCodeButton.setText("获取验证码");
        }
        requestVerifyCode();
    }

    /**
     * new Handler() binds to the looper of the thread that constructs the dialog, and the
     * countdown runs there.
     */
    Handler handler = new Handler();
    private int countdownInterval = 1000;
    /**
     * Posts itself again before decrementing, then removes that post once the count reaches 0.
     * Starting from 30, the first run one second after the send shows 29; the thirtieth run, about
     * 30 seconds in, reaches 0, re-enables the button and restores its label.
     */
    Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            handler.postDelayed(this, countdownInterval);
            countdownSeconds--;
            getCodeButton.setText("重新发送" + "(" + countdownSeconds + ")");
            if (countdownSeconds == 0) {
                handler.removeCallbacks(countdownRunnable);
                getCodeButton.setEnabled(true);
                getCodeButton.setText("获取验证码");
            }
        }
    };
    /**
     * Seconds left in the countdown; reset to 30 on each successful send.
     */
    private int countdownSeconds = 30;

    /**
     * Re-reads and re-validates the number before showing the overlay and sending the request
     * through queryBalance.
     */
    private void requestVerifyCode() {
        mobile = mobileEdit.getText().toString().trim();
        if (!AppUtils.checkPhoneNumber(getContext(), mobile)) {
            mobileEdit.requestFocus();
            return;
        }
        showProgress();
        // Each callback branch hides the overlay first.
        loginModel.queryBalance(mobile, new UserApi.BalanceCallback() {
            @Override
            public void onStart() {
                hideProgress();
                ToastUtils.showMessage("网络异常...");
            }

            @Override
            public void onSuccess(String errcode, String errmsg) {
                hideProgress();
                // Only errcode "0" starts the countdown. Any other code hides the progress and
                // shows the server's message.
                if ("0".equals(errcode)) {
                    codeEdit.requestFocus();
                    ToastUtils.showMessage("发送成功...");
                    countdownSeconds = 30;
                    getCodeButton.setEnabled(false);
                    getCodeButton.setText("重新发送" + "(" + countdownSeconds + ")");
                    // The first tick is delayed by one interval, so the label shows (30) for a
                    // full second before counting down.
                    handler.postDelayed(countdownRunnable, countdownInterval);

                } else {
                    ToastUtils.showMessage(errmsg);
                }
            }

            @Override
            public void onError(String errmsg) {
                // Errors go to callback with code 0 rather than to a toast; with no callback set,
                // nothing is shown.
                hideProgress();
                if (callback != null) {
                    callback.onError(0, errmsg);
                }
            }
        });
    }


    /**
     * 登录
     */
    private void login(String mobile, String code) {
        // Results are only forwarded: success passes the UserEntity to callback, failure reports
        // code 0 with the message, and the dialog does not dismiss itself.
        showProgress();
        loginModel.queryRecords(mobile, code, new UserApi.LoginCallback() {
            @Override
            public void onStart() {
                hideProgress();
                if (callback != null) {
                    callback.onMessage("网络异常...");
                }
            }

            @Override
            public void onSuccess(UserEntity entity) {
                hideProgress();
                if (callback != null) {
                    callback.onSuccess(entity);
                }

            }

            @Override
            public void onError(String errmsg) {
                hideProgress();
                if (callback != null) {
                    callback.onError(0, errmsg);
                }
            }
        });
    }

    /**
     * 更新按钮状态
     */
    private void updateLoginButtonState() {
        // Values are trimmed, so whitespace-only input keeps the button disabled; the background
        // switches between btn_dl_ok and btn_dl_ok_sel to match the enabled state.
        String m = mobileEdit.getText().toString().trim();
        String s = codeEdit.getText().toString().trim();
        if (StringUtils.isEmpty(m) || StringUtils.isEmpty(s)) {
            loginButton.setEnabled(false);
            loginButton.setBackgroundResource(R.drawable.btn_dl_ok);
        } else {
            loginButton.setEnabled(true);
            loginButton.setBackgroundResource(R.drawable.btn_dl_ok_sel);
        }
    }


    /**
     * Enables the password-login link; without a listener that link does nothing.
     */
    public void setPwdLoginListener(OnPwdLoginListener pwdLoginListener) {
        this.pwdLoginListener = pwdLoginListener;
    }

    /**
     * Called after the dialog is dismissed, when the user picks password login.
     */
    public interface OnPwdLoginListener {
        void onPwdLoginClick();
    }

}
