/*
 * Starts a WeChat in-app payment. It first asks a payment server for a signed prepay order, then
 * passes that order to the installed WeChat app. pay and payTrade follow the same steps and differ
 * only in the server endpoint they post to. Both store a blocking progress dialog and the order
 * description in static fields, which the asynchronous response callback later reads. The dialog
 * is shown before any check and dismissed on each early return and on each callback path that
 * runs.
 */
package com.mirira.youxiao.pay;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class WeChatPay {
    /**
     * Shared by both methods. A newer call replaces it, so later dismissals act on the most recent
     * dialog.
     */
    private static ProgressDialog progressDialog;
    /**
     * Copied from desc so the worker thread can read it. The worker sees whatever value the latest
     * call stored.
     */
    private static String body;

    public static void pay(Context context, final double amount, final String desc, final String orderId) {

        // Made non-cancelable so the user cannot dismiss it while the order request is in flight.
        // Every path below must dismiss it.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("支付中...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        final IWXAPI api = WXAPIFactory.createWXAPI(context, WeChatConfig.Keys.APP_ID);

        boolean isInstall = api.isWXAppInstalled(); //判断有否微信
        if (!isInstall) {
            progressDialog.dismiss();
            Toast.makeText(context, "微信未安装，请安装，再试!", Toast.LENGTH_SHORT).show();
            return;
        }
        // An installed WeChat whose reported API level is below this threshold gets a toast, and
        // no order is requested.
        boolean isSupport = api.getWXAppSupportAPI() >= 0x22000001; // 判断微信是否最新
        if (!isSupport) {
            progressDialog.dismiss();
            Toast.makeText(context, "请安装最新微信，再试!", Toast.LENGTH_SHORT).show();
            return;
        }
        body = desc;
        final Context context2 = context;
        // The thread only builds params and queues the POST. The response arrives later on
        // OkHttp's worker thread, not on this one.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> params = new HashMap<>();
                // Double concatenation gives strings such as 12.5 → "12.5" and 10 → "10.0", so
                // whole amounts are sent with a trailing ".0".
                params.put("total_amount", amount + "");
                params.put("body", body);
                params.put("order_id", orderId);
                HttpClient.getInstance(context2).post2("https://api.payserver.example/app/wechat_pay/youxiao_code_v1", params, new HttpClient.ResponseCallback() {
                    @Override
                    public void onResponse2(Response response) throws IOException {
                        // The dialog is dismissed only inside this branch, so a null response
                        // would leave it open.
                        if (response != null) {
                            // bytes() reads the whole body and closes it. new String then decodes
                            // with the platform default charset.
                            byte[] brs = response.body().bytes();
                            if (brs != null && brs.length > 0) {
                                String result = new String(brs);
                                Log.e("========payWx===:", desc + "==" + amount + "========" + result);

                                JSONObject json = null;
                                try {
                                    Log.d("========payWx===:", "异常555------");
                                    json = new JSONObject(result);
                                    // A reply without "retcode" is treated as a prepay order. A
                                    // reply with "retcode" is treated as an error whose "retmsg"
                                    // is only logged.
                                    if (!json.has("retcode")) {
                                        Log.d("========payWx===:", "异常666------");
                                        // Every field comes from its own JSON key. If any key is
                                        // missing, getString throws JSONException, no request
                                        // reaches WeChat, and the catch below only logs.
                                        PayReq req = new PayReq();
                                        req.appId = json.getString("appid");
                                        req.partnerId = json.getString("partnerid");
                                        req.prepayId = json.getString("prepayid");
                                        req.nonceStr = json.getString("noncestr");
                                        req.timeStamp = json.getString("timestamp");
                                        req.packageValue = json.getString("package");
                                        req.sign = json.getString("sign");
                                        req.extData = "app data"; // optional
                                        Log.d("========payWx===:", "异常777------");
                                        // Hands the signed order to the WeChat app. The returned
                                        // flag is only logged, and nothing in this class receives
                                        // the payment result.
                                        boolean flag = api.sendReq(req);
                                        Log.d("========payWx===:", "flag000------" + flag);
                                    } else {
                                        Log.d("========payWx===:", "retmsg------" + json.getString("retmsg"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Log.d("========payWx===:", "异常888------");
                                }
                            } else {
                                Log.d("========payWx===:", "异常000------");
                            }
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure2(IOException e) {
                        Log.d("========payWx===:", "异常222------");
                        e.printStackTrace();
                        progressDialog.dismiss();
                    }
                });
            }
        }).start();
    }


    /**
     * Identical to pay in its checks, parameters and response handling. Only the server path
     * differs, so changes to one method usually need the same change in the other.
     */
    public static void payTrade(Context context, final double amount, final String desc, final String orderId) {

        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("支付中...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        final IWXAPI api = WXAPIFactory.createWXAPI(context, WeChatConfig.Keys.APP_ID);

        boolean isInstall = api.isWXAppInstalled(); //判断有否微信
        if (!isInstall) {
            progressDialog.dismiss();
            Toast.makeText(context, "微信未安装，请安装，再试!", Toast.LENGTH_SHORT).show();
            return;
        }
        boolean isSupport = api.getWXAppSupportAPI() >= 0x22000001; // 判断微信是否最新
        if (!isSupport) {
            progressDialog.dismiss();
            Toast.makeText(context, "请安装最新微信，再试!", Toast.LENGTH_SHORT).show();
            return;
        }
        body = desc;
        final Context context2 = context;
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> params = new HashMap<>();
                params.put("total_amount", amount + "");
                params.put("body", body);
                params.put("order_id", orderId);
                // Uses the same form fields as pay: total_amount, body and order_id.
                HttpClient.getInstance(context2).post2("https://api.payserver.example/app/wechat_pay/trade_code", params, new HttpClient.ResponseCallback() {
                    @Override
                    public void onResponse2(Response response) throws IOException {
                        if (response != null) {
                            byte[] brs = response.body().bytes();
                            if (brs != null && brs.length > 0) {
                                String result = new String(brs);
                                Log.e("========payWx===:", desc + "==" + amount + "========" + result);

                                JSONObject json = null;
                                try {
                                    Log.d("========payWx===:", "异常555------");
                                    json = new JSONObject(result);
                                    // Follows the same rule as pay: a missing "retcode" means the
                                    // reply carries the prepay fields needed for PayReq.
                                    if (!json.has("retcode")) {
                                        Log.d("========payWx===:", "异常666------");
                                        PayReq req = new PayReq();
                                        req.appId = json.getString("appid");
                                        req.partnerId = json.getString("partnerid");
                                        req.prepayId = json.getString("prepayid");
                                        req.nonceStr = json.getString("noncestr");
                                        req.timeStamp = json.getString("timestamp");
                                        req.packageValue = json.getString("package");
                                        req.sign = json.getString("sign");
                                        req.extData = "app data"; // optional
                                        Log.d("========payWx===:", "异常777------");
                                        boolean flag = api.sendReq(req);
                                        Log.d("========payWx===:", "flag000------" + flag);
                                    } else {
                                        Log.d("========payWx===:", "retmsg------" + json.getString("retmsg"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Log.d("========payWx===:", "异常888------");
                                }
                            } else {
                                Log.d("========payWx===:", "异常000------");
                            }
                            // Reached both after a sent request and after an empty body, but not
                            // when the response object is null.
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure2(IOException e) {
                        Log.d("========payWx===:", "异常222------");
                        e.printStackTrace();
                        progressDialog.dismiss();
                    }
                });
            }
        }).start();
    }
}
