/*
 * Runs the order screen's requests against a ShopApi built in the constructor, with one anonymous
 * callback per request, and forwards each result or error to the view. Every request method first
 * calls showProgressDialog, which opens a dialog only while showProgress is true. Every callback
 * closes the dialog held in the shared field before reporting. The view receives this presenter
 * through accept before the API field is set.
 */
package com.drabedex.module.main.presenter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.drabedex.module.common.bean.ExchangeCodeEntity;
import com.drabedex.module.common.bean.OrderEntity;
import com.drabedex.module.main.R;
import com.drabedex.module.main.mirira.model.GoodsItem;

import java.util.List;

public class OrderPresenterImpl implements OrderContract.OrderPresenter {

    /**
     * Defaults to false, so setShowProgress(true) must be called before a request for any dialog
     * to appear.
     */
    private boolean showProgress = false;
    private int loadingRes = R.string.loading;
    /**
     * Shared by all four requests; a new request replaces it, so each callback dismisses the
     * newest dialog, whichever request opened it.
     */
    private ProgressDialog progressDialog;
    private Context context;
    private OrderContract.OrderView view;
    private com.drabedex.module.main.home.ShopApi shopApi;

    public int getLoadingRes() {
        return loadingRes;
    }

    public void setLoadingRes(int loadingRes) {
        this.loadingRes = loadingRes;
    }

    public boolean isShowProgress() {
        return showProgress;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public OrderPresenterImpl(Context context, OrderContract.OrderView view) {
        this.context = context;
        this.view = view;
        // Called before shopApi is assigned, so the field is still null if the view starts a
        // request from inside accept.
        this.view.accept(this);
        this.shopApi = new com.drabedex.module.main.account.remote.ShopApiImpl();
    }

    /**
     * Builds a new cancelable dialog with the loadingRes text, but only when showProgress is true;
     * getText throws for an id that is not a string resource.
     */
    private void showProgressDialog() {
        if (showProgress) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(context.getText(loadingRes));
            progressDialog.setCancelable(true);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                }
            });
            progressDialog.show();
        }
    }

    @Override
    public void loadExchangeCodes(String token, String userId) {
        showProgressDialog();
        // Uses the same redeemExchangeCode call as MainPresenterImpl.redeemCode, but here onStart
        // also reports a fixed error text.
        shopApi.redeemExchangeCode(token, userId, new com.drabedex.module.main.home.ShopApi.ExchangeCodeCallback() {
            @Override
            public void onSuccess(List<ExchangeCodeEntity> codeList) {
                // Null, showing and showProgress are all checked: the field is null until a dialog
                // has opened, a cancelled dialog is no longer showing, and showProgress is read at
                // callback time.
                if (null != progressDialog && progressDialog.isShowing() && showProgress) {
                    progressDialog.dismiss();
                }
                // Success checks view for null but never calls hideLoading.
                if (view != null) {
                    view.showExchangeCodes(codeList);
                }
            }

            @Override
            public void onError(String error) {
                if (null != progressDialog && progressDialog.isShowing() && showProgress) {
                    progressDialog.dismiss();
                }
                view.showError(error);
            }

            @Override
            public void onStart() {
                if (null != progressDialog && progressDialog.isShowing() && showProgress) {
                    progressDialog.dismiss();
                }
                view.showError("网络异常...");
            }

        });
    }


    @Override
    public void loadOrders(String token, String userId) {
        showProgressDialog();
        // Orders go to showOrders here, while MainPresenterImpl.loadOrders sends the result of the
        // same call to showOrderHistory.
        shopApi.loadOrders(token, userId, new com.drabedex.module.main.home.ShopApi.OrderListCallback() {
            @Override
            public void onSuccess(List<OrderEntity> orders) {
                if (null != progressDialog && progressDialog.isShowing() && showProgress) {
                    progressDialog.dismiss();
                }
                // The success path expects a non-null view; only the failure paths below test for
                // null.
                view.showOrders(orders);
                view.hideLoading();
            }

            @Override
            public void onError(String error) {
                if (null != progressDialog && progressDialog.isShowing() && showProgress) {
                    progressDialog.dismiss();
                }
                if (view != null) {
                    view.showError(error);
                }
            }

            @Override
            public void onStart() {
                if (null != progressDialog && progressDialog.isShowing() && showProgress) {
                    progressDialog.dismiss();
                }
                if (view != null) {
                    view.showError("网络异常...");
                }
            }

        });
    }

    @Override
    public void perform() {

    }

    /**
     * loadGoodsItems and reloadGoodsItems call the same loadShopItems and differ only in the view
     * method that gets the list.
     */
    @Override
    public void loadGoodsItems(String token, String userId) {
        // Opens the dialog before loadShopItems so that its callbacks have something to dismiss.
        showProgressDialog();
        shopApi.loadShopItems(token, userId, new com.drabedex.module.main.home.ShopApi.ShopItemListCallback() {
            @Override
            public void onSuccess(List<GoodsItem> goodsItemList) {
                if (null != progressDialog && progressDialog.isShowing() && showProgress) {
                    progressDialog.dismiss();
                }
                view.showGuliItems(goodsItemList);
                // hideLoading is called only on success.
                view.hideLoading();
            }

            @Override
            public void onError(String error) {
                if (null != progressDialog && progressDialog.isShowing() && showProgress) {
                    progressDialog.dismiss();
                }
                // Both failure callbacks skip the view when it is null.
                if (view != null) {
                    view.showError(error);
                }

            }

            @Override
            public void onStart() {
                if (null != progressDialog && progressDialog.isShowing() && showProgress) {
                    progressDialog.dismiss();
                }
                if (view != null) {
                    view.showError("网络异常...");
                }
            }

        });
    }

    @Override
    public void reloadGoodsItems(String token, String userId) {
        // Mirrors loadGoodsItems step for step, including the dialog handling and the null checks
        // on the failure paths.
        showProgressDialog();
        shopApi.loadShopItems(token, userId, new com.drabedex.module.main.home.ShopApi.ShopItemListCallback() {
            @Override
            public void onSuccess(List<GoodsItem> goodsItemList) {
                if (null != progressDialog && progressDialog.isShowing() && showProgress) {
                    progressDialog.dismiss();
                }
                view.showGuliItemsAlt(goodsItemList);
                view.hideLoading();
            }

            @Override
            public void onError(String error) {
                if (null != progressDialog && progressDialog.isShowing() && showProgress) {
                    progressDialog.dismiss();
                }
                if (view != null) {
                    view.showError(error);
                }

            }

            @Override
            public void onStart() {
                if (null != progressDialog && progressDialog.isShowing() && showProgress) {
                    progressDialog.dismiss();
                }
                if (view != null) {
                    view.showError("网络异常...");
                }
            }

        });
    }


}
