/*
 * Runs a ten-question quiz from a bundled JSON asset. Each question shows a title, a picture and
 * two or three shuffled answer images, and its audio plays from assets. A tap on an answer
 * disables all answers, scores the tap after a short animation and posts nextQuestionTask. That
 * task shows the next question or, after the last one, an end dialog. Either dialog button opens
 * AnswerQsActivityNew with a category taken from the missed questions, and passes on the order and
 * good lists from the launching intent. currentIndex, correctCount, correctAnswer and
 * wrongQuestions are shared by the click handlers, the delayed task and the dialog callbacks, and
 * one MediaPlayer is reused for every sound.
 */
package com.drabedex.module.main.mirira.test;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabedex.module.common.base.BaseActivity;
import com.drabedex.module.common.bean.ExchangeCodeEntity;
import com.drabedex.module.common.bean.OrderEntity;
import com.drabedex.module.common.bean.TestEntity;
import com.drabedex.module.common.bean.TestResult;
import com.drabedex.module.common.image.ImageLoader2;
import com.drabedex.module.common.util.PrefsHelper;
import com.drabedex.module.common.util.StringUtils;
import com.drabedex.module.common.util.ToastUtils;
import com.drabedex.module.common.util.AppUtils;
import com.drabedex.module.common.util.AnimUtils;
import com.drabedex.module.common.util.GsonUtils;
import com.drabedex.module.common.util.AssetJsonParser;
import com.drabedex.module.main.R;
import com.drabedex.module.main.mirira.dialog.TestEndDialog;
import com.drabedex.module.main.mirira.practise.AnswerQsActivityNew;
import com.drabedex.module.main.widget.MusicPlayer;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class TestQsActivity extends BaseActivity {
    private ImageView backButton, bgView, rightTipView, middleTipView, leftTipView;
    private TextView titleView;
    private ImageView leftAnswerView, middleAnswerView, rightAnswerView;
    private LinearLayout dotContainer;
    /**
     * Descriptor of the asset playSound last opened; it is reassigned only when a path branch
     * opens a file, and the player reads from it right after.
     */
    private AssetFileDescriptor assetFd;
    private MediaPlayer mediaPlayer;
    /**
     * First entry of the current question's comma-separated answer list, set by showQuestion and
     * compared with the tag string of the tapped answer view.
     */
    private String correctAnswer = "";
    /**
     * correctCount counts right taps over the whole run; currentIndex indexes both questions and
     * the dot row, and only nextQuestionTask moves it forward.
     */
    private int correctCount, currentIndex = 0;
    /**
     * questions holds this run's random selection; wrongQuestions holds each missed question, at
     * most once per qid, for the category tally at the end.
     */
    private List<TestEntity> questions = new ArrayList<>();
    private List<TestEntity> wrongQuestions = new ArrayList<>();
    /**
     * goodList and orderList are filled from the intent extras and passed unchanged to
     * AnswerQsActivityNew.
     */
    List<ExchangeCodeEntity> goodList;
    List<OrderEntity> orderList;
    /**
     * Read from the "type" extra, default 0; playSound adds the test/mp3/ prefix to question audio
     * only when it is 0.
     */
    int type=0;
    /**
     * Created on the thread that builds the activity; it runs nextQuestionTask after the answer
     * delay, and onDestroy removes any pending post.
     */
    private Handler handler = new Handler();
    /** A step of nextQuestionTask that came due while the screen was stopped; onResume runs it. */
    private boolean stepPending;
    /**
     * initViews must run before initData, because loadQuestions calls showQuestion, which writes
     * to the views; listeners are attached once the first question is on screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen is set before setContentView so the layout is measured without the status
        // bar.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        setContentView(R.layout.activity_test_qs);
        initViews();
        initData();
        setListeners();
        MusicPlayer.release();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Replays a step of nextQuestionTask that came due while the fragment state was saved; the
        // flag is cleared first so the step runs once.
        if (stepPending) {
            stepPending = false;
            nextQuestionTask.run();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // mediaPlayer exists only after the first playSound; after stop it stays unusable until
        // playSound calls reset on it.
        if (mediaPlayer!=null){
            mediaPlayer.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending step so the task cannot show a question or dialog after the activity is
        // gone.
        handler.removeCallbacks(nextQuestionTask);
    }

    @Override
    protected void initViews() {
        backButton = findViewById(R.id.qs_back);
        titleView = findViewById(R.id.qs_title);
        titleView.setTypeface(AppUtils.loadYuantiFont(this));
        bgView = findViewById(R.id.qs_bg);
        rightTipView = findViewById(R.id.qs_tip_right);
        middleTipView = findViewById(R.id.qs_tip_middle);
        leftTipView = findViewById(R.id.qs_tip_left);
        leftAnswerView = findViewById(R.id.anwser_left);
        middleAnswerView = findViewById(R.id.anwser_middle);
        rightAnswerView = findViewById(R.id.anwser_right);
        dotContainer = findViewById(R.id.ll_container);
    }

    @Override
    protected void initData() {
        type=getIntent().getIntExtra("type",0);
        orderList=new ArrayList<>();
        goodList=new ArrayList<>();
        if (getIntent() != null) {
            Log.e("getIntent", "-----getIntent-----");

            // The casts are unchecked; the elements are appended to the lists created just above,
            // so a missing extra leaves an empty list rather than null.
            if (getIntent().getSerializableExtra("order_list") != null) {
                orderList.addAll((List<OrderEntity>) getIntent().getSerializableExtra("order_list"));
                Log.e("getIntent", "----order_list--" + orderList.size());
            }
            if (getIntent().getSerializableExtra("goodlist") != null) {
                goodList.addAll((List<ExchangeCodeEntity>) getIntent().getSerializableExtra("goodlist"));
            }
        }
        // Score starts at zero before the questions load.
        correctCount=0;
        loadQuestions();
    }

    @Override
    protected void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title replays the question-title audio only once questions are loaded; the
                // sound starts with the click animation, not after it.
                if(questions.size()>0){
                    TestEntity testEntity=questions.get(currentIndex);
                    AnimUtils.playClickSmallAnim(titleView, TestQsActivity.this, new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            playSound(testEntity.getQs_title_music());
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                }
            }
        });
        // Tapping the picture replays the same title audio as the title view, with the same guard.
        bgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(questions.size()>0){
                    TestEntity testEntity=questions.get(currentIndex);
                    AnimUtils.playClickSmallAnim(bgView, TestQsActivity.this, new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            playSound(testEntity.getQs_title_music());
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                }
            }
        });
        // 检查答案
        leftAnswerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkAnswer(view);
            }
        });
        // 检查答案
        middleAnswerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkAnswer(view);
            }
        });
        // 检查答案
        rightAnswerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkAnswer(view);
            }
        });
    }

    /**
     * The asset holds a bare JSON array, so it is wrapped as {"data": ...} to let Gson fill
     * TestResult's data list. Indices 0 to 14 can be drawn, so the asset needs at least 15
     * entries. Otherwise get throws, the catch logs it, and no dots or question are shown.
     */
    private void loadQuestions() {
        try {
            String head = "{\"data\":";
            String result = AssetJsonParser.readAssetText(this, "test/perschool.json");
            String data = head + result + "}";
            TestResult testResult = GsonUtils.getInstance().fromJson(data, TestResult.class);
            if (testResult != null) {
                List<TestEntity> data1 = testResult.getData();
                if (data1 != null && data1.size() > 0) {
                    // Ten distinct indices drawn from 0..14, in random order, decide which
                    // questions make up the run and in what order.
                    List<Integer> newQids = pickRandomNumbers(10, 15);
                    for (int qid : newQids) {
                        questions.add(data1.get(qid));
                    }
                }
            }
            addDots();
            showQuestion();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Rejection sampling: on a duplicate, i-- repeats the iteration, so exactly count distinct
     * values from [0, nums) are returned. count must not exceed nums, or the loop never ends. For
     * example, (10, 15) yields ten different values such as 3, 11, 0, 7, ….
     */
    private List<Integer> pickRandomNumbers(int count, int nums) {
        Random rand = new Random();
        List<Integer> result = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            int next = rand.nextInt(nums);
            if (!result.contains(next)) {
                result.add(next);
            } else {
                i--; // re-pick, reduce count
            }
        }
        return result;
    }
    /**
     * Builds one dot per question, with the dot at currentIndex (0 at load) selected; every dot
     * after the first gets a left margin of 10 pixels.
     */
    private void addDots() {
        int num = questions.size();
        for (int i = 0; i < num; i++) {
            ImageView dotView = new ImageView(this);
            if (i == currentIndex) {
                dotView.setImageResource(R.drawable.selected_dot);
            } else {
                dotView.setImageResource(R.drawable.unselected_dot);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            if (i > 0) {
                params.leftMargin = 10;
            }
            dotView.setLayoutParams(params);
            dotContainer.addView(dotView);
        }
    }
    /**
     * The parameter shadows the field of the same name; the dot whose position equals it is
     * selected and all others are cleared.
     */
    private void updateDots(int currentIndex) {
        for (int i = 0; i < dotContainer.getChildCount(); i++) {
            ImageView dotView = (ImageView) dotContainer.getChildAt(i);
            if (i == currentIndex) {
                dotView.setImageResource(R.drawable.selected_dot);
            } else {
                dotView.setImageResource(R.drawable.unselected_dot);
            }
        }
    }
    /**
     * Re-enables the answers that checkAnswer disabled and hides the previous marks before loading
     * the question at currentIndex, its dot, audio and picture.
     */
    private void showQuestion() {
        if (questions.size() > 0) {
            leftAnswerView.setEnabled(true);
            middleAnswerView.setEnabled(true);
            rightAnswerView.setEnabled(true);
            leftTipView.setVisibility(View.INVISIBLE);
            middleTipView.setVisibility(View.INVISIBLE);
            rightTipView.setVisibility(View.INVISIBLE);
            TestEntity testEntity = questions.get(currentIndex);
            titleView.setText(testEntity.getQs_title());
            updateDots(currentIndex);
            String title_audio = testEntity.getQs_content_music();
            playSound(title_audio);
            String picPath = testEntity.getQs_content_pic();
            if (!StringUtils.isEmpty(picPath)) {
                ImageLoader2.loadAssetByType(this, picPath, bgView, 6);
            }
            // The first listed picture is the correct one. Shuffled indices decide which view
            // shows it, and each view's tag keeps the path it shows. For "a,b,c" and indices
            // [2,0,1], left shows c, middle shows a (correct) and right shows b.
            String[] anwserPics = testEntity.getQs_answers_pics().split(",");
            if (anwserPics != null && anwserPics.length > 0) {
                correctAnswer = anwserPics[0];
                // With two answers the middle answer and its mark are set GONE, so the layout
                // closes the gap; the three-answer branch reads indices 0 to 2 and expects at
                // least three entries.
                if (anwserPics.length == 2) {
                    middleAnswerView.setVisibility(View.GONE);
                    middleTipView.setVisibility(View.GONE);
                    // Yields [0,1] or [1,0], so the correct picture lands on the left or the right
                    // at random.
                    List<Integer> anwserIds = pickRandomIndices(2, 0, 2);
                    String anwserPic0 = anwserPics[anwserIds.get(0)];
                    String anwserPic1 = anwserPics[anwserIds.get(1)];
                    leftAnswerView.setTag(R.id.dt_qs_ok, anwserPic0);
                    rightAnswerView.setTag(R.id.dt_qs_ok, anwserPic1);
                    ImageLoader2.loadAssetByType(this, anwserPic0, leftAnswerView, 6);
                    ImageLoader2.loadAssetByType(this, anwserPic1, rightAnswerView, 6);
                } else {
                    // Restores the middle answer that a two-answer question may have hidden.
                    middleAnswerView.setVisibility(View.VISIBLE);
                    middleTipView.setVisibility(View.INVISIBLE);
                    List<Integer> anwserIds = pickRandomIndices(3, 0, 3);
                    String anwserPic0 = anwserPics[anwserIds.get(0)];
                    String anwserPic1 = anwserPics[anwserIds.get(1)];
                    String anwserPic2 = anwserPics[anwserIds.get(2)];
                    leftAnswerView.setTag(R.id.dt_qs_ok, anwserPic0);
                    middleAnswerView.setTag(R.id.dt_qs_ok, anwserPic1);
                    rightAnswerView.setTag(R.id.dt_qs_ok, anwserPic2);
                    ImageLoader2.loadAssetByType(this, anwserPic0, leftAnswerView, 6);
                    ImageLoader2.loadAssetByType(this, anwserPic1, middleAnswerView, 6);
                    ImageLoader2.loadAssetByType(this, anwserPic2, rightAnswerView, 6);
                }
            }
        }
    }
    /**
     * Adds the question unless an entry with the same qid is already listed, so one question
     * counts once in the end tally.
     */
    private void addWrongQuestion(TestEntity testEntity) {
        boolean add = true;
        if (wrongQuestions != null && wrongQuestions.size() > 0) {
            for (TestEntity q : wrongQuestions) {
                if (q.getQs_qid() == testEntity.getQs_qid()) {
                    add = false;
                }
            }
        }
        if (add) {
            wrongQuestions.add(testEntity);
        }
    }

    /**
     * All three answers are disabled first, so another tap cannot score again or post a second
     * task during the animation and delay; showQuestion enables them again.
     */
    private void checkAnswer(View v) {
        leftAnswerView.setEnabled(false);
        middleAnswerView.setEnabled(false);
        rightAnswerView.setEnabled(false);
        AnimUtils.playClickSmallAnim(v, this, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Scoring waits for the animation to end. A right answer waits 3000 ms before the
                // next step and a wrong one 2000 ms, roughly time for the feedback sound.
                TestEntity data = questions.get(currentIndex);
                // The tag holds the picture path set by showQuestion; String.valueOf turns a
                // missing tag into a string that matches no answer.
                String anwserPic = String.valueOf(v.getTag(R.id.dt_qs_ok));
                // The view id picks which mark to show; the final else covers the right-hand
                // answer.
                if (v.getId() == R.id.anwser_left) {
                    leftTipView.setVisibility(View.VISIBLE);
                    if (anwserPic.equals(correctAnswer)) {
                        leftTipView.setImageResource(R.drawable.qs_tip_right);
                        playSound("sounds/answer_right.mp3");
                        correctCount++;
                      handler.postDelayed(nextQuestionTask,3000);
                    } else {
                        addWrongQuestion(data);
                        leftTipView.setImageResource(R.drawable.qs_tip_wrong);
                        playSound("sounds/answer_wrong.mp3");
                       handler.postDelayed(nextQuestionTask,2000);
                    }
                } else if (v.getId() == R.id.anwser_middle) {
                    middleTipView.setVisibility(View.VISIBLE);
                    if (anwserPic.equals(correctAnswer)) {
                        middleTipView.setImageResource(R.drawable.qs_tip_right);
                        playSound("sounds/answer_right.mp3");
                        correctCount++;
                        handler.postDelayed(nextQuestionTask,3000);
                    } else {
                        addWrongQuestion(data);
                        middleTipView.setImageResource(R.drawable.qs_tip_wrong);
                        playSound("sounds/answer_wrong.mp3");
                        handler.postDelayed(nextQuestionTask,2000);
                    }
                } else {
                    rightTipView.setVisibility(View.VISIBLE);
                    if (anwserPic.equals(correctAnswer)) {
                        rightTipView.setImageResource(R.drawable.qs_tip_right);
                        playSound("sounds/answer_right.mp3");
                        correctCount++;
                        handler.postDelayed(nextQuestionTask, 3000);
                    } else {
                        addWrongQuestion(data);
                        rightTipView.setImageResource(R.drawable.qs_tip_wrong);
                        playSound("sounds/answer_wrong.mp3");
                        handler.postDelayed(nextQuestionTask,2000);
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }
    /**
     * Moves to the next question, or ends the run after the last one; it is posted from
     * checkAnswer and may be replayed from onResume.
     */
    private Runnable nextQuestionTask = new Runnable() {
        @Override
        public void run() {
            // Stopped: the end dialog would be committed after the state was saved, so the step
            // waits for onResume.
            if (getSupportFragmentManager().isStateSaved()) {
                stepPending = true;
                return;
            }
            // Past the end, currentIndex is set back to the last question, so the title and
            // picture handlers' questions.get(currentIndex) stays in range while the dialog is
            // shown.
            if(questions.size()>0){
                currentIndex++;
                if(currentIndex<questions.size()){
                    showQuestion();
                }else {
                    currentIndex=questions.size()-1;
                    // The end sound is chosen by comparing the score with 12.
                    if(correctCount>=12){
                        playSound("sounds/test_xqcy_end_hb.mp3");
                    }else {
                        playSound("sounds/test_xqcy_end_nl.mp3");
                    }
                    // The dialog receives the score and an empty string, and is shown through a
                    // fade transaction under the tag "df_check_end".
                    TestEndDialog testEndDialog=TestEndDialog.newInstance(correctCount,"");
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    testEndDialog.show(ft, "df_check_end");
                    // Both callbacks reset the run, store 100 under "guli_test_finish", pick a
                    // category and open AnswerQsActivityNew; onCopy first copies the id and shows
                    // a toast.
                    testEndDialog.setListener(new TestEndDialog.OnTestEndListener() {
                        @Override
                        public void onStart() {
                            currentIndex=0;
                            correctCount=0;
                            PrefsHelper.getInstance().put("guli_test_finish",100);
                            int categoryOneCount=0;
                            int categoryTwoCount=0;
                            int categoryThreeCount=0;
                            // Tallies missed questions by category id 1 to 3; other ids are not
                            // counted.
                            for (TestEntity t:wrongQuestions){
                                if(t.getQs_category_id()==1){
                                    categoryOneCount++;
                                }else if (t.getQs_category_id()==2){
                                    categoryTwoCount++;
                                }else if(t.getQs_category_id()==3){
                                    categoryThreeCount++;
                                }
                            }
                            // Category 2 or 3 wins only when its count is strictly greater than
                            // both others; ties or no misses fall back to 1. Counts (0,3,1) give
                            // 2, while (1,2,2) give 1.
                            int category=1;
                            if(categoryTwoCount>categoryOneCount&&categoryTwoCount>categoryThreeCount) {
                                category = 2;
                            }else if (categoryThreeCount>categoryOneCount&&categoryThreeCount>categoryTwoCount){
                                category = 3;
                            }
                            // goodList is always attached, orderList only when it is non-empty;
                            // CLEAR_TOP plus finish leaves this screen off the back stack.
                            Intent intent = new Intent(TestQsActivity.this, AnswerQsActivityNew.class);
                            intent.putExtra("category",category);
                            intent.putExtra("goodlist", (Serializable) goodList);
                            if (orderList!=null&&orderList.size()>0)
                                intent.putExtra("order_list", (Serializable) orderList);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        }

                        @Override
                        public void onCopy() {
                            // Copies a fixed id to the clipboard and shows it in a toast before
                            // routing the same way as onStart.
                            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            cm.setText("example_teacher_id");
                            ToastUtils.show("加老师微信：example_teacher_id（已复制到剪贴板），暗号：学前测验");
                            currentIndex=0;
                            correctCount=0;
                            PrefsHelper.getInstance().put("guli_test_finish",100);
                            int categoryOneCount=0;
                            int categoryTwoCount=0;
                            int categoryThreeCount=0;
                            for (TestEntity t:wrongQuestions){
                                if(t.getQs_category_id()==1){
                                    categoryOneCount++;
                                }else if (t.getQs_category_id()==2){
                                    categoryTwoCount++;
                                }else if(t.getQs_category_id()==3){
                                    categoryThreeCount++;
                                }
                            }
                            int category=1;
                            if(categoryTwoCount>categoryOneCount&&categoryTwoCount>categoryThreeCount) {
                                category = 2;
                            }else if (categoryThreeCount>categoryOneCount&&categoryThreeCount>categoryTwoCount){
                                category = 3;
                            }
                            Intent intent = new Intent(TestQsActivity.this, AnswerQsActivityNew.class);
                            intent.putExtra("category",category);
                            intent.putExtra("goodlist", (Serializable) goodList);
                            if (orderList!=null&&orderList.size()>0)
                                intent.putExtra("order_list", (Serializable) orderList);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        }
                    });

                }
            }
        }
    };

    /**
     * Draws from [start, end) until count distinct values are collected; count must not exceed end
     * - start, or the loop never ends. For (3, 0, 3) the result is a shuffle of 0, 1 and 2, such
     * as [2, 0, 1].
     */
    private List<Integer> pickRandomIndices(int count, int start, int end) {
        List<Integer> randomNumbers = new ArrayList<>();
        Random random = new Random();
        while (randomNumbers.size() != count) {
            int number = random.nextInt((end - start)) + start;
            if (!randomNumbers.contains(number)) {
                randomNumbers.add(number);
            }
        }
        return randomNumbers;
    }
    /**
     * One player is reused: a new one is created the first time, later calls reset it to idle so a
     * new data source can be set. Names in the fixed feedback and end list are opened from the
     * asset root. Other names are question audio, looked up under test/mp3/ when type is 0.
     */
    private void playSound(String soundFilePath) {
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            } else {
                mediaPlayer.reset();
            }
            if (soundFilePath.equals("sounds/answer_right.mp3") ||
                    soundFilePath.equals("sounds/answer_wrong.mp3") ||
                    soundFilePath.equals("sounds/victory.mp3")||
                    soundFilePath.equals("sounds/excellent.mp3") ||
                    soundFilePath.equals("sounds/genius.mp3") ||
                    soundFilePath.equals("sounds/so_good.mp3") ||
                    soundFilePath.equals("sounds/do_better.mp3") ||
                    soundFilePath.equals("sounds/study_harder.mp3") ||
                    soundFilePath.equals("sounds/try_again.mp3") ||
                    soundFilePath.equals("sounds/come_on.mp3") ||
                    soundFilePath.equals("sounds/test_xqcy_end_hb.mp3") ||
                    soundFilePath.equals("sounds/test_xqcy_end_nl.mp3")) {
                assetFd = getAssets().openFd(soundFilePath);
            } else {
                if (type == 0){
                    soundFilePath = "test/mp3/" + soundFilePath;
                    assetFd = this.getAssets().openFd(soundFilePath);
                }
            }
            mediaPlayer.setDataSource(assetFd.getFileDescriptor(), assetFd.getStartOffset(),
                    assetFd.getLength());
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.prepare();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start(); // 开始播放
                }
            });

            // 监听音乐播放完毕事件
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // The field is checked rather than mp, so the reset applies to whichever
                    // player the activity currently holds.
                    if (mediaPlayer != null) {
                        mediaPlayer.reset();
                    }
                }
            });

            // 监听音乐播放错误事件
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    if (mediaPlayer != null) {
                        mediaPlayer.reset();
                    }
                    // Returning true marks the error as handled, so Android does not also call the
                    // completion listener.
                    return true;
                }
            });
        } catch (IOException e) {
            // Opening the asset or preparing it failed; the reset puts the player back in the idle
            // state so the next playSound can set a source.
            if (mediaPlayer != null) {
                mediaPlayer.reset();
            }
            e.printStackTrace();
        }
    }

}
