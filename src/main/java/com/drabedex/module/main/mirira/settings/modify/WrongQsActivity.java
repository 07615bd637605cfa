/*
 * Replays the questions a learner missed before. The launching intent supplies the full question
 * list, and the questions whose wrong_number is above zero form the round. Every question load
 * goes through the MSG_LOAD_QUESTION handler, which shuffles two or three answer pictures into
 * image views and tags each view with its picture name. A tap animates the view, compares its tag
 * with the question's correct picture, updates and saves the question, then picks the next wrong
 * question and posts another load. The round ends once there have been as many answers as there
 * were wrong questions; the activity then returns result code 7 carrying the updated list, and the
 * shared MediaPlayer that plays question audio and feedback clips is released.
 */
package com.drabedex.module.main.mirira.settings.modify;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabedex.module.common.base.BaseActivity;
import com.drabedex.module.common.bean.MedalBean;
import com.drabedex.module.common.bean.MedalResult;
import com.drabedex.module.common.bean.QuestionsBean;
import com.drabedex.module.common.image.ImageLoader2;
import com.drabedex.module.common.util.AnimUtils;
import com.drabedex.module.common.util.AppUtils;
import com.drabedex.module.common.util.AssetJsonParser;
import com.drabedex.module.common.util.GsonUtils;
import com.drabedex.module.common.util.StringUtils;
import com.drabedex.module.common.util.UserUtils;
import com.drabedex.module.main.R;
import com.drabedex.module.main.mirira.dialog.AnswerExitDialog;
import com.drabedex.module.main.mirira.practise.DotsAdapter;
import com.drabedex.module.main.widget.MusicPlayer;

import java.io.IOException;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.litepal.util.BaseUtility;

/**
 * Acts as the click listener for every view wired in initViews, so onClick dispatches by view id;
 * answer taps are scored in clickAnimation and loads happen in messageHandler.
 */
public class WrongQsActivity extends BaseActivity implements OnClickListener, OnTouchListener {

    /**
     * Message code the handler loads a question on. Every load in this class sends this message
     * rather than updating views directly, so the view changes run later on the main thread's
     * message queue.
     */
    private static final int MSG_LOAD_QUESTION = 2;
    private static final int MSG_RESERVED = 3;
    Context context;
    int classNum = 1;//班级
    ImageView bgImage;//问题背景图
    /**
     * Set to 1 by finishWithResult and back to 0 by answer_repeat; onDestroy builds a result only
     * when it is not 1.
     */
    private int finished;//当前页面是否是通过结果按钮返回的
    LinearLayout questionTypeOneLayout;//问答题布局
    FrameLayout questionLayout;//问答题布局
    ImageView backButton;
    TextView topBarTitle;
    TextView titleText;
    RecyclerView dotsRecycler;
    List<MedalBean> medalList;//勋章

    ImageView tipLeft, tipMiddle, tipRight;
    ImageView answerLeft, answerMiddle, answerRight;
    MediaPlayer mediaPlayer;
    AssetFileDescriptor audioFd;
    /**
     * Scratch list of the current question's answer picture names. The handler refills it on each
     * load and removes names as it places them, so one name is left in it after placement.
     */
    List<String> answerPics;
    List<QuestionsBean> questionList;//题目列表
    /**
     * Questions whose wrong_number was above zero when the round started. Its size is the number
     * of answers the round takes, not a live count, because it is rebuilt only in initViews and on
     * answer_repeat.
     */
    List<QuestionsBean> wrongQuestions;//做错的题目
    DotsAdapter dotsAdapter;//顶部点点的Adapter
    Boolean locked = false;
    /**
     * The handler stores here the random position it drew from answerPics for the left slot; 100
     * is the value it gets back after a correct left pick.
     */
    int correctIndex = 100;
    /**
     * Random position drawn for the middle slot in the three-answer layout; 101 is set on a
     * two-answer load and after a correct middle pick.
     */
    int secondIndex = 101;
    int correctCount;//答对的次数
    /**
     * Answers given in this round, right or wrong; compared with wrongQuestions.size() to decide
     * between loading another question and finishing.
     */
    private int answeredCount;//答过的题数
    /**
     * Index into questionList, not into wrongQuestions, of the question on screen; starts from the
     * "position" extra.
     */
    int currentIndex = 0;//当前显示的第几题
    /**
     * After the last answer of a round, holds the highest index whose wrong_number is still above
     * zero, or -1 when none is.
     */
    int tempIndex = -1;//最后一道未改正的错题位置
    private int unusedIndex;
    private Dialog answerDialog;
    private Dialog exitDialog;
    private Dialog tipDialog;
    ImageView extraImage;
    ImageView extraImage2;
    ImageView extraImage3;
    ImageView twoAnswerLeft, twoAnswerRight;
    ImageView twoTipLeft, twoTipRight;
    private int screenWidth = 0;//屏幕宽度
    int category = 0;//类型
    /**
     * The "position" extra as received; it never changes and is returned as comin_pos.
     */
    int comingPos = 0;

    private Thread thread;
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // Any exception thrown while loading is caught and dropped, so the load stops at that
            // point and the views set before it keep their new state.
            try {
                switch (message.what) {
                    case MSG_LOAD_QUESTION:
                        // Re-enables the answer views that clickAnimation disabled when the
                        // previous tap started.
                        answerLeft.setEnabled(true);
                        answerMiddle.setEnabled(true);
                        answerRight.setEnabled(true);
                        twoAnswerLeft.setEnabled(true);
                        twoAnswerRight.setEnabled(true);
                        if (questionList != null && questionList.size() > 0) {
                            // Up to 10 questions get one dot each in a single-row grid whose span
                            // equals the list size; with 11 or more the dots are hidden and the
                            // numeric title is shown instead.
                            if (questionList.size() <= 10) {
                                //答题点点初始化
                                dotsRecycler.setLayoutManager(new GridLayoutManager(WrongQsActivity.this, questionList.size()));
                                // The adapter gets currentIndex and the list size, and is rebuilt
                                // on every load.
                                dotsAdapter = new DotsAdapter(WrongQsActivity.this, currentIndex, questionList.size(), R.layout.layout_anwser_qs_dot);
                                dotsRecycler.setAdapter(dotsAdapter);
                                dotsRecycler.setItemAnimator(new DefaultItemAnimator());
                                dotsRecycler.setHasFixedSize(true);
                                topBarTitle.setVisibility(View.GONE);
                            } else {
                                dotsRecycler.setVisibility(View.GONE);
                                topBarTitle.setVisibility(View.VISIBLE);
                            }
                            // The question's content clip plays on each load when it has one.
                            if (!StringUtils.isEmpty((CharSequence) questionList.get(currentIndex).getQs_content_music())) {
                                //播放相应音乐
                                playSound(questionList.get(currentIndex).getQs_content_music());
                            }
                            // Progress counts answers in this round, not list positions: with 4
                            // wrong questions and none answered it reads 1/4 even if currentIndex
                            // is 7. The text is set even when the title view is hidden.
                            topBarTitle.setText(answeredCount + 1 + "/" + wrongQuestions.size());
                            hideTips();
                            //显示问答题 (第一种类型的布局)
                            questionTypeOneLayout.setVisibility(View.VISIBLE);
                            //加载相应题目
                            titleText.setText(questionList.get(currentIndex).getQs_title());
                            ImageLoader2.loadPicByType(context, questionList.get(currentIndex).getQs_content_pic(), bgImage, category);
                            answerPics.clear();
                            // The comma-separated answer string becomes a list of names; a count
                            // other than 2 or 3 leaves the answer views as the previous load set
                            // them.
                            answerPics.addAll(Arrays.asList((questionList.get(currentIndex).getQs_answers_pics().split(","))));
                            if (answerPics.size() == 3) {
                                answerMiddle.setVisibility(View.VISIBLE);
                                twoAnswerRight.setVisibility(View.GONE);
                                twoAnswerLeft.setVisibility(View.GONE);
                                answerLeft.setVisibility(View.VISIBLE);
                                answerRight.setVisibility(View.VISIBLE);
                                // Shuffle for three answers: the left slot takes a random one of 3
                                // names, the middle a random one of the 2 left, and the right the
                                // last. For example a,b,c with draws 1 and 0 gives left b, middle
                                // a, right c. Each view's tag holds its name, so scoring compares
                                // names, not positions.
                                correctIndex = new Random().nextInt(3);
                                answerLeft.setTag(R.id.dt_qs_ok, answerPics.get(correctIndex));
                                ImageLoader2.loadPicByType(context, answerPics.get(correctIndex), answerLeft, category);
                                answerPics.remove(correctIndex);
                                secondIndex = new Random().nextInt(2);
                                answerMiddle.setTag(R.id.dt_qs_ok, answerPics.get(secondIndex));
                                ImageLoader2.loadPicByType(context, answerPics.get(secondIndex), answerMiddle, category);
                                answerPics.remove(secondIndex);

                                answerRight.setTag(R.id.dt_qs_ok, answerPics.get(0));
                                ImageLoader2.loadPicByType(context, answerPics.get(0), answerRight, category);
                            } else if (answerPics.size() == 2) {
                                secondIndex = 101;
                                // Two-answer layout: the middle view is INVISIBLE so it keeps its
                                // space, the three-slot side views are GONE, and the two dedicated
                                // views are shown instead.
                                answerMiddle.setVisibility(View.INVISIBLE);
                                twoAnswerLeft.setVisibility(View.VISIBLE);
                                twoAnswerRight.setVisibility(View.VISIBLE);
                                answerLeft.setVisibility(View.GONE);
                                answerRight.setVisibility(View.GONE);
                                // Draws 0 or 1 for the left view; after removal the right view
                                // takes the only name left.
                                correctIndex = new Random().nextInt(2);
                                twoAnswerLeft.setTag(R.id.dt_qs_ok, answerPics.get(correctIndex));
                                ImageLoader2.loadPicByType(context, answerPics.get(correctIndex), twoAnswerLeft, category);
                                answerPics.remove(correctIndex);

                                twoAnswerRight.setTag(R.id.dt_qs_ok, answerPics.get(0));
                                ImageLoader2.loadPicByType(context, answerPics.get(0), twoAnswerRight, category);
                            }
                        }


                        break;


                }
            } catch (Exception e) {

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Intent extras are read in initViews before the first load is queued, so the first
        // question shown is the one at the "position" extra.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_qs);
        context = this;
        category = getIntent().getIntExtra("category", 0);
        initViews();
        messageHandler.sendEmptyMessage(MSG_LOAD_QUESTION);
        unusedIndex = 0;
        // Releases the static MusicPlayer; this screen plays its own clips through mediaPlayer.
        MusicPlayer.release();
    }


    /**
     * Binds the views, registers this activity as their click listener, reads the medal list and
     * the intent extras, and creates the first MediaPlayer; it must run before the first
     * MSG_LOAD_QUESTION is handled.
     */
    protected void initViews() {
        dotsRecycler = (RecyclerView) findViewById(R.id.qs_top_bar_dots);
        twoTipLeft = (ImageView) findViewById(R.id.qs_tip_left_two);
        twoTipRight = (ImageView) findViewById(R.id.qs_tip_right_two);
        twoAnswerLeft = (ImageView) findViewById(R.id.two_anwser_left);
        twoAnswerRight = (ImageView) findViewById(R.id.two_anwser_right);
        questionLayout = (FrameLayout) findViewById(R.id.qs_ly);
        questionTypeOneLayout = (LinearLayout) findViewById(R.id.qs_type_one_ly);
        topBarTitle = (TextView) findViewById(R.id.qs_top_bar_title);
        titleText = (TextView) findViewById(R.id.qs_title);
        backButton = (ImageView) findViewById(R.id.qs_back);
        bgImage = (ImageView) findViewById(R.id.qs_bg);
        tipLeft = (ImageView) findViewById(R.id.qs_tip_left);
        tipMiddle = (ImageView) findViewById(R.id.qs_tip_middle);
        tipRight = (ImageView) findViewById(R.id.qs_tip_right);
        answerLeft = (ImageView) findViewById(R.id.anwser_left);
        answerMiddle = (ImageView) findViewById(R.id.anwser_middle);
        answerRight = (ImageView) findViewById(R.id.anwser_right);

        topBarTitle.setTypeface(AppUtils.loadYuantiFont(this));
        titleText.setTypeface(AppUtils.loadYuantiFont(this));
        bgImage.setOnClickListener(this);
        titleText.setOnClickListener(this);
        backButton.setOnClickListener(this);
        answerLeft.setOnClickListener(this);
        answerMiddle.setOnClickListener(this);
        answerRight.setOnClickListener(this);
        twoAnswerLeft.setOnClickListener(this);
        twoAnswerRight.setOnClickListener(this);
        // A touch on the question area while tipDialog is showing dismisses it and reloads the
        // current question. The listener returns true, so it consumes every touch on that layout
        // whether or not a dialog was open.
        questionLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (tipDialog != null && tipDialog.isShowing()) {
                    messageHandler.sendEmptyMessage(MSG_LOAD_QUESTION);
                    tipDialog.dismiss();
                    tipDialog = null;
                }

                return true;
            }
        });

        answerPics = new ArrayList<>();
        questionList = new ArrayList<>();
        wrongQuestions = new ArrayList<>();
        medalList = new ArrayList<>();
        // Uses the medal list cached in UserUtils when it has entries; otherwise it is parsed from
        // assets, which also stores it back.
        if (UserUtils.getMedalList() != null && UserUtils.getMedalList().size() > 0) {
            medalList = UserUtils.getMedalList();
        } else {
            loadMedalData();
        }
        if (getIntent() != null) {
            // The round gets questions only when qsList is present and non-empty; otherwise
            // questionList stays empty and the handler shows no question.
            if (getIntent().getSerializableExtra("qsList") != null && ((List<QuestionsBean>) getIntent().getSerializableExtra("qsList")).size() > 0) {
                questionList = (List<QuestionsBean>) getIntent().getSerializableExtra("qsList");
                // Only questions with wrong_number above zero join the round; for example counts
                // 0,2,0,1 give a round of 2 questions, at indexes 1 and 3.
                for (int i = 0; i < questionList.size(); i++) {
                    if (questionList.get(i).getWrong_number() > 0) {
                        wrongQuestions.add(questionList.get(i));
                    }
                }
            }
            // position must be a decimal string; Integer.valueOf throws NumberFormatException on
            // anything else, and nothing here catches it.
            if (!StringUtils.isEmpty((CharSequence) getIntent().getStringExtra("position"))) {
                currentIndex = Integer.valueOf(getIntent().getStringExtra("position"));
                comingPos = Integer.valueOf(getIntent().getStringExtra("position"));
            }
            if (!StringUtils.isEmpty((CharSequence) getIntent().getStringExtra("class_num"))) {
                classNum = Integer.valueOf(getIntent().getStringExtra("class_num"));
            }

        }
        // A player exists before the first playSound call; playSound creates a new one whenever a
        // completion or finish has set the field to null.
        mediaPlayer = new MediaPlayer();
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();

        titleText.setTypeface(AppUtils.loadYuantiFont(this));


    }

    /**
     * 加载勋章数据
     */
    private void loadMedalData() {
        String jsonData = "";
        try {
            if (BaseUtility.isMedalJsonExists()) {
                jsonData = AssetJsonParser.readAssetText(this, "medal.json");
            }
            Log.e("initJsonData", "--------------" + jsonData);

            // The asset holds a bare JSON value, so it is wrapped as the data field of an object
            // to match the shape MedalResult is parsed from; for example [ ... ] becomes {"data":[
            // ... ]}.
            jsonData = "{\"data\":" + jsonData + "}";
            MedalResult result = GsonUtils.getGson().fromJson(jsonData, MedalResult.class);
            if (result != null) {
                medalList = result.getData();
            }
            // Saved even when parsing gave no result, in which case medalList keeps the list it
            // held before.
            UserUtils.saveMedalList(medalList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides all five tip icons before a new question or a new tip is shown; INVISIBLE keeps their
     * layout space.
     */
    public void hideTips() {
        tipLeft.setVisibility(View.INVISIBLE);
        tipMiddle.setVisibility(View.INVISIBLE);
        tipRight.setVisibility(View.INVISIBLE);
        twoTipRight.setVisibility(View.INVISIBLE);
        twoTipLeft.setVisibility(View.INVISIBLE);
    }

    /**
     * Plays one asset clip through the shared player. reset() returns an existing player to the
     * idle state that setDataSource requires, and a player nulled by the completion listener or a
     * finish is recreated.
     */
    protected void playSound(String path) {

        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            } else {
                mediaPlayer.reset();
            }

            // The two feedback clips live at fixed asset paths; every other path is relative to
            // the category's mp3 folder, so category 2 with "q1.mp3" opens "shuxue/mp3/q1.mp3".
            if (path.equals("sounds/answer_right.mp3") || path.equals("sounds/answer_wrong.mp3")) {
                audioFd = getAssets().openFd(path);
            } else {
                if (category == 1) {
                    audioFd = getAssets().openFd("yuwen/mp3/" + path);
                } else if (category == 2) {
                    audioFd = getAssets().openFd("shuxue/mp3/" + path);
                } else if (category == 3) {
                    audioFd = getAssets().openFd("yingyu/mp3/" + path);
                }
            }
            mediaPlayer.setDataSource(audioFd.getFileDescriptor(),
                    audioFd.getStartOffset(), audioFd.getLength());
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // prepare() is synchronous and throws IOException for a file it cannot read, which the
            // catch below handles; start() is called only from the prepared listener set next.
            mediaPlayer.prepare();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            // When a clip ends the player is released and the field nulled, so the next playSound
            // takes the creation branch.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    //播放音乐结束时将MediaPlay释放掉
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                }
            });
            // Returning true marks the error as handled, so the completion listener is not called;
            // the player is reset and kept instead of released.
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    if (mediaPlayer != null) {
                        mediaPlayer.reset();
                    }
                    return true;
                }
            });
        } catch (IOException e) {
            // On a failed open or prepare the player is reset and kept, ready for the next clip.
            if (mediaPlayer != null) {
                mediaPlayer.reset();
            }
            e.printStackTrace();
        }
    }



    /**
     * Shows the AnswerExitDialog fragment with a fade. Only its confirm callback is handled here,
     * and it leaves through the same finishWithResult path as the answer_exit_ok button.
     */
    private void showExitDialog() {
        AnswerExitDialog dialog = new AnswerExitDialog();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        dialog.show(ft, "df_answer_exit");
        dialog.setListener(new AnswerExitDialog.ExitListener() {
            @Override
            public void onConfirm() {
                finishWithResult(R.id.answer_exit_ok);
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back event opens the exit dialog and is consumed, so the activity does not
        // finish on its own; repeats from a held key and all other keys get the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            showExitDialog();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Divides through BigDecimal values built from Double.toString, so each input keeps its
     * printed decimal value, and rounds half up to scale places; for example div(2, 3, 2) gives
     * 0.67. A negative scale is rejected, and a v2 of 0 makes divide throw ArithmeticException.
     */
    public static double div(double v1, double v2, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "The scale must be a positive integer or zero");
        }
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }


    /**
     * Plays the tap animation on an answer view and scores the tap when it ends. All answer views
     * are disabled when the animation starts and stay so until the next MSG_LOAD_QUESTION, so a
     * second tap during the animation or the delay before the next load cannot score again.
     */
    public void clickAnimation(final View view) {
        AnimUtils.playClickSmallAnim(view, this, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                answerLeft.setEnabled(false);
                answerMiddle.setEnabled(false);
                answerRight.setEnabled(false);
                twoAnswerLeft.setEnabled(false);
                twoAnswerRight.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A tap is judged by picture name: the tapped view's tag, set by the handler,
                // against the question's correct picture.
                String correntPic = questionList.get(currentIndex).getQs_correct_pic();
                if (view.getId() == R.id.anwser_left) {
                    hideTips();
                    tipLeft.setVisibility(View.VISIBLE);
                    String right_pic = String.valueOf(answerLeft.getTag(R.id.dt_qs_ok));
                    Log.e("onAnimationEnd", "anwser_left-----dt_qs_ok----" + right_pic);
                    // A correct pick marks the question "0", lowers its wrong_number by one and
                    // saves it; a wrong pick marks it "2" and leaves wrong_number as it was, so
                    // the question can come back later in the same round.
                    if (correntPic.equals(right_pic)) {
                        correctCount++;
                        // correctIndex goes back to 100 here; the next three- or two-answer load
                        // draws it again.
                        correctIndex = 100;
                        tipLeft.setImageResource(R.drawable.qs_tip_right);
                        if (questionList != null && questionList.size() > 0) {
                            questionList.get(currentIndex).setCorrect("0");
                            questionList.get(currentIndex).setWrong_number(questionList.get(currentIndex).getWrong_number() - 1);
                        }
                        playSound("sounds/answer_right.mp3");
                        //保存题目  修改正确次数
                        UserUtils.saveWrongQuestion(questionList.get(currentIndex));
                    } else {
                        tipLeft.setImageResource(R.drawable.qs_tip_wrong);
                        if (questionList != null && questionList.size() > 0) {
                            questionList.get(currentIndex).setCorrect("2");
                        }
                        playSound("sounds/answer_wrong.mp3");
                    }
                } else if (view.getId() == R.id.anwser_middle) {
                    // The middle slot is shown only in the three-answer layout; a correct pick
                    // here also resets secondIndex to 101.
                    hideTips();
                    tipMiddle.setVisibility(View.VISIBLE);
                    String right_pic = String.valueOf(answerMiddle.getTag(R.id.dt_qs_ok));
                    Log.e("onAnimationEnd", "anwser_middle-----dt_qs_ok----" + right_pic);
                    if (correntPic.equals(right_pic)) {
                        correctCount++;
                        secondIndex = 101;
                        tipMiddle.setImageResource(R.drawable.qs_tip_right);
                        questionList.get(currentIndex).setCorrect("0");
                        questionList.get(currentIndex).setWrong_number(questionList.get(currentIndex).getWrong_number() - 1);
                        if (questionList != null && questionList.size() > 0) {
                            UserUtils.saveWrongQuestion(questionList.get(currentIndex));
                        }
                        playSound("sounds/answer_right.mp3");
                        //保存题目 修改正确次数
                        UserUtils.saveWrongQuestion(questionList.get(currentIndex));
                    } else {
                        tipMiddle.setImageResource(R.drawable.qs_tip_wrong);
                        if (questionList != null && questionList.size() > 0) {
                            questionList.size();
                            }
                        questionList.get(currentIndex).setCorrect("2");
                    }
                } else if (view.getId() == R.id.anwser_right) {
                    hideTips();
                    tipRight.setVisibility(View.VISIBLE);
                    String right_pic = String.valueOf(answerRight.getTag(R.id.dt_qs_ok));
                    Log.e("onAnimationEnd", "anwser_right-----dt_qs_ok----" + right_pic);
                    if (correntPic.equals(right_pic)) {
                        correctCount++;
                        tipRight.setImageResource(R.drawable.qs_tip_right);

                        if (questionList != null && questionList.size() > 0) {
                            questionList.get(currentIndex).setCorrect("0");
                            questionList.get(currentIndex).setWrong_number(questionList.get(currentIndex).getWrong_number() - 1);
                        }
                        playSound("sounds/answer_right.mp3");
                        //保存题目
                        UserUtils.saveWrongQuestion(questionList.get(currentIndex));
                    } else {
                        tipRight.setImageResource(R.drawable.qs_tip_wrong);
                        if (questionList != null && questionList.size() > 0) {
                            questionList.get(currentIndex).setCorrect("2");
                        }
                        playSound("sounds/answer_wrong.mp3");
                    }
                } else if (view.getId() == R.id.two_anwser_right) {
                    // The two-answer views are scored the same way as the three-answer ones, with
                    // their own tip icons.
                    hideTips();
                    twoTipRight.setVisibility(View.VISIBLE);
                    String right_pic = String.valueOf(twoAnswerRight.getTag(R.id.dt_qs_ok));
                    Log.e("onAnimationEnd", "two_anwser_right-----dt_qs_ok----" + right_pic);
                    if (correntPic.equals(right_pic)) {
                        correctCount++;
                        twoTipRight.setImageResource(R.drawable.qs_tip_right);

                        if (questionList != null && questionList.size() > 0) {
                            questionList.get(currentIndex).setCorrect("0");
                            questionList.get(currentIndex).setWrong_number(questionList.get(currentIndex).getWrong_number() - 1);
                        }
                        playSound("sounds/answer_right.mp3");
                        //保存题目
                        UserUtils.saveWrongQuestion(questionList.get(currentIndex));
                    } else {
                        twoTipRight.setImageResource(R.drawable.qs_tip_wrong);
                        if (questionList != null && questionList.size() > 0) {
                            questionList.get(currentIndex).setCorrect("2");
                        }
                        playSound("sounds/answer_wrong.mp3");
                    }
                } else if (view.getId() == R.id.two_anwser_left) {
                    hideTips();
                    twoTipLeft.setVisibility(View.VISIBLE);
                    String right_pic = String.valueOf(twoAnswerLeft.getTag(R.id.dt_qs_ok));
                    Log.e("onAnimationEnd", "two_anwser_left-----dt_qs_ok----" + right_pic);
                    if (correntPic.equals(right_pic)) {
                        correctCount++;
                        twoTipLeft.setImageResource(R.drawable.qs_tip_right);
                        if (questionList != null && questionList.size() > 0) {
                            questionList.get(currentIndex).setCorrect("0");
                            questionList.get(currentIndex).setWrong_number(questionList.get(currentIndex).getWrong_number() - 1);
                        }
                        playSound("sounds/answer_right.mp3");
                        //保存题目
                        UserUtils.saveWrongQuestion(questionList.get(currentIndex));
                    } else {
                        twoTipLeft.setImageResource(R.drawable.qs_tip_wrong);
                        if (questionList != null && questionList.size() > 0) {
                            questionList.get(currentIndex).setCorrect("2");
                        }
                        playSound("sounds/answer_wrong.mp3");
                    }
                }

                // Every scored tap counts toward the round, right or wrong; with 3 wrong questions
                // the round finishes after 3 scored taps even if some were wrong.
                answeredCount++;

                // Not on the last list position and answers still remain: look forward for the
                // next question with wrong_number above zero, wrapping to the start when none
                // follows.
                if (currentIndex < questionList.size() - 1 && answeredCount < wrongQuestions.size()) {
                    int startIndex = currentIndex;
                    //向后查找下一道错题
                    for (int i = 0; i < questionList.size(); i++) {

                        // For example, counts 0,2,0,1,1 with a correct answer at index 3 become
                        // 0,2,0,0,1, and this loop stops at index 4.
                        if (currentIndex < i) {
                            if (questionList.get(i).getWrong_number() > 0) {
                                currentIndex = i;
                                break;
                            }
                        }
                    }
                    // Nothing after startIndex qualified, so the first qualifying question before
                    // it is taken; if there is none either, currentIndex stays put and the same
                    // question is loaded again.
                    if (currentIndex == startIndex) {
                        //后面没有错题，回到前面的错题
                        for (int i = 0; i < startIndex; i++) {
                            if (questionList.get(i).getWrong_number() > 0) {
                                currentIndex = i;
                                break;
                            }
                        }
                    }
                    Log.e("levelCount-----", "---222------" + currentIndex);
                    // The 2000 ms delay keeps the tip icon and the feedback clip on screen before
                    // the next question replaces them; this Handler posts to the main looper,
                    // where the animation callback runs.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            messageHandler.sendEmptyMessage(MSG_LOAD_QUESTION);
                        }
                    }, 2000);
                } else if (currentIndex == questionList.size() - 1 && answeredCount < wrongQuestions.size()) {
                    //已到最后一题，回到前面的错题
                    for (int i = 0; i < questionList.size(); i++) {

                        // On the last position the search runs from the start. Once a match sets
                        // currentIndex to i, the test currentIndex > i fails for every later i, so
                        // the first earlier qualifying question wins; for example counts 0,2,0,1
                        // with currentIndex 3 move to index 1.
                        if (currentIndex > i) {
                            if (questionList.get(i).getWrong_number() > 0) {
                                currentIndex = i;
                            }
                        }
                    }
                    Log.e("levelCount-----", "---333------" + currentIndex);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            messageHandler.sendEmptyMessage(MSG_LOAD_QUESTION);
                        }
                    }, 2000);

                } else {
                    // All answers for the round are in. tempIndex ends as the highest index still
                    // above zero wrong_number, or -1 when every question was corrected; in both
                    // cases the player is released and finishWithResult(answer_ok) runs after 1500
                    // ms.
                    if (answeredCount == wrongQuestions.size()) {
                        //结算了
                        for (int i = 0; i < questionList.size(); i++) {
                            if (questionList.get(i).getWrong_number() > 0) {
                                tempIndex = i;
                            }
                        }
                        Log.e("tempLevel-----", "---333------" + tempIndex);
                        if (tempIndex == -1) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (mediaPlayer != null) {
                                        mediaPlayer.release();
                                        mediaPlayer = null;
                                    }
                                    finishWithResult(R.id.answer_ok);
                                }
                            }, 1500);
                        } else {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (mediaPlayer != null) {
                                        mediaPlayer.release();
                                        mediaPlayer = null;
                                    }
                                    finishWithResult(R.id.answer_ok);

                                }
                            }, 1500);
                        }

                    }

                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Routes every registered click by view id. Answer taps go through clickAnimation, while taps
     * on the title and the background replay their clips as their tap animation starts.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.qs_back) {
            showExitDialog();
        }
        else if (v.getId() == R.id.answer_exit_cancel) {
            if (exitDialog != null) {
                exitDialog.dismiss();
                exitDialog = null;
            }
        } else if (v.getId() == R.id.answer_exit_ok) {
            finishWithResult(R.id.answer_exit_ok);
        } else if (v.getId() == R.id.qs_mute) {
            playSound(questionList.get(currentIndex).getQs_content_music());
        } else if (v.getId() == R.id.qs_title) {
            AnimUtils.playClickSmallAnim(titleText, this, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    playSound(questionList.get(currentIndex).getQs_title_music());
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } else if (v.getId() == R.id.qs_bg) {
            AnimUtils.playClickSmallAnim(bgImage, this, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    playSound(questionList.get(currentIndex).getQs_content_music());
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } else if (v.getId() == R.id.qs_play) {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            playQuestionAudio();
        } else if (v.getId() == R.id.anwser_left) {
            clickAnimation(answerLeft);
        } else if (v.getId() == R.id.anwser_middle) {
            clickAnimation(answerMiddle);
        } else if (v.getId() == R.id.anwser_right) {
            clickAnimation(answerRight);
        } else if (v.getId() == R.id.two_anwser_left) {
            clickAnimation(twoAnswerLeft);
        } else if (v.getId() == R.id.two_anwser_right) {
            clickAnimation(twoAnswerRight);
        } else if (v.getId() == R.id.answer_repeat) {
            //重新答题
            correctIndex = 100;
            // Starts a new round: every counter is reset and wrongQuestions is rebuilt from the
            // current wrong_number values, so questions corrected in the last round drop out, and
            // currentIndex moves to the first one left. For example counts 0,1,0,0 give a
            // one-question round at index 1; with none left, wrongQuestions is empty and
            // currentIndex stays 0.
            secondIndex = 101;
            correctCount = 0;
            currentIndex = 0;
            tempIndex = -1;
            answeredCount = 0;
            unusedIndex = 0;
            finished = 0;
            wrongQuestions.clear();
            for (int i = 0; i < questionList.size(); i++) {
                if (questionList.get(i).getWrong_number() > 0) {
                    wrongQuestions.add(questionList.get(i));
                }
            }
            for (int i = 0; i < questionList.size(); i++) {
                if (questionList.get(i).getWrong_number() > 0) {
                    currentIndex = i;
                    break;
                }
            }
            messageHandler.sendEmptyMessage(MSG_LOAD_QUESTION);
        } else if (v.getId() == R.id.answer_next) {
            finishWithResult(R.id.answer_next);
        } else if (v.getId() == R.id.answer_ok) {
            finishWithResult(R.id.answer_ok);
        } else if (v.getId() == R.id.answer_home) {
            finishWithResult(R.id.answer_home);
        }
    }

    /**
     * Single exit path: it returns result code 7 with the category's classification name, the
     * whole questionList with this round's changes to correct and wrong_number, and comin_pos.
     * Only answer_exit_ok also dismisses exitDialog and releases the player here; the answer_ok
     * runnables release the player before calling in.
     */
    public void finishWithResult(int button) {

        if (button == R.id.answer_ok || button == R.id.answer_next || button == R.id.answer_home) {

        } else if (button == R.id.answer_exit_ok) {
            if (exitDialog != null) {
                exitDialog.dismiss();
                exitDialog = null;
            }
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
        // Records that the result has been set, so onDestroy does not build it a second time.
        finished = 1;
        Intent intent = new Intent();
        // Category values other than 1, 2 or 3 add no classification extra.
        if (category == 1) {
            intent.putExtra("classification", "yuwen");
        } else if (category == 2) {
            intent.putExtra("classification", "shuxue");
        } else if (category == 3) {
            intent.putExtra("classification", "yingyu");
        }
        // questionList travels as the Serializable extra "answered_qs", carrying each question's
        // correct flag and wrong_number as left by this round.
        intent.putExtra("answered_qs", (Serializable) questionList);
        intent.putExtra("comin_pos", comingPos);
        WrongQsActivity.this.setResult(7, intent);
        finish();
    }

    public void playQuestionAudio() {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs when the activity ends without passing through finishWithResult, and sets the same
        // extras; the player is released in every case.
        if (finished != 1) {
            Intent intent = new Intent();
            if (category == 1) {
                intent.putExtra("classification", "yuwen");
            } else if (category == 2) {
                intent.putExtra("classification", "shuxue");
            } else if (category == 3) {
                intent.putExtra("classification", "yingyu");
            }
            intent.putExtra("answered_qs", (Serializable) questionList);
            intent.putExtra("comin_pos", comingPos);
            WrongQsActivity.this.setResult(7, intent);
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }

    }


    protected void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * Dismisses exitDialog and drops the reference whenever the activity leaves the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (exitDialog != null) {
            exitDialog.dismiss();
            exitDialog = null;
        }
    }
}
