/*
 * Walks the thinking-training screens as a user would. SwxlMainActivity lists groups, each with a
 * nested chapter list. A chapter opens SwxlLeveActivity with its levels, and a level opens
 * SwxlLeveAnswerActivity, which hosts the game fragment. Robolectric does not start activities by
 * itself, so each step takes the next started intent from the shadow and opens it with open from
 * TestScreens. Completion is checked through GamePrefs. Payment goes through the server: an order
 * is submitted and marked paid, and VipActivity is opened so that GamePrefs records the user as
 * paid before the entry is opened again.
 */
package com.drabedex.module.main.swxl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.drabedex.module.TestScreens;
import com.drabedex.module.common.bean.LeveAnswerData;
import com.drabedex.module.common.bean.QuestionLeveEntity;
import com.drabedex.module.common.bean.UserEntity;
import com.drabedex.module.common.util.GamePrefs;
import com.drabedex.module.main.R;
import com.drabedex.module.main.account.remote.ShopApiImpl;
import com.drabedex.module.main.mirira.vip.VipActivity;
import com.drabedex.module.main.swxl.quiz.Game19Fragment;
import com.drabedex.module.main.swxl.quiz.LevelGameFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubserver.MainLooper;

/**
 * Thinking training from its entry, against the stand-in server: each group's free chapter, its
 * free level played through its game (a wrong answer, then right ones), the result and the level
 * kept as finished; a VIP chapter or level without VIP leads to the VIP screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SwxlLevelFlowTest extends TestScreens {

    /** Waits for the list to fill from the server, then taps its item at position. */
    private static void tapItem(final RecyclerView list, int position) {
        // The adapter is set and filled only after the server answers, so both conditions are
        // awaited before the item view is fetched.
        MainLooper.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        item(list, position).performClick();
        idle();
    }

    private static RecyclerView chapters(FragmentActivity entry, int group) {
        RecyclerView groups = (RecyclerView) entry.findViewById(R.id.recyclerView);
        MainLooper.await(() -> groups.getAdapter().getItemCount() > 0);
        // Each group row holds its own chapter RecyclerView under R.id.recycler; the group index
        // picks the row, 0 or 1 in these tests.
        return (RecyclerView) item(groups, group).findViewById(R.id.recycler);
    }

    @Test
    public void theFreeLevelsOfBothGroupsArePlayedToTheirResultAndKept() {
        FragmentActivity entry = open(SwxlMainActivity.class, new Intent());
        // Group 0's free level is played in LevelGameFragment through three choice views.
        playFreeLevel(entry, 0, "gameFragment", LevelGameFragment.class, R.id.iv_option31, R.id.iv_option32, R.id.iv_option33);
        // 思维进阶's free chapter, 记忆力: a memory game with four choices
        playFreeLevel(entry, 1, "game19Fragment", Game19Fragment.class, R.id.iv_option41, R.id.iv_option42, R.id.iv_option43, R.id.iv_option44);
    }

    /** The group's first (free) chapter, its first level played: a wrong answer, then right ones, to the result. */
    private static void playFreeLevel(FragmentActivity entry, int group, String tag, Class<?> type, int... choices) {
        tapItem(chapters(entry, group), 0);
        Intent toLevels = shadowOf(entry).getNextStartedActivity();
        // A free chapter leads to the level list, not to the store.
        assertEquals(SwxlLeveActivity.class.getName(), toLevels.getComponent().getClassName());

        SwxlLeveActivity levels = open(SwxlLeveActivity.class, toLevels);
        tapItem((RecyclerView) levels.findViewById(R.id.recyclerView), 0);
        Intent toLevel = shadowOf(levels).getNextStartedActivity();
        assertEquals(SwxlLeveAnswerActivity.class.getName(), toLevel.getComponent().getClassName());
        // The level id travels as cate_id and must not be finished beforehand, so the later check
        // proves this play finished it.
        int levelId = toLevel.getIntExtra("cate_id", 0);
        assertFalse(GamePrefs.isGameFinishedById(levelId));

        final SwxlLeveAnswerActivity level = open(SwxlLeveAnswerActivity.class, toLevel);
        // The game fragment is added only after the level data loads, so it is awaited by its tag.
        MainLooper.await(() -> level.getSupportFragmentManager().findFragmentByTag(tag) != null);
        Fragment game = level.getSupportFragmentManager().findFragmentByTag(tag);
        assertTrue(type.isInstance(game));
        // The questions are read back from the fragment's own arguments, so the right choices are
        // found without knowing the server's data.
        List<QuestionLeveEntity> questions = ((LeveAnswerData) game.getArguments().getSerializable("data")).getQuestion_list();
        for (int q = 0; q < questions.size(); q++) {
            List<String> options = questions.get(q).getOption();
            // The index of the first answer among the options picks the choice view; with four
            // choices and right = 3, the wrong tap goes to choices[(3 + 1) % 4] = choices[0].
            int right = options.indexOf(questions.get(q).getAnswer().get(0));
            if (q == 0) {
                // Only the first question also gets a wrong tap, which must keep that question in
                // place for the right tap that follows.
                choose(null, game, choices[(right + 1) % choices.length], R.layout.dialog_leve_answer_wrong);
            }
            choose(null, game, choices[right], R.layout.dialog_leve_answer_right);
        }
        // Finishing the last question stores the level as finished under the same id read from the
        // intent.
        assertTrue("the finished level is kept", GamePrefs.isGameFinishedById(levelId));
        assertLevelEnded(level);
    }

    @Test
    public void vipChapterAndVipLevelLeadToTheVipScreen() {
        FragmentActivity entry = open(SwxlMainActivity.class, new Intent());
        // Chapter 1 of group 0 is a VIP chapter; without payment it leads to VipActivity instead
        // of the level list.
        tapItem(chapters(entry, 0), 1);
        Intent toVip = shadowOf(entry).getNextStartedActivity();
        assertEquals("com.drabedex.module.main.mirira.vip.VipActivity", toVip.getComponent().getClassName());
        assertEquals(2, toVip.getIntExtra("cz_ywts", 0));

        // Chapter 0 is free, but its level at position 1 is for members, so it too leads to the
        // store.
        tapItem(chapters(entry, 0), 0);
        SwxlLeveActivity levels = open(SwxlLeveActivity.class, shadowOf(entry).getNextStartedActivity());
        tapItem((RecyclerView) levels.findViewById(R.id.recyclerView), 1);
        Intent next = shadowOf(levels).getNextStartedActivity();
        assertEquals("level 4 is for members", "com.drabedex.module.main.mirira.vip.VipActivity", next.getComponent().getClassName());
    }

    @Test
    public void vipChaptersAndLevelsOpenOnlyOnceTheUserHasPaid() {
        final UserEntity user = signIn("swxl-pupil");
        FragmentActivity entry = open(SwxlMainActivity.class, new Intent());
        tapItem(chapters(entry, 0), 1);
        assertEquals("not paid yet", "com.drabedex.module.main.mirira.vip.VipActivity",
                shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
        tapItem(chapters(entry, 0), 0);
        SwxlLeveActivity levels = open(SwxlLeveActivity.class, shadowOf(entry).getNextStartedActivity());
        RecyclerView list = (RecyclerView) levels.findViewById(R.id.recyclerView);
        tapItem(list, 1);
        // The lock icon shows on that level as long as the user has not paid.
        assertEquals("level 4 is locked", View.VISIBLE, item(list, 1).findViewById(R.id.iv_icon_lock).getVisibility());
        assertEquals("com.drabedex.module.main.mirira.vip.VipActivity",
                shadowOf(levels).getNextStartedActivity().getComponent().getClassName());

        // the game course is ordered and paid; the store records it when it loads
        ShopCalls ordered = new ShopCalls();
        // The order goes straight through ShopApiImpl with goods 39 and order number SWXL1, the
        // same number that markPaid then uses.
        new ShopApiImpl().submitOrder(user.getUid(), user.getPassword(), 39, "SWXL1", "alipay", "1", ordered);
        assertEquals("user", ordered.await());
        server.markPaid("SWXL1");
        // Opening the store makes it fetch the user's orders, and the wait ends when GamePrefs
        // records this uid as paid.
        open(VipActivity.class, new Intent());
        await(() -> GamePrefs.isGameUserPaid(user.getUid()));

        // A fresh entry activity is opened, so the chapter list is built with the paid state.
        FragmentActivity paid = open(SwxlMainActivity.class, new Intent());
        tapItem(chapters(paid, 0), 1);
        Intent next = shadowOf(paid).getNextStartedActivity();
        assertEquals(SwxlLeveActivity.class.getName(), next.getComponent().getClassName());
        // The paid state is passed on to the level list in the isSwxlPayed extra.
        assertTrue(next.getBooleanExtra("isSwxlPayed", false));
        tapItem(chapters(paid, 0), 0);
        SwxlLeveActivity paidLevels = open(SwxlLeveActivity.class, shadowOf(paid).getNextStartedActivity());
        RecyclerView paidList = (RecyclerView) paidLevels.findViewById(R.id.recyclerView);
        tapItem(paidList, 1);
        // Position 1 now shows no lock and opens the answer screen.
        assertEquals(View.GONE, item(paidList, 1).findViewById(R.id.iv_icon_lock).getVisibility());
        assertEquals("level 4 opens", SwxlLeveAnswerActivity.class.getName(),
                shadowOf(paidLevels).getNextStartedActivity().getComponent().getClassName());
    }
}
