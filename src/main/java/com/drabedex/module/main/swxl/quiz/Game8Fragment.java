/*
 * Runs a timed memory round for one quiz level over nine image cells. For each question, the cells
 * listed in the question's content flash one by one, and the player then taps the answer cells in
 * order. Each tap is graded against the expected order and shows a right or wrong dialog for 1500
 * ms. A wrong tap only removes itself from the progress, while a fully correct order moves to the
 * next question or to the result screen after the last one. One main-thread Handler drives the
 * flash sequence, the dialog timeouts and a seconds counter, and the fields answerPhase,
 * clickable, dialogIdle and resultType decide what each click or callback may do.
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
import android.view.animation.AnimationUtils;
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

public class Game8Fragment extends BaseFragment {
    private TextView audioText,audioText2,timeText;
    private ImageView optionImage1, optionImage2, optionImage3, optionImage4, optionImage5,optionImage6, optionImage7,optionImage8, optionImage9,audioButton;
    private ImageView star1,star2,star3,star4,star5;
    private LinearLayout optionLayout,optionLayoutAlt;
    private FrameLayout contentFrame;
    /**
     * Index i holds the cell numbered i+1, so 1-based cell numbers from the question data map to
     * optionViews.get(n - 1).
     */
    private List<ImageView> optionViews = new ArrayList<>();
    private List<QuestionLeveEntity> questions = new ArrayList<>();
    private CheckLeveEntity checkpoint = null;
    private LeveAnswerData answerData;
    /*总题目数*/
    private int questionCount = 0;
    /*轮询到第几个题目*/
    private int questionIndex = 0;
    private String audioUrl = null;
    //依次闪现的格子序号（从1开始）
    List<String> contentList = new ArrayList<>();
    /**
     * Cell numbers (1-based) the player must tap, in the order they must be tapped; userAnswer is
     * checked against this prefix by prefix.
     */
    List<String> answerList = new ArrayList<>();

    //用户已按顺序点对的格子序号，逗号分隔
    private String userAnswer = "";

    /**
     * The level data travels through the arguments bundle under the key "data", which onCreate
     * reads back, so the data is restored with the fragment's arguments.
     */
    public static Game8Fragment newInstance(LeveAnswerData answerData) {
        Game8Fragment instance = new Game8Fragment();
        Bundle args = new Bundle();
        args.putSerializable("data", answerData);
        instance.setArguments(args);
        return instance;
    }

    public int getLayoutId() {
        return R.layout.fragment_game8;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        answerData = (LeveAnswerData) getArguments().getSerializable("data");

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(getLayoutId(), container, false);

        initViews(root);
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Every delayed callback posted on the handler is removed here so none fires against views
        // after the fragment is destroyed.
        handler.removeCallbacks(dismissAndAdvanceRunnable);
        handler.removeCallbacks(timerRunnable);
        handler.removeCallbacks(showSequenceRunnable);

        handler.removeCallbacks(dismissRunnable);

    }

    protected void initViews(View root) {
        contentFrame = (FrameLayout) root.findViewById(R.id.fl_content);
        optionLayoutAlt = (LinearLayout) root.findViewById(R.id.layout_option9_txt2);
        optionLayout = (LinearLayout) root.findViewById(R.id.layout_option9_txt);
        audioText = (TextView) root.findViewById(R.id.tv_audio_txt);
        audioText2 = (TextView) root.findViewById(R.id.tv_audio_txt2);
        // Cleared first so the nine cells are added exactly once, in cell order 1 to 9, even if
        // views are created again.
        optionViews.clear();
        optionImage1 = (ImageView) root.findViewById(R.id.iv_content91);
        optionViews.add(optionImage1);

        optionImage2 = (ImageView) root.findViewById(R.id.iv_content92);
        optionViews.add(optionImage2);
        optionImage3 = (ImageView) root.findViewById(R.id.iv_content93);
        optionViews.add(optionImage3);
        optionImage4 = (ImageView) root.findViewById(R.id.iv_content94);
        optionViews.add(optionImage4);
        optionImage5 = (ImageView) root.findViewById(R.id.iv_content95);
        optionViews.add(optionImage5);
        optionImage6 = (ImageView) root.findViewById(R.id.iv_content96);
        optionViews.add(optionImage6);
        optionImage7 = (ImageView) root.findViewById(R.id.iv_content97);
        optionViews.add(optionImage7);
        optionImage8 = (ImageView) root.findViewById(R.id.iv_content98);
        optionViews.add(optionImage8);
        optionImage9 = (ImageView) root.findViewById(R.id.iv_content99);
        optionViews.add(optionImage9);
        audioButton = (ImageView) root.findViewById(R.id.iv_btn_audio);

        star1 = (ImageView) root.findViewById(R.id.iv_star1);
        star2 = (ImageView) root.findViewById(R.id.iv_star2);
        star3 = (ImageView) root.findViewById(R.id.iv_star3);
        star4 = (ImageView) root.findViewById(R.id.iv_star4);
        star5 = (ImageView) root.findViewById(R.id.iv_star5);
        timeText = (TextView) root.findViewById(R.id.tv_time);

        // Replays the tip audio for the current phase; audioUrl is set by showQuestion and is null
        // until the first question is shown.
        audioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!StringUtils.isEmpty(audioUrl)) {
                    MusicPlayerUtils.startMusic(getActivity(), audioUrl);
                }
            }
        });
        // Each listener gets the 0-based index of its cell, the same index used in optionViews.
        optionImage1.setOnClickListener(new OptionClickListener(0));
        optionImage2.setOnClickListener(new OptionClickListener(1));
        optionImage3.setOnClickListener(new OptionClickListener(2));
        optionImage4.setOnClickListener(new OptionClickListener(3));
        optionImage5.setOnClickListener(new OptionClickListener(4));
        optionImage6.setOnClickListener(new OptionClickListener(5));
        optionImage7.setOnClickListener(new OptionClickListener(6));
        optionImage8.setOnClickListener(new OptionClickListener(7));
        optionImage9.setOnClickListener(new OptionClickListener(8));

        // While the flash sequence is running (clickable is true), a tap here skips the rest of it
        // and switches to the answer phase with the same steps showSequenceRunnable takes when it
        // runs out of cells.
        contentFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickable)
                {
                    clickable = false;
                    answerIndex = 0;
                    handler.removeCallbacks(showSequenceRunnable);
                    answerPhase = true;
                    resetOptionImages();
                    QuestionLeveEntity questionData = questions.get(questionIndex);
                    showQuestion(questionData);
                }
            }
        });

        // Same skip action as the content frame, for taps on the option layout shown during the
        // flash phase.
        optionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickable)
                {
                    clickable = false;
                    answerIndex = 0;
                    handler.removeCallbacks(showSequenceRunnable);
                    answerPhase = true;
                    resetOptionImages();
                    QuestionLeveEntity questionData = questions.get(questionIndex);
                    showQuestion(questionData);
                }
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Nothing is shown and the timer never starts unless there is a checkpoint and at least
        // one question.
        List<QuestionLeveEntity> list = answerData.getQuestion_list();
        CheckLeveEntity checkpoint = answerData.getCheckpoint();
        if (checkpoint != null && list != null && list.size() > 0) {
            this.checkpoint = checkpoint;
            questions.clear();
            questions.addAll(list);

            questionCount = list.size();
            questionIndex = 0;

            QuestionLeveEntity questionData = list.get(questionIndex);
            showQuestion(questionData);
            // Removing before posting keeps a single timer chain, so the seconds counter never
            // ticks twice per second.
            handler.removeCallbacks(timerRunnable);
            handler.post(timerRunnable);

        }
    }


    /**
     * Sets up the tip audio and answer data for the current phase. With answerPhase false it
     * starts the flash sequence; with it true it only swaps the layouts and waits for taps.
     */
    private void showQuestion(QuestionLeveEntity questionData) {
        if (checkpoint != null) {

            // Tip audio entry 0 belongs to the flash phase and entry 1 to the answer phase, so the
            // checkpoint needs at least two tip entries once answering starts.
            audioUrl = checkpoint.getTips_audio().get(0).getAudio();
            audioText.setText(checkpoint.getTips_audio().get(0).getText());
            if(answerPhase){
                audioUrl = checkpoint.getTips_audio().get(1).getAudio();
                audioText2.setText(checkpoint.getTips_audio().get(1).getText());
            }

            MusicPlayerUtils.startMusic(getActivity(), audioUrl);
        }
        // A null content or answer list leaves the previous question's list in place instead of
        // clearing it.
        if (questionData.getContent() != null) {
            contentList.clear();
            contentList.addAll(questionData.getContent());
        }
        if (questionData.getAnswer() != null) {
            answerList.clear();
            answerList.addAll(questionData.getAnswer());
        }
        // clickable is true only during the flash phase; it lets the player skip the sequence and,
        // in OptionClickListener, makes cell taps be ignored.
        if(!answerPhase){
            clickable = true;
            optionLayoutAlt.setVisibility(View.GONE);
            optionLayout.setVisibility(View.VISIBLE);

            startSequence();
        }else {
            clickable = false;
            optionLayoutAlt.setVisibility(View.VISIBLE);
            optionLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Removing before posting restarts the sequence from answerIndex rather than running two
     * chains at once.
     */
    private void startSequence() {
        handler.removeCallbacks(showSequenceRunnable);
        handler.post(showSequenceRunnable);
    }

    /**
     * Position in contentList of the next cell to flash; reset to 0 whenever a phase switch
     * happens.
     */
    private int answerIndex = 0;
    //每4秒闪现一个格子，全部显示完后进入作答阶段
    private Runnable showSequenceRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs once after the last cell has flashed. For contentList ["2","5"]: cell index 1
            // flashes at 0 s, cell index 4 at 4 s, and at 8 s answerIndex equals 2, so the answer
            // phase starts. An empty list switches at once.
            if(answerIndex == contentList.size()){
                handler.removeCallbacks(showSequenceRunnable);
                answerIndex =0;
                answerPhase = true;
                resetOptionImages();
                QuestionLeveEntity questionData = questions.get(questionIndex);
                showQuestion(questionData);
            }else {

                // Content entries are 1-based cell numbers, hence the minus one when picking the
                // view.
                int itemPosition = StringUtils.toInt(contentList.get(answerIndex));
                ImageView imageView = optionViews.get(itemPosition - 1);
                imageView.setVisibility(View.VISIBLE);
                imageView.startAnimation(AnimationUtils.loadAnimation(getActivity(),R.anim.alpha_anim));
                // The next flash is scheduled before answerIndex advances, so the following run
                // reads the next entry.
                handler.postDelayed(showSequenceRunnable, 4000L);
                answerIndex++;
            }

        }
    };


    /**
     * False while cells flash, true while taps are graded; it also chooses which tip audio and
     * layout showQuestion uses.
     */
    private boolean answerPhase = false;
    /**
     * Grades one tap on a cell. The cell must be in answerList, must not have been tapped already,
     * and must match the answer at the same position in the tap order.
     */
    private class OptionClickListener implements View.OnClickListener {

        private int position = 0;

        public OptionClickListener(int idx) {
            position = idx;
        }

        @Override
        public void onClick(View v) {
            try {
                // Taps during the flash phase are ignored.
                if(clickable)
                    return;
                if(answerList==null||answerList.size()<=0)
                    return;

                boolean isOptionOK = false;
                String answerString = "";
                // Builds answerString as "a,b,c," in answer order while checking whether this cell
                // appears anywhere in the answer.
                for (String answer: answerList
                     ) {
                    answerString += answer+",";
                    int answerPosition = StringUtils.toInt(answer);

                    if (position == answerPosition-1) {

                        isOptionOK = true;
                    }
                }
                // A cell that is not in the answer at all is wrong; userAnswer is left unchanged.
                if(!isOptionOK){
                    showResultAndAdvance(0);
                    return;
                }

                // Cell numbers are single digits here, so the substring check on userAnswer
                // detects a cell that was already tapped, and such a repeat tap is ignored.
                String clickIndex = (position+1)+"";
                if(!userAnswer.contains(clickIndex)){
                    userAnswer= userAnswer+clickIndex+",";
                }else
                    return;
                // split drops the trailing empty entry left by the final comma, so "3,7,5," gives
                // three items.
                String[] answerListIn = answerString.substring(0, answerString.length()).split(",");
                String[] userListIn = userAnswer.substring(0, userAnswer.length()).split(",");

                //只有最后一次比较的结果生效，之前的点击已校验过
                boolean isOk = true;
                // Earlier taps already matched, so only the last comparison decides. For answer
                // 3,7,5 and a first tap on cell 7, "3" is compared with "7" and the tap is wrong.
                for (int i=0;i<userListIn.length;i++){
                    isOk = answerListIn[i].equals(userListIn[i]);
                }
                // A correct tap marks its cell with the answer icon, stopping any animation and
                // forcing it fully opaque.
                if (isOk) {
                    ImageView imageView = optionViews.get(position);
                    imageView.clearAnimation();
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setAlpha(1.0f);
                    imageView.setImageResource(R.drawable.icon_answer_niu);
                    // The round is complete once the taps count equals the answers count; that
                    // result advances, while a partial one only shows the dialog.
                    if(userListIn.length==answerList.size()){
                        showResultAndAdvance(1);
                    }else{
                        showResultOnly(1);
                    }

                } else {
                    //去掉最后一次错误的点击
                    userAnswer="";
                    // Rebuilds userAnswer from all but the last entry, so the player keeps earlier
                    // correct taps and can try the next cell again.
                    if(userListIn.length>1){
                        for (int i=0;i<userListIn.length-1;i++){
                            userAnswer= userAnswer+userListIn[i]+",";
                        }
                    }
                    showResultAndAdvance(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * dialogIdle lets only one result dialog exist at a time. A result that arrives within the
     * 1500 ms window is dropped, except a correct one, which replaces the pending result.
     */
    private void showResultAndAdvance(int type) {
        // A correct result cancels a pending result and its dismissal so it can be shown, which
        // also cancels a pending star refresh.
        if (!dialogIdle && type == 1) {
            handler.removeCallbacks(dismissRunnable);
            handler.removeCallbacks(dismissAndAdvanceRunnable);
            if (dialog != null) {
                dialog.dismiss();
            }
            dialogIdle = true;
        }
        // When not overridden, a result arriving while another dialog is up is dropped.
        if (dialogIdle) {
            resultType = type;
            dialogIdle = false;
            handler.postDelayed(dismissAndAdvanceRunnable, 1500);

            dialog = CustomDialog.applyWindowAttributes();
            if(type==1){
                SoundEffectPlayer.playRightSound();
                dialog.setLayoutRes(R.layout.dialog_leve_answer_right);
            }else {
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
     * Same dialog as showResultAndAdvance, but its dismissal never advances, and while another
     * dialog is pending the call is dropped even for a correct result.
     */
    private void showResultOnly(int type) {
        if (dialogIdle) {
            resultType = type;
            dialogIdle = false;
            handler.postDelayed(dismissRunnable, 1500);

            dialog = CustomDialog.applyWindowAttributes();
            if(type==1){
                SoundEffectPlayer.playRightSound();
                dialog.setLayoutRes(R.layout.dialog_leve_answer_right);
            }else {
                SoundEffectPlayer.playWrongSound();
                dialog.setLayoutRes(R.layout.dialog_leve_answer_wrong);
            }
            dialog.setDimAmount(0.7f)
                    .setCancelable2(false)
                    .setAnimStyle(R.style.DialogAnimation)
                    .showIn(getChildFragmentManager());
        }

    }

    private CustomDialog dialog;
    /**
     * True when no result dialog is pending; both dismiss runnables set it back to true.
     */
    private boolean dialogIdle = true;

    /**
     * 1 for a right result, 0 for a wrong one; read by the dismiss runnables to decide on stars
     * and advancing.
     */
    private int resultType = 0;
    /**
     * Ends a partial-correct dialog; updateStars reuses the unchanged questionIndex, so the stars
     * show the same count again.
     */
    private Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            dialogIdle = true;
            // The dialog is only dismissed while the activity is not finishing; dialogIdle is
            // reset either way.
            if (!getActivity().isFinishing() && dialog != null) {
                dialog.dismiss();
            }
            // A wrong result only closes the dialog, leaving the player in the answer phase with
            // the trimmed userAnswer.
            if (resultType == 1) {
                updateStars();
            }
        }
    };

    private Runnable dismissAndAdvanceRunnable = new Runnable() {
        @Override
        public void run() {
            dialogIdle = true;
            if (!getActivity().isFinishing() && dialog != null) {
                dialog.dismiss();
            }
            // Only a completed correct order moves on; a wrong result only closes the dialog.
            if (resultType == 1) {
                questionIndex++;
                // After the last question the result screen is opened instead of resetting the
                // board.
                if (questionIndex == questionCount) {
                    navigateToResult();
                } else {
                    answerIndex =0;
                    handler.removeCallbacks(showSequenceRunnable);
                    answerPhase = false;
                    // Cells are hidden and given the answer icon so the next flash sequence shows
                    // that icon on each cell it makes visible.
                    for (ImageView view: optionViews
                         ) {
                        view.clearAnimation();
                        view.setVisibility(View.GONE);
                        view.setImageResource(R.drawable.icon_answer_niu);
                    }

                    userAnswer="";

                    QuestionLeveEntity questionData = questions.get(questionIndex);
                    showQuestion(questionData);


                }
                // Runs after questionIndex has been incremented, so the stars count completed
                // questions.
                updateStars();
            }
        }
    };


    /**
     * Prepares the answer phase: every cell becomes visible but blank, so the flashed cells cannot
     * be told apart.
     */
    private void resetOptionImages() {
        optionImage1.setImageDrawable(null);
        optionImage1.setVisibility(View.VISIBLE);
        optionImage2.setImageDrawable(null);
        optionImage2.setVisibility(View.VISIBLE);
        optionImage3.setImageDrawable(null);
        optionImage3.setVisibility(View.VISIBLE);
        optionImage4.setImageDrawable(null);
        optionImage4.setVisibility(View.VISIBLE);
        optionImage5.setImageDrawable(null);
        optionImage5.setVisibility(View.VISIBLE);
        optionImage6.setImageDrawable(null);
        optionImage6.setVisibility(View.VISIBLE);
        optionImage7.setImageDrawable(null);
        optionImage7.setVisibility(View.VISIBLE);
        optionImage8.setImageDrawable(null);
        optionImage8.setVisibility(View.VISIBLE);
        optionImage9.setImageDrawable(null);
        optionImage9.setVisibility(View.VISIBLE);
    }



    /**
     * Shows questionIndex yellow stars, then one grey star, then white ones; for questionIndex 2
     * that is yellow, yellow, grey, white, white. Values 0 and above 5 leave the stars unchanged.
     */
    private void updateStars() {
        if(questionIndex==5) {
            star1.setImageResource(R.drawable.icon_answer_sing_yellow);
            star2.setImageResource(R.drawable.icon_answer_sing_yellow);
            star3.setImageResource(R.drawable.icon_answer_sing_yellow);
            star4.setImageResource(R.drawable.icon_answer_sing_yellow);
            star5.setImageResource(R.drawable.icon_answer_sing_yellow);
        }else if(questionIndex==4){
            star1.setImageResource(R.drawable.icon_answer_sing_yellow);
            star2.setImageResource(R.drawable.icon_answer_sing_yellow);
            star3.setImageResource(R.drawable.icon_answer_sing_yellow);
            star4.setImageResource(R.drawable.icon_answer_sing_yellow);
            star5.setImageResource(R.drawable.icon_answer_sing_grey);
        }else if(questionIndex==3){
            star1.setImageResource(R.drawable.icon_answer_sing_yellow);
            star2.setImageResource(R.drawable.icon_answer_sing_yellow);
            star3.setImageResource(R.drawable.icon_answer_sing_yellow);
            star4.setImageResource(R.drawable.icon_answer_sing_grey);
            star5.setImageResource(R.drawable.icon_answer_sing_white);
        }else if(questionIndex==2){
            star1.setImageResource(R.drawable.icon_answer_sing_yellow);
            star2.setImageResource(R.drawable.icon_answer_sing_yellow);
            star3.setImageResource(R.drawable.icon_answer_sing_grey);
            star4.setImageResource(R.drawable.icon_answer_sing_white);
            star5.setImageResource(R.drawable.icon_answer_sing_white);
        }else if(questionIndex==1){
            star1.setImageResource(R.drawable.icon_answer_sing_yellow);
            star2.setImageResource(R.drawable.icon_answer_sing_grey);
            star3.setImageResource(R.drawable.icon_answer_sing_white);
            star4.setImageResource(R.drawable.icon_answer_sing_white);
            star5.setImageResource(R.drawable.icon_answer_sing_white);
        }

    }

    private void navigateToResult() {
        ResultNavigator.showResult(getActivity(), this);
    }

    /**
     * Message 100 redraws the elapsed time, converting elapsedSeconds to milliseconds for
     * formatTime.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                timeText.setText(StringUtils.formatTime((long) (elapsedSeconds * 1000)));
            }
        }
    };

    /**
     * Reschedules itself before counting, so the chain keeps going each second until onDestroy
     * removes it.
     */
    private Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            handler.postDelayed(timerRunnable, 1000L);
            elapsedSeconds++;
            handler.sendEmptyMessage(100);
        }
    };

    private int elapsedSeconds;
    private boolean clickable  = true;

}
