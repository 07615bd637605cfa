/*
 * Runs a timed multiple-choice quiz screen with five content lines and five answer options.
 * onCreate reads the serialized LeveAnswerData from the arguments, onCreateView binds the views,
 * and onActivityCreated copies the question list, shows the first question and starts a one-second
 * timer. A tap on an option compares that option's text with the current answer; showResult then
 * shows a right or wrong dialog and schedules nextTask 1500 ms later. nextTask moves on only after
 * a correct answer, refreshes the five stars, and hands over to ResultNavigator after the last
 * question. One Handler carries the timer ticks, the delayed advance and the time display.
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

public class Game16Fragment extends BaseFragment {
    /**
     * Payload read from the arguments in onCreate; onActivityCreated takes the question list and
     * the checkpoint from it.
     */
    private LeveAnswerData answerData;
    /**
     * Own copy of the question list, indexed by questionIndex; both nextTask and every option tap
     * read from it.
     */
    private List<QuestionLeveEntity> questions = new ArrayList<>();
    private CheckLeveEntity checkpoint = null;
    /**
     * questionIndex moves forward only after a correct answer; when it reaches questionCount,
     * nextTask opens the results instead of showing another question.
     */
    private int questionCount = 0;
    private int questionIndex = 0;
    /**
     * Tip audio URL, set on each showQuestion and replayed by the audio button; it stays null
     * until the first question is shown.
     */
    private String audioUrl = null;
    private TextView contentText1, contentText2, contentText3, contentText4, contentText5;
    /**
     * Content views in screen order, so entry i of a question's content is written to position i;
     * initViews fills it with exactly five views.
     */
    private List<TextView> contentTexts = new ArrayList<>();
    private TextView optionText1, optionText2, optionText3, optionText4, optionText5;
    /**
     * Option views in the same order as the indices given to OptionClickListener, so a tap at
     * position i checks option i of the current question.
     */
    private List<TextView> optionTexts = new ArrayList<>();
    private ImageView audioButton;
    private ImageView star1, star2, star3, star4, star5;
    private TextView timeText;
    /**
     * Seconds counted by timerTask since the quiz started; nothing in this fragment resets it.
     */
    private int elapsedSeconds;

    /**
     * Expected option text, taken from the first entry of the question's answer list; while it is
     * null, option taps are ignored.
     */
    private String answer = null;
    /**
     * Cleared by showResult and restored by nextTask, so only the first tap in each 1500 ms result
     * window counts.
     */
    private boolean clickable = true;
    // 1 = correct answer, 0 = wrong answer
    private int lastResult = 0;
    /**
     * Runs 1500 ms after showResult: it reopens taps, closes the result dialog and, on a correct
     * answer, shows the next question or the results, then updates the stars. After a wrong answer
     * the same question stays on screen for another try.
     */
    private Runnable nextTask = new Runnable() {
        @Override
        public void run() {
            clickable = true;
            // The dialog is dismissed only while the activity is not finishing.
            if (!getActivity().isFinishing() && dialog != null) {
                dialog.dismiss();
            }
            if (lastResult == 1) {
                questionIndex++;

                // With five questions, the fifth correct answer makes questionIndex 5, equal to
                // questionCount, so the results open; updateStars still runs afterwards and turns
                // all five stars yellow.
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
     * Created without a looper argument, so it uses the looper of the thread that builds the
     * fragment; message 100 redraws the time label.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    // elapsedSeconds is converted to milliseconds for formatTime; for example, 65
                    // seconds is passed as 65000.
                    timeText.setText(StringUtils.formatTime((long) (elapsedSeconds * 1000)));
                    break;
            }
        }
    };
    /**
     * Self-repeating tick: each run schedules the next one a second later, adds one second and
     * asks the handler to redraw the time.
     */
    private Runnable timerTask = new Runnable() {
        @Override
        public void run() {
            // The next tick is queued before counting, so the chain continues every second until
            // onDestroy removes it.
            handler.postDelayed(timerTask, 1000);

            elapsedSeconds++;
            handler.sendEmptyMessage(100);
        }
    };

    /**
     * Stores the data under the key "data", which onCreate reads back; the payload must be
     * Serializable to go into the Bundle.
     */
    public static Game16Fragment newInstance(LeveAnswerData data) {
        Game16Fragment fragment = new Game16Fragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", data);
        fragment.setArguments(bundle);
        return fragment;
    }

    public int getLayoutId() {
        return R.layout.fragment_game16;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.answerData = (LeveAnswerData) getArguments().getSerializable("data");
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removing both callbacks stops the repeating timer and any pending advance, so neither
        // one touches the views or opens the results after the fragment is destroyed.
        handler.removeCallbacks(nextTask);
        handler.removeCallbacks(timerTask);
    }

    protected void initViews(View view) {
        contentText1 = (TextView) view.findViewById(R.id.tv_content51);
        contentText2 = (TextView) view.findViewById(R.id.tv_content52);
        contentText3 = (TextView) view.findViewById(R.id.tv_content53);
        contentText4 = (TextView) view.findViewById(R.id.tv_content54);
        contentText5 = (TextView) view.findViewById(R.id.tv_content55);
        // Clearing first keeps the list at five entries if the view is created again, because the
        // fields are replaced by the new lookups.
        contentTexts.clear();
        contentTexts.add(contentText1);
        contentTexts.add(contentText2);
        contentTexts.add(contentText3);
        contentTexts.add(contentText4);
        contentTexts.add(contentText5);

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

        // Replays the current tip audio; it does nothing before the first question sets audioUrl,
        // or while audioUrl is empty.
        audioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!StringUtils.isEmpty(audioUrl)) {
                    MusicPlayerUtils.startMusic(getActivity(), audioUrl);
                }
            }
        });
        // Each listener carries its position, which matches the order of optionTexts and of the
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
        // Without a checkpoint or at least one question, nothing is shown and the timer never
        // starts; answer stays null, so option taps are ignored.
        if (checkLeveEntity == null || questionsList == null || questionsList.size() <= 0) {
            return;
        }

        this.checkpoint = checkLeveEntity;
        // The list is replaced rather than appended to, and the quiz restarts at the first
        // question if this runs again.
        this.questions.clear();
        this.questions.addAll(questionsList);
        this.questionCount = questionsList.size();
        this.questionIndex = 0;

        showQuestion(questionsList.get(questionIndex));

        // Removing any queued tick before posting keeps a single timer chain; the first tick runs
        // at once, so the label starts at one second.
        handler.removeCallbacks(timerTask);
        handler.post(timerTask);
    }

    private void showQuestion(QuestionLeveEntity questionLeveEntity) {

        // The first tip audio of the checkpoint plays for every question, and its URL is kept for
        // the replay button.
        if (checkpoint != null) {
            TipsAudioEntity tipsAudioEntity = checkpoint.getTips_audio().get(0);
            audioUrl = tipsAudioEntity.getAudio();
            MusicPlayerUtils.startMusic(getActivity(), audioUrl);
        }

        // Content entry i is written to view i; views beyond the list's size keep the text they
        // had for the previous question.
        if (questionLeveEntity.getContent() != null) {
            for (int i = 0; i < questionLeveEntity.getContent().size(); i++) {
                String content = questionLeveEntity.getContent().get(i);
                contentTexts.get(i).setText(content);
            }
        }

        // Options are written the same way, but OptionClickListener reads the option strings back
        // from the question data, not from these views.
        if (questionLeveEntity.getOption() != null) {
            for (int i = 0; i < questionLeveEntity.getOption().size(); i++) {
                String option = questionLeveEntity.getOption().get(i);
                optionTexts.get(i).setText(option);
            }
        }

        // Only the first answer entry counts; a tap is right only when its option string equals it
        // exactly.
        answer = questionLeveEntity.getAnswer().get(0);
    }

    /**
     * Handles a tap on one option position and resolves it against the question currently at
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

                // String equality decides the result: with options "A", "B", "C" and answer "B",
                // only the listener with index 1 calls showResult(1).
                String option = questions.get(questionIndex).getOption().get(optionIndex);
                if (option.equals(answer)) {
                    showResult(1);
                } else {
                    showResult(0);
                }
            } catch (Exception e) {
                // Any exception from the lookup, such as an index past the question's option list,
                // is caught and printed, so that tap has no effect.
                e.printStackTrace();
            }
        }
    }

    /**
     * The most recent result dialog, kept so that nextTask can dismiss it.
     */
    private CustomDialog dialog;

    private void showResult(int type) {
        // Taps that arrive while a result is pending are dropped, so nextTask is queued only once
        // for each result shown.
        if (clickable) {
            lastResult = type;
            clickable = false;
            // The advance is scheduled before the dialog is built, so it runs 1500 ms after the
            // tap and also closes this dialog.
            handler.postDelayed(nextTask, 1500);

            dialog = CustomDialog.applyWindowAttributes();
            if (type == 1) {
                SoundEffectPlayer.playRightSound();
                dialog.setLayoutRes(R.layout.dialog_leve_answer_right);
            } else {
                SoundEffectPlayer.playWrongSound();
                dialog.setLayoutRes(R.layout.dialog_leve_answer_wrong);
            }
            // Shown through the child fragment manager, so the dialog belongs to this fragment;
            // nextTask is what closes it.
            dialog.setDimAmount(0.7f).setCancelable2(false).setAnimStyle(R.style.DialogAnimation).showIn(getChildFragmentManager());
        }
    }

    /**
     * Draws progress from questionIndex: stars before the index are yellow, the star at the index
     * is grey and later stars are white. At questionIndex 2, stars 1 and 2 are yellow, star 3 is
     * grey, and stars 4 and 5 are white. An index of 0 or above 5 leaves the stars unchanged.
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
     * Passes the activity and this fragment to ResultNavigator once the last question has been
     * answered correctly.
     */
    private void goToResult() {
        ResultNavigator.navigate(getActivity(), this);
    }
}
