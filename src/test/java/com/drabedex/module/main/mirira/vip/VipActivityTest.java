/*
 * Drives VipActivity under Robolectric in landscape against the server held by TestScreens,
 * checking outcomes both in the views and in what that server logged or recorded. Each test signs
 * in a user and opens the store through openStore, which waits until a price shows and the
 * buy-list request has been logged. It then clicks real buttons and dialog views. Unlock state is
 * read from the visibility of the iv_11 and iv_41 marks on each good's panel. What the store hands
 * back to its caller is read from its result intent after onBackPressed. Each test's steps build
 * on the earlier ones, so their order matters.
 */
package com.drabedex.module.main.mirira.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.drabedex.module.TestScreens;
import com.drabedex.module.common.bean.OrderEntity;
import com.drabedex.module.common.bean.PayShopEntity;
import com.drabedex.module.common.bean.UserEntity;
import com.drabedex.module.common.dialog.CustomDialog;
import com.drabedex.module.common.util.PrefsHelper;
import com.drabedex.module.main.R;
import com.drabedex.module.main.account.remote.ShopApiImpl;
import com.drabedex.module.main.mirira.dialog.DoingDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The VIP store against the stand-in server, through its own buttons: every pay way leaves the
 * good locked until the server has the order paid; exchange codes and the share offer; the order
 * list and its course transfer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class VipActivityTest extends TestScreens {

    /** Opens the store and lets it load: goods and prices, then the user's codes and orders. */
    private VipActivity openStore() {
        // A bare intent with no extras; tests that need the store to answer a caller use
        // fromLockedItem instead.
        return openStore(new Intent(RuntimeEnvironment.getApplication(), VipActivity.class));
    }

    private VipActivity openStore(Intent intent) {
        // The log size is taken before opening so that only requests made by this store instance
        // count; otherwise a second openStore in the same test would be satisfied at once by the
        // earlier buy_list_v2 entry.
        int logged = server.log().size();
        VipActivity store = open(VipActivity.class, intent);
        // The wait treats a non-empty tv_12 label in the view_yxxj panel as the sign that prices
        // are shown.
        TextView price = (TextView) store.findViewById(R.id.view_yxxj).findViewById(R.id.tv_12);
        // Prices come before the buy_list_v2 request, so waiting for the price alone would return
        // before the unlock marks can reflect the user's codes and orders.
        await(() -> price.getText().length() > 0
                && server.log().subList(logged, server.log().size()).stream().anyMatch(l -> l.contains("buy_list_v2")));
        // A logged request does not mean its answer is on screen yet, so settle runs before the
        // caller reads any marks.
        settle();
        return store;
    }

    /**
     * Looks the id up inside the tab's panel first, because the same ids such as iv_11 occur in
     * both view_yxxj and view_ywts.
     */
    private static View good(VipActivity store, int tab, int id) {
        return store.findViewById(tab).findViewById(id);
    }

    /**
     * Clicks through the fragment's Dialog, whose views are in the dialog's own window and not in
     * the activity's view tree.
     */
    private static void tap(DialogFragment dialog, int id) {
        dialog.getDialog().findViewById(id).performClick();
    }

    /** What a locked item of a goods list sends (see MoreGoodListActivity): the store reports back with code 5. */
    private static Intent fromLockedItem() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VipActivity.class);
        // CLEAR_TOP and the two extras reproduce what the locked list item sends; their values are
        // passed on as they stand.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("come_flag", "2");
        intent.putExtra("catid_ywts", 3551);
        return intent;
    }

    @SuppressWarnings("unchecked")
    private static List<OrderEntity> paidOrdersReported(VipActivity store) {
        // Going back finishes the store, which is when its result is set, so the result code and
        // intent are read only afterwards.
        store.onBackPressed();
        assertEquals(5, shadowOf(store).getResultCode());
        // Callers call isEmpty or size on this, so a missing extra would fail with a
        // NullPointerException rather than an assertion.
        return (List<OrderEntity>) shadowOf(store).getResultIntent().getSerializableExtra("payed_orders");
    }

    @Test
    public void everyPayWayLeavesTheGoodLockedUntilTheServerHasTheOrderPaid() {
        UserEntity user = signIn("vip-pay");
        VipActivity store = openStore(fromLockedItem());
        // Before any payment the good's iv_11 mark is hidden, the baseline for every later check.
        assertEquals(View.INVISIBLE, good(store, R.id.view_yxxj, R.id.iv_11).getVisibility());

        good(store, R.id.view_yxxj, R.id.rel_good1).performClick();
        // The pay-way dialog appears asynchronously, so the fragment is awaited by its tag before
        // it is cast.
        await(() -> store.getSupportFragmentManager().findFragmentByTag("payFragment") != null);
        DialogFragment ways = (DialogFragment) store.getSupportFragmentManager().findFragmentByTag("payFragment");

        // Alipay: the order is made, the pay SDK comes back cancelled
        tap(ways, R.id.btn_pay_alipay);
        // Waiting for this exact toast ensures that the order request and the pay request have
        // both finished before the server is queried.
        await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        List<String> orders = server.orderNumbers(user.getUid());
        assertEquals(1, orders.size());
        assertEquals("alipay/mirira_v2_code", server.payRequests().get(0).get("path"));
        // The order made by the cancelled attempt stays at status 1; orders.get(0) is the order
        // that markPaid changes later.
        assertEquals("1", server.orderStatus(orders.get(0)));

        // WeChat: no WeChat on the device, so nothing is ordered
        tap(ways, R.id.btn_pay_wechat);
        // A condition that is always true just lets pending work run once, so the counts below see
        // anything the WeChat button started.
        await(() -> true);
        // Both counts are unchanged from the Alipay step, showing that the WeChat button neither
        // created an order nor sent a pay request.
        assertEquals(1, server.orderNumbers(user.getUid()).size());
        assertEquals(1, server.payRequests().size());

        // the two QR-code ways open the code page for the good
        tap(ways, R.id.btn_pay_wechat_code);
        // The code ways start an activity instead of making an order, so the started intent is
        // taken from the shadow.
        Intent wechatCode = shadowOf(store).getNextStartedActivity();
        assertEquals(PayCodeActivity.class.getName(), wechatCode.getComponent().getClassName());
        assertEquals(300, wechatCode.getIntExtra("type", 0));
        assertEquals(27, wechatCode.getIntExtra("good_id", 0));
        // The good is clicked again and a fresh payFragment is looked up for the Alipay code
        // button.
        good(store, R.id.view_yxxj, R.id.rel_good1).performClick();
        await(() -> store.getSupportFragmentManager().findFragmentByTag("payFragment") != null);
        tap((DialogFragment) store.getSupportFragmentManager().findFragmentByTag("payFragment"), R.id.btn_pay_alipay_code);
        assertEquals(400, shadowOf(store).getNextStartedActivity().getIntExtra("type", 0));

        // None of the four ways changed the lock mark, since the server still has the order
        // unpaid.
        assertEquals(View.INVISIBLE, good(store, R.id.view_yxxj, R.id.iv_11).getVisibility());
        assertTrue("the locked item is told of no paid order", paidOrdersReported(store).isEmpty());

        // only the server's paid state unlocks: the store shows it when it loads again
        server.markPaid(orders.get(0));
        VipActivity again = openStore(fromLockedItem());
        // Good 27's panel now shows both marks in view_yxxj while view_ywts stays locked, so the
        // unlock applies to one good only.
        assertEquals(View.VISIBLE, good(again, R.id.view_yxxj, R.id.iv_11).getVisibility());
        assertEquals(View.VISIBLE, good(again, R.id.view_yxxj, R.id.iv_41).getVisibility());
        assertEquals(View.INVISIBLE, good(again, R.id.view_ywts, R.id.iv_11).getVisibility());
        // This time the result lists exactly the paid order, with goods id 27, the good whose code
        // page was opened above.
        List<OrderEntity> paid = paidOrdersReported(again);
        assertEquals(1, paid.size());
        assertEquals(27, paid.get(0).getGoods_id());
    }

    /**
     * Opens the exchange dialog and submits code, finding the dialog by searching all fragments
     * for one whose dialog has exchange_dialog_et, since no tag is used.
     */
    private static void redeem(VipActivity store, String code) {
        store.findViewById(R.id.exchange_btn).performClick();
        // Lets the dialog be shown before the fragments are searched.
        await(() -> true);
        DialogFragment dialog = null;
        // If several fragments match, the last one wins; if none match, dialog stays null and the
        // setText line throws.
        for (android.support.v4.app.Fragment f : store.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
                    && ((DialogFragment) f).getDialog().findViewById(R.id.exchange_dialog_et) != null) {
                dialog = (DialogFragment) f;
            }
        }
        ((EditText) dialog.getDialog().findViewById(R.id.exchange_dialog_et)).setText(code);
        tap(dialog, R.id.exchange_dialog_btn);
    }

    @Test
    public void anIssuedExchangeCodeUnlocksItsGoodsOnceAndTheShareBoxLeadsToTheSaleOffer() {
        signIn("vip-code");
        VipActivity store = openStore();
        String code = server.exchangeCodes().get(0); // the server's first code is for goods 47
        redeem(store, code);
        // Waiting on the ywts mark rather than on a toast means the store has both redeemed the
        // code and refreshed its marks.
        await(() -> good(store, R.id.view_ywts, R.id.iv_11).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, good(store, R.id.view_ywts, R.id.iv_41).getVisibility());
        // The code unlocks only the view_ywts panel; the view_yxxj good stays locked.
        assertEquals(View.INVISIBLE, good(store, R.id.view_yxxj, R.id.iv_11).getVisibility());

        // Redeeming the same code a second time is refused, and the test waits for that exact
        // toast text.
        redeem(store, code);
        await(() -> "兑换码已使用".equals(ShadowToast.getTextOfLatestToast()));

        // the share box: its offer is in the list the home screen stores; sharing leads to the sale offer
        home();
        // settle after home lets the home screen finish its loading before the store's views are
        // used again.
        settle();
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // The package is installed in the shadow package manager before the share box is clicked;
        // the pay test above ran with it absent.
        shadowOf(store.getPackageManager()).installPackage(wechat);
        good(store, R.id.view_yxxj, R.id.rel_share).performClick();
        // shown finds the displayed dialog of the given type, and tapping its go button performs
        // the share.
        tap(shown(store, DoingDialog.class), R.id.iv_doing_go);
        // The isVipShare preference, read with false as the default, is the evidence that the
        // share happened.
        assertTrue("shared", PrefsHelper.getInstance().getBoolean("isVipShare", false));
        assertNotNull("the sale offer shows", shown(store, CustomDialog.class).getDialog().findViewById(R.id.btn_pay));
    }

    @Test
    public void aPaidOrderIsTransferredToThePayShopAndWithdrawn() {
        UserEntity user = signIn("vip-orders");
        VipActivity store = openStore();
        redeem(store, server.exchangeCodes().get(2)); // the third code is for goods 27
        // the store reloads the codes and orders after a redeem
        await(() -> server.log().stream().filter(l -> l.contains("buy_list_v2")).count() == 2);
        settle();
        assertEquals(View.VISIBLE, good(store, R.id.view_yxxj, R.id.iv_11).getVisibility());
        // The redeem creates the user's order, whose number is then expected as the ID of the
        // single order row.
        String ordersn = server.orderNumbers(user.getUid()).get(0);

        store.findViewById(R.id.order_btn).performClick();
        // The order button only records an intent, so OrderActivity is opened from the captured
        // intent by the test itself.
        Intent list = shadowOf(store).getNextStartedActivity();
        OrderActivity orders = open(OrderActivity.class, list);
        RecyclerView rows = (RecyclerView) orders.findViewById(R.id.order_list);
        // Exactly one row is expected: the order from the redeem.
        await(() -> rows.getChildCount() == 1);
        View row = rows.getChildAt(0);
        assertEquals("订单ID：" + ordersn, ((TextView) row.findViewById(R.id.order_id)).getText().toString());
        assertEquals("商品：语数英启蒙全课程套餐", ((TextView) row.findViewById(R.id.order_name)).getText().toString());

        // 转让课程 at 66: the course goes on sale in the pay shop
        row.findViewById(R.id.iv_btn_zykc).performClick();
        // The transfer dialog is found by type; after the course is listed, the same button shows
        // a dialog with iv_btn_close, used in the later step.
        DialogFragment transfer = shown(orders, DialogFragment.class);
        ((EditText) transfer.getDialog().findViewById(R.id.et_price)).setText("66");
        tap(transfer, R.id.iv_btn_zy);
        await(() -> "转让成功...".equals(ShadowToast.getTextOfLatestToast()));
        PayShopEntity onSale = firstInPayShop();
        // The listing's seller is an int while the uid is a string, hence the parse.
        assertEquals(Integer.parseInt(user.getUid()), onSale.getSeller());
        assertEquals("66.00", onSale.getPrice());

        // 删除转让: the listing leaves the shop
        row.findViewById(R.id.iv_btn_zykc).performClick();
        tap(shown(orders, DialogFragment.class), R.id.iv_btn_close);
        // Withdrawing asks for confirmation in an AlertDialog, and its positive button sends the
        // request.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> "取消转让成功...".equals(ShadowToast.getTextOfLatestToast()));
        // After withdrawal the newest listing must belong to someone else; the check assumes no
        // other listing of this user sits on top.
        assertTrue(firstInPayShop().getSeller() != Integer.parseInt(user.getUid()));
    }

    /** The newest listing of the pay shop. */
    private static PayShopEntity firstInPayShop() {
        // ShopCalls collects the callback and await blocks until it is answered; list.get(0)
        // throws if the shop has no listing.
        ShopCalls shop = new ShopCalls();
        new ShopApiImpl().loadPayShops(0, 1, shop);
        shop.await();
        return (PayShopEntity) shop.list.get(0);
    }
}
