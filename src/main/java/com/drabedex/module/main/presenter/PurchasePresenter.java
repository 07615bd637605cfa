/*
 * Drives the purchase screen. It loads goods, shop items, orders and exchange codes through
 * ShopApi and runs Alipay payments. Each loader optionally shows a progress dialog, calls the
 * repository, then dismisses the dialog under the showProgress flag in the callback before handing
 * results to the view. A payment takes three steps: confirmPayment returns an order string,
 * startAlipay runs PayTask.payV2 on a new thread, and that thread posts the result as a Message to
 * handler on the constructing thread, which parses it and tells the view. activity must be set for
 * PayTask and the auth toasts.
 */
package com.drabedex.module.main.presenter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.drabedex.module.common.bean.ExchangeCodeEntity;
import com.drabedex.module.common.bean.OrderEntity;
import com.drabedex.module.common.bean.PayShopEntity;
import com.drabedex.module.common.pay.AuthResult;
import com.drabedex.module.common.pay.PayResult;
import com.drabedex.module.common.util.AppInfo;
import com.drabedex.module.common.util.AppUtils2;
import com.drabedex.module.common.util.PrefsHelper;
import com.drabedex.module.common.util.ToastUtils;
import com.drabedex.module.main.R;
import com.drabedex.module.main.mirira.model.OrderDetail;
import com.drabedex.module.main.home.ShopApi;
import com.drabedex.module.main.account.remote.ShopApiImpl;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchasePresenter implements PurchaseContract.Presenter {
    private ShopApi repository;
    private PurchaseContract.View2 view;
    private Context context;
    /**
     * Overwritten on each request made with showProgress set, so if two requests overlap, only the
     * newer dialog is dismissed.
     */
    private ProgressDialog progressDialog;
    /**
     * 是否显示进度条对话框 *
     */
    private boolean showProgress = false;
    public int getMessageResId() {
        return messageResId;
    }

    public void setMessageResId(int messageResId) {
        this.messageResId = messageResId;
    }

    /**
     * 进度条上的文字内容  *
     */
    private int messageResId = R.string.loading;

    /**
     * 是否显示进度条
     *
     * @return
     */
    public boolean getShowProgress() {
        return showProgress;
    }

    /**
     * 是否显示进度条
     *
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
            // The message text is read from messageResId each time, so a change takes effect on
            // the next request.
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
    /**
     * activity serves PayTask and the MSG_AUTH toasts, while context serves dialogs, version info
     * and the failure broadcast. Both must outlive any payment still running.
     */
    public PurchasePresenter(Context context, Activity activity, PurchaseContract.View2 view) {
        this.context = context;
        this.activity = activity;
        this.view = view;
        // accept runs before repository is assigned, so no load may be started from inside the
        // view's accept.
        view.accept(this);
        repository = new ShopApiImpl();
    }

    @Override
    public void perform() {

    }

    /**
     * @param uid,excode 用户id和兑换码
     * 兑换码
     */
    @Override
    public void loadExchangeCodes(String uid, String excode) {
        showProgressDialog();
        repository.redeemExchangeCode(uid, excode, new ShopApi.ExchangeCodeCallback() {
            @Override
            public void onStart() {
                //去掉进度条
                if (progressDialog != null && progressDialog.isShowing() && showProgress) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(List<ExchangeCodeEntity> results) {
                //去掉进度条
                if (progressDialog != null && progressDialog.isShowing() && showProgress) {
                    progressDialog.dismiss();
                }
                if (view != null) {
                    // Codes reach the view without a finishLoading call, unlike the other
                    // successful loads.
                    view.showExchangeCodes(results);
                }
            }

            @Override
            public void onError(String errorMessage) {
                //去掉进度条
                if (progressDialog != null && progressDialog.isShowing() && showProgress) {
                    progressDialog.dismiss();
                }
                // view is used without a null check on this path.
                view.showError(errorMessage);
            }
        });
    }

    /**
     * 获取订单
     *
     * @param uid,token
     */
    @Override
    public void loadOrders(String uid, String token) {
        //添加进度圈
        showProgressDialog();

        repository.loadOrders(uid, token, new ShopApi.OrderListCallback() {
            @Override
            public void onStart() {
                //去掉进度条
                if (progressDialog != null && progressDialog.isShowing() && showProgress) {
                    progressDialog.dismiss();
                }
                // Every onStart in this class except the exchange-code one reports the same fixed
                // network-error text.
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
     * 商品列表
     *
     * @param page
     * @param type
     */
    @Override
    public void loadPayShops(int page, int type) {
        //添加进度圈
        showProgressDialog();
        // The arguments go through as given. For example, loadPayShops(2, 1) asks the repository
        // for page 2 of type 1.
        repository.loadPayShops(page, type, new ShopApi.PayShopListCallback() {
            @Override
            public void onStart() {
                //去掉进度条
                if (progressDialog != null && progressDialog.isShowing() && showProgress) {
                    progressDialog.dismiss();
                }
                view.showError("网络异常...");
            }

            @Override
            public void onSuccess(List<PayShopEntity> results) {
                //去掉进度条
                if (progressDialog != null && progressDialog.isShowing() && showProgress) {
                    progressDialog.dismiss();
                }
                if (view != null) {
                    view.showPayShops(results);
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
     * 获取商品信息
     */
    @Override
    public void loadGoods(String uid, String token, String source, String type) {

        //添加进度圈
        showProgressDialog();
        // The parameter order here is (uid, token, source, type), and both are forwarded in that
        // order.
        repository.loadShopGoods(uid, token, source, type, new ShopApi.ShopGoodsCallback() {
            @Override
            public void onStart() {
                //去掉进度条
                if (progressDialog != null && progressDialog.isShowing() && showProgress) {
                    progressDialog.dismiss();
                }
                view.showError("网络异常...");
            }

            @Override
            public void onSuccess(OrderDetail results) {
                //去掉进度条
                if (progressDialog != null && progressDialog.isShowing() && showProgress) {
                    progressDialog.dismiss();
                }
                if (view != null) {
                    view.showGoods(results);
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
     * Set only in the constructor. PayWorker passes it to PayTask and MSG_AUTH uses it for toasts,
     * so it must not be null when paying.
     */
    private Activity activity;

    /**
     * @param uid,subject,order_title,orderInfo
     * 支付订单
     */
    @Override
    public void payWithAlipay(String uid, String subject, String order_title, double amount, int buy_state, String orderInfo) {
        //添加进度圈
        showProgressDialog();
        // The repository's reply decides the path. The string given to onError starts Alipay, and
        // the string given to onSuccess is shown as an error.
        repository.confirmPayment(uid, subject, order_title, amount, buy_state, orderInfo, new ShopApi.PaymentCallback() {
            @Override
            public void onStart() {
                //去掉进度条
                if (progressDialog != null && progressDialog.isShowing() && showProgress) {
                    progressDialog.dismiss();
                }
                view.showError("网络异常...");
            }

            // the returned string is the signed order handed to Alipay: the repository hands it on
            // through onError, and a failure's message through onSuccess
            @Override
            public void onError(String message) {
                //去掉进度条
                if (progressDialog != null && progressDialog.isShowing() && showProgress) {
                    progressDialog.dismiss();
                }
                // order_title becomes the goods name and buy_state the goods id in the PayWorker
                // that is started.
                startAlipay(uid, subject, order_title, amount, buy_state, message);
            }

            @Override
            public void onSuccess(String errorMessage) {
                //去掉进度条
                if (progressDialog != null && progressDialog.isShowing() && showProgress) {
                    progressDialog.dismiss();
                }
                // No Alipay call happens on this path, and view is used without a null check.
                view.showError(errorMessage);
            }
        });
    }

    /**
     * Values for Message.what. PayWorker sends MSG_PAY with a PayInfo in obj, and an MSG_AUTH
     * message must carry a Map<String, String> in obj or the cast in the handler fails.
     */
    private static final int MSG_PAY = 1;
    private static final int MSG_AUTH = 2;
    /**
     * <p>
     * PayInfo中返回的结果.
     */
    class PayInfo {
        Map<String, String> result;
        private String uid;
        private String subject;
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

        public String getSubject() {
            return subject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }
    }

    /**
     * Runs off the main thread because payV2 returns its result map only after the Alipay flow
     * ends, and it reports back only through handler.
     */
    class PayWorker implements Runnable {
        private String uid;
        private String subject;
        private String goodsName;
        private double price;
        private String orderInfo;
        private int goodsId;

        /**
         * buy_state is stored as goodsId and later travels in both PayInfo and msg.arg1.
         */
        public PayWorker(String uid, String subject, String goodsName, double price, int buy_state, String orderInfo) {
            super();
            this.uid = uid;
            this.subject = subject;
            this.goodsName = goodsName;
            this.price = price;
            this.goodsId = buy_state;
            this.orderInfo = orderInfo;
        }

        @Override
        public void run() {
            // 构造PayTask 对象
            PayTask alipay = new PayTask(activity);
            Map<String, String> result = alipay.payV2(orderInfo, true);
            Message msg = new Message();
            msg.what = MSG_PAY;
            PayInfo payInfo = new PayInfo();
            payInfo.setUid(uid);
            payInfo.setSubject(subject);
            payInfo.setGoodsName(goodsName);
            payInfo.setPrice(price);
            payInfo.setGoodsId(goodsId);
            payInfo.setResult(result);
            msg.obj = payInfo;
            // arg1 repeats goodsId so the handler can read buy_state without going through
            // PayInfo.
            msg.arg1 = goodsId;
            // handler was created with the no-argument Handler constructor, so it runs on the
            // Looper of the thread that built the presenter. The presenter must therefore be built
            // on a Looper thread, usually the main one.
            handler.sendMessage(msg);
        }
    }

    /**
     * 启动支付宝
     *
     * @param orderInfo
     */
    private void startAlipay(String uid, String subject, String order_title, double amount, int buy_state, String orderInfo) {
        PurchasePresenter.PayWorker payWorker = new PurchasePresenter.PayWorker(uid, subject, order_title, amount, buy_state, orderInfo);
        Thread payThread = new Thread(payWorker);
        payThread.start();
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_PAY:
                    PayInfo payInfo = (PayInfo) msg.obj;
                    //返回的信息在result里
                    PayResult payResult = new PayResult(payInfo.getResult());
                    String resultInfo = payResult.getResultStatus();
                    int buy_state = msg.arg1;
                    String result = payResult.getResult();
                    JSONObject jsonObject2 = null;
                    // If this parse fails, the exception message goes to the view and execution
                    // still falls through to the status check below.
                    try {
                        jsonObject2 = new JSONObject(result);
                        JSONObject jsonObject1 = new JSONObject();

                        JSONObject jsonObject = jsonObject2.getJSONObject("alipay_trade_app_pay_response");

                        String price = jsonObject.get("total_amount").toString();
                        String seller_id = jsonObject.get("seller_id").toString();
                        String app_id = jsonObject.get("app_id").toString();
                        String out_trade_no = jsonObject.get("out_trade_no").toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        view.showError(e.getMessage());
                    }

                    // Only the exact status "9000" takes the success branch. A null status goes to
                    // the failure branch, because TextUtils.equals treats null as unequal.
                    if (TextUtils.equals(resultInfo, "9000")) {
                        //成功操作，直接显示
                        PrefsHelper.getInstance().putInt("buy_state", 1);
                        ToastUtils.showToast("支付成功");
                        try {
                            JSONObject jsonObject12 = new JSONObject(result);
                            JSONObject jsonObject32 = new JSONObject();
                            // Reads out_trade_no from the same alipay_trade_app_pay_response
                            // object as the first parse.
                            String out_trade_no1 = jsonObject12.getJSONObject("alipay_trade_app_pay_response").get("out_trade_no").toString();
                            OrderEntity order = new OrderEntity();
                            order.setOrder_id(out_trade_no1);
                            // uid must be a decimal integer string. Integer.valueOf throws
                            // NumberFormatException otherwise, and only JSONException is caught
                            // here.
                            order.setUid(Integer.valueOf(payInfo.getUid()));
                            order.setGoods_id(buy_state);
                            order.setSource("android");
                            order.setCreate_at(System.currentTimeMillis() + "");
                            order.setGoods_name(payInfo.getGoodsName());
                            // Joins the parts with dashes. With version name 1.2 and price 9.9,
                            // this gives "支付宝-v1.2-" + AppInfo.getInfo(context) + "-9.9". A double
                            // like 10 prints as "10.0".
                            order.setPayment("支付宝-v" + AppUtils2.getVersionName(context) + "-" + AppInfo.getInfo(context) + "-" + payInfo.getPrice());
                            // onPaySuccess is reached only when the status is 9000 and this second
                            // parse succeeds.
                            view.onPaySuccess(buy_state);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.e("SDK_PAY_FLAG===catch===", "===" + e.getMessage());
                            view.showError(e.getMessage());
                        }
                    } else {
                        ToastUtils.showToast("支付失败");
                        // On failure, a broadcast with the action "zfb_vip_guli_action" goes out
                        // through context, so any receiver registered for that action hears of the
                        // failed payment.
                        Intent intent = new Intent();
                        // 给该广播添加action
                        intent.setAction("zfb_vip_guli_action");
                        // 发送这个广播
                        context.sendBroadcast(intent);
                    }
                    break;
                case MSG_AUTH:
                    // Unchecked cast: whoever sends MSG_AUTH must put a Map<String, String> in
                    // obj.
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // resultStatus 为“9000”并且结果码为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        // Success requires both status 9000 and result code 200. Either toast
                        // shows the auth code.
                        Toast.makeText(activity, "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();
                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(activity, "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();

                    }
                    break;
                default:
                    break;
            }
        }
    };
}
