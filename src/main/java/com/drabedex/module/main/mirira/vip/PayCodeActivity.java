/*
 * Shows a scan-to-pay QR code for one purchase and closes itself once that purchase shows up as
 * paid. onCreate reads the pay type, goods id, price, names and order number from the launching
 * Intent. initData then either reuses a QR string recently cached in PrefsHelper, or submits the
 * order (requestPayCode) and asks the server for a QR string (requestWxQrCode or
 * requestAliQrCode). Results reach the views through the handler's messages 100, 101 and 102. Once
 * a code is drawn, pollRunnable reloads the user's orders through the presenter, and showOrders
 * clears the cache, broadcasts and finishes when a matching order has status "0".
 */
package com.drabedex.module.main.mirira.vip;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.GsonBuilder;
import com.drabedex.module.common.base.BaseActivity;
import com.drabedex.module.common.bean.GsonResult;
import com.drabedex.module.common.bean.OrderEntity;
import com.drabedex.module.common.bean.UserEntity;
import com.drabedex.module.common.http.HttpClient;
import com.drabedex.module.common.http.JsonUtils;
import com.drabedex.module.common.http.ResultCallback;
import com.drabedex.module.common.util.GoodsPurchase;
import com.drabedex.module.common.util.PrefsHelper;
import com.drabedex.module.common.util.QrCodeEncoder;
import com.drabedex.module.common.util.StringUtils;
import com.drabedex.module.common.util.TimeUtils;
import com.drabedex.module.common.util.ToastUtils;
import com.drabedex.module.common.util.UserUtils;
import com.drabedex.module.main.R;
import com.drabedex.module.main.api.OrderApi;
import com.drabedex.module.main.mirira.model.OrderDetail;
import com.drabedex.module.main.presenter.OrderContract2;
import com.drabedex.module.main.presenter.OrderPresenter;

import java.io.Serializable;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class PayCodeActivity extends BaseActivity implements OrderContract2.View2 {

    private ImageView backButton, codeImage;
    private TextView titleText, markText, priceText;
    private RelativeLayout progressLayout;
    private Button resetButton;
    private TextView statusText;
    private OrderContract2.Presenter presenter;
    /**
     * Chooses the branch everywhere: 300 uses the wechat_pay endpoints and "pay_code_1" cache
     * keys, and 400 uses the alipay endpoints and "pay_code_0" keys. Any other value, including
     * the Intent default 0, sets no title and neither loads nor requests a code.
     */
    private int payType;
    /**
     * Suffixes the cache keys and is what showOrders matches orders against, so the default 0
     * never counts as paid.
     */
    private int goodId;
    /**
     * Shown in priceText and sent to the server; it defaults to 198 when the Intent has no
     * "productPrice" extra.
     */
    private double price;
    /**
     * orderSn is used only when isShopTrade is true; the other branch makes its own number with
     * generateOutTradeNo.
     */
    private String  productName, payment,orderSn;;
    private boolean  isShopTrade;
    private Context context;

    /**
     * Created without a Looper argument, so it is bound to the thread that builds the activity,
     * and its messages and posted runnables, pollRunnable included, run there.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Message 100 carries a QR string fresh from the server. It is stored with the
                // current time under the type's suffixed keys so loadCachedWxCode or
                // loadCachedAliCode can reuse it, and then drawn.
                case 100:
                    String qr_code = String.valueOf(msg.obj);
                    Log.d("========handler===:", "异常333------");
                    if (payType == 300) {
                        PrefsHelper.getInstance().putLong( "pay_code_1_time_" + goodId,TimeUtils.getCurrentTime());
                        PrefsHelper.getInstance().putString( "pay_code_1_" + goodId, qr_code);
                    } else if (payType == 400) {
                        PrefsHelper.getInstance().putLong( "pay_code_0_time_" + goodId,TimeUtils.getCurrentTime());
                        PrefsHelper.getInstance().putString("pay_code_0_" + goodId, qr_code);
                    }
                    showQrCode(qr_code);
                    break;
                // Message 101 hides the progress layout and the retry button. It is sent after
                // every drawn code and when no logged-in user exists.
                case 101:
                    progressLayout.setVisibility(View.GONE);
                    resetButton.setVisibility(View.GONE);
                    statusText.setText("加载中...");
                    break;
                // Message 102 shows the progress layout and the retry button with a failure text.
                // The QR request callbacks send it on an error, an empty body or a non-zero code.
                case 102:
                    progressLayout.setVisibility(View.VISIBLE);
                    resetButton.setVisibility(View.VISIBLE);
                    statusText.setText("加载失败...");
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeping the screen on stops the display from sleeping while the code is up for scanning.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_pay_code_sm);
        context = this;
        payType = getIntent().getIntExtra("type", 0);
        goodId = getIntent().getIntExtra("good_id", 0);
        price = getIntent().getDoubleExtra("productPrice", 198);
        productName = getIntent().getStringExtra("productName");
        payment = getIntent().getStringExtra("payment");
        isShopTrade = getIntent().getBooleanExtra("isPayShopTrade", false);
        orderSn = getIntent().getStringExtra("order_sn");
        // The presenter gets this view back, so its order results arrive in showOrders and its
        // errors in showError.
        presenter=new OrderPresenter(context,this);
        initViews();
        // initData must follow initViews because it writes into the views found there.
        initData();
        initListeners();
    }

    @Override
    protected void initViews() {
        backButton = (ImageView) findViewById(R.id.qs_back);
        titleText = (TextView) findViewById(R.id.tv_title);
        codeImage = (ImageView) findViewById(R.id.iv_code);
        markText = (TextView) findViewById(R.id.tv_mark);
        priceText = (TextView) findViewById(R.id.tv_price);
        progressLayout = (RelativeLayout) findViewById(R.id.rel_progress);
        resetButton = (Button) findViewById(R.id.btn_reset);
        statusText = (TextView) findViewById(R.id.btn_reset);
    }

    @Override
    protected void initData() {
        if (payType == 300) {
            titleText.setText("微信扫码支付");
            markText.setText("请使用微信扫描二维码");
        } else if (payType == 400) {
            titleText.setText("支付宝扫码支付");
            markText.setText("请使用支付宝扫描二维码");
        }
        priceText.setText("待支付："+price+"元");
        if (payType == 300) {
            loadCachedWxCode();
        } else if (payType == 400) {
            loadCachedAliCode();
        }
    }

    @Override
    protected void initListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops order polling before closing; otherwise the reposting runnable keeps
                // calling the presenter after finish.
                handler.removeCallbacks(pollRunnable);
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event, not auto-repeats, cancels polling, and the key still goes to
        // the superclass as usual.
        if(keyCode==KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0) {
            handler.removeCallbacks(pollRunnable);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The cached code is reused only when a time was stored and at most 60 * 1000 of
     * TimeUtils.getCurrentTime's units have passed. For example, a code stored at t and read at t
     * + 30000 is reused, while one read at t + 61000 triggers a new request. A stored time of 0,
     * meaning never stored or reset by showOrders, always forces a request.
     */
    private void loadCachedWxCode() {
        long lastTime = PrefsHelper.getInstance().getLong("pay_code_1_time_" + goodId, 0L);
        long intervalTime = TimeUtils.getCurrentTime() - lastTime;//相隔时间
        Log.e("====time====", "===" + TimeUtils.getCurrentTime());
        if (lastTime != 0 && intervalTime <= 60 * 1000) {
            showQrCode(PrefsHelper.getInstance().getString("pay_code_1_" + goodId));
        } else {
            Log.e("====tag==", "====00==");
            PrefsHelper.getInstance().putString( "pay_code_1", "");
            requestPayCode();
        }
    }

    /**
     * Same reuse rule as loadCachedWxCode, applied to the "pay_code_0" keys.
     */
    private void loadCachedAliCode() {
        long lastTime = PrefsHelper.getInstance().getLong( "pay_code_0_time_" + goodId, 0L);
        long intervalTime = TimeUtils.getCurrentTime() - lastTime;//相隔时间
        if (lastTime != 0 && intervalTime <= 60 * 1000) {
            showQrCode(PrefsHelper.getInstance().getString("pay_code_0_" + goodId));
        } else {
            PrefsHelper.getInstance().putString("pay_code_0",  "");
            requestPayCode();
        }
    }

    /**
     * 请求支付二维码
     */
    private void requestPayCode() {
        // Runs in two steps: the order is submitted first, and only its success callback asks for
        // the QR code. A failed order therefore shows a toast and no code. The trade number is
        // generated up front but used only by the buyGoods branch.
        Log.e("====tag==", "====11==");
        final String outTradeNo = generateOutTradeNo();
        UserEntity user = UserUtils.getUserEntity();
        // Without a stored user and uid nothing is requested; message 101 is sent instead.
        if (user != null && user.getUid() != null) {
            Log.e("====tag==", "====22==");
            // Shop trades resubmit the order number taken from the Intent along with the chosen
            // payment, and the QR request then uses that same orderSn.
            if (isShopTrade) {
                OrderApi.submitTradeOrder(user.getUid(), user.getPassword(), orderSn, payment, new OrderApi.OrderCallback() {
                            @Override
                            public void onSuccess(OrderDetail orderDetail) {
                                if (orderDetail != null) {
                                    if (payType == 300) {
                                        requestWxQrCode(price, productName, orderSn);
                                    } else if (payType == 400) {
                                        requestAliQrCode(price, productName, productName, orderSn);
                                    }
                                } else {
                                    Toast.makeText(PayCodeActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFailure(int errorCode, String errorMsg) {
                                Toast.makeText(PayCodeActivity.this, "" + errorMsg, Toast.LENGTH_SHORT).show();
                            }
                        });

            } else {
                // Plain purchases send the goods id and the fresh outTradeNo. The reply text goes
                // through StringUtils.decode before it is parsed as JSON.
                GoodsPurchase.buyGoods(3, user.getUid(), user.getPassword(), goodId, outTradeNo,payment, new GoodsPurchase.PurchaseCallback() {
                            @Override
                            public void onSuccess(String result) {
                                Log.e("====tag==", "====33==" + result);
                                String decryptedResult = StringUtils.decode(result);
                                Log.e("====tag==", "====44==" + decryptedResult);
                                GsonResult gsonResult = JsonUtils.fromJson2(decryptedResult, GsonResult.class);
                                // Success needs retcode "0" and non-null data. A null parse result
                                // or any other retcode shows a failure toast and requests no code.
                                if (gsonResult != null && "0".equals(gsonResult.getRetcode())) {
                                    if (gsonResult.getData() != null) {
                                        if (payType == 300) {
                                            requestWxQrCode(price, productName, outTradeNo);
                                        } else if (payType == 400) {
                                            // The product name is passed as both body and subject.
                                            requestAliQrCode(price, productName, productName, outTradeNo);
                                        }
                                    } else {
                                        Toast.makeText(PayCodeActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(PayCodeActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFailure(int code, String message) {
                                Toast.makeText(PayCodeActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                            }
                        });

            }
        } else {
            showLoading();
        }
    }

    /**
     * Goes through the handler, so the view change runs on the handler's thread whichever thread
     * calls this.
     */
    private void showLoading() {
        handler.sendEmptyMessage(101);
    }

    /**
     * Likewise posts message 102 instead of touching the views directly.
     */
    private void showLoadError() {
        handler.sendEmptyMessage(102);
    }


    private void requestWxQrCode(final double amount, final String body, final String orderId) {
        // Shop trades and plain purchases use different QR endpoints on the same base URL.
        String params = isShopTrade ? "app/wechat_pay/trade_qr_code" : "app/wechat_pay/youxiao_qr_code";
        Log.e("========payWx===:", body + "==" + amount + "========" + orderId);
        // total_amount is sent as the rounded amount times 100. For example, 198.0 becomes
        // "19800", and 19.9, whose product is 1989.9999…, rounds to "1990".
        new HttpClient.HttpRequestBuilder()
                .baseUrl("https://a.kidsapp.example")
                .path(params)
                .addParam("total_amount", "" + Math.round(amount * 100))
                .addParam("body", body)
                .addParam("order_id", orderId)
                .build().execute(new ResultCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        handleResponse((String) result);
                    }

                    public void handleResponse(String result) {
                        if (result != null && result.length() > 0) {
                            try {
                                Log.e("========payWx===:", body + "==" + amount + "========" + result);
                                // Gson fills PayResponse by field name from the JSON keys code,
                                // msg, out_trade_no and qr_code.
                                PayResponse payResponse = new GsonBuilder()
                                        .create()
                                        .fromJson(result, PayResponse.class);
                                Log.d("========payWx===:", "异常111------");
                                if (payResponse != null) {
                                    Log.d("========payWx===:", "异常333------");
                                    // Code 0 is the only success value; for any other code the
                                    // server's msg is toasted and the error state is shown.
                                    if (payResponse.getCode() == 0) {
                                        final String qr_code = payResponse.getQrCode();
                                        // The QR string is handed over as message 100 after 100
                                        // ms, so caching and drawing happen in handleMessage on
                                        // the handler's thread.
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                Message msg = new Message();
                                                msg.what = 100;
                                                msg.obj = qr_code;
                                                handler.sendMessage(msg);
                                            }
                                        }, 100);
                                    } else {
                                        showLoadError();
                                        Toast.makeText(context, payResponse.getMsg(), Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    showLoadError();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                showLoadError();
                            }
                        } else {
                            Log.d("========payWx===:", "异常000------");
                            showLoadError();
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        Log.d("========payWx===:", "异常000------");
                        showLoadError();
                    }

                    @Override
                    public void onMessage(String errorMsg) {
                        Log.d("========payWx===:", "异常000------");
                        showLoadError();
                    }
                });
    }

    private void requestAliQrCode(final double amount, final String body, final String subject, final String orderId) {
        // Same endpoint split as the wechat request, on the alipay paths.
        String params = isShopTrade ? "app/alipay/trade_qr_code" : "app/alipay/youxiao_qr_code";
        Log.e("========payZfb===:", body + "==" + subject + "==" + amount + "========" + orderId);
        // total_amount here is the double's own string form, so 198 is sent as "198.0", not in
        // hundredths.
        new HttpClient.HttpRequestBuilder()
                .baseUrl("https://a.kidsapp.example")
                .path(params)
                .addParam("total_amount", "" + amount)
                .addParam("body", body)
                .addParam("subject", subject)
                .addParam("order_id", orderId)
                .build().execute(new ResultCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        handleResponse((String) result);
                    }

                    public void handleResponse(String result) {
                        Log.d("========payZfb===:", "异常000------" + result);
                        if (result != null && result.length() > 0) {
                            PayResponse payResponse = new GsonBuilder()
                                    .create()
                                    .fromJson(result, PayResponse.class);
                            Log.d("========payZfb===:", "异常111------");
                            if (payResponse != null) {
                                Log.d("========payZfb===:", "异常333------");
                                // As in requestWxQrCode, only code 0 leads to message 100; other
                                // codes toast msg and show the error state.
                                if (payResponse.getCode() == 0) {
                                    final String qr_code = payResponse.getQrCode();
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            Message msg = new Message();
                                            msg.what = 100;
                                            msg.obj = qr_code;
                                            handler.sendMessage(msg);
                                        }
                                    }, 100);
                                } else {
                                    Toast.makeText(context, payResponse.getMsg(), Toast.LENGTH_SHORT).show();
                                    showLoadError();
                                }
                            } else {
                                showLoadError();
                            }
                        } else {
                            Log.d("========payZfb===:", "异常222------");
                            showLoadError();
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        Log.d("========payWx===:", "异常222------");
                        showLoadError();
                    }

                    @Override
                    public void onMessage(String errorMsg) {
                        Log.d("========payWx===:", "异常222------");
                        showLoadError();
                    }
                });
    }

    /**
     * Body of all four QR endpoints. Its field names must stay equal to the JSON keys, because
     * Gson matches them by name. This class reads only code, msg and qr_code.
     */
    class PayResponse implements Serializable {
        int code;
        String msg;
        String out_trade_no;
        String qr_code;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getOutTradeNo() {
            return out_trade_no;
        }

        public void setOutTradeNo(String out_trade_no) {
            this.out_trade_no = out_trade_no;
        }

        public String getQrCode() {
            return qr_code;
        }

        public void setQrCode(String qr_code) {
            this.qr_code = qr_code;
        }
    }

    /**
     * Draws a 400 by 400 code with the app icon as logo, and schedules the first order poll one
     * second later whether or not encoding gave a bitmap.
     */
    private void showQrCode(final String qrCode) {
        // Sends message 101 first, which hides the progress layout and the retry button.
        showLoading();
        Bitmap logo = BitmapFactory.decodeResource(context.getResources(),R.mipmap.icon);
        QrCodeEncoder.Builder builder = new QrCodeEncoder.Builder();
        builder.setContent(qrCode);
        builder.setSize(400, 400);
        builder.setLogo(logo);
        Bitmap bitmap= builder.build().encode();
        Log.d("========payWx===:","bitmap------"+bitmap);
      handler.postDelayed(pollRunnable,1000);
        if (bitmap!=null){
            codeImage.setImageBitmap(bitmap);
        }
    }

    /**
     * Builds a 19-character trade number: 14 digits of local time in yyyyMMddHHmmss form, followed
     * by 5 SecureRandom digits from 0 to 9. Leading zeros are kept, so the digits 0,4,7,0,2 give
     * the suffix "04702".
     */
    private String generateOutTradeNo() {
        Date currentDate = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String date = sdf.format(currentDate);
        Random random = new SecureRandom();
        String suffix = "";

        // 生成5位随机数
        for (int i = 0; i < 5; i++) {
            suffix += random.nextInt(10);
        }
        return date + suffix;
    }

    /**
     * Asks the presenter to reload the user's orders and then reposts itself after 3000 ms. It
     * stops when no user is stored, when loadOrders throws (the repost is skipped), or when
     * removeCallbacks is called.
     */
    private Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                UserEntity user = UserUtils.getUserEntity();
                if (user != null) {
                    presenter.loadOrders( user.getUid(), user.getPassword());
                   handler.postDelayed(pollRunnable,3000);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void showError(String message) {
        // A null or empty message gets a generic try-again toast.
        if (message==null||StringUtils.isEmpty(message)){
            ToastUtils.show("加载出错，请重新再试...");
        }else {
            ToastUtils.show(message);
        }
    }

    @Override
    public void finishLoading() {

    }

    @Override
    public void showOrders(List<OrderEntity> orders) {
        // A null or empty list is ignored, and polling simply continues.
        if(!(orders!= null && orders.size() > 0)) return;
        boolean isPaySuccess=false;
        for (OrderEntity order : orders) {
            // Paid means an order for this goodId with status "0"; the first such order is enough.
            if (goodId!=0&&order.getGoods_id()==goodId&&"0".equals(order.getStatus())){
                isPaySuccess=true;
                break;
            }
        }
        // On success the type's cache entries are cleared, and the time is reset to 0 so the next
        // visit requests a fresh code. Polling then stops, a "pay_code_aciton" broadcast is sent
        // and the screen closes.
        if (isPaySuccess&&handler!=null&& context!=null){
            if (payType == 300) {
                PrefsHelper.getInstance().putString("pay_code_1", "");
                PrefsHelper.getInstance().putLong( "pay_code_1_time_" + goodId,0L);
                PrefsHelper.getInstance().putString( "pay_code_1_" + goodId, "");
            } else if (payType == 400) {
                PrefsHelper.getInstance().putString( "pay_code_0",  "");
                PrefsHelper.getInstance().putLong( "pay_code_0_time_" + goodId,0L);
                PrefsHelper.getInstance().putString( "pay_code_0_" + goodId, "");
            }
            handler.removeCallbacks(pollRunnable);
            Intent intent=new Intent();
            intent.setAction("pay_code_aciton");
            context.sendBroadcast(intent);
            finish();
        }
    }

    @Override
    public void setPresenter(OrderContract2.Presenter presenter) {
        // Replaces the presenter that pollRunnable calls from its next run.
        this.presenter=presenter;
    }
}
