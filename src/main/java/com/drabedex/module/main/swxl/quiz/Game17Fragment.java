/*
 * Presents a timed multiple-choice quiz with seven content lines and five answer options, driven
 * by the LeveAnswerData stored in the fragment arguments. Once the activity exists, the question
 * list is copied, the first question is shown with its checkpoint tip audio, and a one-second tick
 * starts on the shared Handler. Each option tap is checked against the first answer string and
 * opens a right or wrong dialog; 1500 ms later nextTask closes it and advances only on a correct
 * answer. After the last question, ResultNavigator takes over. The clickable flag keeps a single
 * advance pending at a time.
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
import com.drabedex.module.common.util.SoundEffectPlayer;
import com.drabedex.module.common.util.StringUtils;
import com.drabedex.module.main.R;
import com.drabedex.module.main.util.ResultNavigator;

import java.util.ArrayList;
import java.util.List;

public class Game17Fragment extends BaseFragment {
    /**
     * Arguments payload set in onCreate; onActivityCreated reads the question list and checkpoint
     * from it.
     */
    private LeveAnswerData answerData;
    /**
     * Local copy of the questions; questionIndex selects the one that option taps are checked
     * against.
     */
    private List<QuestionLeveEntity> questions = new ArrayList<>();
    private CheckLeveEntity checkpoint = null;
    /**
     * questionIndex rises only on a correct answer, and reaching questionCount sends the player to
     * the results.
     */
    private int questionCount = 0;
    private int questionIndex = 0;
    /**
     * Set by showQuestion from the checkpoint's first tip audio; the audio button replays it only
     * when it is non-empty.
     */
    private String audioUrl = null;
    private TextView contentText1, contentText2, contentText3, contentText4, contentText5, contentText6, contentText7;
    /**
     * Holds the seven content views in order, so content entry i lands on view i.
     */
    private List<TextView> contentTexts = new ArrayList<>();
    private TextView optionText1, optionText2, optionText3, optionText4, optionText5;
    /**
     * The five option views, ordered to match the indices passed to OptionClickListener.
     */
    private List<TextView> optionTexts = new ArrayList<>();
    private ImageView audioButton;
    private ImageView star1, star2, star3, star4, star5;
    private TextView timeText;
    /**
     * Seconds counted by timerTask; the time label shows this value.
     */
    private int elapsedSeconds;

    /**
     * First entry of the current question's answer list; taps are ignored until it is set.
     */
    private String answer = null;
    /**
     * False from the moment a result is shown until nextTask runs, so extra taps during the 1500
     * ms window are dropped.
     */
    private boolean clickable = true;
    // 1 = correct answer, 0 = wrong answer
    private int lastResult = 0;
    /**
     * Fires 1500 ms after a result: it allows taps again, closes the dialog and, only after a
     * correct answer, shows the next question or the results and redraws the stars. A wrong answer
     * leaves the current question in place.
     */
    private Runnable nextTask = new Runnable() {
        @Override
        public void run() {
            clickable = true;
            // Dismissal is skipped when the activity is already finishing.
            if (!getActivity().isFinishing() && dialog != null) {
                dialog.dismiss();
            }
            if (lastResult == 1) {
                questionIndex++;

                // With seven questions, the seventh correct answer sets questionIndex to 7, equal
                // to questionCount, so goToResult runs; updateStars then matches no branch and
                // leaves the stars as they were.
                if (questionIndex == questionCount) {
                    goToResult();
                } else {
                    QuestionLeveEntity questionLeveEntity = questions.get(questionIndex);
                    showQuestion(questionLeveEntity);
                }

                updateStars();
            }
        }
    };
    /**
     * Uses the looper of the thread that constructs the fragment; message 100 refreshes the time
     * text.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    // Seconds are multiplied by 1000 because formatTime takes milliseconds; 90
                    // seconds is passed as 90000.
                    timeText.setText(StringUtils.formatTime((long) (elapsedSeconds * 1000)));
                    break;
            }
        }
    };
    /**
     * A repeating one-second tick that adds to elapsedSeconds and posts message 100 for the
     * redraw.
     */
    private Runnable timerTask = new Runnable() {
        @Override
        public void run() {
            // Queued before the count, so the tick keeps recurring until onDestroy removes the
            // callback.
            handler.postDelayed(timerTask, 1000);

            elapsedSeconds++;
            handler.sendEmptyMessage(100);
        }
    };

    /**
     * Packs the data under the "data" key that onCreate reads; the value must be Serializable.
     */
    public static Game17Fragment newInstance(LeveAnswerData data) {
        Game17Fragment fragment = new Game17Fragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", data);
        fragment.setArguments(bundle);
        return fragment;
    }

    public int getLayoutId() {
        return R.layout.fragment_game17;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requires that newInstance was used; the payload is read once, when the fragment is
        // created.
        this.answerData = (LeveAnswerData) getArguments().getSerializable("data");
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Not attached here, because the fragment framework adds the returned view to its
        // container.
        View view = inflater.inflate(getLayoutId(), container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops both the repeating tick and any pending advance so they cannot run against a
        // destroyed fragment.
        handler.removeCallbacks(nextTask);
        handler.removeCallbacks(timerTask);
    }

    protected void initViews(View view) {
        contentText1 = (TextView) view.findViewById(R.id.tv_content71);
        contentText2 = (TextView) view.findViewById(R.id.tv_content72);
        contentText3 = (TextView) view.findViewById(R.id.tv_content73);
        contentText4 = (TextView) view.findViewById(R.id.tv_content74);
        contentText5 = (TextView) view.findViewById(R.id.tv_content75);
        contentText6 = (TextView) view.findViewById(R.id.tv_content76);
        contentText7 = (TextView) view.findViewById(R.id.tv_content77);
        // Cleared before filling so that a recreated view leaves exactly seven current views in
        // the list.
        contentTexts.clear();
        contentTexts.add(contentText1);
        contentTexts.add(contentText2);
        contentTexts.add(contentText3);
        contentTexts.add(contentText4);
        contentTexts.add(contentText5);
        contentTexts.add(contentText6);
        contentTexts.add(contentText7);

        // Options use the same five view ids as the content views' five-option layout, and the
        // option list is cleared before filling for the same reason.
        optionText1 = (TextView) view.findViewById(R.id.tv_option51);
        optionText2 = (TextView) view.findViewById(R.id.tv_option52);
        optionText3 = (TextView) view.findViewById(R.id.tv_option53);
        optionText4 = (TextView) view.findViewById(R.id.tv_option54);
        optionText5 = (TextView) view.findViewById(R.id.tv_option55);
        optionTexts.clear();
        optionTexts.add(optionText1);
        optionTexts.add(optionText2);
        optionTexts.add(optionText3);
        optionTexts.add(optionText4);
        optionTexts.add(optionText5);

        audioButton = (ImageView) view.findViewById(R.id.iv_btn_audio);

        star1 = (ImageView) view.findViewById(R.id.iv_star1);
        star2 = (ImageView) view.findViewById(R.id.iv_star2);
        star3 = (ImageView) view.findViewById(R.id.iv_star3);
        star4 = (ImageView) view.findViewById(R.id.iv_star4);
        star5 = (ImageView) view.findViewById(R.id.iv_star5);
        timeText = (TextView) view.findViewById(R.id.tv_time);

        // Replays the tip audio on demand; it does nothing until audioUrl holds a non-empty value.
        audioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!StringUtils.isEmpty(audioUrl)) {
                    MusicPlayerUtils.startMusic(getActivity(), audioUrl);
                }
            }
        });
        // The position passed to each listener must match the order of optionTexts and of the
        // question's option list.
        optionText1.setOnClickListener(new OptionClickListener(0));
        optionText2.setOnClickListener(new OptionClickListener(1));
        optionText3.setOnClickListener(new OptionClickListener(2));
        optionText4.setOnClickListener(new OptionClickListener(3));
        optionText5.setOnClickListener(new OptionClickListener(4));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        List<QuestionLeveEntity> questionsList = answerData.getQuestion_list();
        CheckLeveEntity checkLeveEntity = answerData.getCheckpoint();
        // With no checkpoint or an empty question list, the screen stays blank, the timer does not
        // start and answer stays null, so taps do nothing.
        if (checkLeveEntity == null || questionsList == null || questionsList.size() <= 0) {
            return;
        }

        this.checkpoint = checkLeveEntity;
        // The list is rebuilt from scratch and the quiz restarts at the first question, so a
        // second call does not duplicate the questions.
        this.questions.clear();
        this.questions.addAll(questionsList);
        this.questionCount = questionsList.size();
        this.questionIndex = 0;

        showQuestion(questionsList.get(questionIndex));

        // Any earlier tick is removed first so only one chain runs; the immediate first tick makes
        // the label show one second at the start.
        handler.removeCallbacks(timerTask);
        handler.post(timerTask);
    }

    private void showQuestion(QuestionLeveEntity questionLeveEntity) {

        // Each shown question replays the checkpoint's first tip audio and stores its URL for the
        // audio button.
        if (checkpoint != null) {
            TipsAudioEntity tipsAudioEntity = checkpoint.getTips_audio().get(0);
            audioUrl = tipsAudioEntity.getAudio();
            MusicPlayerUtils.startMusic(getActivity(), audioUrl);
        }

        // Writes content entry i to view i; views beyond the list's size keep the previous
        // question's text.
        if (questionLeveEntity.getContent() != null) {
            for (int i = 0; i < questionLeveEntity.getContent().size(); i++) {
                String content = questionLeveEntity.getContent().get(i);
                contentTexts.get(i).setText(content);
            }
        }

        // Option texts are written by position too; answer checking later reads the strings from
        // the question data, not from these views.
        if (questionLeveEntity.getOption() != null) {
            for (int i = 0; i < questionLeveEntity.getOption().size(); i++) {
                String option = questionLeveEntity.getOption().get(i);
                optionTexts.get(i).setText(option);
            }
        }

        // Only the first entry of the answer list is used as the expected option text.
        answer = questionLeveEntity.getAnswer().get(0);
    }

    /**
     * Click handler bound to one option position; it checks that position of the question at
     * questionIndex.
     */
    private class OptionClickListener implements View.OnClickListener {
        private int optionIndex = 0;

        public OptionClickListener(int index) {
            this.optionIndex = index;
        }

        @Override
        public void onClick(View view) {
            try {
                if (questions == null || questions.size() <= 0) {
                    return;
                }

                if (answer == null) {
                    return;
                }

                // Exact string comparison: if the options are "X", "Y" and the answer is "Y", only
                // index 1 counts as correct.
                String option = questions.get(questionIndex).getOption().get(optionIndex);
                if (option.equals(answer)) {
                    showResult(1);
                } else {
                    showResult(0);
                }
            } catch (Exception e) {
                // Exceptions such as an option index past the question's list are caught and
                // printed, so the tap is ignored.
                e.printStackTrace();
            }
        }
    }

    /**
     * Latest result dialog, held so that nextTask can close it.
     */
    private CustomDialog dialog;

    private void showResult(int type) {
        // Only one result is handled per 1500 ms window; later taps are dropped until nextTask
        // resets clickable.
        if (clickable) {
            lastResult = type;
            clickable = false;
            // Scheduled before the dialog appears, so the advance always follows 1500 ms after the
            // accepted tap.
            handler.postDelayed(nextTask, 1500);

            dialog = CustomDialog.applyWindowAttributes();
            if (type == 1) {
                SoundEffectPlayer.playRightSound();
                dialog.setLayoutRes(R.layout.dialog_leve_answer_right);
            } else {
                SoundEffectPlayer.playWrongSound();
                dialog.setLayoutRes(R.layout.dialog_leve_answer_wrong);
            }
            // Added through the child fragment manager and left open until nextTask dismisses it.
            dialog.setDimAmount(0.7f).setCancelable2(false).setAnimStyle(R.style.DialogAnimation).showIn(getChildFragmentManager());
        }
    }

    /**
     * Colours the stars from questionIndex: stars before it are yellow, the one at it is grey and
     * the rest are white. At questionIndex 3, stars 1 to 3 are yellow, star 4 is grey and star 5
     * is white. Indexes 0, 6 and above change nothing.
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
     * Passes the activity and this fragment to ResultNavigator after the final correct answer.
     */
    private void goToResult() {
        ResultNavigator.navigate(getActivity(), this);
    }
}
