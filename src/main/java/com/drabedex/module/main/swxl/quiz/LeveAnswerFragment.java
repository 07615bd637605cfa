/*
 * Runs one quiz level as a timed sequence of questions with spoken tips. newInstance packs the
 * level data into the arguments, onCreate reads it back, and bindViews wires the views.
 * onActivityCreated then copies the questions, shows the first one and starts a one-second clock.
 * Each question opens in a hidden phase where option taps are ignored; a 10-second countdown, or a
 * tap on the content area, switches it to a revealed phase where option taps are checked against
 * the answers. A feedback dialog stays up for 1.5 seconds. A correct answer moves to the next
 * question and updates the stars, and after the last question control passes to
 * ResultNavigator.showResult. All timers and delayed tasks run on the one uiHandler and share the
 * fields below.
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
import com.drabedex.module.common.bean.TipsAudioEntity;
import com.drabedex.module.common.dialog.CustomDialog;
import com.drabedex.module.common.util.SoundEffectPlayer;
import com.drabedex.module.common.util.StringUtils;
import com.drabedex.module.main.R;
import com.drabedex.module.main.util.ResultNavigator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Must be created through newInstance, because onCreate casts the "data" argument and
 * onActivityCreated reads from it.
 */
public class LeveAnswerFragment extends BaseFragment {
    private FrameLayout contentFrame;
    private View contentLayout;
    private LinearLayout contentTxtLayout, optionTxtLayout, optionTxtLayout2;
    private TextView audioTipText, contentText1, contentText2, contentText3, contentText4, contentText5;
    /**
     * Filled in layout order by bindViews, and content word i is drawn in element i, so at most
     * five words can be shown.
     */
    private List<TextView> contentTextViews = new ArrayList<>();
    private TextView optionText1, optionText2, optionText3, optionText4, optionText5;
    /**
     * Position i here matches the index given to OptionClickListener, so a tap is read from the
     * view that was tapped.
     */
    private List<TextView> optionTextViews = new ArrayList<>();
    private ImageView audioButton, starView1, starView2, starView3, starView4, starView5;
    private TextView timeView;
    // 闯关数据
    private LeveAnswerData levelData;
    private List<QuestionLeveEntity> questionList = new ArrayList<>();
    private CheckLeveEntity checkpoint = null;
    /**
     * Set to the list size in onActivityCreated; nextQuestionTask compares questionIndex with it
     * to detect the end of the level.
     */
    private int questionCount = 0;   //问题数量
    private int questionIndex = 0;    //当前问题索引
    // 音频相关属性
    private String audioUrl = null;
    List<String> contentWords = new ArrayList<>();
    /**
     * Accepted answers for the current question. showQuestion replaces them only when the question
     * carries a non-null answer list.
     */
    List<String> answers = new ArrayList<>();

    /**
     * 对话框
     */
    private CustomDialog dialog;
    // 控制对话框显示的变量
    private boolean dialogReady = true;
    /**
     * Result of the latest feedback, 1 for correct and 0 for wrong. The delayed tasks read it
     * after the dialog closes to decide whether to advance or refresh the stars.
     */
    private int lastResult = 0;

    /**
     * Closes the feedback dialog and reopens the dialog gate without changing question. On a
     * correct result it only refreshes the stars.
     */
    private Runnable dismissDialogTask = new Runnable() {
        @Override
        public void run() {
            dialogReady = true;
            if (!getActivity().isFinishing() && dialog != null) {
                dialog.dismiss();
            }
            if (lastResult == 1) {
                updateStarIcons();
            }
        }
    };
    /**
     * Runs 1.5 seconds after showFeedbackAndNext. A wrong result only closes the dialog, which
     * leaves the revealed question up so another option can be tried. A correct result advances
     * questionIndex.
     */
    private Runnable nextQuestionTask = new Runnable() {
        @Override
        public void run() {
            dialogReady = true;
            if (!getActivity().isFinishing() && dialog != null) {
                dialog.dismiss();
            }
            if (lastResult == 1) {
                questionIndex++;
                if (questionIndex == questionCount) {
                    navigateToResult();
                } else {
                    // The countdown and reveal flag are reset before showQuestion, so the next
                    // question starts in the hidden phase with a fresh 10-second countdown.
                    countdown = 0;
                    uiHandler.removeCallbacks(timeoutTask);
                    answerRevealed = false;
                    QuestionLeveEntity question = questionList.get(questionIndex);
                    showQuestion(question);
                }
                // Stars follow the new index: after the second correct answer questionIndex is 2,
                // so two stars turn yellow.
                updateStarIcons();
            }
        }
    };

    /**
     * True once the current question is in the revealed phase. showQuestion uses it to choose the
     * second tip audio and the revealed layouts.
     */
    private boolean answerRevealed = false;
    /**
     * True only in the hidden phase. Option taps are ignored while it is true, and the two reveal
     * listeners act only while it is true, so each question is revealed once.
     */
    private boolean inputEnabled = true;
    /**
     * Message 100 is sent by secondTimer each second. The handler redraws the clock from
     * elapsedSeconds, converted to milliseconds for StringUtils.formatTime.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                timeView.setText(StringUtils.formatTime(elapsedSeconds * 1000));
            }
        }
    };
    // 计时器
    private Runnable secondTimer = new Runnable() {
        @Override
        public void run() {
            // Reposts itself first, so the clock keeps ticking once a second until onDestroy
            // removes it. For example, after three runs elapsedSeconds is 3 and the label is
            // formatted from 3000 ms.
            uiHandler.postDelayed(secondTimer, 1000);
            elapsedSeconds++;
            uiHandler.sendEmptyMessage(100);
        }
    };
    private int countdown = 0;
    /**
     * Countdown to the automatic reveal. showQuestion posts it at once with countdown 0. Each run
     * below 10 reposts it one second later and adds one, so the run that sees 10 comes about ten
     * seconds after the question appeared.
     */
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            if (countdown == 10) {
                countdown = 0;
                // Redraws the current question with answerRevealed set, which switches it to the
                // revealed phase.
                answerRevealed = true;
                uiHandler.removeCallbacks(timeoutTask);
                QuestionLeveEntity question = questionList.get(questionIndex);
                showQuestion(question);
            } else {
                uiHandler.postDelayed(timeoutTask, 1000);
                countdown++;
            }
        }
    };
    private int elapsedSeconds;

    /**
     * Stores the level data as a Serializable under "data", the key that onCreate reads back.
     */
    public static LeveAnswerFragment newInstance(LeveAnswerData data) {
        LeveAnswerFragment fragment = new LeveAnswerFragment();
        Bundle args = new Bundle();
        args.putSerializable("data", data);
        fragment.setArguments(args);
        return fragment;
    }

    public int getLayoutId() {
        return R.layout.fragment_game11;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        levelData = (LeveAnswerData) getArguments().getSerializable("data");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // Views must be bound here, before onActivityCreated calls showQuestion, because
        // showQuestion writes to them.
        bindViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing all four posted tasks keeps them from touching views or starting the next
        // question after the fragment is gone.
        uiHandler.removeCallbacks(nextQuestionTask);
        uiHandler.removeCallbacks(secondTimer);
        uiHandler.removeCallbacks(timeoutTask);
        uiHandler.removeCallbacks(dismissDialogTask);
    }

    protected void bindViews(View view) {
        contentFrame = (FrameLayout) view.findViewById(R.id.fl_content);
        contentLayout = (View) view.findViewById(R.id.layout_content8);
        contentTxtLayout = (LinearLayout) view.findViewById(R.id.layout_content8_txt);
        optionTxtLayout = (LinearLayout) view.findViewById(R.id.layout_option8_txt);
        optionTxtLayout2 = (LinearLayout) view.findViewById(R.id.layout_option8_txt2);
        audioTipText = (TextView) view.findViewById(R.id.tv_audio_txt);
        // Both lists are cleared before refilling, so a second bindViews call cannot leave stale
        // views at the front and break the index-to-view match.
        contentTextViews.clear();
        contentText1 = (TextView) view.findViewById(R.id.tv_content51);
        contentTextViews.add(contentText1);
        contentText2 = (TextView) view.findViewById(R.id.tv_content52);
        contentTextViews.add(contentText2);
        contentText3 = (TextView) view.findViewById(R.id.tv_content53);
        contentTextViews.add(contentText3);
        contentText4 = (TextView) view.findViewById(R.id.tv_content54);
        contentTextViews.add(contentText4);
        contentText5 = (TextView) view.findViewById(R.id.tv_content55);
        contentTextViews.add(contentText5);
        optionTextViews.clear();
        optionText1 = (TextView) view.findViewById(R.id.tv_option51);
        optionTextViews.add(optionText1);
        optionText2 = (TextView) view.findViewById(R.id.tv_option52);
        optionTextViews.add(optionText2);
        optionText3 = (TextView) view.findViewById(R.id.tv_option53);
        optionTextViews.add(optionText3);
        optionText4 = (TextView) view.findViewById(R.id.tv_option54);
        optionTextViews.add(optionText4);
        optionText5 = (TextView) view.findViewById(R.id.tv_option55);
        optionTextViews.add(optionText5);
        audioButton = (ImageView) view.findViewById(R.id.iv_btn_audio);
        starView1 = (ImageView) view.findViewById(R.id.iv_star1);
        starView2 = (ImageView) view.findViewById(R.id.iv_star2);
        starView3 = (ImageView) view.findViewById(R.id.iv_star3);
        starView4 = (ImageView) view.findViewById(R.id.iv_star4);
        starView5 = (ImageView) view.findViewById(R.id.iv_star5);
        timeView = (TextView) view.findViewById(R.id.tv_time);
        audioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plays whichever tip audio showQuestion last chose: the first one before the
                // reveal and the second one after it.
                if (!StringUtils.isEmpty(audioUrl)) {
                    MusicPlayerUtils.startMusic(getActivity(), audioUrl);
                }
            }
        });
        // Indices 0 to 4 follow the order of optionTextViews.
        optionText1.setOnClickListener(new OptionClickListener(0));
        optionText2.setOnClickListener(new OptionClickListener(1));
        optionText3.setOnClickListener(new OptionClickListener(2));
        optionText4.setOnClickListener(new OptionClickListener(3));
        optionText5.setOnClickListener(new OptionClickListener(4));
        // Tapping the content area skips the rest of the countdown. Input is disabled first so a
        // second tap does nothing, then the question is redrawn in the revealed phase.
        contentFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inputEnabled) {
                    inputEnabled = false;
                    countdown = 0;
                    uiHandler.removeCallbacks(timeoutTask);
                    answerRevealed = true;
                    QuestionLeveEntity question = questionList.get(questionIndex);
                    showQuestion(question);
                }
            }
        });
        // Gives the same early reveal as the content area, for taps on the option row shown during
        // the hidden phase.
        optionTxtLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inputEnabled) {
                    inputEnabled = false;
                    countdown = 0;
                    uiHandler.removeCallbacks(timeoutTask);
                    answerRevealed = true;
                    QuestionLeveEntity question = questionList.get(questionIndex);
                    showQuestion(question);
                }
            }
        });
    }

    /**
     * Checks one option against the accepted answers once the question is revealed.
     */
    private class OptionClickListener implements View.OnClickListener {
        private int index = 0;

        public OptionClickListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            try {
                // While inputEnabled is true the question is still hidden, so taps are ignored
                // until the reveal.
                if (inputEnabled) {
                    return;
                }
                // With a null or empty answer list, no feedback is shown.
                if (answers != null && answers.size() > 0) {
                    String currentWord = optionTextViews.get(index).getText().toString();
                    boolean isCorrectAnswer = false;
                    // Matching uses exact String equality with the option's displayed text, and
                    // any one matching answer counts. For example, answers ["cat","cap"] accept a
                    // tap on "cap".
                    for (String an : answers) {
                        if (an.equals(currentWord)) {
                            isCorrectAnswer = true;
                        }
                    }
                    if (isCorrectAnswer) {
                        //答对处理
                        showFeedbackAndNext(1);
                    } else {
                        showFeedbackAndNext(0);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Nothing is shown and the clock does not start unless the level has a checkpoint and at
        // least one question.
        List<QuestionLeveEntity> questionLeveEntity = levelData.getQuestion_list();
        CheckLeveEntity checkLeveEntity = levelData.getCheckpoint();
        //加载闯关
        if (checkLeveEntity != null && questionLeveEntity != null && questionLeveEntity.size() > 0) {
            checkpoint = checkLeveEntity;
            questionList.clear();
            // The questions are copied, so later index lookups use this fragment's own list.
            questionList.addAll(questionLeveEntity);
            questionCount = questionLeveEntity.size();
            questionIndex = 0;
            QuestionLeveEntity question = questionLeveEntity.get(questionIndex);
            showQuestion(question);
            // Removing before posting keeps a single clock chain even if this runs again.
            uiHandler.removeCallbacks(secondTimer);
            uiHandler.post(secondTimer);
        }
    }

    /**
     * Redraws a question in whichever phase answerRevealed selects. Each time, it plays tip audio
     * and refreshes the option texts and accepted answers. The hidden phase also restarts the
     * countdown; the revealed phase stops it and swaps to the second set of layouts.
     */
    private void showQuestion(QuestionLeveEntity question) {
        if (checkpoint != null) {
            // Tip audio entry 0 is used in the hidden phase and entry 1 in the revealed phase. The
            // tip text always comes from entry 0.
            audioUrl = ((TipsAudioEntity) checkpoint.getTips_audio().get(0)).getAudio();
            audioTipText.setText(((TipsAudioEntity) checkpoint.getTips_audio().get(0)).getText());
            if (answerRevealed) {
                audioUrl = ((TipsAudioEntity) checkpoint.getTips_audio().get(1)).getAudio();
            }
            MusicPlayerUtils.startMusic(getActivity(), audioUrl);
        }
        //设置文字
        if (question.getContent() != null) {
            // Content words are kept from the previous question when the new one has none.
            contentWords.clear();
            contentWords.addAll(question.getContent());
        }
        if (question.getOption() != null) {
            for (int i = 0; i < question.getOption().size(); i++) {
                optionTextViews.get(i).setText((CharSequence) question.getOption().get(i));
                // Each option view gets the default background again, which clears any look left
                // from the previous question.
                optionTextViews.get(i).setBackgroundResource(R.drawable.bg_answer_leve_content8_txt);
            }
        }
        if (question.getAnswer() != null) {
            answers.clear();
            answers.addAll(question.getAnswer());
        }
        if (!answerRevealed) {
            inputEnabled = true;
            contentLayout.setVisibility(View.VISIBLE);
            contentTxtLayout.setVisibility(View.GONE);
            optionTxtLayout.setVisibility(View.VISIBLE);
            optionTxtLayout2.setVisibility(View.GONE);
            // Only the first contentWords.size() views are written; the rest keep their earlier
            // text.
            for (int i = 0; i < contentWords.size(); i++) {
                contentTextViews.get(i).setTextColor(getActivity().getResources().getColor(R.color.white));
                contentTextViews.get(i).setText(contentWords.get(i));
                contentTextViews.get(i).setBackgroundResource(R.drawable.bg_answer_leve_content8_txt);
            }
            // Restarts the countdown from zero, so an earlier chain cannot reveal this question
            // early.
            countdown = 0;
            uiHandler.removeCallbacks(timeoutTask);
            uiHandler.post(timeoutTask);
        } else {
            // In the revealed phase the reveal listeners and the countdown stop, and option taps
            // become active.
            inputEnabled = false;
            uiHandler.removeCallbacks(timeoutTask);
            contentLayout.setVisibility(View.GONE);
            contentTxtLayout.setVisibility(View.VISIBLE);
            optionTxtLayout.setVisibility(View.GONE);
            optionTxtLayout2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示反馈对话框并在延迟后执行下一题任务
     */
    private void showFeedbackAndNext(int result) {
        // dialogReady blocks a second dialog, and a second scheduled task, until nextQuestionTask
        // clears it 1.5 seconds later. Taps in that window are dropped.
        if (dialogReady) {
            lastResult = result;
            dialogReady = false;
            // The task is posted before the dialog is built, so the 1.5-second delay counts from
            // the tap.
            uiHandler.postDelayed(nextQuestionTask, 1500);
            dialog = CustomDialog.applyWindowAttributes();
            if (result == 1) {
                SoundEffectPlayer.playRightSound();
                dialog.setLayoutRes(R.layout.dialog_leve_answer_right);// 设置自定义布局的资源文件;
            } else {
                SoundEffectPlayer.playWrongSound();
                dialog.setLayoutRes(R.layout.dialog_leve_answer_wrong);// 设置自定义布局的资源文件;
            }
            dialog.setDimAmount(0.7f)// 设置阴影度
                    .setCancelable2(false)
                    .setAnimStyle(R.style.DialogAnimation)
                    .showIn(getChildFragmentManager());
        }
    }

    /**
     * Shows the same dialog as showFeedbackAndNext, but schedules dismissDialogTask, which never
     * changes question.
     */
    private void showFeedback(int result) {
        if (dialogReady) {
            lastResult = result;
            dialogReady = false;
            uiHandler.postDelayed(dismissDialogTask, 1500);
            dialog = CustomDialog.applyWindowAttributes();
            if (result == 1) {
                SoundEffectPlayer.playRightSound();
                dialog.setLayoutRes(R.layout.dialog_leve_answer_right);// 设置自定义布局的资源文件;
            } else {
                SoundEffectPlayer.playWrongSound();
                dialog.setLayoutRes(R.layout.dialog_leve_answer_wrong);// 设置自定义布局的资源文件;
            }
            dialog.setDimAmount(0.7f)// 设置阴影度
                    .setCancelable2(false)
                    .setAnimStyle(R.style.DialogAnimation)
                    .showIn(getChildFragmentManager());
        }
    }

    /**
     * Sets the stars from questionIndex. An index k from 1 to 4 makes stars 1 to k yellow, star
     * k+1 grey and the rest white; for example, index 2 gives yellow, yellow, grey, white, white.
     * Index 5 makes all five yellow, and index 0 or above 5 leaves the icons unchanged.
     */
    private void updateStarIcons() {
        if (questionIndex == 5) {
            starView1.setImageResource(R.drawable.icon_answer_sing_yellow);
            starView2.setImageResource(R.drawable.icon_answer_sing_yellow);
            starView3.setImageResource(R.drawable.icon_answer_sing_yellow);
            starView4.setImageResource(R.drawable.icon_answer_sing_yellow);
            starView5.setImageResource(R.drawable.icon_answer_sing_yellow);
        } else if (questionIndex == 4) {
            starView1.setImageResource(R.drawable.icon_answer_sing_yellow);
            starView2.setImageResource(R.drawable.icon_answer_sing_yellow);
            starView3.setImageResource(R.drawable.icon_answer_sing_yellow);
            starView4.setImageResource(R.drawable.icon_answer_sing_yellow);
            starView5.setImageResource(R.drawable.icon_answer_sing_grey);
        } else if (questionIndex == 3) {
            starView1.setImageResource(R.drawable.icon_answer_sing_yellow);
            starView2.setImageResource(R.drawable.icon_answer_sing_yellow);
            starView3.setImageResource(R.drawable.icon_answer_sing_yellow);
            starView4.setImageResource(R.drawable.icon_answer_sing_grey);
            starView5.setImageResource(R.drawable.icon_answer_sing_white);
        } else if (questionIndex == 2) {
            starView1.setImageResource(R.drawable.icon_answer_sing_yellow);
            starView2.setImageResource(R.drawable.icon_answer_sing_yellow);
            starView3.setImageResource(R.drawable.icon_answer_sing_grey);
            starView4.setImageResource(R.drawable.icon_answer_sing_white);
            starView5.setImageResource(R.drawable.icon_answer_sing_white);
        } else if (questionIndex == 1) {
            starView1.setImageResource(R.drawable.icon_answer_sing_yellow);
            starView2.setImageResource(R.drawable.icon_answer_sing_grey);
            starView3.setImageResource(R.drawable.icon_answer_sing_white);
            starView4.setImageResource(R.drawable.icon_answer_sing_white);
            starView5.setImageResource(R.drawable.icon_answer_sing_white);
        }
    }

    /**
     * 跳转结果页.
     */
    private void navigateToResult() {
        // Hands the host activity and this fragment to ResultNavigator.
        ResultNavigator.showResult(getActivity(), this);
    }

}
