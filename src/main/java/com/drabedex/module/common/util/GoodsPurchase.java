/*
 * Sends one purchase report and passes the raw outcome on. buyGoods gathers the order fields into
 * a map, turns it into JSON with Gson, encrypts it, and sends it as the single "data" parameter
 * through HttpClient. The three ResultCallback outcomes fold into the two PurchaseCallback
 * methods.
 */
package com.drabedex.module.common.util;

import com.drabedex.module.common.http.HttpClient;
import com.drabedex.module.common.http.ResultCallback;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports a purchase to the shop (app/shop/buy_goods) in the app's protocol: the fields as JSON,
 * sealed with {@link StringUtils#encrypt} into the "data" parameter. The reply body is handed on
 * as it came; callers open it with {@link StringUtils#decode}.
 */
public class GoodsPurchase {

    /**
     * onFailure's code is the HTTP layer's errorNo, or -1 when the reply came as a message.
     */
    public interface PurchaseCallback {
        void onSuccess(String body);

        void onFailure(int code, String msg);
    }

    /**
     * @param type    the pay type the order is reported with (sent as "type")
     * @param payment the payment note (channel, version, price)
     */
    public static void buyGoods(int type, String uid, String password, int goodsId, String orderId,
                                String payment, final PurchaseCallback callback) {
        // Ids and type go in as strings, so the JSON carries "goods_id":"12" rather than a number.
        // A HashMap gives no fixed field order in the JSON.
        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("password", password);
        map.put("goods_id", goodsId + "");
        map.put("order_id", orderId);
        map.put("payment", payment);
        map.put("source", "android");
        map.put("type", type + "");
        String data = StringUtils.encrypt(new GsonBuilder().create().toJson(map));
        new HttpClient.HttpRequestBuilder()
                .baseUrl("https://a.drabedex.com/")
                .path("app/shop/buy_goods")
                .addParam("data", data)
                .build()
                .execute(new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String body) {
                        callback.onSuccess(body);
                    }

                    @Override
                    public void onError(int errorNo, String errorMsg) {
                        callback.onFailure(errorNo, errorMsg);
                    }

                    @Override
                    public void onMessage(String message) {
                        // A message reply counts as a failure with code -1.
                        callback.onFailure(-1, message);
                    }
                });
    }
}
