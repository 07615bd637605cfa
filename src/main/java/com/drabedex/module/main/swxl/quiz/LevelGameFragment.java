/*
 * Runs a timed picture quiz. onActivityCreated copies the questions from the serialized
 * LeveAnswerData argument, shows the first one and starts a one-second timer on timerHandler.
 * Tapping one of three option images compares that option with the current question's answer and
 * calls showAnswerResult. That method locks input, shows a right or wrong dialog and schedules
 * nextQuestionTask 1.5 s later. The task unlocks input and closes the dialog; only after a correct
 * answer does it advance to the next question or the result page and repaint the stars. onDestroy
 * removes both runnables from the handler.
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
import com.drabedex.module.common.bean.CheckLeveEntity;
import com.drabedex.module.common.bean.LeveAnswerData;
import com.drabedex.module.common.bean.QuestionLeveEntity;
import com.drabedex.module.common.bean.TipsAudioEntity;
import com.drabedex.module.common.dialog.CustomDialog;
import com.drabedex.module.common.image.ImageLoader2;
import com.drabedex.module.common.util.SoundEffectPlayer;
import com.drabedex.module.common.util.StringUtils;
import com.drabedex.module.main.R;
import com.drabedex.module.main.util.ResultNavigator;

import java.util.ArrayList;
import java.util.List;

/**********************************************************
 * @方法说明: 游戏页面
 **********************************************************/
public class LevelGameFragment extends BaseFragment {
    /**
     * contentImage shows the question's first content entry; the three option images below show
     * options 0, 1 and 2.
     */
    private ImageView contentImage;
    private ImageView option1Image;
    private ImageView option2Image;
    private ImageView option3Image;
    private ImageView audioButton;
    /**
     * Five progress stars, repainted by updateStars from the number of questions answered
     * correctly.
     */
    private ImageView star1;
    private ImageView star2;
    private ImageView star3;
    private ImageView star4;
    private ImageView star5;

    //问题集合
    private List<QuestionLeveEntity> questions = new ArrayList<>();
    /**
     * Read from the "data" argument in onCreate; it supplies the questions and the checkpoint.
     */
    private LeveAnswerData answerData;
    /**
     * Stays null when onActivityCreated finds no checkpoint or no questions; showQuestion then
     * skips the audio hint.
     */
    private CheckLeveEntity checkpoint = null;
    /**
     * questionCount is the list size; currentIndex only moves forward, and the game ends when it
     * reaches questionCount.
     */
    private int questionCount = 0;
    private int currentIndex = 0;
    //计时
    private TextView timeText;

    /**
     * Hint audio from the checkpoint's first tips entry, replayed by the audio button; while null
     * or empty the button does nothing.
     */
    private String audioPath = null;


    /**
     * First entry of the current question's answer list; an option is right when its string equals
     * this.
     */
    private String answer = null;
    /**
     * False from an answer until nextQuestionTask runs, so taps during the 1.5 s feedback window
     * are ignored.
     */
    private boolean answerEnabled = true;
    /**
     * 1 for a correct last answer, 0 for a wrong one; nextQuestionTask reads it to decide whether
     * to advance.
     */
    private int lastResult = 0;
    /**
     * Runs 1.5 s after each answer. A wrong answer only closes the dialog and re-enables input,
     * leaving the same question up for another try.
     */
    private Runnable nextQuestionTask = new Runnable() {
        @Override
        public void run() {
            answerEnabled = true;
            // The dialog is left alone once the activity is finishing.
            if (!getActivity().isFinishing() && dialog != null) {
                dialog.dismiss();
            }
            if (lastResult == 1) {
                currentIndex++;
                // Example: with 5 questions, the fifth correct answer raises currentIndex from 4
                // to 5, which equals questionCount, so the result page opens instead of another
                // question.
                if (currentIndex == questionCount) {
                    showResultPage();
                } else {
                    //显示下一题
                    QuestionLeveEntity question = questions.get(currentIndex);
                    showQuestion(question);
                }
                // Runs after either branch, so the stars show the new count even on the last
                // question.
                updateStars();
            }
        }
    };

    /**
     * Stores the data under the "data" key, which onCreate reads back; LeveAnswerData must be
     * Serializable for this.
     */
    public static LevelGameFragment newInstance(LeveAnswerData answerData) {
        LevelGameFragment fragment = new LevelGameFragment();
        Bundle args = new Bundle();
        args.putSerializable("data", answerData);
        fragment.setArguments(args);
        return fragment;
    }

    public int getLayoutId() {
        return R.layout.fragment_game;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        answerData = (LeveAnswerData) getArguments().getSerializable("data");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are bound right after inflation, so listeners and image views exist before
        // onActivityCreated shows the first question.
        View view = inflater.inflate(getLayoutId(), container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing both runnables ends the timer loop and drops any pending advance once the
        // fragment is destroyed.
        timerHandler.removeCallbacks(nextQuestionTask);
        timerHandler.removeCallbacks(timerTask);
    }

    protected void initViews(View view) {
        contentImage = view.findViewById(R.id.iv_content);
        option1Image = view.findViewById(R.id.iv_option31);
        option2Image = view.findViewById(R.id.iv_option32);
        option3Image = view.findViewById(R.id.iv_option33);
        audioButton = view.findViewById(R.id.iv_btn_audio);
        star1 = view.findViewById(R.id.iv_star1);
        star2 = view.findViewById(R.id.iv_star2);
        star3 = view.findViewById(R.id.iv_star3);
        star4 = view.findViewById(R.id.iv_star4);
        star5 = view.findViewById(R.id.iv_star5);
        timeText = view.findViewById(R.id.tv_time);
        audioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replays the hint on demand; nothing happens until a question with a checkpoint
                // has set audioPath.
                if (!StringUtils.isEmpty(audioPath)) {
                    MusicPlayerUtils.startMusic(getActivity(), audioPath);
                }
            }
        });
        // Each listener carries the option index it compares against.
        option1Image.setOnClickListener(new OptionClickListener(0));
        option2Image.setOnClickListener(new OptionClickListener(1));
        option3Image.setOnClickListener(new OptionClickListener(2));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        List<QuestionLeveEntity> qustionList = answerData.getQuestion_list();
        CheckLeveEntity checkpoint = answerData.getCheckpoint();
        // With no checkpoint, or a null or empty list, no question is shown and the timer never
        // starts.
        if (checkpoint == null || qustionList == null || qustionList.size() <= 0) {
            return;
        }
        this.checkpoint = checkpoint;
        questions.clear();
        questions.addAll(qustionList);
        questionCount = qustionList.size();
        currentIndex = 0;
        showQuestion(qustionList.get(currentIndex));
        // Any earlier timerTask is removed before posting, so a repeated call does not start a
        // second one-second loop.
        timerHandler.removeCallbacks(timerTask);
        timerHandler.post(timerTask);
    }

    private void showQuestion(QuestionLeveEntity questionLeveEntity) {
        if (checkpoint != null) {
            // The checkpoint's first tips audio is played automatically for every question, so all
            // questions share one hint.
            TipsAudioEntity audioItem = checkpoint.getTips_audio().get(0);
            audioPath = audioItem.getAudio();
            //音频提示
            MusicPlayerUtils.startMusic(getActivity(), audioPath);
        }
        ImageLoader2.loadWithPlaceholder(questionLeveEntity.getContent().get(0), R.drawable.red_background2, contentImage);
        // Only the first answer entry counts.
        answer = questionLeveEntity.getAnswer().get(0);
        int optionCount = questionLeveEntity.getOption().size();
        // Each question needs at least three options for these three loads.
        ImageLoader2.loadWithPlaceholder(questionLeveEntity.getOption().get(0), R.drawable.red_background2, option1Image);
        ImageLoader2.loadWithPlaceholder(questionLeveEntity.getOption().get(1), R.drawable.red_background2, option2Image);
        ImageLoader2.loadWithPlaceholder(questionLeveEntity.getOption().get(2), R.drawable.red_background2, option3Image);
    }

    /***触发答题 1:答对 0:答错
     */
    private void showAnswerResult(final int result) {
        // Drops answers while feedback for an earlier one is still pending.
        if (!answerEnabled) {
            return;
        }
        lastResult = result;
        answerEnabled = false;
        // Posted on timerHandler, so onDestroy's removeCallbacks cancels it.
        timerHandler.postDelayed(nextQuestionTask, 1500);
        // A new dialog for each answer; the field keeps it so nextQuestionTask can dismiss it.
        dialog = CustomDialog.applyWindowAttributes();
        if (result == 1) {
            SoundEffectPlayer.playRightSound();
            dialog.setLayoutRes(R.layout.dialog_leve_answer_right);
        } else {
            SoundEffectPlayer.playWrongSound();
            dialog.setLayoutRes(R.layout.dialog_leve_answer_wrong);
        }
        // Not cancelable, so the user cannot close it early; it closes when nextQuestionTask runs.
        dialog.setDimAmount(0.7f)
                .setCancelable2(false)
                .setAnimStyle(R.style.DialogAnimation).showIn(getChildFragmentManager());
    }

    /**
     * Grades the tapped option against the current question's answer.
     */
    private class OptionClickListener implements View.OnClickListener {
        private int optionIndex = 0;

        public OptionClickListener(int optionIndex) {
            this.optionIndex = optionIndex;
        }

        @Override
        public void onClick(View v) {
            try {
                // No grading until a question has been shown and answer set.
                if (questions != null && questions.size() > 0 && answer != null) {
                    QuestionLeveEntity questionLeveEntity = questions.get(currentIndex);
                    String optionItem = questionLeveEntity.getOption().get(optionIndex);
                    // String equality: the option string that was loaded as this image must match
                    // the answer string exactly.
                    if (optionItem.equals(answer)) {//正确
                        showAnswerResult(1);
                    } else {//错误
                        showAnswerResult(0);
                    }
                }
            } catch (Exception e) {
                // Any failure while grading is logged and the tap is ignored.
                e.printStackTrace();
            }
        }
    }

    //结果页面
    private void showResultPage() {
        ResultNavigator.showResult(getActivity(), this);
    }

    /**
     * The star count equals currentIndex, the number of correct answers so far. For example, at 2,
     * stars 1 and 2 turn yellow, star 3 grey and stars 4 and 5 white. Values outside 1 to 5 leave
     * the stars unchanged.
     */
    private void updateStars() {
        if (currentIndex == 5) {
            star1.setImageResource(R.drawable.icon_answer_sing_yellow);
            star2.setImageResource(R.drawable.icon_answer_sing_yellow);
            star3.setImageResource(R.drawable.icon_answer_sing_yellow);
            star4.setImageResource(R.drawable.icon_answer_sing_yellow);
            star5.setImageResource(R.drawable.icon_answer_sing_yellow);
        } else if (currentIndex == 4) {
            star1.setImageResource(R.drawable.icon_answer_sing_yellow);
            star2.setImageResource(R.drawable.icon_answer_sing_yellow);
            star3.setImageResource(R.drawable.icon_answer_sing_yellow);
            star4.setImageResource(R.drawable.icon_answer_sing_yellow);
            star5.setImageResource(R.drawable.icon_answer_sing_grey);
        } else if (currentIndex == 3) {
            star1.setImageResource(R.drawable.icon_answer_sing_yellow);
            star2.setImageResource(R.drawable.icon_answer_sing_yellow);
            star3.setImageResource(R.drawable.icon_answer_sing_yellow);
            star4.setImageResource(R.drawable.icon_answer_sing_grey);
            star5.setImageResource(R.drawable.icon_answer_sing_white);
        } else if (currentIndex == 2) {
            star1.setImageResource(R.drawable.icon_answer_sing_yellow);
            star2.setImageResource(R.drawable.icon_answer_sing_yellow);
            star3.setImageResource(R.drawable.icon_answer_sing_grey);
            star4.setImageResource(R.drawable.icon_answer_sing_white);
            star5.setImageResource(R.drawable.icon_answer_sing_white);
        } else if (currentIndex == 1) {
            star1.setImageResource(R.drawable.icon_answer_sing_yellow);
            star2.setImageResource(R.drawable.icon_answer_sing_grey);
            star3.setImageResource(R.drawable.icon_answer_sing_white);
            star4.setImageResource(R.drawable.icon_answer_sing_white);
            star5.setImageResource(R.drawable.icon_answer_sing_white);
        }
    }

    private CustomDialog dialog;

    /**
     * Hosts both scheduled runnables and handles message 100, which redraws the clock.
     */
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                // Seconds are converted to milliseconds for formatTime; for example, 75 s becomes
                // 75000 ms.
                timeText.setText(StringUtils.formatTime((long) (elapsedSeconds * 1000)));
            }
        }
    };
    /**
     * Counts whole seconds since the timer started; it is never reset in this class.
     */
    private int elapsedSeconds;
    private Runnable timerTask = new Runnable() {
        @Override
        public void run() {
            // Reposts itself first, so the loop keeps ticking each second until onDestroy removes
            // it; each tick then adds a second and asks handleMessage to redraw.
            timerHandler.postDelayed(timerTask, 1000);
            elapsedSeconds++;
            timerHandler.sendEmptyMessage(100);
        }
    };
}
