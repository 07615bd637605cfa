/*
 * Turns account operations into UserApi requests on a UserAccountServiceImpl built in the
 * constructor, and sends each callback's outcome to a method of the UserContract.View2 passed in.
 * Most operations first call showProgress, which opens a dialog only while the loading flag (off
 * by default) is true, with text taken from loadingMessageRes. Every callback first dismisses the
 * dialog held in progressDialog. On success it passes the result to a show method and then calls
 * hideLoading. onError and onStart both report through showError. Call setLoading(true) before an
 * operation if a dialog should appear.
 */
package com.drabedex.module.main.presenter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.drabedex.module.common.bean.UserEntity;
import com.drabedex.module.main.R;
import com.drabedex.module.main.home.UserApi;
import com.drabedex.module.main.account.remote.UserAccountServiceImpl;

import java.io.File;
import java.util.List;

public class AccountPresenter implements UserContract.Presenter {

    private Context context;
    private UserContract.View2 view;
    private UserApi model;
    /**
     * Checked in two places: when the dialog is opened in showProgress and again before each
     * callback dismisses it, so the flag must still be true when the callback runs for the dialog
     * to close.
     */
    private boolean loading = false;
    /**
     * Latest dialog from showProgress, null until the first operation run with loading on; each
     * new operation replaces the reference, so callbacks always dismiss the most recent dialog.
     */
    private ProgressDialog progressDialog;
    /**
     * String resource id read when a dialog is built, so changing it through setLoadingMessageRes
     * only affects dialogs opened afterwards.
     */
    private int loadingMessageRes = R.string.loading;


    /**
     * accept hands this presenter to the view before model is assigned, so an operation started
     * from inside accept would find model still null.
     */
    public AccountPresenter(Context context, UserContract.View2 view) {
        this.view = view;
        this.context = context;
        this.view.accept(this);
        model = new UserAccountServiceImpl();
    }

    @Override
    public void loadUser(String tag) {
        // Opens the dialog before the request so it is visible while fetchUserProfile runs; with
        // loading false nothing is shown.
        showProgress();
        model.fetchUserProfile(tag, new UserApi.AvatarCallback() {
            @Override
            public void onSuccess(UserEntity userEntity) {
                // The null check covers loading having been off when showProgress ran. isShowing
                // skips a dialog the user already cancelled, since dialogs are built cancelable.
                if (progressDialog != null && progressDialog.isShowing()&&loading)
                    progressDialog.dismiss();
                // The result reaches the view before hideLoading, so the view already holds the
                // user when its own loading state ends.
                view.showUser(userEntity);
                view.hideLoading();
            }

            @Override
            public void onError(String error) {
                if (progressDialog != null && progressDialog.isShowing()&&loading)
                    progressDialog.dismiss();
                // No hideLoading on this path; showError is the only signal the view gets for a
                // failure.
                view.showError(error);
            }

            @Override
            public void onStart() {
                if (progressDialog != null && progressDialog.isShowing()&&loading)
                    progressDialog.dismiss();
                // onStart takes the failure route: same dismiss, then a fixed network-error text
                // in place of a message from the model.
                view.showError("网络异常");
            }
        });
    }

    @Override
    public void login(String userId, String userPassword, String userSign) {
        showProgress();
        // Only userId is sent to changePassword; userPassword and userSign stay in the callback
        // and come back to the view with the result through showLogin.
        model.changePassword(userId, new UserApi.ProfileCallback() {
            @Override
            public void onSuccess(UserEntity userEntity) {
                if (progressDialog != null && progressDialog.isShowing()&&loading)
                    progressDialog.dismiss();
                view.showLogin(userEntity, userPassword,userSign);
                view.hideLoading();
            }

            @Override
            public void onError(String error) {
                if (progressDialog != null && progressDialog.isShowing()&&loading)
                    progressDialog.dismiss();
                view.showError(error);
            }

            @Override
            public void onStart() {
                if (progressDialog != null && progressDialog.isShowing()&&loading)
                    progressDialog.dismiss();
                view.showError("网络异常");
            }
        });
    }

    @Override
    public void bindAccount(String oldSign, String sign, String password) {
        showProgress();
        // Only oldSign goes to logout; sign and password are handed back untouched to showBind on
        // success.
        model.logout(oldSign, new UserApi.VerifyCodeCallback() {
            @Override
            public void onSuccess(UserEntity userEntity) {
                if (progressDialog != null && progressDialog.isShowing()&&loading)
                    progressDialog.dismiss();
                view.showBind(userEntity, sign,password);
                view.hideLoading();
            }

            @Override
            public void onError(String error) {
                if (progressDialog != null && progressDialog.isShowing()&&loading)
                    progressDialog.dismiss();
                view.showError(error);
            }

            @Override
            public void onStart() {
                if (progressDialog != null && progressDialog.isShowing()&&loading)
                    progressDialog.dismiss();
                view.showError("网络异常");
            }
        });
    }

    @Override
    public void checkUsername(String account) {
        // No showProgress call here, so this operation opens no dialog; the dismiss checks in its
        // callbacks can only close a dialog still showing from an earlier operation.
        model.sendVerifyCode(account, new UserApi.LogoutCallback() {
            @Override
            public void onSuccess(UserEntity userEntity) {
                if (progressDialog != null && progressDialog.isShowing()&&loading)
                    progressDialog.dismiss();
                view.showRegister(userEntity);
                view.hideLoading();
            }

            @Override
            public void onError(String error) {
                if (progressDialog != null && progressDialog.isShowing()&&loading)
                    progressDialog.dismiss();
                view.showError(error);
            }

            @Override
            public void onStart() {
                if (progressDialog != null && progressDialog.isShowing()&&loading)
                    progressDialog.dismiss();
                view.showError("网络异常...");
            }
        });
    }

    @Override
    public void changePassword(String userId, String userPassword, String userSign) {
        showProgress();
        // userId alone is sent to register; userPassword and userSign are returned alongside the
        // result through showChange.
        model.register(userId, new UserApi.RegisterCallback() {
            @Override
            public void onSuccess(UserEntity userEntity) {
                if (progressDialog != null && progressDialog.isShowing()&&loading)
                    progressDialog.dismiss();
                view.showChange(userEntity,userPassword,userSign);
                view.hideLoading();
            }

            @Override
            public void onError(String error) {
                if (progressDialog != null && progressDialog.isShowing()&&loading)
                    progressDialog.dismiss();
                view.showError(error);
            }

            @Override
            public void onStart() {
                if (progressDialog != null && progressDialog.isShowing()&&loading)
                    progressDialog.dismiss();
                view.showError("网络异常");
            }
        });
    }

    @Override
    public void sendCode(String userId) {
        // Like checkUsername, this opens no dialog; resetPassword is called with userId and a
        // success goes to showUpdate.
        model.resetPassword(userId, new UserApi.UserInfoCallback() {
            @Override
            public void onSuccess(UserEntity userEntity) {
                if (progressDialog != null && progressDialog.isShowing()&&loading)
                    progressDialog.dismiss();
                view.showUpdate(userEntity);
                view.hideLoading();
            }

            @Override
            public void onError(String error) {
                if (progressDialog != null && progressDialog.isShowing()&&loading)
                    progressDialog.dismiss();
                view.showError(error);
            }

            @Override
            public void onStart() {
                if (progressDialog != null && progressDialog.isShowing()&&loading)
                    progressDialog.dismiss();
                view.showError("网络异常...");
            }
        });
    }

    @Override
    public void register(String userId, String userPassword,String prePassword,String userEmail,
                         String userName,String userSign,String imageUrl,boolean userGender,
                         String headImg,String apiToken,int code) {
        showProgress();
        // Every profile field is forwarded except code, which is only kept by the callback and
        // returned through showUserWithCode.
        model.updateProfile(userId, userPassword, prePassword, userEmail, userName,userSign, imageUrl, userGender,headImg,apiToken, new UserApi.LoginCallback() {
            @Override
            public void onSuccess(UserEntity userEntity) {
                if (progressDialog != null && progressDialog.isShowing()&&loading)
                    progressDialog.dismiss();
                view.showUserWithCode(userEntity,code);
                view.hideLoading();
            }

            @Override
            public void onError(String error) {
                if (progressDialog != null && progressDialog.isShowing()&&loading)
                    progressDialog.dismiss();
                view.showError(error);
            }

            @Override
            public void onStart() {
                if (progressDialog != null && progressDialog.isShowing()&&loading)
                    progressDialog.dismiss();
                view.showError("网络异常...");
            }
        });
    }

    @Override
    public void uploadAvatar(String timeId, String timeSign, List<File> files, boolean permission,String type,String email,int code) {
        showProgress();
        // uploadAvatar reports through the same showUserWithCode as register, so the
        // caller-supplied code is the only value the view receives that marks which call produced
        // the user.
        model.uploadFiles(timeId, timeSign, files, permission,type,email, new UserApi.LoginCallback() {
            @Override
            public void onSuccess(UserEntity userEntity) {
                if (progressDialog != null && progressDialog.isShowing()&&loading)
                    progressDialog.dismiss();
                view.showUserWithCode(userEntity,code);
                view.hideLoading();
            }

            @Override
            public void onError(String error) {
                if (progressDialog != null && progressDialog.isShowing()&&loading)
                    progressDialog.dismiss();
                view.showError(error);
            }

            @Override
            public void onStart() {
                if (progressDialog != null && progressDialog.isShowing()&&loading)
                    progressDialog.dismiss();
                view.showError("网络异常");
            }
        });
    }

    public int getLoadingMessageRes() {
        return loadingMessageRes;
    }

    public void setLoadingMessageRes(int loadingMessageRes) {
        this.loadingMessageRes = loadingMessageRes;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * Set to true before starting an operation to get a dialog, and keep it true until the
     * callback runs so the dialog is dismissed.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * Builds a new cancelable dialog on every call. Its cancel listener is empty, so cancelling
     * only closes the dialog; the request keeps running and its callback still reaches the view.
     */
    private void showProgress() {
        if (loading) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(context.getText(loadingMessageRes));
            progressDialog.setCancelable(true);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {

                }
            });
            progressDialog.show();
        }
    }

    /**
     * The method inherited through Action is left empty here.
     */
    @Override
    public void perform() {

    }
}
