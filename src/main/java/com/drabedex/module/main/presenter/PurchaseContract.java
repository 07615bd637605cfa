/*
 * Contract for the purchase screen. The view shows goods detail, shop items, redeemed exchange
 * codes and orders, and it learns of a finished payment through onPaySuccess. The presenter offers
 * a loader for each kind of data plus payWithAlipay, and it is handed to the view through
 * ValueConsumer.accept.
 */
package com.drabedex.module.main.presenter;

import com.drabedex.module.common.base.Action;
import com.drabedex.module.common.base.ValueConsumer;
import com.drabedex.module.common.bean.ExchangeCodeEntity;
import com.drabedex.module.common.bean.OrderEntity;
import com.drabedex.module.common.bean.PayShopEntity;
import com.drabedex.module.main.mirira.model.OrderDetail;

import java.util.List;

public interface PurchaseContract {
    public interface View2 extends ValueConsumer<Presenter> {
        void showGoods(OrderDetail result);
        void showPayShops(List<PayShopEntity> result);
        void showExchangeCodes(List<ExchangeCodeEntity> result);
        void showOrders(List<OrderEntity> result);
        /**
         * 支付成功
         */
        void onPaySuccess(int type);
        void showError(String message);
        void finishLoading();
    }

    public interface Presenter extends Action {
        /**
         * 商品详情
         * @param uid
         */
        void loadGoods(String uid,String token,String type,String source);
        /**
         * 兑换码
         * @param uid
         * @param excode
         */
        void loadExchangeCodes(String uid,String excode);
        /**
         * 商品列表
         */
        void loadPayShops(int num, int start);
        void loadOrders(String uid,String token);

        /**
         * 支付主订单
         * @param uid
         * @param subject
         * @param order_title
         * @param amount
         * @param buy_state
         * @param orderInfo
         */
        void payWithAlipay(String uid, String subject, String order_title, double amount, int buy_state, String orderInfo);
    }

}
