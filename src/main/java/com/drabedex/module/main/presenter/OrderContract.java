/*
 * Pairs the order screen's view and presenter. Each presenter method takes a token and a user id
 * and starts a request, whose results reach the view through the matching show method and whose
 * failures go to showError.
 */
package com.drabedex.module.main.presenter;

import com.drabedex.module.common.base.Action;
import com.drabedex.module.common.base.ValueConsumer;
import com.drabedex.module.common.bean.ExchangeCodeEntity;
import com.drabedex.module.common.bean.OrderEntity;
import com.drabedex.module.main.mirira.model.GoodsItem;

import java.util.List;

public interface OrderContract {
    interface OrderView extends ValueConsumer<OrderPresenter> {

        void showOrders(List<OrderEntity> orderList);

        void showGuliItems(List<GoodsItem> goodsItem);

        void showError(String error);

        void showGuliItemsAlt(List<GoodsItem> goodsItem);

        void showExchangeCodes(List<ExchangeCodeEntity> codeList);

        /**
         * OrderPresenterImpl calls this only after a successful order or goods load, not after
         * exchange codes.
         */
        void hideLoading();
    }

    interface OrderPresenter extends Action {

        void loadExchangeCodes(String token, String userId);

        void loadOrders(String token, String userId);

        void loadGoodsItems(String token, String userId);

        void reloadGoodsItems(String token, String userId);


    }
}
