package com.drabedex.module.main.account.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.drabedex.module.TestScreens;
import com.drabedex.module.common.bean.GoodsEntity;
import com.drabedex.module.common.bean.OrderEntity;
import com.drabedex.module.common.bean.PayShopEntity;
import com.drabedex.module.common.bean.UserEntity;
import com.drabedex.module.main.api.OrderApi;
import com.drabedex.module.main.home.ShopApi;
import com.drabedex.module.main.home.UserApi;
import com.drabedex.module.main.mirira.model.OrderDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The shop through ShopApiImpl and OrderApi against the stand-in server: an order is created and
 * listed unpaid, a pay request leaves it unpaid, and only the test's own call marks it paid; codes
 * and trades, and the errors their screens branch on.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopApiImplTest extends TestScreens {

    private final ShopApi shop = new ShopApiImpl();

    /** Records every callback of the shop's interfaces as text. */
    static class Calls extends TestScreens.Calls implements ShopApi.UserCallback, ShopApi.OrderListCallback, ShopApi.PaymentCallback,
            ShopApi.OrderCallback, ShopApi.ToastCallback, ShopApi.ShopDetailCallback, ShopApi.ShopGoodsCallback,
            UserApi.AvatarCallback, OrderApi.OrderCallback {
        List<OrderEntity> orders;
        PayShopEntity trade;
        OrderDetail detail;

        @Override
        public void onSuccess(List<OrderEntity> list) {
            orders = list;
            events.add("orders:" + list.size());
        }

        @Override
        public void onSuccess(String result) {
            events.add("ok:" + result);
        }

        @Override
        public void onSuccess(UserEntity user, GoodsEntity goods, String t, String retcode, String msg) {
            this.user = user;
            events.add("code:" + retcode + ":" + msg + ":" + (goods == null ? null : goods.getId()));
        }

        @Override
        public void onSuccess(PayShopEntity shop) {
            trade = shop;
            events.add("trade:" + shop.getStatus());
        }

        @Override
        public void onSuccess(OrderDetail detail) {
            this.detail = detail;
            events.add("detail:" + detail.getStatus());
        }

        @Override
        public void onFailure(int errorCode, String errorMsg) {
            events.add("failure:" + errorCode + ":" + errorMsg);
        }
    }

    private static UserEntity deviceAccount(String device) {
        Calls calls = new Calls();
        new UserAccountServiceImpl().fetchUserProfile(device, calls);
        assertEquals("user", calls.await());
        return calls.user;
    }

    private OrderEntity onlyOrder(UserEntity user) {
        Calls list = new Calls();
        shop.loadOrders(user.getUid(), user.getPassword(), list);
        assertEquals("orders:1", list.await());
        return list.orders.get(0);
    }

    @Test
    public void anOrderIsListedUnpaidUntilTheTestMarksItPaid() {
        UserEntity user = deviceAccount("shop-device-1");
        Calls buy = new Calls();
        shop.submitOrder(user.getUid(), user.getPassword(), 47, "YX2026121400001", "alipay", "1", buy);
        assertEquals("user", buy.await());

        OrderEntity order = onlyOrder(user);
        assertEquals(47, order.getGoods_id());
        assertEquals("YX2026121400001", order.getOrder_id());
        assertEquals("1", order.getStatus());

        // the Alipay request hands the order string on (through onError, as the code does) and pays nothing
        Calls pay = new Calls();
        shop.createPayment(user.getUid(), user.getPassword(), "年度会员", 128.0, 1, "YX2026121400001", pay);
        String payEvent = pay.await();
        assertTrue(payEvent, payEvent.startsWith("error:app_id=") && payEvent.contains("out_trade_no=YX2026121400001&"));
        assertEquals("1", onlyOrder(user).getStatus());
        assertEquals(false, server.isVip(user.getUid()));

        server.markPaid("YX2026121400001");
        assertEquals("0", onlyOrder(user).getStatus());
        assertTrue(server.isVip(user.getUid()));
    }

    @Test
    public void exchangeAndWalletCodesCountOnceAndBadOnesGiveTheirMessage() {
        UserEntity user = deviceAccount("shop-device-2");
        String code = server.exchangeCodes().get(0);
        Calls redeem = new Calls();
        shop.placeOrder(user.getUid(), user.getPassword(), code, redeem);
        assertEquals("code:0:兑换成功:47", redeem.await());
        assertEquals("1", redeem.user.getVip());

        Calls again = new Calls();
        shop.placeOrder(user.getUid(), user.getPassword(), code, again);
        assertEquals("code:4:兑换码已使用:null", again.await());

        Calls bad = new Calls();
        shop.placeOrder(user.getUid(), user.getPassword(), "NOSUCHCODE", bad);
        assertEquals("error:数据错误", bad.await());

        // the wallet: the balance comes through onError, messages through onSuccess (as the code has them)
        String wallet = server.walletCodes().get(0);
        Calls topUp = new Calls();
        shop.checkShopStatus(user.getUid(), wallet, topUp);
        assertEquals("error:" + server.walletCodeAmount(wallet), topUp.await());
        Calls used = new Calls();
        shop.checkShopStatus(user.getUid(), wallet, used);
        assertEquals("ok:兑换码已使用", used.await());
        Calls empty = new Calls();
        shop.checkShopStatus(user.getUid(), "", empty);
        assertEquals("ok:请输入兑换码", empty.await());
    }

    @Test
    public void aTradeIsCreatedPaidForUnpaidAndCancelled() {
        UserEntity user = deviceAccount("shop-device-3");
        Calls wrongPrice = new Calls();
        shop.loadShopDetailById(user.getUid(), user.getPassword(), "8001", "1.00", wrongPrice);
        assertEquals("error:价格已变动，请刷新后重试", wrongPrice.await());

        Calls create = new Calls();
        shop.loadShopDetailById(user.getUid(), user.getPassword(), "8001", "9.00", create);
        assertEquals("trade:1", create.await());
        String ordersn = create.trade.getOrdersn();
        assertNotNull(ordersn);

        Calls payFor = new Calls();
        OrderApi.submitTradeOrder(user.getUid(), user.getPassword(), ordersn, "wechat", payFor);
        assertEquals("detail:1", payFor.await());
        assertEquals(ordersn, payFor.detail.getOrdersn());

        Calls missing = new Calls();
        OrderApi.submitTradeOrder(user.getUid(), user.getPassword(), "T-none", "wechat", missing);
        assertEquals("failure:2:订单不存在", missing.await());

        Calls cancel = new Calls();
        shop.loadShopDetail(user.getUid(), user.getPassword(), ordersn, cancel);
        assertEquals("trade:3", cancel.await());
        assertEquals("-1", server.orderStatus(ordersn));
    }
}
