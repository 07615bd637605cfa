/*
 * Runs a picture quiz for one lesson. The lesson list comes from intent extras, and the lesson
 * index comes from the "level" extra. The main-thread handler renders the question at
 * questionIndex when it receives MSG_QUESTIONS_READY: it merges saved progress into the beans,
 * shuffles the answer pictures into a three-slot or two-slot layout, and plays the content sound.
 * clickAnimation scores a tap against the correct picture, persists the bean through UserUtils
 * and, two seconds later, either queues the next question or shows a score-based finish dialog and
 * checks the wrong-answer medal milestones. A restart reloads the category's asset JSON on a
 * worker thread, resets the counters and posts back to the same handler. A single MediaPlayer is
 * reset and reused for every sound.
 */
package com.drabedex.module.main.mirira.practise;

import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabedex.module.common.base.BaseActivity;
import com.drabedex.module.common.bean.MedalBean;
import com.drabedex.module.common.bean.MedalResult;
import com.drabedex.module.common.bean.QuestionEntity;
import com.drabedex.module.common.bean.QuestionResult;
import com.drabedex.module.common.bean.QuestionsBean;
import com.drabedex.module.common.image.ImageLoader2;
import com.drabedex.module.common.util.AnimUtils;
import com.drabedex.module.common.util.AppUtils;
import com.drabedex.module.common.util.AssetJsonParser;
import com.drabedex.module.common.util.GsonUtils;
import com.drabedex.module.common.util.PrefsHelper;
import com.drabedex.module.common.util.ServerApi;
import com.drabedex.module.common.util.StringUtils;
import com.drabedex.module.common.util.UserUtils;
import com.drabedex.module.main.R;
import com.drabedex.module.main.mirira.dialog.AnswerExitDialog;
import com.drabedex.module.main.mirira.dialog.MedalDialog;
import com.drabedex.module.main.mirira.dialog.QuestionFinishDialog;
import com.drabedex.module.main.widget.MusicPlayer;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.litepal.util.BaseUtility;

/**
 * Registers itself as the click listener for every answer image, the title, the background picture
 * and the back button, and routes each tap by view id in onClick.
 */
public class QsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Only this code has a case in handleMessage; the other two codes reach the switch and do
     * nothing there.
     */
    private static final int MSG_QUESTIONS_READY = 2;
    private static final int MSG_LOAD_FAILED = 3;
    private static final int MSG_LOADING = 4;
    //问题的内容层
    LinearLayout typeOneLayout;
    //蒙蔽层
    FrameLayout touchLayout;
    //头部控件
    TextView titleText;

    ImageView backButton;
    TextView questionTitle;
    //RecyclerView
    RecyclerView dotsRecycler;
    DotsAdapter dotsAdapter;

    //提示图标
    ImageView tipLeft, tipMiddle, tipRight;
    ImageView tipLeftTwo, tipRightTwo;
    //答案 图片 匹配图片标识 答案图片
    ImageView answerLeft, answerMiddle, answerRight;
    ImageView twoAnswerLeft, twoAnswerRight;

    ImageView bgImage;

    Context context;
    //所有课
    List<QuestionEntity> questions;
    //当前课的所有问题
    List<QuestionsBean> currentQuestions;
    //问题
    List<QuestionsBean> answeredList;
    List<QuestionsBean> wrongList;
    List<QuestionsBean> pendingList;
    List<QuestionsBean> savedQuestions;
    //图片集合
    List<String> answerPics;
    private Thread loadThread;
    private Dialog resultDialog;
    private Dialog exitDialog;
    /** The result step that came due while the screen was stopped; onResume runs it. */
    private Runnable pendingResult;
    /**
     * Starts at 0. It is set to 1 by loadQuestionData and after each recorded answer, and
     * onDestroy saves the current question only while it is still not 1.
     */
    private int saveFlag;

    //播放辅助类
    MediaPlayer mediaPlayer;
    //声音文件
    AssetFileDescriptor soundFd;
    //当前课下标
    int level;
    //问题下标
    int questionIndex, pickedIndex = 100, pickedIndex2 = 101;
    /**
     * Number of correct taps in the current run. It is reset to 0 by loadQuestionData and turned
     * into a percentage by showFinishDialog.
     */
    int correctCount;

    /**
     * Wrong-answer medals are read from this list by fixed positions 24 to 29, so it needs at
     * least 30 entries for those awards.
     */
    List<MedalBean> medals;
    //英语数学语文
    int category = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the window flags before setContentView so the quiz layout is inflated already in
        // full-screen mode.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_qs);
        context = this;
        // Category 1, 2 and 3 each select an asset folder for question JSON and sounds. Any other
        // value selects no folder.
        category = getIntent().getIntExtra("category", 0);
        // Must run before any message is sent, because the handler reads the views and lists that
        // initViews assigns.
        initViews();
        handler.sendEmptyMessage(MSG_LOADING);
        // Queues the first render rather than drawing directly, so it runs on the main looper
        // after onCreate returns.
        refreshQuestion();
        // Releases the app's MusicPlayer before this screen plays its own sounds through
        // mediaPlayer.
        MusicPlayer.release();
    }

    //从Handler获取问题
    private void refreshQuestion() {
        // Sending a message instead of rendering inline lets both the main thread and the loader
        // thread request a render the same way.
        handler.sendEmptyMessage(MSG_QUESTIONS_READY);
    }

    /**
     * Created without a looper argument during activity construction, so it is bound to the main
     * thread. Messages posted from the loader thread are therefore handled where the views can be
     * touched.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_QUESTIONS_READY:
                    //进来就可以为答案加入监听问题
                    answerLeft.setEnabled(true);
                    answerMiddle.setEnabled(true);
                    answerRight.setEnabled(true);
                    twoAnswerLeft.setEnabled(true);
                    twoAnswerRight.setEnabled(true);
                    savedQuestions.clear();
                    // Reloaded on every render, so progress stored by UserUtils.saveQuestion for
                    // earlier answers is seen by the merge below.
                    savedQuestions = UserUtils.getSavedQuestions();
                    //得到课程
                    if (questions != null && questions.size() > 0 && level < questions.size()) {
                        // Keeps a reference to the lesson's own bean list, so setCorrect and
                        // setWrong_number calls made later change the lesson data in place.
                        currentQuestions = questions.get(level).getQuestions();
                        if (currentQuestions != null && currentQuestions.size() > 0) {
                            // Matches saved and current questions by content picture path and
                            // copies the correct flag and wrong count. When several saved entries
                            // share a path, the last one in savedQuestions wins.
                            if (savedQuestions != null && savedQuestions.size() > 0) {
                                //改本地
                                for (int i = 0; i < currentQuestions.size(); i++) {
                                    for (int j = 0; j < savedQuestions.size(); j++) {
                                        if (currentQuestions.get(i).getQs_content_pic().equals(savedQuestions.get(j).getQs_content_pic())) {
                                            currentQuestions.get(i).setCorrect(savedQuestions.get(j).getCorrect());
                                            currentQuestions.get(i).setWrong_number(savedQuestions.get(j).getWrong_number());
                                        }
                                    }
                                }
                            }
                            //设置RecyclerView和Adapter,初始化顶部显示
                            dotsRecycler.setLayoutManager(new GridLayoutManager(QsActivity.this, currentQuestions.size()));
                            // The adapter is rebuilt on each render with the current
                            // questionIndex, which is how the dots follow the progress.
                            dotsAdapter = new DotsAdapter(QsActivity.this, questionIndex, currentQuestions.size(), R.layout.layout_anwser_qs_dot);
                            dotsRecycler.setAdapter(dotsAdapter);
                            dotsRecycler.setItemAnimator(new DefaultItemAnimator());
                            dotsRecycler.setHasFixedSize(true);
                            //开始下标
                            QuestionsBean questionbean = currentQuestions.get(questionIndex);
                            //内容音乐
                            if (!StringUtils.isEmpty(questionbean.getQs_content_music())) {
                                // Content audio plays automatically only when the question has a
                                // non-empty content music name.
                                playSound(questionbean.getQs_content_music());
                            }
                            // A title equal to "1" selects the review heading. For example, level
                            // 0, questionIndex 2 and 5 questions give "第1课复习  3/5".
                            if (questionbean.getQs_title().equals("1")) {
                                titleText.setText("第" + (level + 1) + "课复习  " + (questionIndex + 1) + "/" + currentQuestions.size());
                            } else {
                                titleText.setText("第" + (level + 1) + "课  " + (questionIndex + 1) + "/" + currentQuestions.size());
                            }
                            //隐藏对号 藏层 显示题干
                            hideTips();
                            typeOneLayout.setVisibility(View.VISIBLE);
                            //标题
                            questionTitle.setText(questionbean.getQs_title());
                            //内容图
                            ImageLoader2.loadPicByType(context, questionbean.getQs_content_pic(), bgImage, category);
                            // Answer pictures are a comma-separated string. The list is cleared
                            // first because removals below consume it.
                            answerPics.clear();
                            //答案集合
                            answerPics.addAll(Arrays.asList(questionbean.getQs_answers_pics().split(",")));
                            //判断答案的种类
                            if (answerPics.size() == 3) {
                                //3个答案
                                answerMiddle.setVisibility(View.VISIBLE);
                                twoAnswerLeft.setVisibility(View.GONE);
                                twoAnswerRight.setVisibility(View.GONE);
                                answerLeft.setVisibility(View.VISIBLE);
                                answerRight.setVisibility(View.VISIBLE);
                                //1.随即放一个答案
                                pickedIndex = new Random().nextInt(answerPics.size());
                                //2.tag记录当前图片url
                                answerLeft.setTag(R.id.dt_qs_ok, answerPics.get(pickedIndex));
                                //3.显示一个答案
                                ImageLoader2.loadPicByType(context, answerPics.get(pickedIndex), answerLeft, category);
                                //4.移除已显示答案
                                answerPics.remove(pickedIndex);
                                //5.随机放第二个答案 6.tag记录当前图片url
                                pickedIndex2 = new Random().nextInt(answerPics.size());
                                answerMiddle.setTag(R.id.dt_qs_ok, answerPics.get(pickedIndex2));
                                //7.显示第二个答案
                                ImageLoader2.loadPicByType(context, answerPics.get(pickedIndex2), answerMiddle, category);
                                //8.移除已显示答案
                                answerPics.remove(pickedIndex2);
                                //9.显示剩余答案
                                answerRight.setTag(R.id.dt_qs_ok, answerPics.get(0));
                                ImageLoader2.loadPicByType(context, answerPics.get(0), answerRight, category);
                            } else if (answerPics.size() == 2) {//2个答案
                                answerMiddle.setVisibility(View.INVISIBLE);
                                twoAnswerLeft.setVisibility(View.VISIBLE);
                                twoAnswerRight.setVisibility(View.VISIBLE);
                                answerLeft.setVisibility(View.GONE);
                                answerRight.setVisibility(View.GONE);
                                //无单独答案
                                pickedIndex2 = 101;
                                //1.随即放一个答案
                                pickedIndex = new Random().nextInt(answerPics.size());
                                //2.tag记录当前图片url
                                twoAnswerLeft.setTag(R.id.dt_qs_ok, answerPics.get(pickedIndex));
                                //3.显示一个答案
                                ImageLoader2.loadPicByType(context, answerPics.get(pickedIndex), twoAnswerLeft, category);
                                //4.移除已显示答案
                                answerPics.remove(pickedIndex);
                                //5.显示剩余答案
                                twoAnswerRight.setTag(R.id.dt_qs_ok, answerPics.get(0));
                                ImageLoader2.loadPicByType(context, answerPics.get(0), twoAnswerRight, category);
                            }
                        }
                    }
            }
        }
    };

    //初始化数据
    protected void initViews() {
        //点的布局
        dotsRecycler = findViewById(R.id.qs_top_bar_dots);
        //蒙蔽层
        touchLayout = (FrameLayout) findViewById(R.id.qs_ly);
        //带题干布局
        typeOneLayout = (LinearLayout) findViewById(R.id.qs_type_one_ly);
        //文字
        titleText = (TextView) findViewById(R.id.qs_top_bar_title);
        //题干
        questionTitle = (TextView) findViewById(R.id.qs_title);
        //关闭按钮
        backButton = (ImageView) findViewById(R.id.qs_back);
        //题干大图
        bgImage = (ImageView) findViewById(R.id.qs_bg);
        //对号或者错号 1答案
        tipLeft = (ImageView) findViewById(R.id.qs_tip_left);
        //对号或者错号 1答案
        tipMiddle = (ImageView) findViewById(R.id.qs_tip_middle);
        //对号或者错号 1答案
        tipRight = (ImageView) findViewById(R.id.qs_tip_right);
        //对号或者错号 多答案
        tipLeftTwo = (ImageView) findViewById(R.id.qs_tip_left_two);
        //对号或者错号 多答案
        tipRightTwo = (ImageView) findViewById(R.id.qs_tip_right_two);
        //三个答案左
        answerLeft = (ImageView) findViewById(R.id.anwser_left);
        //三个答案中
        answerMiddle = (ImageView) findViewById(R.id.anwser_middle);
        //三个答案右
        answerRight = (ImageView) findViewById(R.id.anwser_right);
        //多个答案左
        twoAnswerLeft = (ImageView) findViewById(R.id.two_anwser_left);
        //多个答案右
        twoAnswerRight = (ImageView) findViewById(R.id.two_anwser_right);
        //监听
        questionTitle.setOnClickListener(this);
        bgImage.setOnClickListener(this);
        backButton.setOnClickListener(this);
        answerLeft.setOnClickListener(this);
        answerMiddle.setOnClickListener(this);
        answerRight.setOnClickListener(this);
        twoAnswerLeft.setOnClickListener(this);
        twoAnswerRight.setOnClickListener(this);
        // Returning true consumes every touch that reaches the overlay, so such touches never
        // reach views below it.
        touchLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // The lists start empty so the handler and scoring code never see null even when no intent
        // data or cache exists.
        questions = new ArrayList<>();
        answerPics = new ArrayList<>();
        answeredList = new ArrayList<>();
        wrongList = new ArrayList<>();
        pendingList = new ArrayList<>();
        medals = new ArrayList<>();
        savedQuestions = new ArrayList<>();
        // Cached saved questions replace the empty list only when the cache has at least one
        // entry.
        if (UserUtils.getSavedQuestions() != null && UserUtils.getSavedQuestions().size() > 0) {
            savedQuestions = UserUtils.getSavedQuestions();
        }
        // Medals come from the UserUtils cache when it is non-empty. Otherwise they are parsed
        // from the asset file, which also fills the cache.
        if (UserUtils.getCachedMedals() != null && UserUtils.getCachedMedals().size() > 0) {
            medals = UserUtils.getCachedMedals();
        } else {
            loadMedals();
        }
        if (getIntent() != null) {
            // The level extra arrives as a string and is parsed with Integer.valueOf, so a
            // non-numeric value throws NumberFormatException. When the extra is empty or absent,
            // level stays 0.
            if (!StringUtils.isEmpty(getIntent().getStringExtra("level")))
                level = Integer.valueOf(getIntent().getStringExtra("level"));
            // The lesson list replaces the empty default only when the all_data extra is a
            // non-empty list.
            if (getIntent().getSerializableExtra("all_data") != null && ((List) getIntent().getSerializableExtra("all_data")).size() > 0)
                questions = (List) getIntent().getSerializableExtra("all_data");
        }
        //创建播放器
        mediaPlayer = new MediaPlayer();
        //字体
        questionTitle.setTypeface(AppUtils.loadYuantiFont(this));
        // Both text views use the same loaded font as the title.
        titleText.setTypeface(AppUtils.loadYuantiFont(this));
    }

    private void loadMedals() {
        // Wraps the asset JSON array as {"data":...} so Gson can map it onto MedalResult's data
        // field.
        String response_beans = "";
        try {
            String jsonData = "";
            if (BaseUtility.isMedalJsonExists()) {
                jsonData = AssetJsonParser.readAssetText(this, "medal.json");
            }
            response_beans = "{\"data\":" + jsonData + "}";
            MedalResult banner = GsonUtils.getInstance().fromJson(response_beans, MedalResult.class);
            if (banner != null) {
                // A null parse result keeps the current medals list.
                medals = banner.getData();
            }
            // Caches the result so later launches take the cached branch in initViews. Any
            // exception is printed, and medals keeps whatever it held before.
            UserUtils.saveMedals(medals);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //加载问题
    private void loadQuestionData() {
        // Runs on the worker thread started by onReset or answer_repeat. Every view update it
        // needs goes through handler messages.
        handler.sendEmptyMessage(MSG_LOADING);
        // Resets the run state so the reloaded lesson starts again at its first question with zero
        // correct answers.
        pickedIndex = 100;
        pickedIndex2 = 101;
        correctCount = 0;
        questionIndex = 0;
        saveFlag = 1;
        String response = "";
        try {
            String jsonData = "";
            // The category chooses which subject JSON is read. Any other category leaves jsonData
            // empty.
            if (category == 1) {
                jsonData = AssetJsonParser.readAssetText(this, "yuwen/yuwen.json");
            } else if (category == 2) {
                jsonData = AssetJsonParser.readAssetText(this, "shuxue/shuxue.json");
            } else if (category == 3) {
                jsonData = AssetJsonParser.readAssetText(this, "yingyu/yingyu.json");
            }
            response = "{\"data\":" + jsonData + "}";
            QuestionResult banner = GsonUtils.getInstance().fromJson(response, QuestionResult.class);
            if (banner != null) {
                // Replaces the whole lesson list with freshly parsed beans. level is not changed,
                // so the same lesson is rendered, and its saved progress is merged again by the
                // handler.
                questions = banner.getData();
                handler.sendEmptyMessage(MSG_QUESTIONS_READY);
            } else {
                // Both failure paths send MSG_LOAD_FAILED, which handleMessage does not act on.
                handler.sendEmptyMessage(MSG_LOAD_FAILED);
            }
        } catch (Exception e) {
            e.printStackTrace();
            handler.sendEmptyMessage(MSG_LOAD_FAILED);
        }
    }

    //所有提示隐藏
    public void hideTips() {
        // Hides the three single-layout marks and the two pair-layout marks together, because a
        // render does not track which one was shown.
        tipLeft.setVisibility(View.INVISIBLE);
        tipMiddle.setVisibility(View.INVISIBLE);
        tipRight.setVisibility(View.INVISIBLE);
        tipRightTwo.setVisibility(View.INVISIBLE);
        tipLeftTwo.setVisibility(View.INVISIBLE);
    }

    //播放音频
    protected void playSound(String SoundUrl) {
        // Reuses one player for every sound. reset returns it to the idle state so setDataSource
        // can be called again.
        try {
            // The player is null after it has been released, for example just before the finish
            // dialog, so a new one is created here.
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            } else {
                mediaPlayer.reset(); //把各项参数恢复到初始状态
            }
            // These fixed feedback sounds sit at the asset root. Every other name is looked up
            // under the current category's mp3 folder.
            if (SoundUrl.equals("sounds/answer_right.mp3") ||
                    SoundUrl.equals("sounds/answer_wrong.mp3") ||
                    SoundUrl.equals("sounds/victory.mp3") ||
                    SoundUrl.equals("sounds/excellent.mp3") ||
                    SoundUrl.equals("sounds/genius.mp3") ||
                    SoundUrl.equals("sounds/so_good.mp3") ||
                    SoundUrl.equals("sounds/do_better.mp3") ||
                    SoundUrl.equals("sounds/study_harder.mp3") ||
                    SoundUrl.equals("sounds/try_again.mp3") ||
                    SoundUrl.equals("sounds/come_on.mp3") ||
                    SoundUrl.equals("sounds/learned_more.mp3")) {
                soundFd = this.getAssets().openFd(SoundUrl);
            } else {
                if (category == 1) {
                    soundFd = this.getAssets().openFd("yuwen/mp3/" + SoundUrl);
                } else if (category == 2) {
                    soundFd = this.getAssets().openFd("shuxue/mp3/" + SoundUrl);
                } else if (category == 3) {
                    soundFd = this.getAssets().openFd("yingyu/mp3/" + SoundUrl);
                }
            }
            // Assets are stored inside the APK, so the player must read the descriptor's start
            // offset and length, not the whole file.
            mediaPlayer.setDataSource(soundFd.getFileDescriptor(), soundFd.getStartOffset(),
                    soundFd.getLength()); //为多媒体对象设置数据源
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Prepares synchronously; playback is started from the prepared listener.
            mediaPlayer.prepare(); //准备播放
            //设置准备好的监听器
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start(); //开始或恢复播放
                }
            });
            //设置播放文件结束的监听器
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (mediaPlayer != null)
                        mediaPlayer.reset(); //把各项参数恢复到初始状态
                }
            });
            //设置出现错误的监听器
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    if (mediaPlayer != null) {
                        mediaPlayer.reset(); //把各项参数恢复到初始状态
                    }
                    return true;
                }
            });
        } catch (IOException e) {
            // A missing or unreadable asset raises IOException from openFd. The player is reset
            // and no sound plays.
            if (mediaPlayer != null) {
                mediaPlayer.reset();
            }
            e.printStackTrace();
        }
    }

    //显示退出弹窗
    private void showExitDialog() {
        // Only the confirm action is wired here; confirming finishes the activity.
        AnswerExitDialog dialog = new AnswerExitDialog();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        dialog.show(ft, "df_answer_exit");
        dialog.setListener(new AnswerExitDialog.ExitListener() {
            @Override
            public void onConfirm() {
                finish();
            }
        });

    }

    /**
     * 提供（相对）精确的除法运算。当发生除不尽的情况时，由scale参数指
     * 定精度，以后的数字四舍五入。
     * <p>
     * 两个参数的除法运算
     *
     * @param v1 被除数
     * @param v2 除数
     * @return 两个参数的商
     */
    public static double div(double v1, double v2, int scale) {
        // A negative scale is rejected because BigDecimal.divide needs a scale of zero or more.
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        // Double.toString makes BigDecimal use the decimal form, so 0.1 becomes exactly 0.1
        // instead of its binary expansion.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        // Rounds half up at the given scale. For example, div(200, 3, 1) gives 66.7. A divisor of
        // 0 makes BigDecimal.divide throw ArithmeticException.
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    //答题结束的dialog
    private void showFinishDialog() {
        // Fallback background used when no band below picks another.
        int backImage = R.drawable.bg_que_1_1;
        //初始下得分粗略
        double d = div(correctCount * 100, currentQuestions.size(), 1);
        // Bands are: below 60 (a score of exactly 0 always gets the try-again pair), 60 up to but
        // not including 80, and 80 or more. Within a band, a random index picks the image and
        // sound pair.
        if (d < 60) {
            if (d == 0) {
                backImage = R.drawable.bg_que_1_1;
                // The player was released just before this dialog, so this playSound call builds a
                // fresh MediaPlayer.
                playSound("sounds/try_again.mp3");
            } else {
                Random random = new Random();
                int index = random.nextInt(2);
                if (index == 0) {
                    backImage = R.drawable.bg_que_1_1;
                    playSound("sounds/try_again.mp3");
                } else if (index == 1) {
                    backImage = R.drawable.bg_que_1_2;
                    playSound("sounds/come_on.mp3");
                }
            }
        } else if (d < 80 && d >= 60) {
            //需要加油
            Random random = new Random();
            int index = random.nextInt(3);
            if (index == 0) {
                backImage = R.drawable.bg_que_2;
                playSound("sounds/do_better.mp3");
            } else if (index == 1) {
                backImage = R.drawable.bg_que_2_1;
                playSound("sounds/study_harder.mp3");
            } else if (index == 2) {
                backImage = R.drawable.bg_que_2_2;
                playSound("sounds/learned_more.mp3");
            }
        } else {
            //优秀
            Random random = new Random();
            int index = random.nextInt(3);
            if (index == 0) {
                backImage = R.drawable.bg_que_3;
                playSound("sounds/excellent.mp3");
            } else if (index == 1) {
                backImage = R.drawable.bg_que_3_1;
                playSound("sounds/genius.mp3");
            } else if (index == 2) {
                backImage = R.drawable.bg_que_3_2;
                playSound("sounds/so_good.mp3");
            }
        }
        //显示新dialog
        QuestionFinishDialog dialog = new QuestionFinishDialog();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        dialog.show(ft, "df_que_finish");
        dialog.setContent(backImage, new QuestionFinishDialog.ResultListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onReset() {
                // A retry clears the answered list and reloads on a new thread. loadQuestionData
                // resets the indices and posts the render.
                answeredList.clear();
                loadThread = null;
                loadThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        loadQuestionData();
                    }
                });
                loadThread.start();
            }
        });
    }

    /**
     * Reports the current lesson's conid to ServerApi.updateHits. A level outside the questions
     * list throws IndexOutOfBoundsException.
     */
    public void reportConid() {
        ServerApi.updateHits(questions.get(level).getConid());
    }

    //点击时的动画
    public void clickAnimation(final View view) {
        // Disabling every answer stops a second tap from scoring the same question again. The next
        // MSG_QUESTIONS_READY re-enables them.
        answerLeft.setEnabled(false);
        answerMiddle.setEnabled(false);
        answerRight.setEnabled(false);
        twoAnswerLeft.setEnabled(false);
        twoAnswerRight.setEnabled(false);
        // Scoring waits until the click animation ends, so the mark and the sound follow the
        // visible press.
        AnimUtils.playClickSmallAnim(view, this, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (currentQuestions != null && (currentQuestions == null || currentQuestions.size() >= questionIndex)) {
                    // Holds the path of the correct picture. Each branch compares it by string
                    // equality with the tag stored in the tapped slot during rendering.
                    String right = currentQuestions.get(questionIndex).getQs_correct_pic();
                    // In each branch a correct tap adds to correctCount and sets correct to "0". A
                    // wrong tap sets correct to "2" and raises wrong_number, for example from 1 to
                    // 2.
                    if (view.getId() == R.id.anwser_left) {
                        hideTips();
                        tipLeft.setVisibility(View.VISIBLE);
                        String currentClickOkPic = String.valueOf(answerLeft.getTag(R.id.dt_qs_ok));
                        Log.e("onAnimationEnd", "anwser_left-----dt_qs_ok----" + currentClickOkPic);
                        if (right.equals(currentClickOkPic)) {
                            correctCount++;
                            pickedIndex = 100;
                            tipLeft.setImageResource(R.drawable.qs_tip_right);
                            currentQuestions.get(questionIndex).setCorrect("0");
                            playSound("sounds/answer_right.mp3");
                        } else {
                            tipLeft.setImageResource(R.drawable.qs_tip_wrong);
                            currentQuestions.get(questionIndex).setCorrect("2");
                            currentQuestions.get(questionIndex).setWrong_number(currentQuestions.get(questionIndex).getWrong_number() + 1);
                            playSound("sounds/answer_wrong.mp3");
                        }
                    } else if (view.getId() == R.id.anwser_middle) {
                        hideTips();
                        tipMiddle.setVisibility(View.VISIBLE);
                        String currentClickOkPic = String.valueOf(answerMiddle.getTag(R.id.dt_qs_ok));
                        Log.e("onAnimationEnd", "anwser_middle-----dt_qs_ok----" + currentClickOkPic);
                        if (right.equals(currentClickOkPic)) {
                            correctCount++;
                            pickedIndex2 = 101;
                            tipMiddle.setImageResource(R.drawable.qs_tip_right);
                            currentQuestions.get(questionIndex).setCorrect("0");
                            playSound("sounds/answer_right.mp3");
                        } else {
                            tipMiddle.setImageResource(R.drawable.qs_tip_wrong);
                            currentQuestions.get(questionIndex).setCorrect("2");
                            currentQuestions.get(questionIndex).setWrong_number(currentQuestions.get(questionIndex).getWrong_number() + 1);
                            playSound("sounds/answer_wrong.mp3");
                        }
                    } else if (view.getId() == R.id.anwser_right) {
                        hideTips();
                        tipRight.setVisibility(View.VISIBLE);
                        String currentClickOkPic = String.valueOf(answerRight.getTag(R.id.dt_qs_ok));
                        Log.e("onAnimationEnd", "anwser_right-----dt_qs_ok----" + currentClickOkPic);
                        if (right.equals(currentClickOkPic)) {
                            correctCount++;
                            tipRight.setImageResource(R.drawable.qs_tip_right);
                            currentQuestions.get(questionIndex).setCorrect("0");
                            playSound("sounds/answer_right.mp3");
                        } else {
                            tipRight.setImageResource(R.drawable.qs_tip_wrong);
                            currentQuestions.get(questionIndex).setCorrect("2");
                            currentQuestions.get(questionIndex).setWrong_number(currentQuestions.get(questionIndex).getWrong_number() + 1);
                            playSound("sounds/answer_wrong.mp3");
                        }
                    } else if (view.getId() == R.id.two_anwser_right) {
                        hideTips();
                        tipRightTwo.setVisibility(View.VISIBLE);
                        String currentClickOkPic = String.valueOf(twoAnswerRight.getTag(R.id.dt_qs_ok));
                        Log.e("onAnimationEnd", "two_anwser_right-----dt_qs_ok----" + currentClickOkPic);
                        if (right.equals(currentClickOkPic)) {
                            correctCount++;
                            tipRightTwo.setImageResource(R.drawable.qs_tip_right);
                            currentQuestions.get(questionIndex).setCorrect("0");
                            playSound("sounds/answer_right.mp3");
                        } else {
                            tipRightTwo.setImageResource(R.drawable.qs_tip_wrong);
                            currentQuestions.get(questionIndex).setCorrect("2");
                            currentQuestions.get(questionIndex).setWrong_number(currentQuestions.get(questionIndex).getWrong_number() + 1);
                            playSound("sounds/answer_wrong.mp3");
                        }
                    } else if (view.getId() == R.id.two_anwser_left) {
                        hideTips();
                        tipLeftTwo.setVisibility(View.VISIBLE);
                        String currentClickOkPic = String.valueOf(twoAnswerLeft.getTag(R.id.dt_qs_ok));
                        Log.e("onAnimationEnd", "two_anwser_left-----dt_qs_ok----" + currentClickOkPic);
                        if (right.equals(currentClickOkPic)) {
                            correctCount++;
                            tipLeftTwo.setImageResource(R.drawable.qs_tip_right);
                            currentQuestions.get(questionIndex).setCorrect("0");
                            playSound("sounds/answer_right.mp3");
                        } else {
                            tipLeftTwo.setImageResource(R.drawable.qs_tip_wrong);
                            currentQuestions.get(questionIndex).setCorrect("2");
                            currentQuestions.get(questionIndex).setWrong_number(currentQuestions.get(questionIndex).getWrong_number() + 1);
                            playSound("sounds/answer_wrong.mp3");
                        }
                    }
                    // The answer time is stored in whole seconds.
                    currentQuestions.get(questionIndex).setTimestamp(System.currentTimeMillis() / 1000);
                    answeredList.add(currentQuestions.get(questionIndex));
                    // Marks the progress as saved so onDestroy does not write the same bean again.
                    saveFlag = 1;
                    // Persists right away, so the next render and the wrong-list check below read
                    // the updated state.
                    UserUtils.saveQuestion(currentQuestions.get(questionIndex));
                    Log.e("levelCount---666--", "" + questionIndex);
                    // Advances unless this was the last question. For example, with 5 questions,
                    // index 3 moves to 4. At index 4 the finish branch runs and questionIndex
                    // stays at 4.
                    if (questionIndex < currentQuestions.size() - 1) {
                        questionIndex++;
                        //2秒之后执行下一个问题
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                handler.sendEmptyMessage(MSG_QUESTIONS_READY);
                            }
                        }, 2000);
                    } else {
                        Log.e("levelCount---666--", "else");
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Left: nothing to show. Stopped: the dialog would be committed
                                // after the state was saved, so it waits for onResume.
                                if (isFinishing()) {
                                    return;
                                }
                                if (getSupportFragmentManager().isStateSaved()) {
                                    // Stores this same runnable; onResume runs it once the
                                    // fragment state can be committed again.
                                    pendingResult = this;
                                    return;
                                }
                                // Releasing the player here stops any feedback sound still playing
                                // before the result sound starts.
                                if (mediaPlayer != null) {
                                    mediaPlayer.release();
                                    mediaPlayer = null;
                                }
                                showFinishDialog();
                                wrongList.clear();
                                // Reads the stored wrong list from UserUtils, which already
                                // includes this run's answers.
                                wrongList.addAll(UserUtils.getWrongList());
                                if (wrongList != null && wrongList.size() > 0) {
                                    Log.e("levelCount---777--", "else---" + wrongList.size());
                                    try {
                                        // The total question count is read from preferences under
                                        // "total_tm_amount".
                                        int total = PrefsHelper.getInstance().getInt("total_tm_amount");
                                        int wrongLen = wrongList.size();
                                        // A medal is awarded when the wrong count equals a rounded
                                        // fraction of the total. Only the first matching branch
                                        // counts. With a total of 50, counts 5, 10, 25, 35, 45 and
                                        // 50 map to medals 24 to 29. With a total of 3, a count of
                                        // 1 matches the 0.2 branch.
                                        if (wrongLen == Math.round(total * 0.1)) {
                                            MedalBean medalBean = medals.get(24);
                                            showMedal(medalBean);
                                        } else if (wrongLen == Math.round(total * 0.2)) {
                                            MedalBean medalBean = medals.get(25);
                                            showMedal(medalBean);
                                        } else if (wrongLen == Math.round(total * 0.5)) {
                                            MedalBean medalBean = medals.get(26);
                                            showMedal(medalBean);
                                        } else if (wrongLen == Math.round(total * 0.7)) {
                                            MedalBean medalBean = medals.get(27);
                                            showMedal(medalBean);
                                        } else if (wrongLen == Math.round(total * 0.9)) {
                                            MedalBean medalBean = medals.get(28);
                                            showMedal(medalBean);
                                        } else if (wrongLen == total) {
                                            MedalBean medalBean = medals.get(29);
                                            showMedal(medalBean);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                            }
                        }, 2000);
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void showMedal(MedalBean medalBean) {
        // Only a medal not yet marked "1" is awarded. It is marked, saved through UserUtils and
        // then shown, so the same medal never pops up twice.
        if (medalBean != null && !medalBean.getIf_geted().equals("1")) {
            medalBean.setIf_geted("1");
            UserUtils.saveMedal(medalBean);
            MedalDialog dialog = MedalDialog.newInstance(medalBean);
            dialog.showIn(getSupportFragmentManager());
            dialog.setListener(new MedalDialog.OnMedalOkListener() {
                @Override
                public void onOkClick(View v) {
                    // The OK button only closes the dialog.
                    dialog.dismiss();
                }
            });
        }

    }

    @Override
    public void onClick(View v) {
        // The back button asks for confirmation while questionIndex is within the list.
        if (v.getId() == R.id.qs_back) {
            if (questionIndex <= currentQuestions.size() - 1) {
                showExitDialog();
            }
        } else if (v.getId() == R.id.answer_exit_cancel) {
            // Dismisses the stored exit dialog and clears the field, so later checks see no open
            // dialog.
            if (exitDialog != null) {
                exitDialog.dismiss();
                exitDialog = null;
            }
        } else if (v.getId() == R.id.answer_exit_ok) {
            if (exitDialog != null) {
                exitDialog.dismiss();
                exitDialog = null;
            }
            // Finishes with result code 5 and no data. The player is released after finish because
            // finish does not tear down the activity right away.
            setResult(5, null);
            finish();
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } else if (v.getId() == R.id.qs_title) {
            //点击标题播放
            AnimUtils.playClickSmallAnim(questionTitle, this, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    if (currentQuestions != null)
                        if (questionIndex < currentQuestions.size())
                            playSound(currentQuestions.get(questionIndex).getQs_title_music());
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

        } else if (v.getId() == R.id.qs_bg) {
            //点击图片播放
            AnimUtils.playClickSmallAnim(bgImage, this, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    if (currentQuestions != null)
                        if (questionIndex < currentQuestions.size())
                            playSound(currentQuestions.get(questionIndex).getQs_content_music());
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } else if (v.getId() == R.id.anwser_left) {
            // Every answer view goes through clickAnimation, which scores by view id.
            clickAnimation(answerLeft);
        } else if (v.getId() == R.id.anwser_middle) {
            clickAnimation(answerMiddle);
        } else if (v.getId() == R.id.anwser_right) {
            clickAnimation(answerRight);
        } else if (v.getId() == R.id.two_anwser_left) {
            clickAnimation(twoAnswerLeft);
        } else if (v.getId() == R.id.two_anwser_right) {
            clickAnimation(twoAnswerRight);
        } else if (v.getId() == R.id.answer_home) {
            // Clears the result dialog and leaves with result code 5, the same code as confirming
            // exit.
            if (resultDialog != null) {
                resultDialog.dismiss();
                resultDialog = null;
            }
            setResult(5, null);
            finish();
        } else if (v.getId() == R.id.answer_repeat) {
            // Same retry path as the finish dialog's reset: clear the answered list, then reload
            // the lesson on a new worker thread.
            answeredList.clear();
            if (resultDialog != null) {
                resultDialog.dismiss();
                resultDialog = null;
            }
            loadThread = null;
            loadThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    loadQuestionData();
                }
            });
            loadThread.start();
        }
    }

    @Override
    public void onBackPressed() {
        // While questionIndex is within the list, back opens the exit confirmation instead of
        // leaving. Otherwise the player is released and normal back handling runs.
        if (questionIndex <= currentQuestions.size() - 1) {
            showExitDialog();
        } else {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            super.onBackPressed();
        }
    }

    //销毁 释放资源
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Writes the current question only when nothing was saved since launch, meaning no answer
        // was recorded and no reload ran.
        if (saveFlag != 1) {
            if (currentQuestions != null && currentQuestions.size() > 0)
                if (questionIndex < currentQuestions.size())
                    UserUtils.saveQuestion(currentQuestions.get(questionIndex));
        }
        // Frees the native player. playSound checks for null, so no sound work uses it after this.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs the finish step that was deferred while the state was saved. The field is cleared
        // first, because the runnable may store itself again if the state is still saved.
        if (pendingResult != null) {
            Runnable result = pendingResult;
            pendingResult = null;
            result.run();
        }
    }

    //暂停
    @Override
    protected void onPause() {
        super.onPause();
        // Closes both stored dialogs when the screen leaves the foreground and clears the fields,
        // so onClick and later code see them as gone.
        if (exitDialog != null) {
            exitDialog.dismiss();
            exitDialog = null;
        }
        if (resultDialog != null) {
            resultDialog.dismiss();
            resultDialog = null;
        }
    }
}
