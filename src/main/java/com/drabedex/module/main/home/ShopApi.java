/*
 * Declares the shop operations, each taking plain string or number arguments and a callback
 * interface that carries its result. Every callback interface here has onStart and onError, plus
 * an onSuccess whose arguments vary: a string, a boolean, one entity, a list, or a user, goods and
 * three strings together. The arguments are passed in order as first, second and so on, so callers
 * must match each method's argument order exactly.
 */
package com.drabedex.module.main.home;

import com.drabedex.module.common.bean.ExchangeCodeEntity;
import com.drabedex.module.common.bean.GoodsEntity;
import com.drabedex.module.common.bean.OrderEntity;
import com.drabedex.module.common.bean.PayShopEntity;
import com.drabedex.module.common.bean.SongEntity;
import com.drabedex.module.common.bean.UserEntity;
import com.drabedex.module.main.mirira.model.GoodsItem;
import com.drabedex.module.main.mirira.model.OrderDetail;

import java.util.List;

public interface ShopApi {
    void loadShopSongs(ShopSongsCallback callback);

    /**
     * The only operation here that reports its result through UserCallback, as a single
     * UserEntity.
     */
    void submitOrder(String first, String second, int number, String fourth, String fifth, String sixth, UserCallback callback);

    void loadShopItems(String first, String second, ShopItemListCallback callback);

    void redeemExchangeCode(String first, String second, ExchangeCodeCallback callback);

    void checkShopStatus(String first, String second, ToastCallback callback);

    void loadOrders(String first, String second, OrderListCallback callback);

    /**
     * createPayment and confirmPayment take the same argument shape, including a double amount and
     * an int count, and both report through PaymentCallback with one result string.
     */
    void createPayment(String first, String second, String third, double amount, int count, String sixth, PaymentCallback callback);

    /**
     * Reports through OrderCallback, which delivers a user, goods and three strings in one
     * onSuccess call.
     */
    void placeOrder(String first, String second, String third, OrderCallback callback);

    /**
     * loadShopDetail and loadShopDetailById both return one PayShopEntity through
     * ShopDetailCallback; the second takes one more string argument.
     */
    void loadShopDetail(String first, String second, String third, ShopDetailCallback callback);

    void loadShopDetailById(String first, String second, String third, String fourth, ShopDetailCallback callback);

    /**
     * Returns an OrderDetail through ShopGoodsCallback, not a list of goods.
     */
    void loadShopGoods(String first, String second, String third, String fourth, ShopGoodsCallback callback);

    /**
     * Reports through PaymentCheckCallback, whose onSuccess carries only a boolean result.
     */
    void checkPaymentStatus(String first, String second, String third, String fourth, String fifth, PaymentCheckCallback callback);

    void confirmPayment(String first, String second, String third, double amount, int count, String sixth, PaymentCallback callback);

    /**
     * The only operation here whose arguments, apart from the callback, are both ints; it returns
     * a list of PayShopEntity.
     */
    void loadPayShops(int first, int second, PayShopListCallback callback);

    public interface ToastCallback {
        void onStart();

        void onError(String message);

        void onSuccess(String result);
    }

    public interface ShopDetailCallback {
        void onStart();

        void onSuccess(PayShopEntity shop);

        void onError(String message);
    }

    public interface ShopGoodsCallback {
        void onStart();

        void onSuccess(OrderDetail detail);

        void onError(String message);
    }

    public interface PayShopListCallback {
        void onStart();

        void onSuccess(List<PayShopEntity> list);

        void onError(String message);
    }

    public interface PaymentCheckCallback {
        void onStart();

        void onSuccess(boolean result);

        void onError(String message);
    }

    public interface UserCallback {
        void onStart();

        void onSuccess(UserEntity user);

        void onError(String message);
    }

    public interface ShopItemListCallback {
        void onStart();

        void onSuccess(List<GoodsItem> items);

        void onError(String message);
    }

    public interface PaymentCallback {
        void onStart();

        void onSuccess(String result);

        void onError(String message);
    }

    public interface OrderListCallback {
        void onStart();

        void onSuccess(List<OrderEntity> list);

        void onError(String message);
    }

    public interface ExchangeCodeCallback {
        void onStart();

        void onSuccess(List<ExchangeCodeEntity> list);

        void onError(String message);
    }

    /**
     * The only callback here whose onSuccess takes more than one argument, delivering an entity
     * pair together with three strings.
     */
    public interface OrderCallback {
        void onStart();

        void onSuccess(UserEntity user, GoodsEntity goods, String first, String second, String third);

        void onError(String message);
    }

    public interface ShopSongsCallback {
        void onStart();

        void onSuccess(List<SongEntity> list);

        void onError(String message);
    }
}
