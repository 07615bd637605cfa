/*
 * Runs the main question-and-answer screen. It loads medal and question-bank data from local JSON,
 * plays short audio prompts from assets, and opens the practice, medal, VIP and settings screens
 * from its tiles. The login, registration, password-reset, personal-info and slider-verification
 * flows live in dialogs that are built on demand; each show method replaces the view fields that
 * point into them. User actions go to a LoginContract.Presenter, and its results come back through
 * the LoginContract.View callbacks, which update the dialogs, avatar, name, order list and course
 * lists. State is shared through fields such as dialogType, mobile, sex and birthday, and through
 * SpUtils keys such as verify_pass and verify_time.
 */
package com.drabedex.module.main.mirira.login;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.drabedex.module.common.base.AppManager;
import com.drabedex.module.common.base.BaseActivity;
import com.drabedex.module.common.bean.MedalBean;
import com.drabedex.module.common.bean.MedalResult;
import com.drabedex.module.common.bean.OrderEntity;
import com.drabedex.module.common.bean.QuestionResult;
import com.drabedex.module.common.bean.SongEntity;
import com.drabedex.module.common.bean.UserEntity;
import com.drabedex.module.common.image.ImageHelper;
import com.drabedex.module.common.upgradeApp.UpgradeHelper;
import com.drabedex.module.common.upgradeApp.download.DownloadTask;
import com.drabedex.module.common.utils.AnimUtils;
import com.drabedex.module.common.utils.CommonUtils;
import com.drabedex.module.common.utils.DataHelper;
import com.drabedex.module.common.utils.DateUtils;
import com.drabedex.module.common.utils.FileUtils;
import com.drabedex.module.common.utils.GsonUtils;
import com.drabedex.module.common.utils.SpUtils;
import com.drabedex.module.common.utils.StringUtils;
import com.drabedex.module.common.utils.ToastUtils;
import com.drabedex.module.main.R;
import com.drabedex.module.main.mirira.medal.MedalActivity;
import com.drabedex.module.main.mirira.practise.AnswerQsActivityNew;
import com.drabedex.module.main.mirira.settings.SettingActivity;
import com.drabedex.module.main.widget.VerificationSeekBar;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.litepal.util.BaseUtility;

/**
 * 问答主页面
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, LoginContract.View {

    /**
     * Widget fields. Those that live inside a dialog are reassigned each time the matching show
     * method inflates a new layout, so they refer only to the most recently built dialog.
     */
    TextView nameTv, finishedClassTv, finishedCountTv, finishedKeTv, birthDayTv, birthMonthTv, birthYearTv, slogonTv, loginTipTv, registTipTv;
    ImageView startStudyIv, yuwenIv, shuxueIv, yingyuIv, loginIv, loginBtnIv, registerIv, bgIv, avatarIv, vipIv, teacherIv, loginRegistIv, forgetPwdIv, registCancelIv, loginCancelIv, registBtnIv, infoMaleIv, infoFemaleIv, showPasswordIv;
    LinearLayout loginLayout;
    RelativeLayout mainLayout, registSucceedLayout, medalLayout;
    EditText loginMobileEt, loginPasswordEt, registMobileEt, registPasswordEt, verifyCodeEt;

    /**
     * Each show method dismisses any earlier dialog of its kind before building a new one, and
     * most close paths set the field back to null.
     */
    Dialog practiceDialog, loginDialog, registerDialog, infoDialog, verifyDialog;
    Button getCodeBtn;

    /**
     * Sent to the practice screen as the pdfs extra; it starts empty in initViews.
     */
    List<SongEntity> pdfList;
    List<MedalBean> medalList;
    /**
     * Filled by onSlogonLoaded. Items whose parent id is 3003 go to the *FirstSongs lists and the
     * rest go to chineseSongs, mathSongs and englishSongs. Items are appended, so a repeated
     * callback adds to what is already there.
     */
    List<SongEntity> chineseFirstSongs, mathFirstSongs, englishFirstSongs;
    List<SongEntity> chineseSongs, mathSongs, englishSongs;

    LoginContract.Presenter presenter;
    UserEntity currentUser;
    /**
     * Holds only the orders kept by onOrdersLoaded. It is attached to practice intents as
     * order_list when non-empty and is emptied in onResume when no user is stored.
     */
    List<OrderEntity> orderList;
    int selectedCategoryId;
    MediaPlayer mediaPlayer;
    AssetFileDescriptor soundFd;
    /**
     * Id of the last tile acted on. answer_exit_cancel uses it to reopen the same subject, and the
     * VIP and settings paths pass it to showVerifyDialog, which uses it to pick the screen to open
     * once the slider is passed.
     */
    int lastClickedId;
    /**
     * Time of the back press that showed the exit toast; onKeyDown measures the next press against
     * it.
     */
    private long lastBackPressTime;

    private static Boolean verifyValid = false, verifyExpired = false;
    /**
     * Working copies of the verify_time and verify_pass preferences and of the current time,
     * refreshed on every VIP or settings click before the two-minute check.
     */
    long verifyTime, clickTime;
    int verifyPass;

    /**
     * Slider state for showVerifyDialog. touchCount counts touch events since the last reset, and
     * slideFlag becomes 1 when the first event lands too far from the start, which makes the
     * release snap the slider back.
     */
    int slideFlag, touchCount;
    /**
     * Toggled by the eye icon; true shows the registration password as plain text.
     */
    Boolean showPassword = false;
    /**
     * 0 means registration and 1 means password reset. It picks the button image in
     * showRegisterDialog, the presenter call made by the regist button, and how onCodeSent reads
     * its retcode.
     */
    int dialogType = 0;
    /**
     * Phone number last read from an input by the code, login or info flow. It is saved as
     * login_mobile after a successful login, registration or reset, and used as the target of
     * requestVerifyCode.
     */
    String mobile = "";
    String verifyCode = "";
    String password = "";
    /**
     * "0" or "1", set by the info dialog's gender buttons and sent with register; it starts as
     * "0".
     */
    String sex = "0";
    /**
     * Date as year-month-day without zero padding, for example 2018-3-5. showInfoDialog and the
     * date picker set it; next_step and register use it.
     */
    String birthday = "";
    /**
     * slogon, slogonPic and bhPic are set by onSlogonLoaded; slogonPic is passed to VipActivity as
     * slogon_url.
     */
    String slogon = "";
    String bhPic="";
    String slogonPic = "", pendingUrl = "";
    VerificationSeekBar verifySeekBar;
    /**
     * Main-thread handler that drives the resend countdown on the code button.
     */
    Handler handler = new Handler();
    /**
     * Countdown step in milliseconds, and the seconds left. onCodeSent resets countdown to 30
     * before each run.
     */
    int retryIntervalMs = 1000;
    int countdown = 30;
    /**
     * Each run reposts itself first, then decrements and shows the seconds left. At 0 it removes
     * the post it just made and restores the button. Starting from 30 with a 1000 ms step, the
     * label reads 29, 28 and so on, and the button is enabled again about 30 seconds after
     * onCodeSent.
     */
    Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            handler.postDelayed(this, retryIntervalMs);
            countdown--;
            // getCodeBtn is whatever button the most recent register dialog installed, so the
            // countdown writes to that dialog.
            getCodeBtn.setText("重新发送(" + countdown + ")");
            if (countdown == 0) {
                // Removing the callbacks cancels the repost queued at the top of this run, which
                // ends the loop.
                handler.removeCallbacks(countdownRunnable);
                getCodeBtn.setEnabled(true);
                getCodeBtn.setText("获取验证码");
            }
        }
    };
    // 计时器
    Timer timer = new Timer();
    // 计时器任务
    TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            verifyValid = false;
            verifyExpired = true;
        }
    };
    /**
     * Inputs to the upgrade check that runs after permission request 100. With autoUpgrade false,
     * download progress is shown in progressBar.
     */
    String upgradeVersion = "";
    boolean autoUpgrade = true;
    ProgressBar progressBar;
    /**
     * Result callbacks for permission requests. Request code 100 is handled in both callbacks: it
     * starts the upgrade check when granted and shows a toast when denied.
     */
    private PermissionListener permissionListener = new PermissionListener() {

        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
            // 申请的权限全部允许
            switch (requestCode) {
                case 100:
                    if (autoUpgrade) {
                        // Checks for and installs an upgrade without any progress display here.
                        UpgradeHelper.checkUpgrade(MainActivity.this, "89636", upgradeVersion, getPackageName());
                    } else {
                        UpgradeHelper.checkUpgrade(MainActivity.this, "89636", upgradeVersion, getPackageName(), new DownloadTask.OnProgressListener() {
                            @Override
                            public void onProgress(long progress) {
                                // Made visible on every progress tick. The long progress value is
                                // cast to int for the bar.
                                progressBar.setVisibility(View.VISIBLE);
                                progressBar.setProgress((int) progress);
                            }
                        });
                    }
                    break;
            }
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            // 申请的权限有不允许的
            switch (requestCode) {
                case 100:
                    ToastUtils.show("你拒绝了我们的权限申请，真是不能愉快的玩耍了！");
                    break;
            }

            // 是否有不再提示并拒绝的权限。
            if (AndPermission.hasAlwaysDeniedPermission(MainActivity.this, deniedPermissions)) {
                // 用AndPermission默认的提示语。
                AndPermission.defaultSettingDialog(MainActivity.this, 300).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar for this activity's window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_anwser_main);
        // 注册按键广播监听
        com.drabedex.module.main.widget.KeyReceiverHelper.register(this);
        // 初始化View
        initViews();
        // Counts the question bank, then plays the welcome prompt through the shared player.
        loadQuestionData();
        playSound("sounds/welcome.mp3");
    }

    /**
     * 初始化ui
     */
    protected void initViews() {
        // Binds the main-screen views and their click handlers, starts the presenters, queues the
        // course and category loads and fills the medal list. It is called once, from onCreate.
        nameTv = (TextView) findViewById(R.id.guli_name);
        finishedClassTv = (TextView) findViewById(R.id.guli_class_finished_tv);
        finishedCountTv = (TextView) findViewById(R.id.guli_class_finished);
        finishedKeTv = (TextView) findViewById(R.id.guli_class_finished_ke);
        bgIv = (ImageView) findViewById(R.id.main_fr_bg);
        avatarIv = (ImageView) findViewById(R.id.guli_avatar);
        teacherIv = (ImageView) findViewById(R.id.guli_teacher);
        vipIv = (ImageView) findViewById(R.id.guli_vip);
        // 点击开始学习
        startStudyIv = (ImageView) findViewById(R.id.start_study);
        mainLayout = (RelativeLayout) findViewById(R.id.main_ly);
        registSucceedLayout = (RelativeLayout) findViewById(R.id.registe_succeed_ly);
        loginLayout = (LinearLayout) findViewById(R.id.login_ly);
        loginIv = (ImageView) findViewById(R.id.login);
        loginBtnIv = (ImageView) findViewById(R.id.login_btn);
        registerIv = (ImageView) findViewById(R.id.register);
        // 语文
        yuwenIv = (ImageView) findViewById(R.id.yuwen);
        shuxueIv = (ImageView) findViewById(R.id.shuxue);
        yingyuIv = (ImageView) findViewById(R.id.yingyu);
        medalLayout = (RelativeLayout) findViewById(R.id.guli_medal);

        // 点击开始学习
        startStudyIv.setOnClickListener(this);
        // 语文
        yuwenIv.setOnClickListener(this);
        // 数学
        shuxueIv.setOnClickListener(this);
        // 英语
        yingyuIv.setOnClickListener(this);
        // 我的勋章
        medalLayout.setOnClickListener(this);
        loginIv.setOnClickListener(this);
        registerIv.setOnClickListener(this);
        vipIv.setOnClickListener(this);
        teacherIv.setOnClickListener(this);
        // All three progress labels use the app's custom typeface from CommonUtils.
        finishedClassTv.setTypeface(CommonUtils.getTypeface(this));
        finishedKeTv.setTypeface(CommonUtils.getTypeface(this));
        finishedCountTv.setTypeface(CommonUtils.getTypeface(this));
        // Clears any stored slogon; onSlogonLoaded writes it again when the promotional item
        // arrives.
        SpUtils.getInstance().putString("slogon", "");
        // Builds a presenter and starts it with true. This instance is not the one stored in
        // presenter below.
        new LoginPresenter(this, this, this).start(true);

        // 小朋友第一次进入app
        SpUtils.getInstance().putInt("first_comin", 1);

        pdfList = new ArrayList<>();
        orderList = new ArrayList<>();

        medalList = new ArrayList<MedalBean>();
        chineseSongs = new ArrayList<SongEntity>();
        mathSongs = new ArrayList<SongEntity>();
        englishSongs = new ArrayList<SongEntity>();

        chineseFirstSongs = new ArrayList<SongEntity>();
        mathFirstSongs = new ArrayList<SongEntity>();
        englishFirstSongs = new ArrayList<SongEntity>();

        // Prefers the medals cached by DataHelper and parses medal.json only when that cache is
        // null or empty.
        if (DataHelper.getMedals() != null && DataHelper.getMedals().size() > 0) {
            medalList = DataHelper.getMedals();
        } else {
            Log.e("getMedalBeans", "--------else");
            loadMedalData();
        }
        // The presenter kept for all later calls. 3001 and 3027 are passed through unchanged as
        // the course and category ids.
        presenter = new LoginPresenter(this, this, this);
        presenter.loadCourseList(3001);
        presenter.loadCategoryList(3027);
        currentUser = DataHelper.getUser();
        // With a saved user, logs in to the backend again with the stored uid and password, so the
        // server session matches the local account.
        if (currentUser != null) {
            // 用已保存的账号密码重新登录后台
            presenter.relogin(Integer.valueOf(currentUser.getUid()).intValue(), currentUser.getPassword());
        }
    }

    /**
     * Reads medal.json when it exists, wraps it for Gson, and caches the result with
     * DataHelper.saveMedals. Any exception from reading, parsing or the log lookups is caught and
     * printed.
     */
    private void loadMedalData() {
        try {
            String resultJson = "";
            if (BaseUtility.isMedalJsonExists()) {
                resultJson = FileUtils.readText(this, "medal.json");
            }
            Log.e("initJsonData", "--------------" + resultJson);
            // The file holds a top-level array. Wrapping it lets Gson map it into MedalResult's
            // data field; for example [{…},{…}] becomes {"data":[{…},{…}]}.
            resultJson = "{" + "\"data\":" + resultJson + "}";
            MedalResult resultPaper = GsonUtils.getGson().fromJson(resultJson, MedalResult.class);
            if (resultPaper != null) {
                medalList = resultPaper.getData();
            }
            Log.e("initMedalData", "--------" + medalList.get(1).getName());
            Log.e("initMedalData", "--------" + medalList.get(1).getId());
            DataHelper.saveMedals(medalList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 统计题库总数
     */
    protected void loadQuestionData() {
        // Counts questions across pinyin.json, math.json and phonics.json, each wrapped as
        // {"data": …} before parsing. The total is written to total_amount only when all three
        // parse. For example, 120 + 80 + 100 stores 300, while a missing file leaves any earlier
        // total in place.
        int amount;
        QuestionResult resultPinyin = null;
        if (BaseUtility.isPinyinJsonExists()) {
            String resultJson = FileUtils.readText(this, "pinyin.json");
            resultJson = "{" + "\"data\":" + resultJson + "}";
            resultPinyin = GsonUtils.getGson().fromJson(resultJson, QuestionResult.class);
        }
        QuestionResult resultMath = null;
        if (BaseUtility.isMathJsonExists()) {
            String resultJson2 = FileUtils.readText(this, "math.json");
            resultJson2 = "{" + "\"data\":" + resultJson2 + "}";
            resultMath = GsonUtils.getGson().fromJson(resultJson2, QuestionResult.class);
        }
        QuestionResult resultPhonics = null;
        if (BaseUtility.isPhonicsJsonExists()) {
            String resultJson3 = FileUtils.readText(this, "phonics.json");
            resultJson3 = "{" + "\"data\":" + resultJson3 + "}";
            resultPhonics = GsonUtils.getGson().fromJson(resultJson3, QuestionResult.class);
        }
        if (resultPinyin != null && resultMath != null && resultPhonics != null) {
            amount = resultPinyin.getData().size()
                    + resultMath.getData().size()
                    + resultPhonics.getData().size();
            SpUtils.getInstance().putInt("total_amount", amount);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Every dialog is dismissed and nulled when the screen is paused, so each flow has to be
        // opened again after resume and no dialog is left attached to a hidden window.
        if (practiceDialog != null) {
            practiceDialog.dismiss();
            practiceDialog = null;
        }
        if (infoDialog != null) {
            infoDialog.dismiss();
            infoDialog = null;
        }
        if (loginDialog != null) {
            loginDialog.dismiss();
            loginDialog = null;
        }
        if (registerDialog != null) {
            registerDialog.dismiss();
            registerDialog = null;
        }
        if (verifyDialog != null) {
            verifyDialog.dismiss();
            verifyDialog = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 启动大白
        com.drabedex.module.main.widget.FloatWindowHelper.start("sounds/bg.mp3", this);

        // Reread on every resume, so a login or logout done on another screen shows up here.
        currentUser = DataHelper.getUser();
        if (currentUser == null) {
            // With no stored user, the bought-course list is emptied, so practice screens get no
            // order_list extra.
            orderList.clear();
            loginIv.setVisibility(View.GONE);
            registerIv.setVisibility(View.INVISIBLE);
            // A stored person_info_sex of "0" shows the girl placeholder. Any other value,
            // including an unset one, shows the default baby avatar.
            if (!StringUtils.isEmpty((CharSequence) SpUtils.getInstance().getString("person_info_sex")) && SpUtils.getInstance().getString("person_info_sex").equals("0")) {
                ImageHelper.loadAvatar(this, "", avatarIv, R.drawable.unlogin_girl);
            } else {
                ImageHelper.loadAvatar(this, "", avatarIv, R.drawable.baby_avatar);
            }
            nameTv.setText("小咕力");
        } else {
            loginIv.setVisibility(View.GONE);
            registerIv.setVisibility(View.INVISIBLE);
            refreshUserInfo(currentUser);
        }
        // Shows the finished count stored under all_finished by other screens.
        int finished_count = SpUtils.getInstance().getInt("all_finished");
        finishedCountTv.setText(finished_count + "");
    }

    /**
     * Shows the given user's avatar and baby nickname, falling back to the default name when the
     * nickname is empty.
     */
    protected void refreshUserInfo(UserEntity currentUser) {
        String AVATER_UPDATE = SpUtils.getInstance().getString("AVATER_UPDATE");
        // The AVATER_UPDATE value is appended as a t query, so a changed value gives a different
        // address from the previous load and the new avatar is requested.
        ImageHelper.loadAvatar(this, currentUser.getAvater() + "?t=" + AVATER_UPDATE, avatarIv, R.drawable.baby_avatar);
        if (!StringUtils.isEmpty((CharSequence) currentUser.getBaby_nikename())) {
            nameTv.setText(currentUser.getBaby_nikename());
        } else {
            nameTv.setText("小咕力");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Broadcasts the stop action so whatever listens for it can shut down along with this
        // screen.
        Intent intent = new Intent();
        intent.setAction("com.excample.stopService");
        sendBroadcast(intent);
        Log.e("onDestroy", "----------onDestroy");
        // The shared receiver is unregistered only when one was stored in ReceiverHolder.
        if (com.drabedex.module.main.ReceiverHolder.receiver != null) {
            Log.e("unregisterReceiver", "----------unregisterReceiver");
            unregisterReceiver(com.drabedex.module.main.ReceiverHolder.receiver);
        }
        //关闭广播监听
        com.drabedex.module.main.widget.KeyReceiverHelper.unregister(this);
        Log.e("onDestroy===1===", "===unregisterKeyReceiver");
    }

    /**
     * One click handler for the main screen and for every dialog built here. It dispatches on view
     * id, and dialog views reach it because each show method registers this activity as their
     * listener.
     */
    @Override
    public void onClick(final View view) {
        // 语文
        if (view.getId() == R.id.yuwen) {
            // Subject tiles act only when the scale animation ends, so the practice screen opens
            // after the press feedback. The stored user is reread first.
            AnimUtils.scaleClick(yuwenIv, this, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    lastClickedId = R.id.yuwen;
                    currentUser = DataHelper.getUser();
                    startPractice(R.id.yuwen);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        // 数学
        else if (view.getId() == R.id.shuxue) {
            AnimUtils.scaleClick(shuxueIv, this, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    lastClickedId = R.id.shuxue;
                    currentUser = DataHelper.getUser();
                    startPractice(R.id.shuxue);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        // 英语
        else if (view.getId() == R.id.yingyu) {
            AnimUtils.scaleClick(yingyuIv, this, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    lastClickedId = R.id.yingyu;
                    currentUser = DataHelper.getUser();
                    startPractice(R.id.yingyu);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        } else if (view.getId() == R.id.slogon_img) {
            Log.e("slogon_img", "----------slogon_img");
            // The slogan image opens the same info dialog as the register entry.
            showInfoDialog();
        }
        // 我的勋章
        else if (view.getId() == R.id.guli_medal) {
            // A logged-in user gets the cached medals when present, otherwise the list loaded at
            // startup, passed as a Serializable extra. Without a user, the unlogin prompt plays
            // and the login dialog opens.
            lastClickedId = R.id.guli_medal;
            currentUser = DataHelper.getUser();
            if (currentUser != null) {
                playSound("sounds/my_medals.mp3");
                if (DataHelper.getMedals() != null && DataHelper.getMedals().size() > 0) {
                    medalList.clear();
                    medalList = DataHelper.getMedals();
                }

                Intent medalIntent = new Intent();
                medalIntent.putExtra("medal_list", (Serializable) medalList);
                medalIntent.setClass(this, MedalActivity.class);
                startActivity(medalIntent);
            } else {
                playSound("sounds/unlogin.mp3");
                showLoginDialog();
            }
        }
        // 开始练习
        else if (view.getId() == R.id.start_practice) {
            // Builds the same intents as startPractice but chooses by selectedCategoryId. Category
            // codes "1", "2" and "3" go with the Chinese, math and English tiles.
            if (practiceDialog != null)
                practiceDialog.dismiss();
            // 语文
            if (selectedCategoryId == R.id.yuwen) {
                playSound("sounds/pinyin.mp3");
                Intent myIntent = new Intent(this, AnswerQsActivityNew.class);
                myIntent.putExtra("category", "1");
                myIntent.putExtra("pdfs", (Serializable) pdfList);
                if (orderList != null && orderList.size() > 0)
                    myIntent.putExtra("order_list", (Serializable) orderList);
                // Practice screens open with CLEAR_TOP and request code 8. onActivityResult reacts
                // to any request code by reloading the user.
                myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(myIntent, 8);
            }
            // 数学
            else if (selectedCategoryId == R.id.shuxue) {
                playSound("sounds/shuxue.mp3");
                Intent myIntent = new Intent(this, AnswerQsActivityNew.class);
                myIntent.putExtra("pdfs", (Serializable) pdfList);
                myIntent.putExtra("category", "2");
                if (orderList != null && orderList.size() > 0)
                    myIntent.putExtra("order_list", (Serializable) orderList);
                myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(myIntent, 8);
            }
            // 英语
            else if (selectedCategoryId == R.id.yingyu) {
                playSound("sounds/phonics.mp3");
                Intent myIntent = new Intent(this, AnswerQsActivityNew.class);
                myIntent.putExtra("pdfs", (Serializable) pdfList);
                myIntent.putExtra("category", "3");
                if (orderList != null && orderList.size() > 0)
                    myIntent.putExtra("order_list", (Serializable) orderList);
                myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(myIntent, 8);
            }
        }
        // 开始学习
        else if (view.getId() == R.id.start_study) {
            // Swaps the main panel for the login panel inside this activity.
            mainLayout.setVisibility(View.GONE);
            loginLayout.setVisibility(View.VISIBLE);
        }
        // 取消开始答题弹框
        else if (view.getId() == R.id.start_practice_cancel) {
            if (practiceDialog != null) {
                practiceDialog.dismiss();
            }
        } else if (view.getId() == R.id.login) {
            showLoginDialog();
        } else if (view.getId() == R.id.register) {
            showInfoDialog();
        }
        // 点击密码显示/隐藏密码
        else if (view.getId() == R.id.iv_showPassword) {
            // Flips the flag. HideReturnsTransformationMethod shows the password as plain text,
            // and PasswordTransformationMethod masks it again.
            showPassword = !showPassword ? true : false;
            if (showPassword) {
                registPasswordEt.setTransformationMethod(HideReturnsTransformationMethod
                        .getInstance());
            } else {
                registPasswordEt.setTransformationMethod(PasswordTransformationMethod
                        .getInstance());
            }
        }
        // 获取验证码
        else if (view.getId() == R.id.get_code_btn) {
            // A local format check runs first. Only a valid number goes to presenter.checkMobile,
            // whose answer arrives in onCodeSent and decides whether a code is sent.
            mobile = registMobileEt.getText().toString().trim();
            if (!CommonUtils.checkMobile(this, mobile)) {
                registMobileEt.requestFocus();
            } else {
                presenter.checkMobile(mobile);
            }
        }
        // 注册
        else if (view.getId() == R.id.regist) {
            // Validation runs in order: the code needs at least 4 characters, then the password at
            // least 6. The first failure shows its message in registTipTv and focuses that field.
            // For example, code "123" stops at the first check.
            loginTipTv.setText("");
            verifyCode = verifyCodeEt.getText().toString().trim();
            password = registPasswordEt.getText().toString().trim();
            // 格式化显示 年月日
            String finedate = String.format("%s-%s-%s", DateUtils.getToday().split("-")[0],
                    DateUtils.getToday().split("-")[1], DateUtils.getToday().split("-")[2]);
            StringBuffer str = new StringBuffer();
            str.append(finedate);
            if (verifyCode.length() < 4) {
                registTipTv.setVisibility(View.VISIBLE);
                registTipTv.setText("验证码输入有误");
                verifyCodeEt.requestFocus();
            } else if (password.length() < 6) {
                registTipTv.setVisibility(View.VISIBLE);
                registTipTv.setText("密码输入有误");
                registPasswordEt.requestFocus();
            } else {
                // dialogType decides the request. A reset sends only the number, password and
                // code, while register also sends the birthday and sex collected by the info
                // dialog.
                if (dialogType == 1) {
                    Log.e("types", "-----000-----" + dialogType);
                    presenter.resetPassword(mobile, password, verifyCode);
                } else {
                    Log.e("types", "-----111-----" + dialogType);
                    presenter.register(mobile, password, verifyCode, birthday, sex);
                }
            }
        }
        // 取消注册
        else if (view.getId() == R.id.regist_cancel) {
            // Closing a dialog also nulls its field, so the next show call builds a fresh one.
            if (registerDialog != null) {
                registerDialog.dismiss();
                registerDialog = null;
            }
        }
        // 取消登录
        else if (view.getId() == R.id.login_cancel) {
            if (loginDialog != null) {
                loginDialog.dismiss();
                loginDialog = null;
            }
        }
        // 取消验证码弹框
        else if (view.getId() == R.id.verify_cancel) {
            if (verifyDialog != null) {
                verifyDialog.dismiss();
                verifyDialog = null;
            }
        }
        // 跳转到注册页面
        else if (view.getId() == R.id.login_regist) {
            // Switches from login to registration: dialogType is set to 0 before the dialog is
            // built because showRegisterDialog reads it for the button image.
            if (loginDialog != null) {
                loginDialog.dismiss();
                loginDialog = null;
            }
            dialogType = 0;
            // 显示注册页面
            showRegisterDialog();
            // countdownRunnable writes to the getCodeBtn field, which the new dialog just
            // replaced. Removing it stops a countdown left over from an earlier dialog from
            // running on the fresh button, which starts enabled with the default label.
            if (handler != null && countdownRunnable != null) {
                Log.e("login_regist======", "addRun======handler");
                handler.removeCallbacks(countdownRunnable);

                getCodeBtn.setEnabled(true);
                getCodeBtn.setText("获取验证码");
            }
        }
        // 跳转到忘记密码页面
        else if (view.getId() == R.id.forget_pwd) {
            if (loginDialog != null) {
                loginDialog.dismiss();
                loginDialog = null;
            }
            // Password reset reuses the registration dialog. Setting dialogType to 1 first gives
            // it the reset button image and routes regist and onCodeSent down the reset path.
            dialogType = 1;
            // 显示注册页面
            showRegisterDialog();
        }
        // 取消信息完善弹框
        else if (view.getId() == R.id.info_login_cancel) {
            if (infoDialog != null) {
                infoDialog.dismiss();
                infoDialog = null;
            }
        }
        // 完成信息收集
        else if (view.getId() == R.id.next_step) {
            // Requires a non-empty, valid number. It then saves the phone, birthday and sex under
            // phoneNums, birthday and sex, which showInfoDialog reads back to prefill the next
            // opening.
            mobile = loginMobileEt.getText().toString().trim();
            loginMobileEt.setCursorVisible(false);
            if (!StringUtils.isEmpty((CharSequence) mobile)) {
                // 检测手机号码格式是否正确
                if (!CommonUtils.checkMobile(this, mobile)) {
                    ToastUtils.show("手机号码输入错误");
                } else {
                    SpUtils.getInstance().putString("phoneNums", mobile);
                    SpUtils.getInstance().putString("birthday", birthday);
                    SpUtils.getInstance().putString("sex", sex);
                    dialogType = 0;
                    String count_url = "http://s.promo.example/2016/ad/campaign/?phone=" + mobile
                            + "&birthday=" + birthday + "&sex=" + sex;
                    Log.e("url", "-----------" + count_url);
                    ToastUtils.show("完成啦");
                    if (infoDialog != null) {
                        infoDialog.dismiss();
                        infoDialog = null;
                    }
                }
            } else {
                ToastUtils.show("手机号码不能为空");
            }
        }
        // 性别选择
        else if (view.getId() == R.id.info_male) {
            // Updates sex and swaps both button images so exactly one appears selected.
            sex = "0";
            ImageHelper.loadImage(this, null, infoMaleIv, R.drawable.btn_boy_pre);
            ImageHelper.loadImage(this, null, infoFemaleIv, R.drawable.btn_girl_nor);
        } else if (view.getId() == R.id.info_female) {
            sex = "1";
            ImageHelper.loadImage(this, null, infoMaleIv, R.drawable.btn_boy_nor);
            ImageHelper.loadImage(this, null, infoFemaleIv, R.drawable.btn_girl_pre);
        }
        // VIP页面，需滑块验证
        else if (view.getId() == R.id.guli_vip) {
            // The sound plays when the animation starts. When it ends, access needs verify_pass 1
            // and no more than 120000 ms (two minutes) since verify_time. For example, verify_time
            // 100000 and a click at 200000 gives 100000 and opens VipActivity directly, while a
            // click at 230000 gives 130000 and shows the slider.
            AnimUtils.scaleClick(vipIv, this, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    playSound("sounds/class_shop.mp3");
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    lastClickedId = R.id.guli_vip;
                    verifyTime = SpUtils.getInstance().getLong("verify_time");
                    clickTime = System.currentTimeMillis();
                    verifyPass = SpUtils.getInstance().getInt("verify_pass", 0);
                    if (verifyPass == 1 && (clickTime - verifyTime <= 120000)) {
                        Intent myIntent = new Intent(MainActivity.this, VipActivity.class);
                        myIntent.putExtra("come_flag", "1");
                        myIntent.putExtra("slogon_url", slogonPic);
                        myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivityForResult(myIntent, 8);
                    } else {
                        // verify_pass is cleared and the click time saved when the slider appears,
                        // so the two-minute window counts from this showing, not from the moment
                        // the slider is solved.
                        SpUtils.getInstance().putInt("verify_pass", 0);
                        showVerifyDialog(lastClickedId);
                        // 保存当前校验的时间
                        SpUtils.getInstance().putLong("verify_time", clickTime);

                        // The verification prompt plays one second after the dialog opens.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                playSound("sounds/verify.mp3");
                            }
                        }, 1000);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        // 设置页面，需滑块验证
        else if (view.getId() == R.id.guli_teacher) {
            AnimUtils.scaleClick(teacherIv, this, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    playSound("sounds/adult_manage.mp3");
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Same two-minute check as the VIP tile, but a pass opens SettingActivity.
                    lastClickedId = R.id.guli_teacher;
                    verifyTime = SpUtils.getInstance().getLong("verify_time");
                    clickTime = System.currentTimeMillis();
                    verifyPass = SpUtils.getInstance().getInt("verify_pass", 0);
                    if (verifyPass == 1 && (clickTime - verifyTime <= 120000)) {
                        Intent myIntent = new Intent(MainActivity.this, SettingActivity.class);
                        myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(myIntent);
                    } else {
                        showVerifyDialog(lastClickedId);
                        // 保存当前校验的时间
                        SpUtils.getInstance().putLong("verify_time", clickTime);
                        SpUtils.getInstance().putInt("verify_pass", 0);
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                playSound("sounds/verify.mp3");
                            }
                        }, 1000);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        // 时间选择器，生日
        else if (view.getId() == R.id.info_birth_day || view.getId() == R.id.info_birth_month
                || view.getId() == R.id.info_birth_year) {
            // 这里的this不是上下文
            DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
                // 点击DatePickerDialog控件的设置（set）按钮时调用
                @Override
                public void onDateSet(DatePicker view, int year, int month, int day) {
                    // 格式化显示 年月日
                    String finedate = String.format("%d-%02d-%02d", year, month + 1, day);
                    // Calendar months are zero based, so 1 is added. The zero-padded finedate is
                    // used only to compare with today, while birthday keeps unpadded parts.
                    StringBuffer str = new StringBuffer();
                    str.append(finedate);
                    // A date later than today is rejected with a toast and leaves the fields
                    // unchanged; today itself passes the ≤ check.
                    long nowTime = DateUtils.toMillis(DateUtils.getToday());
                    if (DateUtils.toMillis(finedate) <= nowTime) {
                        birthYearTv.setText(year + "");
                        birthMonthTv.setText((month + 1) + "");
                        birthDayTv.setText(day + "");
                        // Picking 5 March 2018 gives finedate 2018-03-05 and birthday 2018-3-5,
                        // and shows 2018, 3 and 5 in the three labels.
                        birthday = year + "-" + (month + 1) + "-" + day;
                    } else {
                        ToastUtils.show("选择时间不能大于当前时间", this);
                    }
                }
            };
            // Opens on today's date with theme 0. Calendar.MONTH is already zero based, as
            // DatePickerDialog expects.
            DatePickerDialog dialog = new DatePickerDialog(this, 0, // 主题
                    listener, // 控件要调用的监听器（点击时间时调用的函数）
                    // 监听器DatePickerDialog.OnDateSetListener的函数onDateSet调用时要的年月日
                    Calendar.getInstance().get(Calendar.YEAR), // 年
                    Calendar.getInstance().get(Calendar.MONTH), // 月
                    Calendar.getInstance().get(Calendar.DAY_OF_MONTH)); // 日
            dialog.show();
        }
        // 退出答题取消
        else if (view.getId() == R.id.answer_exit_cancel) {
            // Reopens the subject last chosen from a tile. Any other lastClickedId does nothing.
            if (lastClickedId == R.id.yuwen) {
                startPractice(R.id.yuwen);
            } else if (lastClickedId == R.id.shuxue) {
                startPractice(R.id.shuxue);
            } else if (lastClickedId == R.id.yingyu) {
                startPractice(R.id.yingyu);
            }
        }
        // 退出答题确定
        else if (view.getId() == R.id.answer_exit_ok) {
            showLoginDialog();
        }
        // 登录
        else if (view.getId() == R.id.login_btn) {
            // Checks run in order: 11 characters, the mobile pattern, a password of at least 6
            // characters, then at most 10. Only input that passes all four reaches
            // presenter.login. A 9-character password passes, while an 11-character one shows the
            // too-long message.
            loginTipTv.setText("");
            mobile = loginMobileEt.getText().toString().trim();
            password = loginPasswordEt.getText().toString().trim();
            if (!CommonUtils.checkLength(mobile, 11)) {
                loginTipTv.setVisibility(View.VISIBLE);
                loginTipTv.setText("手机号码长度不是11位");
                loginMobileEt.requestFocus();
            } else if (!CommonUtils.isMobile(mobile)) {
                loginTipTv.setVisibility(View.VISIBLE);
                loginTipTv.setText("手机号码不正确");
                loginMobileEt.requestFocus();
            } else if (password.length() < 6) {
                loginTipTv.setVisibility(View.VISIBLE);
                loginTipTv.setText("密码长度小于6位");
                loginPasswordEt.requestFocus();
            } else if (password.length() > 10) {
                loginTipTv.setVisibility(View.VISIBLE);
                loginTipTv.setText("密码长度大于10位");
                loginPasswordEt.requestFocus();
            } else {
                // 登录
                presenter.login(mobile, password);
            }
        }
    }

    /**
     * 开始答题
     *
     * @param id
     */
    public void startPractice(int id) {
        // 语文
        if (id == R.id.yuwen) {
            // Each subject plays its prompt and opens AnswerQsActivityNew with the pdf list, a
            // category code and, only when non-empty, the bought orders. Any other id does
            // nothing.
            playSound("sounds/pinyin.mp3");
            Intent myIntent = new Intent(this, AnswerQsActivityNew.class);
            myIntent.putExtra("pdfs", (Serializable) pdfList);
            myIntent.putExtra("category", "1");
            if (orderList != null && orderList.size() > 0)
                myIntent.putExtra("order_list", (Serializable) orderList);
            myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(myIntent, 8);
        }
        // 数学
        else if (id == R.id.shuxue) {
            playSound("sounds/shuxue.mp3");
            Intent myIntent = new Intent(this, AnswerQsActivityNew.class);
            myIntent.putExtra("pdfs", (Serializable) pdfList);
            myIntent.putExtra("category", "2");
            if (orderList != null && orderList.size() > 0)
                myIntent.putExtra("order_list", (Serializable) orderList);
            myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(myIntent, 8);
        }
        // 英语
        else if (id == R.id.yingyu) {
            playSound("sounds/phonics.mp3");
            Intent myIntent = new Intent(this, AnswerQsActivityNew.class);
            myIntent.putExtra("pdfs", (Serializable) pdfList);
            myIntent.putExtra("category", "3");
            if (orderList != null && orderList.size() > 0)
                myIntent.putExtra("order_list", (Serializable) orderList);
            myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(myIntent, 8);
        }
    }

    /**
     * 显示用户验证弹框
     */
    public void showVerifyDialog(final int type) {
        // 记录接触滑块次数
        touchCount = 0;
        // Both counters restart so the first touch on this dialog is judged afresh.
        slideFlag = 0;
        // Any earlier slider dialog is closed before a new one is inflated.
        if (verifyDialog != null) {
            verifyDialog.dismiss();
            verifyDialog = null;
        }
        verifyDialog = new Dialog(this, R.style.BottomDialog);
        RelativeLayout verifyLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.verify_dialog, null);
        verifyLayout.findViewById(R.id.verify_cancel).setOnClickListener(this);
        ((TextView) verifyLayout.findViewById(R.id.verify_tv)).setTypeface(CommonUtils.getTypeface(this));
        ((TextView) verifyLayout.findViewById(R.id.verify_trag_tv)).setTypeface(CommonUtils.getTypeface(this));
        verifySeekBar = (VerificationSeekBar) verifyLayout.findViewById(R.id.verify_seekbar);
        // Returning false lets the seek bar still receive every event, so this listener only
        // observes.
        verifySeekBar.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touchCount++;
                // 首次触摸点离起点太远时标记为非拖动，不予通过
                if (event.getX() - 150 > 20 && touchCount == 1) {
                    // Only the first event is judged: an x beyond 170 px (150 + 20) marks the
                    // attempt as not starting from the thumb. A first touch at x = 200 gives 50 >
                    // 20 and is flagged, while one at x = 160 gives 10 and is not.
                    slideFlag = 1;
                }
                return false;
            }
        });
        verifySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user changes made on an unflagged attempt are applied again.
                if (fromUser && slideFlag != 1) {
                    seekBar.setProgress(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // 松手时，如果不是拖到终点的位置就还原
                if ((seekBar.getProgress() != seekBar.getMax())
                        || (seekBar.getProgress() == seekBar.getMax() && slideFlag == 1)) {
                    // Releasing short of the maximum, or at the maximum after a flagged first
                    // touch, snaps the bar back to 0 and clears both counters for another try.
                    seekBar.setProgress(0);
                    slideFlag = 0;
                    touchCount = 0;
                } else if (slideFlag != 1) {
                    // 保存已经验证通过的状态
                    SpUtils.getInstance().putInt("verify_pass", 1);
                    // On success, the bar is locked so further drags do nothing and the dialog
                    // closes. Then type, the tile id passed in, picks VipActivity or
                    // SettingActivity.
                    verifySeekBar.setEnabled(false);
                    if (verifyDialog != null) {
                        verifyDialog.dismiss();
                        verifyDialog = null;
                    }
                    currentUser = DataHelper.getUser();
                    if (type == R.id.guli_vip) {
                        Intent myIntent = new Intent(MainActivity.this, VipActivity.class);
                        myIntent.putExtra("come_flag", "1");
                        myIntent.putExtra("slogon_url", slogonPic);
                        myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivityForResult(myIntent, 8);
                    } else if (type == R.id.guli_teacher) {
                        Intent myIntent = new Intent(MainActivity.this, SettingActivity.class);
                        myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(myIntent);
                    }
                } else {
                    slideFlag = 0;
                }
                // Reset on every release so the first event of the next drag is checked again.
                touchCount = 0;
            }
        });

        verifyDialog.setContentView(verifyLayout);
        Window dialogWindow = verifyDialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setWindowAnimations(R.style.DialogAnimation);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = (int) getResources().getDisplayMetrics().widthPixels;
        // Measuring with 0 (an unspecified spec) gives the layout's natural height, which becomes
        // the window height, while the width is the full screen.
        verifyLayout.measure(0, 0);
        lp.height = verifyLayout.getMeasuredHeight();
        lp.alpha = 6.0f;
        dialogWindow.setAttributes(lp);
        // Neither the back key nor an outside touch closes this dialog; only verify_cancel or a
        // successful slide does.
        verifyDialog.setCancelable(false);
        verifyDialog.setCanceledOnTouchOutside(false);
        verifyDialog.show();
    }

    /**
     * 显示登录弹框
     */
    private void showLoginDialog() {
        // Builds the login dialog, points the login fields at its views and prefills the last
        // successful number.
        if (loginDialog != null) {
            loginDialog.dismiss();
            loginDialog = null;
        }
        loginDialog = new Dialog(this, R.style.BottomDialog);
        RelativeLayout loginLayout = (RelativeLayout) LayoutInflater.from(this).inflate(
                R.layout.answer_login_dialog, null);
        loginMobileEt = (EditText) loginLayout.findViewById(R.id.login_mobile_et);
        loginPasswordEt = (EditText) loginLayout.findViewById(R.id.login_et_passwd);
        forgetPwdIv = (ImageView) loginLayout.findViewById(R.id.forget_pwd);
        loginCancelIv = (ImageView) loginLayout.findViewById(R.id.login_cancel);
        loginRegistIv = (ImageView) loginLayout.findViewById(R.id.login_regist);
        loginBtnIv = (ImageView) loginLayout.findViewById(R.id.login_btn);
        loginTipTv = (TextView) loginLayout.findViewById(R.id.login_tip_tv);
        loginMobileEt.setTypeface(CommonUtils.getTypeface(this)); // 手机号
        loginPasswordEt.setTypeface(CommonUtils.getTypeface(this)); // 密码
        loginTipTv.setTypeface(CommonUtils.getTypeface(this));
        ((TextView) loginLayout.findViewById(R.id.mobile_num))
                .setTypeface(CommonUtils.getTypeface(this)); // 手机号
        ((TextView) loginLayout.findViewById(R.id.login_pwd))
                .setTypeface(CommonUtils.getTypeface(this)); // 密码
        loginRegistIv.setOnClickListener(this);
        loginBtnIv.setOnClickListener(this);
        loginCancelIv.setOnClickListener(this);
        forgetPwdIv.setOnClickListener(this);
        loginDialog.setContentView(loginLayout);
        // 获取上次登录成功的手机号作为下次登录时的账号
        if (!StringUtils.isEmpty((CharSequence) SpUtils.getInstance().getString("login_mobile"))) {
            loginMobileEt.setText(SpUtils.getInstance().getString("login_mobile"));
        }
        Window dialogWindow = loginDialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setWindowAnimations(R.style.DialogAnimation);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = (int) getResources().getDisplayMetrics().widthPixels;
        loginLayout.measure(0, 0);
        lp.height = loginLayout.getMeasuredHeight();
        lp.alpha = 9.0f;
        dialogWindow.setAttributes(lp);
        // The back key may close this dialog, but a touch outside it does not.
        loginDialog.setCancelable(true);
        loginDialog.setCanceledOnTouchOutside(false);
        loginDialog.show();
    }

    /**
     * 填写手机号码、生日和性别
     */
    private void showInfoDialog() {
        // Builds the info dialog for phone, birthday and gender, prefilled from today's date and
        // from values saved by next_step.
        if (infoDialog != null) {
            infoDialog.dismiss();
            infoDialog = null;
        }
        infoDialog = new Dialog(this, R.style.BottomDialog);
        RelativeLayout infoLayout = (RelativeLayout) LayoutInflater.from(this).inflate(
                R.layout.answer_info_select_dialog, null);
        infoMaleIv = (ImageView) infoLayout.findViewById(R.id.info_male);
        infoFemaleIv = (ImageView) infoLayout.findViewById(R.id.info_female);
        birthDayTv = (TextView) infoLayout.findViewById(R.id.info_birth_day);
        birthMonthTv = (TextView) infoLayout.findViewById(R.id.info_birth_month);
        birthYearTv = (TextView) infoLayout.findViewById(R.id.info_birth_year);
        slogonTv = (TextView) infoLayout.findViewById(R.id.slogon);
        // 获得当前系统的 年月日
        birthYearTv.setText(Calendar.getInstance().get(Calendar.YEAR) + "");
        // 获得月份是从0开始计算，所以这里要 + 1
        birthMonthTv.setText((Calendar.getInstance().get(Calendar.MONTH) + 1) + "");
        birthDayTv.setText(Calendar.getInstance().get(Calendar.DAY_OF_MONTH) + "");
        slogonTv.setText(slogon);
        // The info layout reuses the login_mobile_et id, so loginMobileEt now points at this
        // dialog's field, and next_step reads it from there.
        loginMobileEt = (EditText) infoLayout.findViewById(R.id.login_mobile_et);
        loginMobileEt.setCursorVisible(false);
        // The cursor stays hidden until the field is pressed. Returning false keeps normal focus
        // and editing.
        loginMobileEt.setOnTouchListener(new View.OnTouchListener() {

            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    loginMobileEt.setCursorVisible(true);
                }
                return false;
            }
        });

        // Values saved by next_step on an earlier opening.
        String phoneNums_saved = SpUtils.getInstance().getString("phoneNums");
        String birthday_saved = SpUtils.getInstance().getString("birthday");
        String sex_saved = SpUtils.getInstance().getString("sex");
        Log.e("phoneNums_saved", "-----------" + phoneNums_saved);
        Log.e("birthday_saved", "-----------" + birthday_saved);
        Log.e("sex_saved", "-----------" + sex_saved);
        if (!StringUtils.isEmpty((CharSequence) phoneNums_saved)) {
            loginMobileEt.setText(phoneNums_saved);
        }
        // A saved sex of "0" shows the boy button selected; any other saved value shows the girl
        // button selected.
        if (!StringUtils.isEmpty((CharSequence) sex_saved)) {
            if (sex_saved.equals("0")) {
                ImageHelper.loadImage(this, null, infoMaleIv, R.drawable.btn_boy_pre);
                ImageHelper.loadImage(this, null, infoFemaleIv, R.drawable.btn_girl_nor);
            } else {
                ImageHelper.loadImage(this, null, infoMaleIv, R.drawable.btn_boy_nor);
                ImageHelper.loadImage(this, null, infoFemaleIv, R.drawable.btn_girl_pre);
            }
        }
        // Expects the year-month-day form saved by next_step; for example, 2018-3-5 fills 2018, 3
        // and 5.
        if (!StringUtils.isEmpty((CharSequence) birthday_saved)) {
            birthYearTv.setText(birthday_saved.split("-")[0]);
            birthMonthTv.setText(birthday_saved.split("-")[1]);
            birthDayTv.setText(birthday_saved.split("-")[2]);
        }
        // Rebuilt from the labels, so birthday always matches what is shown, whether that is today
        // or the saved date.
        birthday = birthYearTv.getText() + "-" + birthMonthTv.getText() + "-" + birthDayTv.getText();

        infoLayout.findViewById(R.id.info_birth_day).setOnClickListener(this);
        infoLayout.findViewById(R.id.info_birth_month).setOnClickListener(this);
        infoLayout.findViewById(R.id.info_birth_year).setOnClickListener(this);
        infoLayout.findViewById(R.id.info_male).setOnClickListener(this);
        infoLayout.findViewById(R.id.info_female).setOnClickListener(this);
        infoLayout.findViewById(R.id.info_login_cancel).setOnClickListener(this);
        infoLayout.findViewById(R.id.next_step).setOnClickListener(this);
        infoDialog.setContentView(infoLayout);
        Window dialogWindow = infoDialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setWindowAnimations(R.style.DialogAnimation);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = (int) getResources().getDisplayMetrics().widthPixels;
        infoLayout.measure(0, 0);
        lp.height = infoLayout.getMeasuredHeight();
        lp.alpha = 9.0f;
        dialogWindow.setAttributes(lp);
        infoDialog.setCancelable(true);
        infoDialog.setCanceledOnTouchOutside(false);
        infoDialog.show();
    }

    /**
     * 显示注册弹框
     */
    private void showRegisterDialog() {
        // Builds the shared registration/reset dialog and replaces every registration field,
        // including getCodeBtn, with this dialog's views.
        if (registerDialog != null) {
            registerDialog.dismiss();
            registerDialog = null;
        }
        registerDialog = new Dialog(this, R.style.BottomDialog);
        RelativeLayout registerLayout = (RelativeLayout) LayoutInflater.from(this).inflate(
                R.layout.answer_register_dialog, null);
        registPasswordEt = (EditText) registerLayout.findViewById(R.id.et_passwd);
        registMobileEt = (EditText) registerLayout.findViewById(R.id.mobile_et);
        verifyCodeEt = (EditText) registerLayout.findViewById(R.id.verify_code_et);
        registTipTv = (TextView) registerLayout.findViewById(R.id.regist_tip_tv);
        showPasswordIv = (ImageView) registerLayout.findViewById(R.id.iv_showPassword);
        getCodeBtn = (Button) registerLayout.findViewById(R.id.get_code_btn);
        registCancelIv = (ImageView) registerLayout.findViewById(R.id.regist_cancel);
        registBtnIv = (ImageView) registerLayout.findViewById(R.id.regist);
        // dialogType must already be set: 0 shows the register image, and anything else shows the
        // reset image.
        if (dialogType == 0) {
            registBtnIv.setImageResource(R.drawable.btn_zc);
        } else {
            registBtnIv.setImageResource(R.drawable.btn_zcmm);
        }
        registBtnIv.setOnClickListener(this);
        registCancelIv.setOnClickListener(this);
        getCodeBtn.setOnClickListener(this);
        showPasswordIv.setOnClickListener(this);
        registMobileEt.setTypeface(CommonUtils.getTypeface(this));
        verifyCodeEt.setTypeface(CommonUtils.getTypeface(this));
        // 获取上次登录成功的手机号作为下次登录时的账号
        if (!StringUtils.isEmpty((CharSequence) SpUtils.getInstance().getString("login_mobile"))) {
            registMobileEt.setText(SpUtils.getInstance().getString("login_mobile"));
        }

        ((TextView) registerLayout.findViewById(R.id.mobile_num))
                .setTypeface(CommonUtils.getTypeface(this)); // 手机号
        ((TextView) registerLayout.findViewById(R.id.login_pwd))
                .setTypeface(CommonUtils.getTypeface(this)); // 密码
        ((TextView) registerLayout.findViewById(R.id.regist_passwd))
                .setTypeface(CommonUtils.getTypeface(this)); // 密码
        ((Button) registerLayout.findViewById(R.id.get_code_btn))
                .setTypeface(CommonUtils.getTypeface(this));
        registTipTv.setTypeface(CommonUtils.getTypeface(this));
        registerDialog.setContentView(registerLayout);
        Window dialogWindow = registerDialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setWindowAnimations(R.style.DialogAnimation);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = (int) getResources().getDisplayMetrics().widthPixels;
        registerLayout.measure(0, 0);
        lp.height = registerLayout.getMeasuredHeight();
        lp.alpha = 9.0f;
        dialogWindow.setAttributes(lp);
        registerDialog.setCancelable(true);
        registerDialog.setCanceledOnTouchOutside(false);
        registerDialog.show();
    }

    /**
     * Sends the code to the number held in mobile, as last set by the code button.
     */
    private void requestVerifyCode() {
        // 获取校验码
        presenter.sendVerifyCode(mobile);
    }

    /**
     * Answer to presenter.checkMobile. When registering (dialogType 0), retcode "1" only shows the
     * message and any other code sends a code. When resetting, retcode "1" sends a code and any
     * other code shows a number-not-found toast. Sending a code also disables the button and
     * starts the 30-second countdown.
     */
    @Override
    public void onCodeSent(String retcode, String msg) {
        Log.e("callMobile======", "retcode======" + retcode);
        Log.e("callMobile======", "msg======" + msg);
        // 注册提交
        if (dialogType == 0) {
            if ("1".equals(retcode)) {
                ToastUtils.show(msg);
            } else {
                // 请求发送验证码
                requestVerifyCode();
                // The label shows 30 immediately. The first tick, one interval later, shows 29.
                countdown = 30;
                getCodeBtn.setEnabled(false);
                getCodeBtn.setText("重新发送(" + countdown + ")");
                handler.postDelayed(countdownRunnable, retryIntervalMs);
            }
            // 忘记密码
        } else {
            if ("1".equals(retcode)) {
                // 请求发送验证码
                requestVerifyCode();
                countdown = 30;
                getCodeBtn.setEnabled(false);
                getCodeBtn.setText("重新发送(" + countdown + ")");
                handler.postDelayed(countdownRunnable, retryIntervalMs);
            } else {
                ToastUtils.show("失败,该手机号码不存在!");
            }
        }
    }

    /**
     * Only retcode "0" is acted on: the code field is focused and the message shown. Other codes
     * are ignored.
     */
    @Override
    public void onCodeError(String retcode, String msg) {
        // 验证码有误，重新输入
        if ("0".equals(retcode)) {
            verifyCodeEt.requestFocus();
            ToastUtils.show(msg);
        }
    }

    /**
     * The new account is stored locally and the backend login is redone. The register entry is
     * hidden and the dialog closed, the number is saved as login_mobile, and the avatar and name
     * are refreshed.
     */
    @Override
    public void onRegisterSuccess(UserEntity entity) {
        if (entity != null) {
            // The entity is deleted and saved again, so the local store holds this returned
            // record.
            entity.delete();
            entity.save();
            // 用新账号密码重新登录后台
            presenter.relogin(Integer.valueOf(entity.getUid()).intValue(), entity.getPassword());
        }
        loginIv.setVisibility(View.GONE);
        registerIv.setVisibility(View.INVISIBLE);
        registSucceedLayout.setVisibility(View.GONE);
        // 关闭弹窗
        if (registerDialog != null) {
            registerDialog.dismiss();
            registerDialog = null;
        }
        ToastUtils.show("注册成功...");
        SpUtils.getInstance().putString("login_mobile", mobile);
        refreshUserInfo(entity);
    }

    /**
     * Same follow-up as registration, with the reset message.
     */
    @Override
    public void onResetSuccess(UserEntity entity) {
        if (entity != null) {
            entity.delete();
            entity.save();
            // 用新账号密码重新登录后台
            presenter.relogin(Integer.valueOf(entity.getUid()).intValue(), entity.getPassword());
        }
        loginIv.setVisibility(View.GONE);
        registerIv.setVisibility(View.INVISIBLE);
        registSucceedLayout.setVisibility(View.GONE);
        // 关闭弹窗
        if (registerDialog != null) {
            registerDialog.dismiss();
            registerDialog = null;
        }
        ToastUtils.show("密码修改成功...");
        SpUtils.getInstance().putString("login_mobile", mobile);
        refreshUserInfo(entity);
    }

    /**
     * Shared error path. It re-enables the code button when a register dialog has been built, and
     * uses a generic message when msg is null or empty.
     */
    @Override
    public void onShowError(String msg) {
        // 控件可用
        if (getCodeBtn != null)
            getCodeBtn.setEnabled(true);
        if (msg == null || StringUtils.isEmpty(msg)) {
            ToastUtils.show("加载出错，请重新再试...");
        } else {
            ToastUtils.show(msg);
        }
    }

    @Override
    public void resetSaleButtons() {

    }

    /**
     * Lets the presenter install itself as this view's presenter.
     */
    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * A null entity is ignored completely. Otherwise the number is saved, the entity is stored
     * locally, the login dialog closes, and the display and backend session are refreshed.
     */
    @Override
    public void onLoginSuccess(UserEntity entity) {
        if (entity != null) {
            // 保存登录信息
            SpUtils.getInstance().putString("login_mobile", mobile);
            ToastUtils.show("登录成功...");
            entity.delete();
            entity.save();
            Log.e("refresh", "----999----");
            loginIv.setVisibility(View.GONE);
            registerIv.setVisibility(View.INVISIBLE);
            if (loginDialog != null) {
                loginDialog.dismiss();
                loginDialog = null;
            }
            refreshUserInfo(entity);
            presenter.relogin(Integer.valueOf(entity.getUid()).intValue(), entity.getPassword());
        }
    }

    /**
     * The list is cleared only when the new result is non-empty, so a null or empty result keeps
     * the earlier orders. Only orders whose payment text equals one fixed label are kept, which
     * means getPayment must be non-null for every item.
     */
    @Override
    public void onOrdersLoaded(List<OrderEntity> songList) {
        // 加载已购列表
        if (songList != null && songList.size() > 0) {
            orderList.clear();
            for (int i = 0; i < songList.size(); i++) {
                if (songList.get(i).getPayment().equals("支付宝-咕力幼升小全课程")) {
                    orderList.add(songList.get(i));
                }
            }
        }
    }

    @Override
    public void onGoodsLoaded(List<SongEntity> songList) {

    }

    /**
     * The first item decides the case. A fixed promotional category name carries the slogan, image
     * and bh image. Otherwise every item is sorted by the subject text in its intro, and items
     * with parent id 3003 go to the *First lists.
     */
    @Override
    public void onSlogonLoaded(List<SongEntity> songList) {
        if (songList != null && songList.size() > 0) {
            if (!StringUtils.isEmpty((CharSequence) songList.get(0).getCatName())
                    && songList.get(0).getCatName().equals("推广标题")) {
                slogon = songList.get(0).getIntro();
                slogonPic = songList.get(0).getPic_s();
                bhPic=songList.get(0).getPic_bh();
                Log.e("refresh", "----slogon----" + slogon);
                SpUtils.getInstance().putString("slogon", slogon);
                if (currentUser == null) {
                    loginIv.setVisibility(View.GONE);
                    registerIv.setVisibility(View.INVISIBLE);
                } else {
                    loginIv.setVisibility(View.GONE);
                    registerIv.setVisibility(View.INVISIBLE);
                }
            } else {
                // Items whose intro matches none of the three subjects are skipped.
                for (int i = 0; i < songList.size(); i++) {
                    // 语文
                    if (songList.get(i).getIntro().equals("语文")) {
                        if (songList.get(i).getParentid() == 3003){
                            chineseFirstSongs.add(songList.get(i));
                        }
                        else {
                            chineseSongs.add(songList.get(i));
                        }
                    }
                    // 数学
                    else if (songList.get(i).getIntro().equals("数学")) {
                        if (songList.get(i).getParentid() == 3003){
                            mathFirstSongs.add(songList.get(i));
                        }
                        else {
                            mathSongs.add(songList.get(i));
                        }
                    }
                    // 英语
                    else if (songList.get(i).getIntro().equals("英语")) {
                        if (songList.get(i).getParentid() == 3003){
                            englishFirstSongs.add(songList.get(i));
                        }
                        else {
                            englishSongs.add(songList.get(i));
                        }
                    }
                }
                // A list is reversed when its first title is not the first lesson. For example,
                // titles arriving as lesson three, two, one become one, two, three; only the first
                // element is checked.
                if (!chineseSongs.isEmpty() && !chineseSongs.get(0).getTitle().equals("第一课")){
                    Collections.reverse(chineseSongs);
                }
                if (!mathSongs.isEmpty() && !mathSongs.get(0).getTitle().equals("第一课")){
                    Collections.reverse(mathSongs);
                }
                if (!englishSongs.isEmpty() && !englishSongs.get(0).getTitle().equals("第一课")){
                    Collections.reverse(englishSongs);
                }
            }
        }
    }

    /**
     * Reports a generic load error to the user.
     */
    @Override
    public void enableSaleButtons() {
        ToastUtils.show("加载出错，请重新再试...");
    }

    /**
     * Double back press to exit. A press more than 2000 ms after the stored time shows a toast and
     * stores the time; the next press within 2000 ms exits. For example, presses at 10000 and
     * 11500 exit, while presses at 10000 and 12500 show the toast again. Key repeats are ignored.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            //0-2000毫秒内按两次返回键有效
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            } else {
                //关闭广播监听
                com.drabedex.module.main.widget.KeyReceiverHelper.unregister(this);
                // Clears the verification state so the next launch has to pass the slider again
                // before VIP or settings open.
                SpUtils.getInstance().putInt("verify_pass", 0);
                SpUtils.getInstance().putLong("verify_time", 0L);
                AppManager.getInstance().exitApp((Context) this);
                // 关闭大白
                com.drabedex.module.main.widget.FloatWindowHelper.stop();
                Log.e("onKeyDown===1===", "===unregisterKeyReceiver");
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 播放音频
     */
    protected void playSound(String sound) {
        // Plays one asset through a single shared player. An existing player is reset so a new
        // sound replaces any sound still playing.
        try {
            if (mediaPlayer == null)
                mediaPlayer = new MediaPlayer();
            else
                mediaPlayer.reset();

            // Assets are opened as a descriptor with an offset and a length because they sit
            // inside the app package rather than as separate files.
            soundFd = getAssets().openFd(sound);
            mediaPlayer.setDataSource(soundFd.getFileDescriptor(),
                    soundFd.getStartOffset(), soundFd.getLength());
            // 设置音频流的类型
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Prepares synchronously. Playback is started from the prepared listener registered
            // below.
            mediaPlayer.prepare();
            // 装载完毕后播放
            mediaPlayer
                    .setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            // 装载完毕回调
                            mp.start();
                        }
                    });

            // 播放完成监听器
            mediaPlayer
                    .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        // The player is released after each sound and the field nulled, so the
                        // next call creates a new one.
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // 播放完毕，释放资源
                            if (mediaPlayer != null) {
                                mediaPlayer.release();
                                mediaPlayer = null;
                            }
                        }
                    });

            // 音频播放错误监听器
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                // Returning true marks the error as handled, so the completion listener is not
                // called for it; the player is reset for reuse.
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    if (mediaPlayer != null) {
                        mediaPlayer.reset();
                    }
                    return true;
                }
            });
        } catch (IOException e) {
            // When the asset cannot be opened or read, the player is reset so the next call can
            // reuse it.
            if (mediaPlayer != null) {
                mediaPlayer.reset();
            }
            e.printStackTrace();
        }
    }

    /**
     * Runs after any child screen returns, whatever the request code. It resets login_state_after
     * to 0 and, when a user is stored, repeats the backend login with the saved credentials.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("onActivityResult", "-----999----onActivityResult");
        currentUser = DataHelper.getUser();
        SpUtils.getInstance().putInt("login_state_after", 0);
        if (currentUser != null) {
            // 用已保存的账号密码重新登录后台
            presenter.relogin(Integer.valueOf(currentUser.getUid()).intValue(), currentUser.getPassword());
        }
    }

    @Override
    public void onPaySuccess(int type) {
    }
}
