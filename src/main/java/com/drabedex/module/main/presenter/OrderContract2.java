/*
 * Pairs an order-list screen with its presenter. The view receives the presenter through
 * ValueConsumer, and loadOrders(uid, token) answers through showOrders, showError and
 * finishLoading.
 */
package com.drabedex.module.main.presenter;

import com.drabedex.module.common.base.Action;
import com.drabedex.module.common.base.ValueConsumer;
import com.drabedex.module.common.bean.OrderEntity;

import java.util.List;

public interface OrderContract2 {

    public interface View2 extends ValueConsumer<Presenter> {

        void showOrders(List<OrderEntity> result);

        void showError(String message);

        void finishLoading();
    }

    public interface Presenter extends Action {

        void loadOrders(String uid, String token);

    }

}
