/*
 * Runs a timed picture quiz with four image options per question. The fragment reads a serialized
 * LeveAnswerData from its arguments and shows the first question once the activity exists. It then
 * starts a one-second tick on timeHandler that updates the elapsed-time label. Tapping an option
 * compares that option's string with the question's first answer, locks further taps and shows a
 * right or wrong dialog. After 1.5 seconds, nextQuestionTask dismisses the dialog and either keeps
 * the same question (wrong) or advances, recolours the stars and opens the result page after the
 * last question; onDestroy removes both runnables from timeHandler.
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

public class QuizFourOptionFragment extends BaseFragment {
    private LeveAnswerData answerData;
    //问题
    private ImageView contentImage;
    //选项
    private ImageView option41Image, option42Image, option43Image, option44Image;
    //语音
    private ImageView audioButton;
    //闯关星星
    private ImageView star1Image, star2Image, star3Image, star4Image, star5Image;
    //计时器
    private TextView timeText;
    /**
     * Dialog from the latest showAnswerResult call, kept so nextQuestionTask can dismiss it 1.5
     * seconds later.
     */
    private CustomDialog answerDialog;

    /**
     * Copy of the argument's question list, filled in onActivityCreated; it stays empty when the
     * checkpoint or list is missing, which makes option taps return early.
     */
    private List<QuestionLeveEntity> questions = new ArrayList<>();
    private CheckLeveEntity checkpoint=null;
    /**
     * Number of questions; nextQuestionTask compares the incremented questionIndex with it to
     * detect the end, e.g. with 5 questions the fifth correct answer makes the index 5 and opens
     * the result page.
     */
    private int questionCount = 0;
    /**
     * Index of the question on screen; it only grows on a correct answer, so a wrong answer leaves
     * the user on the same question.
     */
    private int questionIndex = 0;
    /**
     * Prompt audio taken from the checkpoint and replayed by the audio button; while null or empty
     * the button does nothing.
     */
    private String audioUrl = null;
    /**
     * First entry of the current question's answer list; null until showQuestion runs, which keeps
     * option taps inert before the first question is shown.
     */
    private String correctAnswer = null;
    /**
     * False from a tap until nextQuestionTask runs, so taps during the 1.5 second dialog window
     * are ignored and only one result is recorded per attempt.
     */
    private boolean canAnswer = true;
    /**
     * 1 for correct, 0 for wrong, stored by showAnswerResult for nextQuestionTask to read after
     * the delay.
     */
    private int pendingResult = 0;//缓存结果
    // 秒
    private int elapsedSeconds;

    /**
     * Packs the data into the arguments Bundle under the key "data", which onCreate reads back.
     */
    public static QuizFourOptionFragment newInstance(LeveAnswerData data) {
        QuizFourOptionFragment quizFragment = new QuizFourOptionFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", data);
        quizFragment.setArguments(bundle);
        return quizFragment;
    }

    public int getLayoutId() {
        return R.layout.fragment_game2;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the argument stored by newInstance; getArguments() returns null if the fragment
        // was created without arguments.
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
        // Stops a pending advance and the self-reposting timer so neither runs after the fragment
        // is destroyed.
        timeHandler.removeCallbacks(nextQuestionTask);
        timeHandler.removeCallbacks(timerTask);
    }

    /**
     * Binds the layout's views and wires listeners; each OptionClickListener gets the position of
     * its image in the option list, 0 to 3.
     */
    protected void initViews(View view) {
        contentImage = view.findViewById(R.id.iv_content);
        option41Image = view.findViewById(R.id.iv_option41);
        option42Image = view.findViewById(R.id.iv_option42);
        option43Image = view.findViewById(R.id.iv_option43);
        option44Image = view.findViewById(R.id.iv_option44);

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
        option41Image.setOnClickListener(new OptionClickListener(0));
        option42Image.setOnClickListener(new OptionClickListener(1));
        option43Image.setOnClickListener(new OptionClickListener(2));
        option44Image.setOnClickListener(new OptionClickListener(3));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        List<QuestionLeveEntity> question_list = answerData.getQuestion_list();
        CheckLeveEntity checkpoint = answerData.getCheckpoint();
        // When the checkpoint is null or the list is null or empty, no question is shown and the
        // timer never starts.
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
        // Removing before posting keeps a single timer chain if this method runs again; timerTask
        // then reposts itself every second.
        timeHandler.post(timerTask);
    }

    /**
     * 选择答案点击时间监听
     */
    private class OptionClickListener implements View.OnClickListener {
        /**
         * Position in the current question's option list that this view stands for.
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
                // Compares the tapped option's string with correctAnswer by equals; any exception
                // here, such as an option list shorter than optionIndex + 1, is printed and the
                // tap is dropped.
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
            // Every question replays the checkpoint's first tips audio rather than audio of its
            // own, and stores its URL for the audio button.
            audioUrl = checkpoint.getTips_audio().get(0).getAudio();
            MusicPlayerUtils.startMusic(getActivity(), audioUrl);
        }
        //显示图片
        ImageLoader2.loadWithPlaceholder(questionLeveEntity.getContent().get(0), R.drawable.red_background2, contentImage);
        //正确答案,只有一种
        correctAnswer = questionLeveEntity.getAnswer().get(0);
        //选项
        int size = questionLeveEntity.getOption().size();

        // Fills the four option images from option entries 0 to 3, with the red placeholder shown
        // while loading; a list with fewer than four entries makes get throw outside any try.
        ImageLoader2.loadWithPlaceholder(questionLeveEntity.getOption().get(0), R.drawable.red_background2, option41Image);
        ImageLoader2.loadWithPlaceholder(questionLeveEntity.getOption().get(1), R.drawable.red_background2, option42Image);
        ImageLoader2.loadWithPlaceholder(questionLeveEntity.getOption().get(2), R.drawable.red_background2, option43Image);
        ImageLoader2.loadWithPlaceholder(questionLeveEntity.getOption().get(3), R.drawable.red_background2, option44Image);

    }

    /**
     * 显示答对了 答错弹窗
     */
    private void showAnswerResult(int num) {
        // After the first tap, further taps return here until nextQuestionTask sets canAnswer back
        // to true.
        if (!canAnswer) {
            return;
        }
        pendingResult = num;
        canAnswer = false;
        // 延迟1.5秒，进入下一题
        timeHandler.postDelayed(nextQuestionTask, 1500);
        // The advance is already scheduled above, so it runs 1.5 seconds after the tap however the
        // dialog behaves; the layout and sound effect follow num.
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
        // The dialog is not cancelable, so the user cannot close it early; it stays until
        // nextQuestionTask dismisses it.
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
            // A wrong answer ends the task here: taps are unlocked and the same question stays on
            // screen for another try.
            if (pendingResult == 1) {
                //正确
                questionIndex++;
                // Equality means the last question was answered, e.g. index 4 of 5 becomes 5; the
                // result page opens and updateStars below still runs with that index.
                if (questionIndex == questionCount) {
                    //打开结果页面
                    openResultPage();
                } else {
                    // Loading the next question also resets correctAnswer and replays the prompt
                    // audio.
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
        // questionIndex equals the number of correct answers so far: that many stars turn yellow,
        // the next one grey and the rest white, e.g. index 3 gives yellow, yellow, yellow, grey,
        // white. Index 0 and values above 5 change nothing, so past five correct answers the
        // all-yellow state from index 5 remains.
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
     * Called only from nextQuestionTask, once every question has been answered correctly.
     */
    private void openResultPage() {
        ResultNavigator.openResult(getActivity(), this);
    }

    /**
     * Receives message 100 from timerTask and writes the elapsed time to the label; other message
     * codes are ignored.
     */
    private Handler timeHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 100:
                    // Seconds are converted to milliseconds for formatTime, e.g. 65 elapsed
                    // seconds passes 65000.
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
            // Reposting first keeps the chain alive until onDestroy removes it; the first run
            // comes straight from post in onActivityCreated, so the label shows one second at once
            // and then adds one each second.
            timeHandler.postDelayed(timerTask, 1000);
            elapsedSeconds += 1;
            timeHandler.sendEmptyMessage(100);
        }
    };

}
