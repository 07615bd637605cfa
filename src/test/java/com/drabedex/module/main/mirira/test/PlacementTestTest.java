/*
 * Checks that the placement test's final score and suggested starting subject follow the answers
 * given. Each question title in the test asset is mapped to the first item of its answer list.
 * TestQsActivity is then driven through ten questions by clicking an option whose dt_qs_ok tag
 * does or does not match that item. The end dialog's score text and the category extra of the
 * AnswerQsActivityNew launch from its start button are compared between an all-right run and an
 * all-wrong run. The all-wrong run is sent to the background and back after its last answer.
 */
package com.drabedex.module.main.mirira.test;

import static com.drabedex.module.TestScreens.idleFor;
import static com.drabedex.module.TestScreens.playAnySound;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.drabedex.module.common.bean.TestEntity;
import com.drabedex.module.common.bean.TestResult;
import com.drabedex.module.common.util.AssetJsonParser;
import com.drabedex.module.common.util.GsonUtils;
import com.drabedex.module.main.R;
import com.drabedex.module.main.mirira.practise.AnswerQsActivityNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

/** The placement test's result and the lessons it suggests follow the answers given. */
@RunWith(RobolectricTestRunner.class)
public class PlacementTestTest {

    /**
     * Runs the whole test answering everything right or everything wrong, leaving for home right
     * after the last answer if asked; returns the score line and the suggestion.
     */
    private static String[] run(boolean right, boolean homeAfterTheLast) {
        String json = AssetJsonParser.readAssetText(RuntimeEnvironment.getApplication(), "test/perschool.json");
        Map<String, String> answers = new HashMap<>();
        // The asset holds a bare array, so it is wrapped as {"data": ...} to parse into
        // TestResult's data list.
        for (TestEntity q : GsonUtils.getGson().fromJson("{\"data\":" + json + "}", TestResult.class).getData()) {
            // Titles are the keys, so if two questions share a title, the later one's answer wins.
            answers.put(q.getQs_title(), q.getQs_answers_pics().split(",")[0]);
        }
        ActivityController<TestQsActivity> controller = Robolectric.buildActivity(TestQsActivity.class, new Intent().putExtra("type", 0)).setup();
        TestQsActivity test = controller.get();
        // The first question must load before its title is read.
        idleFor(1000);
        for (int n = 0; n < 10; n++) {
            // A title missing from the asset gives null here, and equals on the next lines would
            // then throw.
            String correct = answers.get(((TextView) test.findViewById(R.id.qs_title)).getText().toString());
            for (int id : new int[]{R.id.anwser_left, R.id.anwser_middle, R.id.anwser_right}) {
                View view = test.findViewById(id);
                // Hidden options are skipped and the first visible one whose match equals right is
                // clicked; in a wrong run that is any visible non-matching option, and if none
                // qualifies nothing is clicked.
                if (view.getVisibility() == View.VISIBLE && correct.equals(view.getTag(R.id.dt_qs_ok)) == right) {
                    view.performClick();
                    break;
                }
            }
            // Only after the tenth click: the activity is paused, stopped and has its state saved
            // while the ending is pending, then restarted and resumed.
            if (n == 9 && homeAfterTheLast) {
                idleFor(500);
                controller.pause().stop().saveInstanceState(new Bundle());
                idleFor(4000);
                controller.restart().resume();
            }
            // Each answer gets 4000 ms so the next question or the end dialog can appear.
            idleFor(4000);
        }
        DialogFragment end = (DialogFragment) test.getSupportFragmentManager().findFragmentByTag("df_check_end");
        // the back key leaves the result up: only its buttons go on
        end.getDialog().onBackPressed();
        assertTrue(end.getDialog().isShowing());
        String score = ((TextView) end.getDialog().findViewById(R.id.test_end_score)).getText().toString();
        end.getDialog().findViewById(R.id.test_end_start).performClick();
        // Pops the activity launched by the start button, so a second run sees only its own
        // launch.
        Intent next = shadowOf(test).getNextStartedActivity();
        assertEquals(AnswerQsActivityNew.class.getName(), next.getComponent().getClassName());
        // A missing category extra reads as 0, which neither expected suggestion uses.
        return new String[]{score, String.valueOf(next.getIntExtra("category", 0))};
    }

    @Test
    public void allRightAndAllWrongGiveDifferentResultsAndSuggestions() {
        playAnySound();
        String[] allRight = run(true, false);
        // Only this run takes the background trip, so the expected end dialog and suggestion must
        // survive it.
        String[] allWrong = run(false, true);
        assertEquals("测验完成！答对了10题", allRight[0]);
        assertEquals("测验完成！答对了0题", allWrong[0]);
        // nothing wrong: start with pinyin; most mistakes in maths: start with maths
        assertEquals("1", allRight[1]);
        assertEquals("2", allWrong[1]);
    }
}
