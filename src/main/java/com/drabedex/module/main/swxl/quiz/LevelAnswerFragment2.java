/*
 * Runs one level of a timed listen-and-tap quiz over a list of questions. Each question starts in
 * a first round: its first content clip plays while the answer boxes are hidden and taps are
 * locked. After about ten seconds a second round plays the second clip, shows the emptied boxes
 * and accepts taps on the ten options, which must follow the order of the question's answer list.
 * A complete sequence shows a "right" dialog, and 1.5 s later the level moves to the next question
 * or opens the result screen after the last one. A single Handler drives the elapsed-time clock,
 * the countdown and the delayed advance, and they share the round, lock and feedback flags.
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

public class LevelAnswerFragment2 extends BaseFragment {
    /**
     * The level data travels in the fragment arguments under the key "data", which onCreate reads
     * back.
     */
    public static LevelAnswerFragment2 newInstance(LeveAnswerData leveEntity) {
        LevelAnswerFragment2 f = new LevelAnswerFragment2();
        Bundle b = new Bundle();
        b.putSerializable("data", leveEntity);
        f.setArguments(b);
        return f;
    }

    public int getLayoutId() {
        return R.layout.fragment_game12;
    }


    private LinearLayout soundLayout;
    private LinearLayout contentLayout;

    private ImageView soundIcon;
    private TextView audioText;

    private TextView contentText1;
    private TextView contentText2;
    private TextView contentText3;
    private TextView contentText4;
    private TextView contentText5;
    private TextView contentText6;
    /**
     * The answer boxes in screen order. Box i shows the option chosen for position i of the answer
     * list, so at most six positions can be displayed.
     */
    private List<TextView> contentViews = new ArrayList<TextView>();

    private TextView optionText1;
    private TextView optionText2;
    private TextView optionText3;
    private TextView optionText4;
    private TextView optionText5;
    private TextView optionText6;
    private TextView optionText7;
    private TextView optionText8;
    private TextView optionText9;
    private TextView optionText10;

    /**
     * The list index is the option index given to OptionClickListener and compared with the answer
     * strings. For example, tv_option83 is option 2.
     */
    private List<TextView> optionViews = new ArrayList<TextView>();

    private LeveAnswerData data;
    private ImageView audioButton;
    private List<QuestionLeveEntity> questions = new ArrayList<QuestionLeveEntity>();

    private CheckLeveEntity checkpoint = null;
    private int questionCount = 0;
    /**
     * The index of the question on screen. It is advanced only by a right answer, and reaching
     * questionCount ends the level.
     */
    private int questionIndex = 0;
    private ImageView star1;
    private ImageView star2;
    private ImageView star3;
    private ImageView star4;
    private ImageView star5;
    private TextView timeText;
    private CustomDialog dialog;
    /**
     * The clip replayed by the audio button. It stays null until a question with content is shown,
     * and the button ignores a null or empty value.
     */
    private String audioUrl = null;
    List<String> contentList = new ArrayList<String>();
    List<String> answerList = new ArrayList<String>();
    /**
     * The correct taps so far, kept as comma-terminated option indices, for example "2,0," after
     * two taps.
     */
    private String userAnswer = "";
    /**
     * Set to false while a feedback dialog is up, which is the 1.5 s window before advanceTask
     * runs.
     */
    private boolean canAnswer = true;
    /**
     * The result recorded when the dialog opens (1 right, anything else wrong). advanceTask reads
     * it later to decide whether to move on.
     */
    private int pendingResult = 0;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects creation through newInstance. Without arguments there is no bundle to read the
        // data from.
        data = (LeveAnswerData) getArguments().getSerializable("data");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(getLayoutId(), container, false);
        // Views are bound here, before onActivityCreated uses them to show the first question.
        bindViews(v);
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops every task posted on the shared handler, so none of them touches views or the
        // activity after the fragment is destroyed.
        handler.removeCallbacks(advanceTask);
        handler.removeCallbacks(timerTask);
        handler.removeCallbacks(countdownTask);
        handler.removeCallbacks(dismissTask);
    }

    protected void bindViews(View v) {
        soundLayout = v.findViewById(R.id.lin_sound);
        contentLayout = v.findViewById(R.id.lin_content);
        soundIcon = v.findViewById(R.id.iv_sound);
        ImageLoader2.loadAny(R.drawable.icon_answer_yinxiang, soundIcon);
        audioText = v.findViewById(R.id.tv_audio_txt);
        // The lists are cleared because the view can be inflated again for the same fragment.
        // Without this they would keep stale views, and indexes would point at old views.
        contentViews.clear();
        contentText1 = v.findViewById(R.id.tv_content81);
        contentViews.add(contentText1);
        contentText2 = v.findViewById(R.id.tv_content82);
        contentViews.add(contentText2);
        contentText3 = v.findViewById(R.id.tv_content83);
        contentViews.add(contentText3);
        contentText4 = v.findViewById(R.id.tv_content84);
        contentViews.add(contentText4);
        contentText5 = v.findViewById(R.id.tv_content85);
        contentViews.add(contentText5);
        contentText6 = v.findViewById(R.id.tv_content86);
        contentViews.add(contentText6);
        optionViews.clear();
        optionText1 = v.findViewById(R.id.tv_option81);
        optionViews.add(optionText1);
        optionText2 = v.findViewById(R.id.tv_option82);
        optionViews.add(optionText2);
        optionText3 = v.findViewById(R.id.tv_option83);
        optionViews.add(optionText3);
        optionText4 = v.findViewById(R.id.tv_option84);
        optionViews.add(optionText4);
        optionText5 = v.findViewById(R.id.tv_option85);
        optionViews.add(optionText5);
        optionText6 = v.findViewById(R.id.tv_option86);
        optionViews.add(optionText6);
        optionText7 = v.findViewById(R.id.tv_option87);
        optionViews.add(optionText7);
        optionText8 = v.findViewById(R.id.tv_option88);
        optionViews.add(optionText8);
        optionText9 = v.findViewById(R.id.tv_option89);
        optionViews.add(optionText9);
        optionText10 = v.findViewById(R.id.tv_option90);
        optionViews.add(optionText10);

        audioButton = v.findViewById(R.id.iv_btn_audio);
        star1 = v.findViewById(R.id.iv_star1);
        star2 = v.findViewById(R.id.iv_star2);
        star3 = v.findViewById(R.id.iv_star3);
        star4 = v.findViewById(R.id.iv_star4);
        star5 = v.findViewById(R.id.iv_star5);
        timeText = v.findViewById(R.id.tv_time);

        audioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!StringUtils.isEmpty(audioUrl)) {
                    MusicPlayerUtils.startMusic(getActivity(), audioUrl);
                }
            }
        });
        // Each listener carries a fixed index from 0 to 9, matching the order of optionViews.
        optionText1.setOnClickListener(new OptionClickListener(0));
        optionText2.setOnClickListener(new OptionClickListener(1));
        optionText3.setOnClickListener(new OptionClickListener(2));
        optionText4.setOnClickListener(new OptionClickListener(3));
        optionText5.setOnClickListener(new OptionClickListener(4));
        optionText6.setOnClickListener(new OptionClickListener(5));
        optionText7.setOnClickListener(new OptionClickListener(6));
        optionText8.setOnClickListener(new OptionClickListener(7));
        optionText9.setOnClickListener(new OptionClickListener(8));
        optionText10.setOnClickListener(new OptionClickListener(9));

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        List<QuestionLeveEntity> question_list = data.getQuestion_list();
        CheckLeveEntity checkpoint = data.getCheckpoint();
        // If the checkpoint is missing or the question list is empty, nothing is shown and the
        // clock never starts.
        if (checkpoint != null && question_list != null && question_list.size() > 0) {
            this.checkpoint = checkpoint;
            questions.clear();
            questions.addAll(question_list);
            questionCount = question_list.size();
            questionIndex = 0;
            QuestionLeveEntity entity = question_list.get(questionIndex);
            showQuestion(entity);
            // Removing first keeps a repeated call from running two clock chains that would each
            // add a second per tick.
            handler.removeCallbacks(timerTask);
            handler.post(timerTask);
        }
    }

    //显示数据
    private void showQuestion(QuestionLeveEntity entity) {
        // Called once per round. secondRound decides the branch, so callers set it before calling.
        if (entity.getContent() != null) {
            contentList.clear();
            contentList.addAll(entity.getContent());
            audioUrl = entity.getContent().get(0);
            // The first round plays content[0] and the second round plays content[1], so content
            // needs at least two entries.
            if (secondRound) {
                audioUrl = entity.getContent().get(1);
            }
            MusicPlayerUtils.startMusic(getActivity(), audioUrl);
        }
        if (entity.getOption() != null) {
            // Option i fills option view i, so a question may supply at most ten options.
            for (int i = 0; i < entity.getOption().size(); i++) {
                optionViews.get(i).setText(entity.getOption().get(i));
            }
        }

        if (entity.getAnswer() != null) {
            answerList.clear();
            answerList.addAll(entity.getAnswer());
        }

        // First round: taps are locked, the sound panel is shown, and the content strings are
        // written in white into the hidden boxes. The countdown then restarts from 0.
        if (!secondRound) {
            answerLocked = true;
            soundLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            for (int i = 0; i < contentList.size(); i++) {
                contentViews.get(i).setTextColor(getActivity().getResources().getColor(R.color.white));
                contentViews.get(i).setText(contentList.get(i));
            }
            countdownSeconds = 0;
            handler.removeCallbacks(countdownTask);
            handler.post(countdownTask);

        } else {
            // Second round: taps are unlocked, any pending countdown is cancelled, and the boxes
            // replace the sound panel.
            answerLocked = false;
            handler.removeCallbacks(countdownTask);
            soundLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        }
    }


    private int countdownSeconds = 0;
    /**
     * It is posted at once with 0. Each run below 10 reschedules itself 1 s later and adds one, so
     * the run that finds 10 comes about 10 s after the start and switches rounds without
     * rescheduling.
     */
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            if (countdownSeconds == 10) {
                countdownSeconds = 0;
                // secondRound is set before showQuestion so that call takes the second-round
                // branch. The boxes are emptied and restyled for input first.
                secondRound = true;
                handler.removeCallbacks(countdownTask);
                for (TextView textView : contentViews) {
                    textView.setText("");
                    textView.setBackgroundResource(R.drawable.bg_answer_leve_content8_txt2);
                }
                QuestionLeveEntity entity = questions.get(questionIndex);
                showQuestion(entity);
            } else {
                handler.postDelayed(countdownTask, 1000);
                countdownSeconds++;
            }
        }
    };

    /**
     * Shows the right/wrong dialog; after it closes, a right answer moves on to the next question.
     *
     * @param i 1 for a right answer, otherwise wrong
     */
    private void showFeedbackAndAdvance(int i) {
        // canAnswer blocks a second dialog and a second advance during the 1.5-second feedback
        // window. A right answer replaces a pending one instead of being lost.
        if (!canAnswer && i == 1) {
            handler.removeCallbacks(advanceTask);
            if (dialog != null) {
                dialog.dismiss();
            }
            canAnswer = true;
        }
        if (canAnswer) {
            pendingResult = i;
            canAnswer = false;
            // advanceTask runs 1.5 s later. The dialog is not cancelable, so it closes only there
            // or when a later right answer replaces it.
            handler.postDelayed(advanceTask, 1500);

            dialog = CustomDialog.applyWindowAttributes();
            if (i == 1) {
                SoundEffectPlayer.playRightSound();
                dialog.setLayoutRes(R.layout.dialog_leve_answer_right);
            } else {
                SoundEffectPlayer.playWrongSound();
                dialog.setLayoutRes(R.layout.dialog_leve_answer_wrong);
            }
            dialog.setDimAmount(0.7f).setCancelable2(false).setAnimStyle(R.style.DialogAnimation).showIn(getChildFragmentManager());
        }
    }

    /**
     * Ends the feedback window. A wrong result only closes the dialog and leaves the same question
     * in its second round, with the correct taps kept, so the player can go on.
     */
    private Runnable advanceTask = new Runnable() {
        @Override
        public void run() {
            canAnswer = true;
            // Dismissing is skipped once the activity is finishing.
            if (!getActivity().isFinishing() && dialog != null) {
                dialog.dismiss();
            }
            if (pendingResult == 1) {
                questionIndex++;
                if (questionIndex == questionCount) {
                    openResult();
                } else {
                    // Resets to a first round for the next question: the countdown goes to zero
                    // and stops, secondRound is cleared before showQuestion, the first-round box
                    // background is restored, and the taps are forgotten.
                    countdownSeconds = 0;
                    handler.removeCallbacks(countdownTask);
                    secondRound = false;
                    for (TextView textView : contentViews) {
                        textView.setBackgroundResource(R.drawable.bg_answer_leve_content8_txt);
                    }
                    userAnswer = "";
                    QuestionLeveEntity entity = questions.get(questionIndex);
                    showQuestion(entity);
                }
                // Runs after openResult as well, with questionIndex equal to questionCount.
                updateStars();
            }
        }
    };

    /**
     * False during the first round of a question and true during its second round.
     */
    private boolean secondRound = false;
    /**
     * True while taps are ignored, which covers the whole first round.
     */
    private boolean answerLocked = true;

    private class OptionClickListener implements View.OnClickListener {
        private int optionIndex = 0;


        public OptionClickListener(int optionIndex) {
            this.optionIndex = optionIndex;
        }


        @Override
        public void onClick(View v) {
            try {
                // Taps during the first round are ignored completely.
                if (answerLocked) {
                    return;
                }
                if (answerList != null && answerList.size() > 0) {
                    // keys collects the answer list as text, for example "2,0,5," for answers 2, 0
                    // and 5.
                    String keys = "";
                    boolean inAnswers = false;
                    for (String ans : answerList) {
                        keys = keys + ans + ",";
                        // Membership is tested numerically through toInt. The position check below
                        // compares the strings themselves.
                        if (optionIndex == StringUtils.toInt(ans)) {
                            inAnswers = true;
                        }
                    }
                    // A tap on an option that appears nowhere in the answer list changes nothing:
                    // no dialog is shown and no tap is recorded.
                    if (inAnswers) {
                        userAnswer = userAnswer + (optionIndex + "") + ",";
                        // split drops the empty piece after the final comma, so "2,0,5," gives
                        // three entries.
                        String[] answers = keys.substring(0, keys.length()).split(",");
                        String[] taps = userAnswer.substring(0, userAnswer.length()).split(",");
                        boolean matched = false;
                        int indexItem = 0;
                        // Only the last comparison survives in matched. Earlier taps were already
                        // checked when they were made, because wrong taps are removed. When
                        // matched is true, indexItem ends at the newest tap's position.
                        for (int i = 0; i < taps.length; i++) {
                            matched = answers[i].equals(taps[i]);
                            if (matched) {
                                indexItem = i;
                            }
                        }
                        // For example, with answers 2,0,5, taps 2 then 5 give taps ["2","5"], and
                        // answers[1] "0" differs from "5", so the tap is wrong. Tapping 2 then 0
                        // writes "0" into box 1 instead.
                        if (matched) {
                            contentViews.get(indexItem).setTextColor(getActivity().getResources().getColor(R.color.black));
                            contentViews.get(indexItem).setText("" + optionIndex);
                            // The sequence is complete when the number of correct taps equals the
                            // number of answers.
                            if (taps.length == answerList.size()) {
                                showFeedbackAndAdvance(1);
                            }
                        } else {
                            // Rebuilds userAnswer without the newest tap, so "2,5," becomes "2,"
                            // and the player retries that position.
                            userAnswer = "";
                            if (taps.length > 1) {
                                for (int i = 0; i < taps.length - 1; i++) {
                                    userAnswer = userAnswer + taps[i] + ",";
                                }
                            }
                            showFeedbackAndAdvance(0);
                        }
                    }
                } else {
                    // With no answer list, every unlocked tap counts as wrong.
                    showFeedbackAndAdvance(0);
                }
            } catch (Exception e) {
                // Any exception raised while handling the tap is printed, and the tap is dropped.
                e.printStackTrace();
            }


        }
    }


    /**
     * questionIndex counts finished questions. For n from 1 to 4, the first n stars turn yellow,
     * star n+1 grey and the rest white, and at 5 all five are yellow. Index 0 or above 5 leaves
     * the images as they are.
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
     * Every task and message in this file runs through this one handler, one at a time on its
     * looper thread, so the shared flags are read and written without locking.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                // Message 100 redraws the clock from elapsedSeconds converted to milliseconds.
                timeText.setText(StringUtils.formatTime((long) (elapsedSeconds * 1000)));
            }
        }
    };


    /**
     * Shows the same right or wrong dialog as showFeedbackAndAdvance, but it schedules
     * dismissTask, which never moves to another question.
     */
    private void showFeedback(int ans) {
        if (canAnswer) {
            pendingResult = ans;
            canAnswer = false;
            handler.postDelayed(dismissTask, 1500);

            dialog = CustomDialog.applyWindowAttributes();
            if (ans == 1) {
                SoundEffectPlayer.playRightSound();
                dialog.setLayoutRes(R.layout.dialog_leve_answer_right);
            } else {
                SoundEffectPlayer.playWrongSound();
                dialog.setLayoutRes(R.layout.dialog_leve_answer_wrong);
            }
            dialog.setDimAmount(0.7f).setCancelable2(false).setAnimStyle(R.style.DialogAnimation).showIn(getChildFragmentManager());
        }
    }

    /**
     * Closes the dialog and, for a right result, refreshes the stars from the current
     * questionIndex.
     */
    private Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            canAnswer = true;
            if (!getActivity().isFinishing() && dialog != null) {
                dialog.dismiss();
            }
            if (pendingResult == 1) {
                updateStars();
            }
        }
    };


    private int elapsedSeconds;
    /**
     * It reschedules itself before counting, so it ticks once per second until removed. The first
     * tick runs at once, so the clock reads one second right after it starts.
     */
    private Runnable timerTask = new Runnable() {
        @Override
        public void run() {
            handler.postDelayed(timerTask, 1000);
            elapsedSeconds++;
            handler.sendEmptyMessage(100);
        }
    };

    /**
     * Reached when the last question has been answered right.
     */
    private void openResult() {
        ResultNavigator.showResult(getActivity(), this);
    }

}
