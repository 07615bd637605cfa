/*
 * Runs one timed quiz level in which each question has a prompt phase and a reveal phase. In the
 * prompt phase the fragment shows the first content image and a tappable text area. Tapping it, or
 * letting a 20-second countdown run out, reveals the second content image and five option images.
 * Picking an option compares it with the first answer entry and shows a right or wrong dialog with
 * a sound; 1.5 s later the dialog closes, and only a right pick advances to the next question and
 * updates the star row. After the last question it navigates to the result screen. One Handler
 * drives the elapsed-time ticker, the reveal countdown and the advance step, and the flags
 * canAnswer, clickable and showingAnswer are shared between the click listeners and these
 * runnables.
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
import android.widget.LinearLayout;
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

public class LevelQuizFragment extends BaseFragment {

    /**
     * Read from the "data" argument in onCreate; onActivityCreated takes the checkpoint and
     * question list from it.
     */
    private LeveAnswerData answerData;

    private ImageView contentImage;
    /**
     * showQuestion loads the option images in this order from the question's option list, and
     * OptionClickListener uses the matching indexes 0 to 4.
     */
    private ImageView option1Image, option2Image, option3Image, option4Image, option5Image;
    /**
     * optionLayout and optionTextLayout are shown alternately: showQuestion makes the text area
     * visible in the prompt phase and the option images visible in the reveal phase.
     */
    private View optionLayout;
    private LinearLayout optionTextLayout;
    private TextView audioText;
    private TextView timeText;
    private ImageView audioButton;
    private ImageView star1, star2, star3, star4, star5;


    /**
     * Own copy of the question list, cleared and refilled in onActivityCreated.
     */
    private List<QuestionLeveEntity> questions = new ArrayList<>();


    /**
     * Stays null unless onActivityCreated finds a checkpoint; while it is null, showQuestion plays
     * no tip audio.
     */
    private CheckLeveEntity checkpoint = null;

    //..从零开始
    private int questionCount = 0;
    /**
     * Index into questions; only nextRunnable increments it, and only after a correct answer.
     */
    private int questionIndex = 0;
    /**
     * URL the audio button replays: tip audio 0 in the prompt phase, tip audio 1 once the answers
     * are shown.
     */
    private String audioUrl = null;
    /**
     * Set only in the reveal phase; while it is null, option clicks do nothing.
     */
    private String correctAnswer = null;
    /**
     * Increased once a second by timerRunnable and never reset here, so it counts time across all
     * questions of the level.
     */
    private int elapsedSeconds;

    /**
     * Gate for showResult: it turns false on a pick and true again when nextRunnable runs 1.5 s
     * later, so taps while the dialog is open are ignored.
     */
    private boolean canAnswer = true;
    /**
     * 1 for a correct pick, 0 for a wrong one; nextRunnable reads it to decide whether to advance.
     */
    private int lastResult = 0;
    private boolean showingAnswer = false;
    /**
     * True only in the prompt phase; it guards both reveal tap handlers so each question is
     * revealed once.
     */
    private boolean clickable = true;
    /**
     * Seconds counted by the reveal countdown; reset to 0 whenever a reveal happens or a new
     * question starts.
     */
    private int countdownTicks = 0;
    /**
     * Stores the data under the key "data", which onCreate reads back.
     */
    public static LevelQuizFragment newInstance(LeveAnswerData answerData) {
        LevelQuizFragment fragment = new LevelQuizFragment();
        Bundle args = new Bundle();
        args.putSerializable("data", answerData);

        fragment.setArguments(args);
        return fragment;
    }

    public int getLayoutId() {
        return R.layout.fragment_game6;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        // The handler keeps rescheduling timerRunnable every second, so all three callbacks are
        // removed here to stop them from running after the fragment is gone.
        handler.removeCallbacks(nextRunnable);
        handler.removeCallbacks(timerRunnable);
        handler.removeCallbacks(countdownRunnable);
    }

    protected void initViews(View v) {
        contentImage = (ImageView) v.findViewById(R.id.iv_content);
        optionLayout = v.findViewById(R.id.layout_option5);
        optionTextLayout = (LinearLayout) v.findViewById(R.id.layout_option5_txt);
        audioText = (TextView) v.findViewById(R.id.tv_audio_txt);
        option1Image = (ImageView) v.findViewById(R.id.iv_option51);
        option2Image = (ImageView) v.findViewById(R.id.iv_option52);
        option3Image = (ImageView) v.findViewById(R.id.iv_option53);
        option4Image = (ImageView) v.findViewById(R.id.iv_option54);
        option5Image = (ImageView) v.findViewById(R.id.iv_option55);

        audioButton = (ImageView) v.findViewById(R.id.iv_btn_audio);
        star1 = (ImageView) v.findViewById(R.id.iv_star1);
        star2 = (ImageView) v.findViewById(R.id.iv_star2);
        star3 = (ImageView) v.findViewById(R.id.iv_star3);
        star4 = (ImageView) v.findViewById(R.id.iv_star4);
        star5 = (ImageView) v.findViewById(R.id.iv_star5);
        timeText = (TextView) v.findViewById(R.id.tv_time);

        audioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // audioUrl is set only by showQuestion, so before the first question, or without a
                // checkpoint, the button does nothing.
                if (!StringUtils.isEmpty(audioUrl)) {
                    MusicPlayerUtils.startMusic(getActivity(), audioUrl);
                }
            }
        });


        option1Image.setOnClickListener(new OptionClickListener(0));
        option2Image.setOnClickListener(new OptionClickListener(1));
        option3Image.setOnClickListener(new OptionClickListener(2));
        option4Image.setOnClickListener(new OptionClickListener(3));
        option5Image.setOnClickListener(new OptionClickListener(4));

        contentImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same reveal as when the countdown runs out. For example, a tap after 7 s cancels
                // the remaining 13 ticks and redraws the current question in the reveal phase.
                if (clickable) {
                    clickable = false;
                    countdownTicks = 0;
                    handler.removeCallbacks(countdownRunnable);
                    showingAnswer = true;
                    QuestionLeveEntity question = questions.get(questionIndex);
                    showQuestion(question);
                }
            }
        });

        optionTextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Second tap target for the same reveal; both share clickable, so whichever fires
                // first wins.
                if (clickable) {
                    clickable = false;
                    countdownTicks = 0;
                    handler.removeCallbacks(countdownRunnable);
                    showingAnswer = true;
                    QuestionLeveEntity question = questions.get(questionIndex);
                    showQuestion(question);
                }
            }
        });
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        List<QuestionLeveEntity> questionList = answerData.getQuestion_list();
        CheckLeveEntity checkpoint = answerData.getCheckpoint();
        // Without a checkpoint or with an empty list, no question is shown and the timer never
        // starts.
        if (checkpoint == null || questionList == null || questionList.size() <= 0)
            return;


        this.checkpoint = checkpoint;
        this.questions.clear();
        this.questions.addAll(questionList);

        questionCount = questionList.size();
        questionIndex = 0;
        showQuestion(questionList.get(questionIndex));
        // Removing before posting keeps a repeated call from starting a second timer chain, which
        // would count two seconds per real second.
        handler.removeCallbacks(timerRunnable);
        handler.post(timerRunnable);
    }
    private CustomDialog answerDialog;
    /**
     * Runs 1.5 s after any pick. It always re-enables answering and closes the dialog. A correct
     * pick moves to the next question in the prompt phase, or to the result screen; a wrong pick
     * leaves the same question in the reveal phase for another try.
     */
    private Runnable nextRunnable = new Runnable() {
        @Override
        public void run() {
            canAnswer = true;
            if(!getActivity().isFinishing()&& answerDialog!=null){
                answerDialog.dismiss();
            }
            if (lastResult == 1) {
                questionIndex++;
                // Example: with 5 questions, a correct pick on index 4 raises it to 5, which
                // equals the count, so the result screen opens.
                if (questionIndex == questionCount) {
                    navigateToResult();
                } else {
                    countdownTicks =0;
                    handler.removeCallbacks(countdownRunnable);
                    showingAnswer = false;
                    QuestionLeveEntity question = questions.get(questionIndex);
                    showQuestion(question);
                }
                // Runs on both branches, so after the last correct pick questionIndex equals the
                // count; with 5 questions, all stars turn yellow.
                updateStars();
            }
        }
    };
    /**
     * Timer runnables post message 100 here, and it only refreshes the time text.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                // formatDuration takes milliseconds; for example, 75 seconds is passed as 75000.
                timeText.setText(StringUtils.formatDuration(elapsedSeconds * 1000));
            }
        }
    };
    // After 20 one-second ticks the answer options are shown automatically
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            // The first run sees 0 and reschedules; each delayed run adds one, so the run that
            // sees 20 comes about 20 s after the first post.
            if (countdownTicks == 20) {
                countdownTicks = 0;
                showingAnswer = true;
                handler.removeCallbacks(countdownRunnable);
                QuestionLeveEntity question = questions.get(questionIndex);
                showQuestion(question);
            } else {
                handler.postDelayed(countdownRunnable, 1000);
                countdownTicks++;
            }
        }
    };

    private Runnable timerRunnable = new Runnable() {

        @Override
        public void run() {
            // Reschedules before counting, so the chain keeps going once a second until onDestroy
            // removes it.
            handler.postDelayed(timerRunnable, 1000);
            elapsedSeconds++;
            handler.sendEmptyMessage(100);
        }
    };

    /**
     * Draws the current question in the phase chosen by showingAnswer and plays the checkpoint tip
     * audio on every call. The prompt phase shows content image 0 and restarts the countdown; the
     * reveal phase shows content image 1 and the five options and records the correct answer.
     */
    private void showQuestion(QuestionLeveEntity question) {
        if (checkpoint != null) {
            audioUrl = checkpoint.getTips_audio().get(0).getAudio();
            // The text of tip 0 is shown in both phases; only the audio switches to tip 1 in the
            // reveal phase.
            audioText.setText(checkpoint.getTips_audio().get(0).getText());
            //..展示答案音频
            if (showingAnswer) {
                audioUrl = checkpoint.getTips_audio().get(1).getAudio();
            }
            MusicPlayerUtils.startMusic(getActivity(), audioUrl);
        }
        if (!showingAnswer) {
            // Re-arms the reveal taps for the new question.
            clickable = true;
            optionLayout.setVisibility(View.GONE);
            optionTextLayout.setVisibility(View.VISIBLE);
            ImageLoader2.loadWithPlaceholder(question.getContent().get(0), R.drawable.red_background2, contentImage);
            countdownTicks = 0;
            handler.removeCallbacks(countdownRunnable);
            // Restarts the countdown from 0 for this question.
            handler.post(countdownRunnable);
        } else {
            clickable = false;
            handler.removeCallbacks(countdownRunnable);
            ImageLoader2.loadWithPlaceholder(question.getContent().get(1), R.drawable.red_background2, contentImage);
            optionLayout.setVisibility(View.VISIBLE);

            optionTextLayout.setVisibility(View.GONE);
        }

        if (showingAnswer) {
            // Only the first answer entry is used; an option counts as correct when its string
            // equals it.
            correctAnswer = question.getAnswer().get(0);
            question.getOption().size();
            // Expects at least five options per question, one for each option image.
            ImageLoader2.loadWithPlaceholder(question.getOption().get(0), R.drawable.red_background2, option1Image);
            ImageLoader2.loadWithPlaceholder(question.getOption().get(1), R.drawable.red_background2, option2Image);
            ImageLoader2.loadWithPlaceholder(question.getOption().get(2), R.drawable.red_background2, option3Image);
            ImageLoader2.loadWithPlaceholder(question.getOption().get(3), R.drawable.red_background2, option4Image);
            ImageLoader2.loadWithPlaceholder(question.getOption().get(4), R.drawable.red_background2, option5Image);
        }
    }

    /**
     * result 1 means correct. nextRunnable is queued first, so the dialog and sound run during its
     * 1.5 s delay.
     */
    private void showResult(int result) {
        if (canAnswer) {
            lastResult = result;
            canAnswer = false;
            handler.postDelayed(nextRunnable, 1500);

            answerDialog =CustomDialog.applyWindowAttributes();
            if(result==1){
                SoundEffectPlayer.playRightSound();
                answerDialog.setLayoutRes(R.layout.dialog_leve_answer_right);
            }else{
                SoundEffectPlayer.playWrongSound();
                answerDialog.setLayoutRes(R.layout.dialog_leve_answer_wrong);
            }
            // Not cancelable, so the dialog stays until nextRunnable dismisses it.
            answerDialog.setDimAmount(0.7f)
                    .setCancelable2(false)
                    .setAnimStyle(R.style.DialogAnimation)
                    .showIn(getChildFragmentManager());
        }
    }

    /**
     * After k correct answers, stars 1 to k are yellow, star k+1 is grey and the rest are white.
     * For example, index 2 gives yellow, yellow, grey, white, white. Index 0 or above 5 leaves the
     * stars as they are.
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

    private class OptionClickListener implements View.OnClickListener {

        private int optionIndex = 0;

        public OptionClickListener(int index) {
            optionIndex = index;
        }

        @Override
        public void onClick(View v) {
            try {
                // correctAnswer is set only after a reveal, so picks in the prompt phase are
                // ignored.
                if (questions != null && questions.size() > 0 && correctAnswer != null) {
                    QuestionLeveEntity question = questions.get(questionIndex);
                    String answer = question.getOption().get(optionIndex);
                    if (answer.equals(correctAnswer)) {
                        showResult(1);
                    } else {
                        showResult(0);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    private void navigateToResult(){
        // Hands both the host activity and this fragment to the navigator.
        ResultNavigator.navigate(getActivity(),this);
    }
}
