/*
 * Contract for a single shop item screen. The presenter loads an item, creates an order and checks
 * a payment, and the view receives these through showShop, showOrder and showSuccess with a
 * boolean. The presenter is handed to the view through ValueConsumer.accept.
 */
package com.drabedex.module.main.presenter;

import com.drabedex.module.common.base.Action;
import com.drabedex.module.common.base.ValueConsumer;
import com.drabedex.module.common.bean.PayShopEntity;

public interface ShopContract {
    public interface View2 extends ValueConsumer<ShopContract.Presenter> {
        void showShop(PayShopEntity result);

        void showOrder(PayShopEntity order);

        void showSuccess(boolean result);

        void showError(String message);

        void finishLoading();
    }

    public interface Presenter extends Action {

        void loadShop(String uid, String token, String shopId, String source);

        void createOrder(String uid, String token, String orderId);

        /**
         * ShopPresenter names the last three strings shopId, ts and orderInfo, and it passes all
         * five on in this position order.
         */
        void payShop(String uid, String token, String orderId, String num, String ts);
    }

}
