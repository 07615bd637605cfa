/*
 * Presenter for a store and account screen: each public method passes its arguments to one of
 * three repositories or builds a direct HTTP request, and every callback closes the shared
 * progress dialog and reports the outcome to the StoreView. The dialog is built only by
 * showProgress and only while showLoading is true, and every callback closes it under the same
 * three-part check. For Alipay, submitOrder obtains an order string and startAliPay runs the
 * blocking SDK call on a new thread. The result comes back as a Message to the handler, which
 * parses it, stores a purchase flag and notifies the view. In every repository callback, the
 * onStart branch reports a fixed network-error text through showError.
 */
package com.drabedex.module.main.presenter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.drabedex.module.common.bean.DataResult;
import com.drabedex.module.common.bean.ExchangeCodeEntity;
import com.drabedex.module.common.bean.GoodsEntity;
import com.drabedex.module.common.bean.GsonResult;
import com.drabedex.module.common.bean.OrderEntity;
import com.drabedex.module.common.bean.SongEntity;
import com.drabedex.module.common.bean.UserEntity;
import com.drabedex.module.common.pay.AuthResult;
import com.drabedex.module.common.pay.PayResult;
import com.drabedex.module.common.http.HttpClient;
import com.drabedex.module.common.http.JsonUtils;
import com.drabedex.module.common.http.ResultCallback;
import com.drabedex.module.common.util.AppInfo;
import com.drabedex.module.common.util.AppUtils2;
import com.drabedex.module.common.util.PrefsHelper;
import com.drabedex.module.common.util.ToastUtils;
import com.drabedex.module.common.util.UserUtils;
import com.drabedex.module.main.R;
import com.drabedex.module.main.account.remote.HomeRepository;
import com.drabedex.module.main.account.remote.ShopApiImpl;
import com.drabedex.module.main.account.remote.UserAccountServiceImpl;
import com.drabedex.module.main.home.HomeDataApi;
import com.drabedex.module.main.home.ShopApi;
import com.drabedex.module.main.home.UserApi;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The constructor registers this presenter with the view, so the view can call back into it as
 * soon as construction returns.
 */
public class PayPresenter implements StoreContract.StorePresenter {
    /**
     * Used to build the dialog, resolve loadingMessage, send the failure broadcast and read the
     * version name and app id for the order record.
     */
    private Context context;
    /**
     * Needed by the Alipay PayTask and for the toasts in the authorisation branch.
     */
    private Activity activity;
    private StoreContract.StoreView view;
    private HomeDataApi songRepository;
    private ShopApi orderRepository;
    private UserApi userRepository;
    /**
     * Replaced each time showProgress builds a dialog, so callbacks always close whichever dialog
     * was created last.
     */
    private ProgressDialog progressDialog;
    /**
     * Off by default, so no dialog appears unless a caller sets this to true before starting a
     * request; the same flag also gates every dismissal.
     */
    private boolean showLoading = false;
    /**
     * A string resource id that context.getText resolves when the dialog is built, so it must name
     * an existing resource.
     */
    private int loadingMessage = R.string.loading;

    /**
     * Each presenter creates its own repository instances; none are shared with other presenters.
     */
    public PayPresenter(Context context, Activity activity, StoreContract.StoreView view) {
        this.context = context;
        this.activity = activity;
        this.view = view;
        this.view.setPresenter(this);
        songRepository = new HomeRepository();
        orderRepository = new ShopApiImpl();
        userRepository = new UserAccountServiceImpl();
    }


    public int getLoadingMessage() {
        return loadingMessage;
    }

    public void setLoadingMessage(int loadingMessage) {
        this.loadingMessage = loadingMessage;
    }

    public boolean isShowLoading() {
        return showLoading;
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    /**
     * Does nothing when showLoading is false. The dialog is cancelable with an empty cancel
     * listener, so the back key closes it while the request keeps running, and its callback still
     * fires and still reaches the view.
     */
    private void showProgress() {
        if (showLoading) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(context.getText(loadingMessage));
            progressDialog.setCancelable(true);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                }
            });
            progressDialog.show();
        }
    }


    @Override
    public void perform() {

    }


    /**
     * Looks up the user by mobile through fetchUserProfile and hands the UserEntity to showUser.
     * There is no showProgress call here, so the dismiss check only closes a dialog still open
     * from an earlier request.
     */
    @Override
    public void queryExchangeCodes(final String mobile) {

        userRepository.fetchUserProfile(mobile, new UserApi.AvatarCallback() {
            @Override
            public void onSuccess(UserEntity user) {
                // The null, isShowing and showLoading checks together skip dismissal when no
                // dialog was built or it was already closed or cancelled.
                if (progressDialog != null && progressDialog.isShowing() && showLoading) {
                    progressDialog.dismiss();
                }
                view.showUser(user);
                view.onLoadFinished();
            }

            @Override
            public void onError(String message) {
                if (progressDialog != null && progressDialog.isShowing() && showLoading) {
                    progressDialog.dismiss();
                }
                view.showError(message);
            }

            // onStart is handled like a failure: the dialog is closed and a fixed error text is
            // shown, and onLoadFinished is not called.
            @Override
            public void onStart() {
                if (progressDialog != null && progressDialog.isShowing() && showLoading) {
                    progressDialog.dismiss();
                }
                view.showError("网络异常...");
            }
        });
    }

    /**
     * Only mobile is sent, to changePassword; code and password stay local and are handed back
     * unchanged to showBindResult along with the returned user.
     */
    @Override
    public void payByCoin(final String mobile, final String code, final String password) {
        userRepository.changePassword(mobile, new UserApi.ProfileCallback() {
            @Override
            public void onSuccess(UserEntity user) {
                if (progressDialog != null && progressDialog.isShowing() && showLoading) {
                    progressDialog.dismiss();
                }
                view.showBindResult(user, code, password);
                view.onLoadFinished();
            }

            @Override
            public void onError(String message) {
                if (progressDialog != null && progressDialog.isShowing() && showLoading) {
                    progressDialog.dismiss();
                }
                view.showError(message);
            }

            @Override
            public void onStart() {
                if (progressDialog != null && progressDialog.isShowing() && showLoading) {
                    progressDialog.dismiss();
                }
                view.showError("网络异常...");

            }
        });

    }


    /**
     * Calls sendVerifyCode with mobile and passes the returned user to showUserUpdate, then marks
     * loading as finished.
     */
    @Override
    public void cancelOrder(final String mobile) {
        userRepository.sendVerifyCode(mobile, new UserApi.LogoutCallback() {
            @Override
            public void onSuccess(UserEntity user) {
                if (progressDialog != null && progressDialog.isShowing() && showLoading) {
                    progressDialog.dismiss();
                }
                view.showUserUpdate(user);
                view.onLoadFinished();
            }

            @Override
            public void onError(String message) {
                if (progressDialog != null && progressDialog.isShowing() && showLoading) {
                    progressDialog.dismiss();
                }
                view.showError(message);
            }

            @Override
            public void onStart() {
                if (progressDialog != null && progressDialog.isShowing() && showLoading) {
                    progressDialog.dismiss();
                }
                view.showError("网络异常...");
            }
        });
    }

    /**
     * Calls logout with phone only; code and pwd are echoed to showUpdateResult together with the
     * returned user.
     */
    @Override
    public void updateProfile(final String phone, final String code, final String pwd) {
        userRepository.logout(phone, new UserApi.VerifyCodeCallback() {
            @Override
            public void onSuccess(UserEntity user) {
                if (progressDialog != null && progressDialog.isShowing() && showLoading) {
                    progressDialog.dismiss();
                }
                view.showUpdateResult(user, code, pwd);
                view.onLoadFinished();
            }

            @Override
            public void onError(String message) {
                if (progressDialog != null && progressDialog.isShowing() && showLoading) {
                    progressDialog.dismiss();
                }
                view.showError(message);
            }

            @Override
            public void onStart() {
                if (progressDialog != null && progressDialog.isShowing() && showLoading) {
                    progressDialog.dismiss();
                }
                view.showError("网络异常...");
            }
        });
    }

    /**
     * Calls register with mobile only; code and password are echoed to showModifyResult together
     * with the returned user.
     */
    @Override
    public void modifyPhone(final String mobile, final String code, final String password) {
        userRepository.register(mobile, new UserApi.RegisterCallback() {
            @Override
            public void onSuccess(UserEntity user) {
                if (progressDialog != null && progressDialog.isShowing() && showLoading) {
                    progressDialog.dismiss();
                }
                view.showModifyResult(user, code, password);
                view.onLoadFinished();
            }

            @Override
            public void onError(String message) {
                if (progressDialog != null && progressDialog.isShowing() && showLoading) {
                    progressDialog.dismiss();
                }
                view.showError(message);
            }

            @Override
            public void onStart() {
                if (progressDialog != null && progressDialog.isShowing() && showLoading) {
                    progressDialog.dismiss();
                }
                view.showError("网络异常...");
            }
        });
    }

    /**
     * Calls resetPassword with username and passes the returned user to showRefreshedUser.
     */
    @Override
    public void queryOrders(String username) {
        userRepository.resetPassword(username, new UserApi.UserInfoCallback() {
            @Override
            public void onSuccess(UserEntity user) {
                if (progressDialog != null && progressDialog.isShowing() && showLoading) {
                    progressDialog.dismiss();
                }
                view.showRefreshedUser(user);
                view.onLoadFinished();
            }

            @Override
            public void onError(String message) {
                if (progressDialog != null && progressDialog.isShowing() && showLoading) {
                    progressDialog.dismiss();
                }
                view.showError(message);
            }

            @Override
            public void onStart() {
                if (progressDialog != null && progressDialog.isShowing() && showLoading) {
                    progressDialog.dismiss();
                }
                view.showError("网络异常...");
            }
        });
    }

    /**
     * Shows the dialog, loads the catalog songs and passes the list to showSongs, followed by
     * onLoadFinished on success.
     */
    @Override
    public void refreshUser() {
        showProgress();
        songRepository.loadCatalogSongs(new HomeDataApi.CatalogSongsCallback() {
            @Override
            public void onSuccess(List<SongEntity> songs) {
                if (progressDialog != null && progressDialog.isShowing() && showLoading) {
                    progressDialog.dismiss();
                }
                view.showSongs(songs);
                view.onLoadFinished();
            }

            // Failure also calls showSongs, with null, so the view's song handler runs on every
            // outcome and must accept null.
            @Override
            public void onError(String message) {
                if (progressDialog != null && progressDialog.isShowing() && showLoading) {
                    progressDialog.dismiss();
                }
                view.showError(message);
                view.showSongs(null);
            }

            @Override
            public void onStart() {
                if (progressDialog != null && progressDialog.isShowing() && showLoading) {
                    progressDialog.dismiss();
                }
                view.showError("网络异常...");
                view.showSongs(null);
            }
        });
    }

    @Override
    public void downloadSongs(Activity activity, List<SongEntity> songEntity) {
    }

    /**
     * Sends a request with one parameter, mobile, set to deviceId, and reads the response body as
     * a string.
     */
    @Override
    public void queryGoods(String deviceId) {
        showProgress();
        new HttpClient
                .HttpRequestBuilder()
                .baseUrl("https://a.drabedex.com/app/")
                .path("ysx2_shop/check_thinktrain")
                .param("mobile", deviceId)
                .build().execute(new ResultCallback() {

            @Override
            public void onSuccess(Object o) {
                // Casts the callback's Object to String, so this callback must deliver a String
                // for the parse below to run.
                String response = (String) o;
                handleResponse(response);
            }


            public void handleResponse(String response) {
                Log.e("===1===", "===" + response);
                GsonResult result;
                // If parsing yields null, or the result has no data part, the view gets nothing,
                // but the dialog is still closed below. For example, a body carrying only a
                // retcode leaves showMessage uncalled.
                result = JsonUtils.fromJson2(response, GsonResult.class);
                if (result != null) {
                    DataResult dataResult = result.getData();
                    if (dataResult != null)
                        view.showMessage(result.getRetcode(), dataResult.getPrice());
                }
                if (progressDialog != null && progressDialog.isShowing() && showLoading) {
                    progressDialog.dismiss();
                }
            }

            // statusCode is not used here; only error_msg reaches the view.
            @Override
            public void onError(int statusCode, String error_msg) {
                view.showError(error_msg);
                if (progressDialog != null && progressDialog.isShowing() && showLoading) {
                    progressDialog.dismiss();
                }
            }


            @Override
            public void onMessage(String message) {
                view.showError("网络异常...");
                if (progressDialog != null && progressDialog.isShowing() && showLoading) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Redeems code for deviceId and passes the returned list to showExchangeCodes; this success
     * path does not call onLoadFinished.
     */
    @Override
    public void exchangeCode(String deviceId, String code) {
        showProgress();
        orderRepository.redeemExchangeCode(deviceId, code, new ShopApi.ExchangeCodeCallback() {
            @Override
            public void onSuccess(List<ExchangeCodeEntity> result) {
                if (progressDialog != null && progressDialog.isShowing() && showLoading) {
                    progressDialog.dismiss();
                }
                if (view != null) {
                    view.showExchangeCodes(result);
                }
            }

            @Override
            public void onError(String message) {
                if (progressDialog != null && progressDialog.isShowing() && showLoading) {
                    progressDialog.dismiss();
                }
                view.showError(message);
            }

            @Override
            public void onStart() {
                if (progressDialog != null && progressDialog.isShowing() && showLoading) {
                    progressDialog.dismiss();
                }
                view.showError("网络异常...");
            }
        });
    }

    /**
     * Loads orders for mobile and orderId; the list goes to showOrderHistory, then onLoadFinished,
     * both only while the view is non-null.
     */
    @Override
    public void updatePassword(String mobile, String orderId) {
        showProgress();

        orderRepository.loadOrders(mobile, orderId, new ShopApi.OrderListCallback() {
            @Override
            public void onSuccess(List<OrderEntity> result) {
                if (progressDialog != null && progressDialog.isShowing() && showLoading) {
                    progressDialog.dismiss();
                }
                if (view != null) {
                    view.showOrderHistory(result);
                    view.onLoadFinished();
                }
            }

            @Override
            public void onError(String message) {
                if (progressDialog != null && progressDialog.isShowing() && showLoading) {
                    progressDialog.dismiss();
                }
                if (view != null) {
                    view.showError(message);
                }
            }

            @Override
            public void onStart() {
                if (progressDialog != null && progressDialog.isShowing() && showLoading) {
                    progressDialog.dismiss();
                }
                view.showError("网络异常...");
            }
        });
    }

    /**
     * Logs paySign, sends it as the only parameter and shows the response as plain text through
     * showCode.
     */
    @Override
    public void queryCoupon(String paySign) {
        Log.e("payGoodHW", "----------" + paySign);
        showProgress();
        new HttpClient
                .HttpRequestBuilder()
                .baseUrl("https://a.drabedex.com/app/")
                .path("pay/huawei/mirira/paySign.php")
                .param("paySign", paySign)
                .build().execute(new ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                String response = (String) o;
                handleResponse(response);

            }


            // Html.fromHtml drops tags and decodes entities before display; for example
            // "<b>abc</b>" becomes "abc" and "&amp;" becomes "&".
            public void handleResponse(String response) {
                //去HTML标签
                String text = Html.fromHtml(response).toString();

                view.showCode(text);
                if (progressDialog != null && progressDialog.isShowing() && showLoading) {
                    progressDialog.dismiss();
                }
            }

            // Logs both the status code and the message before passing only the message to the
            // view.
            @Override
            public void onError(int statusCode, String error_msg) {
                Log.e("onError", "----------" + statusCode);
                Log.e("onError", "----------" + error_msg);
                view.showError(error_msg);
                if (progressDialog != null && progressDialog.isShowing() && showLoading) {
                    progressDialog.dismiss();
                }
            }


            @Override
            public void onMessage(String message) {
                Log.e("onFailure", "----------" + message);
                view.showError("网络异常...");
                if (progressDialog != null && progressDialog.isShowing() && showLoading) {
                    progressDialog.dismiss();
                }

            }
        });
    }

    /**
     * Passes all five values to checkPaymentStatus. The boolean result goes to view.showLoading, a
     * view method that is separate from this presenter's progress dialog.
     */
    @Override
    public void bindAccount(String deviceId, String code, String passWord, String birth, String real_name) {
        showProgress();
        orderRepository.checkPaymentStatus(deviceId, code, passWord, birth, real_name, new ShopApi.PaymentCheckCallback() {
            @Override
            public void onSuccess(boolean result) {
                if (progressDialog != null && progressDialog.isShowing() && showLoading) {
                    progressDialog.dismiss();
                }
                if (view != null) {
                    view.showLoading(result);
                    view.onLoadFinished();
                }
            }

            @Override
            public void onError(String message) {
                if (progressDialog != null && progressDialog.isShowing() && showLoading) {
                    progressDialog.dismiss();
                }
                if (view != null) {
                    view.showError(message);
                }
            }

            @Override
            public void onStart() {
                if (progressDialog != null && progressDialog.isShowing() && showLoading) {
                    progressDialog.dismiss();
                }
                view.showError("网络异常...");
            }
        });
    }

    /**
     * Sends the stored user's uid and password with goodsId, goodsName, phone and code. On success
     * the view gets showCancelResult with goodsName, before the dialog is closed.
     */
    @Override
    public void purchaseGoods(int goodsId, String deviceId, double total_fee, String goodsName, String phone, String code) {
        showProgress();
        // With no current user, uid and password stay empty strings and the request is still sent.
        UserEntity userEntity = UserUtils.getCurrentUser();
        String uid = "";
        String password = "";
        if (userEntity != null) {
            uid = userEntity.getUid();
            password = userEntity.getPassword();
        }
        orderRepository.submitOrder(uid, password, goodsId, goodsName, phone, code, new ShopApi.UserCallback() {
            @Override
            public void onSuccess(UserEntity user) {
                view.showCancelResult(goodsName);
                if (progressDialog != null && progressDialog.isShowing() && showLoading) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onError(String message) {
                view.showError(message);
                if (progressDialog != null && progressDialog.isShowing() && showLoading) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onStart() {
                view.showError("网络异常...");
                if (progressDialog != null && progressDialog.isShowing() && showLoading) {
                    progressDialog.dismiss();
                }
            }
        });

    }

    /**
     * Calls placeOrder with phone, trade_id and orderId, and forwards the five values it returns
     * unchanged to showPurchaseResult.
     */
    @Override
    public void checkCode(String phone, String trade_id, String orderId) {
        showProgress();
        orderRepository.placeOrder(phone, trade_id, orderId, new ShopApi.OrderCallback() {
            @Override
            public void onSuccess(UserEntity userEntity, GoodsEntity goodsEntity, String amount, String orderId, String userDeviceId) {
                if (progressDialog != null && progressDialog.isShowing() && showLoading) {
                    progressDialog.dismiss();
                }
                view.showPurchaseResult(userEntity, goodsEntity, amount, orderId, userDeviceId);
                view.onLoadFinished();
            }

            @Override
            public void onError(String message) {
                if (progressDialog != null && progressDialog.isShowing() && showLoading) {
                    progressDialog.dismiss();
                }
                if (view != null) {
                    view.showError(message);
                }
            }

            @Override
            public void onStart() {
                if (progressDialog != null && progressDialog.isShowing() && showLoading) {
                    progressDialog.dismiss();
                }
                view.showError("网络异常...");
            }
        });

    }

    /**
     * Shows the dialog and requests a payment. In this callback onError is the branch that goes on
     * to Alipay, while onSuccess shows its string through showError and stops there.
     */
    @Override
    public void submitOrder(String mobile, final String orderInfo, String orderId, final double price, final int goodsId, final String payType) {
        showProgress();
        orderRepository.createPayment(mobile, orderInfo, orderId, price, goodsId, payType, new ShopApi.PaymentCallback() {
            @Override
            public void onError(String message) {
                // The dialog is closed before Alipay opens. startAliPay takes orderInfo in its
                // payType slot and message in its orderInfo slot, so message is the string payV2
                // receives.
                if (progressDialog != null && progressDialog.isShowing() && showLoading) {
                    progressDialog.dismiss();
                }
                // the returned string is the signed order handed to Alipay
                startAliPay(mobile, orderInfo, orderId, price, goodsId, message);
            }

            @Override
            public void onSuccess(String errCode) {
                if (progressDialog != null && progressDialog.isShowing() && showLoading) {
                    progressDialog.dismiss();
                }
                view.showError(errCode);
            }

            @Override
            public void onStart() {
                if (progressDialog != null && progressDialog.isShowing() && showLoading) {
                    progressDialog.dismiss();
                }
                view.showError("网络异常...");
            }
        });

    }

    /**
     * Bundles the Alipay result map and the order details into one object, so a single Message
     * carries everything the handler needs.
     */
    class PayInfo {
        /**
         * The raw map returned by payV2; the handler wraps it in PayResult to read the status and
         * result text.
         */
        Map<String, String> result;
        private String uid;
        private String description;
        private String goodsName;
        private double price;
        private int goodsId;

        public Map<String, String> getResult() {
            return result;
        }

        public void setResult(Map<String, String> result) {
            this.result = result;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public int getGoodsId() {
            return goodsId;
        }

        public void setGoodsId(int goodsId) {
            this.goodsId = goodsId;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }

    /**
     * Returns at once; each call starts its own thread with no queueing, so two quick calls start
     * two separate payment flows.
     */
    private void startAliPay(String mobile, String payType, String orderId, double price, int goodsId, String orderInfo) {
        AliPayTask aliPayTask = new AliPayTask(mobile, payType, orderId, price, goodsId, orderInfo);
        Thread payThread = new Thread(aliPayTask);
        payThread.start();
    }

    /**
     * Runs the Alipay call off the calling thread and posts the outcome to handler as an MSG_PAY
     * message.
     */
    class AliPayTask implements Runnable {
        private String uid;
        private String description;
        private String goodsName;
        private double price;
        private int goodsId;
        private String orderInfo;

        /**
         * Stores mobile as uid, payType as description and orderId as goodsName. The handler later
         * writes getGoodsName into the order record and parses uid as an Integer, so the order
         * step completes only when mobile is numeric text.
         */
        public AliPayTask(String mobile, String payType, String orderId, double price, int goodsId, String orderInfo) {
            this.uid = mobile;
            this.description = payType;
            this.goodsName = orderId;
            this.price = price;
            this.goodsId = goodsId;
            this.orderInfo = orderInfo;
        }


        @Override
        public void run() {
            // payV2 blocks until the Alipay flow returns, which is why this runs on a worker
            // thread; the true argument lets the SDK show its own loading indicator.
            PayTask alipay = new PayTask(activity);
            Map<String, String> result = alipay.payV2(orderInfo, true);
            Message msg = new Message();
            // The literal 1 equals MSG_PAY. arg1 repeats goodsId, and the handler reads the id
            // from arg1, not from payInfo.
            msg.what = 1;
            PayInfo payInfo = new PayInfo();
            payInfo.setUid(uid);
            payInfo.setDescription(description);
            payInfo.setGoodsName(goodsName);
            payInfo.setPrice(price);
            payInfo.setGoodsId(goodsId);
            payInfo.setResult(result);
            msg.obj = payInfo;
            msg.arg1 = goodsId;
            // Queues the message to the thread the handler was bound to, so the view is touched
            // only there.
            handler.sendMessage(msg);
        }
    }

    /**
     * Message codes for the switch below; the payment thread sends MSG_PAY as the literal 1.
     */
    private static final int MSG_PAY = 1;
    private static final int MSG_AUTH = 2;
    // handles Alipay pay and auth results on the thread that created the presenter
    Handler handler = new Handler() {
        // Dispatches on msg.what; any code other than the two constants is ignored.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_PAY:
                    PayInfo payInfo = (PayInfo) msg.obj;
                    PayResult payResult = new PayResult(payInfo.getResult());
                    // resultStatus decides success or failure below, and result holds the JSON
                    // text that is parsed twice.
                    String resultStatus = payResult.getResultStatus();
                    int goodsId = msg.arg1;
                    final String result = payResult.getResult();
                    String total_amount = "";
                    String seller_id = "";
                    String app_id = "";
                    String out_trade_no = "";
                    // If result is not JSON, or lacks alipay_trade_app_pay_response or any of the
                    // four keys, the exception message is shown, but processing still continues to
                    // the status check.
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        JSONObject data = new JSONObject();
                        data = jsonObject.getJSONObject("alipay_trade_app_pay_response");
                        total_amount = data.get("total_amount").toString();
                        seller_id = data.get("seller_id").toString();
                        app_id = data.get("app_id").toString();
                        out_trade_no = data.get("out_trade_no").toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        view.showError(e.getMessage());
                    }
                    // Only the exact status "9000" takes the success path. Every other value,
                    // including null, which TextUtils.equals accepts, shows the failure toast and
                    // sends the broadcast.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Stores buy_state as 1 before anything else in this branch; nothing in
                        // this class resets it.
                        PrefsHelper.getInstance().putInt("buy_state", 1);
                        ToastUtils.showShort("支付成功");
                        try {
                            // Parses the result again to read out_trade_no for the order record; a
                            // JSON failure here skips showCount.
                            JSONObject jsonObject = new JSONObject(result);
                            JSONObject data = new JSONObject();
                            data = jsonObject.getJSONObject("alipay_trade_app_pay_response");
                            final String orderId = data.get("out_trade_no").toString();
                            String userId = payInfo.getUid();
                            OrderEntity orderEntity = new OrderEntity();
                            orderEntity.setOrder_id(orderId);
                            // Integer.valueOf accepts only values within int range, so any uid
                            // above 2147483647, such as an 11-digit number, throws
                            // NumberFormatException. The catch below reports it, and showCount is
                            // skipped.
                            orderEntity.setUid(Integer.valueOf(userId));
                            orderEntity.setGoods_id(goodsId);
                            orderEntity.setSource("android");
                            orderEntity.setCreate_at(System.currentTimeMillis() + "");
                            orderEntity.setGoods_name(payInfo.getGoodsName());
                            // Joins the fixed prefix, the version name, the app id and the price;
                            // for example version 1.2, app id A and price 9.9 give the prefix
                            // followed by "v1.2-A-9.9", and a price of 10 appears as "10.0".
                            orderEntity.setPayment("支付宝-v" + AppUtils2.getVersionName(context) + "-" + AppInfo.getAppId(context) + "-" + payInfo.getPrice());
                            // Reached only when both parses and the uid conversion succeed.
                            view.showCount(goodsId);
                        } catch (JSONException | NumberFormatException e) {
                            e.printStackTrace();
                            Log.e("SDK_PAY_FLAG===catch===", "===" + e.getMessage());
                            view.showError(e.getMessage());
                        }

                    } else {
                        ToastUtils.showShort("支付失败");
                        // Sends a broadcast with only the action set, so any receiver registered
                        // for that action learns of the failure; no order data is attached.
                        Intent intent = new Intent();
                        intent.setAction("zfb_vip_guli_action");
                        context.sendBroadcast(intent);

                        // 判断resultStatus 为非“9000”则代表可能支付失败
                    }
                    break;

                // Expects msg.obj to be the raw result map. Both outcomes show a toast with the
                // authCode on activity, and success needs resultStatus "9000" together with result
                // code "200".
                case MSG_AUTH:
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus1 = authResult.getResultStatus();
                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus1, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        Toast.makeText(activity,
                                "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(activity,
                                "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();

                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Forwards all six values to submitOrder. On success the dialog is only closed, and the view
     * gets no success call; only failures and onStart reach it.
     */
    @Override
    public void createOrder(String uid, String orderId, int goodsId, String orderInfo, String price, String payType) {
        showProgress();
        orderRepository.submitOrder(uid, orderId, goodsId, orderInfo, price, payType, new ShopApi.UserCallback() {
            @Override
            public void onStart() {

                if (progressDialog != null && progressDialog.isShowing() && showLoading) {
                    progressDialog.dismiss();
                }
                view.showError("网络异常...");
            }

            @Override
            public void onError(String message) {
                if (progressDialog != null && progressDialog.isShowing() && showLoading) {
                    progressDialog.dismiss();
                }
                view.showError(message);
            }

            @Override
            public void onSuccess(UserEntity user) {
                if (progressDialog != null && progressDialog.isShowing() && showLoading) {
                    progressDialog.dismiss();
                }
            }
        });
    }
}
