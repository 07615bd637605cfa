/*
 * Drives the shop screen as a user would: each test opens it from the home screen, waits for the
 * server's answers, then clicks tabs, list rows, pay buttons or menu entries and checks both the
 * screens and what the server recorded. Pages are found in the fragment manager by their "type"
 * argument, because tab order and type differ. The server comes from TestScreens and is shared by
 * every test, so `requests` counts its logged calls by path to wait for one particular reload. The
 * purchase tests first have a seller transfer a course priced "66", then act as the buyer of that
 * listing.
 */
package com.drabedex.module.main.mirira.payshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.drabedex.android.songs.PayBottomSheet;
import com.drabedex.module.TestScreens;
import com.drabedex.module.common.bean.PayShopEntity;
import com.drabedex.module.common.bean.UserEntity;
import com.drabedex.module.main.R;
import com.drabedex.module.main.api.OrderApi;
import com.drabedex.module.main.mirira.vip.PayCodeActivity;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The pay shop and the wallet, from the home screen, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class PayShopTest extends TestScreens {

    /** The shop, opened from the home screen's shop button. */
    private static PayShopActivity openShop() {
        Intent intent = fromHome(0, R.id.guli_test);
        // Checks that the home button really targets the shop before the same intent is used to
        // build it; setup() takes the activity through create, start and resume.
        assertEquals(PayShopActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PayShopActivity.class, intent).setup().get();
    }

    /** The page of the given type, once the pager has made it. */
    private static View page(PayShopActivity shop, int type) {
        for (Fragment f : shop.getSupportFragmentManager().getFragments()) {
            // A fragment with no view has not been created yet by the pager, so it is skipped.
            // When nothing matches, the loop fails with AssertionError rather than returning null.
            if (f instanceof FragmentPayShop && f.getArguments().getInt("type") == type && f.getView() != null) {
                return f.getView();
            }
        }
        throw new AssertionError("no page " + type);
    }

    private static RecyclerView list(View page) {
        // Called again on every poll inside await, so the lookup and layout run afresh each time a
        // condition is checked.
        return laidOut((RecyclerView) page.findViewById(R.id.recyclerView));
    }

    private static long requests(String path) {
        // Uses contains, so a path that is part of a longer path is counted too.
        return server.log().stream().filter(l -> l.contains(path)).count();
    }

    @Test
    public void theShopListsTheServersGoodsByTabAndRefreshes() {
        PayShopActivity shop = openShop();
        View all = page(shop, 0);
        // Twenty rows is the first page; the waits below use the same count.
        await(() -> list(all).getAdapter().getItemCount() == 20);
        assertEquals("小蜜蜂课堂", ((TextView) item(list(all), 0).findViewById(R.id.tv_name)).getText().toString());

        // the English tab holds the page of type 1: the third seller's goods are not on it
        shop.findViewById(R.id.iv_btn_yy).performClick();
        // The English button selects pager index 4, while its page has type 1, which is why page()
        // searches by type and not by position.
        assertEquals(4, ((ViewPager) shop.findViewById(R.id.viewpager)).getCurrentItem());
        View english = page(shop, 1);
        await(() -> list(english).getAdapter().getItemCount() == 20);
        for (int i = 0; i < 6; i++) {
            assertEquals("小蜜蜂课堂", ((TextView) item(list(english), i).findViewById(R.id.tv_name)).getText().toString());
        }
        // the bundle tab (type 4) has no goods on the server
        shop.findViewById(R.id.iv_btn_tc).performClick();
        View bundles = page(shop, 4);
        await(() -> "没有相关信息...".equals(((TextView) bundles.findViewById(R.id.tv_msg)).getText().toString()));

        // pulling the first page down loads it again; loading more adds the next 20
        shop.findViewById(R.id.iv_btn_all).performClick();
        // settle() runs before the baseline is taken, so a late request from the tab switch cannot
        // satisfy the before + 1 wait below.
        settle();
        long before = requests("list_trade");
        RefreshLayout refresh = (RefreshLayout) page(shop, 0).findViewById(R.id.refreshLayout);
        refresh.autoRefresh();
        // Waiting for RefreshState.None as well means the refresh has fully ended before the row
        // count is read.
        await(() -> requests("list_trade") == before + 1 && refresh.getState() == RefreshState.None);
        // Still 20 after the refresh: the reload replaced the first page rather than appending to
        // it.
        assertEquals(20, list(all).getAdapter().getItemCount());
        // autoLoadMore returns true when it started a load; 20 existing rows plus the next 20
        // gives the 40 awaited.
        assertTrue(refresh.autoLoadMore());
        await(() -> list(all).getAdapter().getItemCount() == 40);
    }

    @Test
    public void aTransferredCourseBoughtByQrCodeClosesItsPageOncePaid() {
        PayShopEntity listing = transferred(signIn("payshop-seller"), "66");
        UserEntity buyer = signIn("payshop-buyer");
        PayShopActivity shop = openShop();
        View all = page(shop, 0);
        await(() -> list(all).getAdapter().getItemCount() == 20);
        item(list(all), 0).performClick();
        idle();
        // The pay sheet is found by the tag "payFragment" it is shown under.
        PayBottomSheet sheet = (PayBottomSheet) shop.getSupportFragmentManager().findFragmentByTag("payFragment");
        sheet.getDialog().findViewById(R.id.btn_pay_wechat_code).performClick();
        Intent toCode = shadowOf(shop).getNextStartedActivity();
        assertTrue(toCode.getBooleanExtra("isPayShopTrade", false));
        assertEquals(27, toCode.getIntExtra("good_id", 0));

        PayCodeActivity code = Robolectric.buildActivity(PayCodeActivity.class, toCode).setup().get();
        // The code page asks the server for a QR code as soon as it is set up; on this path the
        // request uses trade_qr_code and the listing's own order number.
        await(() -> !server.payRequests().isEmpty());
        assertEquals("wechat_pay/trade_qr_code", server.payRequests().get(0).get("path"));
        assertEquals(listing.getOrdersn(), server.payRequests().get(0).get("order_id"));
        // Two status polls means at least one poll came after the first, and the page still did
        // not close for an unpaid order.
        await(() -> requests("buy_list_v2") >= 2);
        assertFalse("unpaid, the page stays", code.isFinishing());

        // Once the server marks the order paid, the next poll closes the page.
        server.markPaid(listing.getOrdersn());
        await(code::isFinishing);
        assertTrue("the course is in the buyer's orders", server.orderNumbers(buyer.getUid()).contains(listing.getOrdersn()));
    }

    @Test
    public void theWalletShowsTheSellersBalanceAfterASale() {
        // The buyer account exists before the seller signs in, and the buyer's order goes straight
        // through OrderApi with the buyer's uid and password rather than through the screens.
        UserEntity buyer = deviceAccount("payshop-buyer");
        PayShopEntity listing = transferred(signIn("payshop-seller"), "66");
        ShopCalls bought = new ShopCalls();
        OrderApi.submitTradeOrder(buyer.getUid(), buyer.getPassword(), listing.getOrdersn(), "wechat", bought);
        // Blocks until the order call reports back, so the order exists before markPaid is applied
        // to it.
        bought.await();
        server.markPaid(listing.getOrdersn());

        PayShopActivity shop = openShop();
        shop.findViewById(R.id.iv_btn_more).performClick();
        // The more button opens a popup window, found as the application's latest one; tv_btn_wdqb
        // in it starts the wallet.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_btn_wdqb).performClick();
        Intent intent = shadowOf(shop).getNextStartedActivity();
        assertEquals(MyWalletActivity.class.getName(), intent.getComponent().getClassName());
        TextView balance = (TextView) Robolectric.buildActivity(MyWalletActivity.class, intent).setup().get().findViewById(R.id.tv_price);
        // The listing price "66" is shown as the double 66.0.
        await(() -> "66.0".equals(balance.getText().toString()));
    }
}
