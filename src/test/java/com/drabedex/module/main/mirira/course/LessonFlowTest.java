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
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.drabedex.module.common.bean.MedalBean;
import com.drabedex.module.common.bean.QuestionEntity;
import com.drabedex.module.common.bean.QuestionsBean;
import com.drabedex.module.common.bean.UserEntity;
import com.drabedex.module.common.util.UserUtils;
import com.drabedex.module.main.R;
import com.drabedex.module.main.account.remote.UserAccountServiceImpl;
import com.drabedex.module.main.home.UserApi;
import com.drabedex.module.main.mirira.MainActivity;
import com.drabedex.module.main.mirira.dialog.MedalDialog;
import com.drabedex.module.main.mirira.medal.MedalActivity;
import com.drabedex.module.main.mirira.practise.AnswerQsActivityNew;
import com.drabedex.module.main.mirira.practise.QsActivity;
import com.drabedex.module.main.mirira.vip.VipActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import stubserver.MainLooper;
import stubserver.StubServer;

/** From the home screen: a free lesson (video, questions, result, medal) and a locked one. */
@RunWith(RobolectricTestRunner.class)
public class LessonFlowTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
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

    /** A device account from the stand-in server (no VIP), saved as the app's current user. */
    private static void signIn(String device) {
        final UserEntity[] got = new UserEntity[1];
        new UserAccountServiceImpl().fetchUserProfile(device, new UserApi.AvatarCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(UserEntity user) {
                got[0] = user;
            }

            @Override
            public void onError(String message) {
                throw new AssertionError(message);
            }
        });
        MainLooper.await(() -> got[0] != null);
        got[0].save();
    }

    /** The home screen's pinyin button: the lesson grid, once its bundled lessons are read. */
    private static FragmentActivity openPinyinLessons() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(1);
        home.findViewById(R.id.iv_btn_yw).performClick();
        idle(2);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(AnswerQsActivityNew.class.getName(), intent.getComponent().getClassName());
        FragmentActivity lessons = Robolectric.buildActivity(AnswerQsActivityNew.class, intent).setup().get();
        final RecyclerView grid = (RecyclerView) lessons.findViewById(R.id.guli_anwser_qs_list);
        MainLooper.await(() -> grid.getAdapter() != null);
        laidOut(grid);
        return lessons;
    }

    /** The lesson cell at the grid position (position 0 is the first section's header). */
    private static View lessonCell(FragmentActivity lessons, int position) {
        RecyclerView grid = laidOut((RecyclerView) lessons.findViewById(R.id.guli_anwser_qs_list));
        return grid.findViewHolderForAdapterPosition(position).itemView;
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
        FragmentActivity lessons = openPinyinLessons();
        lessonCell(lessons, 1).findViewById(R.id.guli_anwser_ly).performClick();
        idle(1);
        dialogView(lessons, "df_select_study", R.id.select_study).performClick();
        idle(1);
        AlertDialog mobileData = ShadowAlertDialog.getLatestAlertDialog();
        if (mobileData != null && mobileData.isShowing()) {
            mobileData.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle(1);
        }
        Intent intent = shadowOf(lessons).getNextStartedActivity();
        assertEquals(CourseVideoActivity.class.getName(), intent.getComponent().getClassName());
        QuestionEntity first = (QuestionEntity) intent.getSerializableExtra("bean");

        // the video plays to its end
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CourseVideoActivity video = Robolectric.buildActivity(CourseVideoActivity.class, intent).setup().get();
        ViewGroup holder = (ViewGroup) video.findViewById(R.id.view_holder);
        VideoView player = (VideoView) ((ViewGroup) holder.getChildAt(0)).getChildAt(0);
        assertEquals(first.getClass_video(), shadowOf(player).getVideoPath());
        shadowOf(player).getOnCompletionListener().onCompletion(null);
        idle(1);

        assertTrue("lesson 1 is recorded as studied", UserUtils.getClassFinished().get(0).getYuwen_finished().contains("0"));
        assertEquals("and the grid shows it", View.VISIBLE, lessonCell(lessons, 1).findViewById(R.id.guli_anwser_qs_icon_finish).getVisibility());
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
        lessons.findViewById(R.id.iv_kcxz).performClick();
        Intent medalIntent = shadowOf(lessons).getNextStartedActivity();
        assertEquals(MedalActivity.class.getName(), medalIntent.getComponent().getClassName());
        MedalActivity medals = Robolectric.buildActivity(MedalActivity.class, medalIntent).setup().get();
        RecyclerView medalList = laidOut((RecyclerView) medals.findViewById(R.id.medal_list));
        assertEquals(30, medalList.getAdapter().getItemCount());
        medalList.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("恭喜你" + firstPinyin.getIntroduce(), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.medal_description)).getText().toString());
    }

    @Test
    public void lockedLessonLeadsAPupilWithoutVipToVipAndNotIntoTheLesson() {
        signIn("lesson-no-vip");
        FragmentActivity lessons = openPinyinLessons();
        assertTrue("the grid asked the server what the pupil has bought", server.log().toString().contains("app_play_check"));
        lessonCell(lessons, 3).findViewById(R.id.guli_anwser_ly).performClick();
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
        assertEquals(VipActivity.class.getName(), next.getComponent().getClassName());
    }
}
