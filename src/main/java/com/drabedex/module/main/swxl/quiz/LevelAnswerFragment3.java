/*
 * Runs a memorise-then-order quiz round: each question's content fills up to ten slots for about
 * ten seconds, or until the player taps the content area. The content is then hidden, and the
 * player must tap the options that make up the answer in the correct order. Progress lives in
 * shared fields: questionIndex, timedOut (which selects the answer phase), memorising,
 * selectedKeys and dialogIdle. One Handler, uiHandler, runs the elapsed-time, countdown and dialog
 * follow-up runnables. OptionClickListener checks each tap and calls showResultAndNext, whose
 * delayed nextQuestionTask moves to the next question or opens the result page after the last one.
 * The fragment must be built by newInstance so onCreate finds its data, and onActivityCreated
 * starts the round only after bindViews has run in onCreateView.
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
import java.util.Iterator;
import java.util.List;

/**
 * 闯关答题页面：先记忆内容，再按正确顺序点击选项
 */
public class LevelAnswerFragment3 extends BaseFragment {

    /**
     * Builds the fragment with the round data stored under the "data" key, which onCreate reads
     * back; the data must be passed this way because nothing else sets the arguments.
     */
    public static LevelAnswerFragment3 newInstance(LeveAnswerData answerData) {
        LevelAnswerFragment3 fragment = new LevelAnswerFragment3();
        Bundle args = new Bundle();
        args.putSerializable("data", answerData);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Tapping this frame during the memorise phase ends that phase early; its listener is set in
     * bindViews.
     */
    private FrameLayout contentFrame;
    private LinearLayout option10Layout;
    private LinearLayout option8Layout;
    /**
     * Shows the text of the checkpoint's first tip audio entry, set in showQuestion.
     */
    private TextView audioText;
    /**
     * The ten content slots are also kept in this order in contentTexts, where index i is answer
     * position i: memorised content fills slots from 0 onward, and the i-th correct pick is
     * written into slot i.
     */
    private TextView content1Text;
    private TextView content2Text;
    private TextView content3Text;
    private TextView content4Text;
    private TextView content5Text;
    private TextView content6Text;
    private TextView content7Text;
    private TextView content8Text;
    private TextView content9Text;
    private TextView content10Text;
    /**
     * The ten option views are kept in this order in optionTexts; a view's index in that list is
     * the option number compared against the answer keys.
     */
    private TextView option1Text;
    private TextView option2Text;
    private TextView option3Text;
    private TextView option4Text;
    private TextView option5Text;
    private TextView option6Text;
    private TextView option7Text;
    private TextView option8Text;
    private TextView option9Text;
    private TextView option10Text;
    /**
     * Replays audioUrl, which is the first tip audio while memorising and the second once the
     * answer phase begins.
     */
    private ImageView audioButton;
    /**
     * Refreshed once a second from elapsedSeconds by the Handler's message 100.
     */
    private TextView timeText;


    /**
     * Progress stars, recoloured by updateStars according to questionIndex.
     */
    private ImageView star1Image;
    private ImageView star2Image;
    private ImageView star3Image;
    private ImageView star4Image;
    private ImageView star5Image;


    /**
     * 接收传递过来的数据
     */
    private LeveAnswerData answerData;
    /**
     * 内容Text
     */
    private List<TextView> contentTexts = new ArrayList<>();
    /**
     * 选项Text
     */
    private List<TextView> optionTexts = new ArrayList<>();

    /**
     * 关卡
     */
    private CheckLeveEntity checkpoint = null;

    /**
     * 题目
     */
    private List<QuestionLeveEntity> questionList = new ArrayList<>();
    /**
     * 题目总数
     */
    private int questionCount = 0;
    /**
     * 当前题号
     */
    private int questionIndex = 0;
    /**
     * 提示语音地址
     */
    private String audioUrl = null;
    /**
     * 题目内容
     */
    List<String> questionContent = new ArrayList<>();
    /**
     * 正确答案
     */
    List<String> correctAnswers = new ArrayList<>();
    /**
     * 已选的答案（逗号分隔）
     */
    private String selectedKeys = "";


    /**
     * Layout inflated by onCreateView; it must contain every view id looked up in bindViews.
     */
    public int getLayoutId() {
        return R.layout.fragment_game13;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads back the round data stored by newInstance; onActivityCreated checks its checkpoint
        // and question list before starting anything.
        answerData = (LeveAnswerData) getArguments().getSerializable("data");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(getLayoutId(), container, false);
        // Views are bound here, before onActivityCreated calls showQuestion, which writes into
        // them.
        bindViews(rootView);
        return rootView;
    }

    /**
     * 对话框是不是空闲
     */
    private boolean dialogIdle = true;

    /**
     * 对话框状态
     * 0：错误
     * 1：正确
     */
    private int resultType = 0;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Every runnable is posted to uiHandler, some with delays and some reposting themselves.
        // Removing all four stops the timer, the countdown and the dialog follow-ups from running
        // once the fragment is destroyed.
        uiHandler.removeCallbacks(nextQuestionTask);
        uiHandler.removeCallbacks(timerTask);
        uiHandler.removeCallbacks(countdownTask);
        uiHandler.removeCallbacks(dismissDialogTask);
    }

    /**
     * 消失对话框任务
     */
    private Runnable dismissDialogTask = new Runnable() {
        @Override
        public void run() {
            // Setting dialogIdle back to true lets showResult or showResultAndNext open the next
            // dialog; the dismiss is skipped when the activity is finishing.
            dialogIdle = true;
            if (!getActivity().isFinishing() && answerDialog != null) {
                answerDialog.dismiss();
            }
            // This task never moves questionIndex, so a correct result only redraws the stars for
            // the current index, and a wrong one changes nothing else.
            if (resultType == 1) {
                updateStars();
            }
        }
    };

    /**
     * 下一题任务
     */
    private Runnable nextQuestionTask = new Runnable() {
        @Override
        public void run() {
            dialogIdle = true;
            if (!getActivity().isFinishing() && answerDialog != null) {
                answerDialog.dismiss();
            }
            // Only a correct answer moves on; after a wrong one the same question stays in the
            // answer phase, with the earlier in-order picks kept in selectedKeys.
            if (resultType == 1) {
                questionIndex++;
                // After the last question questionIndex equals questionCount and the result page
                // opens; with 5 questions, a correct answer on index 4 makes it 5.
                if (questionIndex == questionCount) {
                    openResultPage();
                } else {
                    // Resets the answer-phase state so showQuestion starts the next question in
                    // the memorise phase: timedOut false selects that branch, the slots get their
                    // memorise background, and the pick list is emptied.
                    countdownSeconds = 0;
                    uiHandler.removeCallbacks(countdownTask);
                    //超时
                    timedOut = false;
                    for (TextView text : contentTexts) {
                        text.setBackgroundResource(R.drawable.bg_answer_leve_content8_txt);
                    }
                    selectedKeys = "";
                    QuestionLeveEntity question = questionList.get(questionIndex);
                    showQuestion(question);
                }
                // Runs after the index has moved, so with questionIndex 2 the first two stars turn
                // yellow and the third grey.
                updateStars();
            }
        }
    };

    /**
     * 是否超时
     */
    private boolean timedOut = false;
    /**
     * 是否响应
     */
    private boolean memorising = true;

    /**
     * 读秒
     */
    private int countdownSeconds = 0;

    /**
     * 读秒
     */
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // showQuestion posts the first run, which sees 0. Each run below 10 reposts itself one
            // second later and counts up, so the run that sees 10 comes about ten seconds after
            // the first. That run hides the content, sets timedOut and calls showQuestion, which
            // then takes its answer-phase branch.
            if (countdownSeconds == 10) {
                countdownSeconds = 0;
                timedOut = true;
                uiHandler.removeCallbacks(countdownTask);
                // Slot text is blanked so correct picks can be written into the slots in answer
                // order.
                for (TextView text : contentTexts) {
                    text.setText("");
                    text.setBackgroundResource(R.drawable.bg_answer_leve_content8_txt2);
                }
                QuestionLeveEntity question = questionList.get(questionIndex);
                showQuestion(question);
            } else {
                uiHandler.postDelayed(countdownTask, 1000);
                countdownSeconds++;
            }
        }
    };

    /**
     * 消息处理
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 100 comes from timerTask; the elapsed seconds are multiplied by 1000 before
            // being passed to formatTime.
            if (msg.what == 100) {
                timeText.setText(StringUtils.formatTime(elapsedSeconds * 1000));
            }
        }
    };

    /**
     * 已经闯关的时间
     */
    private int elapsedSeconds;
    /**
     * 计时任务，每秒更新一次
     */
    private Runnable timerTask = new Runnable() {
        @Override
        public void run() {
            // Reposting before the increment keeps the one-second chain going; onActivityCreated
            // removes any pending run before the first post, so only one chain exists.
            uiHandler.postDelayed(timerTask, 1000);
            elapsedSeconds++;
            uiHandler.sendEmptyMessage(100);
        }
    };


    /**
     * 初始化视图
     *
     * @param rootView
     */
    protected void bindViews(View rootView) {

        // 闯关-整体内容布局
        contentFrame = (FrameLayout) rootView.findViewById(R.id.fl_content);
        // 闯关-作答时显示的布局
        option10Layout = (LinearLayout) rootView.findViewById(R.id.layout_option10_txt2);
        // 闯关-记忆时显示的布局
        option8Layout = (LinearLayout) rootView.findViewById(R.id.layout_option8_txt);
        // 闯关-提示文字
        audioText = (TextView) rootView.findViewById(R.id.tv_audio_txt);

        // 闯关-内容格子
        contentTexts.clear();
        // The order of these adds defines the slot index used by showQuestion, the countdown and
        // OptionClickListener.
        content1Text = (TextView) rootView.findViewById(R.id.tv_content81);
        contentTexts.add(content1Text);
        content2Text = (TextView) rootView.findViewById(R.id.tv_content82);
        contentTexts.add(content2Text);
        content3Text = (TextView) rootView.findViewById(R.id.tv_content83);
        contentTexts.add(content3Text);
        content4Text = (TextView) rootView.findViewById(R.id.tv_content84);
        contentTexts.add(content4Text);
        content5Text = (TextView) rootView.findViewById(R.id.tv_content85);
        contentTexts.add(content5Text);
        content6Text = (TextView) rootView.findViewById(R.id.tv_content86);
        contentTexts.add(content6Text);
        content7Text = (TextView) rootView.findViewById(R.id.tv_content87);
        contentTexts.add(content7Text);
        content8Text = (TextView) rootView.findViewById(R.id.tv_content88);
        contentTexts.add(content8Text);
        content9Text = (TextView) rootView.findViewById(R.id.tv_content89);
        contentTexts.add(content9Text);
        content10Text = (TextView) rootView.findViewById(R.id.tv_content90);
        contentTexts.add(content10Text);

        // 闯关-10个选项
        optionTexts.clear();
        // The order here matches the index passed to each OptionClickListener below.
        option1Text = (TextView) rootView.findViewById(R.id.tv_option81);
        optionTexts.add(option1Text);
        option2Text = (TextView) rootView.findViewById(R.id.tv_option82);
        optionTexts.add(option2Text);
        option3Text = (TextView) rootView.findViewById(R.id.tv_option83);
        optionTexts.add(option3Text);
        option4Text = (TextView) rootView.findViewById(R.id.tv_option84);
        optionTexts.add(option4Text);
        option5Text = (TextView) rootView.findViewById(R.id.tv_option85);
        optionTexts.add(option5Text);
        option6Text = (TextView) rootView.findViewById(R.id.tv_option86);
        optionTexts.add(option6Text);
        option7Text = (TextView) rootView.findViewById(R.id.tv_option87);
        optionTexts.add(option7Text);
        option8Text = (TextView) rootView.findViewById(R.id.tv_option88);
        optionTexts.add(option8Text);
        option9Text = (TextView) rootView.findViewById(R.id.tv_option89);
        optionTexts.add(option9Text);
        option10Text = (TextView) rootView.findViewById(R.id.tv_option90);
        optionTexts.add(option10Text);

        // 闯关-播放语音按钮
        audioButton = (ImageView) rootView.findViewById(R.id.iv_btn_audio);
        // 闯关-记时UI
        timeText = (TextView) rootView.findViewById(R.id.tv_time);


        // 星标
        star1Image = (ImageView) rootView.findViewById(R.id.iv_star1);
        star2Image = (ImageView) rootView.findViewById(R.id.iv_star2);
        star3Image = (ImageView) rootView.findViewById(R.id.iv_star3);
        star4Image = (ImageView) rootView.findViewById(R.id.iv_star4);
        star5Image = (ImageView) rootView.findViewById(R.id.iv_star5);

        // 播放音频
        audioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing plays until showQuestion has set audioUrl, which happens only when a
                // checkpoint exists.
                if (!StringUtils.isEmpty(audioUrl)) {
                    MusicPlayerUtils.startMusic(getActivity(), audioUrl);
                }
            }
        });

        // 点击1
        option1Text.setOnClickListener(new OptionClickListener(0));
        // 点击2
        option2Text.setOnClickListener(new OptionClickListener(1));
        // 点击3
        option3Text.setOnClickListener(new OptionClickListener(2));
        // 点击4
        option4Text.setOnClickListener(new OptionClickListener(3));
        // 点击5
        option5Text.setOnClickListener(new OptionClickListener(4));
        // 点击6
        option6Text.setOnClickListener(new OptionClickListener(5));
        // 点击7
        option7Text.setOnClickListener(new OptionClickListener(6));
        // 点击8
        option8Text.setOnClickListener(new OptionClickListener(7));
        // 点击9
        option9Text.setOnClickListener(new OptionClickListener(8));
        // 点击10
        option10Text.setOnClickListener(new OptionClickListener(9));

        // 点击整体内容直接结束记忆，进入作答
        contentFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //记忆阶段时，直接进入作答
                if (memorising) {
                    // Clicking during the memorise phase ends it early the same way the countdown
                    // does; memorising stays false afterwards so later clicks are ignored.
                    memorising = false;
                    // Removing the pending countdown run keeps it from calling showQuestion a
                    // second time after this switch.
                    countdownSeconds = 0;
                    uiHandler.removeCallbacks(countdownTask);
                    //超时
                    timedOut = true;
                    //清空答案
                    for (TextView text : contentTexts) {
                        text.setText("");
                        text.setBackgroundResource(R.drawable.bg_answer_leve_content8_txt2);
                    }
                    // With timedOut now true, showQuestion shows the option layout and plays the
                    // second tip audio.
                    QuestionLeveEntity question = questionList.get(questionIndex);
                    showQuestion(question);
                }
            }
        });
        // 点击记忆布局
        option8Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //记忆阶段时，直接进入作答
                if (memorising) {
                    // Same steps as the content frame listener, so tapping the memorise layout
                    // itself also ends the phase early.
                    memorising = false;
                    countdownSeconds = 0;
                    uiHandler.removeCallbacks(countdownTask);
                    //超时
                    timedOut = true;
                    //清空答案
                    for (TextView text : contentTexts) {
                        text.setText("");
                        text.setBackgroundResource(R.drawable.bg_answer_leve_content8_txt2);
                    }
                    QuestionLeveEntity question = questionList.get(questionIndex);
                    showQuestion(question);
                }
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // 只有关卡和题目都存在时才开始
        List<QuestionLeveEntity> dataEntities = answerData.getQuestion_list();
        CheckLeveEntity checkpointData = answerData.getCheckpoint();

        // The round starts only when a checkpoint exists and there is at least one question;
        // otherwise nothing is shown and the timer never starts.
        if (checkpointData != null && dataEntities != null && dataEntities.size() > 0) {

            this.checkpoint = checkpointData;

            // 赋值到当前页面
            this.questionList.clear();
            // Questions go into this fragment's own list, which nextQuestionTask and the countdown
            // index with questionIndex.
            this.questionList.addAll(dataEntities);
            // 问题总数
            questionCount = dataEntities.size();
            // 从第一题开始
            questionIndex = 0;

            // timedOut starts false, so this first call enters the memorise phase and starts the
            // countdown.
            QuestionLeveEntity questionLeveEntity = dataEntities.get(questionIndex);
            // 展示题目
            showQuestion(questionLeveEntity);
            // 开始计时
            uiHandler.removeCallbacks(timerTask);
            uiHandler.post(timerTask);
        }
    }

    /**
     * 将服务器端的信息展示到页面上
     *
     * @param question
     */
    private void showQuestion(QuestionLeveEntity question) {

        // tips_audio needs at least one entry, and two once timedOut is true. Entry 0 gives the
        // label and the memorise audio, and entry 1 replaces the audio in the answer phase. The
        // chosen audio plays on every call, so it plays again when the phase switches.
        if (checkpoint != null) {
            //语音地址
            audioUrl = checkpoint.getTips_audio().get(0).getAudio();
            audioText.setText(checkpoint.getTips_audio().get(0).getText());
            if (timedOut) {
                audioUrl = checkpoint.getTips_audio().get(1).getAudio();
            }
            //播放提示语音
            MusicPlayerUtils.startMusic(getActivity(), audioUrl);
        }
        // 题目内容，需要回答的内容
        if (question.getContent() != null) {
            // Content and answers are replaced only when the question supplies them; a null list
            // leaves the previous question's values in place.
            questionContent.clear();
            questionContent.addAll(question.getContent());
        }
        // 选项
        if (question.getOption() != null) {

            // Option i is written to optionTexts at index i, the same index OptionClickListener
            // compares with the answer keys; views past the option count keep their earlier text.
            for (int i = 0; i < question.getOption().size(); i++) {
                optionTexts.get(i).setText(question.getOption().get(i));
            }
        }

        // 正确答案
        if (question.getAnswer() != null) {
            correctAnswers.clear();
            correctAnswers.addAll(question.getAnswer());
        }
        // 没有超时-显示内容并开始读秒
        if (!timedOut) {
            // Memorise phase: content is written in white into slots from 0 onward. The countdown
            // restarts from 0 after any pending run is removed, so only one countdown chain is
            // active.
            memorising = true;
            option10Layout.setVisibility(View.GONE);
            option8Layout.setVisibility(View.VISIBLE);
            for (int i = 0; i < questionContent.size(); i++) {
                contentTexts.get(i).setTextColor(getActivity().getResources().getColor(R.color.white));
                contentTexts.get(i).setText(questionContent.get(i));
            }
            countdownSeconds = 0;
            uiHandler.removeCallbacks(countdownTask);
            uiHandler.post(countdownTask);
        } else {
            // Answer phase: memorising false lets option clicks through, and the countdown is
            // removed so it cannot call showQuestion again.
            memorising = false;
            uiHandler.removeCallbacks(countdownTask);
            option10Layout.setVisibility(View.VISIBLE);
            option8Layout.setVisibility(View.GONE);
        }


    }

    /**
     * 弹出的提示对话框
     */
    private CustomDialog answerDialog;

    /**
     * 选择题选项点击事件
     */
    private class OptionClickListener implements View.OnClickListener {
        //选项序号，从0开始
        private int optionIndex = 0;


        public OptionClickListener(int index) {
            this.optionIndex = index;
        }


        @Override
        public void onClick(View v) {
            // Any exception thrown while checking is printed, and the click is otherwise dropped.
            try {
                //记忆阶段不响应选项点击
                if (memorising) {
                    // While the memorise layout is shown memorising is true, so option clicks
                    // are ignored until the content is hidden.
                    return;
                }
                // With no correct answers loaded, a click does nothing.
                if (correctAnswers != null && correctAnswers.size() > 0) {
                    //是否匹配
                    boolean answerRight = false;
                    // keys ends with a comma, e.g. answers 3, 1, 7 give "3,1,7,". answerRight
                    // becomes true if this option's index equals any answer key, whatever its
                    // position.
                    String keys = "";
                    for (String key : correctAnswers) {
                        keys += key + ",";
                        if (optionIndex == StringUtils.toInt(key)) {
                            answerRight = true;
                        }
                    }
                    // 所选选项在正确答案中
                    if (answerRight) {
                        // Option numbers run 0 to 9 and are stored one digit each, so the contains
                        // check ignores a tap on an option already picked.
                        String selectedKey = optionIndex + "";
                        //前一次已经选择过的，就不再选择
                        if (!selectedKeys.contains(selectedKey)) {
                            //选择内容
                            selectedKeys += selectedKey + ",";
                            // split drops the trailing empty string, so both arrays hold only
                            // keys. Each pick is compared with the answer at the same position, so
                            // answerRight ends as the result for the newest pick, and
                            // selectedIndex is the last matching position. With answers 3,1,7:
                            // picking 3 gives [3], matching slot 0; picking 7 next gives [3,7],
                            // but position 1 holds 1, so it is out of order.
                            String[] key = keys.substring(0, keys.length()).split(",");
                            String[] selected = selectedKeys.substring(0, selectedKeys.length()).split(",");

                            int selectedIndex = 0;
                            // 遍历当前所选的答案
                            for (int i = 0; i < selected.length; i++) {
                                // 逐一对比所选答案与正确答案
                                answerRight = key[i].equals(selected[i]);
                                // 记录符合正确顺序的位置
                                if (answerRight) {
                                    selectedIndex = i;
                                }
                            }
                            // 顺序正确，将所选选项显示到对应空位
                            if (answerRight) {

                                // The in-order pick is written in black into slot selectedIndex,
                                // its position in the answer, and its option text is cleared so it
                                // reads as used.
                                contentTexts.get(selectedIndex).setTextColor(getActivity().getResources().getColor(R.color.black));
                                contentTexts.get(selectedIndex).setText(optionTexts.get(optionIndex).getText());
                                // 清空当前点击的对应选项
                                optionTexts.get(optionIndex).setText("");
                                // 当选择的答案数量和正确答案对应时，答对
                                if (selected.length == correctAnswers.size()) {
                                    showResultAndNext(1);
                                }
                                // 答错
                            } else {
                                // Drops only the newest pick and keeps the earlier in-order ones.
                                // With selected [3,7], selectedKeys becomes "3,", so the player
                                // continues from position 1; the wrongly tapped option keeps its
                                // text.
                                selectedKeys = "";
                                if (selected.length > 1) {
                                    // 遍历所有答案
                                    for (int i = 0; i < selected.length - 1; i++) {
                                        // 保留除最后一项外的答案
                                        selectedKeys += selected[i] + ",";
                                    }
                                }
                                showResultAndNext(0);
                            }
                        }
                        //没有匹配
                    } else {
                        // An option that is not in the answer at all is also wrong, and nothing is
                        // added to selectedKeys.
                        showResultAndNext(0);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 显示对话框
     *
     * @param type
     */
    private void showResultAndNext(int type) {
        // While a dialog is showing, further results are ignored so only one dialog and one
        // follow-up task are queued. A correct result replaces a pending one instead of being lost.
        if (!dialogIdle && type == 1) {
            uiHandler.removeCallbacks(nextQuestionTask);
            if (answerDialog != null) {
                answerDialog.dismiss();
            }
            dialogIdle = true;
        }
        if (dialogIdle) {
            resultType = type;
            dialogIdle = false;
            // The round advances only through this task, which runs 1.5 seconds later, closes the
            // dialog, frees dialogIdle and acts on resultType.
            uiHandler.postDelayed(nextQuestionTask, 1500);
            // A new dialog is made for each result and kept in answerDialog, so the follow-up task
            // and a later correct result can dismiss it.
            answerDialog = CustomDialog.create();
            if (type == 1) {
                SoundEffectPlayer.playCorrectSound();
                answerDialog.setLayoutRes(R.layout.dialog_leve_answer_right);
            } else {
                SoundEffectPlayer.playWrongSound();
                answerDialog.setLayoutRes(R.layout.dialog_leve_answer_wrong);
            }
            answerDialog.setDimAmount(0.7f)
                    .setCancelable2(false).setAnimStyle(R.style.DialogAnimation).showIn(getChildFragmentManager());
        }
    }

    /**
     * 显示对话框
     *
     * @param type
     */
    private void showResult(int type) {
        // Shows the same dialogs as showResultAndNext, but its follow-up is dismissDialogTask,
        // which closes the dialog without changing the question.
        if (dialogIdle) {
            resultType = type;
            dialogIdle = false;
            uiHandler.postDelayed(dismissDialogTask, 1500);
            answerDialog = CustomDialog.create();
            if (type == 1) {
                SoundEffectPlayer.playCorrectSound();
                answerDialog.setLayoutRes(R.layout.dialog_leve_answer_right);
            } else {
                SoundEffectPlayer.playWrongSound();
                answerDialog.setLayoutRes(R.layout.dialog_leve_answer_wrong);
            }
            answerDialog.setDimAmount(0.7f).setCancelable2(false).setAnimStyle(R.style.DialogAnimation).showIn(getChildFragmentManager());
        }
    }

    /**
     * 更新小星星，共五颗
     */
    private void updateStars() {
        // questionIndex counts answered questions: each is a yellow star, the next is grey and the
        // rest white, so 3 gives yellow, yellow, yellow, grey, white. An index of 0 or above 5
        // leaves the images unchanged.
        if (questionIndex == 5) {
            star1Image.setImageResource(R.drawable.icon_answer_sing_yellow);
            star2Image.setImageResource(R.drawable.icon_answer_sing_yellow);
            star3Image.setImageResource(R.drawable.icon_answer_sing_yellow);
            star4Image.setImageResource(R.drawable.icon_answer_sing_yellow);
            star5Image.setImageResource(R.drawable.icon_answer_sing_yellow);
        } else if (questionIndex == 4) {
            star1Image.setImageResource(R.drawable.icon_answer_sing_yellow);
            star2Image.setImageResource(R.drawable.icon_answer_sing_yellow);
            star3Image.setImageResource(R.drawable.icon_answer_sing_yellow);
            star4Image.setImageResource(R.drawable.icon_answer_sing_yellow);
            star5Image.setImageResource(R.drawable.icon_answer_sing_grey);
        } else if (questionIndex == 3) {
            star1Image.setImageResource(R.drawable.icon_answer_sing_yellow);
            star2Image.setImageResource(R.drawable.icon_answer_sing_yellow);
            star3Image.setImageResource(R.drawable.icon_answer_sing_yellow);
            star4Image.setImageResource(R.drawable.icon_answer_sing_grey);
            star5Image.setImageResource(R.drawable.icon_answer_sing_white);
        } else if (questionIndex == 2) {
            star1Image.setImageResource(R.drawable.icon_answer_sing_yellow);
            star2Image.setImageResource(R.drawable.icon_answer_sing_yellow);
            star3Image.setImageResource(R.drawable.icon_answer_sing_grey);
            star4Image.setImageResource(R.drawable.icon_answer_sing_white);
            star5Image.setImageResource(R.drawable.icon_answer_sing_white);
        } else if (questionIndex == 1) {
            star1Image.setImageResource(R.drawable.icon_answer_sing_yellow);
            star2Image.setImageResource(R.drawable.icon_answer_sing_grey);
            star3Image.setImageResource(R.drawable.icon_answer_sing_white);
            star4Image.setImageResource(R.drawable.icon_answer_sing_white);
            star5Image.setImageResource(R.drawable.icon_answer_sing_white);
        }
    }

    /**
     * 跳转到闯关结果页面
     */
    private void openResultPage() {
        // Reached from nextQuestionTask once questionIndex equals questionCount; hands the
        // activity and this fragment to ResultNavigator.
        ResultNavigator.openResult(getActivity(), this);
    }


}
