/*
 * Runs a timed picture quiz level in which each question first shows a content image, then
 * switches to four option images when the player taps or after about 20 seconds. The question data
 * arrives as a serialized LeveAnswerData argument and is copied into questions in
 * onActivityCreated. showQuestion then draws the entry at questionIndex in whichever phase
 * answerPhase selects. One main-thread Handler runs three runnables: a level clock, a per-question
 * countdown and a delayed step after each answer dialog. A right pick moves questionIndex and the
 * stars forward, a wrong pick leaves the same options up for another try, and passing the last
 * question hands off to ResultNavigator.openResult.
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

public class QuestionFragment14 extends BaseFragment {
    private ImageView option1Image;
    private ImageView option2Image;
    private ImageView option3Image;
    private ImageView option4Image;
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
     * Set once in onCreate from the "data" argument; onActivityCreated reads the question list and
     * checkpoint from it.
     */
    private LeveAnswerData answerData;
    /**
     * Working copy of the level's questions, indexed by questionIndex; filled only when the
     * argument carries a checkpoint and at least one question.
     */
    private List<QuestionLeveEntity> questions = new ArrayList<>();
    /**
     * Supplies the prompt audio and text; while it is null, showQuestion plays nothing and leaves
     * both prompt labels untouched.
     */
    private CheckLeveEntity checkpoint = null;
    private int questionCount = 0;
    /**
     * Counts the questions answered right so far; when it reaches questionCount the level ends.
     */
    private int questionIndex = 0;
    private String audioUrl = null;
    /**
     * Correct option value for the current question, set when its options are shown; it stays null
     * until the first answer phase, and option taps are ignored while it is null.
     */
    private String answer = null;
    /**
     * Cleared while a result dialog is up and set again by nextTask, so several taps inside the
     * 1500 ms window yield a single result.
     */
    private boolean readyForNext = true;
    /**
     * 1 after a right pick, 0 after a wrong one; nextTask reads it to decide whether to advance.
     */
    private int lastResult = 0;
    /**
     * false while the content image is shown, true while the options are shown; showQuestion lays
     * out the screen from it.
     */
    private boolean answerPhase = false;
    /**
     * Lets only the first tap on the content image or optionTextLayout switch to the options;
     * showQuestion sets it true again for each new question.
     */
    private boolean clickable = true;
    private int elapsedSeconds;
    /**
     * Ticks of timeoutTask for the current question, reset to 0 whenever a question is shown or
     * the player skips ahead.
     */
    private int questionSeconds = 0;
    /**
     * Counts one tick per second and switches to the answer phase on the tick that finds 20. It is
     * posted at once with questionSeconds 0, so it ticks 0→1 immediately and 1→2, 2→3 and so on
     * each second after; the run at about 20 s sees 20 and shows the options.
     */
    private Runnable timeoutTask = new Runnable() {

        @Override
        public void run() {
            if (questionSeconds == 20) {
                QuestionLeveEntity questionEntity = null;
                questionSeconds = 0;
                answerPhase = true;
                // Keeps the countdown stopped while the options are up.
                handler.removeCallbacks(timeoutTask);
                questionEntity = questions.get(questionIndex);
                showQuestion(questionEntity);
            } else {
                // Reposts before counting, so the chain keeps running until the tick that sees 20.
                handler.postDelayed(timeoutTask, 1000);
                questionSeconds = questionSeconds + 1;
            }
        }
    };
    /**
     * Runs 1500 ms after showResult and closes the dialog. After a right pick it also shows the
     * next question or ends the level. After a wrong pick it only lets taps score again, leaving
     * the same options up.
     */
    private Runnable nextTask = new Runnable() {
        @Override
        public void run() {
            QuestionLeveEntity questionEntity = null;
            readyForNext = true;
            // Skips the dismiss once the host activity is finishing.
            if (!getActivity().isFinishing() && dialog != null) {
                dialog.dismiss();
            }
            if (lastResult == 1) {
                questionIndex++;
                // With 5 questions, the fifth right pick makes questionIndex 5, which equals
                // questionCount, so the level ends before the list is read past its end.
                if (questionIndex == questionCount) {
                    finishLevel();
                } else {
                    questionSeconds = 0;
                    handler.removeCallbacks(timeoutTask);
                    // Returns to the question phase, so showQuestion shows the next content image
                    // and restarts the countdown.
                    answerPhase = false;
                    questionEntity = questions.get(questionIndex);
                    showQuestion(questionEntity);
                }
                // Runs in both branches, so the stars also show the final right pick when the
                // level ends.
                updateStars();
            }
        }
    };
    /**
     * Runs all three runnables on the main thread; message 100 redraws the clock from
     * elapsedSeconds, converted to milliseconds for StringUtils.formatTime.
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
     * Level clock that reposts itself every second, adds one to elapsedSeconds and asks the
     * handler to redraw. Its first run happens right away, so the count is already 1 when the
     * level starts.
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
     * Puts the question data under the "data" key that onCreate reads back; onCreate relies on
     * those arguments being set.
     */
    public static QuestionFragment14 newInstance(LeveAnswerData data) {
        QuestionFragment14 fragment = new QuestionFragment14();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", data);
        fragment.setArguments(bundle);
        return fragment;
    }

    public int getLayoutId() {
        return R.layout.fragment_game14;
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
     * Removes every pending runnable so none of them updates views or starts audio after the
     * fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(nextTask);
        handler.removeCallbacks(timerTask);
        handler.removeCallbacks(timeoutTask);
    }


    /**
     * Looks up the views and wires the taps. The audio button replays the current prompt, and each
     * option image gets its position 0–3. A tap on the content image or on optionTextLayout jumps
     * straight to the answer phase.
     */
    protected void bindViews(View pView) {
        contentImage = (ImageView) pView.findViewById(R.id.iv_content);
        contentTextLayout = (LinearLayout) pView.findViewById(R.id.layout_content4_txt);
        optionLayout = pView.findViewById(R.id.layout_option4);
        optionTextLayout = (LinearLayout) pView.findViewById(R.id.layout_option4_txt);
        audioText = (TextView) pView.findViewById(R.id.tv_audio_txt);
        audioText2 = (TextView) pView.findViewById(R.id.tv_audio_txt2);
        option1Image = (ImageView) pView.findViewById(R.id.iv_option41);
        option2Image = (ImageView) pView.findViewById(R.id.iv_option42);
        option3Image = (ImageView) pView.findViewById(R.id.iv_option43);
        option4Image = (ImageView) pView.findViewById(R.id.iv_option44);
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
                // Does nothing until showQuestion has set a prompt URL.
                if (!StringUtils.isEmpty(audioUrl)) {
                    MusicPlayerUtils.startMusic(getActivity(), audioUrl);
                }
            }
        });
        // Positions follow the question's option list, which showQuestion loads into these four
        // images in the same order.
        option1Image.setOnClickListener(new OptionClickListener(0));
        option2Image.setOnClickListener(new OptionClickListener(1));
        option3Image.setOnClickListener(new OptionClickListener(2));
        option4Image.setOnClickListener(new OptionClickListener(3));
        contentImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuestionLeveEntity questionEntity = null;
                // Makes the same switch a timeout makes, only earlier; clickable drops first, so a
                // second tap before the switch is ignored.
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
     * Starts the level only when the argument has a checkpoint and at least one question;
     * otherwise no question is shown and neither the clock nor the countdown runs.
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
            // Removing before posting keeps a single clock chain, so the time never advances twice
            // per second.
            handler.removeCallbacks(timerTask);
            handler.post(timerTask);
        }
    }

    /**
     * Draws the current question in the phase set by answerPhase and plays its prompt. It needs at
     * least one tips_audio entry (two in the answer phase), one content entry and four options; a
     * shorter list throws IndexOutOfBoundsException.
     */
    private void showQuestion(QuestionLeveEntity pEntity) {
        if (checkpoint != null) {
            // Entry 0 is the question-phase prompt. In the answer phase entry 1 overwrites the
            // URL, so only one clip plays per call.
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
            // Only the first content entry is shown, with red_background2 as the placeholder while
            // it loads.
            ImageLoader2.loadWithPlaceholder(pEntity.getContent().get(0), R.drawable.red_background2, contentImage);
            questionSeconds = 0;
            handler.removeCallbacks(timeoutTask);
            // Restarts the countdown from zero for this question.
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
            // Only the first answer entry counts; option taps are compared with it as strings.
            answer = pEntity.getAnswer().get(0);
            int optionNum = pEntity.getOption().size();
            ImageLoader2.loadWithPlaceholder(pEntity.getOption().get(0), R.drawable.red_background2, option1Image);
            ImageLoader2.loadWithPlaceholder(pEntity.getOption().get(1), R.drawable.red_background2, option2Image);
            ImageLoader2.loadWithPlaceholder(pEntity.getOption().get(2), R.drawable.red_background2, option3Image);
            ImageLoader2.loadWithPlaceholder(pEntity.getOption().get(3), R.drawable.red_background2, option4Image);
        }
    }

    /**
     * Shows the right or wrong dialog, which cannot be cancelled, and schedules nextTask 1500 ms
     * later. The readyForNext check turns a second tap in that window into a no-op, so one answer
     * cannot be scored twice or advance two questions.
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
     * Colours the five stars from questionIndex, which here counts right answers. With index 2,
     * stars 1–2 are yellow, star 3 grey and stars 4–5 white. Values of 0 or above 5 leave the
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

    /**
     * Hands off to ResultNavigator with the host activity and this fragment.
     */
    private void finishLevel() {
        ResultNavigator.openResult(getActivity(), this);
    }

    // 选项点击监听，判断是否为正确答案
    private class OptionClickListener implements View.OnClickListener {
        /**
         * Position in the current question's option list that this image stands for.
         */
        private int optionIndex = 0;

        public OptionClickListener(int index) {
            optionIndex = index;
        }

        /**
         * Reads the option string at optionIndex from the question data, not from the image, and
         * scores it against answer with equals. If two options equal the answer, either counts as
         * right. Any exception, such as from a short option list, is printed and the tap has no
         * effect.
         */
        @Override
        public void onClick(View v) {
            try {
                if (questions != null && questions.size() > 0) {
                    // No answer is known before the first answer phase, so taps made then are
                    // dropped.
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
