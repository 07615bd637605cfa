/*
 * Loads a user's order list through the ShopApi repository and passes the outcome to an
 * OrderContract2 view. loadOrders optionally shows a progress dialog first, then every callback
 * dismisses it under the same showProgress flag before telling the view. The view gets the
 * presenter in the constructor, and perform does nothing.
 */
package com.drabedex.module.main.presenter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.drabedex.module.common.bean.OrderEntity;
import com.drabedex.module.main.R;
import com.drabedex.module.main.home.ShopApi;
import com.drabedex.module.main.account.remote.ShopApiImpl;

import java.util.List;

public class OrderPresenter implements OrderContract2.Presenter {
    private ShopApi repository;
    private OrderContract2.View2 view;
    private Context context;
    /**
     * Replaced on every loadOrders call made with showProgress set, so only the newest dialog is
     * dismissed by the callbacks.
     */
    private ProgressDialog progressDialog;
    /**是否显示进度条对话框**/
    private boolean showProgress = false;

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
            // A fresh dialog is built per request, and its text comes from messageResId at this
            // moment.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(context.getText(messageResId));
            progressDialog.setCancelable(true);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                }
            });
            progressDialog.show();
        }
    }

    public OrderPresenter(Context context, OrderContract2.View2 view) {
        this.view=view;
        this.context = context;
        // accept runs before repository is set, so loadOrders must not be called from inside the
        // view's accept.
        view.accept(this);
        repository = new ShopApiImpl();
    }

    @Override
    public void perform() {

    }


    /**
     * 获取订单
     * @param uid
     */
    @Override
    public void loadOrders(String uid,String token) {
        //添加进度圈
        showProgressDialog();
        repository.loadOrders(uid,token, new ShopApi.OrderListCallback() {
            @Override
            public void onStart() {
                //去掉进度条
                if (progressDialog != null && progressDialog.isShowing() && showProgress) {
                    progressDialog.dismiss();
                }
                // onStart reports a fixed network-error text without checking view for null,
                // unlike onSuccess and onError.
                view.showError("网络异常...");
            }
            @Override
            public void onSuccess(List<OrderEntity> results) {
                //去掉进度条
                if (progressDialog != null && progressDialog.isShowing() && showProgress) {
                    progressDialog.dismiss();
                }
                if (view != null) {
                    view.showOrders(results);
                    // finishLoading follows only a successful list. The error path shows the
                    // message and leaves the view's loading state as it is.
                    view.finishLoading();
                }
            }
            @Override
            public void onError(String errorMessage) {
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
