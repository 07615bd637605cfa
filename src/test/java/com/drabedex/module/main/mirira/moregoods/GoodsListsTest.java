/*
 * Opens the songs and goods lists from the home screen's buttons and checks what each one shows
 * from the server's items. openList waits on MainLooper until the list's adapter holds items, so
 * every assertion reads loaded rows. The first test walks a table of home page, button id and
 * category id, then the DoingActivity list and the MoreGoodsActivity shortcut. The second passes a
 * paid order in the "order_list" extra to unlock an item and play it, then opens the same list
 * without it to reach the parents' gate and VipActivity.
 */
package com.drabedex.module.main.mirira.moregoods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.cloud.videoplayer.widget.BDCloudVideoView;
import com.drabedex.module.TestScreens;
import com.drabedex.module.common.bean.OrderEntity;
import com.drabedex.module.main.R;
import com.drabedex.module.main.mirira.course.CourseOtherVideoActivity;
import com.drabedex.module.main.mirira.doing.DoingActivity;
import com.drabedex.module.main.mirira.settings.MeWebActivity;
import com.drabedex.module.main.mirira.vip.VipActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import stubserver.MainLooper;

/** The songs and goods lists from the home screen, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class GoodsListsTest extends TestScreens {

    /** The list screen, once the server's items are in. */
    private static <T extends Activity> T openList(Class<T> type, Intent intent) {
        T activity = open(type, intent);
        // getAdapter() is called on every poll without a null check, so the list screen must set
        // its adapter during open.
        MainLooper.await(() -> list(activity).getAdapter().getItemCount() > 0);
        return activity;
    }

    private static RecyclerView list(Activity activity) {
        return (RecyclerView) activity.findViewById(R.id.recyclerView);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void eachListOpensFromItsHomeButtonWithTheServersItems() {
        // home page, button, the list's category
        int[][] lists = {{2, R.id.iv_btn_dyw_py, 3551}, {2, R.id.iv_btn_dyw_hz, 3552}, {2, R.id.iv_btn_dyw_cs, 3553},
                {1, R.id.iv_btn_swqm1, 3570}, {1, R.id.iv_btn_swqm2, 3571}};
        Class<?>[] screens = {MoreGoodListActivity.class, MoreGoodListActivity.class, GxcsGoodListActivity.class,
                SwqmGoodListActivity.class, SwqmGoodListActivity.class};
        for (int i = 0; i < lists.length; i++) {
            Intent intent = fromHome(lists[i][0], lists[i][1]);
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            // A missing catid extra reads as 0 and fails this check.
            assertEquals(lists[i][2], intent.getIntExtra("catid", 0));
            RecyclerView list = list(openList((Class<? extends Activity>) screens[i], intent));
            // Every category is expected to show the same ten items, with the same first title.
            assertEquals("the server's ten items", 10, list.getAdapter().getItemCount());
            assertEquals("小星星", ((TextView) item(list, 0).findViewById(R.id.tv_title)).getText().toString());
            // nothing bought: the first item is open, the others show the lock
            assertEquals(View.GONE, item(list, 0).findViewById(R.id.iv_suo).getVisibility());
            assertEquals(View.VISIBLE, item(list, 1).findViewById(R.id.iv_suo).getVisibility());
        }

        Intent doing = fromHome(0, R.id.iv_btn_hd);
        assertEquals(DoingActivity.class.getName(), doing.getComponent().getClassName());
        DoingActivity activity = openList(DoingActivity.class, doing);
        RecyclerView doings = list(activity);
        assertEquals(10, doings.getAdapter().getItemCount());
        // vip_type 2 opens its page, 1 the VIP screen
        item(doings, 0).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(MeWebActivity.class.getName(), page.getComponent().getClassName());
        // The "loadURL" extra must be the server origin joined with this item's page path.
        assertEquals(server.origin() + "/m/doing_357401.html", page.getStringExtra("loadURL"));
        item(doings, 1).performClick();
        Intent vip = shadowOf(activity).getNextStartedActivity();
        assertEquals(VipActivity.class.getName(), vip.getComponent().getClassName());
        // The VIP screen receives cz_type 1 from this item.
        assertEquals(1, vip.getIntExtra("cz_type", 0));

        Intent more = fromHome(0, R.id.iv_btn_more);
        assertEquals(MoreGoodsActivity.class.getName(), more.getComponent().getClassName());
        MoreGoodsActivity goods = open(MoreGoodsActivity.class, more);
        // The second goods tile leads to category 3551, the same pinyin list that the home page 2
        // button opens.
        goods.findViewById(R.id.lin_good2).performClick();
        Intent pinyin = shadowOf(goods).getNextStartedActivity();
        assertEquals(MoreGoodListActivity.class.getName(), pinyin.getComponent().getClassName());
        assertEquals(3551, pinyin.getIntExtra("catid", 0));
    }

    @Test
    public void anOwnedItemPlaysAndALockedOneLeadsToTheVipScreen() {
        // A paid order here is an OrderEntity with status "0" for goods 45; passed in order_list,
        // it must unlock row 3 of category 3551.
        OrderEntity paid = new OrderEntity();
        paid.setGoods_id(45);
        paid.setStatus("0");
        List<OrderEntity> orders = new ArrayList<>();
        orders.add(paid);
        Intent owned = new Intent(RuntimeEnvironment.getApplication(), MoreGoodListActivity.class);
        owned.putExtra("catid", 3551);
        // The list travels as a Serializable extra, which is why an ArrayList is built.
        owned.putExtra("order_list", (Serializable) orders);
        MoreGoodListActivity ownedList = openList(MoreGoodListActivity.class, owned);
        assertEquals(View.GONE, item(list(ownedList), 3).findViewById(R.id.iv_suo).getVisibility());
        item(list(ownedList), 3).performClick();
        Intent play = shadowOf(ownedList).getNextStartedActivity();
        assertEquals(CourseOtherVideoActivity.class.getName(), play.getComponent().getClassName());
        // The player receives the row's position and isPayed true.
        assertEquals(3, play.getIntExtra("position", -1));
        assertTrue(play.getBooleanExtra("isPayed", false));

        CourseOtherVideoActivity player = Robolectric.buildActivity(CourseOtherVideoActivity.class, play).setup().get();
        // The player screen must stay open after setup, and its BDCloudVideoView, the first child
        // of view_holder, must already be in the playing state.
        assertFalse(player.isFinishing());
        BDCloudVideoView video = (BDCloudVideoView) ((ViewGroup) player.findViewById(R.id.view_holder)).getChildAt(0);
        assertEquals(BDCloudVideoView.PlayerState.STATE_PLAYING, video.getCurrentPlayerState());

        // the same list with nothing bought: item 3 asks the parents' question, then the VIP screen
        Intent locked = new Intent(RuntimeEnvironment.getApplication(), MoreGoodListActivity.class);
        locked.putExtra("catid", 3551);
        MoreGoodListActivity lockedList = openList(MoreGoodListActivity.class, locked);
        item(list(lockedList), 3).performClick();
        idle();
        // Without the order, row 3 starts nothing on its own; the gate has to be answered first.
        assertNull("nothing plays", shadowOf(lockedList).getNextStartedActivity());
        answer(gate(lockedList), true).performClick();
        idle();
        Intent vip = shadowOf(lockedList).getNextStartedActivity();
        assertEquals(VipActivity.class.getName(), vip.getComponent().getClassName());
        // The VIP screen receives the list's category as catid_ywts.
        assertEquals(3551, vip.getIntExtra("catid_ywts", 0));
    }
}
