/*
 * Runs one quiz level where each question shows its content as text above four option images, and
 * a tap on an option counts as correct when that option's entry equals the question's answer.
 * onActivityCreated takes the question list from the level data, displays the first question and
 * starts a one-second tick on timerHandler that updates the time label. Each tap goes to
 * showResult, which blocks further taps and shows a right or wrong dialog; advanceTask follows 1.5
 * seconds later. It unlocks answering and closes the dialog, and after a correct answer only, it
 * shows the next question and updates the stars, or opens the result screen when none remain.
 * currentIndex, canAnswer and lastResult carry the state between these steps.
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
import com.drabedex.module.common.dialog.CustomDialog;
import com.drabedex.module.common.image.ImageLoader2;
import com.drabedex.module.common.util.SoundEffectPlayer;
import com.drabedex.module.common.util.StringUtils;
import com.drabedex.module.main.util.ResultNavigator;
import com.drabedex.module.main.R;

import java.util.ArrayList;
import java.util.List;

public class TextQuestionFragment extends BaseFragment {

    /**
     * onCreate reads the level data back from the same "data" key, so the two keys must stay
     * equal.
     */
    public static TextQuestionFragment newInstance(LeveAnswerData leveData) {
        TextQuestionFragment fragment = new TextQuestionFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", leveData);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_game22;
    }

    private ImageView optionImage1;
    private ImageView optionImage2;
    private ImageView optionImage3;
    private ImageView optionImage4;
    private TextView contentText;

    private ImageView audioButton;

    private ImageView star1;
    private ImageView star2;
    private ImageView star3;
    private ImageView star4;
    private ImageView star5;

    private TextView timeText;

    private LeveAnswerData levelData;

    /**
     * Copied from the level data in onActivityCreated; questionCount records its size so
     * advanceTask can detect the end of the level.
     */
    private List<QuestionLeveEntity> questions = new ArrayList<QuestionLeveEntity>();
    private CheckLeveEntity checkpoint = null;

    private int questionCount = 0;
    /**
     * Moves forward only on a correct answer, so it gives both the question on screen and the
     * count of correct answers used by updateStars.
     */
    private int currentIndex = 0;
    private String audioUrl = null;
    /**
     * First entry of the current question's answer list; each option tap compares its option entry
     * to it with equals.
     */
    private String answer = null;

    /**
     * False from a tap until advanceTask runs, so extra taps during the result dialog are dropped.
     */
    private boolean canAnswer = true;
    /**
     * Set to 1 for a correct tap and 0 for a wrong one; advanceTask moves on only for 1.
     */
    private int lastResult = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the arguments set by newInstance; if they were never set, getArguments returns
        // null.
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
        // Stops the self-rescheduling tick and any queued advance, so neither runs against views
        // or the activity after destruction.
        timerHandler.removeCallbacks(advanceTask);
        timerHandler.removeCallbacks(tickTask);
    }

    protected void initViews(View view) {
        contentText = (TextView) view.findViewById(R.id.tv_audio_txt);

        optionImage1 = (ImageView) view.findViewById(R.id.iv_option41);
        optionImage2 = (ImageView) view.findViewById(R.id.iv_option42);
        optionImage3 = (ImageView) view.findViewById(R.id.iv_option43);
        optionImage4 = (ImageView) view.findViewById(R.id.iv_option44);

        audioButton = (ImageView) view.findViewById(R.id.iv_btn_audio);

        star1 = (ImageView) view.findViewById(R.id.iv_star1);
        star2 = (ImageView) view.findViewById(R.id.iv_star2);
        star3 = (ImageView) view.findViewById(R.id.iv_star3);
        star4 = (ImageView) view.findViewById(R.id.iv_star4);
        star5 = (ImageView) view.findViewById(R.id.iv_star5);

        timeText = (TextView) view.findViewById(R.id.tv_time);

        audioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!StringUtils.isEmpty(audioUrl)){
                    MusicPlayerUtils.startMusic(getActivity(), audioUrl);
                }
            }
        });

        optionImage1.setOnClickListener(new TextQuestionFragment.TextQuestionOptionListener(0));
        optionImage2.setOnClickListener(new TextQuestionFragment.TextQuestionOptionListener(1));
        optionImage3.setOnClickListener(new TextQuestionFragment.TextQuestionOptionListener(2));
        optionImage4.setOnClickListener(new TextQuestionFragment.TextQuestionOptionListener(3));

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        List<QuestionLeveEntity> questionList = levelData.getQuestion_list();
        CheckLeveEntity checkpoint = levelData.getCheckpoint();

        // Without a checkpoint or with no questions, the screen stays empty and the timer is not
        // started.
        if (checkpoint == null || questionList == null || questionList.size() <= 0) {
            return;
        }
        this.checkpoint = checkpoint;
        questions.clear();
        questions.addAll(questionList);
        questionCount = questionList.size();

        currentIndex = 0;
        QuestionLeveEntity question = questionList.get(currentIndex);

        showQuestion(question);

        // Removing first ensures only one tick chain exists; two chains would make the time label
        // advance twice per second.
        timerHandler.removeCallbacks(tickTask);
        timerHandler.post(tickTask);
    }

    /**
     * The content list's first entry becomes the question text. A non-null option list needs at
     * least four entries, because positions 0 to 3 are read directly. A null answer list keeps the
     * previous answer.
     */
    private void showQuestion(QuestionLeveEntity question) {
        if(question.getContent() != null){
            contentText.setText(question.getContent().get(0));
        }

        if (question.getOption() != null) {
            int itemCount = question.getOption().size();
            ImageLoader2.loadWithPlaceholder(question.getOption().get(0), R.drawable.red_background2, optionImage1);
            ImageLoader2.loadWithPlaceholder(question.getOption().get(1), R.drawable.red_background2, optionImage2);
            ImageLoader2.loadWithPlaceholder(question.getOption().get(2), R.drawable.red_background2, optionImage3);
            ImageLoader2.loadWithPlaceholder(question.getOption().get(3), R.drawable.red_background2, optionImage4);
        }
        if (question.getAnswer() != null) {
            answer = question.getAnswer().get(0);
        }
    }

    private class TextQuestionOptionListener implements View.OnClickListener {
        private int optionIndex = 0;

        public TextQuestionOptionListener(int index) {
            super();
            this.optionIndex = index;
        }

        @Override
        public void onClick(View v) {
            try {
                // Taps are ignored until a question is loaded and an answer has been read.
                if (questions != null && questions.size() > 0 && answer != null) {
                    QuestionLeveEntity question = questions.get(currentIndex);
                    // Reads the option at this listener's fixed position from the question at
                    // currentIndex, which is the one on screen.
                    String option = question.getOption().get(optionIndex);

                    if (option.equals(answer)) {
                        showResult(1);
                    } else {
                        showResult(0);
                    }

                }
            } catch (Exception e) {
                // A failure here, such as a short option list or a null option, is only printed,
                // and the tap does nothing.
                e.printStackTrace();
            }
        }

    }

    private CustomDialog dialog;

    private void showResult(int result) {
        // Drops the tap if an earlier result has not yet been handled by advanceTask.
        if (!canAnswer) {
            return;
        }
        lastResult = result;

        canAnswer = false;
        // Queued ahead of the dialog; 1500 ms later advanceTask dismisses it and allows answering
        // again.
        timerHandler.postDelayed(advanceTask, 1500);
        dialog = CustomDialog.create();
        if (result == 1) {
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

    /**
     * Runs 1.5 seconds after each answer. After a wrong answer it only unlocks, so the same
     * question stays on screen. With three questions, the third correct answer raises currentIndex
     * from 2 to 3, which equals questionCount, so finishLevel is called and updateStars shows
     * three yellow stars and a grey fourth.
     */
    private Runnable advanceTask = new Runnable() {
        @Override
        public void run() {
            canAnswer = true;
            if (!getActivity().isFinishing() && dialog != null) {
                dialog.dismiss();
            }

            if (lastResult == 1) {
                currentIndex++;
                if (currentIndex == questionCount) {
                    finishLevel();
                } else {
                    QuestionLeveEntity question = questions.get(currentIndex);
                    showQuestion(question);
                }
                updateStars();
            }
        }
    };

    /**
     * With n correct answers, stars 1 to n show the yellow image, star n+1 the grey image and the
     * rest the white image; currentIndex 4 gives four yellow and a grey fifth. Values outside 1 to
     * 5 change nothing.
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

    /**
     * Incremented once per tick by tickTask and read when the time label is refreshed.
     */
    private int elapsedSeconds;

    /**
     * Reacts only to code 100, the one tickTask sends. The seconds are turned into milliseconds
     * before formatting, so 90 seconds are passed in as 90000.
     */
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                timeText.setText(StringUtils.formatTime(elapsedSeconds * 1000));
            }
        }
    };
    /**
     * Started in onActivityCreated; it reposts itself every 1000 ms, then counts the second and
     * asks timerHandler to refresh the label.
     */
    private Runnable tickTask = new Runnable() {
        @Override
        public void run() {
            timerHandler.postDelayed(tickTask, 1000);
            elapsedSeconds++;
            timerHandler.sendEmptyMessage(100);
        }
    };

    /**
     * Reached from advanceTask when currentIndex equals questionCount; the activity and this
     * fragment are handed to ResultNavigator.
     */
    private void finishLevel() {
        //跳转到结果界面
        ResultNavigator.openResult(getActivity(), this);
    }

}
