/*
 * Runs one level of a memorise-then-recall quiz. Each question first shows its content in eight
 * answer slots and plays a tip audio. After about ten seconds, or when the player taps the content
 * or option area, the slots are blanked and the player must tap options in the order given by the
 * question's answer list. OptionClickListener checks each tap and calls showResultAndNext, which
 * shows a right or wrong dialog and posts nextTask; on a correct result nextTask moves to the next
 * question or opens the result page. All timers run as Runnables on one Handler, share the phase
 * flags memorising and timedOut, and are removed in onDestroy.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.cloud.videoplayer.MusicPlayerUtils;
import com.drabedex.module.common.base.BaseFragment;
import com.drabedex.module.common.bean.CheckLeveEntity;
import com.drabedex.module.common.bean.LeveAnswerData;
import com.drabedex.module.common.bean.QuestionLeveEntity;
import com.drabedex.module.common.dialog.CustomDialog;
import com.drabedex.module.common.util.SoundEffectPlayer;
import com.drabedex.module.common.util.StringUtils;
import com.drabedex.module.main.R;
import com.drabedex.module.main.util.ResultNavigator;

import java.util.ArrayList;
import java.util.List;

public class LevelAnswerFragment4 extends BaseFragment {

    private ImageView audioButton;
    private TextView timeText, audioText;
    private TextView answerText1, answerText2, answerText3, answerText4, answerText5, answerText6, answerText7, answerText8;
    private TextView optionText1, optionText2, optionText3, optionText4, optionText5, optionText6, optionText7, optionText8, optionText9, optionText10;
    private ImageView starImage1, starImage2, starImage3, starImage4, starImage5;
    /**
     * Seconds since the clock started; clockTask increments it and the handler formats it as
     * elapsedSeconds * 1000 milliseconds, so 75 is passed on as 75000.
     */
    private int elapsedSeconds;
    private LeveAnswerData answerData;
    private FrameLayout contentLayout;
    private LinearLayout optionLayout;
    private LinearLayout optionLayoutAlt;
    private CustomDialog resultDialog;
    /**
     * The eight answer slots in layout order; index i here is answer position i, so the content
     * and the answer list of a question must not be longer than eight.
     */
    private List<TextView> answerTextViews = new ArrayList<>();
    /**
     * The ten option views; a view's index equals the option index its OptionClickListener
     * carries, which is the number compared against answerList.
     */
    private List<TextView> optionTextViews = new ArrayList<>();
    private List<QuestionLeveEntity> questions = new ArrayList<>();
    private CheckLeveEntity checkpoint = null;
    private int questionCount = 0;          // 试题总数
    private int questionIndex = 0;          // 当前试题索引
    private String audioUrl = null;         // 音频地址
    /**
     * Content of the current question, copied into the answer slots during the memorise phase; it
     * keeps the previous question's content if the new one has null content.
     */
    List<String> contentList = new ArrayList<>();
    /**
     * Correct option indices, as strings, in the order they must be picked.
     */
    List<String> answerList = new ArrayList<>();
    /**
     * Comma-terminated list of the option indices picked correctly so far for this question, such
     * as "3,7,"; nextTask clears it when it moves to a new question.
     */
    private String selectedAnswer = "";     // 保存已经选择的答案
    private boolean canShowResult = true;   // 是否可以显示结果
    private int resultState = 0;            // 结果状态：0-提交结果错误，1-提交结果正确
    /**
     * Posted only by showResult: after 1.5 s it allows results again, closes the dialog and, on a
     * correct result, refreshes the stars without moving to another question.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            canShowResult = true;
            if (!getActivity().isFinishing() && resultDialog != null) {
                resultDialog.dismiss();
            }
            if (resultState == 1) {
                updateStars();
            }
        }
    };


    /**
     * 是否超时
     */
    private boolean timedOut = false;
    /**
     * 是否处于记忆阶段（此时点击内容区可提前进入作答，选项点击无效）
     */
    private boolean memorising = true;
    /**
     * 统计秒数
     */
    private int countdownSeconds = 0;

    /**
     * 超时倒计时
     */
    private Runnable timeoutTask = new Runnable() {
        public void run() {
            // Posted once with countdownSeconds at 0, the task reschedules itself every second and
            // counts up, so the run after the tenth reschedule sees 10, about ten seconds after
            // the start; that run ends the memorise phase.
            if (countdownSeconds == 10) {
                countdownSeconds = 0;
                timedOut = true;
                handler.removeCallbacks(timeoutTask);
                // Blanks the content and switches the slots to the answer-phase background before
                // showQuestion redraws the options.
                for (TextView textView : answerTextViews) {
                    textView.setText("");
                    textView.setBackgroundResource(R.drawable.bg_answer_leve_content8_txt2);
                }
                QuestionLeveEntity question = questions.get(questionIndex);
                // With timedOut now true, showQuestion plays the second tip audio, shows the
                // alternate option layout and sets memorising to false.
                showQuestion(question);
            } else {
                handler.postDelayed(this, 1000);
                countdownSeconds++;
            }
        }
    };

    /**
     * 可继续的下一题倒计时
     */
    private Runnable nextTask = new Runnable() {
        @Override
        public void run() {
            canShowResult = true;
            if (!getActivity().isFinishing() && resultDialog != null) {
                resultDialog.dismiss();
            }
            // A wrong result only closes the dialog: the question, the answer-phase layout and the
            // earlier correct picks stay, so the player can keep tapping.
            if (resultState == 1) {
                questionIndex++;
                // questionIndex equal to questionCount means the last question was answered; the
                // index is not moved back, and updateStars below still runs.
                if (questionIndex == questionCount) {
                    openResultPage();
                } else {
                    // Resets the countdown and timedOut so that showQuestion starts the memorise
                    // phase again for the next question; it also restores the memorise-phase slot
                    // background and clears the picks.
                    countdownSeconds = 0;
                    handler.removeCallbacks(timeoutTask);
                    timedOut = false;
                    for (TextView textView : answerTextViews) {
                        textView.setBackgroundResource(R.drawable.bg_answer_leve_content8_txt);
                    }
                    selectedAnswer = "";
                    QuestionLeveEntity question = questions.get(questionIndex);
                    showQuestion(question);
                }
                // Runs with the advanced index, so after the first question is answered index 1
                // lights star one.
                updateStars();
            }
        }
    };
    /**
     * Created with the fragment, so every posted Runnable and the what-100 message run on the
     * thread that constructed it, which is where they touch the views.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                // Message 100 is sent once per clock tick and redraws the elapsed time.
                timeText.setText(StringUtils.formatTime((long) (elapsedSeconds * 1000)));
            }
        }
    };
    /**
     * 时钟计时
     */
    private Runnable clockTask = new Runnable() {
        public void run() {
            // Reposts itself first so the clock keeps ticking every second until onDestroy removes
            // it.
            handler.postDelayed(this, 1000);
            elapsedSeconds += 1;
            handler.sendEmptyMessage(100);
        }
    };

    /**
     * Stores the level data under "data" as a Serializable; onCreate reads it back from the
     * arguments.
     */
    public static LevelAnswerFragment4 newInstance(LeveAnswerData data) {
        LevelAnswerFragment4 fragment = new LevelAnswerFragment4();
        Bundle args = new Bundle();
        args.putSerializable("data", data);
        fragment.setArguments(args);
        return fragment;
    }

    public int getLayoutId() {
        return R.layout.fragment_game9;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onActivityCreated takes the question list and checkpoint from this object, so the
        // fragment must be built through newInstance.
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
        // Removes every pending Runnable so none fires after the fragment is gone and touches its
        // views or getActivity().
        handler.removeCallbacks(nextTask);
        handler.removeCallbacks(clockTask);
        handler.removeCallbacks(timeoutTask);
        handler.removeCallbacks(refreshTask);
    }

    /**
     * Looks up all views and wires the listeners; the two view lists are cleared first so a second
     * call does not add duplicates.
     */
    protected void initViews(View view) {
        contentLayout = view.findViewById(R.id.fl_content);
        optionLayoutAlt = view.findViewById(R.id.layout_option10_txt2);
        optionLayout = view.findViewById(R.id.layout_option8_txt);
        audioText = view.findViewById(R.id.tv_audio_txt);
        answerTextViews.clear();
        answerText1 = view.findViewById(R.id.tv_content81);
        answerTextViews.add(answerText1);
        answerText2 = view.findViewById(R.id.tv_content82);
        answerTextViews.add(answerText2);
        answerText3 = view.findViewById(R.id.tv_content83);
        answerTextViews.add(answerText3);
        answerText4 = view.findViewById(R.id.tv_content84);
        answerTextViews.add(answerText4);
        answerText5 = view.findViewById(R.id.tv_content85);
        answerTextViews.add(answerText5);
        answerText6 = view.findViewById(R.id.tv_content86);
        answerTextViews.add(answerText6);
        answerText7 = view.findViewById(R.id.tv_content87);
        answerTextViews.add(answerText7);
        answerText8 = view.findViewById(R.id.tv_content88);
        answerTextViews.add(answerText8);

        optionTextViews.clear();
        optionText1 = view.findViewById(R.id.tv_option81);
        optionTextViews.add(optionText1);
        optionText2 = view.findViewById(R.id.tv_option82);
        optionTextViews.add(optionText2);
        optionText3 = view.findViewById(R.id.tv_option83);
        optionTextViews.add(optionText3);
        optionText4 = view.findViewById(R.id.tv_option84);
        optionTextViews.add(optionText4);
        optionText5 = view.findViewById(R.id.tv_option85);
        optionTextViews.add(optionText5);
        optionText6 = view.findViewById(R.id.tv_option86);
        optionTextViews.add(optionText6);
        optionText7 = view.findViewById(R.id.tv_option87);
        optionTextViews.add(optionText7);
        optionText8 = view.findViewById(R.id.tv_option88);
        optionTextViews.add(optionText8);
        optionText9 = view.findViewById(R.id.tv_option89);
        optionTextViews.add(optionText9);
        optionText10 = view.findViewById(R.id.tv_option90);
        optionTextViews.add(optionText10);

        audioButton = view.findViewById(R.id.iv_btn_audio);
        starImage1 = view.findViewById(R.id.iv_star1);
        starImage2 = view.findViewById(R.id.iv_star2);
        starImage3 = view.findViewById(R.id.iv_star3);
        starImage4 = view.findViewById(R.id.iv_star4);
        starImage5 = view.findViewById(R.id.iv_star5);
        timeText = view.findViewById(R.id.tv_time);


        // Replays the current tip audio; audioUrl is set by showQuestion and stays null until the
        // first question is shown.
        audioButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                if (!StringUtils.isEmpty(audioUrl)) {
                    MusicPlayerUtils.startMusic(getActivity(), audioUrl);
                }
            }
        });

        // Each listener carries its option's index, matching the view's position in
        // optionTextViews.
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


        // Tapping the content during memorising ends that phase early, with the same steps as the
        // timeout branch of timeoutTask; setting timedOut makes showQuestion use the answer-phase
        // audio and layout, and later taps do nothing until the next question.
        contentLayout.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                if (memorising) {
                    memorising = false;
                    countdownSeconds = 0;
                    handler.removeCallbacks(timeoutTask);
                    timedOut = true;
                    for (TextView textView : answerTextViews) {
                        textView.setText("");
                        textView.setBackgroundResource(R.drawable.bg_answer_leve_content8_txt2);
                    }
                    QuestionLeveEntity question = questions.get(questionIndex);
                    showQuestion(question);
                }

            }
        });

        // Same early switch to the answer phase as the content area, for taps on the
        // memorise-phase option layout.
        optionLayout.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                if (memorising) {
                    memorising = false;
                    countdownSeconds = 0;
                    handler.removeCallbacks(timeoutTask);
                    timedOut = true;
                    for (TextView textView : answerTextViews) {
                        textView.setText("");
                        textView.setBackgroundResource(R.drawable.bg_answer_leve_content8_txt2);
                    }
                    QuestionLeveEntity question = questions.get(questionIndex);
                    showQuestion(question);
                }

            }
        });

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 初始化调用，填充试题列表
        List<QuestionLeveEntity> question_list = answerData.getQuestion_list();  // 获取问题列表数据
        CheckLeveEntity checkpoint = answerData.getCheckpoint();  // 获取关卡数据
        // Without a checkpoint or any question, nothing is shown and the clock never starts.
        if (checkpoint == null || question_list == null || question_list.size() <= 0)
            return;
        this.checkpoint = checkpoint;
        questions.clear();
        questions.addAll(question_list);
        questionCount = question_list.size();
        questionIndex = 0;

        // 填充数据源
        QuestionLeveEntity question = question_list.get(questionIndex);
        // Shows the first question in the memorise phase, because timedOut is still false.
        showQuestion(question);

        // Clears any queued clock task before posting, so a second call does not run two clocks
        // and count double.
        handler.removeCallbacks(clockTask);
        handler.post(clockTask);

    }

    /**
     * 显示问题
     */
    private void showQuestion(QuestionLeveEntity question) {
        if (checkpoint != null) {
            // Both phases show the first tip's text. The audio comes from the first tip in the
            // memorise phase and from the second once timedOut is set, so the checkpoint needs at
            // least two tips for the answer phase.
            audioUrl = checkpoint.getTips_audio().get(0).getAudio();
            audioText.setText(checkpoint.getTips_audio().get(0).getText());
            if (timedOut) {
                audioUrl = checkpoint.getTips_audio().get(1).getAudio();
            }
            MusicPlayerUtils.startMusic(getActivity(), audioUrl);
        }
        if (question.getContent() != null) {
            contentList.clear();
            contentList.addAll(question.getContent());
        }

        if (question.getOption() != null) {
            // Fills as many option views as the question has options, so there can be at most ten;
            // views past that keep their earlier text.
            for (int i = 0; i < question.getOption().size(); i++) {
                optionTextViews.get(i).setText(question.getOption().get(i));
            }
        }

        if (question.getAnswer() != null) {
            answerList.clear();
            answerList.addAll(question.getAnswer());
        }

        // Memorise phase: shows the content in white in the slots and restarts the ten-second
        // countdown from zero, removing any queued copy so only one countdown runs.
        if (!timedOut) {
            memorising = true;
            optionLayoutAlt.setVisibility(View.GONE);
            optionLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < contentList.size(); i++) {
                answerTextViews.get(i).setTextColor(getActivity().getResources().getColor(R.color.white));
                answerTextViews.get(i).setText(contentList.get(i));
            }
            countdownSeconds = 0;
            handler.removeCallbacks(timeoutTask);
            handler.post(timeoutTask);
        } else {
            // Answer phase: stops the countdown and swaps to the alternate option layout, where
            // option taps count.
            memorising = false;
            handler.removeCallbacks(timeoutTask);
            optionLayoutAlt.setVisibility(View.VISIBLE);
            optionLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 显示结果并准备下一题
     */
    private void showResultAndNext(int resultState) {
        // canShowResult blocks further dialogs and posts until nextTask resets it, so rapid taps
        // produce only one result. A correct result replaces a pending one instead of being lost.
        if (!canShowResult && resultState == 1) {
            handler.removeCallbacks(nextTask);
            if (resultDialog != null) {
                resultDialog.dismiss();
            }
            canShowResult = true;
        }
        if (canShowResult) {
            this.resultState = resultState;
            canShowResult = false;
            // The dialog stays up for 1.5 s; nextTask then closes it and, on a correct result,
            // moves on.
            handler.postDelayed(nextTask, 1500);
            resultDialog = CustomDialog.applyWindowAttributes();
            if (resultState == 1) {
                // 播放音效
                SoundEffectPlayer.playRightSound();
                resultDialog.setLayoutRes(R.layout.dialog_leve_answer_right);
            } else {
                SoundEffectPlayer.playWrongSound();
                resultDialog.setLayoutRes(R.layout.dialog_leve_answer_wrong);
            }
            resultDialog.setDimAmount(0.7f)
                    .setCancelable2(false)
                    .setAnimStyle(R.style.DialogAnimation)
                    .showIn(getChildFragmentManager());
        }
    }

    /**
     * 显示结果
     */
    private void showResult(int resultState) {
        // Same dialog flow as showResultAndNext, but it does not replace a pending result and it
        // posts refreshTask, so the question never advances.
        if (canShowResult) {
            this.resultState = resultState;
            canShowResult = false;
            handler.postDelayed(refreshTask, 1500);
            resultDialog = CustomDialog.applyWindowAttributes();
            if (resultState == 1) {
                // 播放音效
                SoundEffectPlayer.playRightSound();
                resultDialog.setLayoutRes(R.layout.dialog_leve_answer_right);
            } else {
                SoundEffectPlayer.playWrongSound();
                resultDialog.setLayoutRes(R.layout.dialog_leve_answer_wrong);
            }
            resultDialog.setDimAmount(0.7f)
                    .setCancelable2(false)
                    .setAnimStyle(R.style.DialogAnimation)
                    .showIn(getChildFragmentManager());
        }
    }

    /**
     * 刷新星星显示
     */
    private void updateStars() {
        // Stars before the current index turn yellow, the star at the index turns grey and the
        // rest turn white; for example, index 2 gives yellow, yellow, grey, white, white. Index 0
        // or any index above 5 leaves the stars as they are.
        if (questionIndex == 5) {
            starImage1.setImageResource(R.drawable.icon_answer_sing_yellow);
            starImage2.setImageResource(R.drawable.icon_answer_sing_yellow);
            starImage3.setImageResource(R.drawable.icon_answer_sing_yellow);
            starImage4.setImageResource(R.drawable.icon_answer_sing_yellow);
            starImage5.setImageResource(R.drawable.icon_answer_sing_yellow);
        } else if (questionIndex == 4) {
            starImage1.setImageResource(R.drawable.icon_answer_sing_yellow);
            starImage2.setImageResource(R.drawable.icon_answer_sing_yellow);
            starImage3.setImageResource(R.drawable.icon_answer_sing_yellow);
            starImage4.setImageResource(R.drawable.icon_answer_sing_yellow);
            starImage5.setImageResource(R.drawable.icon_answer_sing_grey);
        } else if (questionIndex == 3) {
            starImage1.setImageResource(R.drawable.icon_answer_sing_yellow);
            starImage2.setImageResource(R.drawable.icon_answer_sing_yellow);
            starImage3.setImageResource(R.drawable.icon_answer_sing_yellow);
            starImage4.setImageResource(R.drawable.icon_answer_sing_grey);
            starImage5.setImageResource(R.drawable.icon_answer_sing_white);
        } else if (questionIndex == 2) {
            starImage1.setImageResource(R.drawable.icon_answer_sing_yellow);
            starImage2.setImageResource(R.drawable.icon_answer_sing_yellow);
            starImage3.setImageResource(R.drawable.icon_answer_sing_grey);
            starImage4.setImageResource(R.drawable.icon_answer_sing_white);
            starImage5.setImageResource(R.drawable.icon_answer_sing_white);
        } else if (questionIndex == 1) {
            starImage1.setImageResource(R.drawable.icon_answer_sing_yellow);
            starImage2.setImageResource(R.drawable.icon_answer_sing_grey);
            starImage3.setImageResource(R.drawable.icon_answer_sing_white);
            starImage4.setImageResource(R.drawable.icon_answer_sing_white);
            starImage5.setImageResource(R.drawable.icon_answer_sing_white);
        }
    }

    /**
     * 打开结果页面
     */
    private void openResultPage() {
        // Hands off to ResultNavigator with the activity and this fragment once every question is
        // answered.
        ResultNavigator.openResultPage(getActivity(), this);
    }

    private class OptionClickListener implements View.OnClickListener {
        /**
         * Index of this option, 0 to 9, as compared with the numbers in answerList.
         */
        private int optionIndex = 0;//选项下标

        public OptionClickListener(int index) {
            optionIndex = index;
        }

        /**
         * Clicks count only in the answer phase; while memorising is true the player is still
         * memorising, so options are ignored.
         */
        @Override
        public void onClick(View v) {
            try {
                if (memorising) {
                    return;
                }
                // An empty or null answer list makes every tap do nothing.
                if (!(answerList == null || answerList.size() <= 0)) {
                    String content = "";
                    boolean hasOption = false;
                    // Builds "3,7," from the answers "3" and "7" so that it splits back into a
                    // positional array below.
                    for (String answer : answerList) {
                        content += answer + ",";
                    }
                    // hasOption only says the tapped option is somewhere in the answer list;
                    // whether it sits in the right position is checked further down.
                    for (String answer : answerList) {
                        int ans = StringUtils.toInt(answer);
                        if (optionIndex == ans) {
                            hasOption = true;
                        }
                    }
                    // An option outside the answer list counts as wrong at once and leaves the
                    // picks unchanged.
                    if (hasOption) {
                        String answerStr = optionIndex + "";
                        // Tapping an option already chosen again is ignored, with no result
                        // dialog.
                        if (!selectedAnswer.contains(answerStr)) {
                            selectedAnswer += (answerStr + ",");
                        } else {
                            return;
                        }
                        content = content.substring(0, content.length());
                        // split drops the trailing empty string, so "3,7," gives ["3","7"].
                        String contents[] = content.split(",");
                        selectedAnswer = selectedAnswer.substring(0, selectedAnswer.length());
                        String selections[] = selectedAnswer.split(",");
                        boolean matched = false;
                        int slot = 0;
                        // Picks are checked in order against the answer list, position by
                        // position. matched ends up holding the result for the newest pick, and
                        // slot holds its position. Example: answers "3","7"; picking 3 gives
                        // selections ["3"], which matches contents[0], so slot 0 shows 3. Picking 7
                        // next gives ["3","7"], and slot 1 shows 7.
                        for (int i = 0; i < selections.length; i++) {
                            matched = (contents[i].equals(selections[i]));
                            if (matched) {
                                slot = i;
                            }
                        }
                        // A matching newest pick fills its slot. A pick out of order, such as 7
                        // first when the answers are "3","7", reaches the else branch because
                        // contents[0] is "3".
                        if (matched) {
                            //Answer correct! 回答正确！
                            answerTextViews.get(slot).setTextColor(getActivity().getResources().getColor(R.color.black));
                            // The slot shows the option index as a number, not the option's text,
                            // and the used option's label is blanked.
                            answerTextViews.get(slot).setText(optionIndex + "");
                            optionTextViews.get(optionIndex).setText("");
                            // The question counts as correct only when the picks cover the whole
                            // answer list.
                            if (selections.length == answerList.size()) {
                                showResultAndNext(1);
                            }
                        } else {
                            // Rebuilds selectedAnswer without the last, wrong pick and keeps the
                            // earlier correct picks, so the player retries from that point.
                            // Example: with answers "3","7","2", picking 3 then 2 gives "3,2,",
                            // which slot 1 rejects, and the picks become "3,".
                            selectedAnswer = "";
                            if (selections.length > 1) {
                                for (int i = 0; i < (selections.length - 1); i++) {
                                    selectedAnswer += (selections[i] + ",");
                                }
                            }
                            showResultAndNext(0);
                        }
                    } else {
                        showResultAndNext(0);
                    }
                }
            } catch (Exception e) {
                // Any exception thrown while checking the tap is printed, and the tap has no
                // further effect.
                e.printStackTrace();
            }
        }
    }
}
