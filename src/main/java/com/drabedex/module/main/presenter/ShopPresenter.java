/*
 * Serves the single shop item screen through the ShopApi repository. Each action optionally shows
 * a progress dialog, then each callback dismisses it under the showProgress flag and tells the
 * view: loadShop through showShop, createOrder through showOrder, and payShop through showSuccess
 * with the boolean from the server. onStart always reports a fixed network-error text. The view
 * receives the presenter in the constructor, before the repository is assigned.
 */
package com.drabedex.module.main.presenter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.drabedex.module.common.bean.PayShopEntity;
import com.drabedex.module.main.R;
import com.drabedex.module.main.home.ShopApi;
import com.drabedex.module.main.account.remote.ShopApiImpl;

public class ShopPresenter implements ShopContract.Presenter {
    private ShopApi repository;
    private ShopContract.View2 view;
    private Context context;
    /**
     * Replaced by each request made with showProgress set, so the callbacks can only dismiss the
     * newest dialog.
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
            // Each request builds its own dialog, whose text is taken from messageResId now.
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

    public ShopPresenter(Context context, ShopContract.View2 view) {
        this.view=view;
        this.context = context;
        // accept runs before repository is set, so the view must not start a request from inside
        // accept.
        view.accept(this);
        repository = new ShopApiImpl();
    }

    @Override
    public void perform() {

    }



    /**
     * 商品付款状态
     * @param shopId
     * @param ts
     */
    @Override
    public void payShop(String uid, String token, String shopId,String ts,  String orderInfo) {
        //添加进度圈
        showProgressDialog();

        // The five strings are passed positionally, so a caller using the contract's names sends
        // num as ts and ts as orderInfo.
        repository.checkPaymentStatus(uid, token, shopId, ts, orderInfo, new ShopApi.PaymentCheckCallback() {
            @Override
            public void onStart() {
                //去掉进度条
                if (progressDialog != null && progressDialog.isShowing() && showProgress) {
                    progressDialog.dismiss();
                }
                // view is used here without the null check the other callbacks make.
                view.showError("网络异常...");
            }

            @Override
            public void onSuccess(boolean result) {
                //去掉进度条
                if (progressDialog != null && progressDialog.isShowing() && showProgress) {
                    progressDialog.dismiss();
                }
                if (view != null) {
                    // The boolean from the repository goes to the view unchanged, and loading ends
                    // only on this path.
                    view.showSuccess(result);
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

    /**
     * @param shopId  商品id
     * 获取商品详情
     */
    @Override
    public void loadShop(String uid, String token, String shopId,String source) {

        //添加进度圈
        showProgressDialog();
        // Passes source along with the id, unlike createOrder's call below.
        repository.loadShopDetailById(uid,token,shopId,source,new ShopApi.ShopDetailCallback() {
            @Override
            public void onStart() {
                //去掉进度条
                if (progressDialog != null && progressDialog.isShowing() && showProgress) {
                    progressDialog.dismiss();
                }
                view.showError("网络异常...");
            }
            @Override
            public void onSuccess(PayShopEntity result) {
                //去掉进度条
                if (progressDialog != null && progressDialog.isShowing() && showProgress) {
                    progressDialog.dismiss();
                }
                if (view != null) {
                    view.showShop(result);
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

    /**
     * @param orderId 订单Id
     * 创建新的订单
     */
    @Override
    public void createOrder(String uid, String token, String orderId) {

        //添加进度圈
        showProgressDialog();
        // Uses loadShopDetail without a source, with orderId in the id position. It shares its
        // callback type with loadShop, so only showOrder instead of showShop tells the two results
        // apart.
        repository.loadShopDetail(uid,token,orderId, new ShopApi.ShopDetailCallback() {
            @Override
            public void onStart() {
                //去掉进度条
                if (progressDialog != null && progressDialog.isShowing() && showProgress) {
                    progressDialog.dismiss();
                }
                view.showError("网络异常...");
            }
            @Override
            public void onSuccess(PayShopEntity result) {
                //去掉进度条
                if (progressDialog != null && progressDialog.isShowing() && showProgress) {
                    progressDialog.dismiss();
                }
                if (view != null) {
                    view.showOrder(result);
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
