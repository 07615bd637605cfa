/*
 * Drives the lesson screens by hand. Each screen is built from the intent its predecessor started,
 * read back from the shadow, so every step checks both where the app goes and what UserUtils
 * stored: finished lessons, medals and saved answers. Dialog fragments are found by tag through
 * dialogView. The grid's lessons are read from bundled assets, and the locked-lesson test signs in
 * a user before the grid asks the server what was bought.
 */
package com.drabedex.module.main.mirira.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.drabedex.module.TestScreens;
import com.drabedex.module.common.bean.MedalBean;
import com.drabedex.module.common.bean.QuestionEntity;
import com.drabedex.module.common.bean.QuestionResult;
import com.drabedex.module.common.bean.QuestionsBean;
import com.drabedex.module.common.util.AssetJsonParser;
import com.drabedex.module.common.util.GsonUtils;
import com.drabedex.module.common.util.UserUtils;
import com.drabedex.module.main.R;
import com.drabedex.module.main.mirira.dialog.MedalDialog;
import com.drabedex.module.main.mirira.medal.MedalActivity;
import com.drabedex.module.main.mirira.practise.AnswerQsActivityNew;
import com.drabedex.module.main.mirira.practise.QsActivity;
import com.drabedex.module.main.mirira.vip.VipActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.Serializable;
import java.util.List;

import stubserver.MainLooper;

/** From the home screen: a free lesson (video, questions, result, medal) and a locked one. */
@RunWith(RobolectricTestRunner.class)
public class LessonFlowTest extends TestScreens {

    private static View dialogView(FragmentActivity activity, String tag, int id) {
        // The cast fails with ClassCastException if the tag belongs to a fragment that is not a
        // dialog. The assert names a missing tag.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag + " is shown", dialog);
        return dialog.getDialog().findViewById(id);
    }

    /** The home screen's pinyin button: the lesson grid, once its bundled lessons are read. */
    private static FragmentActivity openPinyinLessons() {
        Intent intent = fromHome(0, R.id.iv_btn_yw);
        assertEquals(AnswerQsActivityNew.class.getName(), intent.getComponent().getClassName());
        FragmentActivity lessons = Robolectric.buildActivity(AnswerQsActivityNew.class, intent).setup().get();
        // Waits for the adapter, which is set once the bundled lessons are read. Clicks before
        // that would find no items.
        MainLooper.await(() -> grid(lessons).getAdapter() != null);
        return lessons;
    }

    private static RecyclerView grid(FragmentActivity lessons) {
        return (RecyclerView) lessons.findViewById(R.id.guli_anwser_qs_list);
    }

    @Test
    public void freeLessonRunsFromVideoToQuestionsResultAndMedal() {
        FragmentActivity lessons = openPinyinLessons();
        // Grid position 1 holds the first lesson: the checks below find "0" in the finished list
        // and read the finish icon at position 1.
        item(grid(lessons), 1).findViewById(R.id.guli_anwser_ly).performClick();
        idleFor(1000);
        dialogView(lessons, "df_select_study", R.id.select_study).performClick();
        idleFor(1000);
        AlertDialog mobileData = ShadowAlertDialog.getLatestAlertDialog();
        // The mobile-data prompt is optional here. When it shows, its positive button is pressed
        // and the looper is run again before reading the started intent.
        if (mobileData != null && mobileData.isShowing()) {
            mobileData.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idleFor(1000);
        }
        Intent intent = shadowOf(lessons).getNextStartedActivity();
        assertEquals(CourseVideoActivity.class.getName(), intent.getComponent().getClassName());
        QuestionEntity first = (QuestionEntity) intent.getSerializableExtra("bean");

        // the video plays to its end
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CourseVideoActivity video = Robolectric.buildActivity(CourseVideoActivity.class, intent).setup().get();
        ViewGroup holder = (ViewGroup) video.findViewById(R.id.view_holder);
        // The player is the first child of the first child of view_holder. This lookup breaks if
        // the holder's structure changes.
        VideoView player = (VideoView) ((ViewGroup) holder.getChildAt(0)).getChildAt(0);
        // The path is the lesson's class_video, taken from the bean carried in the intent.
        assertEquals(first.getClass_video(), shadowOf(player).getVideoPath());
        shadowOf(player).getOnCompletionListener().onCompletion(null);
        idleFor(1000);

        // Finished lessons are stored as zero-based strings, so lesson 1 on screen is "0".
        assertTrue("lesson 1 is recorded as studied", UserUtils.getClassFinished().get(0).getYuwen_finished().contains("0"));
        assertEquals("and the grid shows it", View.VISIBLE, item(grid(lessons), 1).findViewById(R.id.guli_anwser_qs_icon_finish).getVisibility());
        // Medal index 1 is the first pinyin lesson's medal, and if_geted "1" marks it as earned.
        // The medal list below shows the same medal at position 1.
        MedalBean firstPinyin = UserUtils.getMedals().get(1);
        assertEquals("the first pinyin lesson's medal is stored", "1", firstPinyin.getIf_geted());
        shown(video, MedalDialog.class); // and shown

        dialogView(video, "df_video_finish", R.id.go_to_excercise).performClick();
        Intent qsIntent = shadowOf(video).getNextStartedActivity();
        assertEquals(QsActivity.class.getName(), qsIntent.getComponent().getClassName());
        List<QuestionsBean> questions = first.getQuestions();

        // right, wrong, right
        QsActivity qs = Robolectric.buildActivity(QsActivity.class, qsIntent).setup().get();
        idleFor(1000);
        // The second question is answered wrong. The loop below therefore expects correct "2" and
        // wrong_number 1 for it, and "0" and 0 for the other two.
        pick(qs, questions.get(0).getQs_correct_pic(), true);
        pick(qs, questions.get(1).getQs_correct_pic(), false);
        pick(qs, questions.get(2).getQs_correct_pic(), true);
        idleFor(1000);
        assertNotNull("the result is shown", qs.getSupportFragmentManager().findFragmentByTag("df_que_finish"));
        List<QuestionsBean> stored = UserUtils.getSavedQuestions();
        assertEquals(3, stored.size());
        for (QuestionsBean bean : stored) {
            // Stored questions are matched by content picture, so the check does not depend on the
            // order of the stored list.
            boolean wrong = bean.getQs_content_pic().equals(questions.get(1).getQs_content_pic());
            assertEquals(bean.getQs_content_pic(), wrong ? "2" : "0", bean.getCorrect());
            assertEquals(wrong ? 1 : 0, bean.getWrong_number());
        }

        // the medal list shows it
        lessons.findViewById(R.id.iv_kcxz).performClick();
        Intent medalIntent = shadowOf(lessons).getNextStartedActivity();
        assertEquals(MedalActivity.class.getName(), medalIntent.getComponent().getClassName());
        MedalActivity medals = Robolectric.buildActivity(MedalActivity.class, medalIntent).setup().get();
        RecyclerView medalList = (RecyclerView) medals.findViewById(R.id.medal_list);
        // The medal list has 30 entries.
        assertEquals(30, medalList.getAdapter().getItemCount());
        item(medalList, 1).performClick();
        // The dialog's text is a fixed prefix followed by the medal's introduce text.
        assertEquals("恭喜你" + firstPinyin.getIntroduce(), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.medal_description)).getText().toString());
    }

    @Test
    public void theResultOfALastAnswerGivenJustBeforeLeavingForHomeShowsOnReturn() {
        String json = AssetJsonParser.readAssetText(RuntimeEnvironment.getApplication(), "yuwen/yuwen.json");
        // The asset holds a bare JSON array. Wrapping it as {"data": …} lets Gson read it as a
        // QuestionResult.
        List<QuestionEntity> lessons = GsonUtils.getGson().fromJson("{\"data\":" + json + "}", QuestionResult.class).getData();
        List<QuestionsBean> questions = lessons.get(0).getQuestions();
        // Only the first question remains, so the first answer is also the last one.
        questions.subList(1, questions.size()).clear();
        Intent practice = new Intent(RuntimeEnvironment.getApplication(), QsActivity.class)
                .putExtra("all_data", (Serializable) lessons).putExtra("level", "0").putExtra("category", 1);
        ActivityController<QsActivity> controller = Robolectric.buildActivity(QsActivity.class, practice).setup();
        QsActivity qs = controller.get();
        idleFor(1000);

        View answer = qs.findViewById(R.id.anwser_left);
        (answer.getVisibility() == View.VISIBLE ? answer : qs.findViewById(R.id.two_anwser_left)).performClick();
        idleFor(1000);
        // Pausing, stopping and saving state right after the answer matches leaving for home. The
        // 3 seconds then pass while the screen is stopped, and after restart and resume the result
        // must still be there.
        controller.pause().stop().saveInstanceState(new Bundle());
        idleFor(3000);
        controller.restart().resume();
        idle();
        assertNotNull("the result is shown", qs.getSupportFragmentManager().findFragmentByTag("df_que_finish"));
    }

    @Test
    public void lockedLessonLeadsAPupilWithoutVipToVipAndNotIntoTheLesson() {
        // Signs in before the grid opens, so the grid's purchase check is made for this user.
        signIn("lesson-no-vip");
        FragmentActivity lessons = openPinyinLessons();
        assertTrue("the grid asked the server what the pupil has bought", server.log().toString().contains("app_play_check"));
        // Position 3 is a locked lesson for this user.
        item(grid(lessons), 3).findViewById(R.id.guli_anwser_ly).performClick();
        idleFor(1000);
        // No study chooser under its tag means the lesson did not open.
        assertNull("no way into the lesson", lessons.getSupportFragmentManager().findFragmentByTag("df_select_study"));
        // the parents' gate: a sum, answered right
        answer(gate(lessons), true).performClick();
        // The gate's right answer leads to VipActivity.
        Intent next = shadowOf(lessons).getNextStartedActivity();
        assertEquals(VipActivity.class.getName(), next.getComponent().getClassName());
    }
}
