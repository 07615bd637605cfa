/*
 * Runs a timed picture quiz level built from a serialized answer-data argument. Each question
 * first shows a prompt image with tip audio, then a nine-image option grid, which appears on a tap
 * or after a countdown. showQuestion is the single rendering path: it switches on the shared
 * showOptions flag and is re-entered from the tap listeners, countdownTask and nextQuestionTask. A
 * tapped option is compared with the question's first answer, and onAnswered shows a right or
 * wrong dialog and schedules nextQuestionTask 1.5 s later, which advances only after a right
 * answer and opens the result screen after the last question. All tasks run on one uiHandler,
 * alongside an elapsed-time ticker that onActivityCreated starts.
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
import com.drabedex.module.common.bean.TipsAudioEntity;
import com.drabedex.module.common.dialog.CustomDialog;
import com.drabedex.module.common.image.ImageLoader2;
import com.drabedex.module.common.util.SoundEffectPlayer;
import com.drabedex.module.common.util.StringUtils;
import com.drabedex.module.main.R;
import com.drabedex.module.main.util.ResultNavigator;

import java.util.ArrayList;
import java.util.List;

public class QuizLevelFragment extends BaseFragment {

    /**
     * Copy of the level's questions; questionCount mirrors its size and questionIndex points at
     * the one on screen, with questionIndex == questionCount meaning the level is finished.
     */
    private List<QuestionLeveEntity> questionList = new ArrayList<>();
    private LeveAnswerData answerData;
    /**
     * Stays null unless onActivityCreated found valid data; showQuestion plays tip audio only when
     * it is set.
     */
    private CheckLeveEntity checkpoint = null;
    private int questionCount = 0;
    private int questionIndex = 0;
    private String audioUrl = null;
    /**
     * First answer of the current question, set when the options are shown; option taps are
     * ignored while it is still null.
     */
    private String correctAnswer = null;
    /**
     * Cleared by onAnswered and reset by nextQuestionTask, so extra taps during the 1.5 s dialog
     * window neither score again nor queue another advance.
     */
    private boolean answerable = true;
    /**
     * 1 for a right answer, 0 for a wrong one; nextQuestionTask reads it to decide whether to
     * advance.
     */
    private int answerResult = 0;
    /**
     * false while the prompt stage is shown, true while the option grid is shown; showQuestion
     * branches on it.
     */
    private boolean showOptions = false;
    /**
     * true only during the prompt stage, so a tap on the prompt reveals the options once.
     */
    private boolean clickable = true;
    /**
     * Number of one-second countdown ticks before the options reveal themselves.
     */
    private final int countdownPeriod = 20;
    private int countdownSeconds = 0;

    private ImageView contentImage;
    private View optionLayout;
    private LinearLayout optionTextLayout;
    private TextView audioText;
    private ImageView option1Image;
    private ImageView option2Image;
    private ImageView option3Image;
    private ImageView option4Image;
    private ImageView option5Image;
    private ImageView option6Image;
    private ImageView option7Image;
    private ImageView option8Image;
    private ImageView option9Image;
    private ImageView audioButton;
    private ImageView star1Image;
    private ImageView star2Image;
    private ImageView star3Image;
    private ImageView star4Image;
    private ImageView star5Image;
    private TextView timeText;

    private CustomDialog answerDialog;

    /**
     * Stores the data under the "data" key that onCreate reads back.
     */
    public static QuizLevelFragment newInstance(LeveAnswerData answerData) {
        QuizLevelFragment fragment = new QuizLevelFragment();
        Bundle args = new Bundle();
        args.putSerializable("data", answerData);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_game7;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the arguments Bundle that newInstance sets.
        answerData = (LeveAnswerData) getArguments().getSerializable("data");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views and listeners are bound here, before onActivityCreated shows the first question.
        View view = inflater.inflate(getLayoutId(), container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops all three tasks so none runs after the fragment is gone; timerTask and
        // countdownTask repost themselves every second until removed.
        uiHandler.removeCallbacks(nextQuestionTask);
        uiHandler.removeCallbacks(timerTask);
        uiHandler.removeCallbacks(countdownTask);
    }

    protected void bindViews(View view) {
        contentImage = (ImageView) view.findViewById(R.id.iv_content);
        optionLayout = view.findViewById(R.id.layout_option9);
        optionTextLayout = (LinearLayout) view.findViewById(R.id.layout_option9_txt);
        audioText = (TextView) view.findViewById(R.id.tv_audio_txt);
        option1Image = (ImageView) view.findViewById(R.id.iv_option91);
        option2Image = (ImageView) view.findViewById(R.id.iv_option92);
        option3Image = (ImageView) view.findViewById(R.id.iv_option93);
        option4Image = (ImageView) view.findViewById(R.id.iv_option94);
        option5Image = (ImageView) view.findViewById(R.id.iv_option95);
        option6Image = (ImageView) view.findViewById(R.id.iv_option96);
        option7Image = (ImageView) view.findViewById(R.id.iv_option97);
        option8Image = (ImageView) view.findViewById(R.id.iv_option98);
        option9Image = (ImageView) view.findViewById(R.id.iv_option99);
        audioButton = (ImageView) view.findViewById(R.id.iv_btn_audio);
        star1Image = (ImageView) view.findViewById(R.id.iv_star1);
        star2Image = (ImageView) view.findViewById(R.id.iv_star2);
        star3Image = (ImageView) view.findViewById(R.id.iv_star3);
        star4Image = (ImageView) view.findViewById(R.id.iv_star4);
        star5Image = (ImageView) view.findViewById(R.id.iv_star5);
        timeText = (TextView) view.findViewById(R.id.tv_time);
        // Replays the current tip audio; audioUrl holds the prompt or the option audio, depending
        // on the stage shown last.
        audioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!StringUtils.isEmpty(audioUrl)) {
                    MusicPlayerUtils.startMusic(getActivity(), audioUrl);
                }
            }
        });
        // Each listener carries its grid position 0 to 8, which indexes the question's option
        // list.
        option1Image.setOnClickListener(new OptionClickListener(0));
        option2Image.setOnClickListener(new OptionClickListener(1));
        option3Image.setOnClickListener(new OptionClickListener(2));
        option4Image.setOnClickListener(new OptionClickListener(3));
        option5Image.setOnClickListener(new OptionClickListener(4));
        option6Image.setOnClickListener(new OptionClickListener(5));
        option7Image.setOnClickListener(new OptionClickListener(6));
        option8Image.setOnClickListener(new OptionClickListener(7));
        option9Image.setOnClickListener(new OptionClickListener(8));

        // Tapping the prompt image skips the rest of the countdown and switches to the option
        // grid; clickable is cleared first so a second tap does nothing.
        contentImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickable) {
                    clickable = false;
                    countdownSeconds = 0;
                    uiHandler.removeCallbacks(countdownTask);
                    showOptions = true;
                    QuestionLeveEntity question = questionList.get(questionIndex);
                    showQuestion(question);
                }
            }
        });
        // Same reveal as tapping the prompt image, for the text area.
        optionTextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickable) {
                    clickable = false;
                    countdownSeconds = 0;
                    uiHandler.removeCallbacks(countdownTask);
                    showOptions = true;
                    QuestionLeveEntity question = questionList.get(questionIndex);
                    showQuestion(question);
                }
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        List<QuestionLeveEntity> list = answerData.getQuestion_list();
        CheckLeveEntity data = answerData.getCheckpoint();
        // Starts only with a checkpoint and at least one question; otherwise nothing is shown and
        // the elapsed timer never starts.
        if (data != null && list != null && list.size() > 0) {
            checkpoint = data;
            questionList.clear();
            questionList.addAll(list);
            questionCount = list.size();
            questionIndex = 0;
            QuestionLeveEntity question = list.get(questionIndex);
            showQuestion(question);
            // Removing before posting keeps a single timer chain if this runs again, since
            // timerTask reposts itself.
            uiHandler.removeCallbacks(timerTask);
            uiHandler.post(timerTask);
        }
    }

    private void showQuestion(QuestionLeveEntity question) {
        if (checkpoint != null) {
            // Tip audio 0 supplies the prompt sound and the text; the text stays the same in both
            // stages.
            audioUrl = checkpoint.getTips_audio().get(0).getAudio();
            audioText.setText(checkpoint.getTips_audio().get(0).getText());
            if (showOptions) {
                // In the option stage the sound switches to tip audio 1, so the checkpoint needs
                // at least two tip entries once options are shown.
                audioUrl = checkpoint.getTips_audio().get(1).getAudio();
            }
            // Plays on every call, so each stage change starts its own clip.
            MusicPlayerUtils.startMusic(getActivity(), audioUrl);
        }
        // Prompt stage: content image 0 is shown and the countdown restarts from zero.
        if (!showOptions) {
            clickable = true;
            optionLayout.setVisibility(View.GONE);
            optionTextLayout.setVisibility(View.VISIBLE);
            ImageLoader2.loadWithPlaceholder(question.getContent().get(0), R.drawable.red_background2, contentImage);
            countdownSeconds = 0;
            uiHandler.removeCallbacks(countdownTask);
            uiHandler.post(countdownTask);
        } else {
            clickable = false;
            uiHandler.removeCallbacks(countdownTask);
            ImageLoader2.loadWithPlaceholder(question.getContent().get(1), R.drawable.red_background2, contentImage);
            optionLayout.setVisibility(View.VISIBLE);
            optionTextLayout.setVisibility(View.GONE);
        }
        if (showOptions) {
            // Only the first answer counts; OptionClickListener compares it with the tapped option
            // string.
            correctAnswer = question.getAnswer().get(0);
            question.getOption().size();
            // The grid loads nine options, so each question needs at least nine entries in its
            // option list.
            ImageLoader2.loadWithPlaceholder(question.getOption().get(0), R.drawable.red_background2, option1Image);
            ImageLoader2.loadWithPlaceholder(question.getOption().get(1), R.drawable.red_background2, option2Image);
            ImageLoader2.loadWithPlaceholder(question.getOption().get(2), R.drawable.red_background2, option3Image);
            ImageLoader2.loadWithPlaceholder(question.getOption().get(3), R.drawable.red_background2, option4Image);
            ImageLoader2.loadWithPlaceholder(question.getOption().get(4), R.drawable.red_background2, option5Image);
            ImageLoader2.loadWithPlaceholder(question.getOption().get(5), R.drawable.red_background2, option6Image);
            ImageLoader2.loadWithPlaceholder(question.getOption().get(6), R.drawable.red_background2, option7Image);
            ImageLoader2.loadWithPlaceholder(question.getOption().get(7), R.drawable.red_background2, option8Image);
            ImageLoader2.loadWithPlaceholder(question.getOption().get(8), R.drawable.red_background2, option9Image);
        }
    }

    // Reveals the options on its own once countdownPeriod seconds pass without a tap.
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // Trace: the task is posted with countdownSeconds at 0, so the first run is immediate
            // and sets 1. Each later run comes a second after the one before and adds one, so the
            // run at about 20 s sees 20 and reveals the options.
            if (countdownSeconds == countdownPeriod) {
                countdownSeconds = 0;
                showOptions = true;
                uiHandler.removeCallbacks(countdownTask);
                QuestionLeveEntity question = questionList.get(questionIndex);
                showQuestion(question);
            } else {
                // Reposting on each tick keeps the chain going; only a removeCallbacks call or
                // reaching countdownPeriod stops it.
                uiHandler.postDelayed(countdownTask, 1000);
                countdownSeconds++;
            }
        }
    };

    /**
     * One instance per grid cell; the index is fixed at creation.
     */
    private class OptionClickListener implements View.OnClickListener {
        private int optionIndex = 0;

        public OptionClickListener(int optionIndex) {
            this.optionIndex = optionIndex;
        }

        @Override
        public void onClick(View view) {
            try {
                // Any exception from the lookup, such as one from a short option list, is caught
                // and printed, so the tap is simply ignored.
                if (questionList != null && questionList.size() > 0) {
                    if (correctAnswer != null) {
                        QuestionLeveEntity question = questionList.get(questionIndex);
                        String option = question.getOption().get(optionIndex);
                        // Matching is by string equality of the option entry and the first answer;
                        // for example, tapping cell 3 wins only if option 3 equals answer 0.
                        if (option.equals(correctAnswer)) {
                            onAnswered(1);
                        } else {
                            onAnswered(0);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void onAnswered(int result) {
        // Only the first tap in a round is scored, until nextQuestionTask resets answerable.
        if (answerable) {
            answerResult = result;
            answerable = false;
            // Scheduled before the dialog is built, so the follow-up runs 1.5 s after the tap
            // whatever the dialog does.
            uiHandler.postDelayed(nextQuestionTask, 1500);
            answerDialog = CustomDialog.applyWindowAttributes();
            if (result == 1) {
                SoundEffectPlayer.playRightSound();
                answerDialog.setLayoutRes(R.layout.dialog_leve_answer_right);
            } else {
                SoundEffectPlayer.playWrongSound();
                answerDialog.setLayoutRes(R.layout.dialog_leve_answer_wrong);
            }
            // Not cancelable, so the dialog stays until nextQuestionTask dismisses it.
            answerDialog.setDimAmount(0.7f).setCancelable2(false).setAnimStyle(R.style.DialogAnimation).showIn(getChildFragmentManager());
        }
    }

    // Closes the answer dialog; after a right answer moves on to the next question or the result.
    private Runnable nextQuestionTask = new Runnable() {
        @Override
        public void run() {
            answerable = true;
            // Skips dismissing when the activity is finishing.
            if (!getActivity().isFinishing()) {
                if (answerDialog != null) {
                    answerDialog.dismiss();
                }
            }
            // After a wrong answer the index stays put and the option grid remains, so the same
            // question can be answered again.
            if (answerResult == 1) {
                questionIndex++;
                // Example: with 5 questions, a right answer on index 4 raises it to 5 and opens
                // the result.
                if (questionIndex == questionCount) {
                    showResult();
                } else {
                    // Moving to a new question returns to the prompt stage with a fresh countdown.
                    countdownSeconds = 0;
                    uiHandler.removeCallbacks(countdownTask);
                    showOptions = false;
                    QuestionLeveEntity question = questionList.get(questionIndex);
                    showQuestion(question);
                }
                // Runs after both the result path and the next-question path, with questionIndex
                // already advanced.
                updateStars();
            }
        }
    };

    private void updateStars() {
        // A questionIndex k from 1 to 4 colors stars 1 to k yellow, star k+1 grey and the rest
        // white; for example, 2 gives yellow, yellow, grey, white, white. A value of 5 makes all
        // five yellow, and any other index leaves the stars unchanged.
        if (4 == questionIndex) {
            star1Image.setImageResource(R.drawable.icon_answer_sing_yellow);
            star2Image.setImageResource(R.drawable.icon_answer_sing_yellow);
            star3Image.setImageResource(R.drawable.icon_answer_sing_yellow);
            star4Image.setImageResource(R.drawable.icon_answer_sing_yellow);
            star5Image.setImageResource(R.drawable.icon_answer_sing_grey);
        } else if (3 == questionIndex) {
            star1Image.setImageResource(R.drawable.icon_answer_sing_yellow);
            star2Image.setImageResource(R.drawable.icon_answer_sing_yellow);
            star3Image.setImageResource(R.drawable.icon_answer_sing_yellow);
            star4Image.setImageResource(R.drawable.icon_answer_sing_grey);
            star5Image.setImageResource(R.drawable.icon_answer_sing_white);
        } else if (2 == questionIndex) {
            star1Image.setImageResource(R.drawable.icon_answer_sing_yellow);
            star2Image.setImageResource(R.drawable.icon_answer_sing_yellow);
            star3Image.setImageResource(R.drawable.icon_answer_sing_grey);
            star4Image.setImageResource(R.drawable.icon_answer_sing_white);
            star5Image.setImageResource(R.drawable.icon_answer_sing_white);
        } else if (1 == questionIndex) {
            star1Image.setImageResource(R.drawable.icon_answer_sing_yellow);
            star2Image.setImageResource(R.drawable.icon_answer_sing_grey);
            star3Image.setImageResource(R.drawable.icon_answer_sing_white);
            star4Image.setImageResource(R.drawable.icon_answer_sing_white);
            star5Image.setImageResource(R.drawable.icon_answer_sing_white);
        } else if (5 == questionIndex) {
            star1Image.setImageResource(R.drawable.icon_answer_sing_yellow);
            star2Image.setImageResource(R.drawable.icon_answer_sing_yellow);
            star3Image.setImageResource(R.drawable.icon_answer_sing_yellow);
            star4Image.setImageResource(R.drawable.icon_answer_sing_yellow);
            star5Image.setImageResource(R.drawable.icon_answer_sing_yellow);
        }
    }

    private void showResult() {
        ResultNavigator.openResult(getActivity(), this);
    }

    /**
     * Bound to the looper of the thread that creates the fragment; every task and message in this
     * class goes through it.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 100 comes only from timerTask and renders elapsedSeconds as
                // milliseconds; for example, 65 seconds becomes 65000 passed to formatTime.
                case 100:
                    long time = elapsedSeconds * 1000;
                    timeText.setText(StringUtils.formatTime(time));
                    break;
            }
        }
    };

    /**
     * Seconds counted by timerTask since the first question was shown; nothing in this class
     * resets it.
     */
    private int elapsedSeconds;
    private Runnable timerTask = new Runnable() {
        @Override
        public void run() {
            // Reposts first, so the chain runs once a second until onDestroy removes it; the count
            // goes up before the display message is sent, so the first display shows 1.
            uiHandler.postDelayed(timerTask, 1000);
            elapsedSeconds++;
            uiHandler.sendEmptyMessage(100);
        }
    };
}
