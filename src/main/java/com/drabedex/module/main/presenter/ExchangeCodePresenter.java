/*
 * Redeems an exchange code for a user and reports the outcome to a SimpleContract view. submit
 * optionally shows a cancelable progress dialog and asks the ShopApi repository to check the code.
 * Each callback first dismisses the dialog, but only while showProgress is still true, so the flag
 * should not change while a request is pending. The constructor hands the presenter to the view
 * through accept before any request can run, and perform does nothing.
 */
package com.drabedex.module.main.presenter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.drabedex.module.main.R;
import com.drabedex.module.main.home.ShopApi;
import com.drabedex.module.main.account.remote.ShopApiImpl;

public class ExchangeCodePresenter implements SimpleContract.SimplePresenter {
    private ShopApi repository;
    private SimpleContract.SimpleView view;
    private Context context;
    /**
     * Holds the dialog most recently built by showProgressDialog. Each submit made with
     * showProgress set replaces it, so the callbacks can only dismiss the latest one.
     */
    private ProgressDialog progressDialog;
    /**是否显示进度条对话框**/
    private boolean showProgress = false;

    /**
     * Read only when a dialog is built, so a new resource id affects dialogs shown after the
     * change, not one already on screen.
     */
    public int getMessageResId() {
        return messageResId;
    }

    public void setMessageResId(int messageResId) {
        this.messageResId = messageResId;
    }

    /**进度条上的文字内容**/
    private int messageResId = R.string.loading;

    /**
     * 是否显示进度条
     * @return
     */
    public boolean getShowProgress() {
        return showProgress;
    }

    /**
     * 是否显示进度条
     * @param end
     */
    public void setShowProgress(boolean end) {
        this.showProgress = end;
    }

    /**
     * 显示进度条
     */
    private void showProgressDialog() {
        if (showProgress) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(context.getText(messageResId));
            // Back or outside taps close the dialog and the empty listener does nothing, so the
            // request keeps running and its callback still reaches the view.
            progressDialog.setCancelable(true);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                }
            });
            progressDialog.show();
        }
    }

    public ExchangeCodePresenter(Context context, SimpleContract.SimpleView view2) {
        this.context = context;
        this.view = view2;
        // The presenter is handed to the view before repository is assigned, so a view that calls
        // submit from inside accept would reach a null repository.
        view2.accept(this);
        repository = new ShopApiImpl();
    }

    @Override
    public void perform() {

    }

    /**
     * @param uid 用户id
     * @param excode 兑换码
     */
    @Override
    public void submit(String uid,String excode) {
        //添加进度圈
        showProgressDialog();
        repository.checkShopStatus(uid, excode, new ShopApi.ToastCallback() {
            @Override
            public void onStart() {
                //去掉进度条
                if (progressDialog != null && progressDialog.isShowing() && showProgress) {
                    progressDialog.dismiss();
                }
                // onStart reports a fixed network-error text, and the view is used here without
                // the null check the other callbacks make, so a non-null view is required.
                view.showError("网络异常...");
            }

            // the repository hands the balance on through onError and the server's message
            // (a used or empty code) through onSuccess
            @Override
            public void onError(String resultJson) {
                //去掉进度条
                if (progressDialog != null && progressDialog.isShowing() && showProgress) {
                    progressDialog.dismiss();
                }
                if (view != null) {
                    // Only this path reaches showSuccess and hideLoading. The onSuccess path below
                    // shows its string through showError and never calls hideLoading.
                    view.showSuccess(resultJson);
                    view.hideLoading();
                }
            }

            @Override
            public void onSuccess(String errorMessage) {
                //去掉进度条
                if (progressDialog != null && progressDialog.isShowing() && showProgress) {
                    progressDialog.dismiss();
                }
                if (view != null) {
                    view.showError(errorMessage);
                }
            }
        });

    }


}
