/*
 * Runs the home screen: three swipeable pages of category buttons, a profile header, and taps
 * routed to lesson, goods, settings and VIP screens. On creation it counts questions from asset
 * JSON into preferences, plays a welcome sound, advances the daily-visit medal streak and
 * registers a receiver that empties the order lists. MainPresenterImpl hands itself back through
 * setPresenter, and presenter results come back through the MainView callbacks. showSongs triggers
 * redeemCode and loadOrders, which fill goodList and orderList; showOrders re-requests orders so
 * showOrderHistory can merge hwOrderList in. Those two lists travel as Serializable extras to
 * child screens, and every onActivityResult requests them again.
 */
package com.drabedex.module.main.mirira;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.drabedex.module.common.base.AppManager;
import com.drabedex.module.common.base.BaseActivity;
import com.drabedex.module.common.bean.ExchangeCodeEntity;
import com.drabedex.module.common.bean.MedalBean;
import com.drabedex.module.common.bean.MedalResult;
import com.drabedex.module.common.bean.OrderEntity;
import com.drabedex.module.common.bean.QuestionEntity;
import com.drabedex.module.common.bean.QuestionResult;
import com.drabedex.module.common.bean.QuestionsBean;
import com.drabedex.module.common.bean.SongEntity;
import com.drabedex.module.common.bean.UserEntity;
import com.drabedex.module.common.http.ResultCallback;
import com.drabedex.module.common.image.ImageLoader2;
import com.drabedex.module.common.util.AnimUtils;
import com.drabedex.module.common.util.AppUtils;
import com.drabedex.module.common.util.AssetJsonParser;
import com.drabedex.module.common.util.FileLogger;
import com.drabedex.module.common.util.GsonUtils;
import com.drabedex.module.common.util.PrefsHelper;
import com.drabedex.module.common.util.ServerApi;
import com.drabedex.module.common.util.StringUtils;
import com.drabedex.module.common.util.TimeUtils;
import com.drabedex.module.common.util.ToastUtils;
import com.drabedex.module.common.util.UserUtils;
import com.drabedex.module.main.ActionConstants;
import com.drabedex.module.main.R;
import com.drabedex.module.main.download.DownloadHelper;
import com.drabedex.module.main.util.AppDownloader;
import com.drabedex.module.main.util.PayReporter;
import com.drabedex.module.main.util.PermissionInterceptor;
import com.drabedex.module.main.presenter.MainContract;
import com.drabedex.module.main.presenter.MainPresenterImpl;
import com.drabedex.module.main.mirira.adapter.ViewPagerAdapter;
import com.drabedex.module.main.mirira.dialog.ImageDialog;
import com.drabedex.module.main.mirira.dialog.LockDialog;
import com.drabedex.module.main.mirira.dialog.LoginDialog;
import com.drabedex.module.main.mirira.dialog.LoginDialog2;
import com.drabedex.module.main.mirira.dialog.MedalDialog;
import com.drabedex.module.main.mirira.dialog.RegisterDialog;
import com.drabedex.module.main.mirira.dialog.TestCheckDialog;
import com.drabedex.module.main.mirira.dialog.TestWelcomeDialog;
import com.drabedex.module.main.mirira.dialog.WechatDialog;
import com.drabedex.module.main.mirira.doing.DoingActivity;
import com.drabedex.module.main.mirira.moregoods.GxcsGoodListActivity;
import com.drabedex.module.main.mirira.moregoods.MoreGoodListActivity;
import com.drabedex.module.main.mirira.moregoods.MoreGoodsActivity;
import com.drabedex.module.main.mirira.moregoods.SwqmGoodListActivity;
import com.drabedex.module.main.mirira.payshop.PayShopActivity;
import com.drabedex.module.main.mirira.practise.AnswerQsActivityNew;
import com.drabedex.module.main.mirira.settings.SettingActivity;
import com.drabedex.module.main.mirira.settings.setting.ReporAppActivity;
import com.drabedex.module.main.mirira.test.TestQsActivity;
import com.drabedex.module.main.mirira.vip.VipActivity;
import com.drabedex.module.main.swxl.SwxlMainActivity;
import com.drabedex.module.main.widget.KeyReceiverHelper;
import com.drabedex.module.main.widget.MusicPlayer;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.litepal.util.BaseUtility;

/**
 * Handles every home-screen button in onClick and receives presenter results as
 * MainContract.MainView; most of its state is shared between those two paths.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, MainContract.MainView {
    private ViewPager viewPager;
    private ImageView tabButton;
    ImageView teacherView, vipView, testView, hdView, kfzsView, vipMarkView, miMarkView;
    TextView nameText, finishedCountText, finishedTvText, finishedKeText, reportView;
    ImageView avatarView, yytjView, spareIconM, spareIconN, spareIconL;
    Button retryButton;
    private ImageView leftArrow;
    private ImageView rightArrow;
    RelativeLayout medalLayout;
    ImageView bottomBar;
    private ImageView ywButton, sxButton, yyButton, swxlButton, swqm1Button, swqm2Button, dywCsButton, dywPyButton, dywHzButton;
    /**
     * Pager index kept in step by hand with the page listener and the arrow and tab handlers; the
     * adapter in initViews makes the valid range 0 to 2.
     */
    private int currentPage;
    LoginDialog loginDialog;
    RegisterDialog registerDialog;
    UserEntity currentUser;
    /**
     * orderList is rebuilt by showOrderHistory and replaced by paid orders in onActivityResult.
     * hwOrderList is filled only by showOrders. It is created here so the exit receiver and
     * showOrderHistory can use it before any result arrives.
     */
    List<OrderEntity> orderList, hwOrderList = new ArrayList<>();
    List<MedalBean> medalBeans;
    MediaPlayer mediaPlayer;
    /**
     * Asset descriptor of the sound most recently opened by playSound; it is overwritten on each
     * call.
     */
    AssetFileDescriptor assetFd;
    private boolean isFirstRun = true;
    List<SongEntity> songList = new ArrayList<>();
    List<SongEntity> sectionSongsA, sectionSongsB, sectionSongsC, sectionSongsD, sectionSongsE, sectionSongsF;
    /**
     * Exchange-code goods kept by showExchangeCodes and sent as the "goodlist" extra; onResume
     * empties it when nobody is logged in.
     */
    List<ExchangeCodeEntity> goodList;
    MainContract.MainPresenter presenter;
    /**
     * Time of the last back press that showed the exit toast; it starts at 0, so the first press
     * always shows the toast.
     */
    private long lastBackPressTime;
    private TextView statusLabel;
    /**
     * Id of the last home button whose action actually ran; it is set inside the animation-end
     * callbacks, not when the tap lands.
     */
    int lastClickedId;
    /**
     * slogonUrl is sent unchanged to VipActivity as "slogon_url"; nothing in this class assigns
     * it.
     */
    String pendingMessage = "", pendingTitle = "", slogonUrl = "", statusText, extraText;
    int pendingCount = 0;
    /**
     * Set from the sid of the first activity message in showSongsSecondary. It is read only when
     * the activity image is tapped, so a later call can change what that tap opens.
     */
    int payType = 0;
    /**
     * Becomes true when a status-0 order for goods 39, 51 or 52 is seen; it is never set back to
     * false, and openCategory passes it to SwxlMainActivity.
     */
    private boolean isSwxlPayed;
    /**
     * Direction memory for the middle page: the left arrow from page 2 sets it, the right arrow
     * from page 0 clears it, and the tab button toggles it to decide which way to move next.
     */
    private boolean isReversed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters. initViews creates the presenter and fills medalBeans, and
        // checkDayMedal indexes medalBeans, so the medal check must come after initViews.
        super.onCreate(savedInstanceState);
        //设置窗口全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        // Paired with KeyReceiverHelper.unregister in onDestroy.
        KeyReceiverHelper.register(this);
        initViews();
        loadQuestionCounts();

        playSound("sounds/welcome.mp3");//进入主页面播放声音

        String channel = AppUtils.getChannel(this);
        // Only channels that AppDownloader marks as promotion channels report. A channel
        // containing "ks_" goes to reportKs and every other promotion channel goes to reportOther.
        if (AppDownloader.isPromotionChannel(channel)) {
            Log.e("====tag==", "====isDyTg==");
            if (channel.contains("ks_")) {
                PayReporter.reportKs();
            } else {
                PayReporter.reportOther();
            }
        }
        ServerApi.init();

        // These three share flags are cleared on every creation of this screen, so no earlier
        // value survives into a new launch.
        PrefsHelper.getInstance().put("isVipShare", false);
        PrefsHelper.getInstance().put("isVipShare2", false);
        PrefsHelper.getInstance().put("isVipShare3", false);

        //增加友盟渠道统计
        if (channel.equals("qb_28")) {
            HashMap<String, String> map = new HashMap<>();
            map.put("date", TimeUtils.getDate());
            MobclickAgent.onEvent(this, "yx_huodong", map);
        }
        //检查每日奖章
        checkDayMedal();

        // On this channel a logged-out user is shown the non-cancelable login dialog right away,
        // before touching anything.
        if (channel.equals("tt_1") && UserUtils.getCurrentUser() == null) {
            showLoginDialog();
        }

        //注册一个退出的广播
        registerExitReceiver();

        // Logs the screen width and height through FileLogger for later diagnosis.
        FileLogger.logMessage("====w==" + AppUtils.getScreenWidth(this) + "====h==" + AppUtils.getScreenHeight(this));
    }

    //注册接收广播
    private void registerExitReceiver() {
        // The receiver answers only this action. Passing a permission name to registerReceiver
        // means the system delivers only broadcasts from senders that hold it. onDestroy
        // unregisters it.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("user_exit_del_orders_aciton");
        receiver = new Receiver();
        registerReceiver(receiver, intentFilter, "com.mirira.youxiao.custom.permission", null);
    }

    //广播接收者
    public class Receiver extends BroadcastReceiver {
        /**
         * Empties both order lists in place instead of replacing them, so code that still holds
         * these list objects sees them empty as well.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("user_exit_del_orders_aciton".equals(action)) {
                if (orderList != null) {
                    orderList.clear();
                }
                if (hwOrderList != null) {
                    hwOrderList.clear();
                }
            }
        }
    }

    private Receiver receiver;

    protected void initViews() {
        // The report button opens ReporAppActivity directly, with no click animation and no lock
        // check.
        reportView = (TextView) findViewById(R.id.iv_btn_jb);
        reportView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, ReporAppActivity.class);
                startActivity(intent);
            }
        });
        leftArrow = (ImageView) findViewById(R.id.iv_btn_left);
        rightArrow = (ImageView) findViewById(R.id.iv_btn_right);
        ImageLoader2.loadObjectHighPriority(this, R.drawable.btn_m_left_arraw,
                leftArrow);
        ImageLoader2.loadObjectHighPriority(this, R.drawable.btn_m_right_arraw,
                rightArrow);
        // Three pages are built by inflating three layouts. Their order in listViews fixes the
        // page indices: 0 subjects, 1 the swxl/swqm page, 2 the dyw page.
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        getLayoutInflater();
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated without a parent because ViewPagerAdapter attaches them; the category buttons
        // are looked up inside each inflated page, not in the activity layout.
        View yxLayout = inflater.inflate(R.layout.view_main_yx, null);
        View swqmLayout = inflater.inflate(R.layout.view_main_swqm, null);
        View dywLayout = inflater.inflate(R.layout.view_main_dyw, null);


        ywButton = (ImageView) yxLayout.findViewById(R.id.iv_btn_yw);
        sxButton = (ImageView) yxLayout.findViewById(R.id.iv_btn_sx);
        yyButton = (ImageView) yxLayout.findViewById(R.id.iv_btn_yy);
        swxlButton = (ImageView) swqmLayout.findViewById(R.id.iv_btn_swxl);
        swqm1Button = (ImageView) swqmLayout.findViewById(R.id.iv_btn_swqm1);
        swqm2Button = (ImageView) swqmLayout.findViewById(R.id.iv_btn_swqm2);
        dywCsButton = (ImageView) dywLayout.findViewById(R.id.iv_btn_dyw_cs);
        dywPyButton = (ImageView) dywLayout.findViewById(R.id.iv_btn_dyw_py);
        dywHzButton = (ImageView) dywLayout.findViewById(R.id.iv_btn_dyw_hz);
        List<View> listViews = new ArrayList<>();
        listViews.add(yxLayout);
        listViews.add(swqmLayout);
        listViews.add(dywLayout);
        viewPager.setAdapter(new ViewPagerAdapter(listViews));
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Runs on swipes and on setCurrentItem. It keeps the tab image and arrows matched to
            // the page: page 0 hides the left arrow, page 2 hides the right arrow. Swiping does
            // not change isReversed.
            public void onPageSelected(int position) {
                currentPage = position;
                if (position == 0) {
                    tabButton.setImageResource(R.drawable.bg_m_tab);
                    leftArrow.setVisibility(View.GONE);
                    rightArrow.setVisibility(View.VISIBLE);
                } else if (position == 1) {
                    tabButton.setImageResource(R.drawable.bg_m_tab2);
                    leftArrow.setVisibility(View.VISIBLE);
                    rightArrow.setVisibility(View.VISIBLE);
                } else if (position == 2) {
                    tabButton.setImageResource(R.drawable.bg_m_tab3);
                    leftArrow.setVisibility(View.VISIBLE);
                    rightArrow.setVisibility(View.GONE);
                }
            }

            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            public void onPageScrollStateChanged(int arg0) {
            }
        });

        // Steps one page left: 2 goes to 1 and records isReversed = true, 1 goes to 0. On page 0
        // currentPage stays 0 and setCurrentItem(0) changes nothing.
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentPage == 2) {
                    tabButton.setImageResource(R.drawable.bg_m_tab2);
                    leftArrow.setVisibility(View.VISIBLE);
                    rightArrow.setVisibility(View.VISIBLE);
                    currentPage = 1;
                    isReversed = true;
                } else if (currentPage == 1) {
                    tabButton.setImageResource(R.drawable.bg_m_tab);
                    leftArrow.setVisibility(View.GONE);
                    rightArrow.setVisibility(View.VISIBLE);
                    currentPage = 0;
                }
                viewPager.setCurrentItem(currentPage);
            }
        });
        // Mirror of the left arrow: 0 goes to 1 and clears isReversed, 1 goes to 2, and on page 2
        // nothing moves.
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentPage == 0) {
                    tabButton.setImageResource(R.drawable.bg_m_tab2);
                    leftArrow.setVisibility(View.VISIBLE);
                    rightArrow.setVisibility(View.VISIBLE);
                    currentPage = 1;
                    isReversed = false;
                } else if (currentPage == 1) {
                    tabButton.setImageResource(R.drawable.bg_m_tab3);
                    leftArrow.setVisibility(View.VISIBLE);
                    rightArrow.setVisibility(View.GONE);
                    currentPage = 2;
                }
                viewPager.setCurrentItem(currentPage);
            }
        });
        // tabButton is looked up after the listeners that use it are registered; those listeners
        // run only on later user events, so it is set by then.
        tabButton = (ImageView) findViewById(R.id.iv_b_tab);
        // The tab keeps moving in the current direction by clicking an arrow. Page 0 moves right
        // and page 2 moves left. On page 1 it flips isReversed and then moves. Example: reaching
        // page 1 from page 2 leaves isReversed true; a tap flips it to false and clicks left, so
        // you land on page 0. Reaching page 1 from page 0 leads the same way to page 2.
        tabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentPage == 0) {
                    tabButton.setImageResource(R.drawable.bg_m_tab);
                    leftArrow.setVisibility(View.GONE);
                    rightArrow.setVisibility(View.VISIBLE);
                    rightArrow.performClick();
                } else if (currentPage == 1) {
                    tabButton.setImageResource(R.drawable.bg_m_tab2);
                    leftArrow.setVisibility(View.VISIBLE);
                    rightArrow.setVisibility(View.VISIBLE);
                    isReversed = !isReversed;
                    if (isReversed) {
                        rightArrow.performClick();
                    } else {
                        leftArrow.performClick();
                    }
                } else if (currentPage == 2) {
                    tabButton.setImageResource(R.drawable.bg_m_tab3);
                    leftArrow.setVisibility(View.VISIBLE);
                    rightArrow.setVisibility(View.GONE);
                    leftArrow.performClick();
                }
            }
        });
        // The nine page buttons all go to this activity's onClick, which picks the action by view
        // id.
        ywButton.setOnClickListener(this);
        sxButton.setOnClickListener(this);
        yyButton.setOnClickListener(this);
        swxlButton.setOnClickListener(this);
        swqm1Button.setOnClickListener(this);
        swqm2Button.setOnClickListener(this);
        dywCsButton.setOnClickListener(this);
        dywPyButton.setOnClickListener(this);
        dywHzButton.setOnClickListener(this);


        kfzsView = (ImageView) findViewById(R.id.iv_btn_kfzs);
        kfzsView.setOnClickListener(this);
        yytjView = (ImageView) findViewById(R.id.iv_btn_yytj);
        // Sets DownloadHelper's shared instance to type 1 before any download could start from
        // this screen.
        DownloadHelper.getInstance(this).setType(1);
        nameText = (TextView) findViewById(R.id.guli_name);
        finishedTvText = (TextView) findViewById(R.id.guli_class_finished_tv);
        finishedCountText = (TextView) findViewById(R.id.guli_class_finished);
        finishedKeText = (TextView) findViewById(R.id.guli_class_finished_ke);
        avatarView = (ImageView) findViewById(R.id.guli_avatar);
        teacherView = (ImageView) findViewById(R.id.guli_teacher);//家长管理
        vipView = (ImageView) findViewById(R.id.guli_vip);
        testView = (ImageView) findViewById(R.id.guli_test);
        // The test/shop entry is shown only when AppUtils.isQbChannel accepts the channel for the
        // current ActionConstants.MODE.
        if (AppUtils.isQbChannel(this, ActionConstants.MODE)) {
            testView.setVisibility(View.VISIBLE);
        } else {
            testView.setVisibility(View.GONE);
        }
        vipMarkView = (ImageView) findViewById(R.id.iv_vip_mark);//VIP标记
        miMarkView = (ImageView) findViewById(R.id.iv_mi);//MI标记
        hdView = (ImageView) findViewById(R.id.iv_btn_hd);
        // The activity button is hidden when activities are turned off; showSongsSecondary checks
        // the same flag before showing the activity image.
        if (!UserUtils.isDoingEnabled())
            hdView.setVisibility(View.GONE);
        ImageLoader2.loadObjectHighPriority(this, R.drawable.btn_main_hd,
                hdView);
        medalLayout = (RelativeLayout) findViewById(R.id.guli_medal);
        medalLayout.setOnClickListener(this);
        vipView.setOnClickListener(this);
        testView.setOnClickListener(this);
        hdView.setOnClickListener(this);
        teacherView.setOnClickListener(this);
        nameText.setTypeface(AppUtils.loadYuantiFont(this));
        finishedTvText.setTypeface(AppUtils.loadYuantiFont(this));
        finishedKeText.setTypeface(AppUtils.loadYuantiFont(this));
        finishedCountText.setTypeface(AppUtils.loadYuantiFont(this));
        // Resets the stored slogan and marks that the app has been entered, on every creation of
        // this screen.
        PrefsHelper.getInstance().put("slogon", "");//清空上次的广告语
        PrefsHelper.getInstance().put("first_comin", 1);//判断是否第一次进入古力的判断置为1
        // Each list gets a fresh object here. Other methods clear or add to these objects instead
        // of replacing them, except where medalBeans is replaced by stored or parsed data.
        orderList = new ArrayList<>();
        medalBeans = new ArrayList<>();
        sectionSongsA = new ArrayList<>();
        sectionSongsB = new ArrayList<>();
        sectionSongsC = new ArrayList<>();
        sectionSongsD = new ArrayList<>();
        sectionSongsE = new ArrayList<>();
        sectionSongsF = new ArrayList<>();
        goodList = new ArrayList<>();
        //奖章系统
        if (UserUtils.getMedalBeans() != null && UserUtils.getMedalBeans().size() > 0) {
            medalBeans = UserUtils.getMedalBeans();
        } else {
            Log.e("getMedalBeans", "--------else");
            loadMedalData();
        }
        //获取数据；presenter 由 setPresenter 回调赋值
        new MainPresenterImpl(this, this);
        // currentUser is read before loadSongs because showSongs uses it to decide whether to
        // request exchange codes and orders. If the result comes back at once, the user must
        // already be set.
        presenter.loadFavoriteSongs();
        currentUser = UserUtils.getCurrentUser();
        presenter.loadSongs();
        presenter.loadSongHistory();
        //更多
        final ImageView moreButton = (ImageView) findViewById(R.id.iv_btn_more);
        ImageLoader2.loadObjectHighPriority(this, R.drawable.btn_main_more,
                moreButton);
        // Sends the order list only when it has entries and waits for a result with request code
        // 5; onActivityResult handles every return, whatever the code.
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, MoreGoodsActivity.class);
                if (orderList != null && orderList.size() > 0)
                    intent.putExtra("order_list", (Serializable) orderList);
                startActivityForResult(intent, 5);
            }
        });
    }

    /**
     * Reads medal.json only when BaseUtility reports it exists. Any exception from reading or
     * parsing is caught, and medalBeans then stays as initViews left it.
     */
    private void loadMedalData() {
        try {
            String medalJson = "";
            if (BaseUtility.isMedalJsonExists()) {
                medalJson = AssetJsonParser.readAssetText(this, "medal.json");
            }
            Log.e("initJsonData", "--------------" + medalJson);
            // The asset holds a bare JSON array, so it is wrapped as the "data" field to match
            // MedalResult's shape before Gson parses it.
            medalJson = "{\"data\":" + medalJson + "}";
            MedalResult medalResult = GsonUtils.getGson().fromJson(medalJson, MedalResult.class);
            if (medalResult != null)
                medalBeans = medalResult.getData();
            //保存奖章数据
            UserUtils.saveMedalBeans(medalBeans);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //加载问题总数
    protected void loadQuestionCounts() {
        // For each subject, "kc" counts the lesson entries and "tm" adds up the questions inside
        // them. Example: two Chinese lessons with 3 and 5 questions store total_kc_yw = 2 and
        // total_tm_yw = 8. The amounts are the sums over all three subjects.
        try {
            String ywJson_du = "";
            ywJson_du = AssetJsonParser.readAssetText(this, "yuwen/yuwen.json");
            // Same wrapping as the medal data: each subject file is a bare array turned into
            // {"data": …} for QuestionResult.
            ywJson_du = "{\"data\":" + ywJson_du + "}";
            QuestionResult ywModle_du = GsonUtils.getGson().fromJson(ywJson_du, QuestionResult.class);

            String sxJson_du = "";
            sxJson_du = AssetJsonParser.readAssetText(this, "shuxue/shuxue.json");
            sxJson_du = "{\"data\":" + sxJson_du + "}";
            QuestionResult sxModle_du = GsonUtils.getGson().fromJson(sxJson_du, QuestionResult.class);

            String yyJson_du = "";
            yyJson_du = AssetJsonParser.readAssetText(this, "yingyu/yingyu.json");
            yyJson_du = "{\"data\":" + yyJson_du + "}";
            QuestionResult yyModle_du = GsonUtils.getGson().fromJson(yyJson_du, QuestionResult.class);

            // All three files are parsed before anything is written, so if any one fails to read
            // or parse, none of the counts are updated.
            if (ywModle_du != null && sxModle_du != null && yyModle_du != null) {
                int ywSize = ywModle_du.getData().size();
                int sxSize = sxModle_du.getData().size();
                int yySize = yyModle_du.getData().size();
                int total = ywSize + sxSize + yySize;
                //科程--语文
                PrefsHelper.getInstance().put("total_kc_yw", ywSize);
                int size_ywtm = 0;
                for (QuestionEntity mode : ywModle_du.getData()) {
                    List<QuestionsBean> items = mode.getQuestions();
                    // Lessons with a null or empty question list add nothing to the total.
                    if (items != null && items.size() != 0)
                        size_ywtm = size_ywtm + items.size();
                }
                PrefsHelper.getInstance().put("total_tm_yw", size_ywtm);
                //科程--数学
                PrefsHelper.getInstance().put("total_kc_sx", sxSize);
                int size_sxtm = 0;
                for (QuestionEntity mode : sxModle_du.getData()) {
                    List<QuestionsBean> items = mode.getQuestions();
                    if (items != null && items.size() != 0)
                        size_sxtm = size_sxtm + items.size();
                }
                PrefsHelper.getInstance().put("total_tm_sx", size_sxtm);
                //科程--英语
                PrefsHelper.getInstance().put("total_kc_yy", yySize);
                int size_yytm = 0;
                for (QuestionEntity mode : yyModle_du.getData()) {
                    List<QuestionsBean> items = mode.getQuestions();
                    if (items != null && items.size() != 0)
                        size_yytm = size_yytm + items.size();
                }
                PrefsHelper.getInstance().put("total_tm_yy", size_yytm);
                //科程--总数
                PrefsHelper.getInstance().put("total_tm_amount", size_ywtm + size_sxtm + size_yytm);
                PrefsHelper.getInstance().put("total_kc_amount", total);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        // The login dialog is dismissed and forgotten when the screen pauses, so it does not come
        // back after returning. Background music is released here and recreated in onResume.
        super.onPause();
        if (loginDialog != null) {
            loginDialog.dismiss();
            loginDialog = null;
        }
        MusicPlayer.release();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the background track again on each resume, pairing with the release in onPause.
        MusicPlayer.getInstance("sounds/bg.mp3", this);
        currentUser = UserUtils.getCurrentUser();
        // With no logged-in user, orders and exchange goods are emptied so a later login starts
        // without the previous user's purchases.
        if (currentUser == null) {
            orderList.clear();
            goodList.clear();
            // A stored sex of "0" picks the girl placeholder avatar; any other or missing value
            // uses the default head.
            if (!StringUtils.isEmpty(PrefsHelper.getInstance().getString("person_info_sex")) && PrefsHelper.getInstance().getString("person_info_sex").equals("0"))
                ImageLoader2.loadTransformedNonNull(this, "", avatarView, R.drawable.unlogin_girl);
            else
                ImageLoader2.loadTransformedNonNull(this, "", avatarView, R.drawable.icon_main_head_defaut);
            nameText.setText("小咕力");
            miMarkView.setVisibility(View.GONE);
        } else {
            // The mark is shown only when the user's mobile string contains "mi"; a null mobile
            // hides it.
            if (currentUser.getMobile() != null && currentUser.getMobile().contains("mi")) {
                miMarkView.setVisibility(View.VISIBLE);
            } else {
                miMarkView.setVisibility(View.GONE);
            }
            refreshUserView(currentUser);
        }
        // The finished-lesson counter is re-read on every resume, so progress saved by child
        // screens shows up when returning.
        int all_finished = PrefsHelper.getInstance().getInt("all_finished");
        finishedCountText.setText("" + all_finished);
    }

    //更新每用户视图
    protected void refreshUserView(UserEntity currentUser) {
        // Appends the stored AVATER_UPDATE value as a "t" query parameter, so the avatar URL
        // changes whenever that value changes.
        String upateUrl = PrefsHelper.getInstance().getString("AVATER_UPDATE");
        ImageLoader2.loadTransformedNonNull(this, currentUser.getAvater() + "?t=" + upateUrl, avatarView, R.drawable.icon_main_head_defaut);
        // An empty nickname falls back to the same default name used for logged-out users.
        if (!StringUtils.isEmpty((CharSequence) currentUser.getBaby_nikename())) {
            nameText.setText(currentUser.getBaby_nikename());
        } else {
            nameText.setText("小咕力");
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters what onCreate registered; the null check covers a destroy that happens
        // before the receiver was created.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        KeyReceiverHelper.unregister(this);
        Log.e("onDestroy===1===", "===unregisterKeyReceiver");
    }

    //主页面按钮点击事件
    @Override
    public void onClick(View v) {
        // Most buttons play a small click animation and act only in onAnimationEnd, so the action
        // waits for the animation to finish. currentUser is re-read just before openCategory so
        // the latest login state is used.
        if (v.getId() == R.id.iv_btn_yw) {//语文
            AnimUtils.playClickSmallAnim(ywButton, this, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    lastClickedId = R.id.iv_btn_yw;
                    currentUser = UserUtils.getCurrentUser();
                    openCategory(R.id.iv_btn_yw);
                }


                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

        } else if (v.getId() == R.id.iv_btn_sx) {//数学
            AnimUtils.playClickSmallAnim(sxButton, this, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    lastClickedId = R.id.iv_btn_sx;
                    currentUser = UserUtils.getCurrentUser();
                    openCategory(R.id.iv_btn_sx);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

            });

        } else if (v.getId() == R.id.iv_btn_yy) {//英语
            AnimUtils.playClickSmallAnim(yyButton, this, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    lastClickedId = R.id.iv_btn_yy;
                    currentUser = UserUtils.getCurrentUser();
                    openCategory(R.id.iv_btn_yy);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

        } else if (v.getId() == R.id.iv_btn_swxl) {
            AnimUtils.playClickSmallAnim(swxlButton, this, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    lastClickedId = R.id.iv_btn_swxl;
                    currentUser = UserUtils.getCurrentUser();
                    openCategory(R.id.iv_btn_swxl);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

        } else if (v.getId() == R.id.iv_btn_swqm1) {
            AnimUtils.playClickSmallAnim(swqm1Button, this, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    lastClickedId = R.id.iv_btn_swqm1;
                    currentUser = UserUtils.getCurrentUser();
                    openCategory(R.id.iv_btn_swqm1);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

        } else if (v.getId() == R.id.iv_btn_swqm2) {
            AnimUtils.playClickSmallAnim(swqm2Button, this, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    lastClickedId = R.id.iv_btn_swqm2;
                    currentUser = UserUtils.getCurrentUser();
                    openCategory(R.id.iv_btn_swqm2);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

        } else if (v.getId() == R.id.iv_btn_dyw_cs) {
            AnimUtils.playClickSmallAnim(dywCsButton, this, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    lastClickedId = R.id.iv_btn_dyw_cs;
                    currentUser = UserUtils.getCurrentUser();
                    openCategory(R.id.iv_btn_dyw_cs);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

        } else if (v.getId() == R.id.iv_btn_dyw_py) {
            AnimUtils.playClickSmallAnim(dywPyButton, this, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    lastClickedId = R.id.iv_btn_dyw_py;
                    currentUser = UserUtils.getCurrentUser();
                    openCategory(R.id.iv_btn_dyw_py);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

        } else if (v.getId() == R.id.iv_btn_dyw_hz) {
            AnimUtils.playClickSmallAnim(dywHzButton, this, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    lastClickedId = R.id.iv_btn_dyw_hz;
                    currentUser = UserUtils.getCurrentUser();
                    openCategory(R.id.iv_btn_dyw_hz);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

        } else if (v.getId() == R.id.guli_medal) {//奖章
            // The medal area acts at once, without animation. A logged-in user must pass the
            // parent lock; the verify prompt plays 1000 ms after the dialog opens.
            lastClickedId = R.id.guli_medal;
            currentUser = UserUtils.getCurrentUser();
            if (currentUser != null) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playSound("sounds/verify.mp3");//播放提示音
                    }
                }, 1000);
                LockDialog lockDialog = new LockDialog();
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                lockDialog.show(ft, "famliy_suo");
                lockDialog.setListener(new LockDialog.LockResultListener() {
                    @Override
                    public void onResult(boolean isRight) {
                        // A correct answer opens settings with flag 2; a wrong one only shows a
                        // toast, and the lock dialog handles any retry.
                        if (isRight) {
                            Intent intent = new Intent(MainActivity.this, SettingActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("flag", 2);
                            startActivity(intent);
                        } else {
                            ToastUtils.show("请重新选择哦...");
                        }
                    }
                });
            } else {
                // Logged out: in MODE 0, 2 or 3 the channel picks one of the prompt methods, and
                // channels without a match get the login dialog. MODE 1 calls showPaymentPromptA.
                // Any other MODE does nothing beyond the sound.
                playSound("sounds/unlogin.mp3");
                if (ActionConstants.MODE == 0 || ActionConstants.MODE == 2 || ActionConstants.MODE == 3) {
                    String channel = AppUtils.getChannel(this);
                    if ("qb_100".equals(channel)) {
                        showPaymentPromptD();
                    } else if ("qb_6".equals(channel)) {
                        showPaymentPromptE();
                    } else if ("qb_10".equals(channel)) {
                        showPaymentPromptB();
                    } else if ("qb_102".equals(channel)) {
                        showPaymentPromptC();
                    } else {
                        showLoginDialog();
                    }
                } else if (ActionConstants.MODE == 1) {
                    showPaymentPromptA();
                }
            }
        } else if (v.getId() == R.id.iv_btn_hd) {//活动
            // Opens the activity screen after the animation; this button is hidden in initViews
            // when activities are turned off.
            AnimUtils.playClickSmallAnim(hdView, this, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    lastClickedId = R.id.iv_btn_hd;
                    Intent intent = new Intent(MainActivity.this, DoingActivity.class);
                    startActivity(intent);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });


        } else if (v.getId() == R.id.iv_btn_kfzs) {//客服
            AnimUtils.playClickSmallAnim(kfzsView, this, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The prompt sound starts with the animation, and the customer-service dialog
                    // opens when the animation ends.
                    playSound("sounds/qa.mp3");
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    lastClickedId = R.id.iv_btn_kfzs;
                    WechatDialog mDialog = new WechatDialog();
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    mDialog.show(ft, "df_wx_kf");
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } else if (v.getId() == R.id.guli_test) {
            AnimUtils.playClickSmallAnim(testView, this, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Opens the shop for a result with request code 8, sending the current orders
                    // when there are any.
                    Intent intent = new Intent(MainActivity.this, PayShopActivity.class);
                    if (orderList != null && orderList.size() > 0)
                        intent.putExtra("order_list", (Serializable) orderList);
                    startActivityForResult(intent, 8);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } else if (v.getId() == R.id.guli_vip) {
            AnimUtils.playClickSmallAnim(vipView, this, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Two sounds in a row: class_shop starts with the animation, and verify
                    // follows 1000 ms after it ends. playSound resets the shared player, so the
                    // second cuts off the first if it is still playing.
                    playSound("sounds/class_shop.mp3");
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    lastClickedId = R.id.guli_vip;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            playSound("sounds/verify.mp3");//播放提示音
                        }
                    }, 1000);
                    LockDialog lockDialog = new LockDialog();
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    lockDialog.show(ft, "famliy_suo");
                    lockDialog.setListener(new LockDialog.LockResultListener() {
                        @Override
                        public void onResult(boolean isRight) {
                            // Only a correct lock answer opens VipActivity, marked "come_flag"
                            // "1", for a result with request code 8.
                            if (isRight) {
                                Intent intent = new Intent(MainActivity.this, VipActivity.class);
                                intent.putExtra("come_flag", "1");
                                intent.putExtra("slogon_url", slogonUrl);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivityForResult(intent, 8);
                            } else {
                                ToastUtils.show("请重新选择哦...");
                            }
                        }
                    });
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } else if (v.getId() == R.id.guli_teacher) {//家长管理
            // The parent-management button is gated by the same lock dialog and dialog tag as VIP,
            // but opens settings without a flag and without waiting for a result.
            AnimUtils.playClickSmallAnim(teacherView, this, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    playSound("sounds/adult_manage.mp3");
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    lastClickedId = R.id.guli_teacher;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            playSound("sounds/verify.mp3");//播放提示音
                        }
                    }, 1000);
                    LockDialog lockDialog = new LockDialog();
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    lockDialog.show(ft, "famliy_suo");
                    lockDialog.setListener(new LockDialog.LockResultListener() {
                        @Override
                        public void onResult(boolean isRight) {
                            if (isRight) {
                                Intent intent = new Intent(MainActivity.this, SettingActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            } else {
                                ToastUtils.show("请重新选择哦...");
                            }
                        }
                    });
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    /**
     * The three subject buttons share AnswerQsActivityNew and differ only in the sound and in
     * "category" 1, 2 or 3. They use request code 8 and FLAG_ACTIVITY_CLEAR_TOP.
     */
    public void openCategory(int id) {
        if (id == R.id.iv_btn_yw) {
            playSound("sounds/pinyin.mp3");//进入分类页面播放声音
            Intent intent = new Intent(this, AnswerQsActivityNew.class);
            intent.putExtra("goodlist", (Serializable) goodList);
            intent.putExtra("category", 1);
            if (orderList != null && orderList.size() > 0)
                intent.putExtra("order_list", (Serializable) orderList);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent, 8);

        } else if (id == R.id.iv_btn_sx) {
            playSound("sounds/shuxue.mp3");//进入分类页面播放声音
            Intent intent = new Intent(this, AnswerQsActivityNew.class);
            intent.putExtra("goodlist", (Serializable) goodList);
            intent.putExtra("category", 2);
            if (orderList != null && orderList.size() > 0)
                intent.putExtra("order_list", (Serializable) orderList);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent, 8);

        } else if (id == R.id.iv_btn_yy) {
            playSound("sounds/phonics.mp3");//进入分类页面播放声音
            Intent intent = new Intent(this, AnswerQsActivityNew.class);
            intent.putExtra("goodlist", (Serializable) goodList);
            intent.putExtra("category", 3);
            if (orderList != null && orderList.size() > 0)
                intent.putExtra("order_list", (Serializable) orderList);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent, 8);

        } else if (id == R.id.iv_btn_swxl) {
            Intent intent = new Intent(this, SwxlMainActivity.class);
            intent.putExtra("isSwxlPayed", isSwxlPayed);
            startActivity(intent);
        } else if (id == R.id.iv_btn_swqm1) {
            Intent intent = new Intent(this, SwqmGoodListActivity.class);
            intent.putExtra("catid", 3570);
            intent.putExtra("goodlist", (Serializable) goodList);
            if (orderList != null && orderList.size() > 0)
                intent.putExtra("order_list", (Serializable) orderList);
            startActivityForResult(intent, 5);
        } else if (id == R.id.iv_btn_swqm2) {
            Intent intent = new Intent(this, SwqmGoodListActivity.class);
            intent.putExtra("catid", 3571);
            intent.putExtra("goodlist", (Serializable) goodList);
            if (orderList != null && orderList.size() > 0)
                intent.putExtra("order_list", (Serializable) orderList);
            startActivityForResult(intent, 5);
        } else if (id == R.id.iv_btn_dyw_cs) {
            Intent intent = new Intent(this, GxcsGoodListActivity.class);
            intent.putExtra("catid", 3553);
            intent.putExtra("goodlist", (Serializable) goodList);
            if (orderList != null && orderList.size() > 0)
                intent.putExtra("order_list", (Serializable) orderList);
            startActivityForResult(intent, 5);
        } else if (id == R.id.iv_btn_dyw_py) {
            Intent intent = new Intent(this, MoreGoodListActivity.class);
            intent.putExtra("catid", 3551);
            intent.putExtra("goodlist", (Serializable) goodList);
            if (orderList != null && orderList.size() > 0)
                intent.putExtra("order_list", (Serializable) orderList);
            startActivityForResult(intent, 5);
        } else if (id == R.id.iv_btn_dyw_hz) {
            Intent intent = new Intent(this, MoreGoodListActivity.class);
            intent.putExtra("catid", 3552);
            intent.putExtra("goodlist", (Serializable) goodList);
            if (orderList != null && orderList.size() > 0)
                intent.putExtra("order_list", (Serializable) orderList);
            startActivityForResult(intent, 5);
        }
    }

    //检查每日奖章
    private void checkDayMedal() {
        // Each date gets its own preference key, so day_count grows by one only on the first
        // creation of this screen on a new date. Example: day_count "6" on a new date becomes "7",
        // which selects medalBeans index 15.
        try {
            String today = TimeUtils.getDate();
            String lastTime = PrefsHelper.getInstance().getString("last_date_" + today);
            String dayCount = PrefsHelper.getInstance().getString("day_count");
            // The day is counted only when the per-date key reads back null. dayCount is stored as
            // a string and parsed, starting from 0 when it is absent.
            if (lastTime == null) {
                PrefsHelper.getInstance().put("last_date_" + today, TimeUtils.getDate());
                int count = dayCount != null ? Integer.valueOf(dayCount) : 0;
                PrefsHelper.getInstance().put("day_count", "" + (count + 1));
            }
            int currentCount = Integer.valueOf(PrefsHelper.getInstance().getString("day_count"));
            MedalBean medal = null;
            // Milestones 7, 20, 30, 40, 50, 70, 80, 90 and 100 map in order to medal indices 15
            // through 23; any other count awards nothing. A list shorter than 24 or a count that
            // is not a number ends in the catch.
            if (currentCount == 7)
                medal = medalBeans.get(15);
            else if (currentCount == 20)
                medal = medalBeans.get(16);
            else if (currentCount == 30)
                medal = medalBeans.get(17);
            else if (currentCount == 40)
                medal = medalBeans.get(18);
            else if (currentCount == 50)
                medal = medalBeans.get(19);
            else if (currentCount == 70)
                medal = medalBeans.get(20);
            else if (currentCount == 80)
                medal = medalBeans.get(21);
            else if (currentCount == 90)
                medal = medalBeans.get(22);
            else if (currentCount == 100)
                medal = medalBeans.get(23);
            // A medal already marked "1" is skipped, so creating this screen again on a milestone
            // day does not show the dialog twice.
            if (medal != null && !medal.getIf_geted().equals("1")) {
                medal.setIf_geted("1");
                UserUtils.updateMedal(medal);
                //弹出徽章对话框
                dialogMedal(medal);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //弹出徽章对话框
    private void dialogMedal(MedalBean medal) {
        // The medal dialog closes only through its OK listener.
        final MedalDialog fabrizeDialog = MedalDialog.newInstance(medal);
        fabrizeDialog.showIn(getSupportFragmentManager());
        fabrizeDialog.setListener(new MedalDialog.OnMedalOkListener() {
            @Override
            public void onOkClick(View view) {
                fabrizeDialog.dismiss();
            }
        });
    }

    //弹出登录框--并处理登录结果
    private void showLoginDialog() {
        // Any dialog still showing is dismissed first so two login dialogs never stack. The new
        // one cannot be cancelled and stays until login succeeds or onPause dismisses it.
        if (loginDialog != null) {
            loginDialog.dismiss();
            loginDialog = null;
        }
        loginDialog = LoginDialog.newInstance();
        loginDialog.setCancelable2(false).showIn(getSupportFragmentManager());
        loginDialog.setPwdLoginListener(new LoginDialog.OnPwdLoginListener() {
            @Override
            public void onPwdLoginClick() {
                // Password login opens a second, non-cancelable dialog on top. "Forgot password"
                // opens the register dialog in reset mode (type 1), and "code login" closes this
                // dialog and rebuilds the first one.
                final LoginDialog2 loginDialog2 = LoginDialog2.newInstance();
                loginDialog2.setCancelable2(false).showIn(getSupportFragmentManager());
                loginDialog2.setListener(new LoginDialog2.LoginListener() {
                    @Override
                    public void onForgetPassword() {
                        showRegisterDialog(1);
                    }

                    @Override
                    public void onCodeLogin() {
                        loginDialog2.dismiss();
                        showLoginDialog();
                    }
                });
                // Only a successful password login closes the second dialog; errors and messages
                // just show a toast and leave it open for another try.
                loginDialog2.setCallback(new ResultCallback<UserEntity>() {
                    @Override
                    public void onSuccess(UserEntity data) {
                        loginDialog2.dismiss();
                        saveLoginUser(data);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        ToastUtils.show(msg);
                    }

                    @Override
                    public void onMessage(String msg) {
                        ToastUtils.show(msg);
                    }
                });
            }
        });
        // Code-login success goes through saveLoginUser, which also dismisses this dialog.
        loginDialog.setCallback(new ResultCallback<UserEntity>() {
            @Override
            public void onSuccess(UserEntity data) {
                saveLoginUser(data);
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtils.show(msg);
            }

            @Override
            public void onMessage(String msg) {
                ToastUtils.show(msg);
            }
        });
    }

    //  保存登录的用户信息
    private void saveLoginUser(UserEntity userEntity) {
        // A null user does nothing. Otherwise the stored record is deleted and saved again so the
        // new data replaces it. The header is drawn from the passed entity, then exchange codes
        // and orders are requested again for this user.
        if (userEntity != null) {
            PrefsHelper.getInstance().put("login_mobile", userEntity.getMobile());
            ToastUtils.showSuccess("登录成功...");
            // The delete-then-save pair is the same replace step used by every show-user callback
            // below.
            userEntity.delete();
            userEntity.save();
            Log.e("refresh", "----999----");
            if (loginDialog != null) {
                loginDialog.dismiss();
                loginDialog = null;
            }
            refreshUserView(userEntity);
            currentUser = UserUtils.getCurrentUser();
            //继续下一步操作:先获取用户学科权限
            presenter.redeemCode(userEntity.getUid(), userEntity.getPassword());
            presenter.loadOrders(userEntity.getUid(), userEntity.getPassword());
        }
    }

    //注册{注册，找回密码}界面
    private void showRegisterDialog(final int typecode) {
        // Dismisses any earlier register dialog so only one is showing; typecode is captured by
        // the callback and picks the success message.
        if (registerDialog != null) {
            registerDialog.dismiss();
            registerDialog = null;
        }
        registerDialog = RegisterDialog.newInstance(typecode);
        registerDialog.setCancelable2(false).showIn(getSupportFragmentManager());
        registerDialog.setCallback(new ResultCallback<UserEntity>() {
            @Override
            public void onSuccess(UserEntity data) {
                // Type code 0 is registration and any other value is a password reset. Both save
                // the user and refresh codes and orders; only the toast differs. A null data skips
                // the save, the stored mobile and the view refresh.
                if (typecode == 0) {
                    if (data != null) {
                        data.delete();
                        data.save();
                        //继续下一步操作:先获取用户学科权限
                        presenter.redeemCode(data.getUid(), data.getPassword());
                        presenter.loadOrders(data.getUid(), data.getPassword());
                    }

                    if (registerDialog != null) {
                        registerDialog.dismiss();
                        registerDialog = null;
                    }
                    ToastUtils.show("注册成功...");
                    currentUser = UserUtils.getCurrentUser();
                    if (data != null) {
                        PrefsHelper.getInstance().put("login_mobile", data.getMobile());
                        refreshUserView(data);
                    }
                } else {
                    if (data != null) {
                        data.delete();
                        data.save();
                        //继续下一步操作:先获取用户学科权限
                        presenter.redeemCode(data.getUid(), data.getPassword());
                        presenter.loadOrders(data.getUid(), data.getPassword());
                    }

                    if (registerDialog != null) {
                        registerDialog.dismiss();
                        registerDialog = null;
                    }
                    ToastUtils.show("密码修改成功...");
                    currentUser = UserUtils.getCurrentUser();
                    if (data != null) {
                        PrefsHelper.getInstance().put("login_mobile", data.getMobile());
                        refreshUserView(data);
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtils.show(msg);
            }

            @Override
            public void onMessage(String msg) {
                ToastUtils.show(msg);
            }
        });
    }

    //体验课程介绍
    private void showTestIntro() {
        // The start button opens TestQsActivity with type 0 and the current goods; the orders are
        // included only when there are any.
        TestWelcomeDialog newerDialog = new TestWelcomeDialog();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        newerDialog.show(ft, "df");
        newerDialog.setListener(new TestWelcomeDialog.OnTestWelcomeListener() {
            @Override
            public void onStart() {
                Intent intent = new Intent(MainActivity.this, TestQsActivity.class);
                intent.putExtra("type", 0);
                intent.putExtra("goodlist", (Serializable) goodList);
                if (orderList != null && orderList.size() > 0)
                    intent.putExtra("order_list", (Serializable) orderList);
                startActivity(intent);
            }
        });
    }

    private void showCheckDialog() {
        // Shows the test check dialog with a fade, under its own tag so it does not clash with the
        // "df" tag above.
        TestCheckDialog checkDialog = new TestCheckDialog();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        checkDialog.show(ft, "df_check");
    }

    @Override
    public void showError(String message) {
        // Turns the retry button back on if there is one, and falls back to a generic load-error
        // toast when the message is null or empty.
        if (retryButton != null) {
            retryButton.setEnabled(true);
        }
        if (message == null || StringUtils.isEmpty(message)) {
            ToastUtils.show("加载出错，请重新再试...");
        } else {
            ToastUtils.show(message);
        }
    }

    @Override
    public void showSongs(List<SongEntity> list) {
        // A null or empty result keeps the previous songList. Logged out, nothing more happens.
        // Logged in, MODE 0, 2 and 3 request codes and orders. Other modes start playback and
        // request codes, except for mobiles containing "hw_".
        if (list != null && list.size() > 0) {
            songList.clear();
            songList.addAll(list);
            if (currentUser != null) {
                if (ActionConstants.MODE == 0 || ActionConstants.MODE == 2 || ActionConstants.MODE == 3) {
                    presenter.redeemCode(currentUser.getUid(), currentUser.getPassword());
                    presenter.loadOrders(currentUser.getUid(), currentUser.getPassword());
                } else {
                    presenter.playSongs(this, songList);
                    if (currentUser.getMobile() == null || !currentUser.getMobile().contains("hw_")) //过滤 hw_ 账号
                        presenter.redeemCode(currentUser.getUid(), currentUser.getPassword());
                }
            }
        }

    }

    @Override
    public void showFavorites(List<SongEntity> list) {
        // Only logs how many favourites arrived; nothing is stored or shown.
        FileLogger.logMessage("++++++" + list.size());
    }

    @Override
    public void showSongsSecondary(List<SongEntity> list) {
        // Scans the message category for two fixed content ids and saves their playurl_h (and
        // pic_s for the second) into preferences for other screens to read.
        List<SongEntity> songMessage = UserUtils.getSongsByCat(ActionConstants.MESSAGE_CAT);
        if (songMessage != null && songMessage.size() > 0) {
            for (SongEntity mode : songMessage) {
                if (mode.getConid() == 103860) {
                    Log.e("=======31====", mode.getPlayurl_h() + "=======" + mode.getPic_s());
                    PrefsHelper.getInstance().put("sqzx_wx_code", mode.getPlayurl_h());
                } else if (mode.getConid() == 103861) {
                    Log.e("=======32====", mode.getPlayurl_h() + "=======" + mode.getPic_s());
                    PrefsHelper.getInstance().put("jbxx_wx_code", mode.getPlayurl_h());
                    PrefsHelper.getInstance().put("jbxx_dialog_bg", mode.getPic_s());
                }
            }

        }
        // Only the first activity message is used. Its image is shown once per distinct image: the
        // key comes from StringUtils.toKey of the image string and is set to 100 after the first
        // display, so a new image shows again.
        if (UserUtils.isDoingEnabled()) {
            List<SongEntity> doing_list = UserUtils.getSongsByCat(ActionConstants.DOING_CAT);//拿出活动消息
            if (doing_list != null && doing_list.size() > 0) {
                String doing_dialog_bg = doing_list.get(0).getPic_s();
                payType = StringUtils.toInt(doing_list.get(0).getSid());
                String doing_dialog_first_key = "doing_is_first_" + StringUtils.toKey(doing_dialog_bg);
                if (PrefsHelper.getInstance().getInt(doing_dialog_first_key, 0) == 0) {
                    PrefsHelper.getInstance().put(doing_dialog_first_key, 100);
                    ImageDialog imageDialog = ImageDialog.newInstance(doing_dialog_bg);
                    imageDialog.showIn(getSupportFragmentManager());
                    imageDialog.setListener(new ImageDialog.ImageClickListener() {
                        @Override
                        public void onClick2() {
                            // Tapping the image maps payType 2 to VipActivity with cz_type 1 and
                            // payType 1 to cz_type 2; any other sid does nothing. Example: sid "2"
                            // gives payType 2, which opens cz_type 1.
                            if (payType == 2) {
                                Intent intent = new Intent(MainActivity.this, VipActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("cz_type", 1);
                                startActivity(intent);
                            } else if (payType == 1) {
                                Intent intent = new Intent(MainActivity.this, VipActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("cz_type", 2);
                                startActivity(intent);
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    public void setPresenter(MainContract.MainPresenter presenter) {
        // Called back from the MainPresenterImpl constructor in initViews; every presenter call in
        // this class relies on it having run first.
        this.presenter = presenter;
    }

    //登录成功
    @Override
    public void showUser(UserEntity userEntity) {
        // Replaces the stored user, then re-reads it through UserUtils so the header shows what
        // was actually saved.
        userEntity.delete();
        userEntity.save();
        currentUser = UserUtils.getCurrentUser();
        refreshUserView(currentUser);
        ToastUtils.showSuccess("登录成功...");
    }

    @Override
    public void showUserWithCredentials(UserEntity entity, String credentials, String username) {
        // Same replace step, but the username becomes the baby nickname and the credentials string
        // becomes the avatar before saving; the log lines mark each stage.
        FileLogger.writeLog("====yxpRegister===00=");
        entity.delete();
        entity.setBaby_nikename(username);
        entity.setAvater(credentials);
        entity.save();
        FileLogger.writeLog("====yxpRegister===11=");
        currentUser = UserUtils.getCurrentUser();
        refreshUserView(currentUser);
        ToastUtils.showSuccess("登录成功...");
        FileLogger.writeLog("====yxpRegister===22=");
    }

    //登录成功
    @Override
    public void showUserInfo(UserEntity userEntity) {
        userEntity.delete();
        userEntity.save();
        currentUser = UserUtils.getCurrentUser();
        refreshUserView(currentUser);
        ToastUtils.showSuccess("登录成功...");
    }

    //登录成功
    @Override
    public void showUserWithAuth(UserEntity userEntity, String ID, String WX_name) {
        // The WX_name argument becomes the nickname and ID becomes the avatar before the record is
        // saved.
        userEntity.delete();
        userEntity.setBaby_nikename(WX_name);
        userEntity.setAvater(ID);
        userEntity.save();
        currentUser = UserUtils.getCurrentUser();
        refreshUserView(currentUser);
        ToastUtils.showSuccess("登录成功...");
    }

    //登录成功
    @Override
    public void showUserInfoWithAuth(UserEntity userEntity, String ID, String WX_name) {
        // Same as showUserWithAuth, and also starts playback of the current songList once the
        // login is stored.
        userEntity.delete();
        userEntity.setBaby_nikename(WX_name);
        userEntity.setAvater(ID);
        userEntity.save();
        currentUser = UserUtils.getCurrentUser();
        refreshUserView(currentUser);
        ToastUtils.showSuccess("登录成功...");
        presenter.playSongs(this, songList);
    }

    //用户详情
    @Override
    public void showUserDetail(UserEntity userEntity) {
        // Same replace-and-refresh step as showUser.
        userEntity.delete();
        userEntity.save();
        currentUser = UserUtils.getCurrentUser();
        refreshUserView(currentUser);
        ToastUtils.showSuccess("登录成功...");
    }

    //查询huawei订单
    @Override
    public void showOrders(List<OrderEntity> list) {
        // An empty or null result keeps the earlier hwOrderList. Either way orders are requested
        // again, so showOrderHistory runs and merges these entries into orderList.
        if (list != null && list.size() > 0) {
            FileLogger.logMessage("====showHwOrderList=00=" + list.size());
            hwOrderList.clear();
            hwOrderList.addAll(list);
        }
        currentUser = UserUtils.getCurrentUser();
        if (currentUser != null) {
            presenter.loadOrders(currentUser.getUid(), currentUser.getPassword());
        }
    }

    //查询order
    @Override
    public void showOrderHistory(List<OrderEntity> list) {
        // orderList is always cleared first, so a null or empty result, or a logged-out user,
        // leaves it empty. Only orders whose status parses to 0 are kept.
        FileLogger.logMessage("====showOrderList=00=");
        currentUser = UserUtils.getCurrentUser();
        orderList.clear();
        if (list != null && list.size() > 0 && currentUser != null) {
            for (OrderEntity mode : list) {
                if (!StringUtils.isEmpty(mode.getStatus()) && StringUtils.toInt(mode.getStatus()) == 0) {
                    long good_id = mode.getGoods_id();
                    // Goods 24 to 28 set the jbxx_pay_show flag, and goods 39, 51 or 52 mark swxl
                    // as paid; neither is cleared here when such orders disappear.
                    if (good_id == 24 || good_id == 25 || good_id == 26 || good_id == 27 || good_id == 28) {
                        PrefsHelper.getInstance().put("jbxx_pay_show", 1);
                    }
                    if (good_id == 39) {
                        isSwxlPayed = true;
                    } else if (good_id == 51) {
                        isSwxlPayed = true;
                    } else if (good_id == 52) {
                        isSwxlPayed = true;
                    }
                    // Goods id and uid are rewritten as ints, with the uid taken from the current
                    // user, so every kept order belongs to that user.
                    mode.setGoods_id(Integer.valueOf("" + good_id));
                    mode.setUid(Integer.valueOf(currentUser.getUid()));
                    orderList.add(mode);
                }
            }
        }
        // hwOrderList entries are added after the server orders, with no status filter. An entry
        // tagged with a positive uid of another user is skipped. An entry whose goods id is
        // already in orderList is not added twice. Example: orderList holds goods 24, and hw
        // entries for 24 and 39 add only 39.
        if (hwOrderList != null && hwOrderList.size() > 0 && currentUser != null) {
            for (OrderEntity mode : hwOrderList) {
                int id = mode.getGoods_id();
                long price = mode.getPrice();
                if (mode.getUid() > 0 && mode.getUid() != StringUtils.toInt(currentUser.getUid())) {
                    continue;
                }
                FileLogger.logMessage(price + "==" + mode.getId() + "====showOrderList=22=" + id + "==" + mode.getOrder_id() + "==" + mode.getPayment());
                boolean isContain = false;
                if (orderList != null && orderList.size() > 0) {
                    for (OrderEntity model : orderList) {
                        if (id == model.getGoods_id()) {
                            isContain = true;
                        }
                    }
                }
                FileLogger.logMessage("====showOrderList=11=" + isContain);
                if (!isContain) {
                    mode.setUid(Integer.valueOf(currentUser.getUid()));
                    orderList.add(mode);
                }
            }
        }
    }

    //查询兑换码
    @Override
    public void showExchangeCodes(List<ExchangeCodeEntity> list) {
        // A null or empty result keeps the previous goodList. Otherwise the list is rebuilt from a
        // copy of the input; entries without goods are dropped.
        if (list != null && list.size() > 0) {
            goodList.clear();
            List<ExchangeCodeEntity> list2 = new ArrayList<>();
            list2.addAll(list);
            for (ExchangeCodeEntity model : list2) {
                int type = model.getType();
                if (model.getGoods() == null) continue;
                long exchange_id = model.getGoods().getId();
                // Type 2 keeps only goods ids 1, 2 and 4 and renumbers them to 45, 46 and 47 by
                // changing the goods object itself. Example: id 2 is stored with id 46.
                if (type == 2) {
                    if (exchange_id == 1 || exchange_id == 2 || exchange_id == 4) {
                    } else {
                        continue;
                    }
                    if (exchange_id == 1) {
                        model.getGoods().setId(45);
                    } else if (exchange_id == 2) {
                        model.getGoods().setId(46);
                    } else if (exchange_id == 4) {
                        model.getGoods().setId(47);
                    }
                    goodList.add(model);
                } else if (type == 1) {
                    if (exchange_id == 24 || exchange_id == 25 || exchange_id == 26 || exchange_id == 27 || exchange_id == 28) {
                        PrefsHelper.getInstance().put("jbxx_pay_show", 1);
                        goodList.add(model);
                    }
                }
            }
            FileLogger.logMessage("====mGoodList==" + goodList.size());
        }
    }


    @Override
    public void hideLoading() {

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every return from a child screen re-reads the user and requests codes and orders again,
        // using the same MODE and "hw_" rules as showSongs, so purchases made elsewhere show up.
        currentUser = UserUtils.getCurrentUser();
        PrefsHelper.getInstance().put("login_state_after", 0);
        //继续下一步操作:先获取用户学科权限
        if (currentUser != null) {
            if (ActionConstants.MODE == 0 || ActionConstants.MODE == 2 || ActionConstants.MODE == 3) {
                presenter.redeemCode(currentUser.getUid(), currentUser.getPassword());
                presenter.loadOrders(currentUser.getUid(), currentUser.getPassword());
            } else {
                presenter.playSongs(this, songList);
                if (currentUser.getMobile() == null || !currentUser.getMobile().contains("hw_")) //过滤 hw_ 账号
                    presenter.redeemCode(currentUser.getUid(), currentUser.getPassword());
            }
        }
        // Result code 5 means the child sent back its paid orders. They replace orderList and can
        // set the swxl paid flag. An order result requested just above may later rebuild orderList
        // again through showOrderHistory.
        if (resultCode == 5) {
            PrefsHelper.getInstance().put("bg_music", 0);
            List<OrderEntity> list = (List<OrderEntity>) data.getSerializableExtra("payed_orders");
            if (list != null && list.size() > 0) {
                for (OrderEntity mode : list) {
                    if (!StringUtils.isEmpty(mode.getStatus()) && StringUtils.toInt(mode.getStatus()) == 0) {
                        long good_id = mode.getGoods_id();
                        FileLogger.logMessage("=====good_id==" + good_id);
                        if (good_id == 39) {
                            isSwxlPayed = true;
                        } else if (good_id == 51) {
                            isSwxlPayed = true;
                        } else if (good_id == 52) {
                            isSwxlPayed = true;
                        }
                    }
                }
                orderList.clear();
                orderList.addAll(list);
            }
        }

    }

    //打开应用市场链接
    private void openMarketApp(final int openMakeFlag) {
        // Acts only for a logged-in user whose mobile AppUtils.isLengthEqual does not report as 11
        // long. On the "qb_8" channel it opens a market page, and on any other channel it
        // downloads after storage permission.
        UserEntity user = UserUtils.getCurrentUser();
        if (user != null && !AppUtils.isLengthEqual(user.getMobile(), 11)) {
            String channel = AppUtils.getChannel(this);
            if (channel.equals("qb_8")) {
                String packageName = "com.example.android.songs";
                // Flag 2 and 3 choose other package names; any other flag keeps the default one.
                if (openMakeFlag == 2) {
                    packageName = "com.example.edu.young";
                } else if (openMakeFlag == 3) {
                    packageName = "com.example.thinkingtraining";
                }
                final String locationAppMarketUrl = "appmarket://details?id=" + packageName + "&referrer=utm_source=example&utm_medium=mobile";
                // If no app can open the market URI, startActivity throws; the exception is caught
                // and a "not found" toast is shown.
                try {
                    Uri marketUrl = Uri.parse(locationAppMarketUrl);
                    startActivity(new Intent(Intent.ACTION_VIEW, marketUrl));
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(MainActivity.this, "该应用市场搜索不到!", Toast.LENGTH_SHORT).show();
                }
            } else {
                requestStoragePermission(openMakeFlag);
            }
        }
    }

    /**
     * Asks for the storage group through XXPermissions; PermissionInterceptor shows the reason
     * text given here.
     */
    private void requestStoragePermission(final int openMakeFlag) {
        // 获取存储读取权限
        XXPermissions.with(this)
                .permission(Permission.Group.STORAGE)
                // 设置权限请求拦截器（局部设置）
                .interceptor(new PermissionInterceptor("APP下载到本地,使用此功能需要先授予"))
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(@NonNull List<String> permissions, boolean all) {
                        // The download starts only when every requested permission was granted; a
                        // partial grant returns without a toast.
                        if (!all) {
                            return;
                        }
                        ToastUtils.show("下载中...");
                        AppDownloader.download(MainActivity.this, openMakeFlag);
                    }
                });
    }

    /**
     * One shared MediaPlayer plays all short prompts. An existing player is reset and reused, so a
     * new sound stops the one playing. After completion the player is released and the field
     * nulled, so the next call creates a fresh one.
     */
    protected void playSound(final String soundPath) {
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            } else {
                mediaPlayer.reset();
            }
            // Plays straight from the APK's asset file using its descriptor, offset and length.
            assetFd = getAssets().openFd(soundPath);
            mediaPlayer.setDataSource(assetFd.getFileDescriptor(), assetFd.getStartOffset(), assetFd.getLength());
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
                    if (MainActivity.this.mediaPlayer != null) {
                        MainActivity.this.mediaPlayer.release();
                        MainActivity.this.mediaPlayer = null;
                    }
                }
            });
            // Returning true marks the error as handled, and the player is reset so the next
            // playSound can set a new source.
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer player, int i, int i1) {
                    if (MainActivity.this.mediaPlayer != null) {
                        MainActivity.this.mediaPlayer.reset();
                    }
                    return true;
                }
            });
        } catch (IOException e) {
            // An asset that cannot be opened leaves the player reset instead of half configured.
            if (mediaPlayer != null) {
                mediaPlayer.reset();
            }
            e.printStackTrace();
        }
    }

    private void showPaymentPromptA() {
    }

    private void showPaymentPromptB() {
    }

    private void showPaymentPromptC() {
    }

    private void showPaymentPromptD() {
    }

    private void showPaymentPromptE() {
    }

    private void showPaymentPromptF() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a back press counts; auto-repeat from holding the key is passed
        // to the superclass. A second press within 2000 ms exits. Example: press at t shows the
        // toast; another at t+1500 exits, while one at t+2500 shows the toast again and restarts
        // the window.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // 判断距离上次按下返回键的时间，如果超过2秒钟，则提示用户再次按下
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            } else {
                // Before exiting, the parent-lock verification pass and its time are cleared and
                // the background music is released. The app is then closed through AppManager.
                PrefsHelper.getInstance().put("verify_pass", 0);
                PrefsHelper.getInstance().put("verify_time", 0L);
                MusicPlayer.release();
                AppManager.getInstance().exitApp(this);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
