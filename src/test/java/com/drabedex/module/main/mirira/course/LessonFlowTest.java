package com.drabedex.module.main.mirira.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.drabedex.module.common.bean.ExchangeCodeEntity;
import com.drabedex.module.common.bean.LevelEntity;
import com.drabedex.module.common.bean.MedalBean;
import com.drabedex.module.common.bean.MedalResult;
import com.drabedex.module.common.bean.QuestionEntity;
import com.drabedex.module.common.bean.QuestionResult;
import com.drabedex.module.common.bean.QuestionsBean;
import com.drabedex.module.common.util.AssetJsonParser;
import com.drabedex.module.common.util.GsonUtils;
import com.drabedex.module.common.util.UserUtils;
import com.drabedex.module.main.R;
import com.drabedex.module.main.mirira.dialog.MedalDialog;
import com.drabedex.module.main.mirira.medal.MedalActivity;
import com.drabedex.module.main.mirira.practise.QsActivity;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.Serializable;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** A free lesson (video, questions, result, medal) and a locked one. */
@RunWith(RobolectricTestRunner.class)
public class LessonFlowTest {

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static String asset(String name) {
        return AssetJsonParser.readAssetText(RuntimeEnvironment.getApplication(), name);
    }

    /** The home screen stores the medal list when it starts. */
    private static void homeHasStoredTheMedals() {
        UserUtils.saveMedalBeans(GsonUtils.getGson().fromJson("{\"data\":" + asset("medal.json") + "}", MedalResult.class).getData());
    }

    private static View dialogView(FragmentActivity activity, String tag, int id) {
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag + " is shown", dialog);
        return dialog.getDialog().findViewById(id);
    }

    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1280, 4000);
        return list;
    }

    /** Answers the question on screen: the right picture, or any other one. */
    private static void answer(QsActivity qs, String rightPic, boolean right) {
        int[] ids = {R.id.anwser_left, R.id.anwser_middle, R.id.anwser_right, R.id.two_anwser_left, R.id.two_anwser_right};
        for (int id : ids) {
            View view = qs.findViewById(id);
            if (view.getVisibility() == View.VISIBLE && rightPic.equals(view.getTag(R.id.dt_qs_ok)) == right) {
                view.performClick();
                idle(3);
                return;
            }
        }
        throw new AssertionError("no answer to pick");
    }

    @Test
    public void freeLessonRunsFromVideoToQuestionsResultAndMedal() {
        homeHasStoredTheMedals();
        // the first pinyin lesson as the lesson grid opens it
        List<QuestionEntity> lessons = GsonUtils.getGson().fromJson("{\"data\":" + asset("yuwen/yuwen.json") + "}", QuestionResult.class).getData();
        QuestionEntity first = lessons.get(0);
        LevelEntity level = new LevelEntity("1", first.getClass_studycomplete_pic(), first.getClass_video(), true, "0", true, false, 0, System.currentTimeMillis() / 1000);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseVideoActivity.class)
                .putExtra("bean", first).putExtra("model", level).putExtra("all_data", (Serializable) lessons)
                .putExtra("level", "0").putExtra("classCount", 0).putExtra("category", 1).putExtra("path", first.getClass_video());

        // the video plays to its end
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CourseVideoActivity video = Robolectric.buildActivity(CourseVideoActivity.class, intent).setup().get();
        ViewGroup holder = (ViewGroup) video.findViewById(R.id.view_holder);
        VideoView player = (VideoView) ((ViewGroup) holder.getChildAt(0)).getChildAt(0);
        assertEquals(first.getClass_video(), shadowOf(player).getVideoPath());
        shadowOf(player).getOnCompletionListener().onCompletion(null);
        idle(1);

        assertTrue("lesson 1 is recorded as studied", UserUtils.getClassFinished().get(0).getYuwen_finished().contains("0"));
        MedalBean firstPinyin = UserUtils.getMedals().get(1);
        assertEquals("the first pinyin lesson's medal is stored", "1", firstPinyin.getIf_geted());
        boolean medalShown = false;
        for (Fragment fragment : video.getSupportFragmentManager().getFragments()) {
            medalShown |= fragment instanceof MedalDialog;
        }
        assertTrue("and shown", medalShown);

        dialogView(video, "df_video_finish", R.id.go_to_excercise).performClick();
        Intent qsIntent = shadowOf(video).getNextStartedActivity();
        assertEquals(QsActivity.class.getName(), qsIntent.getComponent().getClassName());
        List<QuestionsBean> questions = first.getQuestions();

        // right, wrong, right
        QsActivity qs = Robolectric.buildActivity(QsActivity.class, qsIntent).setup().get();
        idle(1);
        answer(qs, questions.get(0).getQs_correct_pic(), true);
        answer(qs, questions.get(1).getQs_correct_pic(), false);
        answer(qs, questions.get(2).getQs_correct_pic(), true);
        idle(1);
        assertNotNull("the result is shown", qs.getSupportFragmentManager().findFragmentByTag("df_que_finish"));
        List<QuestionsBean> stored = UserUtils.getSavedQuestions();
        assertEquals(3, stored.size());
        for (QuestionsBean bean : stored) {
            boolean wrong = bean.getQs_content_pic().equals(questions.get(1).getQs_content_pic());
            assertEquals(bean.getQs_content_pic(), wrong ? "2" : "0", bean.getCorrect());
            assertEquals(wrong ? 1 : 0, bean.getWrong_number());
        }

        // the medal list shows it
        Intent medalIntent = new Intent(RuntimeEnvironment.getApplication(), MedalActivity.class).putExtra("medal_list", (Serializable) UserUtils.getMedals());
        MedalActivity medals = Robolectric.buildActivity(MedalActivity.class, medalIntent).setup().get();
        RecyclerView medalList = laidOut((RecyclerView) medals.findViewById(R.id.medal_list));
        assertEquals(30, medalList.getAdapter().getItemCount());
        medalList.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("恭喜你" + firstPinyin.getIntroduce(), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.medal_description)).getText().toString());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void lockedLessonLeadsToVipAndNotIntoTheLesson() throws Exception {
        Class<? extends Activity> type = null;
        try {
            type = (Class<? extends Activity>) Class.forName("com.drabedex.module.main.mirira.practise.AnswerQsActivityNew");
        } catch (ClassNotFoundException e) {
            Assume.assumeNoException("the lesson grid is not in the build yet", e);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type)
                .putExtra("goodlist", new ArrayList<ExchangeCodeEntity>()).putExtra("category", 1);
        FragmentActivity lessons = (FragmentActivity) Robolectric.buildActivity(type, intent).setup().get();
        RecyclerView grid = (RecyclerView) lessons.findViewById(R.id.guli_anwser_qs_list);
        for (int i = 0; i < 200 && grid.getAdapter() == null; i++) {
            Thread.sleep(20);
            idle(0);
        }
        // the third lesson: position 0 is the first section's header
        laidOut(grid).findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.guli_anwser_ly).performClick();
        idle(1);
        assertNull("no way into the lesson", lessons.getSupportFragmentManager().findFragmentByTag("df_select_study"));
        // the parents' gate: a sum, answered right
        String[] sum = ((TextView) dialogView(lessons, "famliy_suo", R.id.tv_lock_question)).getText().toString().split("[^0-9]+");
        String right = String.valueOf(Integer.parseInt(sum[0]) + Integer.parseInt(sum[1]));
        for (int id : new int[]{R.id.tv_lock_answer1, R.id.tv_lock_answer2, R.id.tv_lock_answer3}) {
            TextView answer = (TextView) dialogView(lessons, "famliy_suo", id);
            if (answer.getText().toString().equals(right)) {
                answer.performClick();
                break;
            }
        }
        Intent next = shadowOf(lessons).getNextStartedActivity();
        assertEquals("com.drabedex.module.main.mirira.vip.VipActivity", next.getComponent().getClassName());
    }
}
