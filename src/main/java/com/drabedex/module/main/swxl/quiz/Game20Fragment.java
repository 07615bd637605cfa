/*
 * Runs one image-choice quiz level. The question list and level info arrive as a serialized
 * argument. Once the activity exists the first question is shown, and a one-second timer starts
 * updating the elapsed-time label. A tap on one of six option images compares that option's string
 * with the question's first answer, locks further taps, shows a right or wrong dialog and
 * schedules a step 1.5 seconds later on the timer's handler. That step unlocks taps and, only
 * after a correct answer, advances to the next question or the result page and refreshes the five
 * progress stars.
 */
package com.drabedex.module.main.swxl.quiz;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.cloud.videoplayer.MusicPlayerUtils;
import com.drabedex.module.common.base.BaseFragment;
import com.drabedex.module.common.dialog.CustomDialog;
import com.drabedex.module.common.bean.CheckLeveEntity;
import com.drabedex.module.common.bean.LeveAnswerData;
import com.drabedex.module.common.bean.QuestionLeveEntity;
import com.drabedex.module.common.image.ImageLoader2;
import com.drabedex.module.common.util.SoundEffectPlayer;
import com.drabedex.module.common.util.StringUtils;
import com.drabedex.module.main.R;
import com.drabedex.module.main.util.ResultNavigator;

import java.util.ArrayList;
import java.util.List;

public class Game20Fragment extends BaseFragment {

    private ImageView optionImage1;
    private ImageView optionImage2;
    private ImageView optionImage3;
    private ImageView optionImage4;
    private ImageView optionImage5;
    private ImageView optionImage6;
    private TextView audioText;
    private ImageView audioButton;
    private ImageView star1;
    private ImageView star2;
    private ImageView star3;
    private ImageView star4;
    private ImageView star5;
    private TextView timeText;

    /**
     * Replaced by a new dialog on each accepted tap and dismissed by nextQuestionTask; stays null
     * until the first answer.
     */
    private CustomDialog resultDialog;
    /**
     * 已经用时，单位为秒
     */
    private int elapsedSeconds;


    /**
     * Read from the "data" argument in onCreate and used in onActivityCreated to fill questions
     * and checkpoint.
     */
    private LeveAnswerData answerData;

    /**
     * 本关所有题目
     */
    private List<QuestionLeveEntity> questions = new ArrayList<>();
    /**
     * 本关关卡信息
     */
    private CheckLeveEntity checkpoint = null;
    /**
     * 题目数量
     */
    private int questionCount = 0;
    /**
     * 题目索引，从0开始
     */
    private int questionIndex = 0;

    /**
     * 问题提示语音
     */
    private String audioUrl = null;

    /**
     * 问题正确答案
     */
    private String correctAnswer = null;

    /**
     * 是否可以点击答案
     */
    private boolean canAnswer = true;
    /**
     * 0-错误，1-正确
     */
    private int pendingResult = 0;

    /**
     * Posted 1500 ms after an accepted answer by showResultDialog; it runs on timeHandler, so the
     * removeCallbacks in onDestroy also cancels a pending transition.
     */
    private Runnable nextQuestionTask = new Runnable() {
        @Override
        public void run() {
            //继续可以点击
            canAnswer = true;

            // Dismissal is skipped once the host activity is finishing.
            if (!getActivity().isFinishing() && resultDialog != null) {
                resultDialog.dismiss();
            }

            // Only a correct answer moves on; after a wrong one the same question stays up and the
            // reopened taps can try it again.
            if (pendingResult == 1) {
                //答案正确，切换到下一个问题
                questionIndex++;
                // Example with 5 questions: answering index 4 correctly makes questionIndex 5,
                // equal to questionCount, so the result page opens instead of reading
                // questions.get(5), which would be out of range.
                if (questionIndex == questionCount) {
                    showResult();
                } else {
                    QuestionLeveEntity newQuestion = questions.get(questionIndex);
                    showQuestion(newQuestion);
                }
                // Runs after both branches, so on the last question the stars are refreshed with
                // questionIndex equal to questionCount while the result page opens.
                updateStars();
            }
        }
    };

    /**
     * 开始计时handle
     */
    private Handler timeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 100 is the only message code, sent by timerTask after each increment.
            if (msg.what == 100) {
                // Example: after 65 ticks elapsedSeconds is 65 and 65000 milliseconds are passed
                // to formatDuration.
                timeText.setText(StringUtils.formatDuration(elapsedSeconds * 1000));
            }
        }
    };
    /**
     * 计时任务
     */
    private Runnable timerTask = new Runnable() {
        @Override
        public void run() {
            // Reposting itself first keeps a chain of one run per second until removeCallbacks in
            // onActivityCreated or onDestroy breaks it; the new count then reaches the label
            // through message 100.
            timeHandler.postDelayed(timerTask, 1000);
            elapsedSeconds++;
            timeHandler.sendEmptyMessage(100);
        }
    };
    /**
     * Each of the six option views gets its own instance holding a fixed position, 0 to 5, into
     * the current question's option list.
     */
    private class OptionClickListener implements View.OnClickListener {

        private int optionIndex = 0;

        public OptionClickListener(int optionIndex) {
            this.optionIndex = optionIndex;
        }

        @Override
        public void onClick(View v) {

            try {
                // correctAnswer stays null until showQuestion has run, so taps before any question
                // is shown do nothing.
                if (questions != null && questions.size() > 0 && correctAnswer != null) {
                    QuestionLeveEntity curQuestion = questions.get(questionIndex);

                    // The option string at the tapped position is compared by equals with the
                    // first answer entry, so a correct answer must repeat one option string
                    // exactly.
                    if (curQuestion.getOption().get(optionIndex).equals(correctAnswer)) {
                        //答案正确
                        showResultDialog(1);
                    } else {
                        //答案错误
                        showResultDialog(0);
                    }
                }

            } catch (Exception e) {
                // Any exception, such as an option list shorter than the tapped position, is only
                // printed; the tap then has no effect and canAnswer is unchanged.
                e.printStackTrace();
            }
        }
    }


    /**
     * The level data travels in the fragment arguments under "data", which Android keeps when it
     * recreates the fragment; onCreate reads the same key.
     */
    public static Game20Fragment newInstance(LeveAnswerData answerData) {

        Bundle args = new Bundle();
        args.putSerializable("data", answerData);

        Game20Fragment fragment = new Game20Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_game20;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on arguments set through newInstance; getArguments returns null for a fragment
        // created without them.
        answerData = (LeveAnswerData) getArguments().getSerializable("data");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // Views are bound and listeners attached here, before onActivityCreated calls
        // showQuestion, which writes into these views.
        initViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels both tasks so neither a pending question change nor the next timer tick runs
        // after the fragment is gone.
        timeHandler.removeCallbacks(nextQuestionTask);
        timeHandler.removeCallbacks(timerTask);
    }

    protected void initViews(View view) {
        audioText = (TextView) view.findViewById(R.id.tv_audio_txt);
        optionImage1 = (ImageView) view.findViewById(R.id.iv_option61);
        optionImage2 = (ImageView) view.findViewById(R.id.iv_option62);
        optionImage3 = (ImageView) view.findViewById(R.id.iv_option63);
        optionImage4 = (ImageView) view.findViewById(R.id.iv_option64);
        optionImage5 = (ImageView) view.findViewById(R.id.iv_option65);
        optionImage6 = (ImageView) view.findViewById(R.id.iv_option66);
        audioButton = (ImageView) view.findViewById(R.id.iv_btn_audio);
        star1 = (ImageView) view.findViewById(R.id.iv_star1);
        star2 = (ImageView) view.findViewById(R.id.iv_star2);
        star3 = (ImageView) view.findViewById(R.id.iv_star3);
        star4 = (ImageView) view.findViewById(R.id.iv_star4);
        star5 = (ImageView) view.findViewById(R.id.iv_star5);
        timeText = (TextView) view.findViewById(R.id.tv_time);

        //播放问题语音
        audioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // audioUrl is null until the first question is shown, so the replay button does
                // nothing before that.
                if (!StringUtils.isEmpty(audioUrl)) {
                    MusicPlayerUtils.startMusic(getActivity(), audioUrl);
                }
            }
        });

        // Listener positions follow view order: optionImage1 maps to option 0 and optionImage6 to
        // option 5.
        optionImage1.setOnClickListener(new OptionClickListener(0));
        optionImage2.setOnClickListener(new OptionClickListener(1));
        optionImage3.setOnClickListener(new OptionClickListener(2));
        optionImage4.setOnClickListener(new OptionClickListener(3));
        optionImage5.setOnClickListener(new OptionClickListener(4));
        optionImage6.setOnClickListener(new OptionClickListener(5));

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //获取数据
        List<QuestionLeveEntity> question_list = answerData.getQuestion_list();
        // This local shadows the field and is stored into it only after the checks below pass.
        CheckLeveEntity checkpoint = answerData.getCheckpoint();

        // If the level info is missing or the list is null or empty, nothing is shown and the
        // timer never starts. correctAnswer also stays null, so option taps are ignored.
        if (checkpoint != null && question_list != null && question_list.size() > 0) {

            this.checkpoint = checkpoint;
            //所有题目
            questions.clear();
            // Copies the entries into the fragment's own list, which later index lookups read.
            questions.addAll(question_list);
            //题目总数
            questionCount = question_list.size();
            //初始化索引
            questionIndex = 0;
            //获取第一个问题数据
            QuestionLeveEntity curQuestion = question_list.get(questionIndex);
            //显示第一个问题
            showQuestion(curQuestion);

            //开始计时
            timeHandler.removeCallbacks(timerTask);
            // Removing first keeps a single one-second chain if this method runs again; post runs
            // the first tick at once, so the label starts at one second.
            timeHandler.post(timerTask);
        }
    }

    /**
     * Every question plays the same first tip audio from the level info rather than anything from
     * the question, and sets audioUrl for the replay button.
     */
    private void showQuestion(QuestionLeveEntity questionInfo) {
        if (checkpoint != null) {
            //提示语音地址
            audioUrl = checkpoint.getTips_audio().get(0).getAudio();
            audioText.setText(checkpoint.getTips_audio().get(0).getText());
            //播放提示语音
            MusicPlayerUtils.startMusic(getActivity(), audioUrl);
        }
        //正确答案
        correctAnswer = questionInfo.getAnswer().get(0);
        //选项
        questionInfo.getOption().size();
        // The option list needs at least six entries, since get(5) is read unconditionally. These
        // same strings serve as image sources here and are what the click handler compares with
        // correctAnswer.
        ImageLoader2.loadWithPlaceholder(questionInfo.getOption().get(0), R.drawable.red_background2, optionImage1);
        ImageLoader2.loadWithPlaceholder(questionInfo.getOption().get(1), R.drawable.red_background2, optionImage2);
        ImageLoader2.loadWithPlaceholder(questionInfo.getOption().get(2), R.drawable.red_background2, optionImage3);
        ImageLoader2.loadWithPlaceholder(questionInfo.getOption().get(3), R.drawable.red_background2, optionImage4);
        ImageLoader2.loadWithPlaceholder(questionInfo.getOption().get(4), R.drawable.red_background2, optionImage5);
        ImageLoader2.loadWithPlaceholder(questionInfo.getOption().get(5), R.drawable.red_background2, optionImage6);
    }

    /**
     * 显示选择结果
     *
     * @param result 0-错误，1-正确
     */
    private void showResultDialog(int result) {
        // While a result is pending canAnswer is false, so repeat taps within the 1.5-second
        // window neither stack transitions nor open more dialogs.
        if (canAnswer) {
            //等待下一个问题
            pendingResult = result;
            canAnswer = false;
            // Posted on the timer's handler, so onDestroy cancels it along with the timer.
            timeHandler.postDelayed(nextQuestionTask, 1500);
            //显示dialog
            resultDialog = CustomDialog.applyWindowAttributes();

            if (result == 1) {
                //正确
                SoundEffectPlayer.playCorrectSound();
                resultDialog.setLayoutRes(R.layout.dialog_leve_answer_right);
            } else {
                //错误
                SoundEffectPlayer.playWrongSound();
                resultDialog.setLayoutRes(R.layout.dialog_leve_answer_wrong);
            }
            resultDialog.setDimAmount(0.7f)
                    .setCancelable2(false)
                    .setAnimStyle(R.style.DialogAnimation)
                    .showIn(getChildFragmentManager());
        }
    }

    /**
     * The number of yellow stars equals questionIndex, the count answered correctly, and the next
     * star is grey and the rest white; at 5 all are yellow. Example: index 2 gives yellow, yellow,
     * grey, white, white. Index 0 or above 5 leaves the stars unchanged.
     */
    private void updateStars() {
        if (questionIndex == 5) {
            star1.setImageResource(R.drawable.icon_answer_sing_yellow);
            star2.setImageResource(R.drawable.icon_answer_sing_yellow);
            star3.setImageResource(R.drawable.icon_answer_sing_yellow);
            star4.setImageResource(R.drawable.icon_answer_sing_yellow);
            star5.setImageResource(R.drawable.icon_answer_sing_yellow);
        } else if (questionIndex == 4) {
            star1.setImageResource(R.drawable.icon_answer_sing_yellow);
            star2.setImageResource(R.drawable.icon_answer_sing_yellow);
            star3.setImageResource(R.drawable.icon_answer_sing_yellow);
            star4.setImageResource(R.drawable.icon_answer_sing_yellow);
            star5.setImageResource(R.drawable.icon_answer_sing_grey);
        } else if (questionIndex == 3) {
            star1.setImageResource(R.drawable.icon_answer_sing_yellow);
            star2.setImageResource(R.drawable.icon_answer_sing_yellow);
            star3.setImageResource(R.drawable.icon_answer_sing_yellow);
            star4.setImageResource(R.drawable.icon_answer_sing_grey);
            star5.setImageResource(R.drawable.icon_answer_sing_white);
        } else if (questionIndex == 2) {
            star1.setImageResource(R.drawable.icon_answer_sing_yellow);
            star2.setImageResource(R.drawable.icon_answer_sing_yellow);
            star3.setImageResource(R.drawable.icon_answer_sing_grey);
            star4.setImageResource(R.drawable.icon_answer_sing_white);
            star5.setImageResource(R.drawable.icon_answer_sing_white);
        } else if (questionIndex == 1) {
            star1.setImageResource(R.drawable.icon_answer_sing_yellow);
            star2.setImageResource(R.drawable.icon_answer_sing_grey);
            star3.setImageResource(R.drawable.icon_answer_sing_white);
            star4.setImageResource(R.drawable.icon_answer_sing_white);
            star5.setImageResource(R.drawable.icon_answer_sing_white);
        }
    }

    /**
     * 所有问题都答完了，跳转到结果页面
     */
    private void showResult() {
        // Hands the host activity and this fragment to ResultNavigator once questionIndex reaches
        // questionCount; the timer is not stopped here and keeps ticking until onDestroy.
        ResultNavigator.openResultPage(getActivity(), this);
    }

}
