/*
 * Runs a timed listening quiz: each question plays the checkpoint's first tip audio, shows that
 * tip's text, and offers four option images, and a tap is correct when that option's string equals
 * the first answer string. onActivityCreated copies the level's questions, shows the first one and
 * starts a one-second timer that the handler shows as elapsed time. A tap passes through
 * showResult, which blocks more taps, shows a right or wrong dialog and schedules advanceTask
 * after 1500 ms. advanceTask unblocks taps and, only after a correct answer, moves on, updates the
 * stars and opens the result page once every question is answered.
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

public class Game19Fragment extends BaseFragment {

    private LeveAnswerData levelData;

    private TextView audioText;
    private ImageView option1Image;
    private ImageView option2Image;
    private ImageView option3Image;
    private ImageView option4Image;

    private ImageView audioButton;
    private ImageView star1Image;
    private ImageView star2Image;
    private ImageView star3Image;
    private ImageView star4Image;
    private ImageView star5Image;
    private TextView timeText;

    private CustomDialog dialog;
    /**
     * Whole seconds counted by timerTask since the quiz began.
     */
    private int elapsedSeconds;

    private List<QuestionLeveEntity> questionList = new ArrayList<>();
    private CheckLeveEntity checkpoint = null;

    private int questionCount = 0;
    /**
     * Index of the current question; because it only grows after correct answers, it also counts
     * the questions answered and equals questionCount at the end.
     */
    private int questionIndex = 0;

    private String audioUrl = null;
    private String correctAnswer = null;

    /**
     * Cleared by an accepted tap and set again by advanceTask, so only one result dialog and one
     * advance happen per 1500 ms window.
     */
    private boolean canAnswer = true;
    /**
     * 1 for a correct tap, 0 for a wrong one; advanceTask moves on only when it is 1.
     */
    private int lastResult = 0;

    /**
     * The level is stored under "data", the key onCreate reads.
     */
    public static Game19Fragment newInstance(LeveAnswerData data) {
        Game19Fragment f = new Game19Fragment();
        Bundle args = new Bundle();
        args.putSerializable("data", data);
        f.setArguments(args);
        return f;
    }

    public int getLayoutId() {
        return R.layout.fragment_game19;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Depends on arguments set by newInstance; a fragment built another way has no arguments
        // and fails here.
        levelData = (LeveAnswerData) getArguments().getSerializable("data");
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
        // Stops the repeating timer and a pending advance once the fragment is destroyed.
        handler.removeCallbacks(advanceTask);
        handler.removeCallbacks(timerTask);
    }

    protected void initViews(View rootView) {

        audioText = rootView.findViewById(R.id.tv_audio_txt);
        option1Image = rootView.findViewById(R.id.iv_option41);
        option2Image = rootView.findViewById(R.id.iv_option42);
        option3Image = rootView.findViewById(R.id.iv_option43);
        option4Image = rootView.findViewById(R.id.iv_option44);

        audioButton = rootView.findViewById(R.id.iv_btn_audio);
        star1Image = rootView.findViewById(R.id.iv_star1);
        star2Image = rootView.findViewById(R.id.iv_star2);
        star3Image = rootView.findViewById(R.id.iv_star3);
        star4Image = rootView.findViewById(R.id.iv_star4);
        star5Image = rootView.findViewById(R.id.iv_star5);
        timeText = rootView.findViewById(R.id.tv_time);

        // Replays the stored tip audio; before the first question audioUrl is null and the tap is
        // ignored.
        audioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!StringUtils.isEmpty(audioUrl)) {
                    MusicPlayerUtils.startMusic(getActivity(), audioUrl);
                }
            }
        });

        // Listener positions 0 to 3 map the four option views to option entries in order.
        option1Image.setOnClickListener(new OptionClickListener(0));
        option2Image.setOnClickListener(new OptionClickListener(1));
        option3Image.setOnClickListener(new OptionClickListener(2));
        option4Image.setOnClickListener(new OptionClickListener(3));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        List<QuestionLeveEntity> qlist = levelData.getQuestion_list();
        CheckLeveEntity checkpoint = levelData.getCheckpoint();

        // A level with no checkpoint or no questions leaves the screen empty and the timer
        // stopped.
        if (checkpoint != null && qlist != null && qlist.size() > 0) {

            this.checkpoint = checkpoint;

            questionList.clear();
            questionList.addAll(qlist);
            questionCount = qlist.size();

            questionIndex = 0;
            QuestionLeveEntity entity = qlist.get(questionIndex);
            showQuestion(entity);

            // Clearing queued timer runs first means only one chain of ticks exists.
            handler.removeCallbacks(timerTask);
            handler.post(timerTask);
        }
    }

    // 显示题目
    private void showQuestion(QuestionLeveEntity entity) {

        // 播放音频
        if (this.checkpoint != null) {
            // The first tip entry gives both the audio URL, kept for replay, and the text shown
            // above the options; it is the same for every question of the checkpoint.
            List<TipsAudioEntity> sounds = checkpoint.getTips_audio();
            audioUrl = sounds.get(0).getAudio();
            audioText.setText(sounds.get(0).getText());
            MusicPlayerUtils.startMusic(getActivity(), audioUrl);
        }

        List<String> answerlist = entity.getAnswer();
        // The first answer entry is the correct one; a tap is matched against it.
        correctAnswer = answerlist.get(0);

        List<String> optionlist = entity.getOption();
        int size = optionlist.size();

        // Entries 0 to 3 fill the four option views, so each question must have at least four
        // options.
        ImageLoader2.loadWithPlaceholder(optionlist.get(0), R.drawable.red_background2, option1Image);

        ImageLoader2.loadWithPlaceholder(optionlist.get(1), R.drawable.red_background2, option2Image);

        ImageLoader2.loadWithPlaceholder(optionlist.get(2), R.drawable.red_background2, option3Image);

        ImageLoader2.loadWithPlaceholder(optionlist.get(3), R.drawable.red_background2, option4Image);
    }

    // 选项
    private class OptionClickListener implements View.OnClickListener {

        /**
         * Option position this listener compares with the answer.
         */
        private int optionIndex = 0;

        public OptionClickListener(int optionIndex) {
            this.optionIndex = optionIndex;
        }

        @Override
        public void onClick(View v) {

            try {
                // Until showQuestion sets correctAnswer, taps do nothing.
                if (questionList != null && questionList.size() > 0 && correctAnswer != null) {

                    QuestionLeveEntity entity = questionList.get(questionIndex);

                    List<String> optionlist = entity.getOption();

                    String optionStr = optionlist.get(optionIndex);

                    // Plain string equality decides correctness, so the answer entry must hold the
                    // same string as the right option.
                    if (optionStr.equals(correctAnswer)) { // 正确
                        showResult(1);
                    } else { // 错误
                        showResult(0);
                    }
                }

            } catch (Exception ex) {
                // Exceptions from a bad index or a null option are printed and the tap is dropped.
                ex.printStackTrace();
            }

        }
    }

    /**
     * After the 1500 ms delay the dialog closes and taps are allowed again; only a correct result
     * moves to the next question.
     */
    private Runnable advanceTask = new Runnable() {
        @Override
        public void run() {

            canAnswer = true;
            // The dialog is not dismissed if the activity is already finishing.
            if (!getActivity().isFinishing() && dialog != null) {
                dialog.dismiss();
            }

            if (lastResult == 1) {
                questionIndex += 1;
                // Reaching questionCount means the last question was answered, so the result page
                // opens.
                if (questionIndex == questionCount) {
                    openNextPage();
                } else {
                    QuestionLeveEntity entity = questionList.get(questionIndex);
                    showQuestion(entity);
                }
                // 计算星星
                updateStars();
            }
        }
    };

    // 显示结果
    private void showResult(int result) {

        if (canAnswer) {
            lastResult = result;
            canAnswer = false;
            // Keeps the result dialog visible for 1.5 seconds before advanceTask runs.
            handler.postDelayed(advanceTask, 1500);

            // Each accepted tap gets its own dialog, stored so advanceTask can dismiss it.
            dialog = CustomDialog.applyWindowAttributes();
            if (result == 1) {
                SoundEffectPlayer.playCorrectSound();
                dialog.setLayoutRes(R.layout.dialog_leve_answer_right);
            } else {
                SoundEffectPlayer.playWrongSound();
                dialog.setLayoutRes(R.layout.dialog_leve_answer_wrong);
            }
            dialog.setDimAmount(0.7f).setCancelable2(false).setAnimStyle(R.style.DialogAnimation)
                    .showIn(getChildFragmentManager());
        }
    }

    // 计算星星
    private void updateStars() {
        // Colors the stars from questionIndex: stars up to that index are yellow, the next is
        // grey, later ones white; for example, index 4 gives stars 1 to 4 yellow and star 5 grey.
        // Indexes outside 1 to 5 change nothing.
        if (questionIndex == 5) {
            star1Image.setImageResource(R.drawable.icon_answer_sing_yellow);
            star2Image.setImageResource(R.drawable.icon_answer_sing_yellow);
            star3Image.setImageResource(R.drawable.icon_answer_sing_yellow);
            star4Image.setImageResource(R.drawable.icon_answer_sing_yellow);
            star5Image.setImageResource(R.drawable.icon_answer_sing_yellow);
        } else if (questionIndex == 4) {
            star1Image.setImageResource(R.drawable.icon_answer_sing_yellow);
            star2Image.setImageResource(R.drawable.icon_answer_sing_yellow);
            star3Image.setImageResource(R.drawable.icon_answer_sing_yellow);
            star4Image.setImageResource(R.drawable.icon_answer_sing_yellow);
            star5Image.setImageResource(R.drawable.icon_answer_sing_grey);
        } else if (questionIndex == 3) {
            star1Image.setImageResource(R.drawable.icon_answer_sing_yellow);
            star2Image.setImageResource(R.drawable.icon_answer_sing_yellow);
            star3Image.setImageResource(R.drawable.icon_answer_sing_yellow);
            star4Image.setImageResource(R.drawable.icon_answer_sing_grey);
            star5Image.setImageResource(R.drawable.icon_answer_sing_white);
        } else if (questionIndex == 2) {
            star1Image.setImageResource(R.drawable.icon_answer_sing_yellow);
            star2Image.setImageResource(R.drawable.icon_answer_sing_yellow);
            star3Image.setImageResource(R.drawable.icon_answer_sing_grey);
            star4Image.setImageResource(R.drawable.icon_answer_sing_white);
            star5Image.setImageResource(R.drawable.icon_answer_sing_white);
        } else if (questionIndex == 1) {
            star1Image.setImageResource(R.drawable.icon_answer_sing_yellow);
            star2Image.setImageResource(R.drawable.icon_answer_sing_grey);
            star3Image.setImageResource(R.drawable.icon_answer_sing_white);
            star4Image.setImageResource(R.drawable.icon_answer_sing_white);
            star5Image.setImageResource(R.drawable.icon_answer_sing_white);
        }

    }

    private void openNextPage() {
        // Hands the activity and this fragment to ResultNavigator to show the results.
        ResultNavigator.open(getActivity(), this);
    }

    /**
     * On message 100 the label shows elapsedSeconds formatted from milliseconds, for example 30
     * seconds passed as 30000.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                timeText.setText(StringUtils.formatTime(elapsedSeconds * 1000));
            }
        }
    };

    // 统计计时
    private Runnable timerTask = new Runnable() {
        @Override
        public void run() {
            // Queuing the next tick before counting keeps the one-second cycle going until
            // onDestroy removes the callback.
            handler.postDelayed(timerTask, 1000);
            elapsedSeconds += 1;
            handler.sendEmptyMessage(100);
        }
    };

}
