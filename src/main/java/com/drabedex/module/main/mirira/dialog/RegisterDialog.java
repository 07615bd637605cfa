/*
 * Runs both account registration and password reset from one form, chosen by the "type" argument:
 * 0 registers, 1 resets. Requesting a code first checks the mobile and asks UserApi.checkUsername
 * whether the number is registered. Only when the answer suits the type does it call
 * checkMobileExists and start a 30-tick countdown, which the shared Handler advances once per
 * second on the get-code button. Submitting checks mobile, code and password, then calls
 * resetPassword or register, which show a blocking progress overlay and report their outcome to
 * the optional ResultCallback.
 */
package com.drabedex.module.main.mirira.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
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
import com.drabedex.module.main.util.AppDownloader;
import com.drabedex.module.main.util.PayReporter;
import com.drabedex.module.main.home.UserApi;
import com.drabedex.module.main.mirira.settings.MeWebActivity;

public class RegisterDialog extends BaseDialogFragment {
    private EditText passwdEdit;
    private EditText codeEdit;
    private EditText mobileEdit;
    private ImageView showPasswordIcon;
    private Button getCodeButton;
    private ImageView cancelIcon;
    private Button registButton;
    private String mobile;
    private String code;
    private String passwd;
    private ResultCallback<UserEntity> callback;
    private UserApi userModel = new UserAccountServiceImpl();
    private RelativeLayout progressLayout;
    /**
     * Toggled by the eye icon; true shows the password as typed.
     */
    private boolean passwordVisible = false;
    private boolean cancelled;
    /**
     * Delay in milliseconds between countdown ticks, also used before the first tick.
     */
    private int tickInterval = 1000;
    /**
     * Seconds left before a code can be requested again; set to 30 each time a code is sent and
     * lowered by countdownTask.
     */
    private int countdown = 30;
    /**
     * The submit handler resets the password only for 1, while requestSmsCode takes its reset
     * branch for any value other than 0.
     */
    private int type;
    /**
     * Created with the fragment, so it posts to the Looper of the thread that built it;
     * countdownTask is scheduled through it.
     */
    Handler handler= new Handler();
    private boolean payShopTrade;

    /**
     * Fragments need a public no-argument constructor; create instances through the factories so
     * onCreate finds arguments.
     */
    public RegisterDialog() {
    }

    public static RegisterDialog newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        RegisterDialog dialog = new RegisterDialog();
        dialog.setArguments(args);
        return dialog;
    }

    public static RegisterDialog newPayShopInstance(int type, boolean isPayShopTrade) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putBoolean("isPayShopTrade", isPayShopTrade);
        RegisterDialog dialog = new RegisterDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        // Both factories put "type"; it defaults to 0 (registration) and is read before
        // super.onCreate, together with the pay-shop flag that getLayoutId uses.
        type = arguments.getInt("type", 0);
        payShopTrade = arguments.getBoolean("isPayShopTrade", false);
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return payShopTrade ? R.layout.dialog_register_trade: R.layout.dialog_register;
    }

    @Override
    public void bindView(ViewHolder holder, final BaseDialogFragment dialog) {
        passwdEdit =holder.findView(R.id.et_passwd);
        passwdEdit.setTypeface(AppUtils.loadYuantiFont(getContext()));
        mobileEdit = holder.findView(R.id.mobile_et);
        mobileEdit.setTypeface(AppUtils.loadYuantiFont(getContext()));
       codeEdit =holder.findView(R.id.verify_code_et);
        codeEdit.setTypeface(AppUtils.loadYuantiFont(getContext()));
        showPasswordIcon = holder.findView(R.id.iv_showPassword);
        getCodeButton = holder.findView(R.id.get_code_btn);
        getCodeButton.setTypeface(AppUtils.loadYuantiFont(getContext()));
        cancelIcon =holder.findView(R.id.regist_cancel);
        registButton =holder.findView(R.id.regist);
        registButton.setTypeface(AppUtils.loadYuantiFont(getContext()));
        if(type==0){
            // The two hints differ only in wording; the submit handler enforces just the minimum
            // of 6 characters.
            passwdEdit.setHint("请输入6-10位密码");
        }else{
            passwdEdit.setHint("请输入密码(6-10位)");
        }

        progressLayout = (RelativeLayout) holder.findView(R.id.rel_progress);
        // The empty listener makes the overlay consume taps while a request is in flight.
        progressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        registButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first failure: a mobile of length 11 per
                // AppUtils.isLengthEqual, a code of at least 4 characters and a password of at
                // least 6, all trimmed. For example, code "123" is rejected at the code step and
                // that field gets focus.
                mobile = mobileEdit.getText().toString().trim();
                code = codeEdit.getText().toString().trim();
                passwd = passwdEdit.getText().toString().trim();
                if (!AppUtils.isLengthEqual(mobile, 11)) {
                    ToastUtils.show("手机号码长度不是11位");
                    mobileEdit.requestFocus();
                } else if (code.length() < 4) {
                    ToastUtils.show("验证号输入有误!");
                    codeEdit.requestFocus();
                } else if (passwd.length() < 6) {
                    ToastUtils.show("密码输入有误!");
                    passwdEdit.requestFocus();
                } else {
                    // Only type 1 resets; 0 and any other value register.
                    if (type == 1) {
                        Log.e("types","-----000-----"+type);
                      resetPassword(mobile,passwd,code);
                    }else{
                        Log.e("types","-----111-----"+type);
                        register(mobile,passwd,code);//注册
                    }
                }
            }
        });
        cancelIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendVerifyCode();
            }
        });
        getCodeButton.setTypeface(AppUtils.loadYuantiFont(getContext()));
        showPasswordIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips between showing the password as typed and masking it.
                passwordVisible = !passwordVisible;
                if (passwordVisible) {
                    passwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    passwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });

        // Prefills the mobile from the saved "login_mobile" preference when one is stored.
        if (!StringUtils.isEmpty(PrefsHelper.getInstance().getString("login_mobile"))){
            mobileEdit.setText(PrefsHelper.getInstance().getString("login_mobile"));
        }

        // regist_cancel is the same view as cancelIcon, so this listener replaces the plain
        // dismiss set above and also stops a running countdown before closing.
        holder.findView(R.id.regist_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handler.removeCallbacks(countdownTask);
                cancelled = true;
                dialog.dismiss();
            }
        });


        ((TextView)holder.findView(R.id.tv_txt1)).setTypeface(AppUtils.loadYuantiFont(getContext()));
        ((TextView)holder.findView(R.id.tv_txt2)).setTypeface(AppUtils.loadYuantiFont(getContext()));
        TextView txtXy = (TextView) holder.findView(R.id.btn_xy);
        txtXy.setTypeface(AppUtils.loadYuantiFont(getContext()));
        // Opens the agreement page; the privacy link below differs only in title and URL.
        txtXy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

    }

    /**
     * Guarded because progressLayout is null until bindView has run.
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
     * AppUtils.checkPhoneNumber decides validity. On success, any queued countdown tick is removed
     * and the button restored before the new request, so an earlier countdown does not keep
     * ticking alongside the next one.
     */
    private void sendVerifyCode() {
        mobile = mobileEdit.getText().toString().trim();
        if (!AppUtils.checkPhoneNumber(getContext(),mobile)) {
            mobileEdit.requestFocus();
        }else{
            if (null!=handler&&null!=countdownTask) {
                Log.e("login_regist======", "addRun======handler");
                handler.removeCallbacks(countdownTask);
                getCodeButton.setEnabled(true);
                getCodeButton.setText("获取验证码");
            }

            requestSmsCode(mobile);
        }
    }
    private void requestSmsCode(String mobile){
        showProgress();
        // checkUsername returns code "1" for a registered number: registration needs any other
        // code, reset needs "1". In the allowed case checkMobileExists is called and the countdown
        // starts at once, without waiting for its reply.
        userModel.checkUsername(mobile, new UserApi.UsernameCheckCallback() {
            @Override
            public void onSuccess(String code ,String msg) {
                hideProgress();
                //注册:账号不存在时才让注册
                if(type==0){
                    if("1".equals(code)){
                        ToastUtils.showMessage(msg);
                    }else{
                        //发送验证码
                        checkMobileExists();
                        // For example, 30 shows at once, the first tick after 1000 ms shows 29,
                        // and about 30 s later the 30th tick reaches 0 and restores the button.
                        countdown = 30;
                        getCodeButton.setEnabled(false);
                        getCodeButton.setText("重新发送("+countdown+")");
                        handler.postDelayed(countdownTask,tickInterval);
                    }
                }else{//修改密码:账号存在时才可以发送验证码
                    if("1".equals(code)){//返回1,说明该手机号已经被注册
                        //发送验证码
                        checkMobileExists();
                        countdown = 30;
                        getCodeButton.setEnabled(false);
                        getCodeButton.setText("重新发送("+countdown+")");
                        handler.postDelayed(countdownTask,tickInterval);
                    }else{
                        ToastUtils.showMessage("失败,该手机号码不存在!");
                    }
                }

            }

            // Errors and onStart only hide the overlay and show a toast; nothing from this request
            // reaches the ResultCallback.
            @Override
            public void onError(String msg) {
                hideProgress();
                ToastUtils.showMessage(""+msg);
            }

            @Override
            public void onStart() {
                hideProgress();
                ToastUtils.showMessage("网络异常...");
            }
        });
    }

    //获取验证码
    private void checkMobileExists(){
        // Reads and checks the mobile again, then queries its status; unlike the code request,
        // onError here goes to the ResultCallback with code 0 instead of a toast.
        mobile = mobileEdit.getText().toString().trim();
        if (!AppUtils.checkPhoneNumber(getContext(),mobile)) {
            mobileEdit.requestFocus();
        }else{
            showProgress();
            userModel.queryAccountStatus(mobile, new UserApi.BalanceCallback() {
                @Override
                public void onSuccess(String errcode, String errmsg) {
                    hideProgress();
                    // Only errcode "0" moves focus to the code field; the message is shown either
                    // way.
                    if("0".equals(errcode)){
                        codeEdit.requestFocus();
                    }
                    ToastUtils.showMessage(errmsg);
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
                    ToastUtils.showMessage("网络异常...");
                }
            });
        }
    }
    /**
     * Reposts itself before updating, so each tick schedules the next. At 0 the removeCallbacks
     * call cancels that repost; without it the count would continue below zero.
     */
    Runnable countdownTask=new Runnable() {
        @Override
        public void run() {
            handler.postDelayed(this,tickInterval);
            countdown--;
            getCodeButton.setText("重新发送("+countdown+")");
            if(countdown==0){
                handler.removeCallbacks(countdownTask);
                getCodeButton.setEnabled(true);
                getCodeButton.setText("获取验证码");
            }
        }};

    /**
     *修改密码
     */
    private void resetPassword(String phone, String password,String code) {
        // Sends the reset through loginWithToken with phone, new password and code. Each branch
        // hides the overlay, then forwards success, onError with code 0, or a fixed network-error
        // message.
        showProgress();
        userModel.loginWithToken(phone, password,  code, new UserApi.LoginCallback() {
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

    private void register(String user, String password, String verify) {
        showProgress();
        // This local callback shadows the field, so the ResultCallback is reached as
        // RegisterDialog.this.callback below.
        UserApi.LoginCallback callback = new UserApi.LoginCallback(){
            @Override
            public void onSuccess(UserEntity data) {
                // Before success is forwarded, the registration is reported when AppDownloader
                // accepts the channel. A channel such as "ks_01" uses reportKsPayment, other valid
                // channels use reportPayment, and invalid ones report nothing.
                String channel = AppUtils.getChannel(getActivity());
                if (AppDownloader.isValid(channel)) {
                    if (channel.contains("ks_")) {
                        PayReporter.reportKsPayment();
                    } else {
                        PayReporter.reportPayment();
                    }

                }
                hideProgress();
                if (null != RegisterDialog.this.callback) {
                    RegisterDialog.this.callback.onSuccess(data);
                }
            }

            @Override
            public void onError(String msg) {
                hideProgress();
                if (null != RegisterDialog.this.callback) {
                    RegisterDialog.this.callback.onError(0, msg);
                }
            }

            @Override
            public void onStart() {
                hideProgress();
                if (null != RegisterDialog.this.callback) {
                    RegisterDialog.this.callback.onMessage("网络异常...");
                }
            }
        };
        userModel.registerAccount(user, password, verify, "","0", callback);
    }
}
