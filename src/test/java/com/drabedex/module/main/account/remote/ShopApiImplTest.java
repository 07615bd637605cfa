/*
 * Runs ShopApiImpl's calls and the static OrderApi calls against the server object inherited from
 * TestScreens. Each call reports into a ShopCalls collector whose await() yields one event string,
 * and the test compares that string exactly. Every test makes its own device account, so a fresh
 * user's order list starts empty and onlyOrder can demand exactly one entry. Order state is read
 * back through loadOrders after each step, and nothing changes until server.markPaid runs, so the
 * assertions depend on the order of those steps.
 */
package com.drabedex.module.main.account.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.drabedex.module.TestScreens;
import com.drabedex.module.common.bean.OrderEntity;
import com.drabedex.module.common.bean.PayShopEntity;
import com.drabedex.module.common.bean.UserEntity;
import com.drabedex.module.main.api.OrderApi;
import com.drabedex.module.main.home.ShopApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/**
 * The shop through ShopApiImpl and OrderApi against the stand-in server: an order is created and
 * listed unpaid, a pay request leaves it unpaid, and only the test's own call marks it paid; codes
 * and course transfers, and the errors their screens branch on.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopApiImplTest extends TestScreens {

    /**
     * JUnit builds a new test instance for every test method, so each test gets its own
     * ShopApiImpl.
     */
    private final ShopApi shop = new ShopApiImpl();

    /**
     * Loads the user's orders and requires exactly one ("list:1") before returning it cast to
     * OrderEntity, so a test that placed a second order would fail here rather than quietly read
     * the first.
     */
    private OrderEntity onlyOrder(UserEntity user) {
        ShopCalls list = new ShopCalls();
        shop.loadOrders(user.getUid(), user.getPassword(), list);
        assertEquals("list:1", list.await());
        return (OrderEntity) list.list.get(0);
    }

    @Test
    public void anOrderIsListedUnpaidUntilTheTestMarksItPaid() {
        UserEntity user = deviceAccount("shop-device-1");
        ShopCalls buy = new ShopCalls();
        // Goods 47 with a fixed order number; the same number is matched later in the listing, in
        // the pay request and in markPaid, so all four must change together.
        shop.submitOrder(user.getUid(), user.getPassword(), 47, "YX2026121400001", "alipay", "1", buy);
        assertEquals("user", buy.await());

        OrderEntity order = onlyOrder(user);
        assertEquals(47, order.getGoods_id());
        assertEquals("YX2026121400001", order.getOrder_id());
        // Status "1" is the unpaid state in this flow; after markPaid the same order must read
        // "0".
        assertEquals("1", order.getStatus());

        // the Alipay request hands the order string on (through onError, as the code does) and pays nothing
        ShopCalls pay = new ShopCalls();
        shop.createPayment(user.getUid(), user.getPassword(), "年度会员", 128.0, 1, "YX2026121400001", pay);
        String payEvent = pay.await();
        // The event is "error:" followed by the order string; the check looks only at the leading
        // app_id= and an out_trade_no pair followed by "&", so the other fields may come in any
        // order after app_id.
        assertTrue(payEvent, payEvent.startsWith("error:app_id=") && payEvent.contains("out_trade_no=YX2026121400001&"));
        assertEquals("1", onlyOrder(user).getStatus());
        // Neither the order status nor the vip flag moves on the pay request alone.
        assertEquals(false, server.isVip(user.getUid()));

        // Marks the order paid on the server side; only after this may the listing show status "0"
        // and isVip turn true.
        server.markPaid("YX2026121400001");
        assertEquals("0", onlyOrder(user).getStatus());
        assertTrue(server.isVip(user.getUid()));
    }

    @Test
    public void anExchangeCodeCountsOnceAndABadOneGivesItsMessage() {
        UserEntity user = deviceAccount("shop-device-2");
        String code = server.exchangeCodes().get(0);
        ShopCalls redeem = new ShopCalls();
        shop.placeOrder(user.getUid(), user.getPassword(), code, redeem);
        // The event packs code, message and goods id as "code:<code>:<msg>:<goods>"; success
        // carries goods 47, and the callback's user already has vip "1".
        assertEquals("code:0:兑换成功:47", redeem.await());
        assertEquals("1", redeem.user.getVip());

        ShopCalls again = new ShopCalls();
        shop.placeOrder(user.getUid(), user.getPassword(), code, again);
        // Redeeming the same code a second time answers with code 4 and no goods id, which the
        // event prints as null.
        assertEquals("code:4:兑换码已使用:null", again.await());

        ShopCalls bad = new ShopCalls();
        shop.placeOrder(user.getUid(), user.getPassword(), "NOSUCHCODE", bad);
        // An unknown code never reaches the code callback; it arrives as an error event instead.
        assertEquals("error:数据错误", bad.await());

    }

    @Test
    public void aTransferIsRefusedForAnotherUsersOrderAndItsSoldListingStays() {
        UserEntity seller = deviceAccount("shop-device-3");
        UserEntity buyer = deviceAccount("shop-device-4");
        PayShopEntity listing = transferred(seller, "66");
        // The detail calls take the order id as text, so the listing's buy_list_id is turned into
        // a string by concatenation.
        String orderId = listing.getBuy_list_id() + "";
        ShopCalls notOwn = new ShopCalls();
        shop.loadShopDetailById(buyer.getUid(), buyer.getPassword(), orderId, "66", notOwn);
        // The buyer asks for the seller's listing by its id and gets the not-found error, not the
        // listing.
        assertEquals("error:订单不存在", notOwn.await());

        ShopCalls payFor = new ShopCalls();
        OrderApi.submitTradeOrder(buyer.getUid(), buyer.getPassword(), listing.getOrdersn(), "wechat", payFor);
        // Paying for the listing by its ordersn succeeds with a detail event, while an unknown
        // order number comes back through the failure callback with code 2.
        assertEquals("detail:1", payFor.await());
        ShopCalls missing = new ShopCalls();
        OrderApi.submitTradeOrder(buyer.getUid(), buyer.getPassword(), "T-none", "wechat", missing);
        assertEquals("failure:2:订单不存在", missing.await());

        // Once the listing's order is paid, the seller's loadShopDetail on it must be refused with
        // the already-sold error, so the listing stays.
        server.markPaid(listing.getOrdersn());
        ShopCalls withdraw = new ShopCalls();
        shop.loadShopDetail(seller.getUid(), seller.getPassword(), orderId, withdraw);
        assertEquals("error:课程已售出，不能取消", withdraw.await());
    }
}
