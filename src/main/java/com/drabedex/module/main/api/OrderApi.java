/*
 * Builds one Retrofit ApiService lazily and sends a trade-payment request through it.
 * submitTradeOrder packs the parameters into JSON, encrypts the JSON into a single form field, and
 * on reply decrypts the body and reads it as an OrderResult. Each path through the two Retrofit
 * callbacks ends in exactly one OrderCallback call: onSuccess with the OrderDetail, or onFailure
 * with a code and a message.
 */
package com.drabedex.module.main.api;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.GsonBuilder;
import com.drabedex.module.common.http.ApiService;
import com.drabedex.module.common.http.AppServer;
import com.drabedex.module.common.http.JsonUtils;
import com.drabedex.module.common.util.StringUtils;
import com.drabedex.module.main.mirira.model.OrderDetail;
import com.drabedex.module.main.mirira.model.OrderResult;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Pays a shop trade (app/shop/buy_trade) through Retrofit: the same encrypted "data" request and
 * decrypted OrderResult reply as ShopApiImpl.loadShopGoods. Results arrive on the main thread.
 */
public class OrderApi {

    private static final String BASE_URL = "https://a.drabedex.com/";

    private static ApiService service;

    public interface OrderCallback {
        void onSuccess(OrderDetail orderDetail);

        void onFailure(int errorCode, String errorMsg);
    }

    /**
     * Synchronized so that two threads calling at once can't build two services. The one instance
     * is then reused for every request.
     */
    private static synchronized ApiService service() {
        if (service == null) {
            service = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .client(AppServer.clientBuilder().build())
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            // Retrofit callbacks are posted to the main looper, so OrderCallback
                            // methods may touch views directly.
                            new Handler(Looper.getMainLooper()).post(command);
                        }
                    })
                    .build()
                    .create(ApiService.class);
        }
        return service;
    }

    public static void submitTradeOrder(String uid, String password, String orderSn, String payment, final OrderCallback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("password", password);
        map.put("ordersn", orderSn);
        map.put("payment", payment);
        map.put("source", "android");
        Map<String, String> fields = new HashMap<>();
        // The whole parameter map travels encrypted in the one field "data": uid, password,
        // ordersn, payment and source "android" become one JSON object before encryption.
        fields.put("data", StringUtils.encrypt(new GsonBuilder().create().toJson(map)));
        service().executePost("app/shop/buy_trade", fields).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A non-2xx status or a missing body fails with the HTTP status code and message.
                if (!response.isSuccessful() || response.body() == null) {
                    callback.onFailure(response.code(), response.message());
                    return;
                }
                String text;
                try {
                    text = response.body().string();
                } catch (Exception e) {
                    // Reading the body failed; -1 marks a local error rather than an HTTP or
                    // server code.
                    callback.onFailure(-1, e.getMessage());
                    return;
                }
                OrderResult orderResult = JsonUtils.fromJson(StringUtils.decrypt(text), OrderResult.class);
                // A null result from decrypting and parsing reports -1 with a fixed data-error
                // message.
                if (orderResult == null) {
                    callback.onFailure(-1, "数据错误");
                } else if ("0".equals(orderResult.getRetcode())) {
                    callback.onSuccess(orderResult.getData());
                } else {
                    callback.onFailure(StringUtils.toInt(orderResult.getRetcode()), orderResult.getMsg());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network or conversion failure reports -1 with the throwable's message.
                callback.onFailure(-1, t.getMessage());
            }
        });
    }
}
