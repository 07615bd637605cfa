/*
 * Plays a quiz level in which each question first shows a prompt image under a 20-second countdown
 * and then four option images to pick from. The serialized level data from the arguments are
 * loaded in onActivityCreated, which also starts the elapsed-time ticker and draws the first
 * question. showQuestion renders either phase depending on showOptions, while taps on the prompt,
 * the countdown and resultRunnable decide when the phase changes. A chosen option is judged in
 * checkAnswer, which shows a dialog and schedules resultRunnable. On a correct answer that
 * runnable moves to the next question, updates the stars and, after the last one, calls
 * ResultNavigator. One Handler drives all runnables over the shared fields, so each phase change
 * clears a pending countdown before starting anything new.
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

public class QuizGame5Fragment extends BaseFragment {

    private ImageView contentImage;
    private View optionLayout;
    private LinearLayout textOptionLayout;
    private TextView audioTextView;
    private ImageView optionImage1;
    private ImageView optionImage2;
    private ImageView optionImage3;
    private ImageView optionImage4;
    private ImageView audioButton;
    private ImageView star1;
    private ImageView star2;
    private ImageView star3;
    private ImageView star4;
    private ImageView star5;
    private TextView timeText;

    // data
    private List<QuestionLeveEntity> questions = new ArrayList<>();
    /**
     * Stays null unless the arguments hold a checkpoint and at least one question; while null,
     * showQuestion plays no tip.
     */
    private CheckLeveEntity checkpoint = null;
    /**
     * Whole seconds since the level began, advanced by timerRunnable and shown through the
     * handler.
     */
    private int elapsedSeconds;
    private int questionCount = 0;
    /**
     * Position of the shown question, which doubles as the count of correct answers so far and
     * drives updateStars.
     */
    private int currentIndex = 0;
    private LeveAnswerData answerData;
    /**
     * URL replayed by the audio button: tip 0 during the prompt, tip 1 during the options.
     */
    private String audioUrl = null;
    /**
     * Expected option value, read when a question's options phase starts and compared by equals
     * with the tapped entry.
     */
    private String answer = null;
    /**
     * true while a tap may be judged; checkAnswer clears it and resultRunnable restores it 1.5 s
     * later, so taps in between are ignored.
     */
    private boolean answered = true;
    private int lastResult = 0;   // 0 incorrect, 1 correct
    private CustomDialog dialog;
    /**
     * false selects the prompt phase with countdown, true the options phase; callers set it before
     * showQuestion.
     */
    private boolean showOptions = false;    // show question or options
    /**
     * Starts false; showQuestion makes it true when a prompt phase begins, and the skip handlers
     * clear it before acting so a second tap is ignored.
     */
    private boolean canSkip = false;
    /**
     * Number of countdown ticks so far; at 20 the options phase takes over, about 20 seconds after
     * the prompt appeared.
     */
    private int countdown = 0;  // seconds

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the arguments set by newInstance; onActivityCreated reads these data again.
        answerData = (LeveAnswerData) getArguments().getSerializable("data");
    }

    public int getLayoutId() {
        return R.layout.fragment_game5;
    }

    /**
     * Writes the level data under "data", the key onCreate reads.
     */
    public static QuizGame5Fragment newInstance(LeveAnswerData data) {
        QuizGame5Fragment fragment = new QuizGame5Fragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", data);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Not attached to the container here; the fragment manager attaches the returned view.
        View mInflate = inflater.inflate(getLayoutId(), container, false);
        initViews(mInflate);
        return mInflate;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears all pending callbacks so nothing redraws or advances the level after destruction.
        handler.removeCallbacks(resultRunnable);
        handler.removeCallbacks(timerRunnable);
        handler.removeCallbacks(countdownRunnable);
    }

    /**
     * Has to run before onActivityCreated, since showQuestion writes to these views.
     */
    protected void initViews(View rootView) {

        contentImage = rootView.findViewById(R.id.iv_content);
        optionLayout = rootView.findViewById(R.id.layout_option4);
        textOptionLayout = rootView.findViewById(R.id.layout_option4_txt);
        audioTextView = rootView.findViewById(R.id.tv_audio_txt);
        optionImage1 = rootView.findViewById(R.id.iv_option41);
        optionImage2 = rootView.findViewById(R.id.iv_option42);
        optionImage3 = rootView.findViewById(R.id.iv_option43);
        optionImage4 = rootView.findViewById(R.id.iv_option44);
        audioButton = rootView.findViewById(R.id.iv_btn_audio);
        star1 = rootView.findViewById(R.id.iv_star1);
        star2 = rootView.findViewById(R.id.iv_star2);
        star3 = rootView.findViewById(R.id.iv_star3);
        star4 = rootView.findViewById(R.id.iv_star4);
        star5 = rootView.findViewById(R.id.iv_star5);
        timeText = rootView.findViewById(R.id.tv_time);

        // listen audio button onclick
        audioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No sound is played before showQuestion has set a URL.
                if (!StringUtils.isEmpty(audioUrl)) {
                    MusicPlayerUtils.startMusic(getActivity(), audioUrl);
                }
            }
        });

        // listen options onclick
        optionImage1.setOnClickListener(new OptionClickListener(0));
        // The number given to each listener is the option position whose image showQuestion loads
        // into that view.
        optionImage2.setOnClickListener(new OptionClickListener(1));
        optionImage3.setOnClickListener(new OptionClickListener(2));
        optionImage4.setOnClickListener(new OptionClickListener(3));

        // listen content image onclick
        contentImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skipping equals an expired countdown: stop it, enter the options phase and
                // redraw the current question.
                if (canSkip) {
                    canSkip = false;
                    countdown = 0;
                    handler.removeCallbacks(countdownRunnable);
                    showOptions = true;
                    QuestionLeveEntity entity = questions.get(currentIndex);
                    showQuestion(entity);
                }
            }
        });

        // listen text option layout onclick
        textOptionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same skip as on the prompt image, so tapping either prompt area ends the
                // countdown.
                if (canSkip) {
                    canSkip = false;
                    countdown = 0;
                    handler.removeCallbacks(countdownRunnable);
                    showOptions = true;
                    QuestionLeveEntity entity = questions.get(currentIndex);
                    showQuestion(entity);
                }
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        List<QuestionLeveEntity> list = answerData.getQuestion_list();
        CheckLeveEntity cp = answerData.getCheckpoint();
        // Without a checkpoint or questions, nothing is drawn and the clock stays stopped.
        if (cp != null && list != null && list.size() > 0) {
            checkpoint = cp;
            questions.clear();
            questions.addAll(list);
            questionCount = list.size();
            currentIndex = 0;
            // For example, five questions give questionCount 5, and the fifth correct answer moves
            // currentIndex to 5, which ends the level.
            QuestionLeveEntity entity = list.get(currentIndex);
            showQuestion(entity);

            // Removing first prevents two ticking loops, which would make the clock run double
            // speed.
            handler.removeCallbacks(timerRunnable);
            handler.post(timerRunnable);
        }
    }

    /**
     * Shows the question in the phase selected by showOptions and plays that phase's tip. The
     * prompt phase loads content image 0, shows the text layout and restarts the countdown at
     * zero. The options phase loads content image 1, the answer and four options. That needs two
     * tips, two content images and four options.
     */
    private void showQuestion(QuestionLeveEntity entity) {
        if (checkpoint != null) {
            // The caption always comes from tip 0; only the audio changes to tip 1 once options
            // are shown.
            audioUrl = checkpoint.getTips_audio().get(0).getAudio();
            audioTextView.setText(checkpoint.getTips_audio().get(0).getText());
            if (showOptions) {
                audioUrl = checkpoint.getTips_audio().get(1).getAudio();
            }
            MusicPlayerUtils.startMusic(getActivity(), audioUrl);
        }

        if (!showOptions) {
            canSkip = true;
            optionLayout.setVisibility(View.GONE);
            textOptionLayout.setVisibility(View.VISIBLE);
            ImageLoader2.loadWithPlaceholder(entity.getContent().get(0), R.drawable.red_background2, contentImage);
            countdown = 0;
            // Removing before posting keeps exactly one countdown chain running.
            handler.removeCallbacks(countdownRunnable);
            handler.post(countdownRunnable);
        } else {
            canSkip = false;
            handler.removeCallbacks(countdownRunnable);
            ImageLoader2.loadWithPlaceholder(entity.getContent().get(1), R.drawable.red_background2, contentImage);
            optionLayout.setVisibility(View.VISIBLE);
            textOptionLayout.setVisibility(View.GONE);
        }

        if (showOptions) {
            // Only the first entry of the answer list matters.
            answer = entity.getAnswer().get(0);
            entity.getOption().size();
            ImageLoader2.loadWithPlaceholder(entity.getOption().get(0), R.drawable.red_background2, optionImage1);
            ImageLoader2.loadWithPlaceholder(entity.getOption().get(1), R.drawable.red_background2, optionImage2);
            ImageLoader2.loadWithPlaceholder(entity.getOption().get(2), R.drawable.red_background2, optionImage3);
            ImageLoader2.loadWithPlaceholder(entity.getOption().get(3), R.drawable.red_background2, optionImage4);
        }
    }

    /**
     * Handles one judged tap, where 1 means correct and 0 wrong. It stores the result and
     * schedules resultRunnable for 1500 ms later. Meanwhile a non-cancelable dialog with the
     * matching sound is shown; the answered flag drops any further call until resultRunnable runs.
     */
    private void checkAnswer(int result) {
        if (answered) {
            this.lastResult = result;
            answered = false;
            // Scheduled before the dialog is created, so the delay starts at the tap.
            handler.postDelayed(resultRunnable, 1500);

            dialog = CustomDialog.applyWindowAttributes();
            if (result == 1) {
                SoundEffectPlayer.playCorrect();
                dialog.setLayoutRes(R.layout.dialog_leve_answer_right);
            } else {
                SoundEffectPlayer.playWrong();
                dialog.setLayoutRes(R.layout.dialog_leve_answer_wrong);
            }

            dialog.setDimAmount(0.7f)
                    .setCancelable2(false)
                    .setAnimStyle(R.style.DialogAnimation)
                    .showIn(getChildFragmentManager());
        }
    }

    /**
     * Yellow up to currentIndex, grey for the next star, white after it. For example, currentIndex
     * 2 gives stars 1 and 2 yellow, star 3 grey, and stars 4 and 5 white. Index 0 or above 5
     * leaves the row unchanged.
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

    private void finishLevel() {
        // Reached from resultRunnable after the last question is answered correctly.
        ResultNavigator.showResult(getActivity(), this);
    }

    /**
     * listen option click
     */
    private class OptionClickListener implements View.OnClickListener {

        /**
         * Which entry of the current question's option list this image represents.
         */
        private int optionIndex = 0;

        public OptionClickListener(int optionIndex) {
            this.optionIndex = optionIndex;
        }

        @Override
        public void onClick(View view) {
            try {
                // Nothing is judged before an options phase has stored an answer.
                if (questions != null && questions.size() > 0 && answer != null) {
                    String userAnswer = questions.get(currentIndex).getOption().get(optionIndex);
                    // Exceptions, e.g. from an option list with fewer than optionIndex + 1
                    // entries, are caught and only printed, so the tap has no effect.
                    if (userAnswer.equals(answer)) {
                        checkAnswer(1);
                    } else {
                        checkAnswer(0);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * The first run happens at once, then one run each second. Runs seeing 0 to 19 just count up;
     * the run that sees 20, about 20 seconds in, switches to options and stops reposting.
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            if (countdown == 20) {
                countdown = 0;
                showOptions = true;
                handler.removeCallbacks(countdownRunnable);
                QuestionLeveEntity entity = questions.get(currentIndex);
                showQuestion(entity);
            } else {
                handler.postDelayed(countdownRunnable, 1000);
                countdown++;
            }
        }
    };

    /**
     * Fires 1.5 s after checkAnswer, reopening answering and closing the dialog. A correct answer
     * moves on to the next prompt or ends the level; a wrong one keeps the same options for a
     * retry.
     */
    private Runnable resultRunnable = new Runnable() {
        @Override
        public void run() {
            answered = true;
            // No dismiss is attempted once the activity is finishing.
            if (!getActivity().isFinishing() && dialog != null) {
                dialog.dismiss();
            }
            if (lastResult == 1) {
                currentIndex++;
                if (currentIndex == questionCount) {
                    finishLevel();
                } else {
                    countdown = 0;
                    handler.removeCallbacks(countdownRunnable);
                    // The next question begins in its prompt phase with the countdown reset.
                    showOptions = false;
                    QuestionLeveEntity entity = questions.get(currentIndex);
                    showQuestion(entity);
                }

                // Also called after finishLevel, so the final correct answer is reflected in the
                // stars.
                updateStars();
            }
        }
    };

    /**
     * Message 100 is the only one handled; it redraws the clock from elapsedSeconds.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                // Seconds times 1000 hands formatTime milliseconds, e.g. 42 seconds becomes 42000.
                timeText.setText(StringUtils.formatTime((long) (elapsedSeconds * 1000)));
            }
        }
    };

    /**
     * Posted at once by onActivityCreated, so elapsedSeconds reads 1 immediately; the runnable
     * then reposts itself each second until onDestroy removes it.
     */
    private Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            handler.postDelayed(timerRunnable, 1000);
            elapsedSeconds++;
            handler.sendEmptyMessage(100);
        }
    };
}
