/*
 * Shows the lesson grid for one of three categories: it loads that category's lessons from a
 * bundled JSON asset on a worker thread, then decides which lessons are open from orders, exchange
 * codes and goods items. The load ends by posting MSG_LOAD_DONE to messageHandler on the main
 * thread. That handler sets hasPurchase, then either calls buildLevels directly when there is no
 * user or asks the order presenter for goods items. On return from a login or purchase, loadOrders
 * starts a chain: showOrders requests exchange codes, showExchangeCodes requests goods items
 * again, and the goods callbacks showGuliItems and showGuliItemsAlt build or rebuild the grid.
 * levelList, levelPages and sections are shared by these steps and by CountAdapter; taps arrive in
 * onItemClick, and LevelUpdateReceiver swaps in levels sent by broadcast.
 */
package com.drabedex.module.main.mirira.practise;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabedex.module.common.base.AppManager;
import com.drabedex.module.common.base.BaseActivity;
import com.drabedex.module.common.bean.ClassFinishedBean;
import com.drabedex.module.common.bean.ExchangeCodeEntity;
import com.drabedex.module.common.bean.LevelEntity;
import com.drabedex.module.common.bean.MedalBean;
import com.drabedex.module.common.bean.OrderEntity;
import com.drabedex.module.common.bean.QuestionEntity;
import com.drabedex.module.common.bean.QuestionResult;
import com.drabedex.module.common.bean.QuestionsBean;
import com.drabedex.module.common.bean.SongEntity;
import com.drabedex.module.common.bean.UserEntity;
import com.drabedex.module.common.image.ImageLoader2;
import com.drabedex.module.common.util.AnimUtils;
import com.drabedex.module.common.util.AppInfo;
import com.drabedex.module.common.util.AppUtils;
import com.drabedex.module.common.util.AppUtils2;
import com.drabedex.module.common.util.AssetJsonParser;
import com.drabedex.module.common.util.FileLogger;
import com.drabedex.module.common.util.GsonUtils;
import com.drabedex.module.common.util.NetworkUtils;
import com.drabedex.module.common.util.PrefsHelper;
import com.drabedex.module.common.util.StringUtils;
import com.drabedex.module.common.util.ToastUtils;
import com.drabedex.module.common.util.TimeUtils;
import com.drabedex.module.common.util.UserUtils;
import com.drabedex.module.common.widget.layout.SectionSpanSizeLookup;
import com.drabedex.module.main.ActionConstants;
import com.drabedex.module.main.R;
import com.drabedex.module.main.mirira.MainActivity;
import com.drabedex.module.main.mirira.dialog.LockDialog;
import com.drabedex.module.main.mirira.dialog.NextTipDialog;
import com.drabedex.module.main.mirira.dialog.NoLockDialog;
import com.drabedex.module.main.mirira.dialog.StudySelectDialog;
import com.drabedex.module.main.mirira.model.GoodsItem;
import com.drabedex.module.main.mirira.model.QuestionData;
import com.drabedex.module.main.mirira.course.CourseVideoActivity;
import com.drabedex.module.main.mirira.medal.MedalActivity;
import com.drabedex.module.main.mirira.settings.modify.ModifyQsActivity;
import com.drabedex.module.main.mirira.vip.VipActivity;
import com.drabedex.module.main.presenter.OrderContract;
import com.drabedex.module.main.presenter.OrderPresenterImpl;
import com.drabedex.module.main.widget.MusicPlayer;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays three callback roles: click listener for its own buttons and for the buttons of the
 * dialogs it inflates, the OrderView that receives presenter results, and CountAdapter's item
 * listener for taps on a lesson cell.
 */
public class AnswerQsActivityNew extends BaseActivity implements View.OnClickListener, OrderContract.OrderView, CountAdapter.OnCountClickListener {
    /**
     * Both codes are posted by loadQuestions to messageHandler; the handler matches the retry case
     * by the literal 3, so the constant and that case must keep the same value.
     */
    private static final int MSG_LOAD_DONE = 2;
    private static final int MSG_RETRY_LOAD = 3;
    /**
     * Checked only in onActivityResult, where any result for this request code shows the
     * manual-permission toast whatever the result code is.
     */
    private static final int REQUEST_CODE_PERMISSION = 300;

    /**
     * Lesson PDFs received in the "pdfs" extra; they are only forwarded to PdfActivity.
     */
    List<SongEntity> pdfList;
    /**
     * Orders from the "order_list" extra, later replaced or extended in showOrders. Every unlock
     * check counts only orders whose status parses to 0.
     */
    List<OrderEntity> orders;
    /**
     * Exchange codes from the "goodlist" extra; showExchangeCodes refills it with only goods ids
     * 24 to 28.
     */
    List<ExchangeCodeEntity> goodList;
    /**
     * One LevelEntity per lesson, with the index matching questionList. onItemClick, onBackPressed
     * and the receiver index into it directly. showGuliItemsAlt may replace the whole list with
     * stored levels.
     */
    List<LevelEntity> levelList;
    /**
     * Scratch list that buildLevelPages fills for the page being built. It is the same object that
     * is added to levelPages.
     */
    List<LevelEntity> pageLevels;
    List<LevelEntity> levelBuffer;
    /**
     * Level pages in the same order as sections, two per category, handed to CountAdapter.
     */
    List<List<LevelEntity>> levelPages;
    /**
     * Lessons parsed from the asset. The worker thread replaces this reference, and the handler
     * then reads it on the main thread.
     */
    List<QuestionEntity> questionList;
    List<QuestionEntity> currentQuestions;
    /**
     * Every question of every lesson, flattened and tagged with category and class id while
     * parsing.
     */
    List<QuestionsBean> questionsBeans;

    long elapsedMillis;
    long verifyTime;

    /**
     * Created in initData with this activity as its view; setPresenter can swap it.
     */
    OrderContract.OrderPresenter payPresenter;
    /**
     * Counts retry messages so that reloading stops after the third attempt.
     */
    int retryCount;
    int pendingCount;
    int levelCount;

    /**
     * Shared by playAudio calls. On completion it is released and set to null, so the next call
     * constructs a new player instead of resetting a released one.
     */
    MediaPlayer mediaPlayer;
    AssetFileDescriptor audioFd;

    RelativeLayout listLayout;
    RelativeLayout topBar;
    ImageView bgImage;
    ImageView leftBg;
    ImageView rightBg;
    ImageView homeImage;
    ImageView playButton;
    ImageView pdfButton;
    ImageView courseImage;
    TextView topBarText;
    RecyclerView list;
    CountAdapter adapter;

    Dialog exitDialog;
    Dialog videoFinishDialog;
    Dialog verifyDialog;

    UserEntity user;
    Thread loadThread;

    /**
     * Read from the category's "current_class_*" preference on re-entry and on result code 5.
     */
    int currentClassId;
    /**
     * Mode of the last study dialog: 1 means the lesson is not finished yet, so onExercise refuses
     * to open the exercise; 2 means it is finished and the exercise opens.
     */
    int studyMode;
    /**
     * Set to 1 by the video-finish cancel button; onBackPressed then takes its reset branch and
     * sets it back to 0.
     */
    int videoFinishFlag;
    int hasPaidGoods;
    /**
     * Becomes 1 when the load handler finds a qualifying paid order or exchange code; buildLevels
     * then opens every lesson.
     */
    int hasPurchase;
    int category = 0;
    /**
     * Index of the last tapped lesson, kept as a string and parsed back with Integer.valueOf
     * wherever questionList or levelList is indexed.
     */
    String currentLevel = "0";
    String currentVideoPath = "";
    int classCount = 0;
    /**
     * True while the screen treats the user as being in a lesson video; it changes what the back
     * key does.
     */
    Boolean inVideoMode = false;
    int screenWidth = 0;
    /**
     * Lesson groups per category, filled in loadQuestions alongside sections.
     */
    List<List<QuestionEntity>> yuwenPages = new ArrayList<>();
    List<List<QuestionEntity>> shuxuePages = new ArrayList<>();
    List<List<QuestionEntity>> yingyuPages = new ArrayList<>();

    private Context context;
    /**
     * Section headers for CountAdapter, each with a header drawable and its lessons; index j lines
     * up with levelPages index j.
     */
    private List<QuestionData> sections = new ArrayList<>();
    /**
     * Set when a VIEW link's path contains "courseList"; back then opens MainActivity instead of
     * returning a result.
     */
    private boolean fromCourseList = false;
    private LevelUpdateReceiver receiver;

    /**
     * Created while the activity is constructed on the main thread, so it runs on the main looper:
     * the worker thread posts here and all UI work in the cases happens on the UI thread.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Decides hasPurchase from orders and exchange codes, then starts building the
                // grid.
                case MSG_LOAD_DONE: {
                    user = UserUtils.getUser();
                    if (user != null && orders.size() > 0) {
                        for (int i = 0; i < orders.size(); i++) {
                            OrderEntity payOrder = orders.get(i);
                            Log.e("----tag--", payOrder.getOrder_id() + "----status--" + payOrder.getStatus() + "----" + payOrder.getGoods_id());
                            // An order counts only when its status is non-blank and parses to 0;
                            // other statuses are ignored.
                            if (!StringUtils.isBlank(payOrder.getStatus()) && StringUtils.toInt(payOrder.getStatus()) == 0) {
                                // With ActionConstants.PAY_FLAG equal to 1, a matching order
                                // counts whoever owns it; otherwise it must belong to the current
                                // user. Goods 27 and 28 match in every category, while 26, 25 and
                                // 24 match only categories 1, 2 and 3. For example, in category 2
                                // a paid order for 25 sets hasPurchase, but one for 26 does not.
                                if (ActionConstants.PAY_FLAG == 1 && (payOrder.getGoods_id() == 27 || payOrder.getGoods_id() == 28 || (payOrder.getGoods_id() == 26 && category == 1) || (payOrder.getGoods_id() == 25 && category == 2) || (payOrder.getGoods_id() == 24 && category == 3))) {
                                    hasPurchase = 1;
                                    break;
                                } else if (payOrder.getUid() == Integer.valueOf(user.getUid())) {
                                    if (payOrder.getGoods_id() == 27 || payOrder.getGoods_id() == 28 || (payOrder.getGoods_id() == 26 && category == 1) || (payOrder.getGoods_id() == 25 && category == 2) || (payOrder.getGoods_id() == 24 && category == 3)) {
                                        hasPurchase = 1;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // Exchange codes use the same goods rule without checking the user. A match
                    // also stores the "jbxx_pay_show" flag.
                    for (ExchangeCodeEntity exchangeCodeEntity : goodList) {
                        long goods_id = exchangeCodeEntity.getGoods().getId();
                        if ((goods_id == 27 || goods_id == 28 || (goods_id == 26 && category == 1) || (goods_id == 25 && category == 2) || (goods_id == 24 && category == 3))) {
                            PrefsHelper.getInstance().putInt("jbxx_pay_show", 1);
                            hasPurchase = 1;
                            break;
                        }
                    }
                    Log.e("MSG_LOAD_SUCCESS", "-----222-----" + hasPurchase);
                    Log.e("MSG_LOAD_SUCCESS", "-----333-----");
                    // A logged-in user waits for the presenter's goods items before the grid is
                    // built. A guest builds at once with no goods list: getUnlockedLevelCount
                    // returns 0 without a user, so only lesson 0 opens unless hasPurchase is 1.
                    if (user != null) {
                        payPresenter.loadGoodsItems(user.getUid(), user.getPassword());
                    } else {
                        buildLevels(null);
                    }
                }
                break;
                case 3: {
                    // Three loads in all: the count is never reset, so a file that never parses
                    // stops being retried.
                    retryCount++;
                    if (retryCount < 3) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                loadQuestions();
                            }
                        }).start();
                    }
                }
                break;
            }
        }
    };

    /**
     * Reads the category, registers the level receiver, wires the views and starts the asset load,
     * in that order.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppManager.getInstance().finishActivity(AnswerQsActivityNew.class);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_anwser_qs_new);
        context = this;
        // A missing "category" extra gives 1; this value is not clamped, whereas the link path
        // below forces it into 1 to 3.
        category = getIntent().getIntExtra("category", 1);
        // A VIEW link overrides the extra with its "category" query value. For example,
        // ?category=3 gives 3, while ?category=5, a missing value or any exception gives 1.
        if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
            try {
                Uri uri = getIntent().getData();
                uri.toString();
                uri.getScheme();
                uri.getHost();
                uri.getPort();
                String path = uri.getPath();
                FileLogger.logMessage((Object) path);
                if (!StringUtils.isBlank(path) && path.contains("courseList")) {
                    fromCourseList = true;
                }
                uri.getQuery();
                int catId = StringUtils.toInt(uri.getQueryParameter("category"));
                FileLogger.logMessage(Integer.valueOf(catId));
                if (catId > 0 && catId < 4) {
                    category = catId;
                } else {
                    category = 1;
                }
            } catch (Exception e) {
                category = 1;
                e.printStackTrace();
            }
        }
        receiver = new LevelUpdateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ActionConstants.ACTION_LEVEL_CHANGED);
        // Only broadcasters holding this permission can deliver level changes; onDestroy
        // unregisters the receiver.
        registerReceiver(receiver, filter, "com.mirira.youxiao.custom.permission", null);
        // initViews must come first, because initData restyles these views by category.
        initViews();
        initData();
    }

    /**
     * Binds the layout views and wires only the four toolbar buttons; dialog buttons are wired
     * when their dialogs are inflated.
     */
    protected void initViews() {
        listLayout = (RelativeLayout) findViewById(R.id.guli_anwser_qs_list_ly);
        topBar = (RelativeLayout) findViewById(R.id.guli_anwser_qs_topbar);
        bgImage = (ImageView) findViewById(R.id.guli_anwser_qs_bg);
        leftBg = (ImageView) findViewById(R.id.guli_anwser_qs_bg_left);
        rightBg = (ImageView) findViewById(R.id.guli_anwser_qs_bg_right);
        pdfButton = (ImageView) findViewById(R.id.pdf_download);
        homeImage = (ImageView) findViewById(R.id.guli_anwser_qs_home_img);
        playButton = (ImageView) findViewById(R.id.videos_play);
        courseImage = (ImageView) findViewById(R.id.iv_kcxz);
        topBarText = (TextView) findViewById(R.id.guli_anwser_qs_topbar_tv);
        list = (RecyclerView) findViewById(R.id.guli_anwser_qs_list);
        homeImage.setOnClickListener(this);
        courseImage.setOnClickListener(this);
        playButton.setOnClickListener(this);
        pdfButton.setOnClickListener(this);
        user = UserUtils.getUser();
    }

    /**
     * Chooses what a tap on lesson i opens. The finished list is scanned for entries below i, so
     * finishedCount reaches i when every earlier lesson is finished. For example, i = 3 with
     * finished ["0","1","2"] gives 3 and sets flag. Duplicates count twice, so ["0","0","1"] also
     * gives 3. Blank entries are skipped, and a non-numeric entry throws from Integer.valueOf.
     */
    @Override
    public void onItemClick(String str1, String str2, int i, int suoState) {
        Log.e("onToQsActivity", "----666---" + str2);
        Log.e("onToQsActivity", "----666---" + i);
        currentLevel = "" + i;
        classCount = i;
        List<String> buffer = new ArrayList<>();
        fillFinishedClasses(0, buffer);
        int flag = 0;
        int finishedCount = 0;
        if (buffer.size() > 0) {
            for (int j = 0; j < buffer.size(); j++) {
                if (!StringUtils.isEmpty(buffer.get(j))) {
                    for (int k = 0; k < i; k++) {
                        if (k == Integer.valueOf(buffer.get(j))) {
                            finishedCount++;
                        }
                    }
                }
            }
        }
        Log.e("onToQsActivity", "=====000----" + finishedCount);
        // flag = 1 means all earlier lessons are finished; a lesson 0 tap always qualifies through
        // the i == 0 test below.
        if (finishedCount == i) {
            flag = 1;
        }
        // Checks run in order. A finished lesson opens the study dialog in mode 2, where the
        // exercise is allowed. A paid lesson is blocked when suoState is 0. Otherwise it opens in
        // mode 1, directly or after the next-tip dialog. An unpaid lesson shows the lock dialog.
        if (levelList.get(i).isFinished().equals("1")) {
            Log.e("onToQsActivity", "=====111----" + finishedCount);
            showStudyDialog(2, i, str1);
        } else if (levelList.get(i).isIfpayed()) {
            Log.e("onToQsActivity", "=====222----" + finishedCount);
            if (suoState == 0) {
                playAudio("sounds/no_suo.mp3");
                showLockedDialog();
            } else {
                Log.e("onToQsActivity", "=====333----" + finishedCount);
                // Marks the level as downloaded before any dialog opens, whichever branch follows.
                levelList.get(i).setIfdownloaded(true);
                // Either all earlier lessons are finished or this is the first lesson; otherwise a
                // sound and the tip dialog appear first, and the tip's start button still reaches
                // mode 1.
                if (flag == 1 || i == 0) {
                    Log.e("onToQsActivity", "=====444----" + finishedCount);
                    showStudyDialog(1, i, str1);
                } else {
                    playAudio("sounds/unfinished_before.mp3");
                    showNextTipDialog(i, str1);
                }
            }
        } else {
            LockDialog dialog = new LockDialog();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            dialog.show(fragmentTransaction, "famliy_suo");
            dialog.setListener(new LockDialog.LockResultListener() {
                @Override
                public void onResult(boolean verified) {
                    // After a successful check the VIP screen opens with request 5; a failed check
                    // only shows a toast.
                    if (verified) {
                        Intent intent = new Intent(AnswerQsActivityNew.this, VipActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        user = UserUtils.getUser();
                        // login_state_before records whether there was a user when leaving (1
                        // none, 2 present). onNewIntent and onActivityResult compare it with later
                        // flags to decide whether orders must be reloaded.
                        if (user == null) {
                            PrefsHelper.getInstance().putInt("login_state_before", 1);
                        } else {
                            PrefsHelper.getInstance().putInt("login_state_before", 2);
                        }
                        startActivityForResult(intent, 5);
                    } else {
                        ToastUtils.show("请重新选择哦...");
                    }
                }
            });
            PrefsHelper.getInstance().putLong("verify_time", verifyTime);
            if (AppUtils.canPlaySound(context)) {
                playAudio("sounds/verify.mp3");
            }
        }
    }

    /**
     * Plays an asset sound through the shared player, resetting it when it exists and creating it
     * after a release. A missing asset ends in the IOException branch with the player reset and no
     * sound.
     */
    protected void playAudio(String path) {
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            } else {
                mediaPlayer.reset();
            }
            audioFd = getAssets().openFd(path);
            mediaPlayer.setDataSource(audioFd.getFileDescriptor(), audioFd.getStartOffset(), audioFd.getLength());
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.prepare();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    player.start();
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                }
            });
            // Returning true marks the error as handled, so MediaPlayer does not follow it with a
            // completion callback; the player is reset here instead of released.
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer player, int i, int i1) {
                    if (mediaPlayer != null) {
                        mediaPlayer.reset();
                    }
                    return true;
                }
            });
        } catch (IOException e) {
            if (mediaPlayer != null) {
                mediaPlayer.reset();
            }
            e.printStackTrace();
        }
    }

    /**
     * The dialog's start button is the only way forward, and it opens the study dialog in mode 1,
     * so the exercise stays closed until the lesson is finished.
     */
    private void showNextTipDialog(final int classCount, final String str) {
        NextTipDialog nextTipDialog = new NextTipDialog();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        nextTipDialog.show(fragmentTransaction, "df_next_tip");
        nextTipDialog.setListener(new NextTipDialog.OnNextTipListener() {
            @Override
            public void onStartClick() {
                showStudyDialog(1, classCount, str);
            }
        });
    }

    /**
     * Stores flag in studyMode for onExercise and shows the study or exercise choice for the
     * tapped lesson.
     */
    private void showStudyDialog(int flag, int level, String title) {
        studyMode = flag;
        StudySelectDialog dialog = StudySelectDialog.newInstance(level, title, category);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        dialog.show(fragmentTransaction, "df_select_study");
        dialog.setListener(new StudySelectDialog.OnStudySelectListener() {
            @Override
            public void onStudy() {
                // Stops background music and sets bg_music to 1, so onResume does not restart it
                // while the video screen is open.
                MusicPlayer.release();
                // currentLevel indexes questionList and classCount indexes levelList; onItemClick
                // sets both from the same tap index.
                currentVideoPath = questionList.get(Integer.valueOf(currentLevel)).getClass_video();
                PrefsHelper.getInstance().putInt("bg_music", 1);
                // With no network, or on Wi-Fi, the video opens at once. On mobile data it opens
                // only when "net_switch" is "1"; otherwise the warning dialog asks first.
                if (NetworkUtils.isNetworkAvailable()) {
                    if (!NetworkUtils.isWifi()) {
                        // on mobile data, play only once the user has allowed it
                        if (!StringUtils.isEmpty(PrefsHelper.getInstance().getString("net_switch"))) {
                            if (PrefsHelper.getInstance().getString("net_switch").equals("1")) {
                                Intent intent = new Intent(AnswerQsActivityNew.this, CourseVideoActivity.class);
                                intent.putExtra("bean", questionList.get(Integer.valueOf(currentLevel)));
                                intent.putExtra("model", levelList.get(classCount));
                                intent.putExtra("all_data", (Serializable) questionList);
                                intent.putExtra("level", currentLevel);
                                intent.putExtra("classCount", classCount);
                                intent.putExtra("category", category);
                                intent.putExtra("path", currentVideoPath);
                                startActivity(intent);
                            } else {
                                showNetWarningDialog();
                            }
                        } else {
                            showNetWarningDialog();
                        }
                    } else {
                        Intent intent = new Intent(AnswerQsActivityNew.this, CourseVideoActivity.class);
                        intent.putExtra("bean", questionList.get(Integer.valueOf(currentLevel)));
                        intent.putExtra("model", levelList.get(classCount));
                        intent.putExtra("all_data", (Serializable) questionList);
                        intent.putExtra("level", currentLevel);
                        intent.putExtra("classCount", classCount);
                        intent.putExtra("category", category);
                        intent.putExtra("path", currentVideoPath);
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(AnswerQsActivityNew.this, CourseVideoActivity.class);
                    intent.putExtra("bean", questionList.get(Integer.valueOf(currentLevel)));
                    intent.putExtra("model", levelList.get(classCount));
                    intent.putExtra("all_data", (Serializable) questionList);
                    intent.putExtra("level", currentLevel);
                    intent.putExtra("classCount", classCount);
                    intent.putExtra("category", category);
                    intent.putExtra("path", currentVideoPath);
                    startActivity(intent);
                }
            }

            @Override
            public void onExercise() {
                // Mode 1 means the lesson is not finished, so only a sound and a toast follow;
                // mode 2 opens QsActivity with request 2.
                if (studyMode == 1) {
                    playAudio("sounds/watch_finish.mp3");
                    ToastUtils.show("看完学习课程才可以答题哦！");
                } else {
                    Intent intent = new Intent(AnswerQsActivityNew.this, QsActivity.class);
                    intent.putExtra("all_data", (Serializable) questionList);
                    intent.putExtra("level", currentLevel);
                    intent.putExtra("category", category);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityForResult(intent, 2);
                }
            }
        });
    }

    /**
     * Shown when a paid lesson is tapped with suoState 0; it has no listener, so dismissing it
     * does nothing more.
     */
    private void showLockedDialog() {
        NoLockDialog dialog = new NoLockDialog();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        dialog.show(fragmentTransaction, "df_no_suo");
    }

    /**
     * Restarts background music only while bg_music is 0; the study path sets it to 1, and the
     * back and return paths set it back to 0.
     */
    @Override
    protected void onResume() {
        super.onResume();
        user = UserUtils.getUser();
        if (PrefsHelper.getInstance().getInt("bg_music", 0) == 0) {
            MusicPlayer.getInstance("sounds/bg.mp3", AnswerQsActivityNew.this);
        }
    }

    /**
     * Creates every list before the load thread starts, because the load handler reads orders and
     * goodList. It copies the list extras, styles the screen for the category and launches the
     * asset load.
     */
    protected void initData() {
        payPresenter = new OrderPresenterImpl(this, this);
        levelBuffer = new ArrayList<>();
        orders = new ArrayList<>();
        questionsBeans = new ArrayList<>();
        questionList = new ArrayList<>();
        currentQuestions = new ArrayList<>();
        levelList = new ArrayList<>();
        levelPages = new ArrayList<>();
        pdfList = new ArrayList<>();
        pageLevels = new ArrayList<>();
        goodList = new ArrayList<>();
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        // Each extra is appended only when present, so a missing extra leaves an empty list rather
        // than null.
        if (getIntent() != null) {
            if (getIntent().getSerializableExtra("pdfs") != null) {
                pdfList.addAll((List) getIntent().getSerializableExtra("pdfs"));
            }
            if (getIntent().getSerializableExtra("order_list") != null) {
                orders.addAll((List) getIntent().getSerializableExtra("order_list"));
                Log.e("getIntent", "----order_list--" + orders.size());
            }
            if (getIntent().getSerializableExtra("goodlist") != null) {
                goodList.addAll((List) getIntent().getSerializableExtra("goodlist"));
            }
        }
        // Only categories 1 to 3 get styling; any other value leaves the layout defaults.
        if (category == 1) {
            topBar.setBackgroundResource(R.drawable.yuwen_bg_bg);
            topBarText.setBackgroundResource(R.drawable.top_glxpy);
            ImageLoader2.loadDrawable(this, null, playButton, R.drawable.btn_ctb_yuwen);
            ImageLoader2.loadDrawable(this, null, pdfButton, R.drawable.btn_py_dyj);
            ImageLoader2.loadDrawable(this, null, courseImage, R.drawable.btn_py_kcxz);
            listLayout.setBackgroundColor(getResources().getColor(R.color.kc_list_yw_bg));
            leftBg.setImageResource(R.drawable.pybg_zuo);
            RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The view keeps this same params object, so margins and rules set after
            // setLayoutParams still apply at the next layout pass.
            leftBg.setLayoutParams(leftParams);
            leftParams.leftMargin = (int) AppUtils.dp2px(getResources(), 4);
            leftParams.bottomMargin = (int) AppUtils.dp2px(getResources(), 28);
            leftParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rightBg.setImageResource(R.drawable.pybg_you);
            RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rightBg.setLayoutParams(rightParams);
            rightParams.rightMargin = (int) AppUtils.dp2px(getResources(), 4);
            rightParams.bottomMargin = (int) AppUtils.dp2px(getResources(), 20);
            rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rightParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        } else if (category == 2) {
            topBar.setBackgroundResource(R.drawable.shuxue_bg_bg);
            topBarText.setBackgroundResource(R.drawable.sx_glxsx);
            ImageLoader2.loadDrawable(this, null, playButton, R.drawable.btn_ctb_shuxue);
            ImageLoader2.loadDrawable(this, null, pdfButton, R.drawable.btn_sx_dyj);
            ImageLoader2.loadDrawable(this, null, courseImage, R.drawable.btn_sx_kcxz);
            listLayout.setBackgroundColor(getResources().getColor(R.color.kc_list_sx_bg));
            leftBg.setImageResource(R.drawable.sxbg_zuo);
            RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            leftBg.setLayoutParams(leftParams);
            leftParams.leftMargin = (int) AppUtils.dp2px(getResources(), 8);
            leftParams.bottomMargin = (int) AppUtils.dp2px(getResources(), 8);
            leftParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rightBg.setImageResource(R.drawable.sxbg_you);
            RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rightBg.setLayoutParams(rightParams);
            rightParams.rightMargin = (int) AppUtils.dp2px(getResources(), 8);
            rightParams.bottomMargin = (int) AppUtils.dp2px(getResources(), 26);
            rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rightParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        } else if (category == 3) {
            topBar.setBackgroundResource(R.drawable.yingyu_bg_bg);
            topBarText.setBackgroundResource(R.drawable.top_glxpd);
            ImageLoader2.loadDrawable(this, null, playButton, R.drawable.btn_ctb_yingyu);
            ImageLoader2.loadDrawable(this, null, pdfButton, R.drawable.btn_pd_dyj);
            ImageLoader2.loadDrawable(this, null, courseImage, R.drawable.btn_pd_kcxz);
            listLayout.setBackgroundColor(getResources().getColor(R.color.kc_list_yy_bg));
            leftBg.setImageResource(R.drawable.pdbg_zuo);
            RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            leftBg.setLayoutParams(leftParams);
            leftParams.leftMargin = (int) AppUtils.dp2px(getResources(), 8);
            leftParams.bottomMargin = (int) AppUtils.dp2px(getResources(), 4);
            leftParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rightBg.setImageResource(R.drawable.pdbg_you);
            RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rightBg.setLayoutParams(rightParams);
            rightParams.rightMargin = (int) AppUtils.dp2px(getResources(), 8);
            rightParams.bottomMargin = (int) AppUtils.dp2px(getResources(), 4);
            rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rightParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        // Guards against starting a second initial load for this instance; retries from the
        // handler start their own threads without this guard.
        if (loadThread == null) {
            loadThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    loadQuestions();
                }
            });
            loadThread.start();
        }

    }

    /**
     * These BaseActivity hooks only log or do nothing; setup runs from onCreate through initViews
     * and initData.
     */
    @Override
    protected void findViews() {
        Log.e("====findViews==", "======findViews");
    }

    @Override
    protected void setListeners() {
        Log.e("====setListeners==", "======setListeners");
    }

    @Override
    protected void processLogic() {
    }

    @Override
    public void hideLoading() {
    }

    /**
     * Balances the registerReceiver in onCreate; the null check covers a create that failed before
     * registration.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    /**
     * Closes the exit, video-finish and verify dialogs and drops their references, so no dialog
     * window stays attached while the activity is paused.
     */
    private void dismissDialogs() {
        if (exitDialog != null) {
            exitDialog.dismiss();
            exitDialog = null;
        }
        if (videoFinishDialog != null) {
            videoFinishDialog.dismiss();
            videoFinishDialog = null;
        }
        if (verifyDialog != null) {
            verifyDialog.dismiss();
            verifyDialog = null;
        }
    }

    /**
     * Music is released here and restarted by onResume when bg_music is 0.
     */
    @Override
    protected void onPause() {
        super.onPause();
        dismissDialogs();
        MusicPlayer.release();
    }

    /**
     * Runs when the activity is brought back with a new intent. It resets music and video state,
     * reloads currentClassId from the category's preference and, when the login or purchase flags
     * changed, starts the order reload chain.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.e("====onNewIntent==", "======onNewIntent");
        PrefsHelper.getInstance().putInt("bg_music", 0);
        inVideoMode = false;
        if (category == 1 && !StringUtils.isEmpty(PrefsHelper.getInstance().getString("current_class_pinyin"))) {
            currentClassId = Integer.valueOf(PrefsHelper.getInstance().getString("current_class_pinyin"));
        } else if (category == 2 && !StringUtils.isEmpty(PrefsHelper.getInstance().getString("current_class_shuxue"))) {
            currentClassId = Integer.valueOf(PrefsHelper.getInstance().getString("current_class_shuxue"));
        } else if (category == 3 && !StringUtils.isEmpty(PrefsHelper.getInstance().getString("current_class_yingyu"))) {
            currentClassId = Integer.valueOf(PrefsHelper.getInstance().getString("current_class_yingyu"));
        }
        user = UserUtils.getUser();
        // Reloads only in two cases: there was no user on leaving and login_state_after is now 1,
        // or there was a user and buy_state is 1. Both flags are cleared first, so the same change
        // is not handled twice.
        if (user != null && ((PrefsHelper.getInstance().readInt("login_state_before") == 1 && PrefsHelper.getInstance().readInt("login_state_after") == 1) || (PrefsHelper.getInstance().readInt("login_state_before") == 2 && PrefsHelper.getInstance().readInt("buy_state") == 1))) {
            PrefsHelper.getInstance().putInt("login_state_after", 0);
            PrefsHelper.getInstance().putInt("buy_state", 0);
            Log.e("onActivityResult", "--------------111");
            payPresenter.loadOrders(user.getUid(), user.getPassword());
        }
        MusicPlayer.getInstance("sounds/bg.mp3", AnswerQsActivityNew.this);
    }

    /**
     * Dispatches toolbar taps and the buttons of the exit and video-finish dialogs this activity
     * inflates.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.guli_anwser_qs_home_img) {
            // The home action runs after the click animation ends, leaving video mode first so
            // onBackPressed takes its leaving branch.
            AnimUtils.playClickAnim(homeImage, this, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    inVideoMode = false;
                    onBackPressed();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        } else if (view.getId() == R.id.verify_cancel) {
            if (verifyDialog != null) {
                verifyDialog.dismiss();
                verifyDialog = null;
            }
        } else if (view.getId() == R.id.answer_exit_ok) {
            if (exitDialog != null) {
                exitDialog.dismiss();
                exitDialog = null;
            }
            PrefsHelper.getInstance().putInt("bg_music", 0);
            inVideoMode = false;
            MusicPlayer.getInstance("sounds/bg.mp3", AnswerQsActivityNew.this);
        } else if (view.getId() == R.id.answer_exit_cancel) {
            if (exitDialog != null) {
                exitDialog.dismiss();
                exitDialog = null;
            }
        } else if (view.getId() == R.id.go_to_excercise) {
            // Needs the adapter, which exists only after buildLevels or showGuliItemsAlt has run.
            adapter.notifyDataSetChanged();
            if (videoFinishDialog != null) {
                videoFinishDialog.dismiss();
                videoFinishDialog = null;
            }
            Intent intent = new Intent(this, QsActivity.class);
            intent.putExtra("all_data", (Serializable) questionList);
            intent.putExtra("level", currentLevel);
            intent.putExtra("category", category);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent, 2);
        } else if (view.getId() == R.id.video_back) {
            if (videoFinishDialog != null) {
                videoFinishDialog.dismiss();
                videoFinishDialog = null;
            }
            PrefsHelper.getInstance().putInt("bg_music", 0);
            adapter.notifyDataSetChanged();
            MusicPlayer.getInstance("sounds/bg.mp3", AnswerQsActivityNew.this);
        } else if (view.getId() == R.id.video_finish_cancel) {
            if (videoFinishDialog != null) {
                videoFinishDialog.dismiss();
                videoFinishDialog = null;
            }
            // Keeps video mode but sets videoFinishFlag, so the next back press resets state
            // instead of showing the exit dialog.
            inVideoMode = true;
            videoFinishFlag = 1;
        } else if (view.getId() == R.id.select_exercise) {
            // this button has no action here
        } else if (view.getId() == R.id.videos_play) {
            AnimUtils.playClickAnim(playButton, this, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    playAudio("sounds/wrong_book.mp3");
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    Intent intent = new Intent(AnswerQsActivityNew.this, ModifyQsActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("modify_flag", category);
                    startActivity(intent);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        } else if (view.getId() == R.id.pdf_download) {
            // Records login_state_before as the VIP path does, so a login or purchase made through
            // PdfActivity (request 9) triggers the same order reload on return.
            AnimUtils.playClickAnim(pdfButton, this, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    playAudio("sounds/print_excercise.mp3");
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    user = UserUtils.getUser();
                    if (user == null) {
                        PrefsHelper.getInstance().putInt("login_state_before", 1);
                    } else {
                        PrefsHelper.getInstance().putInt("login_state_before", 2);
                    }
                    Intent intent = new Intent(AnswerQsActivityNew.this, PdfActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("pdf_flag", category);
                    intent.putExtra("orders", (Serializable) orders);
                    intent.putExtra("goodlist", (Serializable) goodList);
                    intent.putExtra("pdfs", (Serializable) pdfList);
                    startActivityForResult(intent, 9);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        } else if (view.getId() == R.id.iv_kcxz) {
            // Passes the stored medals when there are any; otherwise MedalActivity receives an
            // empty list.
            List<MedalBean> medalBeans = new ArrayList<>();
            if (UserUtils.getMedals() != null && UserUtils.getMedals().size() > 0) {
                medalBeans.clear();
                medalBeans = UserUtils.getMedals();
            }
            Intent intent = new Intent();
            intent.putExtra("medal_list", (Serializable) medalBeans);
            intent.setClass(this, MedalActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Asks before using mobile data. Confirming stores "net_switch" = "1", so later study taps on
     * mobile data skip this dialog, then opens the video for the last tapped lesson.
     */
    void showNetWarningDialog() {
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
        normalDialog.setTitle("提示");
        normalDialog.setMessage("是否打开2G/3G/4G网络播放或下载");
        normalDialog.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        normalDialog.setPositiveButton("打开",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        PrefsHelper.getInstance().putString("net_switch", "1");
                        Intent intent = new Intent(AnswerQsActivityNew.this, CourseVideoActivity.class);
                        intent.putExtra("bean", questionList.get(Integer.valueOf(currentLevel)));
                        intent.putExtra("model", levelList.get(classCount));
                        intent.putExtra("all_data", (Serializable) questionList);
                        intent.putExtra("level", currentLevel);
                        intent.putExtra("classCount", classCount);
                        intent.putExtra("category", category);
                        intent.putExtra("path", currentVideoPath);
                        startActivity(intent);
                    }
                });
        // 显示
        normalDialog.create();
        normalDialog.show();
    }

    /**
     * Replaces any open exit dialog with a new one. It spans the screen width, takes its height
     * from an unconstrained measure of the inflated layout, and cannot be cancelled, so only its
     * two buttons close it.
     */
    public void showExitDialog() {
        if (exitDialog != null) {
            exitDialog.dismiss();
            exitDialog = null;
        }
        exitDialog = new Dialog(this, R.style.BottomDialog);
        RelativeLayout content = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.video_exit_dialog, null);
        ((Button) content.findViewById(R.id.answer_exit_cancel)).setTypeface(AppUtils.getTypeface(this));
        ((Button) content.findViewById(R.id.answer_exit_ok)).setTypeface(AppUtils.getTypeface(this));
        content.findViewById(R.id.answer_exit_cancel).setOnClickListener(this);
        content.findViewById(R.id.answer_exit_ok).setOnClickListener(this);
        TextView exit = (TextView) content.findViewById(R.id.exit_tv);
        exit.setTypeface(AppUtils.getTypeface(this));
        exitDialog.setContentView(content);
        Window dialogWindow = exitDialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setWindowAnimations(R.style.DialogAnimation);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = getResources().getDisplayMetrics().widthPixels;
        content.measure(0, 0);
        lp.height = content.getMeasuredHeight();
        lp.alpha = 6.0f;
        dialogWindow.setAttributes(lp);
        exitDialog.setCancelable(false);
        exitDialog.setCanceledOnTouchOutside(false);
        exitDialog.show();
    }

    /**
     * In video mode with videoFinishFlag not 1, a finished lesson restores music and a lesson that
     * is not finished shows the exit dialog. With the flag at 1 the state resets. Outside video
     * mode the screen closes, opening MainActivity when it was reached through a courseList link
     * or returning result 8 otherwise.
     */
    @Override
    public void onBackPressed() {
        if (inVideoMode) {
            if (videoFinishFlag != 1) {
                if (levelList.get(Integer.valueOf(currentLevel)).isFinished().equals("1")) {
                    Log.e("onBackPressed", "--111------");
                    inVideoMode = false;
                    PrefsHelper.getInstance().putInt("bg_music", 0);
                    adapter.notifyDataSetChanged();
                    MusicPlayer.getInstance("sounds/bg.mp3", AnswerQsActivityNew.this);
                } else {
                    playAudio("sounds/video_unfinish.mp3");
                    showExitDialog();
                }
            } else {
                Log.e("onBackPressed", "--222------");
                PrefsHelper.getInstance().putInt("bg_music", 0);
                adapter.notifyDataSetChanged();
                inVideoMode = false;
                videoFinishFlag = 0;
                MusicPlayer.getInstance("sounds/bg.mp3", AnswerQsActivityNew.this);
            }
        } else {
            Log.e("onBackPressed", "--333------");
            if (fromCourseList) {
                startActivity(new Intent(context, MainActivity.class));
                finish();
            } else {
                setResult(8, null);
                finish();
            }
        }
        // Runs after every branch, including the ones that only restore music or show the exit
        // dialog.
        super.onBackPressed();
    }

    /**
     * Runs on a worker thread. It reads the category's asset array and wraps it as an object with
     * a "data" field so it parses into QuestionResult, fills questionList, questionsBeans and
     * sections, then posts done or retry. Any exception also posts a retry.
     */
    private void loadQuestions() {
        questionsBeans.clear();
        String data = "";
        AppUtils.init(this);
        try {
            if (category == 1) {
                data = AssetJsonParser.readAssetText(this, "yuwen/yuwen.json");
            } else if (category == 2) {
                data = AssetJsonParser.readAssetText(this, "shuxue/shuxue.json");
            } else if (category == 3) {
                data = AssetJsonParser.readAssetText(this, "yingyu/yingyu.json");
            }
            data = "{\"data\":" + data + "}";
            QuestionResult questionResult = (QuestionResult) GsonUtils.getGson().fromJson(data, QuestionResult.class);
            if (questionResult != null) {
                questionList = questionResult.getData();
                int qSize = questionList.size();
                for (int i = 0; i < qSize; i++) {
                    QuestionEntity questionEntity = questionList.get(i);
                    int classId = questionEntity.getConid();
                    // A stored song with a positive conid replaces the lesson's video and
                    // high-definition URLs from the asset.
                    SongEntity song = UserUtils.getSong(category, classId);
                    if (song != null && song.getConid() > 0) {
                        questionEntity.setClass_video(song.getPlayurl());
                        questionEntity.setClass_highdefinition_video(song.getPlayurl_h());
                    }
                    for (QuestionsBean questionBean : questionEntity.getQuestions()) {
                        questionBean.setCategory_id(category);
                        questionBean.setQs_classid(questionEntity.getClass_id());
                        questionsBeans.add(questionBean);
                    }
                    // lessons are grouped into two sections per category
                    if (category == 1) {
                        if (i < 20) {
                            if (i == 0) {
                                currentQuestions = new ArrayList<>();
                            }
                            currentQuestions.add(questionEntity);
                            if (i == 19) {
                                yuwenPages.add(currentQuestions);
                                QuestionData data2 = new QuestionData();
                                data2.setTotal(R.drawable.xpy_jc);
                                data2.setQuestions(currentQuestions);
                                sections.add(data2);
                            }
                        } else if (i >= 20 && i < 40) {
                            if (i == 20) {
                                currentQuestions = new ArrayList<>();
                            }
                            currentQuestions.add(questionEntity);
                            if (i == 39) {
                                yuwenPages.add(currentQuestions);
                                QuestionData data2 = new QuestionData();
                                data2.setTotal(R.drawable.xpy_tg);
                                data2.setQuestions(currentQuestions);
                                sections.add(data2);
                            }
                        }
                    } else if (category == 2) {
                        if (i < 20) {
                            if (i == 0) {
                                currentQuestions = new ArrayList<>();
                            }
                            currentQuestions.add(questionEntity);
                            if (i == 19) {
                                shuxuePages.add(currentQuestions);
                                QuestionData data2 = new QuestionData();
                                data2.setTotal(R.drawable.xsx_jc);
                                data2.setQuestions(currentQuestions);
                                sections.add(data2);
                            }
                        } else if (i >= 20 && i < 40) {
                            if (i == 20) {
                                currentQuestions = new ArrayList<>();
                            }
                            currentQuestions.add(questionEntity);
                            if (i == 39) {
                                shuxuePages.add(currentQuestions);
                                QuestionData data2 = new QuestionData();
                                data2.setTotal(R.drawable.xsx_tg);
                                data2.setQuestions(currentQuestions);
                                sections.add(data2);
                            }
                        }
                    } else if (category == 3) {
                        if (i < 26) {
                            if (i == 0) {
                                currentQuestions = new ArrayList<>();
                            }
                            currentQuestions.add(questionEntity);
                            if (i == 25) {
                                yingyuPages.add(currentQuestions);
                                QuestionData data2 = new QuestionData();
                                data2.setTotal(R.drawable.zrpd_jc);
                                data2.setQuestions(currentQuestions);
                                sections.add(data2);
                            }
                        } else if (i >= 26 && i < 52) {
                            if (i == 26) {
                                currentQuestions = new ArrayList<>();
                            }
                            currentQuestions.add(questionEntity);
                            if (i == 51) {
                                yingyuPages.add(currentQuestions);
                                QuestionData data2 = new QuestionData();
                                data2.setTotal(R.drawable.zrpd_tg);
                                data2.setQuestions(currentQuestions);
                                sections.add(data2);
                            }
                        }
                    }
                }
                // Posted only after the whole loop, so the handler sees complete lists; a null
                // parse result goes to the retry case instead.
                messageHandler.sendEmptyMessage(MSG_LOAD_DONE);
            } else {
                messageHandler.sendEmptyMessage(MSG_RETRY_LOAD);
            }
        } catch (Exception e) {
            e.printStackTrace();
            messageHandler.sendEmptyMessage(MSG_RETRY_LOAD);
        }
    }

    /**
     * Splits levelList into pages with the same bounds loadQuestions uses for sections, so page j
     * and section j cover the same lessons. It appends to levelPages, so a rebuild must clear
     * levelPages first, as showGuliItemsAlt does. For example, 52 category 3 levels give two pages
     * of 26.
     */
    public void buildLevelPages() {
        for (int i = 0; i < levelList.size(); i++) {
            if (category == 1) {
                if (i < 20) {
                    if (i == 0) {
                        pageLevels = new ArrayList<>();
                    }
                    pageLevels.add(levelList.get(i));
                    if (i == 19) {
                        levelPages.add(pageLevels);
                    }
                } else if (i >= 20 && i < 40) {
                    if (i == 20) {
                        pageLevels = new ArrayList<>();
                    }
                    pageLevels.add(levelList.get(i));
                    if (i == 39) {
                        levelPages.add(pageLevels);
                    }
                }
            } else if (category == 2) {
                if (i < 20) {
                    if (i == 0) {
                        pageLevels = new ArrayList<>();
                    }
                    pageLevels.add(levelList.get(i));
                    if (i == 19) {
                        levelPages.add(pageLevels);
                    }
                } else if (i >= 20 && i < 40) {
                    if (i == 20) {
                        pageLevels = new ArrayList<>();
                    }
                    pageLevels.add(levelList.get(i));
                    if (i == 39) {
                        levelPages.add(pageLevels);
                    }
                }
            } else if (category == 3) {
                if (i < 26) {
                    if (i == 0) {
                        pageLevels = new ArrayList<>();
                    }
                    pageLevels.add(levelList.get(i));
                    if (i == 25) {
                        levelPages.add(pageLevels);
                    }
                } else if (i >= 26 && i < 52) {
                    if (i == 26) {
                        pageLevels = new ArrayList<>();
                    }
                    pageLevels.add(levelList.get(i));
                    if (i == 51) {
                        levelPages.add(pageLevels);
                    }
                }
            }
        }
    }

    /**
     * Appends the current category's finished lesson indexes, as strings, from the first
     * ClassFinishedBean only; nothing is added when the store is empty or has no list for that
     * category.
     */
    public void fillFinishedClasses(int level, List<String> classZero2) {
        if (category == 1 && !StringUtils.isEmpty(PrefsHelper.getInstance().getString("current_class_pinyin"))) {
            Integer.valueOf(PrefsHelper.getInstance().getString("current_class_pinyin")).intValue();
        }
        if (category == 2 && !StringUtils.isEmpty(PrefsHelper.getInstance().getString("current_class_shuxue"))) {
            Integer.valueOf(PrefsHelper.getInstance().getString("current_class_shuxue")).intValue();
        }
        if (category == 3 && !StringUtils.isEmpty(PrefsHelper.getInstance().getString("current_class_yingyu"))) {
            Integer.valueOf(PrefsHelper.getInstance().getString("current_class_yingyu")).intValue();
        }
        List<ClassFinishedBean> classFinishedBeen = UserUtils.getClassFinished();
        if (classFinishedBeen != null && classFinishedBeen.size() > 0) {
            Log.e("getClassFinishedBean", "---------if");
            if (category == 1) {
                if (classFinishedBeen.get(0).getYuwen_finished() != null && classFinishedBeen.get(0).getYuwen_finished().size() > 0) {
                    classZero2.addAll(classFinishedBeen.get(0).getYuwen_finished());
                }
            } else if (category == 2) {
                if (classFinishedBeen.get(0).getShuxue_finished() != null && classFinishedBeen.get(0).getShuxue_finished().size() > 0) {
                    classZero2.addAll(classFinishedBeen.get(0).getShuxue_finished());
                }
            } else if (category == 3) {
                if (classFinishedBeen.get(0).getYingyu_finished() != null && classFinishedBeen.get(0).getYingyu_finished().size() > 0) {
                    classZero2.addAll(classFinishedBeen.get(0).getYingyu_finished());
                }
            }
        }
    }

    /**
     * Returns the highest open lesson index granted by paid orders through the song list from
     * UserUtils.getSongs(3505). A song matches an order when playurl_h parses to the order's goods
     * id. playurl 0 applies to every category, and 1 to 3 only to that category. pic_s gives the
     * index. For example, a paid goods 30, a song with playurl_h "30", playurl "2" and pic_s "10"
     * in category 2 returns 10. The last match wins, and the result is 0 without a user, orders or
     * songs.
     */
    private int getUnlockedLevelCount() {
        List<SongEntity> songList = UserUtils.getSongs(3505);
        int level = 0;
        if (user != null && orders != null && orders.size() > 0 && songList != null && songList.size() > 0) {
            for (OrderEntity orderEntity : orders) {
                if (!StringUtils.isBlank(orderEntity.getStatus()) && StringUtils.toInt(orderEntity.getStatus()) == 0) {
                    if (songList != null && songList.size() > 0) {
                        for (SongEntity song : songList) {
                            int playurl_s = StringUtils.toInt(song.getPlayurl_h());
                            if (playurl_s > 0 && orderEntity.getGoods_id() == playurl_s) {
                                int star = StringUtils.toInt(song.getPlayurl());
                                if (star == 0) {
                                    level = StringUtils.toInt(song.getPic_s());
                                } else if (star == 1 && category == 1) {
                                    level = StringUtils.toInt(song.getPic_s());
                                } else if (star == 2 && category == 2) {
                                    level = StringUtils.toInt(song.getPic_s());
                                } else if (star == 3 && category == 3) {
                                    level = StringUtils.toInt(song.getPic_s());
                                }
                            }
                        }
                    }
                }
            }
        }
        return level;
    }

    /**
     * Builds one LevelEntity per lesson with a computed open flag. It marks finished lessons from
     * two sources, splits the levels into pages and installs a new CountAdapter on a 4-column
     * grid. list is null for guests and for logged-in users without goods items.
     */
    private void buildLevels(List<GoodsItem> list) {
        int size = questionList.size();
        for (int i = 0; i < size; i++) {
            // Lesson 0 is always created open, whatever was bought.
            if (i == 0) {
                levelList.add(new LevelEntity("" + category, questionList.get(i).getClass_studycomplete_pic(), questionList.get(i).getClass_video(), true, "0", true, false, i, TimeUtils.now() + i));
                continue;
            }
            // With hasPurchase set, every lesson is created open.
            if (hasPurchase == 1) {
                levelList.add(new LevelEntity("" + category, questionList.get(i).getClass_studycomplete_pic(), questionList.get(i).getClass_video(), false, "0", true, false, i, TimeUtils.now() + i));
            } else {
                if (list != null && list.size() > 0) {
                    boolean isHalfBought = false;
                    boolean isPayed = false;
                    for (GoodsItem goodsItem : list) {
                        // A bought goods 27 opens lessons 0 to 2; the category's own goods (26, 25
                        // or 24 for categories 1, 2 or 3) opens lessons 0 to 4.
                        if (String.valueOf(27).equals(goodsItem.getGoodsId()) && "true".equals(goodsItem.getIsBuy())) {
                            if (i < 3) {
                                isHalfBought = true;
                            }
                        }
                    }
                    for (GoodsItem goodsItem : list) {
                        if (String.valueOf(26).equals(goodsItem.getGoodsId()) && category == 1) {
                            if ("true".equals(goodsItem.getIsBuy())) {
                                if (i < 5) {
                                    isPayed = true;
                                }
                            }
                        } else if (String.valueOf(25).equals(goodsItem.getGoodsId()) && category == 2) {
                            if ("true".equals(goodsItem.getIsBuy())) {
                                if (i < 5) {
                                    isPayed = true;
                                }
                            }
                        } else if (String.valueOf(24).equals(goodsItem.getGoodsId()) && category == 3) {
                            if ("true".equals(goodsItem.getIsBuy())) {
                                if (i < 5) {
                                    isPayed = true;
                                }
                            }
                        }
                    }
                    if (!isPayed) {
                        // The order-based count can open more. For example, in category 1 with
                        // goods 26 bought and getUnlockedLevelCount returning 7, lessons 0 to 7
                        // open, because i < 8 goes beyond i < 5.
                        isPayed = (i < getUnlockedLevelCount() + 1) ? true : isHalfBought;
                    }
                    levelList.add(new LevelEntity("" + category, questionList.get(i).getClass_studycomplete_pic(), questionList.get(i).getClass_video(), false, "0", isPayed, false, i, TimeUtils.now() + i));
                } else {
                    boolean isPayed = i < getUnlockedLevelCount() + 1;
                    levelList.add(new LevelEntity("" + category, questionList.get(i).getClass_studycomplete_pic(), questionList.get(i).getClass_video(), false, "0", isPayed, false, i, TimeUtils.now() + i));
                }
            }
        }
        // A finished index "0" is always marked. Other indexes are marked only with a user,
        // hasPurchase 1, and the level at position k of levelList being open.
        List<String> classZero = new ArrayList<>();
        fillFinishedClasses(0, classZero);
        if (classZero.size() > 0) {
            for (int k = 0; k < classZero.size(); k++) {
                if (!StringUtils.isEmpty(classZero.get(k))) {
                    if (classZero.get(k).equals("0")) {
                        levelList.get(Integer.valueOf(classZero.get(k))).setFinished("1");
                    } else if (user != null) {
                        if (levelList.get(k).isIfpayed()) {
                            if (hasPurchase == 1) {
                                levelList.get(Integer.valueOf(classZero.get(k))).setFinished("1");
                            }
                        }
                    }
                }
            }
        }
        List<LevelEntity> detailLevelDBBeen = new ArrayList<>();
        detailLevelDBBeen.addAll(UserUtils.getLevelRecords());
        Log.e("====tag==", "==size==" + detailLevelDBBeen.size());
        // Stored level records match levels by URL; a match copies its create time and also marks
        // the level finished when recording is enabled.
        if (detailLevelDBBeen.size() > 0) {
            for (int i = 0; i < detailLevelDBBeen.size(); i++) {
                for (int jj = 0; jj < levelList.size(); jj++) {
                    if (detailLevelDBBeen.get(i).getUrl().equals(levelList.get(jj).getUrl())) {
                        if (UserUtils.isRecordEnabled()) {
                            levelList.get(jj).setFinished("1");
                        }
                        levelList.get(jj).setCreate_time(detailLevelDBBeen.get(i).getCreate_time());
                    }
                }
            }
        }
        Log.e("MSG_LOAD_SUCCESS", "-----444-----");
        buildLevelPages();
        adapter = new CountAdapter(this, sections, levelPages, category);
        this.list.setAdapter(adapter);
        adapter.setListener(this);
        // SectionSpanSizeLookup decides the span of each adapter position, using the adapter so
        // section headers can take a different width than the lesson cells.
        GridLayoutManager manager = new GridLayoutManager(context, 4);
        manager.setSpanSizeLookup(new SectionSpanSizeLookup(adapter, manager));
        this.list.setLayoutManager(manager);
        Log.e("MSG_LOAD_SUCCESS", "-----555-----");
        Log.e("MSG_LOAD_SUCCESS", "-----666-----");
    }

    /**
     * Replaces orders only when the response is non-empty, then adds a status "0" order for each
     * goods 24 to 28 exchange code that no paid order covers, so later checks treat redeemed codes
     * like payments. It then requests exchange codes and so needs a user; its callers start the
     * chain only when one exists.
     */
    @Override
    public void showOrders(List<OrderEntity> payOrders) {
        user = UserUtils.getUser();
        Log.e("orderList", "-----size--000----" + orders.size());
        if (payOrders != null && payOrders.size() > 0) {
            orders.clear();
            orders.addAll(payOrders);
        }
        if (goodList != null && goodList.size() > 0) {
            List<ExchangeCodeEntity> buffer = new ArrayList<>();
            for (int i = 0; i < goodList.size(); i++) {
                long goods_id = goodList.get(i).getGoods().getId();
                if (goods_id == 24 || goods_id == 25 || goods_id == 26 || goods_id == 27 || goods_id == 28) {
                    buffer.add(goodList.get(i));
                }
            }
            Log.e("goodList", "------size----" + buffer.size());
            // For example, a code for goods 26 with orders holding only a paid 27 adds a synthetic
            // paid order for 26 with the code's uid.
            for (int i = 0; i < buffer.size(); i++) {
                long goodsId = buffer.get(i).getGoods().getId();
                if (orders != null && orders.size() > 0) {
                    boolean flag = false;
                    for (int k = 0; k < orders.size(); k++) {
                        OrderEntity payOrder = orders.get(k);
                        if (!StringUtils.isBlank(payOrder.getStatus()) && StringUtils.toInt(payOrder.getStatus()) == 0) {
                            if (goodsId == payOrder.getGoods_id()) {
                                flag = true;
                            }
                        }
                    }
                    if (!flag) {
                        OrderEntity payOrder = new OrderEntity();
                        payOrder.setGoods_id(Integer.valueOf(goodsId + ""));
                        payOrder.setPayment("支付宝-v" + AppUtils2.getVersionName(this) + "-" + AppInfo.getChannel(this));
                        payOrder.setUid(Integer.valueOf(buffer.get(i).getUid()));
                        payOrder.setStatus("0");
                        orders.add(payOrder);
                    }
                } else {
                    OrderEntity payOrder = new OrderEntity();
                    payOrder.setGoods_id(Integer.valueOf(goodsId + ""));
                    payOrder.setPayment("支付宝-v" + AppUtils2.getVersionName(this) + "-" + AppInfo.getChannel(this));
                    payOrder.setUid(Integer.valueOf(buffer.get(i).getUid()));
                    payOrder.setStatus("0");
                    orders.add(payOrder);
                }
            }
        }
        Log.e("orderList", "-----size--222------" + orders.size());
        payPresenter.loadExchangeCodes(user.getUid(), user.getPassword());
    }

    /**
     * Goods items for the initial load; they feed the per-lesson unlock rules in buildLevels.
     */
    @Override
    public void showGuliItems(List<GoodsItem> list) {
        buildLevels(list);
    }

    /**
     * Rebuilds the grid after a reload. hasPaidGoods is recomputed from orders only when orders is
     * non-empty. A qualifying order switches to the stored levels for the category when there are
     * any and opens every lesson. Otherwise bought goods items open the first 5 lessons (the
     * category's own goods, which takes precedence) or the first 3 (goods 27). With neither, the
     * grid stays as it is.
     */
    @Override
    public void showGuliItemsAlt(List<GoodsItem> list) {
        if (orders.size() > 0) {
            Log.e("orderList", "-----size--333------" + orders.size());
            hasPaidGoods = 0;
            for (int k = 0; k < orders.size(); k++) {
                OrderEntity payOrder = orders.get(k);
                if (!StringUtils.isBlank(payOrder.getStatus()) && StringUtils.toInt(payOrder.getStatus()) == 0) {
                    if (payOrder.getGoods_id() == 27 || payOrder.getGoods_id() == 28 || (payOrder.getGoods_id() == 26 && category == 1) || (payOrder.getGoods_id() == 25 && category == 2) || (payOrder.getGoods_id() == 24 && category == 3)) {
                        Log.e("getGoods_id", "--------" + payOrder.getGoods_id());
                        hasPaidGoods = 1;
                        break;
                    }
                }
            }
        }
        Log.e("orderList", "-----size--444------" + hasPaidGoods);
        if (hasPaidGoods == 1) {
            if (category == 1) {
                List<LevelEntity> buffer = UserUtils.getYuwenLevels();
                if (buffer != null && buffer.size() > 0) {
                    // levelList now refers to the stored list, so later taps and the receiver work
                    // on it; sections are reused as they are.
                    levelList = buffer;
                    Log.e("levelList", "---------111-----" + levelList.size());
                }
            } else if (category == 2) {
                List<LevelEntity> buffer = UserUtils.getShuxueLevels();
                if (buffer != null && buffer.size() > 0) {
                    levelList = buffer;
                    Log.e("levelList", "---------222-----" + levelList.size());
                }
            } else if (category == 3) {
                List<LevelEntity> buffer = UserUtils.getYingyuLevels();
                if (buffer != null && buffer.size() > 0) {
                    levelList = buffer;
                    Log.e("levelList", "---------333-----" + levelList.size());
                }
            }
            List<String> classZero = new ArrayList<>();
            fillFinishedClasses(0, classZero);
            if (classZero.size() > 0) {
                for (int k = 0; k < classZero.size(); k++) {
                    if (!StringUtils.isEmpty(classZero.get(k))) {
                        if (classZero.get(k).equals("0")) {
                            levelList.get(Integer.valueOf(classZero.get(k))).setFinished("1");
                        } else if (user != null) {
                            if (levelList.get(k).isIfpayed()) {
                                levelList.get(Integer.valueOf(classZero.get(k))).setFinished("1");
                            }
                        }
                    }
                }
            }
            for (int k = 0; k < levelList.size(); k++) {
                levelList.get(k).setIfpayed(true);
            }
            // levelPages must be emptied because buildLevelPages appends.
            levelPages.clear();
            pageLevels.clear();
            buildLevelPages();
            adapter = new CountAdapter(this, sections, levelPages, category);
            this.list.setAdapter(adapter);
            adapter.setListener(this);
            GridLayoutManager manager = new GridLayoutManager(context, 4);
            manager.setSpanSizeLookup(new SectionSpanSizeLookup(adapter, manager));
            this.list.setLayoutManager(manager);
        } else if (list != null && list.size() > 0) {
            boolean isPayedMonth = false;
            boolean isPayedHalf = false;
            for (GoodsItem goodsItem : list) {
                if (String.valueOf(27).equals(goodsItem.getGoodsId()) && "true".equals(goodsItem.getIsBuy())) {
                    isPayedHalf = true;
                }
            }
            for (GoodsItem goodsItem : list) {
                if (String.valueOf(26).equals(goodsItem.getGoodsId()) && category == 1) {
                    if ("true".equals(goodsItem.getIsBuy())) {
                        isPayedMonth = true;
                    }
                } else if (String.valueOf(25).equals(goodsItem.getGoodsId()) && category == 2) {
                    if ("true".equals(goodsItem.getIsBuy())) {
                        isPayedMonth = true;
                    }
                } else if (String.valueOf(24).equals(goodsItem.getGoodsId()) && category == 3) {
                    if ("true".equals(goodsItem.getIsBuy())) {
                        isPayedMonth = true;
                    }
                }
            }
            if (isPayedHalf || isPayedMonth) {
                if (category == 1) {
                    List<LevelEntity> buffer = UserUtils.getYuwenLevels();
                    if (buffer != null && buffer.size() > 0) {
                        levelList = buffer;
                        Log.e("levelList", "---------111-----" + levelList.size());
                    }
                } else if (category == 2) {
                    List<LevelEntity> buffer = UserUtils.getShuxueLevels();
                    if (buffer != null && buffer.size() > 0) {
                        levelList = buffer;
                        Log.e("levelList", "---------222-----" + levelList.size());
                    }
                } else if (category == 3) {
                    List<LevelEntity> buffer = UserUtils.getYingyuLevels();
                    if (buffer != null && buffer.size() > 0) {
                        levelList = buffer;
                        Log.e("levelList", "---------333-----" + levelList.size());
                    }
                }
                List<String> classZero = new ArrayList<>();
                fillFinishedClasses(0, classZero);
                if (classZero.size() > 0) {
                    for (int pp = 0; pp < classZero.size(); pp++) {
                        if (!StringUtils.isEmpty(classZero.get(pp))) {
                            if (classZero.get(pp).equals("0")) {
                                levelList.get(Integer.valueOf(classZero.get(pp))).setFinished("1");
                            } else if (user != null) {
                                if (levelList.get(pp).isIfpayed()) {
                                    levelList.get(Integer.valueOf(classZero.get(pp))).setFinished("1");
                                }
                            }
                        }
                    }
                }
                for (int k = 0; k < levelList.size(); k++) {
                    // Every level past the bought range is set to closed, even one that
                    // buildLevels had opened through the order count.
                    if (isPayedMonth) {
                        if (k < 5) {
                            levelList.get(k).setIfpayed(true);
                        } else {
                            levelList.get(k).setIfpayed(false);
                        }
                    } else if (isPayedHalf) {
                        if (k < 3) {
                            levelList.get(k).setIfpayed(true);
                        } else {
                            levelList.get(k).setIfpayed(false);
                        }
                    }
                }
                levelPages.clear();
                pageLevels.clear();
                buildLevelPages();
                adapter = new CountAdapter(this, sections, levelPages, category);
                this.list.setAdapter(adapter);
                adapter.setListener(this);
                GridLayoutManager manager = new GridLayoutManager(context, 4);
                manager.setSpanSizeLookup(new SectionSpanSizeLookup(adapter, manager));
                this.list.setLayoutManager(manager);
            }
        }

    }

    @Override
    public void setPresenter(OrderContract.OrderPresenter presenter) {
        payPresenter = presenter;
    }

    /**
     * Result code 5 gets the same reload check as onNewIntent, whichever request produced it.
     * Background music restarts after every result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_PERMISSION) {
            ToastUtils.show("权限申请失败,您到设置页面手动授权，否则功能无法正常使用！");
        }
        if (resultCode == 5) {
            PrefsHelper.getInstance().putInt("bg_music", 0);
            inVideoMode = false;
            if (category == 1 && !StringUtils.isEmpty(PrefsHelper.getInstance().getString("current_class_pinyin"))) {
                currentClassId = Integer.valueOf(PrefsHelper.getInstance().getString("current_class_pinyin"));
            } else if (category == 2 && !StringUtils.isEmpty(PrefsHelper.getInstance().getString("current_class_shuxue"))) {
                currentClassId = Integer.valueOf(PrefsHelper.getInstance().getString("current_class_shuxue"));
            } else if (category == 3 && !StringUtils.isEmpty(PrefsHelper.getInstance().getString("current_class_yingyu"))) {
                currentClassId = Integer.valueOf(PrefsHelper.getInstance().getString("current_class_yingyu"));
            }
            user = UserUtils.getUser();
            Log.e("onActivityResult", "-------login_state_before-------" + PrefsHelper.getInstance().readInt("login_state_before"));
            Log.e("onActivityResult", "--------login_state_after------" + PrefsHelper.getInstance().readInt("login_state_after"));
            Log.e("onActivityResult", "-------buy_state-------" + PrefsHelper.getInstance().readInt("buy_state"));
            if (user != null && ((PrefsHelper.getInstance().readInt("login_state_before") == 1 && PrefsHelper.getInstance().readInt("login_state_after") == 1) || (PrefsHelper.getInstance().readInt("login_state_before") == 2 && PrefsHelper.getInstance().readInt("buy_state") == 1))) {
                PrefsHelper.getInstance().putInt("login_state_after", 0);
                PrefsHelper.getInstance().putInt("buy_state", 0);
                Log.e("onActivityResult", "--------------000");
                payPresenter.loadOrders(user.getUid(), user.getPassword());
            }
        }
        MusicPlayer.getInstance("sounds/bg.mp3", AnswerQsActivityNew.this);
    }

    /**
     * Keeps only codes for goods 24 to 28, and replaces goodList only when the response is
     * non-empty. It then requests goods items again for a known user, which is the last step of
     * the chain started by loadOrders.
     */
    @Override
    public void showExchangeCodes(List<ExchangeCodeEntity> exchangeCodeEntities) {
        if (exchangeCodeEntities != null && exchangeCodeEntities.size() > 0) {
            goodList.clear();
            for (ExchangeCodeEntity code : exchangeCodeEntities) {
                long goodId = code.getGoods().getId();
                if (goodId == 24 || goodId == 25 || goodId == 26 || goodId == 27 || goodId == 28) {
                    PrefsHelper.getInstance().putInt("jbxx_pay_show", 1);
                    goodList.add(code);
                }
            }
        }
        if (user != null) {
            payPresenter.reloadGoodsItems(user.getUid(), user.getPassword());
        }
    }

    /**
     * Shows the presenter's message, or a generic retry text when it is blank.
     */
    @Override
    public void showError(String message) {
        if (message == null || StringUtils.isBlank(message)) {
            ToastUtils.show("加载出错，请重新再试...");
        } else {
            ToastUtils.show(message);
        }
    }

    /**
     * Applies level updates broadcast from other screens to this grid.
     */
    class LevelUpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ActionConstants.ACTION_LEVEL_CHANGED)) {
                Log.e("=====Receiver==", "==========");
                int classCount = intent.getIntExtra("classCount", 0);
                // The broadcast level replaces position classCount in levelList. Its page copy is
                // found by URL, which identifies a level across levelList and levelPages, and
                // replaced too, so both lists show the new state after the adapter refresh.
                LevelEntity level = (LevelEntity) intent.getSerializableExtra("mLevelEntity");
                if (level != null) {
                    levelList.set(classCount, level);
                    Log.e("=====Receiver==", "==========" + levelList.get(classCount).isFinished());
                    int size = levelPages.size();
                    for (int i = 0; i < size; i++) {
                        List<LevelEntity> buffer = levelPages.get(i);
                        if (buffer != null && buffer.size() > 0) {
                            int sizeItem = buffer.size();
                            for (int j = 0; j < sizeItem; j++) {
                                if (buffer.get(j).getUrl().equals(level.getUrl())) {
                                    Log.e("=====Receiver0000==", "==========");
                                    buffer.set(j, level);
                                    break;
                                }
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

}
