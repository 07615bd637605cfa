/*
 * Checks the QR-code payment screen and dialog against the server held by TestScreens, which
 * records orders, pay requests and a request log. Each test signs in a user and opens
 * PayCodeActivity or shows PayCodeDialog on a bare FragmentActivity. It then uses await to poll
 * until a condition holds, such as a bitmap in iv_code, enough status polls or the page finishing.
 * The server's records are read back to check the order number, the payment path and the amount
 * sent. The tests cover paying an order, switching to Alipay, refusal of an unknown item, and
 * having no signed-in user.
 */
package com.drabedex.module.main.mirira.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabedex.module.TestScreens;
import com.drabedex.module.common.bean.UserEntity;
import com.drabedex.module.main.R;
import com.drabedex.module.main.mirira.dialog.PayCodeDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

/** The QR-code pay page against the stand-in server: a new order gets its code and stays unpaid until paid. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class PayCodeActivityTest extends TestScreens {

    /**
     * setup() runs create through resume, so the page starts its order and code requests as soon
     * as it is built.
     */
    private static ActivityController<PayCodeActivity> openPage(int type, int goodId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayCodeActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("good_id", goodId);
        intent.putExtra("productPrice", 128.0);
        intent.putExtra("productName", "年度会员");
        intent.putExtra("payment", "qr-test");
        return Robolectric.buildActivity(PayCodeActivity.class, intent).setup();
    }

    @Test
    public void aNewOrderShowsItsQrCodeAndTheScreenClosesOnlyOnceTheServerHasItPaid() {
        UserEntity user = signIn("paycode-1");
        ActivityController<PayCodeActivity> controller = openPage(300, 47);
        PayCodeActivity page = controller.get();
        ImageView code = (ImageView) page.findViewById(R.id.iv_code);
        // A BitmapDrawable appears only once the code image has been produced, so it marks the end
        // of loading.
        await(() -> code.getDrawable() instanceof BitmapDrawable);
        assertEquals(View.GONE, page.findViewById(R.id.rel_progress).getVisibility());

        List<String> orders = server.orderNumbers(user.getUid());
        assertEquals(1, orders.size());
        String ordersn = orders.get(0);
        Map<String, Object> pay = server.payRequests().get(0);
        assertEquals("wechat_pay/youxiao_qr_code", pay.get("path"));
        assertEquals(ordersn, pay.get("order_id"));
        // The price of 128.0 goes to the server multiplied by 100 as the string 12800.
        assertEquals("12800", pay.get("total_amount"));

        // polling sees the order unpaid: the page stays
        await(() -> server.log().stream().filter(l -> l.contains("buy_list_v2")).count() >= 2);
        assertEquals("1", server.orderStatus(ordersn));
        assertFalse(page.isFinishing());

        // After the server reports the order paid, the next poll makes the page finish.
        server.markPaid(ordersn);
        await(page::isFinishing);
        // get(0) relies on this being the first broadcast sent in this test's application.
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("pay_code_aciton", sent.getAction());
    }

    @Test
    public void theQrCodeDialogOrdersAndShowsTheWechatCodeThenTheAlipayOne() {
        UserEntity user = signIn("paycode-2");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // A price of 199.0 should reach the server as 19900.
        PayCodeDialog dialog = PayCodeDialog.newInstance(27, 199.0, "三科全套课程");
        dialog.show(host.getSupportFragmentManager(), "payCodeFragment");
        await(() -> dialog.getDialog() != null
                && ((ImageView) dialog.getDialog().findViewById(R.id.iv_code)).getDrawable() instanceof BitmapDrawable);
        assertEquals("wechat_pay/youxiao_qr_code", server.payRequests().get(0).get("path"));
        assertEquals("19900", server.payRequests().get(0).get("total_amount"));

        // Tapping iv_zfb places a second order and requests the Alipay code, so the user ends with
        // two orders, both still unpaid.
        dialog.getDialog().findViewById(R.id.iv_zfb).performClick();
        await(() -> server.payRequests().size() == 2);
        assertEquals("alipay/youxiao_qr_code", server.payRequests().get(1).get("path"));
        List<String> orders = server.orderNumbers(user.getUid());
        assertEquals(2, orders.size());
        assertEquals("1", server.orderStatus(orders.get(0)));
        assertEquals("1", server.orderStatus(orders.get(1)));
    }

    @Test
    public void anOrderTheServerRefusesOffersTheRetry() {
        signIn("paycode-3");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Goods id 9999 is refused when the order is placed, so no pay request is ever sent.
        PayCodeDialog dialog = PayCodeDialog.newInstance(9999, 1.0, "无此商品");
        dialog.show(host.getSupportFragmentManager(), "payCodeFragment");
        await(() -> dialog.getDialog() != null
                && "加载失败...".equals(((TextView) dialog.getDialog().findViewById(R.id.tv_msg)).getText().toString()));
        assertEquals(View.VISIBLE, dialog.getDialog().findViewById(R.id.btn_reset).getVisibility());
        assertTrue(server.payRequests().isEmpty());
    }

    @Test
    public void withNoSignedInUserNoOrderIsMadeAndNoCodeShown() {
        // The log size is taken before opening so that any request made by the page would show as
        // growth.
        int logged = server.log().size();
        ActivityController<PayCodeActivity> controller = openPage(400, 45);
        idleFor(1000);
        assertEquals("no request at all", logged, server.log().size());
        // Without a user no code image is ever set.
        assertEquals(null, ((ImageView) controller.get().findViewById(R.id.iv_code)).getDrawable());
    }
}
