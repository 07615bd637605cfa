package com.drabedex.module.main.mirira.moregoods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.cloud.videoplayer.widget.BDCloudVideoView;
import com.drabedex.module.common.bean.OrderEntity;
import com.drabedex.module.main.R;
import com.drabedex.module.main.mirira.MainActivity;
import com.drabedex.module.main.mirira.course.CourseOtherVideoActivity;
import com.drabedex.module.main.mirira.dialog.LockDialog;
import com.drabedex.module.main.mirira.doing.DoingActivity;
import com.drabedex.module.main.mirira.settings.MeWebActivity;
import com.drabedex.module.main.mirira.vip.VipActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.Serializable;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.MainLooper;
import stubserver.StubServer;

/** The songs and goods lists from the home screen, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class GoodsListsTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Turns the home screen to the page, clicks a button on it and returns the screen it starts. */
    private static Intent fromHome(int page, int buttonId) {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) home.findViewById(R.id.viewpager)).setCurrentItem(page, false);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(home).clearNextStartedActivities();
        home.findViewById(buttonId).performClick();
        // the click animation ends, then the screen opens
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return shadowOf(home).getNextStartedActivity();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        MainLooper.await(() -> list.getAdapter().getItemCount() > 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1280, 4000);
        return activity;
    }

    private static View item(Activity activity, int position) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void eachListOpensFromItsHomeButtonWithTheServersItems() {
        // home page, button, the list's category
        int[][] lists = {{2, R.id.iv_btn_dyw_py, 3551}, {2, R.id.iv_btn_dyw_hz, 3552}, {2, R.id.iv_btn_dyw_cs, 3553},
                {1, R.id.iv_btn_swqm1, 3570}, {1, R.id.iv_btn_swqm2, 3571}};
        Class<?>[] screens = {MoreGoodListActivity.class, MoreGoodListActivity.class, GxcsGoodListActivity.class,
                SwqmGoodListActivity.class, SwqmGoodListActivity.class};
        for (int i = 0; i < lists.length; i++) {
            Intent intent = fromHome(lists[i][0], lists[i][1]);
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            assertEquals(lists[i][2], intent.getIntExtra("catid", 0));
            Activity screen = open((Class<? extends Activity>) screens[i], intent);
            RecyclerView list = (RecyclerView) screen.findViewById(R.id.recyclerView);
            assertEquals("the server's ten items", 10, list.getAdapter().getItemCount());
            assertEquals("小星星", ((TextView) item(screen, 0).findViewById(R.id.tv_title)).getText().toString());
            // nothing bought: the first item is open, the others show the lock
            assertEquals(View.GONE, item(screen, 0).findViewById(R.id.iv_suo).getVisibility());
            assertEquals(View.VISIBLE, item(screen, 1).findViewById(R.id.iv_suo).getVisibility());
        }

        Intent doing = fromHome(0, R.id.iv_btn_hd);
        assertEquals(DoingActivity.class.getName(), doing.getComponent().getClassName());
        DoingActivity activity = open(DoingActivity.class, doing);
        assertEquals(10, ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        // vip_type 2 opens its page, 1 the VIP screen
        item(activity, 0).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(MeWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(server.origin() + "/m/doing_357401.html", page.getStringExtra("loadURL"));
        item(activity, 1).performClick();
        Intent vip = shadowOf(activity).getNextStartedActivity();
        assertEquals(VipActivity.class.getName(), vip.getComponent().getClassName());
        assertEquals(1, vip.getIntExtra("cz_type", 0));

        Intent more = fromHome(0, R.id.iv_btn_more);
        assertEquals(MoreGoodsActivity.class.getName(), more.getComponent().getClassName());
        MoreGoodsActivity goods = Robolectric.buildActivity(MoreGoodsActivity.class, more).setup().get();
        goods.findViewById(R.id.lin_good2).performClick();
        Intent pinyin = shadowOf(goods).getNextStartedActivity();
        assertEquals(MoreGoodListActivity.class.getName(), pinyin.getComponent().getClassName());
        assertEquals(3551, pinyin.getIntExtra("catid", 0));
    }

    @Test
    public void anOwnedItemPlaysAndALockedOneLeadsToTheVipScreen() {
        OrderEntity paid = new OrderEntity();
        paid.setGoods_id(45);
        paid.setStatus("0");
        List<OrderEntity> orders = new ArrayList<>();
        orders.add(paid);
        Intent owned = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MoreGoodListActivity.class);
        owned.putExtra("catid", 3551);
        owned.putExtra("order_list", (Serializable) orders);
        MoreGoodListActivity list = open(MoreGoodListActivity.class, owned);
        assertEquals(View.GONE, item(list, 3).findViewById(R.id.iv_suo).getVisibility());
        item(list, 3).performClick();
        Intent play = shadowOf(list).getNextStartedActivity();
        assertEquals(CourseOtherVideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(3, play.getIntExtra("position", -1));
        assertTrue(play.getBooleanExtra("isPayed", false));

        CourseOtherVideoActivity player = Robolectric.buildActivity(CourseOtherVideoActivity.class, play).setup().get();
        assertFalse(player.isFinishing());
        BDCloudVideoView video = (BDCloudVideoView) ((ViewGroup) player.findViewById(R.id.view_holder)).getChildAt(0);
        assertEquals(BDCloudVideoView.PlayerState.STATE_PLAYING, video.getCurrentPlayerState());

        // the same list with nothing bought: item 3 asks the parents' question, then the VIP screen
        Intent locked = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MoreGoodListActivity.class);
        locked.putExtra("catid", 3551);
        MoreGoodListActivity lockedList = open(MoreGoodListActivity.class, locked);
        item(lockedList, 3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("nothing plays", shadowOf(lockedList).getNextStartedActivity());
        LockDialog gate = (LockDialog) lockedList.getSupportFragmentManager().findFragmentByTag("famliy_suo");
        assertNotNull(gate);
        answer(gate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent vip = shadowOf(lockedList).getNextStartedActivity();
        assertEquals(VipActivity.class.getName(), vip.getComponent().getClassName());
        assertEquals(3551, vip.getIntExtra("catid_ywts", 0));
    }

    /** The answer button holding the sum of the question "a + b = ?". */
    private static TextView answer(LockDialog gate) {
        View view = gate.getDialog().findViewById(R.id.tv_lock_question).getRootView();
        String[] question = ((TextView) view.findViewById(R.id.tv_lock_question)).getText().toString().split("[^0-9]+");
        int sum = Integer.parseInt(question[0]) + Integer.parseInt(question[1]);
        for (int id : new int[]{R.id.tv_lock_answer1, R.id.tv_lock_answer2, R.id.tv_lock_answer3}) {
            TextView answer = (TextView) view.findViewById(id);
            if (Integer.parseInt(answer.getText().toString()) == sum) {
                return answer;
            }
        }
        throw new AssertionError("no right answer");
    }
}
