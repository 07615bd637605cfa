/*
 * Runs a timed picture quiz with six image options per question. It follows the same flow as the
 * four-option quiz, with the fragment_game3 layout. The fragment takes a serialized LeveAnswerData
 * from its arguments, shows the first question once the activity exists and starts a one-second
 * timer on timeHandler. An option tap checks that option's string against the question's first
 * answer, blocks further taps, plays a sound and shows a right or wrong dialog. nextQuestionTask,
 * posted 1.5 seconds ahead, closes the dialog and then either leaves the question for another try
 * or moves on, updates the five stars and opens the result page after the last question.
 */
package com.drabedex.module.main.swxl.quiz;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.cloud.videoplayer.MusicPlayerUtils;
import com.drabedex.module.common.base.BaseFragment;
import com.drabedex.module.common.bean.CheckLeveEntity;
import com.drabedex.module.common.bean.LeveAnswerData;
import com.drabedex.module.common.bean.QuestionLeveEntity;
import com.drabedex.module.common.dialog.CustomDialog;
import com.drabedex.module.common.image.ImageLoader2;
import com.drabedex.module.common.util.SoundEffectPlayer;
import com.drabedex.module.common.util.StringUtils;
import com.drabedex.module.main.R;
import com.drabedex.module.main.util.ResultNavigator;

import java.util.ArrayList;
import java.util.List;

public class QuizSixOptionFragment extends BaseFragment {
    private LeveAnswerData answerData;
    //问题
    private ImageView contentImage;
    //选项
    private ImageView option61Image, option62Image, option63Image, option64Image, option65Image, option66Image;
    //语音
    private ImageView audioButton;
    //闯关星星
    private ImageView star1Image, star2Image, star3Image, star4Image, star5Image;
    //计时器
    private TextView timeText;
    /**
     * Dialog created by the most recent showAnswerResult call; nextQuestionTask dismisses it after
     * the delay.
     */
    private CustomDialog answerDialog;

    /**
     * Holds the questions copied in onActivityCreated; if the checkpoint or list was missing it
     * stays empty and option taps return without effect.
     */
    private List<QuestionLeveEntity> questions = new ArrayList<>();
    private CheckLeveEntity checkpoint=null;
    /**
     * Total questions; the end is reached when questionIndex, after a correct answer, equals this
     * value, e.g. the sixth correct answer of six makes the index 6 and opens the result page.
     */
    private int questionCount = 0;
    /**
     * Current question position; only a correct answer increments it, so a wrong choice keeps the
     * same question.
     */
    private int questionIndex = 0;
    /**
     * URL of the checkpoint prompt audio, replayed by the audio button; the button does nothing
     * while it is null or empty.
     */
    private String audioUrl = null;
    /**
     * Taken from the first entry of the current question's answer list; while it is null, before
     * showQuestion has run, option taps are ignored.
     */
    private String correctAnswer = null;
    /**
     * Set false by the first tap and true again only in nextQuestionTask, so taps during the 1.5
     * second dialog cannot record a second result.
     */
    private boolean canAnswer = true;
    /**
     * Result waiting for nextQuestionTask: 1 when correct, 0 when wrong.
     */
    private int pendingResult = 0;//缓存结果
    // 秒
    private int elapsedSeconds;

    /**
     * Stores the data in the arguments Bundle under "data", the key onCreate reads.
     */
    public static QuizSixOptionFragment newInstance(LeveAnswerData data) {
        QuizSixOptionFragment quizFragment = new QuizSixOptionFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", data);
        quizFragment.setArguments(bundle);
        return quizFragment;
    }

    public int getLayoutId() {
        return R.layout.fragment_game3;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads back the argument from newInstance; getArguments() is null for an instance built
        // without arguments.
        answerData = (LeveAnswerData) getArguments().getSerializable("data");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        initViews(view);
        return view;
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the delayed advance and the repeating timer so neither touches views after
        // destruction.
        timeHandler.removeCallbacks(nextQuestionTask);
        timeHandler.removeCallbacks(timerTask);
    }

    /**
     * Binds views and listeners; each OptionClickListener carries the index 0 to 5 of its image in
     * the question's option list.
     */
    protected void initViews(View view) {
        contentImage = view.findViewById(R.id.iv_content);

        option61Image = view.findViewById(R.id.iv_option61);
        option62Image = view.findViewById(R.id.iv_option62);
        option63Image = view.findViewById(R.id.iv_option63);
        option64Image = view.findViewById(R.id.iv_option64);
        option65Image = view.findViewById(R.id.iv_option65);
        option66Image = view.findViewById(R.id.iv_option66);

        audioButton = view.findViewById(R.id.iv_btn_audio);

        star1Image = view.findViewById(R.id.iv_star1);
        star2Image = view.findViewById(R.id.iv_star2);
        star3Image = view.findViewById(R.id.iv_star3);
        star4Image = view.findViewById(R.id.iv_star4);
        star5Image = view.findViewById(R.id.iv_star5);


        timeText = view.findViewById(R.id.tv_time);

        //音频
        audioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!StringUtils.isEmpty(audioUrl)) {
                    MusicPlayerUtils.startMusic(getActivity(), audioUrl);
                }
            }
        });
        //选择选项
        option61Image.setOnClickListener(new QuizSixOptionFragment.OptionClickListener(0));
        option62Image.setOnClickListener(new QuizSixOptionFragment.OptionClickListener(1));
        option63Image.setOnClickListener(new QuizSixOptionFragment.OptionClickListener(2));
        option64Image.setOnClickListener(new QuizSixOptionFragment.OptionClickListener(3));
        option65Image.setOnClickListener(new QuizSixOptionFragment.OptionClickListener(4));
        option66Image.setOnClickListener(new QuizSixOptionFragment.OptionClickListener(5));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        List<QuestionLeveEntity> question_list = answerData.getQuestion_list();
        CheckLeveEntity checkpoint = answerData.getCheckpoint();
        // With no checkpoint, or a null or empty question list, the method returns before showing
        // anything or starting the timer.
        if (checkpoint == null || question_list == null || question_list.size() <= 0) {
            return;
        }
        this.checkpoint=checkpoint;
        this.questions.clear();
        this.questions.addAll(question_list);

        this.questionCount = question_list.size();
        this.questionIndex = 0;

        QuestionLeveEntity questionLeveEntity = question_list.get(questionIndex);

        showQuestion(questionLeveEntity);

        //开始计时
        timeHandler.removeCallbacks(timerTask);
        // Removing first prevents two timer chains if this runs twice; after the immediate first
        // run, timerTask reposts itself every second.
        timeHandler.post(timerTask);
    }

    /**
     * 选择答案点击时间监听
     */
    private class OptionClickListener implements View.OnClickListener {
        /**
         * Index into the current question's option list for the view this listener is attached to.
         */
        private int optionIndex = 0;

        public OptionClickListener(int index) {
            optionIndex = index;
        }

        @Override
        public void onClick(View view) {
            try {
                if (questions == null || questions.size() <= 0 || correctAnswer == null) {
                    return;
                }
                // The tapped option's string is compared with correctAnswer by equals; an
                // exception, such as an option list shorter than optionIndex + 1, is printed and
                // the tap has no effect.
                QuestionLeveEntity questionLeveEntity = questions.get(questionIndex);
                // 正确结果
                if (questionLeveEntity.getOption().get(optionIndex).equals(correctAnswer)) {
                    showAnswerResult(1);
                } else {//错误结果
                    showAnswerResult(0);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * 显示数据
     */
    private void showQuestion(QuestionLeveEntity questionLeveEntity) {
        if (null != checkpoint) {
            // Each question plays the checkpoint's first tips audio, not audio of its own, and
            // keeps its URL for the audio button.
            audioUrl = checkpoint.getTips_audio().get(0).getAudio();
            MusicPlayerUtils.startMusic(getActivity(), audioUrl);
        }
        //显示图片
        ImageLoader2.loadWithPlaceholder(questionLeveEntity.getContent().get(0), R.drawable.red_background2, contentImage);
        //正确答案,只有一种
        correctAnswer = questionLeveEntity.getAnswer().get(0);
        //选项
        int size = questionLeveEntity.getOption().size();

        // Loads option entries 0 to 5 into the six images with the red placeholder; a question
        // with fewer than six options makes get throw, and nothing here catches it.
        ImageLoader2.loadWithPlaceholder(questionLeveEntity.getOption().get(0), R.drawable.red_background2, option61Image);
        ImageLoader2.loadWithPlaceholder(questionLeveEntity.getOption().get(1), R.drawable.red_background2, option62Image);
        ImageLoader2.loadWithPlaceholder(questionLeveEntity.getOption().get(2), R.drawable.red_background2, option63Image);
        ImageLoader2.loadWithPlaceholder(questionLeveEntity.getOption().get(3), R.drawable.red_background2, option64Image);
        ImageLoader2.loadWithPlaceholder(questionLeveEntity.getOption().get(4), R.drawable.red_background2, option65Image);
        ImageLoader2.loadWithPlaceholder(questionLeveEntity.getOption().get(5), R.drawable.red_background2, option66Image);

    }

    /**
     * 显示答对了 答错弹窗
     */
    private void showAnswerResult(int num) {
        // Taps after the first return here until nextQuestionTask sets canAnswer back to true.
        if (!canAnswer) {
            return;
        }
        pendingResult = num;
        canAnswer = false;
        // 延迟1.5秒，进入下一题
        timeHandler.postDelayed(nextQuestionTask, 1500);
        // The delayed advance was posted above before this dialog is built, so its timing does not
        // depend on the dialog; num selects both layout and sound.
        answerDialog = CustomDialog.newInstance();
        if (num == 1) {
            // 正确
            SoundEffectPlayer.playRightSound();
            answerDialog.setLayoutRes(R.layout.dialog_leve_answer_right);
        } else {
            // 错误
            SoundEffectPlayer.playWrongSound();
            answerDialog.setLayoutRes(R.layout.dialog_leve_answer_wrong);
        }
        // Set non-cancelable, so the dialog stays up until nextQuestionTask dismisses it.
        answerDialog.setDimAmount(0.7f)
                .setCancelable2(false)
                .setAnimStyle(R.style.DialogAnimation)
                .showIn(getChildFragmentManager());
    }

    /**
     * 下一题 task
     */
    private Runnable nextQuestionTask = new Runnable() {
        @Override
        public void run() {
            // 重置标志位，解锁操作
            canAnswer = true;
            // 关闭对话框
            if (!getActivity().isFinishing() && answerDialog != null) {
                answerDialog.dismiss();
            }
            // For a wrong answer nothing more happens: the tap lock is released and the current
            // question remains.
            if (pendingResult == 1) {
                //正确
                questionIndex++;
                // Reaching questionCount means all questions are answered, e.g. index 5 of 6
                // becomes 6; the result page opens, and updateStars still runs afterwards with
                // that index.
                if (questionIndex == questionCount) {
                    //打开结果页面
                    openResultPage();
                } else {
                    // showQuestion for the next entry also replaces correctAnswer and replays the
                    // prompt audio.
                    QuestionLeveEntity questionLeveEntity = questions.get(questionIndex);
                    showQuestion(questionLeveEntity);
                }
                //显示星星
                updateStars();
            }
        }
    };


    /**
     * 显示星星
     */
    private void updateStars() {
        // The branch follows questionIndex, the count of correct answers: that many stars are
        // yellow, the next is grey and the rest white, e.g. index 2 gives yellow, yellow, grey,
        // white, white. Index 0 and indexes above 5 match no branch, so the all-yellow state set
        // at index 5 stays for later questions.
        if (questionIndex == 5) { //第6题
            star1Image.setImageResource(R.drawable.icon_answer_sing_yellow);
            star2Image.setImageResource(R.drawable.icon_answer_sing_yellow);
            star3Image.setImageResource(R.drawable.icon_answer_sing_yellow);
            star4Image.setImageResource(R.drawable.icon_answer_sing_yellow);
            star5Image.setImageResource(R.drawable.icon_answer_sing_yellow);
        }else if(questionIndex == 4){ //第5题
            star1Image.setImageResource(R.drawable.icon_answer_sing_yellow);
            star2Image.setImageResource(R.drawable.icon_answer_sing_yellow);
            star3Image.setImageResource(R.drawable.icon_answer_sing_yellow);
            star4Image.setImageResource(R.drawable.icon_answer_sing_yellow);
            star5Image.setImageResource(R.drawable.icon_answer_sing_grey);
        }else if(questionIndex == 3){ //第4题
            star1Image.setImageResource(R.drawable.icon_answer_sing_yellow);
            star2Image.setImageResource(R.drawable.icon_answer_sing_yellow);
            star3Image.setImageResource(R.drawable.icon_answer_sing_yellow);
            star4Image.setImageResource(R.drawable.icon_answer_sing_grey);
            star5Image.setImageResource(R.drawable.icon_answer_sing_white);
        }else if(questionIndex == 2){ //第3题
            star1Image.setImageResource(R.drawable.icon_answer_sing_yellow);
            star2Image.setImageResource(R.drawable.icon_answer_sing_yellow);
            star3Image.setImageResource(R.drawable.icon_answer_sing_grey);
            star4Image.setImageResource(R.drawable.icon_answer_sing_white);
            star5Image.setImageResource(R.drawable.icon_answer_sing_white);
        }else if(questionIndex == 1){ //第2题
            star1Image.setImageResource(R.drawable.icon_answer_sing_yellow);
            star2Image.setImageResource(R.drawable.icon_answer_sing_grey);
            star3Image.setImageResource(R.drawable.icon_answer_sing_white);
            star4Image.setImageResource(R.drawable.icon_answer_sing_white);
            star5Image.setImageResource(R.drawable.icon_answer_sing_white);
        }
    }


    /**
     * Reached only from nextQuestionTask after the final question is answered correctly.
     */
    private void openResultPage() {
        ResultNavigator.openResult(getActivity(), this);
    }

    /**
     * Handles message 100 posted by timerTask by writing the elapsed time; any other code is
     * ignored.
     */
    private Handler timeHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 100:
                    // elapsedSeconds is passed to formatTime in milliseconds, e.g. 125 seconds
                    // becomes 125000.
                    timeText.setText(StringUtils.formatTime(elapsedSeconds * 1000));
                    break;
                default:
                    break;
            }
        }
    };

    private Runnable timerTask = new Runnable() {
        @Override
        public void run() {
            // Reposting before counting keeps a one-second cycle until onDestroy removes it;
            // because the first run comes straight from post, the count reaches 1 immediately
            // after the first question appears.
            timeHandler.postDelayed(timerTask, 1000);
            elapsedSeconds += 1;
            timeHandler.sendEmptyMessage(100);
        }
    };

}
