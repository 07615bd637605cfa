/*
 * Shows a study report made of three parts: recent-study covers, day and week finish counts from
 * preferences, and how many stored wrong questions fall into three wrong-count bands. The layout
 * is inflated once and reused. Each onViewCreated rebinds the views and loads covers and counts
 * through initViews, and onResume recounts the bands so that changes to the stored wrong questions
 * appear when the fragment resumes. Tapping any band panel plays a click animation and then opens
 * the correction screen with a mode flag chosen by which stored wrong lists have entries. The band
 * counts and the question list are fields shared by initViews, updateCounts and the lifecycle
 * callbacks.
 */
package com.drabedex.module.main.mirira.settings.report;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabedex.module.common.base.BaseFragment;
import com.drabedex.module.common.bean.LevelEntity;
import com.drabedex.module.common.bean.QuestionsBean;
import com.drabedex.module.common.image.ImageLoader2;
import com.drabedex.module.common.util.AnimUtils;
import com.drabedex.module.common.util.AppUtils;
import com.drabedex.module.common.util.PrefsHelper;
import com.drabedex.module.common.util.UserUtils;
import com.drabedex.module.main.R;
import com.drabedex.module.main.mirira.settings.modify.ModifyQsActivity;

import java.util.ArrayList;
import java.util.List;

public class ReportFragment extends BaseFragment implements View.OnClickListener {

    View rootView;
    LinearLayout incorrectLy3;
    LinearLayout incorrectLy5;
    LinearLayout incorrectLy10;
    TextView study24HourNum;
    TextView study7DayNum;
    TextView study7DayRecommendNum;
    TextView incorrect3Num;
    TextView incorrect5Num;
    TextView incorrect10Num;
    ImageView recentStudyOne;
    ImageView recentStudyTwo;
    ImageView recentStudyThree;
    /**
     * New list holding the stored levels; its first three entries feed the recent-study covers.
     */
    List<LevelEntity> levelList;
    List<QuestionsBean> hourWrongs;
    List<QuestionsBean> weekWrongs;
    List<QuestionsBean> recommendWrongs;
    String lastTag = "";
    /**
     * Band totals, rebuilt from zero on each updateCounts call.
     */
    int wrong3Count;
    int wrong5Count;
    int wrong10Count;
    List<QuestionsBean> wrongListA;
    List<QuestionsBean> wrongListB;
    List<QuestionsBean> wrongListC;
    /**
     * Working list refilled from the store on every updateCounts call.
     */
    List<QuestionsBean> incorrectQuestions;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Because the cached view is reused, onViewCreated, and so initViews, runs again on the
        // same view each time the fragment's view is recreated.
        if (rootView == null)
            rootView = inflater.inflate(R.layout.fragment_report, container, false);

        // 复用缓存的视图前先从旧父容器中移除
        if (rootView != null) {
            // A view that still has a parent cannot be attached to the new container, so the
            // cached one is detached before it is returned.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        initViews(view);
    }

    /**
     * Must run before updateCounts, because it binds the count text views that updateCounts writes
     * and creates the question list that updateCounts fills.
     */
    public void initViews(View view) {

        incorrectLy3 = view.findViewById(R.id.incorrect_ly_3);
        incorrectLy5 = view.findViewById(R.id.incorrect_ly_5);
        incorrectLy10 = view.findViewById(R.id.incorrect_ly_10);

        study24HourNum = view.findViewById(R.id.study_24_hour_num);
        study7DayNum = view.findViewById(R.id.study_7_day_num);
        study7DayRecommendNum = view.findViewById(R.id.study_7_day_recommend_num);
        incorrect3Num = view.findViewById(R.id.incorrect_3_num);
        incorrect5Num = view.findViewById(R.id.incorrect_5_num);
        incorrect10Num = view.findViewById(R.id.incorrect_10_num);

        recentStudyOne = view.findViewById(R.id.recent_study_one);
        recentStudyTwo = view.findViewById(R.id.recent_study_two);
        recentStudyThree = view.findViewById(R.id.recent_study_three);

        // Every number, label and title in the report gets the font returned by loadYuantiFont.
        study24HourNum.setTypeface(AppUtils.loadYuantiFont(getActivity()));
        study7DayNum.setTypeface(AppUtils.loadYuantiFont(getActivity()));
        study7DayRecommendNum.setTypeface(AppUtils.loadYuantiFont(getActivity()));
        incorrect3Num.setTypeface(AppUtils.loadYuantiFont(getActivity()));
        incorrect5Num.setTypeface(AppUtils.loadYuantiFont(getActivity()));
        incorrect10Num.setTypeface(AppUtils.loadYuantiFont(getActivity()));

        TextView report_study = view.findViewById(R.id.report_study);
        report_study.setTypeface(AppUtils.loadYuantiFont(getActivity()));

        TextView study_24_hour = view.findViewById(R.id.study_24_hour);
        study_24_hour.setTypeface(AppUtils.loadYuantiFont(getActivity()));

        TextView class_24_tv = view.findViewById(R.id.class_24_tv);
        class_24_tv.setTypeface(AppUtils.loadYuantiFont(getActivity()));

        TextView study_7_day = view.findViewById(R.id.study_7_day);
        study_7_day.setTypeface(AppUtils.loadYuantiFont(getActivity()));

        TextView class_7_tv = view.findViewById(R.id.class_7_tv);
        class_7_tv.setTypeface(AppUtils.loadYuantiFont(getActivity()));

        TextView study_7_day_recommend = view.findViewById(R.id.study_7_day_recommend);
        study_7_day_recommend.setTypeface(AppUtils.loadYuantiFont(getActivity()));

        TextView class_7recommend_tv = view.findViewById(R.id.class_7recommend_tv);
        class_7recommend_tv.setTypeface(AppUtils.loadYuantiFont(getActivity()));

        TextView recent_study = view.findViewById(R.id.recent_study);
        recent_study.setTypeface(AppUtils.loadYuantiFont(getActivity()));

        TextView report_excercise = view.findViewById(R.id.report_excercise);
        report_excercise.setTypeface(AppUtils.loadYuantiFont(getActivity()));

        TextView incorrect_3 = view.findViewById(R.id.incorrect_3);
        incorrect_3.setTypeface(AppUtils.loadYuantiFont(getActivity()));

        TextView incorrect_3_tv = view.findViewById(R.id.incorrect_3_tv);
        incorrect_3_tv.setTypeface(AppUtils.loadYuantiFont(getActivity()));

        TextView incorrect_5_tv = view.findViewById(R.id.incorrect_5_tv);
        incorrect_5_tv.setTypeface(AppUtils.loadYuantiFont(getActivity()));

        TextView incorrect_10_tv = view.findViewById(R.id.incorrect_10_tv);
        incorrect_10_tv.setTypeface(AppUtils.loadYuantiFont(getActivity()));

        TextView incorrect_5 = view.findViewById(R.id.incorrect_5);
        incorrect_5.setTypeface(AppUtils.loadYuantiFont(getActivity()));

        TextView incorrect_10 = view.findViewById(R.id.incorrect_10);
        incorrect_10.setTypeface(AppUtils.loadYuantiFont(getActivity()));


        // New lists are created on each call, so data loaded for an earlier view is dropped.
        wrongListA = new ArrayList<>();
        wrongListB = new ArrayList<>();
        wrongListC = new ArrayList<>();
        levelList = new ArrayList<>();
        incorrectQuestions = new ArrayList<>();

        // All three panels share onClick, which tells them apart by id.
        incorrectLy3.setOnClickListener(this);
        incorrectLy5.setOnClickListener(this);
        incorrectLy10.setOnClickListener(this);

        List<LevelEntity> levels = new ArrayList<>();
        levels.addAll(UserUtils.getLevels());
        if (levels.size() > 0)
            levelList.addAll(levels);

        // 最多显示最近学习的三个关卡封面
        if (null != levelList) {
            Log.e("allLevelList", "-----000-----" + levelList.size());
            // Covers are filled from the front. With two levels, only the first two image views
            // get a cover and the third is left untouched. The subject string is parsed as an int
            // for the loader, so a non-numeric subject throws.
            if (levelList.size() > 2) {
                ImageLoader2.loadThumbByType(getActivity(), levelList.get(0).getCover_pic(), recentStudyOne, Integer.parseInt(levelList.get(0).getSubject()));
                ImageLoader2.loadThumbByType(getActivity(), levelList.get(1).getCover_pic(), recentStudyTwo, Integer.parseInt(levelList.get(1).getSubject()));
                ImageLoader2.loadThumbByType(getActivity(), levelList.get(2).getCover_pic(), recentStudyThree, Integer.parseInt(levelList.get(2).getSubject()));
            } else if (levelList.size() > 1) {
                ImageLoader2.loadThumbByType(getActivity(), levelList.get(0).getCover_pic(), recentStudyOne, Integer.parseInt(levelList.get(0).getSubject()));
                ImageLoader2.loadThumbByType(getActivity(), levelList.get(1).getCover_pic(), recentStudyTwo, Integer.parseInt(levelList.get(1).getSubject()));
            } else if (levelList.size() > 0) {
                ImageLoader2.loadThumbByType(getActivity(), levelList.get(0).getCover_pic(), recentStudyOne, Integer.parseInt(levelList.get(0).getSubject()));
            }
        }

        // Finished counts for the last day and week are read from preferences and shown as plain
        // numbers. The recommended count view is not written here.
        int oneDayFinished = PrefsHelper.getInstance().getInt("one_day_finished");
        int oneWeekFinished = PrefsHelper.getInstance().getInt("one_week_finished");
        study24HourNum.setText(oneDayFinished + "");
        study7DayNum.setText(oneWeekFinished + "");

        // Fills the wrong-count bands now that the text views and the question list exist.
        updateCounts();
    }


    private void updateCounts() {

        // Totals restart at zero so that repeated calls from initViews and onResume do not add up.
        wrong3Count = 0;
        wrong5Count = 0;
        wrong10Count = 0;

        // The list is refilled from the store each time, so an emptied store counts as zero.
        if (null != incorrectQuestions && incorrectQuestions.size() > 0)
            incorrectQuestions.clear();
        // The store getter is called twice here, once to test and once to copy, and only a
        // non-empty result is added.
        if (UserUtils.getIncorrectQuestions() != null && UserUtils.getIncorrectQuestions().size() > 0) {
            incorrectQuestions.addAll(UserUtils.getIncorrectQuestions());
        }

        // 按错误次数分组统计：3-4次、5-9次、10次及以上
        if (null != incorrectQuestions && incorrectQuestions.size() > 0) {
            // The bands do not overlap, and questions wrong fewer than three times count in none.
            // For example, wrong numbers 2, 3, 4, 7 and 12 give 2 in the first band, 1 in the
            // second and 1 in the third.
            for (int i = 0; i < incorrectQuestions.size(); i++) {
                if (incorrectQuestions.get(i).getWrong_number() == 3 || incorrectQuestions.get(i).getWrong_number() == 4) {
                    wrong3Count = wrong3Count + 1;
                }
                if (incorrectQuestions.get(i).getWrong_number() >= 5 && incorrectQuestions.get(i).getWrong_number() < 10) {
                    wrong5Count = wrong5Count + 1;
                }
                if (incorrectQuestions.get(i).getWrong_number() >= 10) {
                    wrong10Count = wrong10Count + 1;
                }
            }
        }

        incorrect3Num.setText(wrong3Count + "");
        incorrect5Num.setText(wrong5Count + "");
        incorrect10Num.setText(wrong10Count + "");
    }

    @Override
    public void onClick(View v) {
        // The tapped panel only decides which view plays the animation; the screen opened is the
        // same for all three.
        if (v.getId() == R.id.incorrect_ly_10) {
            openModifyPage(incorrectLy10);
        } else if (v.getId() == R.id.incorrect_ly_5) {
            openModifyPage(incorrectLy5);
        } else if (v.getId() == R.id.incorrect_ly_3) {
            openModifyPage(incorrectLy3);
        }
    }

    /**
     * Opens the correction screen only from the animation listener's end callback, so navigation
     * waits until the click animation has finished.
     */
    public void openModifyPage(View v) {
        AnimUtils.playClickSmallAnim(v, getActivity(), new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                hourWrongs = UserUtils.getHourWrongs();
                weekWrongs = UserUtils.getWeekWrongs();
                recommendWrongs = UserUtils.getRecommendWrongs();
                Intent intent = new Intent(getActivity(), ModifyQsActivity.class);
                // The flag is 1 if there are any hour wrongs, otherwise 2 for week wrongs,
                // otherwise 3 for recommended wrongs, and 1 again when all three lists are empty
                // or null. For example, an empty hour list with week entries gives 2.
                if (hourWrongs != null && hourWrongs.size() > 0) {
                    intent.putExtra("modify_flag", 1);
                } else if (weekWrongs != null && weekWrongs.size() > 0) {
                    intent.putExtra("modify_flag", 2);
                } else if (recommendWrongs != null && recommendWrongs.size() > 0) {
                    intent.putExtra("modify_flag", 3);
                } else {
                    intent.putExtra("modify_flag", 1);
                }

                // FLAG_ACTIVITY_CLEAR_TOP reuses an instance of the correction screen already in
                // the task and finishes the activities above it, instead of stacking another
                // instance.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("onResume", "-----777-----");
        // Recounting on resume picks up questions added to or removed from the store while the
        // fragment was not in the foreground.
        updateCounts();
    }
}
