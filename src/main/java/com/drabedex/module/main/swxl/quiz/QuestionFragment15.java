/*
 * Runs a timed picture quiz level in which each question first shows one content image, then six
 * option images after a tap or about 20 seconds. Questions come from a serialized LeveAnswerData
 * argument and are copied into questions once the activity exists. showQuestion renders the entry
 * at questionIndex either as the content view or as the options, depending on answerPhase. A
 * shared main-thread Handler carries the level clock, the per-question countdown and the step that
 * follows each result dialog. Right picks advance the index and the stars until the last question
 * hands off to ResultNavigator.openResult; wrong picks leave the options up for another try.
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

public class QuestionFragment15 extends BaseFragment {
    private ImageView option1Image;
    private ImageView option2Image;
    private ImageView option3Image;
    private ImageView option4Image;
    private ImageView option5Image;
    private ImageView option6Image;
    private ImageView contentImage;
    private ImageView audioButton;
    private ImageView star1;
    private ImageView star2;
    private ImageView star3;
    private ImageView star4;
    private ImageView star5;
    private TextView audioText;
    private TextView audioText2;
    private TextView timeText;
    private View optionLayout;
    private LinearLayout contentTextLayout;
    private LinearLayout optionTextLayout;
    private CustomDialog dialog;
    /**
     * Filled in onCreate from the "data" argument and read once in onActivityCreated.
     */
    private LeveAnswerData answerData;
    /**
     * Copy of the level's questions; it stays empty unless the argument has a checkpoint and a
     * non-empty question list.
     */
    private List<QuestionLeveEntity> questions = new ArrayList<>();
    /**
     * Source of the two prompt clips and texts; while it is null, showQuestion plays no audio.
     */
    private CheckLeveEntity checkpoint = null;
    private int questionCount = 0;
    /**
     * Number of questions answered right so far, also the position of the question on screen;
     * equal to questionCount means the level is over.
     */
    private int questionIndex = 0;
    private String audioUrl = null;
    /**
     * Value that counts as correct for the current question, set when its options load; null
     * before the first answer phase, which makes option taps return early.
     */
    private String answer = null;
    /**
     * false from a scored tap until nextTask runs, so only the first tap in that window gets a
     * result.
     */
    private boolean readyForNext = true;
    /**
     * Outcome of the last scored tap, 1 for right and 0 for wrong, read by nextTask.
     */
    private int lastResult = 0;
    /**
     * Chooses the layout: false shows the content image, true shows the six options.
     */
    private boolean answerPhase = false;
    /**
     * Guards the tap-to-skip handlers so only one switch to the answer phase happens per question;
     * showQuestion re-arms it in the question phase.
     */
    private boolean clickable = true;
    /**
     * Seconds since the level started, redrawn in timeText.
     */
    private int elapsedSeconds;
    /**
     * Seconds counted by timeoutTask for the current question; any skip or new question puts it
     * back to 0.
     */
    private int questionSeconds = 0;
    /**
     * Per-question countdown. Each run either reposts itself for one second later and adds one,
     * or, once the count is 20, switches to the answer phase. Posted with a count of 0, it reaches
     * 20 on the run about 20 s later.
     */
    private Runnable timeoutTask = new Runnable() {

        @Override
        public void run() {
            if (questionSeconds == 20) {
                QuestionLeveEntity questionEntity = null;
                questionSeconds = 0;
                answerPhase = true;
                // No tick is pending here; removing again keeps the countdown off while the
                // options are shown.
                handler.removeCallbacks(timeoutTask);
                questionEntity = questions.get(questionIndex);
                showQuestion(questionEntity);
            } else {
                // Reposting comes before the increment, so the chain keeps going until the run
                // that sees 20.
                handler.postDelayed(timeoutTask, 1000);
                questionSeconds = questionSeconds + 1;
            }
        }
    };
    /**
     * Scheduled by showResult for 1500 ms later. It always closes the dialog and re-enables
     * scoring, but moves on only after a right pick, so a wrong pick leaves the same six options
     * for another try.
     */
    private Runnable nextTask = new Runnable() {
        @Override
        public void run() {
            QuestionLeveEntity questionEntity = null;
            readyForNext = true;
            // No dismiss is attempted while the host activity is finishing.
            if (!getActivity().isFinishing() && dialog != null) {
                dialog.dismiss();
            }
            if (lastResult == 1) {
                questionIndex++;
                // With 6 questions, the sixth right pick raises questionIndex to 6, equal to
                // questionCount, so finishLevel runs instead of reading index 6.
                if (questionIndex == questionCount) {
                    finishLevel();
                } else {
                    questionSeconds = 0;
                    handler.removeCallbacks(timeoutTask);
                    // Back in the question phase, showQuestion shows the new content image and
                    // starts a fresh countdown.
                    answerPhase = false;
                    questionEntity = questions.get(questionIndex);
                    showQuestion(questionEntity);
                }
                // Also reached after finishLevel, so the last right pick is shown in the stars.
                updateStars();
            }
        }
    };
    /**
     * Single main-thread Handler for all runnables; message 100 redraws the clock, turning
     * elapsedSeconds into milliseconds for StringUtils.formatTime.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    timeText.setText(StringUtils.formatTime((long) (elapsedSeconds * 1000)));
                    break;
            }
        }
    };
    /**
     * Ticks the level clock. Each run first schedules the next one a second later, then counts up
     * and redraws. Its first run is immediate, so the clock shows one second as the level opens.
     */
    private Runnable timerTask = new Runnable() {
        @Override
        public void run() {
            handler.postDelayed(timerTask, 1000);
            elapsedSeconds = elapsedSeconds + 1;
            handler.sendEmptyMessage(100);
        }
    };

    /**
     * Stores the data under "data", which onCreate casts back to LeveAnswerData; onCreate depends
     * on those arguments.
     */
    public static QuestionFragment15 newInstance(LeveAnswerData data) {
        QuestionFragment15 fragment = new QuestionFragment15();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", data);
        fragment.setArguments(bundle);
        return fragment;
    }

    public int getLayoutId() {
        return R.layout.fragment_game15;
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
        //findView by view
        bindViews(view);
        return view;
    }

    /**
     * Clears all three runnables so no tick, timeout or dialog step runs against views of a
     * destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(nextTask);
        handler.removeCallbacks(timerTask);
        handler.removeCallbacks(timeoutTask);
    }


    /**
     * Finds the views and sets their taps. The audio button replays whatever prompt URL
     * showQuestion last chose. The six option images are bound to positions 0–5. The content image
     * and optionTextLayout both skip the wait and open the options.
     */
    protected void bindViews(View pView) {
        contentImage = (ImageView) pView.findViewById(R.id.iv_content);
        contentTextLayout = (LinearLayout) pView.findViewById(R.id.layout_content4_txt);
        optionLayout = pView.findViewById(R.id.layout_option4);
        optionTextLayout = (LinearLayout) pView.findViewById(R.id.layout_option4_txt);
        audioText = (TextView) pView.findViewById(R.id.tv_audio_txt);
        audioText2 = (TextView) pView.findViewById(R.id.tv_audio_txt2);
        option1Image = (ImageView) pView.findViewById(R.id.iv_option61);
        option2Image = (ImageView) pView.findViewById(R.id.iv_option62);
        option3Image = (ImageView) pView.findViewById(R.id.iv_option63);
        option4Image = (ImageView) pView.findViewById(R.id.iv_option64);
        option5Image = (ImageView) pView.findViewById(R.id.iv_option65);
        option6Image = (ImageView) pView.findViewById(R.id.iv_option66);
        audioButton = (ImageView) pView.findViewById(R.id.iv_btn_audio);
        star1 = (ImageView) pView.findViewById(R.id.iv_star1);
        star2 = (ImageView) pView.findViewById(R.id.iv_star2);
        star3 = (ImageView) pView.findViewById(R.id.iv_star3);
        star4 = (ImageView) pView.findViewById(R.id.iv_star4);
        star5 = (ImageView) pView.findViewById(R.id.iv_star5);
        timeText = (TextView) pView.findViewById(R.id.tv_time);
        audioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing plays until showQuestion has set audioUrl.
                if (!StringUtils.isEmpty(audioUrl)) {
                    MusicPlayerUtils.startMusic(getActivity(), audioUrl);
                }
            }
        });
        // Each listener's position matches the option list order that showQuestion loads into
        // these six images.
        option1Image.setOnClickListener(new OptionClickListener(0));
        option2Image.setOnClickListener(new OptionClickListener(1));
        option3Image.setOnClickListener(new OptionClickListener(2));
        option4Image.setOnClickListener(new OptionClickListener(3));
        option5Image.setOnClickListener(new OptionClickListener(4));
        option6Image.setOnClickListener(new OptionClickListener(5));
        contentImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuestionLeveEntity questionEntity = null;
                // Only the first tap per question gets through; it stops the countdown and shows
                // the options early, as a timeout would.
                if (clickable) {
                    clickable = false;
                    questionSeconds = 0;
                    handler.removeCallbacks(timeoutTask);
                    answerPhase = true;
                    questionEntity = questions.get(questionIndex);
                    showQuestion(questionEntity);
                }
            }
        });
        optionTextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuestionLeveEntity questionEntity = null;
                if (clickable) {
                    clickable = false;
                    questionSeconds = 0;
                    handler.removeCallbacks(timeoutTask);
                    answerPhase = true;
                    questionEntity = questions.get(questionIndex);
                    showQuestion(questionEntity);
                }
            }
        });

    }

    /**
     * Copies the questions and starts the level only if the argument carries a checkpoint and at
     * least one question; otherwise no question is shown and neither the clock nor the countdown
     * starts.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        QuestionLeveEntity question = null;
        List<QuestionLeveEntity> questionList = answerData.getQuestion_list();
        CheckLeveEntity checkEntity = answerData.getCheckpoint();
        if (checkEntity != null && questionList != null && questionList.size() > 0) {
            checkpoint = checkEntity;
            questions.clear();
            questions.addAll(questionList);
            questionCount = questionList.size();
            questionIndex = 0;
            question = questionList.get(questionIndex);
            showQuestion(question);
            // Removing first means a repeated call cannot start a second clock chain and double
            // the count rate.
            handler.removeCallbacks(timerTask);
            handler.post(timerTask);
        }
    }

    /**
     * Shows the current question in the phase answerPhase picks and plays its prompt. Prompt entry
     * 1 is read only in the answer phase; content needs one entry and options need six, or an
     * IndexOutOfBoundsException is thrown.
     */
    private void showQuestion(QuestionLeveEntity pEntity) {
        if (checkpoint != null) {
            // Entry 0 is set first; in the answer phase entry 1 replaces the URL before playback,
            // so a single clip plays.
            audioUrl = checkpoint.getTips_audio().get(0).getAudio();
            audioText.setText(checkpoint.getTips_audio().get(0).getText());
            if (answerPhase) {
                audioUrl = checkpoint.getTips_audio().get(1).getAudio();
                audioText2.setText(checkpoint.getTips_audio().get(1).getText());
            }
            MusicPlayerUtils.startMusic(getActivity(), audioUrl);
        }
        if (!answerPhase){
            clickable = true;
            contentImage.setVisibility(View.VISIBLE);
            contentTextLayout.setVisibility(View.GONE);
            optionLayout.setVisibility(View.GONE);
            optionTextLayout.setVisibility(View.VISIBLE);
            // The first content entry fills the image, with red_background2 as the placeholder
            // until it loads.
            ImageLoader2.loadWithPlaceholder(pEntity.getContent().get(0), R.drawable.red_background2, contentImage);
            questionSeconds = 0;
            handler.removeCallbacks(timeoutTask);
            // The countdown for this question starts from zero.
            handler.post(timeoutTask);
        } else {
            clickable = false;
            handler.removeCallbacks(timeoutTask);
            contentImage.setVisibility(View.GONE);
            contentTextLayout.setVisibility(View.VISIBLE);
            optionLayout.setVisibility(View.VISIBLE);
            optionTextLayout.setVisibility(View.GONE);
        }
        if (answerPhase){
            // Only the first answer entry is used; a tap is right when its option string equals
            // it.
            answer = pEntity.getAnswer().get(0);
            int optionNum = pEntity.getOption().size();
            ImageLoader2.loadWithPlaceholder(pEntity.getOption().get(0), R.drawable.red_background2, option1Image);
            ImageLoader2.loadWithPlaceholder(pEntity.getOption().get(1), R.drawable.red_background2, option2Image);
            ImageLoader2.loadWithPlaceholder(pEntity.getOption().get(2), R.drawable.red_background2, option3Image);
            ImageLoader2.loadWithPlaceholder(pEntity.getOption().get(3), R.drawable.red_background2, option4Image);
            ImageLoader2.loadWithPlaceholder(pEntity.getOption().get(4), R.drawable.red_background2, option5Image);
            ImageLoader2.loadWithPlaceholder(pEntity.getOption().get(5), R.drawable.red_background2, option6Image);
        }
    }

    /**
     * Scores one tap: the sound, the right or wrong dialog (not cancellable) and nextTask 1500 ms
     * later. While readyForNext is false, any further taps are ignored, so one question cannot be
     * scored or advanced twice.
     */
    private void showResult(int pType) {
        if (readyForNext) {
            lastResult = pType;
            readyForNext = false;
            handler.postDelayed(nextTask, 1500);
            dialog = CustomDialog.applyWindowAttributes();
            if (pType == 1) {
                SoundEffectPlayer.playRightSound();
                dialog.setLayoutRes(R.layout.dialog_leve_answer_right);
            } else {
                SoundEffectPlayer.playWrongSound();
                dialog.setLayoutRes(R.layout.dialog_leve_answer_wrong);
            }
            dialog.setDimAmount(0.7f)
                    .setCancelable2(false)
                    .setAnimStyle(R.style.DialogAnimation)
                    .showIn(getChildFragmentManager());
        }
    }

    /**
     * Sets star images from questionIndex, the count of right answers. At 3, stars 1–3 are yellow,
     * star 4 grey and star 5 white, and at 5 all are yellow. Values of 0 or 6 and above change
     * nothing.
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
     * Hands off to ResultNavigator with the host activity and this fragment.
     */
    private void finishLevel() {
        ResultNavigator.openResult(getActivity(), this);
    }

    // 选项点击监听，判断是否为正确答案
    private class OptionClickListener implements View.OnClickListener {
        /**
         * Position 0–5 in the current question's option list for this image.
         */
        private int optionIndex = 0;

        public OptionClickListener(int index) {
            optionIndex = index;
        }

        /**
         * Compares the option string at optionIndex with answer using equals, so any option equal
         * to it counts as right. An exception such as a short option list is printed and the tap
         * is dropped.
         */
        @Override
        public void onClick(View v) {
            try {
                if (questions != null && questions.size() > 0) {
                    // Before the first answer phase there is no answer to compare, so the tap is
                    // ignored.
                    if (answer == null) {
                        return;
                    }
                    String value = questions.get(questionIndex).getOption().get(optionIndex);
                    if (value.equals(answer)) {
                        showResult(1);
                    } else {
                        showResult(0);
                    }
                }
            } catch (Exception pE) {
                pE.printStackTrace();
            }
        }
    }

}
