/*
 * Runs one text quiz level in which each question fills six content labels and six tappable text
 * options. The level data arrives as a serialized argument, the first question is shown once the
 * activity exists, and a one-second timer updates the elapsed-time label. A tap compares the
 * option string at the tapped position with the question's first answer, locks taps, shows a right
 * or wrong dialog and schedules a step 1.5 seconds later on the timer's handler. That step unlocks
 * taps and, only after a correct answer, moves to the next question or the result page and
 * refreshes the five progress stars.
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
import com.drabedex.module.common.util.SoundEffectPlayer;
import com.drabedex.module.common.util.StringUtils;
import com.drabedex.module.main.R;
import com.drabedex.module.main.util.ResultNavigator;

import java.util.ArrayList;
import java.util.List;

public class Game21Fragment extends BaseFragment {

    private TextView contentText1;
    private TextView contentText2;
    private TextView contentText3;
    private TextView contentText4;
    private TextView contentText5;
    private TextView contentText6;
    private TextView optionText1;
    private TextView optionText2;
    private TextView optionText3;
    private TextView optionText4;
    private TextView optionText5;
    private TextView optionText6;
    private ImageView audioButton;
    private ImageView star1;
    private ImageView star2;
    private ImageView star3;
    private ImageView star4;
    private ImageView star5;
    private TextView timeText;

    /**
     * Replaced by a new dialog on each accepted tap and dismissed by nextQuestionTask; null until
     * the first answer.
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
     * Filled in initViews in view order, so content entry i of a question goes to the i-th content
     * label; showQuestion depends on that order.
     */
    private List<TextView> contentTexts=new ArrayList<>();
    /**
     * Same order rule as contentTexts: option entry i is shown in the i-th option label, whose
     * listener holds position i.
     */
    private List<TextView> optionTexts=new ArrayList<>();
    /**
     * 是否可以点击答案
     */
    private boolean canAnswer = true;
    /**
     * 0-错误，1-正确
     */
    private int pendingResult = 0;

    /**
     * Posted 1500 ms after an accepted answer; because it runs on timeHandler, onDestroy's
     * removeCallbacks cancels a pending transition too.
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

            // A wrong answer only reopens taps; the same question remains on screen.
            if (pendingResult == 1) {
                //答案正确，切换到下一个问题
                questionIndex++;
                // Example with 4 questions: a correct answer at index 3 makes questionIndex 4,
                // equal to questionCount, so the result page opens instead of reading past the
                // list.
                if (questionIndex == questionCount) {
                    showResult();
                } else {
                    QuestionLeveEntity newQuestion = questions.get(questionIndex);
                    showQuestion(newQuestion);
                }
                // Also runs on the last question, with questionIndex equal to questionCount, as
                // the result page opens.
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
            if (msg.what == 100) {
                // Example: after 90 ticks the label gets formatDuration(90000), the seconds
                // converted to milliseconds.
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
            // Reposting first keeps one run per second until removeCallbacks breaks the chain; the
            // count reaches the label through message 100.
            timeHandler.postDelayed(timerTask, 1000);
            elapsedSeconds++;
            timeHandler.sendEmptyMessage(100);
        }
    };
    /**
     * Each option label gets its own instance holding a fixed position, 0 to 5, into the current
     * question's option list.
     */
    private class OptionClickListener implements View.OnClickListener {

        private int optionIndex = 0;

        public OptionClickListener(int optionIndex) {
            this.optionIndex = optionIndex;
        }

        @Override
        public void onClick(View v) {

            try {
                // correctAnswer is null until showQuestion has run, so taps before any question
                // appears are ignored.
                if (questions != null && questions.size() > 0 && correctAnswer != null) {
                    QuestionLeveEntity curQuestion = questions.get(questionIndex);

                    // Compares the data's option string, not the label text, with the first answer
                    // entry by equals.
                    if (curQuestion.getOption().get(optionIndex).equals(correctAnswer)) {
                        //答案正确
                        showResultDialog(1);
                    } else {
                        //答案错误
                        showResultDialog(0);
                    }
                }

            } catch (Exception e) {
                // Exceptions, such as tapping a label past the end of a shorter option list, are
                // only printed; the tap changes nothing.
                e.printStackTrace();
            }
        }
    }


    /**
     * The level data is stored in the arguments under "data", which Android keeps on recreation;
     * onCreate reads the same key.
     */
    public static Game21Fragment newInstance(LeveAnswerData answerData) {

        Bundle args = new Bundle();
        args.putSerializable("data", answerData);

        Game21Fragment fragment = new Game21Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_game21;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on arguments set through newInstance; without them getArguments returns null.
        answerData = (LeveAnswerData) getArguments().getSerializable("data");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // Views and lists must be ready before onActivityCreated calls showQuestion, which writes
        // into them by index.
        initViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels both the pending question change and the timer chain so neither runs after the
        // fragment is gone.
        timeHandler.removeCallbacks(nextQuestionTask);
        timeHandler.removeCallbacks(timerTask);
    }

    protected void initViews(View view) {
        contentText1 = (TextView) view.findViewById(R.id.tv_content61);
        contentText2 = (TextView) view.findViewById(R.id.tv_content62);
        contentText3 = (TextView) view.findViewById(R.id.tv_content63);
        contentText4 = (TextView) view.findViewById(R.id.tv_content64);
        contentText5 = (TextView) view.findViewById(R.id.tv_content65);
        contentText6 = (TextView) view.findViewById(R.id.tv_content66);
        contentTexts.add(contentText1);
        contentTexts.add(contentText2);
        contentTexts.add(contentText3);
        contentTexts.add(contentText4);
        contentTexts.add(contentText5);
        contentTexts.add(contentText6);
        optionText1 = (TextView) view.findViewById(R.id.tv_option61);
        optionText2 = (TextView) view.findViewById(R.id.tv_option62);
        optionText3 = (TextView) view.findViewById(R.id.tv_option63);
        optionText4 = (TextView) view.findViewById(R.id.tv_option64);
        optionText5 = (TextView) view.findViewById(R.id.tv_option65);
        optionText6 = (TextView) view.findViewById(R.id.tv_option66);
        optionTexts.add(optionText1);
        optionTexts.add(optionText2);
        optionTexts.add(optionText3);
        optionTexts.add(optionText4);
        optionTexts.add(optionText5);
        optionTexts.add(optionText6);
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

        // Positions follow view order: optionText1 maps to option 0 and optionText6 to option 5.
        optionText1.setOnClickListener(new OptionClickListener(0));
        optionText2.setOnClickListener(new OptionClickListener(1));
        optionText3.setOnClickListener(new OptionClickListener(2));
        optionText4.setOnClickListener(new OptionClickListener(3));
        optionText5.setOnClickListener(new OptionClickListener(4));
        optionText6.setOnClickListener(new OptionClickListener(5));

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //获取数据
        List<QuestionLeveEntity> question_list = answerData.getQuestion_list();
        // This local shadows the field and is copied into it only after the checks below pass.
        CheckLeveEntity checkpoint = answerData.getCheckpoint();

        // With missing level info or a null or empty list nothing is shown, the timer never starts
        // and option taps stay ignored because correctAnswer is null.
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
            // Removing first keeps a single chain if this runs again; post makes the first tick
            // run at once, so the label starts at one second.
            timeHandler.post(timerTask);
        }
    }

    /**
     * Every question replays the same first tip audio from the level info and refreshes audioUrl
     * for the replay button; unlike the image variant, no tip text is shown.
     */
    private void showQuestion(QuestionLeveEntity questionInfo) {
        if (checkpoint != null) {
            //提示语音地址
            audioUrl = checkpoint.getTips_audio().get(0).getAudio();

            //播放提示语音
            MusicPlayerUtils.startMusic(getActivity(), audioUrl);
        }

        // A null content list leaves the content labels showing the previous question's text.
        if (questionInfo.getContent() != null) {
            // More than six entries would run past contentTexts and throw; with fewer, labels
            // beyond the list keep the text they held before.
            for(int i=0;i<questionInfo.getContent().size();i++){
                String content=questionInfo.getContent().get(i);
                contentTexts.get(i).setText(content);
            }
        }
        if (questionInfo.getOption() != null) {
            // The same limits apply to options: at most six entries, and labels past a shorter
            // list keep old text while their taps read beyond the list and are swallowed by the
            // click handler's catch.
            for(int i=0;i<questionInfo.getOption().size();i++){
                String option=questionInfo.getOption().get(i);
                optionTexts.get(i).setText(option);
            }
        }

        //正确答案
        correctAnswer = questionInfo.getAnswer().get(0);
    }

    /**
     * 显示选择结果
     *
     * @param result 0-错误，1-正确
     */
    private void showResultDialog(int result) {
        // canAnswer is false while a result is pending, so repeat taps within the 1.5-second
        // window neither stack transitions nor open more dialogs.
        if (canAnswer) {
            //等待下一个问题
            pendingResult = result;
            canAnswer = false;
            // Posted on the timer's handler so onDestroy cancels it with the timer.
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
     * star is grey and the rest white; at 5 all are yellow. Example: index 3 gives yellow, yellow,
     * yellow, grey, white. Index 0 or above 5 leaves the stars as they were.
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
        // Hands the host activity and this fragment to ResultNavigator when every question has
        // been answered; the timer keeps ticking until onDestroy.
        ResultNavigator.openResultPage(getActivity(), this);
    }

}
