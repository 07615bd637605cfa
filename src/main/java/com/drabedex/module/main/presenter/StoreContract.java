/*
 * Declares the store presenter and view pair. StorePresenter covers goods queries, orders,
 * coupons, exchange codes, account binding, profile and password updates, song downloads and
 * payments. StoreView receives its presenter through ValueConsumer.accept and has a separate show
 * method for each kind of result.
 */
package com.drabedex.module.main.presenter;

import android.app.Activity;

import com.drabedex.module.common.base.Action;
import com.drabedex.module.common.base.ValueConsumer;
import com.drabedex.module.common.bean.ExchangeCodeEntity;
import com.drabedex.module.common.bean.GoodsEntity;
import com.drabedex.module.common.bean.OrderEntity;
import com.drabedex.module.common.bean.SongEntity;
import com.drabedex.module.common.bean.UserEntity;

import java.util.List;

public interface StoreContract {

    /**
     * Only downloadSongs takes an Activity, so it is the one operation that needs a UI component
     * from the caller. All the others take plain ids, strings and numbers.
     */
    interface StorePresenter extends Action {
        void queryGoods(String category);

        void createOrder(String userId, String goodsId, int magic, String usePoint, String param1,String key);

        void checkCode(String orderId, String userId, String amount);

        void bindAccount(String userId, String password, String weChat, String replacePassword,String replaceWeChat);

        void queryCoupon(String userId);

        void queryOrders(String userId);

        void cancelOrder(String orderId);

        void exchangeCode(String userId, String code);

        void queryExchangeCodes(String userId);

        void modifyPhone(String userId, String phone, String verifyCode);

        void downloadSongs(Activity activity, List<SongEntity> songs);

        void refreshUser();

        void updateProfile(String userId, String avatarUrl, String phone);

        void updatePassword(String userId, String newPassword);

        void purchaseGoods(int score, String authApiKey, double amount, String type, String userId,String key);

        void payByCoin(String userName, String packageName, String payType);

        void submitOrder(String userName, String packageName, String payType, double amount, int couponNumber, String unique);
    }

    /**
     * Unlike the category and level views, this view has both showLoading with a flag and
     * onLoadFinished, so loading can be switched on and off as well as ended.
     */
    interface StoreView extends ValueConsumer<StorePresenter> {
        void showLoading(boolean loading);

        void showMessage(String playerId, String content);


        void showCode(String code);

        /**
         * Receives the user and goods together with a pay id and two free-form option strings, so
         * one call carries the whole purchase outcome.
         */
        void showPurchaseResult(UserEntity user, GoodsEntity goods, String payId, String option1, String option2);

        void showUser(UserEntity entity);

        void showError(String msg);

        void showRefreshedUser(UserEntity entity);

        void showUserUpdate(UserEntity entity);

        void showSongs(List<SongEntity> songs);

        void showOrders(List<OrderEntity> orders);

        void showExchangeCodes(List<ExchangeCodeEntity> exchangeCodeEntities);

        void showUpdateResult(UserEntity entity, String userId, String packageName);

        void showOrderHistory(List<OrderEntity> orders);

        void showCount(int couponNumber);

        void showCancelResult(String orderId);

        void showBindResult(UserEntity entity, String payCoupon, String payId);

        void showModifyResult(UserEntity entity, String extra, String orderId);

        void onLoadFinished();
    }
}
