/*
 * Wraps the server's shop, order, payment, balance and delivery-address endpoints behind ShopApi,
 * turning each reply into a call on a callback the caller supplies. Most methods put their
 * arguments in a HashMap, serialize it with Gson, encrypt it with StringUtils.encrypt and send it
 * as one "data" parameter, then decrypt the reply and parse it with JsonUtils. The two payment
 * methods and loadShopItems send plain parameters instead and parse the reply without decrypting
 * it. Encrypted endpoints signal success with the string retcode "0", while the plain ones use an
 * integer code of 0. No state is kept between calls, and each method builds its own request.
 */
package com.drabedex.module.main.account.remote;

import android.text.Html;
import android.util.Log;

import com.google.gson.GsonBuilder;
import com.drabedex.module.common.bean.AgeEntity;
import com.drabedex.module.common.bean.DataResult;
import com.drabedex.module.common.bean.ExchangeCodeData;
import com.drabedex.module.common.bean.GoodsEntity;
import com.drabedex.module.common.bean.GsonAge;
import com.drabedex.module.common.bean.GsonExchangeCodeResult;
import com.drabedex.module.common.bean.GsonPayShopResult;
import com.drabedex.module.common.bean.GsonResult;
import com.drabedex.module.common.bean.GsonTradeZfbResult;
import com.drabedex.module.common.bean.OrderEntity;
import com.drabedex.module.common.bean.PayShopEntity;
import com.drabedex.module.common.bean.SongEntity;
import com.drabedex.module.common.bean.UserEntity;
import com.drabedex.module.common.http.HttpClient;
import com.drabedex.module.common.http.JsonUtils;
import com.drabedex.module.common.http.ResultCallback;
import com.drabedex.module.common.util.StringUtils;
import com.drabedex.module.main.home.ShopApi;
import com.drabedex.module.main.mirira.model.BalanceResult;
import com.drabedex.module.main.mirira.model.GoodsResponse;
import com.drabedex.module.main.mirira.model.OrderResult;
import com.drabedex.module.main.mirira.model.PayShopResult;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shop and order calls to the a.drabedex.com API. Most requests serialize a map to JSON, encrypt it
 * with StringUtils.encrypt and send it as the single "data" parameter, then decrypt the reply
 * before parsing it. Every failure path reports through the caller's callback rather than
 * throwing.
 */
public class ShopApiImpl implements ShopApi {

    /**
     * Fetches a fixed list by path, with no parameter added to the request. The reply goes through
     * StringUtils.decode rather than decrypt and is reshaped before parsing, and only the songs of
     * the first entry reach the callback.
     */
    @Override
    public void loadShopSongs(final ShopSongsCallback callback) {
        try {
            Map<String, Object> map = new HashMap<>();
            String json = new GsonBuilder().create().toJson(map);
            String data = StringUtils.encrypt(json);
            new HttpClient.HttpRequestBuilder()
                    .baseUrl("https://a.drabedex.com/api/")
                    .path("lists/3279")
                    .build()
                    .execute(new ResultCallback<String>() {
                        @Override
                        public void onSuccess(String data) {
                            // getData() returns a List, so the decoded body is expected to be a
                            // JSON array. It is wrapped as the "data" member of a new object to
                            // match GsonAge, so [{...},{...}] becomes {"data":[{...},{...}]}.
                            GsonAge result = JsonUtils.fromJson("{\"data\":" + StringUtils.decode(data) + "}", GsonAge.class);
                            if (result != null) {
                                List<AgeEntity> ageEntityList = result.getData();
                                // A null list and an empty list are treated alike and get the same
                                // fixed error text as a null parse result. With two or more
                                // entries, everything after index 0 is ignored.
                                if (ageEntityList != null && ageEntityList.size() > 0) {
                                    // getCat_contents() is passed on without a check, so a missing
                                    // song list reaches onSuccess as null.
                                    List<SongEntity> songEntityList = ageEntityList.get(0).getCat_contents();
                                    callback.onSuccess(songEntityList);
                                } else {
                                    callback.onError("数据错误...");
                                }
                            } else {
                                callback.onError("数据错误...");
                            }
                        }

                        // Transport failures and server messages both go to the caller's onError,
                        // and the status code is dropped here.
                        @Override
                        public void onError(int statusCode, String error) {
                            callback.onError(error);
                        }

                        @Override
                        public void onMessage(String message) {
                            callback.onError(message);
                        }
                    });
        } catch (Exception e) {
            // Catches exceptions raised while building the payload or starting the request. It
            // reports the exception message, which can itself be null, through onError.
            e.printStackTrace();
            callback.onError(e.getMessage());
        }
    }

    /**
     * Sends the user's credentials with a payment code to the code_pay endpoint and reports the
     * user, goods and t value from the reply. Rejected codes also arrive through onSuccess, so the
     * caller has to check the retcode argument.
     */
    @Override
    public void placeOrder(String uid, String password, String payment_code, final OrderCallback callback) {
        try {
            Map<String, Object> map = new HashMap<>();
            map.put("uid", uid);
            map.put("password", password);
            map.put("code", payment_code);
            // Gson's default settings leave out map entries whose value is null, so a null uid,
            // password or code gives a payload without that key rather than a JSON null. The same
            // holds for every map-based request below.
            String json = new GsonBuilder().create().toJson(map);
            String data = StringUtils.encrypt(json);
            new HttpClient.HttpRequestBuilder()
                    .baseUrl("https://a.drabedex.com/")
                    .path("app/shop/code_pay")
                    .addParam("data", data)
                    .build()
                    .execute(new ResultCallback<String>() {
                        @Override
                        public void onSuccess(String data) {
                            GsonResult result = JsonUtils.fromJson(StringUtils.decrypt(data), GsonResult.class);
                            if (result != null) {
                                DataResult dataResult = result.getData();
                                // The literal comes first in the comparison, so a missing retcode
                                // counts as failure instead of throwing.
                                if ("0".equals(result.getRetcode())) {
                                    if (dataResult != null) {
                                        UserEntity user = dataResult.getUser();
                                        // updateAll() is invoked on the returned user before
                                        // onSuccess fires, so the caller gets the user only after
                                        // that call has returned.
                                        user.updateAll();
                                        GoodsEntity goods = dataResult.getGoods();
                                        callback.onSuccess(user, goods, dataResult.getT(), result.getRetcode(), result.getMsg());
                                        return;
                                    }
                                } else {
                                    if (dataResult != null) {
                                        // For any retcode other than "0" the call still goes to
                                        // onSuccess, with null user and goods but the server's t,
                                        // retcode and msg. For example, retcode "3" with a data
                                        // block gives onSuccess(null, null, t, "3", msg).
                                        callback.onSuccess(null, null, dataResult.getT(), result.getRetcode(), result.getMsg());
                                        return;
                                    }
                                }
                            }
                            // Reached when the reply can't be parsed, or when the data block is
                            // null in either branch. Both branches return only after a callback
                            // made with non-null data.
                            callback.onError("数据错误");
                        }

                        @Override
                        public void onError(int statusCode, String error) {
                            callback.onError(error);
                        }

                        @Override
                        public void onMessage(String message) {
                            callback.onError(message);
                        }
                    });
        } catch (Exception e) {
            callback.onError(e.getMessage());
        }
    }

    /**
     * Posts the credentials to code_pay_list and hands the buy_list of the reply to the callback.
     * A reply that isn't parsed with retcode "0" and a data block becomes the fixed error text.
     */
    @Override
    public void redeemExchangeCode(String uid, String password, final ExchangeCodeCallback callback) {
        try {
            Map<String, Object> map = new HashMap<>();
            map.put("uid", uid);
            map.put("password", password);
            String json = new GsonBuilder().create().toJson(map);
            String data = StringUtils.encrypt(json);
            new HttpClient.HttpRequestBuilder()
                    .baseUrl("https://a.drabedex.com/")
                    .path("app/shop/code_pay_list")
                    .addParam("data", data)
                    .build()
                    .execute(new ResultCallback<String>() {
                        @Override
                        public void onSuccess(String data) {
                            String json = StringUtils.decrypt(data);
                            Log.e("onSuccess====", "getCouponGoodsRecordData====1====" + json);
                            // Removes the exact text ,"goods":[] before parsing, so
                            // {"id":1,"goods":[]} becomes {"id":1} and the goods field keeps its
                            // default instead of being read from an empty array. Only that
                            // spelling is matched; a space after the colon or a non-empty array
                            // leaves the text unchanged.
                            json = json.replace(",\"goods\":[]", "");
                            GsonExchangeCodeResult result = JsonUtils.fromJson(json, GsonExchangeCodeResult.class);
                            // Success needs both a parsed result and retcode "0". A null data
                            // block then also falls through to the error below.
                            if (result != null && "0".equals(result.getRetcode())) {
                                ExchangeCodeData exchangeCodeData = result.getData();
                                if (exchangeCodeData != null) {
                                    callback.onSuccess(exchangeCodeData.getBuy_list());
                                    return;
                                }
                            }
                            callback.onError("数据错误...");
                        }

                        @Override
                        public void onError(int statusCode, String error) {
                            // The status code is put in front of the message here, so status 404
                            // with error "not found" yields "404=not found".
                            callback.onError(statusCode + "=" + error);
                        }

                        @Override
                        public void onMessage(String message) {
                            callback.onError(message);
                        }
                    });
        } catch (Exception e) {
            callback.onError(e.getMessage());
        }
    }

    /**
     * Requests the user's order list from buy_list_v2 and passes the buy_list of the reply on.
     * Both credentials must be present before anything is sent.
     */
    @Override
    public void loadOrders(String uid, String password, final OrderListCallback callback) {
        try {
            // With an empty uid or password nothing is sent and neither callback method is called,
            // so a caller waiting on the callback gets no response.
            if (!StringUtils.isEmpty(uid) && !StringUtils.isEmpty(password)) {
                Map<String, Object> map = new HashMap<>();
                map.put("uid", uid);
                map.put("password", password);
                String json = new GsonBuilder().create().toJson(map);
                String data = StringUtils.encrypt(json);
                new HttpClient.HttpRequestBuilder()
                        .baseUrl("https://a.drabedex.com/")
                        .path("app/shop/buy_list_v2")
                        .addParam("data", data)
                        .build()
                        .execute(new ResultCallback<String>() {
                            @Override
                            public void onSuccess(String data) {
                                String json = StringUtils.decrypt(data);
                                Log.e("====1==", "==1==" + json);
                                GsonResult result = JsonUtils.fromJson(json, GsonResult.class);
                                if (result != null) {
                                    // A retcode of "0" with no data block ends without any
                                    // callback. Other retcodes forward the server's msg.
                                    if ("0".equals(result.getRetcode())) {
                                        DataResult dataResult = result.getData();
                                        if (dataResult != null) {
                                            List<OrderEntity> orderEntityList = dataResult.getBuy_list();
                                            callback.onSuccess(orderEntityList);
                                        }
                                    } else {
                                        callback.onError(result.getMsg());
                                    }
                                } else {
                                    callback.onError("数据错误");
                                }
                            }

                            @Override
                            public void onError(int statusCode, String error) {
                                Logger.e(error);
                                callback.onError(error);
                            }

                            @Override
                            public void onMessage(String message) {
                                callback.onError(message);
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(e.getMessage());
        }
    }

    /**
     * Sends the order as plain form parameters rather than an encrypted data payload. The request
     * carries the title as both body and subject, the amount, the order number, and fixed values
     * for timeout_express and product_code.
     */
    @Override
    public void createPayment(String uid, String password, String orderTitle, double orderAmount, int goodsCount, String orderNumber, final PaymentCallback callback) {
        // String.valueOf(double) always keeps a decimal part and switches to exponent form from
        // 10^7 up. So 12.5 is sent as "12.5", 10 as "10.0" and 10000000 as "1.0E7".
        final String total_amount = String.valueOf(orderAmount);
        new HttpClient.HttpRequestBuilder()
                .baseUrl("https://a.drabedex.com/app/")
                .path("alipay/mirira_v2_code")
                .addParam("total_amount", total_amount)
                .addParam("body", orderTitle)
                .addParam("subject", orderTitle)
                .addParam("timeout_express", "200")
                .addParam("product_code", "QUICK_PAYMENT")
                .addParam("order_id", orderNumber)
                .build()
                .execute(new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        // Html.fromHtml unescapes entities in the reply, for example &quot;
                        // becomes ", so the text can be read as plain content.
                        data = Html.fromHtml(data).toString();
                        Log.e("getLikes===4===", "onSuccess===" + data);
                        callback.onError(data);
                    }

                    @Override
                    public void onError(int statusCode, String error) {
                        callback.onStart();
                    }

                    @Override
                    public void onMessage(String message) {
                        callback.onStart();
                    }
                });
    }

    /**
     * Calls trade_code with the same plain parameters as createPayment, sending orderID as
     * order_id. It parses the unescaped reply as a GsonTradeZfbResult, whose integer code must be
     * 0 and whose data holds a trade id string.
     */
    @Override
    public void confirmPayment(String uid, String password, String orderTitle, double orderAmount, int goodsCount, String orderID, final PaymentCallback callback) {
        final String total_amount = String.valueOf(orderAmount);
        new HttpClient.HttpRequestBuilder()
                .baseUrl("https://a.drabedex.com/app/")
                .path("alipay/trade_code")
                .addParam("total_amount", total_amount)
                .addParam("body", orderTitle)
                .addParam("subject", orderTitle)
                .addParam("timeout_express", "200")
                .addParam("product_code", "QUICK_PAYMENT")
                .addParam("order_id", orderID)
                .build()
                .execute(new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        data = Html.fromHtml(data).toString();
                        GsonTradeZfbResult tradeZfbResult = JsonUtils.fromJson(data, GsonTradeZfbResult.class);
                        // The null check comes first, so a reply that can't be parsed falls to the
                        // else branch instead of throwing on getCode().
                        if (tradeZfbResult != null && tradeZfbResult.getCode() == 0) {
                            String tradeId = tradeZfbResult.getData();
                            callback.onError(tradeId);
                        } else {
                            callback.onSuccess("数据错误...");
                        }
                    }

                    @Override
                    public void onError(int statusCode, String error) {
                        callback.onSuccess(error);
                    }

                    @Override
                    public void onMessage(String message) {
                        callback.onSuccess(message);
                    }
                });
    }

    /**
     * Queries app_play_check with uid alone, sent as a plain parameter, and parses the reply
     * directly without decrypting it.
     */
    @Override
    public void loadShopItems(String uid, String password, final ShopItemListCallback callback) {
        try {
            // The if has no braces, so it guards the whole builder chain. An empty uid or password
            // means no request and no callback.
            if (!StringUtils.isEmpty(uid) && !StringUtils.isEmpty(password))
                new HttpClient.HttpRequestBuilder()
                        .baseUrl("https://a.drabedex.com/")
                        .path("app/youxiao_groupbuy/app_play_check")
                        .addParam("uid", uid)
                        .build()
                        .execute(new ResultCallback<String>() {
                            @Override
                            public void onSuccess(String data) {
                                GoodsResponse response = JsonUtils.fromJson(data, GoodsResponse.class);
                                if (response != null) {
                                    // A code of 0 passes getData() on as it is, and any other code
                                    // forwards the server's msg.
                                    if (response.getCode() == 0) {
                                        callback.onSuccess(response.getData());
                                    } else {
                                        callback.onError(response.getMsg());
                                    }
                                } else {
                                    callback.onError("数据错误...");
                                }
                            }

                            @Override
                            public void onError(int statusCode, String error) {
                                Logger.e(error);
                                callback.onError(error);
                            }

                            @Override
                            public void onMessage(String message) {
                                callback.onError(message);
                            }
                        });
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(e.getMessage());
        }
    }

    /**
     * Records a purchase at buy_goods with the goods id, order id, payment and status plus a fixed
     * source of "android". It returns the user from the reply's data block.
     */
    @Override
    public void submitOrder(String uid, String password, int goodsId, String orderId, String payment, String status, final UserCallback callback) {
        try {
            // Concatenation turns the int into text, so goods id 42 is sent as the JSON string
            // "42" rather than the number 42.
            String goods_id = goodsId + "";
            Map<String, Object> map = new HashMap<>();
            map.put("uid", uid);
            map.put("password", password);
            map.put("goods_id", goods_id);
            map.put("order_id", orderId);
            map.put("payment", payment);
            map.put("source", "android");
            map.put("status", status);
            String json = new GsonBuilder().create().toJson(map);
            String data = StringUtils.encrypt(json);
            new HttpClient.HttpRequestBuilder()
                    .baseUrl("https://a.drabedex.com/")
                    .path("app/shop/buy_goods")
                    .addParam("data", data)
                    .build()
                    .execute(new ResultCallback<String>() {
                        @Override
                        public void onSuccess(String data) {
                            GsonResult result = JsonUtils.fromJson(
                                    StringUtils.decrypt(data), GsonResult.class);
                            if (result != null) {
                                if ("0".equals(result.getRetcode())) {
                                    DataResult dataResult = result.getData();
                                    // As in loadOrders, retcode "0" without a data block ends with
                                    // no callback.
                                    if (dataResult != null) {
                                        UserEntity  user = dataResult.getUser();
                                        callback.onSuccess(user);
                                    }
                                } else {
                                    callback.onError(result.getMsg());
                                }
                            } else {
                                callback.onError("数据错误");
                            }
                        }

                        @Override
                        public void onError(int statusCode, String error) {
                            callback.onError(error);
                        }

                        @Override
                        public void onMessage(String message) {
                            callback.onError(message);
                        }
                    });
        } catch (Exception e) {
            callback.onStart();
        }
    }

    /**
     * Saves the receiver's name, address and phone as rec_name, rec_addr and rec_tel through
     * save_rec_info, together with the credentials.
     */
    @Override
    public void checkPaymentStatus(String uid, String password, String receiverName, String shippingAddress, String contactPhone, final PaymentCheckCallback callback) {
        try {
            Map<String, Object> map = new HashMap<>();
            map.put("uid", uid);
            map.put("password", password);
            map.put("rec_name", receiverName);
            map.put("rec_addr", shippingAddress);
            map.put("rec_tel", contactPhone);
            String json = new GsonBuilder().create().toJson(map);
            String data = StringUtils.encrypt(json);
            new HttpClient.HttpRequestBuilder()
                    .baseUrl("https://a.drabedex.com/")
                    .path("app/shop/save_rec_info")
                    .addParam("data", data)
                    .build()
                    .execute(new ResultCallback<String>() {

                        @Override
                        public void onSuccess(String data) {
                            GsonResult result = JsonUtils.fromJson(StringUtils.decrypt(data), GsonResult.class);
                            if (result != null) {
                                // Only the retcode is checked: a "0" reply reports true whatever
                                // its data block holds, and any other retcode forwards the
                                // server's msg.
                                if ("0".equals(result.getRetcode())) {
                                    callback.onSuccess(true);
                                } else {
                                    callback.onError(result.getMsg());
                                }
                            } else {
                                callback.onError("数据错误");
                            }

                        }

                        @Override
                        public void onError(int statusCode, String error) {
                            Logger.e(error);
                            callback.onError(error);
                        }

                        @Override
                        public void onMessage(String message) {
                            callback.onError(message);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(e.getMessage());
        }
    }

    /**
     * Loads one page of trades from list_trade, twenty per page, limited to one goods id when one
     * is given.
     */
    @Override
    public void loadPayShops(int goodsId, int page, final PayShopListCallback callback) {
        try {
            Map<String, Object> map = new HashMap<>();
            // page and pagesize go in as Integer values, so Gson writes them as JSON numbers. With
            // goodsId 0 and page 1 the payload is {"page":1,"pagesize":20}, though HashMap does
            // not fix the key order.
            map.put("page", page);
            map.put("pagesize", 20);
            // Only a positive goodsId filters the list; 0 or a negative value leaves goods_id out
            // entirely.
            if (goodsId > 0) {
                map.put("goods_id", goodsId);
            }
            String json = new GsonBuilder().create().toJson(map);
            String data = StringUtils.encrypt(json);
            new HttpClient.HttpRequestBuilder()
                    .baseUrl("https://a.drabedex.com/")
                    .path("app/shop/list_trade")
                    .addParam("data", data)
                    .build()
                    .execute(new ResultCallback<String>() {
                        @Override
                        public void onSuccess(String data) {
                            GsonPayShopResult payShopResult = JsonUtils.fromJson(StringUtils.decrypt(data), GsonPayShopResult.class);
                            if (payShopResult != null) {
                                if ("0".equals(payShopResult.getRetcode())) {
                                    // The list sits two levels down: the outer data object holds
                                    // its own data field. A null outer data block ends with no
                                    // callback.
                                    GsonPayShopResult.GsonPayShopData dataResult = payShopResult.getData();
                                    if (dataResult != null) {
                                        callback.onSuccess(dataResult.getData());
                                    }
                                } else {
                                    callback.onError(payShopResult.getMsg());
                                }
                            } else {
                                callback.onError("数据错误");
                            }
                        }

                        @Override
                        public void onError(int statusCode, String error) {
                            Logger.e(error);
                            callback.onError(error);
                        }

                        @Override
                        public void onMessage(String message) {
                            callback.onError(message);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(e.getMessage());
        }
    }

    /**
     * Buys a listed trade at buy_trade, sending tradeId as ordersn and paymentMethod as payment
     * along with source "android".
     */
    @Override
    public void loadShopGoods(String uid, String password, String tradeId, String paymentMethod, final ShopGoodsCallback callback) {
        try {
            Map<String, Object> map = new HashMap<>();
            map.put("uid", uid);
            map.put("password", password);
            map.put("ordersn", tradeId);
            map.put("payment", paymentMethod);
            map.put("source", "android");
            String json = new GsonBuilder().create().toJson(map);
            String data = StringUtils.encrypt(json);
            new HttpClient.HttpRequestBuilder()
                    .baseUrl("https://a.drabedex.com/")
                    .path("app/shop/buy_trade")
                    .addParam("data", data)
                    .build()
                    .execute(new ResultCallback<String>() {
                        @Override
                        public void onSuccess(String data) {
                            OrderResult orderResult = JsonUtils.fromJson(
                                    StringUtils.decrypt(data), OrderResult.class);
                            if (orderResult != null) {
                                if ("0".equals(orderResult.getRetcode())) {
                                    // getData() is passed on without a check, so a success reply
                                    // with no data reaches onSuccess as null.
                                    callback.onSuccess(orderResult.getData());
                                } else {
                                    callback.onError(orderResult.getMsg());
                                }
                            } else {
                                callback.onError("数据错误");
                            }
                        }

                        @Override
                        public void onError(int statusCode, String error) {
                            Logger.e(error);
                            callback.onError(error);
                        }

                        @Override
                        public void onMessage(String message) {
                            callback.onError(message);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(e.getMessage());
        }
    }


    /**
     * Creates a trade at create_trade for one goods id and price, both sent as strings, and
     * returns the PayShopEntity from the reply.
     */
    @Override
    public void loadShopDetailById(String uid, String password, String goodsID, String goodsPrice, final ShopDetailCallback callback) {
        try {
            Map<String, Object> map = new HashMap<>();
            map.put("uid", uid);
            map.put("password", password);
            map.put("id", goodsID);
            map.put("price", goodsPrice);
            String json = new GsonBuilder().create().toJson(map);
            String data = StringUtils.encrypt(json);
            Log.e("====tag==", "==data==" + data);
            new HttpClient.HttpRequestBuilder()
                    .baseUrl("https://a.drabedex.com/")
                    .path("app/shop/create_trade")
                    .addParam("data", data)
                    .build()
                    .execute(new ResultCallback<String>() {
                        @Override
                        public void onSuccess(String data) {
                            String json = StringUtils.decrypt(data);
                            Log.e("====1==", "==1==" + json);
                            PayShopResult payShopResult = JsonUtils.fromJson(json, PayShopResult.class);
                            if (payShopResult != null) {
                                if ("0".equals(payShopResult.getRetcode())) {
                                    PayShopEntity payShop = payShopResult.getData();
                                    // getData() is passed on without a check, so a success reply
                                    // with no data reaches onSuccess as null.
                                    callback.onSuccess(payShop);
                                } else {
                                    callback.onError(payShopResult.getMsg());
                                }
                            } else {
                                callback.onError("数据错误");
                            }
                        }

                        @Override
                        public void onError(int statusCode, String error) {
                            Logger.e(error);
                            callback.onError(error);
                        }

                        @Override
                        public void onMessage(String message) {
                            callback.onError(message);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(e.getMessage());
        }
    }

    /**
     * Posts trade_id to cancel_trade and parses the reply with the same PayShopResult type as
     * loadShopDetailById, so both report through ShopDetailCallback.
     */
    @Override
    public void loadShopDetail(String uid, String password, String id, final ShopDetailCallback callback) {
        try {
            Map<String, Object> map = new HashMap<>();
            map.put("uid", uid);
            map.put("password", password);
            map.put("trade_id", id);
            String json = new GsonBuilder().create().toJson(map);
            String data = StringUtils.encrypt(json);
            // As with the other encrypted calls, the credentials travel only inside the encrypted
            // payload, never as plain parameters.
            new HttpClient.HttpRequestBuilder()
                    .baseUrl("https://a.drabedex.com/")
                    .path("app/shop/cancel_trade")
                    .addParam("data", data)
                    .build()
                    .execute(new ResultCallback<String>() {
                        @Override
                        public void onSuccess(String data) {
                            PayShopResult payShopResult = JsonUtils.fromJson(StringUtils.decrypt(data), PayShopResult.class);
                            if (payShopResult != null) {
                                if ("0".equals(payShopResult.getRetcode())) {
                                    PayShopEntity payShop = payShopResult.getData();
                                    callback.onSuccess(payShop);
                                } else {
                                    callback.onError(payShopResult.getMsg());
                                }
                            } else {
                                callback.onError("数据错误");
                            }
                        }

                        @Override
                        public void onError(int statusCode, String error) {
                            Logger.e(error);
                            callback.onError(error);
                        }

                        @Override
                        public void onMessage(String message) {
                            callback.onError(message);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(e.getMessage());
        }
    }

    /**
     * Reads the user's balance from my_balance, where it arrives as a String inside the nested
     * BalanceInfo object.
     */
    @Override
    public void checkShopStatus(String uid, String password, final ToastCallback callback) {
        try {
            Map<String, Object> map = new HashMap<>();
            map.put("uid", uid);
            map.put("password", password);
            String json = new GsonBuilder().create().toJson(map);
            String data = StringUtils.encrypt(json);
            new HttpClient.HttpRequestBuilder()
                    .baseUrl("https://a.drabedex.com/")
                    .path("app/shop/my_balance")
                    .addParam("data", data)
                    .build()
                    .execute(new ResultCallback<String>() {

                        @Override
                        public void onSuccess(String data) {
                            BalanceResult balanceResult = JsonUtils.fromJson(StringUtils.decrypt(data), BalanceResult.class);
                            if (balanceResult != null) {
                                // Only retcode "0" reads the balance, and any other retcode passes
                                // the server's msg on instead.
                                if ("0".equals(balanceResult.getRetcode())) {
                                    BalanceResult.BalanceInfo balanceInfo = balanceResult.getData();
                                    String balance = balanceInfo.getBalance();
                                    callback.onError(balance);  // 余额
                                } else {
                                    callback.onSuccess(balanceResult.getMsg());
                                }
                            } else {
                                callback.onSuccess("数据错误");
                            }
                        }

                        @Override
                        public void onError(int statusCode, String error) {
                            Logger.e(error);
                            callback.onSuccess(error);
                        }

                        @Override
                        public void onMessage(String message) {
                            callback.onSuccess(message);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            callback.onSuccess(e.getMessage());
        }
    }
}
