/*
 * Follows one question from a wrong answer in QsActivity into the wrong-question book
 * (ModifyQsActivity) and through the review screen (WrongQsActivity), using the first lesson of
 * the bundled yuwen.json asset. Questions are answered by picking the picture named by
 * getQs_correct_pic, through pick from TestScreens. State passes between screens only through
 * UserUtils storage and intents: the book lists what practice stored, and the review reports back
 * to the book by result code, after which the book updates storage and its list. The idleFor calls
 * let the screens' timed steps run.
 */
package com.drabedex.module.main.mirira.settings.modify;

import static com.drabedex.module.TestScreens.idleFor;
import static com.drabedex.module.TestScreens.playAnySound;
import static com.drabedex.module.TestScreens.item;
import static com.drabedex.module.TestScreens.laidOut;
import static com.drabedex.module.TestScreens.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.drabedex.module.common.bean.QuestionEntity;
import com.drabedex.module.common.bean.QuestionResult;
import com.drabedex.module.common.bean.QuestionsBean;
import com.drabedex.module.common.util.AssetJsonParser;
import com.drabedex.module.common.util.GsonUtils;
import com.drabedex.module.common.util.UserUtils;
import com.drabedex.module.main.R;
import com.drabedex.module.main.mirira.adapter.QuestionsAdapter;
import com.drabedex.module.main.mirira.practise.QsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.Serializable;
import java.util.List;

/** A question answered wrong in practice shows in the wrong-question book and is corrected there. */
@RunWith(RobolectricTestRunner.class)
public class WrongQuestionReviewTest {

    @Test
    public void wrongAnswerIsListedAndCorrectedInTheReview() {
        playAnySound();
        String json = AssetJsonParser.readAssetText(RuntimeEnvironment.getApplication(), "yuwen/yuwen.json");
        // The asset holds a bare JSON array, so it is wrapped as {"data": ...} to parse as a
        // QuestionResult.
        List<QuestionEntity> lessons = GsonUtils.getGson().fromJson("{\"data\":" + json + "}", QuestionResult.class).getData();
        QuestionsBean first = lessons.get(0).getQuestions().get(0);
        Intent practice = new Intent(RuntimeEnvironment.getApplication(), QsActivity.class)
                .putExtra("all_data", (Serializable) lessons).putExtra("level", "0").putExtra("category", 1);
        QsActivity qs = Robolectric.buildActivity(QsActivity.class, practice).setup().get();
        // Gives the practice screen time to show its first question before an answer is picked.
        idleFor(1000);
        // Answered wrongly, as the test's name says, so the question should land in the book.
        pick(qs, first.getQs_correct_pic(), false);

        ModifyQsActivity book = Robolectric.buildActivity(ModifyQsActivity.class, new Intent().putExtra("modify_flag", 1)).setup().get();
        RecyclerView list = (RecyclerView) book.findViewById(R.id.modify_qs_list);
        // Exactly one row: only the question answered wrongly was stored.
        assertEquals("the wrong question is listed", 1, list.getAdapter().getItemCount());
        item(list, 0).findViewById(R.id.modify_qs_item_btn).performClick();
        Intent review = shadowOf(book).getNextStartedActivity();
        assertEquals(WrongQsActivity.class.getName(), review.getComponent().getClassName());

        WrongQsActivity again = Robolectric.buildActivity(WrongQsActivity.class, review).setup().get();
        idleFor(1000);
        pick(again, first.getQs_correct_pic(), true);
        // A correct answer on the last wrong question closes the review with result code 7.
        assertTrue(again.isFinishing());
        assertEquals(7, shadowOf(again).getResultCode());
        // Robolectric does not pass results between activities built separately, so the review's
        // code and intent are handed to the book by hand, as onActivityResult would receive them.
        shadowOf(book).receiveResult(review, shadowOf(again).getResultCode(), shadowOf(again).getResultIntent());
        // Leaves time for the book's delayed handling of the result before storage and views are
        // checked.
        idleFor(4000);

        assertTrue("nothing is left to correct", UserUtils.getChineseWrongQuestions().isEmpty());
        QuestionsBean stored = UserUtils.getSavedQuestions().get(0);
        assertEquals(first.getQs_content_pic(), stored.getQs_content_pic());
        // A corrected question is stored with correct "0" and a wrong count of 0, and the
        // empty-list view replaces the list.
        assertEquals("0", stored.getCorrect());
        assertEquals(0, stored.getWrong_number());
        assertEquals(View.VISIBLE, book.findViewById(R.id.modify_qs_list_blank).getVisibility());
    }

    @Test
    public void afterTheLastWrongQuestionTheReviewGoesBackToAnEarlierOne() {
        playAnySound();
        String json = AssetJsonParser.readAssetText(RuntimeEnvironment.getApplication(), "yuwen/yuwen.json");
        List<QuestionsBean> questions = GsonUtils.getGson().fromJson("{\"data\":" + json + "}", QuestionResult.class)
                .getData().get(0).getQuestions();
        // the last one was corrected already; the review starts at the second
        questions.get(0).setWrong_number(1);
        // Every other question keeps the wrong count it was parsed with.
        questions.get(1).setWrong_number(1);
        Intent review = new Intent(RuntimeEnvironment.getApplication(), WrongQsActivity.class)
                .putExtra("qsList", (Serializable) questions).putExtra("position", "1").putExtra("category", 1);
        WrongQsActivity screen = Robolectric.buildActivity(WrongQsActivity.class, review).setup().get();
        idleFor(1000);
        // Correcting question 1 leaves question 0 as the only one still marked, so the screen goes
        // back to it; correcting that one too ends the review.
        pick(screen, questions.get(1).getQs_correct_pic(), true);
        pick(screen, questions.get(0).getQs_correct_pic(), true);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aRowBelowARemovedOneOpensItsOwnQuestion() {
        String json = AssetJsonParser.readAssetText(RuntimeEnvironment.getApplication(), "yuwen/yuwen.json");
        List<QuestionsBean> questions = GsonUtils.getGson().fromJson("{\"data\":" + json + "}", QuestionResult.class)
                .getData().get(0).getQuestions();
        for (QuestionsBean q : questions) {
            // Every question is marked wrong, so the book lists all of them.
            q.setWrong_number(1);
        }
        // Stored before the book is built, so the book finds them when it is set up.
        UserUtils.saveWrongQuestions(questions);
        ModifyQsActivity book = Robolectric.buildActivity(ModifyQsActivity.class, new Intent().putExtra("modify_flag", 1)).setup().get();
        RecyclerView list = (RecyclerView) book.findViewById(R.id.modify_qs_list);
        // The view bound at position 2 is kept while the row above it is removed.
        View last = item(list, 2);
        // a corrected row leaves the list as removeNotWrong takes it out
        ((QuestionsAdapter) list.getAdapter()).removeQuestion(0);
        laidOut(list);
        last.findViewById(R.id.modify_qs_item_btn).performClick();
        Intent review = shadowOf(book).getNextStartedActivity();
        assertEquals("1", review.getStringExtra("position"));
    }
}
