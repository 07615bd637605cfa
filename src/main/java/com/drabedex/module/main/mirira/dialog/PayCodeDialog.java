/*
 * Shows a payment dialog that fetches a QR code for one product and displays it. It has a WeChat
 * tab (payType 1, the default) and an Alipay tab (payType 0). Choosing a tab first checks a
 * per-product cache in PrefsHelper: a code younger than five minutes is redrawn, and otherwise
 * requestPayCode submits an order through submitOrder and, on success, asks the matching QR
 * endpoint for a code. Results and failures reach the views only through the handler's messages
 * 100, 101 and 102, and message 100 writes the cache before drawing. Once a code is drawn,
 * pollRunnable broadcasts a fixed action every three seconds until a close button or dismiss
 * removes it.
 */
package com.drabedex.module.main.mirira.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mirira.youxiao.pay.HttpClient;
import com.drabedex.module.common.bean.GsonResult;
import com.drabedex.module.common.bean.UserEntity;
import com.drabedex.module.common.http.HttpClient.HttpRequestBuilder;
import com.drabedex.module.common.http.JsonUtils;
import com.drabedex.module.common.http.ResultCallback;
import com.drabedex.module.common.util.AppInfo;
import com.drabedex.module.common.util.AppUtils2;
import com.drabedex.module.common.util.PrefsHelper;
import com.drabedex.module.common.util.QrCodeEncoder;
import com.drabedex.module.common.util.StringUtils;
import com.drabedex.module.common.util.TimeUtils;
import com.drabedex.module.common.util.UserUtils;
import com.drabedex.module.main.R;

import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import okhttp3.Response;

public class PayCodeDialog extends DialogFragment {
    /**
     * Read from the "good_id" argument, 0 if it is missing; it is also part of every cache key, so
     * each product keeps its own cached codes and times.
     */
    private int goodId;
    private double productPrice;
    private String productName;
    private RelativeLayout  progressLayout;
    private TextView msgText;
    private ImageView codeImage;
    /**
     * Called after either close button dismisses the dialog; may stay null, in which case closing
     * only dismisses and stops polling.
     */
    private OnCloseListener closeListener;
    private Button resetButton;
    private ImageView errorCloseImage;

    /**
     * 1 selects the WeChat flow and 0 the Alipay flow. It is set by loadWechatCode and
     * loadAlipayCode and read again when server replies arrive, so it always reflects the most
     * recently chosen tab.
     */
    private int payType=1;

    public void setCloseListener(OnCloseListener l){
        closeListener=l;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        // getArguments() is null unless arguments were set, so the dialog must be built through
        // newInstance or given an equivalent Bundle before it is shown.
        Bundle bundle=getArguments();
        goodId=bundle.getInt("good_id",0);
        productPrice=bundle.getDouble("productPrice");
        productName=bundle.getString("productName");
    }

    public static PayCodeDialog newInstance(int good_id,double productPrice,String productName) {
        PayCodeDialog dialogFm = new PayCodeDialog();
        Bundle bundle=new Bundle();
        bundle.putInt("good_id",good_id);
        bundle.putDouble("productPrice",productPrice);
        bundle.putString("productName",productName);
        dialogFm.setArguments(bundle);
        return dialogFm;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        return v;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_pay_code, null);
        final Dialog dialog = new Dialog(getActivity(), R.style.activity_DialogTransparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // Returning true for the back key consumes it before the dialog handles it, so back never
        // closes this dialog; every other key passes through.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        final ImageView wechatIcon=view.findViewById(R.id.iv_wx);
        final ImageView alipayIcon=view.findViewById(R.id.iv_zfb);
        progressLayout=view.findViewById(R.id.rel_progress);
        // An empty click listener makes the overlay consume taps, so the tabs and buttons
        // underneath can't be pressed while it is visible.
        progressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        msgText=view.findViewById(R.id.tv_msg);
        errorCloseImage=view.findViewById(R.id.iv_close1);
        // Dismissing the Dialog directly bypasses the overridden dismiss(), so the poll has to be
        // removed here as well.
        errorCloseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                handler.removeCallbacks(pollRunnable);
                if(closeListener!=null){
                    closeListener.onDismiss();
                }
            }
        });
        resetButton=view.findViewById(R.id.btn_reset);
        // Retry reloads whichever tab was last chosen and restores its icon selection. It goes
        // through the same cache check, so a still-fresh cached code is redrawn instead of placing
        // a new order.
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetButton.setVisibility(View.GONE);
                msgText.setText("加载中...");
                errorCloseImage.setVisibility(View.GONE);
                if (payType == 1) {
                    wechatIcon.setImageResource(R.drawable.bt_wechat_sel);
                    alipayIcon.setImageResource(R.drawable.bt_alipay_nor);
                    loadWechatCode();
                } else {
                    wechatIcon.setImageResource(R.drawable.bt_wechat_nor);
                    alipayIcon.setImageResource(R.drawable.bt_alipay_sel);
                    loadAlipayCode();
                }
            }
        });
        codeImage=view.findViewById(R.id.iv_code);
        ImageView close = (ImageView) view.findViewById(R.id.iv_close);
        // Same shutdown as the error close: dismiss, stop polling, then notify the listener.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                handler.removeCallbacks(pollRunnable);
                if(closeListener!=null){
                    closeListener.onDismiss();
                }
            }
        });
        // Each tab tap reloads at once, even if that tab is already selected.
        wechatIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                wechatIcon.setImageResource(R.drawable.bt_wechat_sel);
                alipayIcon.setImageResource(R.drawable.bt_alipay_nor);
                loadWechatCode();
            }
        });
        alipayIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                wechatIcon.setImageResource(R.drawable.bt_wechat_nor);
                alipayIcon.setImageResource(R.drawable.bt_alipay_sel);
                loadAlipayCode();
            }
        });
        TextView price=view.findViewById(R.id.tv_price);
        // productPrice is concatenated as a double inside a red font tag, so 9.9 shows as ￥9.9 and
        // 10 as ￥10.0.
        price.setText(Html.fromHtml("支付金额:<font color = \"#ff0000\">￥"+productPrice+"</font>元"));
        TextView titleTx=view.findViewById(R.id.tv_title);
        titleTx.setText(productName);
        // WeChat is loaded first, matching payType's initial value of 1.
        loadWechatCode();
        return dialog;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        handler.removeCallbacks(pollRunnable);
    }

    /**
     * 微信支付码
     */
    private void loadWechatCode() {
        payType=1;
        // A stored time of 0 means no code was ever cached for this product.
        long sendDate = PrefsHelper.getInstance().getLong("pay_code_1_time_"+goodId, 0);
        long current = TimeUtils.currentTimeMillis();
        long interval = current - sendDate;
        Log.e("====time====", "===" + TimeUtils.currentTimeMillis());
        // Example: a code cached 240000 ms ago is reused, while one cached 310000 ms ago exceeds
        // 300000 and a new order is placed.
        if (sendDate == 0 || interval > 5 * 60 * 1000) {//如果大于5分钟，重新加载
            PrefsHelper.getInstance().putString("pay_code_1", "");
            requestPayCode();
        } else {
            // Reuses the QR content that message 100 stored under this product's key.
            String url = PrefsHelper.getInstance().getString("pay_code_1_"+goodId);
            showQrCode(url);
        }
    }

    /**
     * 支付宝支付码
     */
    private void loadAlipayCode() {
        // Same five-minute cache as loadWechatCode, but under the pay_code_0 keys.
        payType=0;
        long sendDate = PrefsHelper.getInstance().getLong("pay_code_0_time_"+goodId, 0);
        long current = TimeUtils.currentTimeMillis();
        long interval = current - sendDate;
        if (sendDate == 0 || interval > 5 * 60 * 1000) {//如果大于5分钟，重新加载
            PrefsHelper.getInstance().putString("pay_code_0", "");
            requestPayCode();
        } else {
            String url = PrefsHelper.getInstance().getString("pay_code_0_"+goodId);
            showQrCode(url);
        }
    }

    private void requestPayCode() {
        // The overlay stays visible until message 101 or 102 changes it.
        progressLayout.setVisibility(View.VISIBLE);
        String out_trade_no = generateOrderId();//订单号
        // The payment label has the form name-v<version>-<channel>-<price>. It starts as the
        // Alipay label and is replaced when payType is 1.
        String body= "支付宝-二维码-v" + AppUtils2.getVersionName(getContext()) + "-" + AppInfo.getChannel(getContext())+"-"+productPrice;
        String payment=body;
        if(payType==1){
            payment="微信-二维码-v" + AppUtils2.getVersionName(getContext()) + "-" + AppInfo.getChannel(getContext())+"-"+productPrice;
        }
        //开始请求
        UserEntity user= UserUtils.getCurrentUser();
        // Without a logged-in user that has a uid, no order is sent and message 101 just hides the
        // overlay shown above.
        if(user!=null&&user.getUid()!=null){

            submitOrder(user.getUid(),user.getPassword(),goodId,out_trade_no,payment);
        }else{
            showLoading();
        }

    }

    /**
     * Both helpers post messages instead of touching views, so the view changes run on the
     * handler's thread whatever thread calls them.
     */
    private void showError(){
        handler.sendEmptyMessage(102);
    }

    /**
     * Message 101 hides the overlay and the error controls; it is used both before a code is drawn
     * and when no user is logged in.
     */
    private void showLoading(){
        handler.sendEmptyMessage(101);
    }

    private void showQrCode(String code) {
        // Clears any loading or error overlay before the new code is shown.
        showLoading();
        Bitmap bitmap1 = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.icon);
        QrCodeEncoder.QrCodeBuilder qrCodeBuilder = new QrCodeEncoder.QrCodeBuilder();
        qrCodeBuilder.content(code);
        // The QR bitmap is 400 by 400 pixels and takes the app icon as its logo.
        qrCodeBuilder.size(400, 400);
        qrCodeBuilder.logo(bitmap1);
        Bitmap bitmap = qrCodeBuilder.build().encode();
        Log.d("========payWx===:","bitmap------"+bitmap);
        // Each call posts another poll, cache hits included; removeCallbacks later clears every
        // pending copy at once.
        handler.postDelayed(pollRunnable, 1000);
        // If encoding yields null, the previous image stays in place.
        if (bitmap != null) {
            codeImage.setImageBitmap(bitmap);
        }
    }


    /**
     * Gson maps the reply's fields by name, so these fields must match the JSON keys code, msg,
     * out_trade_no and qr_code; both QR callbacks treat code 0 as success.
     */
    class PayResult implements Serializable {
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
     * Sends the "pay_code_aciton" broadcast, then schedules itself again in 3000 ms. An exception,
     * such as getContext() returning null after detach, skips the re-post and so ends the loop.
     */
    private Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                Intent intent = new Intent();
                intent.setAction("pay_code_aciton");
                getContext().sendBroadcast(intent);
                handler.postDelayed(pollRunnable, 3000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Created without a Looper argument, so it runs on the thread that builds the fragment.
     * Message 100 carries a QR string, stores it with the current time under the current payType's
     * keys and draws it. Message 101 hides the overlay, and 102 shows it with retry and close.
     */
    Handler handler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==100){
                String qrCode=String.valueOf(msg.obj);
                Log.d("========payWx===:","异常333------");
                if (payType == 1) {
                    PrefsHelper.getInstance().putLong("pay_code_1_time_"+goodId, TimeUtils.currentTimeMillis());
                    PrefsHelper.getInstance().putString("pay_code_1_"+goodId, qrCode);
                } else {
                    PrefsHelper.getInstance().putLong("pay_code_0_time_"+goodId, TimeUtils.currentTimeMillis());
                    PrefsHelper.getInstance().putString("pay_code_0_"+goodId, qrCode);
                }
                showQrCode(qrCode);
            }else if(msg.what==101){
                progressLayout.setVisibility(View.GONE);
                resetButton.setVisibility(View.GONE);
                msgText.setText("加载中...");
                errorCloseImage.setVisibility(View.GONE);
            }else if(msg.what==102){
                progressLayout.setVisibility(View.VISIBLE);
                resetButton.setVisibility(View.VISIBLE);
                msgText.setText("加载失败...");
                errorCloseImage.setVisibility(View.VISIBLE);
            }
        }
    };

    public interface OnCloseListener{
        void onDismiss();
    }

    /**
     * 生成订单编号
     */
    private String generateOrderId() {
        // The id is 14 timestamp digits from yyyyMMddHHmmss followed by five random digits, 19
        // characters in all. Two ids made in the same second match only if their five random
        // digits also match.
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String dateStr = sdf.format(date);
        //设置随机数
        Random random = new Random();
        String randomNumber = "";
        for (int i = 0; i < 5; i++) {
            int randomDigit = random.nextInt(10);
            randomNumber += randomDigit;
        }
        return dateStr+randomNumber;
    }

    /**
     * 提交订单
     * @param uid：用户id
     * @param password：用户密码
     * @param orderId：订单号
     * @param payment：支付描述
     * @param goodId：商品id
     */
    public  void submitOrder(String uid, String password, int goodId, String orderId,String payment){
        try {
            // The map is serialized to JSON, encrypted with StringUtils.encrypt and sent as the
            // single "data" parameter; status is always "3" and source "android".
            String goods_id=String.valueOf(goodId);
            Map<String, Object> params = new HashMap<>();
            params.put("uid", uid);
            params.put("password", password);
            params.put("goods_id", goods_id);
            params.put("order_id", orderId);
            params.put("payment", payment);
            params.put("source", "android");
            params.put("status", "3");
            //加密
            String encryptJsonStr = StringUtils.encrypt(new GsonBuilder().create().toJson(params));
            //请求
            new HttpRequestBuilder()
                    .baseUrl("https://api.example/")
                    .path("app/shop/buy_goods")
                    .param("data", encryptJsonStr)
                    .build()
                    .execute(new ResultCallback() {
                        @Override
                        public void onSuccess(Object obj) {
                            try {
                                String json=(String)obj;
                                // The reply must be decrypted the same way before parsing, and any
                                // failure here falls to the catch and shows the retry overlay.
                                json = StringUtils.decrypt(json);
                                GsonResult vipEntity=JsonUtils.fromJson2(json,GsonResult.class);
                                // A non-zero retcode or an unreadable reply shows the retry overlay.
                                if(vipEntity!=null&&"0".equals(vipEntity.getRetcode())){
                                    if(vipEntity.getData()!=null){
                                        //请求二维码
                                        if (payType == 1) {
                                            // productName is passed as the body, and for Alipay
                                            // also as the subject.
                                            requestWechatQr(productPrice,productName,orderId);
                                        }else{
                                            requestAlipayQr(productPrice,productName,productName,orderId);
                                        }
                                    }else{
                                        showError();
                                    }
                                }else{
                                    showError();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                showError();
                            }
                        }
                        @Override
                        public void onError(int i, String s) {
                            // Network errors and server messages both end in the retry overlay
                            // plus a short toast.
                            showError();
                            Toast.makeText(getContext(),"支付失败，再试!",Toast.LENGTH_SHORT).show();
                        }
                        @Override
                        public void onMessage(String e) {
                            showError();
                            Toast.makeText(getContext(),"支付失败，再试!",Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (Exception e) {
            // Covers failures while building, encrypting or sending the request.
            showError();
            Toast.makeText(getContext(),"支付失败，再试!",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 微信个人接口
     * @param amount：价格，元
     * @param body：商品名称
     * @param out_trade_no：上面的订单号
     */
    private  void requestWechatQr(double amount,String body,String out_trade_no){
        HashMap<String, String> params=new HashMap<>();
        // WeChat takes the amount in whole fen, for example 9.9 becomes "990". Alipay receives
        // yuan unchanged.
        params.put("total_amount", Math.round(amount*100)+"");
        params.put("body", body);
        params.put("order_id", out_trade_no);
        Log.e("========payWx===:",body+"=="+amount+"========"+out_trade_no);
        HttpClient.getInstance(getContext()).post2("https://api.example/app/wechat_pay/youxiao_qr_code", params, new HttpClient.ResponseCallback() {
            @Override
            public void onResponse2(Response response) throws IOException {
                // A null response does nothing, leaving the loading overlay as it was.
                if (response != null) {
                    // Reading the body is outside the try, so an IOException from it leaves
                    // onResponse2 instead of reaching the catch below; the Alipay variant reads
                    // inside its try.
                    byte[] buff = response.body().bytes();

                    if (buff != null && buff.length > 0) {
                        String string = new String(buff, "UTF-8");
                        Log.d("========payWx===:","异常000------"+string);
                        try {
                            Log.e("========payWx===:",body+"=="+amount+"========"+string);
                            Gson gson = new GsonBuilder().create();
                            PayResult ret = gson.fromJson(string, PayResult.class);
                            Log.d("========payWx===:","异常111------");
                            if (ret != null) {
                                Log.d("========payWx===:","异常333------");
                                if (ret.getCode() == 0) {//成功
                                    String code = ret.getQrCode();//生成二维码
                                    // On success, the QR string reaches message 100 after 100 ms,
                                    // and that message caches and draws it.
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            Message message=new Message();
                                            message.what=100;
                                            message.obj=code;
                                            handler.sendMessage(message);
                                        }
                                    },100);
                                } else {
                                    // A non-zero code shows the server's msg as a toast next to
                                    // the retry overlay.
                                    showError();
                                    String msg = ret.getMsg();
                                    Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                showError();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showError();
                        }
                    }else{
                        Log.d("========payWx===:","异常000------");
                        showError();
                    }
                }
            }

            @Override
            public void onFailure2(IOException e) {
                Log.d("========payWx===:","异常222------");
                showError();
                e.printStackTrace();
            }
        });
    }

    /**
     * 支付宝个人接口
     * @param amount：价格，元
     * @param body：商品名称
     * @param subject：商品名称
     * @param out_trade_no：上面的订单号
     */
    private  void requestAlipayQr(double amount,String body,String subject,String out_trade_no){
        HashMap<String, String> params=new HashMap<>();
        // Concatenation gives the double's string form, so 9.9 is sent as "9.9".
        params.put("total_amount", amount+"");
        params.put("body", body);
        params.put("subject", subject);
        params.put("order_id", out_trade_no);
        Log.e("========payWx===:",body+"=="+subject+"=="+amount+"========"+out_trade_no);
        HttpClient.getInstance(getContext()).post2("https://api.example/app/alipay/youxiao_qr_code", params, new HttpClient.ResponseCallback() {
            @Override
            public void onResponse2(Response response) throws IOException {
                if (response != null) {
                    try {
                        // Reading and parsing sit inside one try, so any exception here ends in
                        // the retry overlay.
                        byte[] buff = response.body().bytes();
                        if (buff != null && buff.length > 0) {
                            String string = new String(buff, "UTF-8");
                            Gson gson = new GsonBuilder().create();
                            PayResult ret = gson.fromJson(string, PayResult.class);
                            Log.d("========payWx===:","异常111------");
                            if (ret != null) {
                                Log.d("========payWx===:","异常333------");
                                if (ret.getCode() == 0) {//成功
                                    String code = ret.getQrCode();//生成二维码
                                    // As in the WeChat path, the code reaches message 100 after
                                    // 100 ms.
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            Message message=new Message();
                                            message.what=100;
                                            message.obj=code;
                                            handler.sendMessage(message);
                                        }
                                    },100);
                                } else {
                                    String msg = ret.getMsg();
                                    Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                                    showError();
                                }
                            } else {
                                showError();
                            }
                        }else{
                            Log.d("========payWx===:","异常000------");
                            showError();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showError();
                    }
                }
            }

            @Override
            public void onFailure2(IOException e) {
                Log.d("========payWx===:","异常222------");
                showError();
                e.printStackTrace();
            }
        });
    }

}
