package com.drabedex.module.main.mirira.vip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.mirira.youxiao.pay.WeChatPay;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.drabedex.android.songs.PayDialog;
import com.drabedex.module.common.address.CityPickerDialog;
import com.drabedex.module.common.base.BaseActivity;
import com.drabedex.module.common.bean.ExchangeCodeEntity;
import com.drabedex.module.common.bean.GoodsEntity;
import com.drabedex.module.common.bean.GsonResult;
import com.drabedex.module.common.bean.OrderEntity;
import com.drabedex.module.common.bean.SongEntity;
import com.drabedex.module.common.bean.UserEntity;
import com.drabedex.module.common.dialog.BaseDialogFragment;
import com.drabedex.module.common.dialog.CustomDialog;
import com.drabedex.module.common.dialog.ViewBinder;
import com.drabedex.module.common.dialog.ViewHolder;
import com.drabedex.module.common.http.JsonUtils;
import com.drabedex.module.common.http.ResultCallback;
import com.drabedex.module.common.image.ImageLoader2;
import com.drabedex.module.common.util.AppInfo;
import com.drabedex.module.common.util.AppUtils;
import com.drabedex.module.common.util.AppUtils2;
import com.drabedex.module.common.util.FileLogger;
import com.drabedex.module.common.util.GamePrefs;
import com.drabedex.module.common.util.GoodsPurchase;
import com.drabedex.module.common.util.PrefsHelper;
import com.drabedex.module.common.util.StringUtils;
import com.drabedex.module.common.util.TimeUtils;
import com.drabedex.module.common.util.ToastUtils;
import com.drabedex.module.common.util.UserUtils;
import com.drabedex.module.main.AppConfig;
import com.drabedex.module.main.R;
import com.drabedex.module.main.mirira.MainActivity;
import com.drabedex.module.main.mirira.dialog.DoingDialog;
import com.drabedex.module.main.mirira.dialog.LoginDialog;
import com.drabedex.module.main.mirira.dialog.LoginDialog2;
import com.drabedex.module.main.mirira.dialog.PayCodeDialog;
import com.drabedex.module.main.mirira.dialog.PayFinishDialog;
import com.drabedex.module.main.mirira.dialog.RegisterDialog;
import com.drabedex.module.main.mirira.dialog.WechatDialog;
import com.drabedex.module.main.mirira.moregoods.GxcsGoodListActivity;
import com.drabedex.module.main.mirira.moregoods.MoreGoodListActivity;
import com.drabedex.module.main.mirira.moregoods.SwqmGoodListActivity;
import com.drabedex.module.main.mirira.practise.AnswerQsActivityNew;
import com.drabedex.module.main.mirira.settings.MeWebActivity;
import com.drabedex.module.main.presenter.PayPresenter;
import com.drabedex.module.main.presenter.StoreContract;
import com.drabedex.module.main.swxl.SwxlMainActivity;
import com.drabedex.module.main.util.AppDownloader;
import com.drabedex.module.main.util.PayReporter;
import com.drabedex.module.main.util.PermissionInterceptor;
import com.drabedex.module.main.widget.MusicPlayer;
import com.drabedex.module.main.widget.MyNestedScrollView;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * 商城页面
 */
public class VipActivity extends BaseActivity implements StoreContract.StoreView {

    /**
     * Same object as this, assigned in onCreate before initData runs; listeners, intents and the
     * download helpers use it where this would name the anonymous inner class instead.
     */
    private Context context;

    private ImageView backButton;  //返回按钮

    private ViewFlipper viewFlipper;  //用户评论
    private ImageView exchangeButton;  //兑换码按钮
    private ImageView orderButton;     //订单按钮
    private ImageView serviceButton;   //客服按钮

    private LinearLayout yxTabButton;
    private LinearLayout swTabButton;
    private LinearLayout dywTabButton;
    private LinearLayout shopBackground;  //商品背景

    private View yxView;
    private View swView;
    private View dywView;

    private RelativeLayout yxGood1Layout;
    private TextView yxGood1Price;
    private TextView yxGood1OriginalPrice;
    private ImageView yxGood1Badge;
    private ImageView yxGood1Check;

    private RelativeLayout yxGood2Layout;
    private TextView yxGood2Price;
    private TextView yxGood2OriginalPrice;
    private ImageView yxGood2Badge;
    private ImageView yxGood2Check;

    private RelativeLayout yxGood3Layout;
    private TextView yxGood3Price;
    private TextView yxGood3OriginalPrice;
    private ImageView yxGood3Badge;
    private ImageView yxGood3Check;

    private RelativeLayout yxGood4Layout;
    private TextView yxGood4Price;
    private TextView yxGood4OriginalPrice;
    private ImageView yxGood4Badge;
    private ImageView yxGood4Check;

    private RelativeLayout yxShareLayout;
    private TextView yxSalePrice;

    /**
     * Set true in showOrderHistory when a paid order carries goods id 27 or 28, and never set back
     * to false in this class; while true, yx card 1 answers with a toast and the yx tab hides its
     * share layout.
     */
    private boolean yxPurchased = false;
    /**
     * Number of the yx card last clicked, 1 to 4. The card listeners write it before calling
     * refreshYxBadges and buyYxItem, which both branch on it; refreshYxBadges treats any value
     * other than 2, 3 or 4 as card 1.
     */
    private int yxTab = 1;

    private RelativeLayout swGood1Layout;
    private TextView swGood1Price;
    private TextView swGood1OriginalPrice;
    private ImageView swGood1Badge;
    private ImageView swGood1Check;

    private RelativeLayout swGood2Layout;
    private TextView swGood2Price;
    private TextView swGood2OriginalPrice;
    private ImageView swGood2Badge;
    private ImageView swGood2Check;

    private RelativeLayout swGood3Layout;
    private TextView swGood3Price;
    private TextView swGood3OriginalPrice;
    private ImageView swGood3Badge;
    private ImageView swGood3Check;

    private RelativeLayout swGood4Layout;
    private TextView swGood4Price;
    private TextView swGood4OriginalPrice;
    private ImageView swGood4Badge;
    private ImageView swGood4Check;

    private RelativeLayout swShareLayout;
    private TextView swSalePrice;

    /**
     * Set true when a paid order carries goods id 51 or 52; plays the role of yxPurchased for the
     * sw tab.
     */
    private boolean swPurchased = false;
    /**
     * Number of the sw card last clicked. Card 2 sets it to 2 before openSwxlGate, so a purchase
     * started from that gate dialog runs the swTab == 2 branch of buySwItem.
     */
    private int swTab = 1;

    private RelativeLayout dywGood1Layout;
    private TextView dywGood1Price;
    private TextView dywGood1OriginalPrice;
    private ImageView dywGood1Badge;
    private ImageView dywGood1Check;

    private RelativeLayout dywGood2Layout;
    private TextView dywGood2Price;
    private TextView dywGood2OriginalPrice;
    private ImageView dywGood2Badge;
    private ImageView dywGood2Check;

    private RelativeLayout dywGood3Layout;
    private TextView dywGood3Price;
    private TextView dywGood3OriginalPrice;
    private ImageView dywGood3Badge;
    private ImageView dywGood3Check;

    private RelativeLayout dywGood4Layout;
    private TextView dywGood4Price;
    private TextView dywGood4OriginalPrice;
    private ImageView dywGood4Badge;
    private ImageView dywGood4Check;

    private RelativeLayout dywShareLayout;
    private TextView dywSalePrice;

    /**
     * Set true when a paid order carries goods id 47 or 48; plays the role of yxPurchased for the
     * dyw tab.
     */
    private boolean dywPurchased = false;
    /**
     * Number of the dyw card last clicked, read by buyDywItem and refreshDywBadges.
     */
    private int dywTab = 1;

    /**
     * Sized in initData to the screen width less 108 dp, with the height following the image
     * ratio.
     */
    private ImageView payMarkImage;

    /**
     * Created in onCreate and replaceable through setPresenter. Every network request of this
     * screen goes through it, and its answers arrive through the StoreView methods further down.
     */
    private StoreContract.StorePresenter presenter;

    /**
     * Goods as delivered to showSongs, replaced wholesale on each non-empty answer.
     * applyGoodPrices parses each entry's comma-separated pic_sh and pic_s fields, and
     * downloadSongs receives this same list.
     */
    private List<SongEntity> songs; //接口返回的商品
    /**
     * Simplified goods built by applyGoodPrices: id, name in pic_s and pic_sh, price in pic_b and
     * conid in pic_bh. preparePurchase reads prices from here, and showOrderHistory keeps only
     * server orders whose goods id appears here, so this list has to be filled before orders are
     * merged.
     */
    private List<SongEntity> goodList = new ArrayList<>();
    /**
     * Orders treated as bought, rebuilt by showOrderHistory from server orders, exchange codes and
     * local orders; it is cleared only when the server list is non-empty. It goes out as a
     * Serializable extra to OrderActivity, to the content screens and to the caller's result.
     */
    private List<OrderEntity> paidOrders; //已支付订单
    /**
     * Orders delivered to showOrders; showOrderHistory appends those belonging to the current user
     * whose goods id is not already in paidOrders.
     */
    List<OrderEntity> orderList = new ArrayList<>();
    /**
     * Codes delivered to showExchangeCodes. showOrderHistory turns the qualifying ones into
     * synthetic paid orders, and navigateAfterPay passes the list to the question screen.
     */
    private List<ExchangeCodeEntity> exchangeCodes;  //兑换码
    /**
     * Cached user, reloaded from UserUtils in onResume, after each user callback and before
     * several clicks. Null means logged out and sends clicks to the login paths.
     */
    private UserEntity currentUser;  //当前用户

    /**
     * Value of the come_flag extra: onBackPressed returns result 8 for "1" and result 5 with catid
     * for "2". It starts as an empty string, so the equals calls there never run on null.
     */
    private String comeFlag = "";
    /**
     * The subject extra, default 0, echoed back in the back-press results.
     */
    private int subjectId = 0;

    /**
     * Current purchase shared by the buy paths. applyGoodPrices overwrites it for every goods
     * entry it parses, preparePurchase sets it from goodList and showSaleDialog sets it for a
     * discounted package; startPayment, submitPayOrder and the payment receiver read it. The 198.0
     * price holds only until the first of those writes.
     */
    private int selectedGoodId = 0;
    private String selectedGoodName = "";
    private double selectedGoodPrice = 198.0;
    private String selectedGoodConid = "";
    private String selectedGoodPicSh = "";

    private int lastGoodId;
    private int vipLevel;

    /**
     * Set in shareForVip when a share of the matching content starts, and kept only for this
     * activity instance. onResume pairs each with the persisted isVipShare flag of the same tab,
     * so coming back from the share app reopens the sale dialog only when the share began on this
     * instance, not merely because a flag was stored earlier.
     */
    private boolean vipShare1Done;
    private boolean vipShare2Done;
    private boolean vipShare3Done;

    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired, since
     * unregistering a receiver that was never registered throws IllegalArgumentException.
     */
    private Receiver payReceiver;

    /**
     * The cz_type extra, default 0. With value 1 and no paid orders at all, showOrderHistory
     * clicks the share layout of the tab chosen by entryType.
     */
    private int czType = 0;
    /**
     * Guards the automatic share click so it happens at most once per activity instance; once it
     * is set, onResume also refreshes orders through updatePassword each time the screen returns.
     */
    private boolean autoPayTriggered = false;

    private RelativeLayout topLayout;  //顶部布局
    private LinearLayout contentLayout;  //中间布局

    private RelativeLayout msgLayout;  //错误信息布局
    private ProgressBar progressBar;  //错误信息布局 进度框
    private TextView msgText;   //错误信息布局 文本
    private Button resetButton; //错误信息布局 重试按钮

    /**
     * Tab to open: 2 selects sw and 3 selects dyw in onCreate, while the default 1 leaves the yx
     * tab. The same value picks the tab for the automatic share in showOrderHistory and the tab
     * re-clicked in onActivityResult.
     */
    private int entryType = 0;
    /**
     * Category handed back to the caller when comeFlag is "2".
     */
    private int catId = 0;

    /**
     * True once goods 39, 51 or 52 shows up among the paid orders or showMessage receives code
     * "0"; openSwxlGate then launches SwxlMainActivity instead of offering a purchase.
     */
    private boolean swxlUnlocked = false;
    /**
     * Set when the activity is opened by a VIEW intent whose path contains goodShop; back then
     * starts MainActivity instead of popping to a previous screen.
     */
    private boolean goodShopEntry = false;

    /**
     * Visible until showOrderHistory or the address flow hides it; a logged-in tap opens
     * SlxcActivity.
     */
    private ImageView slxcButton;
    private ImageView refreshTopButton;
    /**
     * Reports scroll offsets to the listener in initListeners that toggles refreshTopButton.
     */
    private MyNestedScrollView scrollView;

    private ImageView yxBackground;
    private ImageView swBackground;
    private ImageView dywBackground;

    /**
     * At most one exists, because showSaleDialog dismisses any previous one first. onResume reads
     * null as no dialog on screen, and both the countdown and showOrderHistory set it to null
     * after dismissing.
     */
    private CustomDialog saleDialog = null; //限时优惠对话框
    private TextView countdownText;
    private int countdownIntervalMs = 1000;  // 单次倒计时时间间隔(ms)
    /**
     * Seconds left on the sale dialog. showSaleDialog resets it to 60 on every bind, so at the
     * 1000 ms interval the dialog closes about sixty seconds after it appears.
     */
    private int countdownSeconds = 60;
    /**
     * Created with the activity on the main thread, so countdownTask runs on the main looper and
     * may update the dialog's TextView directly.
     */
    private Handler handler = new Handler();
    /**
     * Ticks once per interval: it queues its next run first, then decrements and shows the count.
     * Example: starting from 60, the text reads 59 after the first second and 0 after the
     * sixtieth, when the loop stops and the dialog closes.
     */
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // 触发一个延时消息给handler，用来实现循环逻辑
            handler.postDelayed(this, countdownIntervalMs);
            --countdownSeconds;
            countdownText.setText("" + countdownSeconds);
            if (countdownSeconds == 0) {
                // Needed because the next tick was already posted at the top of run; removing it
                // is what ends the loop at zero.
                handler.removeCallbacks(countdownTask);
                countdownText.setText("0");
                // The field may already be null here, for instance after showOrderHistory
                // dismissed and cleared it, hence the check.
                if (saleDialog != null) {
                    saleDialog.dismiss();
                    saleDialog = null;
                }
            }
        }
    };

    private CustomDialog exchangeDialog; //兑换码对话框
    private LoginDialog loginDialog; //登录的对话框
    private String loginMobile = ""; //登录手机号
    private RegisterDialog verifyDialog; //验证手机的对话框

    /**
     * Player for one-off sounds. playAssetSound reuses it through reset, and its completion
     * listener releases it and sets it to null, so the next call builds a new one.
     */
    private MediaPlayer mediaPlayer;
    private AssetFileDescriptor assetFd;

    /**
     * Lets showAddressDialog run its body at most once per activity instance.
     */
    private boolean addressDialogShown = false;
    private CustomDialog addressDialog; //地址的对话框
    /**
     * Filled from the address form just before bindAccount and written to preferences by
     * showLoading when the answer is verified; showAddressDialog clears all four on entry.
     */
    private String addressName = "";
    private String addressPhone = "";
    private String addressDetail = "";
    private String addressRegion = "";

    String pendingUrl;
    String pendingTitle;

    /**
     * Open payment dialog from startPayment; showOrderHistory dismisses and clears it after every
     * order refresh.
     */
    PayDialog payDialog;
    /**
     * Open QR-code payment dialog. showOrderHistory closes it once the selected goods id appears
     * among paid orders, and its close listener refreshes orders.
     */
    PayCodeDialog payCodeDialog;

    /**
     * Order matters here: views are found, filled and wired before refreshExchangeButton and the
     * tab clicks at the end use them, the lists exist before any presenter answer can arrive, and
     * the presenter is created before the first requests go out.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window flags are set before setContentView so the layout is laid out fullscreen from the
        // first pass.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_new5);

        czType = getIntent().getIntExtra("cz_type", 0);
        // Both extras are read with an empty key; entryType falls back to 1, which keeps the yx
        // tab, and catId falls back to 0.
        entryType = getIntent().getIntExtra("", 1);
        catId = getIntent().getIntExtra("", 0);

        // Assigned before initData, which measures the screen through context.
        context = this;
        currentUser = UserUtils.getCurrentUser();
        exchangeCodes = new ArrayList<>();
        paidOrders = new ArrayList<>();
        songs = new ArrayList<>();

        //scheme协议跳转进入
        if ("android.intent.action.VIEW".equals(getIntent().getAction())) {
            // For deep links only the path is used: it is logged and checked for goodShop, and the
            // other accessor results are discarded. A missing data Uri throws inside the try and
            // is only printed, leaving goodShopEntry false.
            try {
                Uri uri = getIntent().getData();
                uri.toString();
                uri.getScheme();
                uri.getHost();
                uri.getPort();
                String path = uri.getPath();
                FileLogger.logMessage(path);
                if (!StringUtils.isEmpty(path) && path.contains("goodShop")) {
                    goodShopEntry = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // initViews must run first because initData and initListeners dereference every view it
        // looks up.
        initViews();
        initData();
        initListeners();
        refreshExchangeButton();

        // Only senders holding the named permission can deliver to this receiver; the matching
        // unregister is in onDestroy.
        registerPayReceiver(); //注册支付结果的广播

        if (getIntent() != null) {
            if (!StringUtils.isEmpty(getIntent().getStringExtra("come_flag"))) {
                comeFlag = getIntent().getStringExtra("come_flag");
            }
            // subject defaults to 0 when the extra is missing.
            subjectId = getIntent().getIntExtra("subject", 0);
        }

        // refreshUser and queryGoods start the load; until goods reach showSongs the message
        // layout with its progress bar stays visible. A logged-out user queries with an empty
        // mobile string.
        presenter = new PayPresenter(this, this, this);
        presenter.refreshUser();

        if (currentUser != null) {
            presenter.queryGoods(currentUser.getMobile());
        } else {
            presenter.queryGoods("");
        }

        //分享页面
        if (czType == 1 && UserUtils.getCurrentUser() == null) {
            // Only a toast: the automatic share later clicks a share layout, and that click sends
            // a logged-out user to login anyway.
            ToastUtils.show("请先登录,后再分享...");
        }

        // performClick runs the tab listeners set in initListeners, so this must stay after that
        // call; entryType 1 or any other value keeps the tab the layout shows first.
        if (entryType == 3) {
            dywTabButton.performClick();
        } else if (entryType == 2) {
            swTabButton.performClick();
        }
    }

    /**
     * Background music is released whenever the screen leaves the foreground and started again in
     * onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MusicPlayer.release();
    }

    @Override
    protected void onResume() {
        // Landscape is forced before the base onResume; the same check is repeated in the order
        // callbacks and in the payment receiver.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        super.onResume();
        currentUser = UserUtils.getCurrentUser();
        // vipLevel is parsed only when the stored vip string is non-empty; otherwise the earlier
        // value stays.
        if (currentUser != null && !StringUtils.isEmpty(currentUser.getVip())) {
            vipLevel = StringUtils.toInt(currentUser.getVip());
        }

        MusicPlayer.getInstance("sounds/bg.mp3", this);

        // After an automatic share was triggered, each return to the screen refreshes orders
        // through updatePassword; any exception is swallowed so resuming cannot fail here.
        if (currentUser != null) {
            try {
                if (presenter != null && autoPayTriggered) {
                    presenter.updatePassword(currentUser.getUid(), currentUser.getPassword());
                }
            } catch (Exception e) {
            }
        }

        //分享后返回,弹出限时优惠
        if (PrefsHelper.getInstance().getBoolean("isVipShare", false) && saleDialog == null && vipShare1Done) {
            // Returning from a share reopens the sale dialog when both the persisted flag and this
            // instance's session flag are set. showSaleDialog assigns saleDialog at once, so the
            // later checks see it non-null and at most one dialog opens, tried in the order
            // 116113, 116114, 116115.
            showSaleDialog(116113);
        }

        if (PrefsHelper.getInstance().getBoolean("isVipShare2", false) && saleDialog == null && vipShare2Done) {
            showSaleDialog(116114);
        }

        if (PrefsHelper.getInstance().getBoolean("isVipShare3", false) && saleDialog == null && vipShare3Done) {
            showSaleDialog(116115);
        }
    }

    /**
     * Chooses a result for the caller from stored login and purchase state. login_state_after is
     * written as 1 by the login paths in this class and buy_state as 1 by showPurchaseResult,
     * while login_state_before is only read here. When either test holds, the caller gets result 5
     * with paidOrders and subject, whatever comeFlag says.
     */
    @Override
    public void onBackPressed() {
        Log.e("getIntent", "----onBackPressed-00-");
        if (PrefsHelper.getInstance().getInt("login_state_after") == 1
                || (PrefsHelper.getInstance().getInt("login_state_before") == 2
                && PrefsHelper.getInstance().getInt("buy_state") == 1)) {
            Log.e("getIntent", "----onBackPressed-11-");
            Intent intent = new Intent();
            intent.putExtra("payed_orders", (Serializable) paidOrders);
            intent.putExtra("subject", subjectId);
            setResult(5, intent);
            finish();
        } else {
            // comeFlag "1" returns result 8 with the same extras; "2" returns result 5 carrying
            // catid instead of subject.
            if (comeFlag.equals("1")) {
                Log.e("getIntent", "----onBackPressed-22-");
                Intent intent = new Intent();
                intent.putExtra("payed_orders", (Serializable) paidOrders);
                intent.putExtra("subject", subjectId);
                setResult(8, intent);
                finish();
            } else if (comeFlag.equals("2")) {
                Intent intent = new Intent();
                intent.putExtra("payed_orders", (Serializable) paidOrders);
                intent.putExtra("catid", catId);
                setResult(5, intent);
                finish();
            } else {
                Log.e("getIntent", "----onBackPressed-33-");
                // With no known caller, a deep-link entry starts MainActivity so back lands there;
                // otherwise the normal back handling applies.
                if (goodShopEntry) {
                    startActivity(new Intent(context, MainActivity.class));
                    finish();
                } else {
                    super.onBackPressed();
                }
            }
        }
    }

    /**
     * Releases the receiver registered in onCreate and cancels the countdown so no queued tick
     * touches the dialog's text view after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        unregisterReceiver(payReceiver);

        //销毁计时器
        handler.removeCallbacks(countdownTask);
    }

    /**
     * 注册支付结果的广播
     */
    private void registerPayReceiver() {
        // Three actions are listened to; Receiver.onReceive branches on the same strings, so
        // changing an action means changing it in both places.
        IntentFilter filter = new IntentFilter();
        filter.addAction("");
        filter.addAction("zfb_vip_guli_action");
        filter.addAction("pay_code_aciton");
        payReceiver = new Receiver();
        registerReceiver(payReceiver, filter, "com.mirira.youxiao.custom.permission", null);
    }

    /**
     * Only looks views up; contentLayout starts hidden and msgLayout visible, and showSongs swaps
     * the two once goods arrive.
     */
    @Override
    protected void initViews() {
        swTabButton = (LinearLayout) findViewById(R.id.lin_btn_swqm);
        yxTabButton = (LinearLayout) findViewById(R.id.lin_btn_yxxj);
        dywTabButton = (LinearLayout) findViewById(R.id.lin_btn_ywts);
        shopBackground = (LinearLayout) findViewById(R.id.lin_shop_bg); //商品背景

        yxView = (View) findViewById((R.id.view_yxxj));
        swView = (View) findViewById((R.id.view_swqm));
        dywView = (View) findViewById((R.id.view_ywts));

        slxcButton = (ImageView) findViewById(R.id.iv_btn_slxc);

        topLayout = (RelativeLayout) findViewById(R.id.rel_top);  //顶部布局
        contentLayout = (LinearLayout) findViewById(R.id.lin_content);  //中间布局

        contentLayout.setVisibility(View.GONE); //隐藏内容布局
        msgLayout = (RelativeLayout) findViewById(R.id.rel_msg); //错误信息布局
        msgLayout.setVisibility(View.VISIBLE); //显示错误信息布局

        progressBar = (ProgressBar) findViewById(R.id.progress_bar); //错误信息布局 进度框
        msgText = (TextView) findViewById(R.id.tv_msg); //错误信息布局 文本
        resetButton = (Button) findViewById(R.id.btn_reset); //错误信息布局 重试按钮

        backButton = (ImageView) findViewById(R.id.iv_btn_back); //返回按钮
        viewFlipper = (ViewFlipper) findViewById(R.id.view_flipper);  //用户评论

        exchangeButton = (ImageView) findViewById(R.id.exchange_btn);  //兑换码按钮
        orderButton = (ImageView) findViewById(R.id.order_btn);     //订单按钮
        serviceButton = (ImageView) findViewById(R.id.service_btn);   //客服按钮

        // The three tab views contain cards with identical ids, so each lookup is scoped to its
        // tab's root view; a lookup through the activity would return only the first match in the
        // hierarchy.
        yxGood1Layout = (RelativeLayout) yxView.findViewById(R.id.rel_good1);
        yxGood1Price = (TextView) yxView.findViewById(R.id.tv_12);
        yxGood1OriginalPrice = (TextView) yxView.findViewById(R.id.tv_13);
        yxGood1Badge = (ImageView) yxView.findViewById(R.id.iv_110);
        yxGood1Check = (ImageView) yxView.findViewById(R.id.iv_11);

        yxGood2Layout = (RelativeLayout) yxView.findViewById(R.id.rel_good2);
        yxGood2Price = (TextView) yxView.findViewById(R.id.tv_22);
        yxGood2OriginalPrice = (TextView) yxView.findViewById(R.id.tv_23);
        yxGood2Badge = (ImageView) yxView.findViewById(R.id.iv_210);
        yxGood2Check = (ImageView) yxView.findViewById(R.id.iv_21);

        yxGood3Layout = (RelativeLayout) yxView.findViewById(R.id.rel_good3);
        yxGood3Price = (TextView) yxView.findViewById(R.id.tv_32);
        yxGood3OriginalPrice = (TextView) yxView.findViewById(R.id.tv_33);
        yxGood3Badge = (ImageView) yxView.findViewById(R.id.iv_310);
        yxGood3Check = (ImageView) yxView.findViewById(R.id.iv_31);

        yxGood4Layout = (RelativeLayout) yxView.findViewById(R.id.rel_good4);
        yxGood4Price = (TextView) yxView.findViewById(R.id.tv_42);
        yxGood4OriginalPrice = (TextView) yxView.findViewById(R.id.tv_43);
        yxGood4Badge = (ImageView) yxView.findViewById(R.id.iv_410);
        yxGood4Check = (ImageView) yxView.findViewById(R.id.iv_41);

        yxShareLayout = (RelativeLayout) yxView.findViewById(R.id.rel_share);
        yxSalePrice = (TextView) yxView.findViewById(R.id.tv_sale_price);

        swGood1Layout = (RelativeLayout) swView.findViewById(R.id.rel_good1);
        swGood1Price = (TextView) swView.findViewById(R.id.tv_12);
        swGood1OriginalPrice = (TextView) swView.findViewById(R.id.tv_13);
        swGood1Badge = (ImageView) swView.findViewById(R.id.iv_110);
        swGood1Check = (ImageView) swView.findViewById(R.id.iv_11);

        swGood2Layout = (RelativeLayout) swView.findViewById(R.id.rel_good2);
        swGood2Price = (TextView) swView.findViewById(R.id.tv_22);
        swGood2OriginalPrice = (TextView) swView.findViewById(R.id.tv_23);
        swGood2Badge = (ImageView) swView.findViewById(R.id.iv_210);
        swGood2Check = (ImageView) swView.findViewById(R.id.iv_21);

        swGood3Layout = (RelativeLayout) swView.findViewById(R.id.rel_good3);
        swGood3Price = (TextView) swView.findViewById(R.id.tv_32);
        swGood3OriginalPrice = (TextView) swView.findViewById(R.id.tv_33);
        swGood3Badge = (ImageView) swView.findViewById(R.id.iv_310);
        swGood3Check = (ImageView) swView.findViewById(R.id.iv_31);

        swGood4Layout = (RelativeLayout) swView.findViewById(R.id.rel_good4);
        swGood4Price = (TextView) swView.findViewById(R.id.tv_42);
        swGood4OriginalPrice = (TextView) swView.findViewById(R.id.tv_43);
        swGood4Badge = (ImageView) swView.findViewById(R.id.iv_410);
        swGood4Check = (ImageView) swView.findViewById(R.id.iv_41);

        swShareLayout = (RelativeLayout) swView.findViewById(R.id.rel_share);
        // The sale price labels are the one id that differs between the three tab layouts.
        swSalePrice = (TextView) swView.findViewById(R.id.tv_sale_price2);

        dywGood1Layout = (RelativeLayout) dywView.findViewById(R.id.rel_good1);
        dywGood1Price = (TextView) dywView.findViewById(R.id.tv_12);
        dywGood1OriginalPrice = (TextView) dywView.findViewById(R.id.tv_13);
        dywGood1Badge = (ImageView) dywView.findViewById(R.id.iv_110);
        dywGood1Check = (ImageView) dywView.findViewById(R.id.iv_11);

        dywGood2Layout = (RelativeLayout) dywView.findViewById(R.id.rel_good2);
        dywGood2Price = (TextView) dywView.findViewById(R.id.tv_22);
        dywGood2OriginalPrice = (TextView) dywView.findViewById(R.id.tv_23);
        dywGood2Badge = (ImageView) dywView.findViewById(R.id.iv_210);
        dywGood2Check = (ImageView) dywView.findViewById(R.id.iv_21);

        dywGood3Layout = (RelativeLayout) dywView.findViewById(R.id.rel_good3);
        dywGood3Price = (TextView) dywView.findViewById(R.id.tv_32);
        dywGood3OriginalPrice = (TextView) dywView.findViewById(R.id.tv_33);
        dywGood3Badge = (ImageView) dywView.findViewById(R.id.iv_310);
        dywGood3Check = (ImageView) dywView.findViewById(R.id.iv_31);

        dywGood4Layout = (RelativeLayout) dywView.findViewById(R.id.rel_good4);
        dywGood4Price = (TextView) dywView.findViewById(R.id.tv_42);
        dywGood4OriginalPrice = (TextView) dywView.findViewById(R.id.tv_43);
        dywGood4Badge = (ImageView) dywView.findViewById(R.id.iv_410);
        dywGood4Check = (ImageView) dywView.findViewById(R.id.iv_41);

        dywShareLayout = (RelativeLayout) dywView.findViewById(R.id.rel_share);
        dywSalePrice = (TextView) dywView.findViewById(R.id.tv_sale_price3);

        payMarkImage = (ImageView) findViewById(R.id.iv_mark);

        scrollView = (MyNestedScrollView) findViewById(R.id.scrollView);
        refreshTopButton = (ImageView) findViewById(R.id.iv_btn_refresh_top);

        yxBackground = (ImageView) findViewById(R.id.iv_bg_yx);
        swBackground = (ImageView) findViewById(R.id.iv_bg_sw);
        dywBackground = (ImageView) findViewById(R.id.iv_bg_dyw);
    }

    /**
     * Fills the review flipper and sizes the fixed-ratio images; it relies on context and on the
     * views found by initViews.
     */
    @Override
    protected void initData() {
        // Reviews are stored entries under conid 3272; shuffling gives a new order each time the
        // screen opens, and with no entries the flipper keeps the content from its layout.
        List<SongEntity> userList = UserUtils.getSongsByConid(3272);  //用户评论
        if (userList != null && userList.size() > 0) {
            Collections.shuffle(userList);  //随机打乱list
            viewFlipper.removeAllViews();
            for (SongEntity att : userList) {
                View layout = View.inflate(this, R.layout.vip_user_noticelayout, null);
                TextView userName = (TextView) layout.findViewById(R.id.tv_user_app); //用户名
                ImageView ivStar1 = (ImageView) layout.findViewById(R.id.iv_vip_star1);
                ImageView ivStar2 = (ImageView) layout.findViewById(R.id.iv_vip_star2);
                ImageView ivStar3 = (ImageView) layout.findViewById(R.id.iv_vip_star3);
                ImageView ivStar4 = (ImageView) layout.findViewById(R.id.iv_vip_star4);
                ImageView ivStar5 = (ImageView) layout.findViewById(R.id.iv_vip_star5);

                TextView userContent = (TextView) layout.findViewById(R.id.tv_user_content); //用户内容

                if (!StringUtils.isEmpty(att.getTitle())) {
                    userName.setText(att.getTitle());
                }

                if (!StringUtils.isEmpty(att.getIntro())) {
                    userContent.setText(att.getIntro());
                }

                // pic_s holds the star count. All five stars are reset to empty first and then the
                // first N are selected; a count outside 1 to 5 leaves all five empty. Example: a
                // value of 3 lights stars one to three.
                int vipStar = StringUtils.toInt(att.getPic_s());  //设置星星
                ivStar1.setImageResource(R.drawable.vip_icon_star_nor);
                ivStar2.setImageResource(R.drawable.vip_icon_star_nor);
                ivStar3.setImageResource(R.drawable.vip_icon_star_nor);
                ivStar4.setImageResource(R.drawable.vip_icon_star_nor);
                ivStar5.setImageResource(R.drawable.vip_icon_star_nor);
                if (vipStar == 5) {
                    ivStar1.setImageResource(R.drawable.vip_icon_star_sel);
                    ivStar2.setImageResource(R.drawable.vip_icon_star_sel);
                    ivStar3.setImageResource(R.drawable.vip_icon_star_sel);
                    ivStar4.setImageResource(R.drawable.vip_icon_star_sel);
                    ivStar5.setImageResource(R.drawable.vip_icon_star_sel);
                } else if (vipStar == 4) {
                    ivStar1.setImageResource(R.drawable.vip_icon_star_sel);
                    ivStar2.setImageResource(R.drawable.vip_icon_star_sel);
                    ivStar3.setImageResource(R.drawable.vip_icon_star_sel);
                    ivStar4.setImageResource(R.drawable.vip_icon_star_sel);
                } else if (vipStar == 3) {
                    ivStar1.setImageResource(R.drawable.vip_icon_star_sel);
                    ivStar2.setImageResource(R.drawable.vip_icon_star_sel);
                    ivStar3.setImageResource(R.drawable.vip_icon_star_sel);
                } else if (vipStar == 2) {
                    ivStar1.setImageResource(R.drawable.vip_icon_star_sel);
                    ivStar2.setImageResource(R.drawable.vip_icon_star_sel);
                } else if (vipStar == 1) {
                    ivStar1.setImageResource(R.drawable.vip_icon_star_sel);
                }

                //添加到viewFlipper里
                viewFlipper.addView(layout);
            }
        }

        //是否显示分享布局
        if (!UserUtils.isShareEnabled()) {
            // With sharing switched off by UserUtils the three share layouts are hidden; the tab
            // listeners repeat this check because they set the same visibilities again.
            yxShareLayout.setVisibility(View.INVISIBLE);
            swShareLayout.setVisibility(View.INVISIBLE);
            dywShareLayout.setVisibility(View.INVISIBLE);
        }

        //处理支付标志图片大小,比例
        int lcWidth = (int) (AppUtils.getScreenWidth(context) - AppUtils.dpToPx(context.getResources(), 108.0F));
        payMarkImage.getLayoutParams().width = lcWidth;
        payMarkImage.getLayoutParams().height = lcWidth * 35 / 1443;
        ImageLoader2.loadImage(context, R.drawable.bg_pay_mark, payMarkImage);

        //处理背景图片大小,比例
        int vipWidth = AppUtils.getScreenWidth(context);
        dywBackground.getLayoutParams().width = vipWidth;
        dywBackground.getLayoutParams().height = vipWidth * 6972 / 2001;
        ImageLoader2.loadBackground(context, R.drawable.bg_shop_dyw, dywBackground);

        yxBackground.getLayoutParams().width = vipWidth;
        yxBackground.getLayoutParams().height = vipWidth * 9291 / 2001;
        ImageLoader2.loadBackground(context, R.drawable.bg_shop_yx_v1, yxBackground);

        swBackground.getLayoutParams().width = vipWidth;
        swBackground.getLayoutParams().height = vipWidth * 4900 / 1125;
        ImageLoader2.loadBackground(context, R.drawable.bg_shop_sw, swBackground);
    }

    /**
     * Wires every button and card. The card listeners share one pattern: record the card number,
     * refresh its badge, then open bought content when the card's check mark is visible or start a
     * purchase when it is not.
     */
    @Override
    protected void initListeners() {
        refreshTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scrollView.setScrollY(0);
            }
        });

        scrollView.setOnScrollChanged(new MyNestedScrollView.ScrollListener() {
            @Override
            public void onScrolled(int dx, int dy, int oldX, int oldY) {
                // Shows the back-to-top button once the scroll passes half the scrollable range.
                // Example: content 3000 px tall in a 1000 px view gives a range of 2000, so dy
                // 1000 yields 0.5 and shows it. Multiplying by 1.0d makes the division floating
                // point, so a zero range gives Infinity or NaN instead of an exception; a missing
                // child throws and is only printed.
                try {
                    double d = dy / ((scrollView.getChildAt(0).getMeasuredHeight()
                            - scrollView.getMeasuredHeight()) * 1.0d);
                    if (d >= 0.5) {
                        refreshTopButton.setVisibility(View.VISIBLE);
                    } else {
                        refreshTopButton.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTouchStateChanged(boolean isTouching) {
            }
        });

        slxcButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-in user opens SlxcActivity with request code 6; others go to a login
                // path picked by AppConfig.SCHEME, the same choice the other guarded buttons below
                // make.
                if (currentUser != null) {
                    Intent intent = new Intent(context, SlxcActivity.class);
                    startActivityForResult(intent, 6);
                } else if (AppConfig.SCHEME == 0 || AppConfig.SCHEME == 2 || AppConfig.SCHEME == 3) {
                    promptLogin();
                } else if (AppConfig.SCHEME == 1) {
                    goLoginPage();
                }
            }
        });

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry restores the loading look, with the progress bar shown and the retry
                // button hidden, and asks for the user again.
                topLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.GONE);
                msgLayout.setVisibility(View.VISIBLE);

                resetButton.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                msgText.setText("");

                presenter.refreshUser();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        exchangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-out user has any open exchange dialog closed before being sent to
                // login.
                if (currentUser != null) {
                    showExchangeDialog();
                } else {
                    if (exchangeDialog != null) {
                        exchangeDialog.dismiss();
                        exchangeDialog = null;
                    }

                    if (AppConfig.SCHEME == 0 || AppConfig.SCHEME == 2 || AppConfig.SCHEME == 3) {
                        promptLogin();
                    } else if (AppConfig.SCHEME == 1) {
                        goLoginPage();
                    }
                }
            }
        });

        orderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order screen receives paidOrders as last merged by showOrderHistory.
                if (currentUser != null) {
                    Intent intent = new Intent(context, OrderActivity.class);
                    intent.putExtra("order_list", (Serializable) paidOrders);
                    startActivity(intent);
                } else if (AppConfig.SCHEME == 0 || AppConfig.SCHEME == 2 || AppConfig.SCHEME == 3) {
                    promptLogin();
                } else if (AppConfig.SCHEME == 1) {
                    goLoginPage();
                }
            }
        });

        serviceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plays a short sound from the assets and then opens the WechatDialog fragment.
                playAssetSound("sounds/qa.mp3");

                WechatDialog comeLoginDialog = new WechatDialog();
                FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
                fm.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                comeLoginDialog.show(fm, "");
            }
        });

        yxGood1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yxTab = 1;
                refreshYxBadges();
                // Card 1's check is visible once the package (27 or 28) or all three single goods
                // of the tab are owned. With the package owned the user only gets a toast; with
                // only the singles owned, the content for id 27 opens.
                if (yxGood1Check.getVisibility() == View.VISIBLE) {
                    if (yxPurchased) {
                        ToastUtils.show("");
                    } else {
                        navigateAfterPay(27);
                    }
                } else {
                    buyYxItem();
                }
            }
        });

        yxGood2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yxTab = 2;
                refreshYxBadges();
                // Cards 2 to 4 stand for goods 26, 25 and 24; a visible check means that single
                // good is owned and its content opens.
                if (yxGood2Check.getVisibility() == View.VISIBLE) {
                    navigateAfterPay(26);
                } else {
                    buyYxItem();
                }
            }
        });

        yxGood3Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yxTab = 3;
                refreshYxBadges();
                if (yxGood3Check.getVisibility() == View.VISIBLE) {
                    navigateAfterPay(25);
                } else {
                    buyYxItem();
                }
            }
        });

        yxGood4Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yxTab = 4;
                refreshYxBadges();
                if (yxGood4Check.getVisibility() == View.VISIBLE) {
                    navigateAfterPay(24);
                } else {
                    buyYxItem();
                }
            }
        });

        yxTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows only the yx view and background. The share layout is hidden when the
                // package is owned or card 1 is already checked, and the share switch can then
                // hide all three layouts.
                shopBackground.setBackgroundResource(R.drawable.bg_shop_menu_yx);
                yxView.setVisibility(View.VISIBLE);
                swView.setVisibility(View.GONE);
                dywView.setVisibility(View.GONE);

                yxBackground.setVisibility(View.VISIBLE);
                swBackground.setVisibility(View.GONE);
                dywBackground.setVisibility(View.GONE);

                if (yxPurchased) {
                    yxShareLayout.setVisibility(View.INVISIBLE);
                } else {
                    if (yxGood1Check.getVisibility() == View.VISIBLE) {
                        yxShareLayout.setVisibility(View.INVISIBLE);
                    } else {
                        yxShareLayout.setVisibility(View.VISIBLE);
                    }
                }

                //是否显示分享布局
                if (!UserUtils.isShareEnabled()) {
                    dywShareLayout.setVisibility(View.INVISIBLE);
                    swShareLayout.setVisibility(View.INVISIBLE);
                    yxShareLayout.setVisibility(View.INVISIBLE);
                }
            }
        });

        swTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same steps as the yx tab, applied to the sw view, background and share layout.
                shopBackground.setBackgroundResource(R.drawable.bg_shop_menu_sw);
                yxView.setVisibility(View.GONE);
                swView.setVisibility(View.VISIBLE);
                dywView.setVisibility(View.GONE);

                yxBackground.setVisibility(View.GONE);
                swBackground.setVisibility(View.VISIBLE);
                dywBackground.setVisibility(View.GONE);

                if (swPurchased) {
                    swShareLayout.setVisibility(View.INVISIBLE);
                } else {
                    if (swGood1Check.getVisibility() == View.VISIBLE) {
                        swShareLayout.setVisibility(View.INVISIBLE);
                    } else {
                        swShareLayout.setVisibility(View.VISIBLE);
                    }
                }

                //是否显示分享布局
                if (!UserUtils.isShareEnabled()) {
                    dywShareLayout.setVisibility(View.INVISIBLE);
                    swShareLayout.setVisibility(View.INVISIBLE);
                    yxShareLayout.setVisibility(View.INVISIBLE);
                }
            }
        });

        dywTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same steps as the yx tab, applied to the dyw view, background and share layout.
                shopBackground.setBackgroundResource(R.drawable.bg_shop_menu_dyw);
                yxView.setVisibility(View.GONE);
                swView.setVisibility(View.GONE);
                dywView.setVisibility(View.VISIBLE);

                yxBackground.setVisibility(View.GONE);
                swBackground.setVisibility(View.GONE);
                dywBackground.setVisibility(View.VISIBLE);
                if (dywPurchased) {
                    dywShareLayout.setVisibility(View.INVISIBLE);
                } else {
                    if (dywGood1Check.getVisibility() == View.VISIBLE) {
                        dywShareLayout.setVisibility(View.INVISIBLE);
                    } else {
                        dywShareLayout.setVisibility(View.VISIBLE);
                    }
                }

                //是否显示分享布局
                if (!UserUtils.isShareEnabled()) {
                    dywShareLayout.setVisibility(View.INVISIBLE);
                    swShareLayout.setVisibility(View.INVISIBLE);
                    yxShareLayout.setVisibility(View.INVISIBLE);
                }
            }
        });

        yxShareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user is reloaded because login may have finished in a dialog since the last
                // read. A stored isVipShare flag means a share was already started before, so the
                // sale dialog opens directly; otherwise the share flow starts for conid 116113.
                currentUser = UserUtils.getCurrentUser();
                if (currentUser != null) {
                    boolean isYxShare = PrefsHelper.getInstance().getBoolean("isVipShare", false);
                    Log.e("====tag==", "==isVipShare==" + isYxShare);

                    if (isYxShare) {
                        showSaleDialog(116113);
                    } else {
                        shareForVip(116113);
                    }
                } else if (AppConfig.SCHEME == 0 || AppConfig.SCHEME == 2 || AppConfig.SCHEME == 3) {
                    promptLogin();
                } else if (AppConfig.SCHEME == 1) {
                    goLoginPage();
                }
            }
        });

        swShareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentUser = UserUtils.getCurrentUser();
                if (currentUser != null) {
                    // Same flow for the sw tab, keyed by isVipShare2 and conid 116114.
                    boolean isSwShare = PrefsHelper.getInstance().getBoolean("isVipShare2", false);
                    Log.e("====tag==", "==isVipShare2==" + isSwShare);

                    if (isSwShare) {
                        showSaleDialog(116114);
                    } else {
                        shareForVip(116114);
                    }
                } else if (AppConfig.SCHEME == 0 || AppConfig.SCHEME == 2 || AppConfig.SCHEME == 3) {
                    promptLogin();
                } else if (AppConfig.SCHEME == 1) {
                    goLoginPage();
                }
            }
        });

        dywShareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentUser = UserUtils.getCurrentUser();
                if (currentUser != null) {
                    // Same flow for the dyw tab, keyed by isVipShare3 and conid 116115.
                    boolean isDywShare = PrefsHelper.getInstance().getBoolean("isVipShare3", false);
                    Log.e("====tag==", "==isVipShare3==" + isDywShare);

                    if (isDywShare) {
                        showSaleDialog(116115);
                    } else {
                        shareForVip(116115);
                    }
                } else if (AppConfig.SCHEME == 0 || AppConfig.SCHEME == 2 || AppConfig.SCHEME == 3) {
                    promptLogin();
                } else if (AppConfig.SCHEME == 1) {
                    goLoginPage();
                }
            }
        });

        swGood1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swTab = 1;
                refreshSwBadges();
                // sw card 1 stands for goods 52 and follows the yx card 1 rule, with swPurchased
                // choosing between the toast and the content.
                if (swGood1Check.getVisibility() == View.VISIBLE) {
                    if (swPurchased) {
                        ToastUtils.show("");
                    } else {
                        navigateAfterPay(52);
                    }
                } else {
                    buySwItem();
                }
            }
        });

        swGood2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Card 2 goes through openSwxlGate instead of the check-mark test; swTab is set
                // first so that a purchase from the gate dialog buys goods 39.
                swTab = 2;
                openSwxlGate();
            }
        });

        swGood3Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swTab = 3;
                refreshSwBadges();
                // sw cards 3 and 4 stand for goods 54 and 53.
                if (swGood3Check.getVisibility() == View.VISIBLE) {
                    navigateAfterPay(54);
                } else {
                    buySwItem();
                }
            }
        });

        swGood4Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swTab = 4;
                refreshSwBadges();
                if (swGood4Check.getVisibility() == View.VISIBLE) {
                    navigateAfterPay(53);
                } else {
                    buySwItem();
                }
            }
        });

        dywGood1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dywTab = 1;
                refreshDywBadges();
                // dyw card 1 stands for goods 47, with dywPurchased choosing between toast and
                // content; cards 2 to 4 below stand for 55, 45 and 46.
                if (dywGood1Check.getVisibility() == View.VISIBLE) {
                    if (dywPurchased) {
                        ToastUtils.show("");
                    } else {
                        navigateAfterPay(47);
                    }
                } else {
                    buyDywItem();
                }
            }
        });

        dywGood2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dywTab = 2;
                refreshDywBadges();
                if (dywGood2Check.getVisibility() == View.VISIBLE) {
                    navigateAfterPay(55);
                } else {
                    buyDywItem();
                }
            }
        });

        dywGood3Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dywTab = 3;
                refreshDywBadges();
                if (dywGood3Check.getVisibility() == View.VISIBLE) {
                    navigateAfterPay(45);
                } else {
                    buyDywItem();
                }
            }
        });

        dywGood4Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dywTab = 4;
                refreshDywBadges();
                if (dywGood4Check.getVisibility() == View.VISIBLE) {
                    navigateAfterPay(46);
                } else {
                    buyDywItem();
                }
            }
        });
    }

    private void openSwxlGate() {
        // Once unlocked, SwxlMainActivity opens directly. Otherwise a logged-out user is sent to
        // login and a logged-in one sees a dialog whose pay button closes it and calls buySwItem
        // while swTab is still 2.
        if (swxlUnlocked) {
            Intent intent = new Intent(this, SwxlMainActivity.class);
            intent.putExtra("", true);
            startActivity(intent);
            return;
        }
        if (currentUser == null) {
            if (AppConfig.SCHEME == 0 || AppConfig.SCHEME == 2 || AppConfig.SCHEME == 3) {
                promptLogin();
            } else {
                goLoginPage();
            }
        } else {
            CustomDialog.applyWindowAttributes()
                    .setLayoutRes(R.layout.dialog_swxl_ts)
                    .setListener(new ViewBinder() {
                        @Override
                        public void bind(ViewHolder holder, final BaseDialogFragment dialog) {
                            holder.setOnClickListener2(R.id.iv_close, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            holder.setOnClickListener2(R.id.iv_ts_pay, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    buySwItem();
                                }
                            });
                        }
                    })
                    .setDimAmount(0.3f)
                    .setAnimStyle(R.style.DialogAnimation)
                    .showIn(getSupportFragmentManager());
        }
    }

    private void buyYxItem() {
        // Decides for the current yx card whether to pay or to open content. For cards 2 to 4,
        // payment needs both that card's price label and card 1's label non-blank after trimming;
        // when either is blank the content for that goods id opens instead.
        if (yxTab == 4) {
            if (!yxGood4Price.getText().toString().trim().equals("")
                    && !yxGood1Price.getText().toString().trim().equals("")) {
                if (StringUtils.isEmpty(yxGood4Price.getText())) {
                    ToastUtils.show("");
                } else {
                    payOrLogin(24);
                }
            } else {
                Log.e("====tag==", "");
                navigateAfterPay(24);
            }
        } else if (yxTab == 3) {
            if (!yxGood3Price.getText().toString().trim().equals("")
                    && !yxGood1Price.getText().toString().trim().equals("")) {
                if (StringUtils.isEmpty(yxGood3Price.getText())) {
                    ToastUtils.show("");
                } else {
                    payOrLogin(25);
                }
            } else {
                Log.e("====tag==", "");
                navigateAfterPay(25);
            }
        } else if (yxTab == 2) {
            if (!yxGood2Price.getText().toString().trim().equals("")
                    && !yxGood1Price.getText().toString().trim().equals("")) {
                if (StringUtils.isEmpty(yxGood2Price.getText())) {
                    ToastUtils.show("");
                } else {
                    payOrLogin(26);
                }
            } else {
                Log.e("====tag==", "");
                navigateAfterPay(26);
            }
        } else if (yxTab == 1) {
            // Card 1 with no price loaded only gets a toast.
            if (StringUtils.isEmpty(yxGood1Price.getText())) {
                ToastUtils.show("");
            } else {
                // Counting: 1 when card 1 is already checked, in which case its content opens at
                // once, plus 1 for each of cards 3 and 4 whose price is blank; goods 27 is bought
                // only when the count is at most 1. Example: unchecked card 1 with both prices
                // loaded counts 0 and pays; unchecked with both prices blank counts 2 and nothing
                // happens.
                int i = 0; //未取得价格的商品数
                if (yxGood1Check.getVisibility() == View.VISIBLE) {
                    Log.e("====tag==", "");
                    navigateAfterPay(27);
                    i = 1;
                }
                if (yxGood3Price.getText().toString().trim().equals("")) {
                    i++;
                }
                if ((yxGood4Price.getText().toString().trim().equals("") ? i + 1 : i) <= 1
                        && !yxGood1Price.getText().toString().trim().equals("")
                        && !yxGood1Price.getText().toString().trim().equals("")) {
                    payOrLogin(27);
                }
            }
        }
    }

    private void buySwItem() {
        // Same scheme as buyYxItem for the sw tab: card 1 buys package 52 under the same count
        // rule over cards 3 and 4, and cards 2, 3 and 4 buy 39, 54 and 53. Each of those branches
        // pays only when the price label named in its condition and card 1's label are both
        // non-blank, and otherwise opens that id's content.
        if (swTab == 1) {
            if (StringUtils.isEmpty(swGood1Price.getText())) {
                ToastUtils.show("");
            } else {
                int i = 0;
                if (swGood1Check.getVisibility() == View.VISIBLE) {
                    Log.e("====tag==", "");
                    navigateAfterPay(52);
                    i = 1;
                }
                if (swGood3Price.getText().toString().trim().equals("")) {
                    i++;
                }
                if ((swGood4Price.getText().toString().trim().equals("") ? i + 1 : i) <= 1
                        && !swGood1Price.getText().toString().trim().equals("")
                        && !swGood1Price.getText().toString().trim().equals("")) {
                    payOrLogin(52);
                }
            }
        } else if (swTab == 2) {
            Log.e("====tag==", "");
            if (!swGood4Price.getText().toString().trim().equals("")
                    && !swGood1Price.getText().toString().trim().equals("")) {
                if (StringUtils.isEmpty(swGood4Price.getText())) {
                    ToastUtils.show("");
                } else {
                    Log.e("====tag==", "");
                    payOrLogin(39);
                }
            } else {
                Log.e("====tag==", "");
                navigateAfterPay(39);
            }
        } else if (swTab == 3) {
            if (!swGood2Price.getText().toString().trim().equals("")
                    && !swGood1Price.getText().toString().trim().equals("")) {
                if (StringUtils.isEmpty(swGood2Price.getText())) {
                    ToastUtils.show("");
                } else {
                    payOrLogin(54);
                }
            } else {
                Log.e("====tag==", "");
                navigateAfterPay(54);
            }
        } else if (swTab == 4) {
            if (!swGood3Price.getText().toString().trim().equals("")
                    && !swGood1Price.getText().toString().trim().equals("")) {
                if (StringUtils.isEmpty(swGood3Price.getText())) {
                    ToastUtils.show("");
                } else {
                    payOrLogin(53);
                }
            } else {
                Log.e("====tag==", "");
                navigateAfterPay(53);
            }
        }
    }

    private void buyDywItem() {
        // dyw version of the same scheme: card 1 buys 47 under the count rule, and cards 2 to 4
        // buy 55, 45 and 46 with the two-label test.
        if (dywTab == 1) {
            if (StringUtils.isEmpty(dywGood1Price.getText())) {
                ToastUtils.show("");
            } else {
                int i = 0;
                if (dywGood1Check.getVisibility() == View.VISIBLE) {
                    Log.e("====tag==", "");
                    navigateAfterPay(47);
                    i = 1;
                }
                if (dywGood3Price.getText().toString().trim().equals("")) {
                    i++;
                }
                if ((dywGood4Price.getText().toString().trim().equals("") ? i + 1 : i) <= 1
                        && !dywGood1Price.getText().toString().trim().equals("")
                        && !dywGood1Price.getText().toString().trim().equals("")) {
                    payOrLogin(47);
                }
            }
        } else if (dywTab == 2) {
            if (!dywGood2Price.getText().toString().trim().equals("")
                    && !dywGood1Price.getText().toString().trim().equals("")) {
                if (StringUtils.isEmpty(dywGood2Price.getText())) {
                    ToastUtils.show("");
                } else {
                    payOrLogin(55);
                }
            } else {
                Log.e("====tag==", "");
                navigateAfterPay(55);
            }
        } else if (dywTab == 3) {
            if (!dywGood3Price.getText().toString().trim().equals("")
                    && !dywGood1Price.getText().toString().trim().equals("")) {
                if (StringUtils.isEmpty(dywGood3Price.getText())) {
                    ToastUtils.show("");
                } else {
                    payOrLogin(45);
                }
            } else {
                Log.e("====tag==", "");
                navigateAfterPay(45);
            }
        } else if (dywTab == 4) {
            if (!dywGood4Price.getText().toString().trim().equals("")
                    && !dywGood1Price.getText().toString().trim().equals("")) {
                if (StringUtils.isEmpty(dywGood4Price.getText())) {
                    ToastUtils.show("");
                } else {
                    payOrLogin(46);
                }
            } else {
                Log.e("====tag==", "");
                navigateAfterPay(46);
            }
        }
    }

    private void payOrLogin(int goodId) {
        // Single gate in front of every purchase: with no cached user a login path is chosen by
        // SCHEME, exactly as the click listeners choose it.
        if (currentUser == null) {
            if (AppConfig.SCHEME == 0 || AppConfig.SCHEME == 2 || AppConfig.SCHEME == 3) {
                promptLogin();
            } else {
                goLoginPage();
            }
        } else {
            purchaseGood(goodId);
        }
    }

    private void purchaseGood(int goodId) {
        preparePurchase(goodId);
    }

    private void preparePurchase(int goodId) {
        // Copies the matching goodList entry into the selection fields, then starts payment. When
        // no entry has the id, only selectedGoodId changes and the name, price and conid left by
        // the last writer stay; with duplicate ids the last match wins. pic_b was written from a
        // double in applyGoodPrices, so Double.valueOf can parse it.
        selectedGoodId = goodId;
        for (SongEntity jm : goodList) {
            if (goodId == jm.getId()) {
                selectedGoodName = jm.getPic_s();
                selectedGoodPicSh = jm.getPic_sh();
                selectedGoodPrice = Double.valueOf(jm.getPic_b());
                selectedGoodConid = jm.getPic_bh();
            }
        }
        startPayment();
    }

    private void refreshYxBadges() {
        // Updates only the current card's badge: visible while the card is not checked, hidden
        // once it is. The other cards keep whatever badge state they had.
        if (yxTab == 4) {
            if (yxGood4Check.getVisibility() == View.VISIBLE) {
                yxGood4Badge.setVisibility(View.INVISIBLE);
            } else {
                yxGood4Badge.setVisibility(View.VISIBLE);
            }
        } else if (yxTab == 3) {
            if (yxGood3Check.getVisibility() == View.VISIBLE) {
                yxGood3Badge.setVisibility(View.INVISIBLE);
            } else {
                yxGood3Badge.setVisibility(View.VISIBLE);
            }
        } else if (yxTab == 2) {
            if (yxGood2Check.getVisibility() == View.VISIBLE) {
                yxGood2Badge.setVisibility(View.INVISIBLE);
            } else {
                yxGood2Badge.setVisibility(View.VISIBLE);
            }
        } else {
            if (yxGood1Check.getVisibility() == View.VISIBLE) {
                yxGood1Badge.setVisibility(View.INVISIBLE);
            } else {
                yxGood1Badge.setVisibility(View.VISIBLE);
            }
        }
    }

    private void refreshSwBadges() {
        if (swTab == 4) {
            if (swGood4Check.getVisibility() == View.VISIBLE) {
                swGood4Badge.setVisibility(View.INVISIBLE);
            } else {
                swGood4Badge.setVisibility(View.VISIBLE);
            }
        } else if (swTab == 3) {
            if (swGood3Check.getVisibility() == View.VISIBLE) {
                swGood3Badge.setVisibility(View.INVISIBLE);
            } else {
                swGood3Badge.setVisibility(View.VISIBLE);
            }
        } else if (swTab == 2) {
            if (swGood2Check.getVisibility() == View.VISIBLE) {
                swGood2Badge.setVisibility(View.INVISIBLE);
            } else {
                swGood2Badge.setVisibility(View.VISIBLE);
            }
        } else {
            if (swGood1Check.getVisibility() == View.VISIBLE) {
                swGood1Badge.setVisibility(View.INVISIBLE);
            } else {
                swGood1Badge.setVisibility(View.VISIBLE);
            }
        }
    }

    private void refreshDywBadges() {
        if (dywTab == 4) {
            if (dywGood4Check.getVisibility() == View.VISIBLE) {
                dywGood4Badge.setVisibility(View.INVISIBLE);
            } else {
                dywGood4Badge.setVisibility(View.VISIBLE);
            }
        } else if (dywTab == 3) {
            if (dywGood3Check.getVisibility() == View.VISIBLE) {
                dywGood3Badge.setVisibility(View.INVISIBLE);
            } else {
                dywGood3Badge.setVisibility(View.VISIBLE);
            }
        } else if (dywTab == 2) {
            if (dywGood2Check.getVisibility() == View.VISIBLE) {
                dywGood2Badge.setVisibility(View.INVISIBLE);
            } else {
                dywGood2Badge.setVisibility(View.VISIBLE);
            }
        } else {
            if (dywGood1Check.getVisibility() == View.VISIBLE) {
                dywGood1Badge.setVisibility(View.INVISIBLE);
            } else {
                dywGood1Badge.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Re-enables the yx price labels that showExchangeDialog disables while a code is being
     * checked.
     */
    @Override
    public void onLoadFinished() {
        yxGood1Price.setEnabled(true);
        yxGood2Price.setEnabled(true);
        yxGood3Price.setEnabled(true);
        yxGood4Price.setEnabled(true);
    }

    /**
     * Shows the server message, or a default toast when it is null or empty.
     */
    @Override
    public void showError(String msg) {
        if (msg != null && !StringUtils.isEmpty(msg)) {
            ToastUtils.show(msg);
        } else {
            ToastUtils.show("");
        }
    }

    /**
     * Replaces the stored copy of the user by deleting and saving it, reloads currentUser from
     * storage, then asks for more data: SCHEME 0, 2 or 3 refresh the user again, SCHEME 1
     * refreshes orders through updatePassword.
     */
    @Override
    public void showUser(UserEntity user) {
        user.delete();
        user.save();

        currentUser = UserUtils.getCurrentUser();

        if (AppConfig.SCHEME == 0 || AppConfig.SCHEME == 2 || AppConfig.SCHEME == 3) {
            presenter.refreshUser();
        } else if (AppConfig.SCHEME == 1) {
            presenter.updatePassword(currentUser.getUid(), currentUser.getPassword());
        }
        ToastUtils.showShort("");
    }

    /**
     * Stores type and desc in the baby_nikename and avater fields before saving, then continues
     * like showUser.
     */
    @Override
    public void showBindResult(UserEntity user, String desc, String type) {
        user.delete();
        user.setBaby_nikename(type);
        user.setAvater(desc);
        user.save();

        currentUser = UserUtils.getCurrentUser();

        if (AppConfig.SCHEME == 0 || AppConfig.SCHEME == 2 || AppConfig.SCHEME == 3) {
            presenter.refreshUser();
        } else if (AppConfig.SCHEME == 1) {
            presenter.updatePassword(currentUser.getUid(), currentUser.getPassword());
        }

        ToastUtils.showShort("");
    }

    /**
     * Same steps as showBindResult.
     */
    @Override
    public void showUpdateResult(UserEntity user, String desc, String type) {
        user.delete();
        user.setBaby_nikename(type);
        user.setAvater(desc);
        user.save();

        currentUser = UserUtils.getCurrentUser();

        if (AppConfig.SCHEME == 0 || AppConfig.SCHEME == 2 || AppConfig.SCHEME == 3) {
            presenter.refreshUser();
        } else if (AppConfig.SCHEME == 1) {
            presenter.updatePassword(currentUser.getUid(), currentUser.getPassword());
        }

        ToastUtils.showShort("");
    }

    /**
     * Same steps as showUser.
     */
    @Override
    public void showUserUpdate(UserEntity user) {
        user.delete();
        user.save();

        currentUser = UserUtils.getCurrentUser();

        if (AppConfig.SCHEME == 0 || AppConfig.SCHEME == 2 || AppConfig.SCHEME == 3) {
            presenter.refreshUser();
        } else if (AppConfig.SCHEME == 1) {
            presenter.updatePassword(currentUser.getUid(), currentUser.getPassword());
        }
        ToastUtils.showShort("");
    }

    /**
     * Stores type and desc like showBindResult, but then hands the current goods list to
     * downloadSongs instead of refreshing user or orders.
     */
    @Override
    public void showModifyResult(UserEntity user, String desc, String type) {
        user.delete();
        user.setBaby_nikename(type);
        user.setAvater(desc);
        user.save();

        currentUser = UserUtils.getCurrentUser();

        presenter.downloadSongs(this, songs);

        ToastUtils.showShort("");
    }

    @Override
    public void showRefreshedUser(UserEntity user) {
        user.delete();
        user.save();

        currentUser = UserUtils.getCurrentUser();

        if (AppConfig.SCHEME == 0 || AppConfig.SCHEME == 2 || AppConfig.SCHEME == 3) {
            presenter.refreshUser();
        } else if (AppConfig.SCHEME == 1) {
            presenter.updatePassword(currentUser.getUid(), currentUser.getPassword());
        }
        ToastUtils.showShort("");
    }

    /**
     * Entry point for goods. A non-empty list replaces songs, empties goodList and reveals the
     * store; the SCHEME-specific loader then parses prices and asks for exchange codes or songs.
     * Clearing goodList here keeps a repeated call from duplicating entries, and showOrderHistory
     * queries goods again when it finds goods 39, 51 or 52.
     */
    @Override
    public void showSongs(List<SongEntity> list) {
        if (list != null && list.size() > 0) {
            songs.clear();
            songs.addAll(list);
            goodList.clear();
            topLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.VISIBLE);

            msgLayout.setVisibility(View.GONE); //隐藏错误信息布局

            if (AppConfig.SCHEME == 0) {
                loadModeZeroGoods();
            } else if (AppConfig.SCHEME == 1) {
                loadModeOneGoods();
            } else if (AppConfig.SCHEME == 2) {
                loadModeTwoGoods();
            } else if (AppConfig.SCHEME == 3) {
                loadModeThreeGoods();
            }
            FileLogger.logMessage("==========coureGoodList==" + goodList.size());
        } else {
            topLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.GONE);

            msgLayout.setVisibility(View.VISIBLE); //显示错误信息布局
            // Error state: the retry button is shown and the spinner hidden; retry asks for the
            // user again.
            resetButton.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            msgText.setText("");
        }
    }

    /**
     * Code "0" unlocks the content behind sw card 2: its check is shown, swxlUnlocked is set and
     * the stored user is marked paid in GamePrefs. Any other code is ignored.
     */
    @Override
    public void showMessage(String code, String message) {
        if ("0".equals(code)) {
            swGood2Check.setVisibility(View.VISIBLE);
            swxlUnlocked = true;
            UserEntity user = UserUtils.getCurrentUser();
            if (user != null) {
                GamePrefs.markGameUserPaid(user.getUid());
            }
        }
    }

    /**
     * A non-empty list replaces the stored codes, while null or empty keeps the earlier ones.
     * Either way orders are refreshed next, so showOrderHistory can merge the codes.
     */
    @Override
    public void showExchangeCodes(List<ExchangeCodeEntity> codes) {
        if (codes != null && codes.size() > 0) {
            Log.e("----tag--", "----exchange--" + codes.size());
            exchangeCodes.clear();
            exchangeCodes.addAll(codes);
        }
        if (currentUser != null) {
            presenter.updatePassword(currentUser.getUid(), currentUser.getPassword());
        }
    }

    /**
     * runOnUiThread makes the orientation change run on the main thread even if this callback
     * arrives on another. A non-empty list replaces orderList, which showOrderHistory merges on
     * the following order refresh.
     */
    @Override
    public void showOrders(List<OrderEntity> good) {
        FileLogger.logMessage("----orderList00--");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
        });
        if (good != null && good.size() > 0) {
            orderList.clear();
            orderList.addAll(good);
        }
        currentUser = UserUtils.getCurrentUser();
        if (currentUser != null) {
            presenter.updatePassword(currentUser.getUid(), currentUser.getPassword());
        }
    }

    /**
     * Recomputes what is bought. paidOrders is built in three passes, from server orders, exchange
     * codes and local orders; then each paid order sets check marks, purchase flags and the slxc
     * button, and finally package and all-singles marks, badges and dialog dismissals are applied.
     */
    @Override
    public void showOrderHistory(List<OrderEntity> orders) {
        FileLogger.logMessage("----orderList00--");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
        });
        // Re-enables the labels that were disabled while an exchange code was checked.
        yxGood1Price.setEnabled(true);
        yxGood2Price.setEnabled(true);
        yxGood3Price.setEnabled(true);
        yxGood4Price.setEnabled(true);

        // Only a non-empty list resets paidOrders; an empty or null one keeps the orders merged
        // last time. An order counts when its status parses to 0 and its goods id is in goodList,
        // from which it takes its name; orders for ids missing from goodList are dropped.
        if (orders != null && orders.size() > 0) {
            paidOrders.clear();
            for (OrderEntity od : orders) {
                if (!StringUtils.isEmpty(od.getStatus()) && StringUtils.toInt(od.getStatus()) == 0) {
                    for (SongEntity sb : goodList) {
                        if (od.getGoods_id() == sb.getId()) {
                            od.setGoods_name(sb.getPic_s());  //支付商品名称
                            paidOrders.add(od);
                        }
                    }
                }
            }
        }
        FileLogger.logMessage("=====orderList11===" + paidOrders.size());
        //兑换的订单
        if (exchangeCodes != null && exchangeCodes.size() > 0) {
            // Exchange codes that count as purchases: type 2 codes for goods 1, 2 and 4 are
            // renumbered to store ids 45, 46 and 47 and other type 2 codes are skipped, while type
            // 1 codes count for goods 24 to 28 as they are. Codes without goods are ignored.
            List<ExchangeCodeEntity> exchangedList = new ArrayList<>();
            FileLogger.logMessage("====mGoodList--size----" + exchangeCodes.size());
            for (ExchangeCodeEntity exchangeCode : exchangeCodes) {
                int typeCode = exchangeCode.getType();
                if (exchangeCode.getGoods() != null) {
                    long goodId = exchangeCode.getGoods().getId();
                    if (typeCode == 2) {
                        if (goodId != 1L && goodId != 2L && goodId != 4L) {
                            continue;
                        }
                        //兑换商品ID转换为商城商品ID
                        if (goodId == 1L) {
                            exchangeCode.getGoods().setId(45);
                        } else if (goodId == 2L) {
                            exchangeCode.getGoods().setId(46);
                        } else if (goodId == 4L) {
                            exchangeCode.getGoods().setId(47);
                        }
                        exchangedList.add(exchangeCode);
                        continue;
                    }
                    if (typeCode == 1 && (goodId == 24L || goodId == 25L || goodId == 26L
                            || goodId == 27L || goodId == 28L)) {
                        exchangedList.add(exchangeCode);
                    }
                }
            }
            FileLogger.logMessage("=====111===" + paidOrders.size());

            // Each counted code with no paid order for the same goods id becomes a synthetic order
            // with status "0", the code's uid and a payment string of device id, version name and
            // the current selectedGoodPrice. Integer.valueOf throws on a non-numeric uid, and
            // nothing in this method catches it.
            for (int i = 0; i < exchangedList.size(); i++) {
                if (exchangedList.get(i).getGoods() != null) {
                    long goodId = exchangedList.get(i).getGoods().getId();
                    if (paidOrders != null && paidOrders.size() > 0) {
                        boolean isOrderId = false;
                        for (int j = 0; j < paidOrders.size(); j++) {
                            if (goodId == paidOrders.get(j).getGoods_id()) {
                                isOrderId = true;
                            }
                        }
                        if (!isOrderId) {
                            Log.e("orderEntities", "------add----");
                            OrderEntity order = new OrderEntity();
                            order.setGoods_id(Integer.valueOf("" + goodId));
                            order.setPayment("" + AppUtils2.getDeviceId(this) + "-"
                                    + AppInfo.getVersionName(this) + "-" + selectedGoodPrice);
                            order.setUid(Integer.valueOf(exchangedList.get(i).getUid()));
                            order.setStatus("0");
                            paidOrders.add(order);
                        }
                    } else {
                        OrderEntity order = new OrderEntity();
                        order.setGoods_id(Integer.valueOf("" + goodId));
                        order.setPayment("" + AppUtils2.getDeviceId(this) + "-"
                                + AppInfo.getVersionName(this) + "-" + selectedGoodPrice);
                        order.setUid(Integer.valueOf(exchangedList.get(i).getUid()));
                        order.setStatus("0");
                        paidOrders.add(order);
                    }
                }
            }
        }
        FileLogger.logMessage("=====orderList22===" + paidOrders.size());

        //本地订单
        if (orderList != null && orderList.size() > 0 && currentUser != null) {
            // Local orders: one that belongs to a different positive uid is skipped, while one
            // with uid 0 or below is adopted. Any whose goods id is not yet in paidOrders is
            // stamped with the current uid and added; since it is the same object, the entry in
            // orderList changes too.
            for (OrderEntity order : orderList) {
                int goodId = order.getGoods_id();
                FileLogger.logMessage("=====orderList22==00=" + false);
                if (order.getUid() > 0 && order.getUid() != StringUtils.toInt(currentUser.getUid())) {
                    continue;
                }
                boolean isOrderId2 = false;
                if (paidOrders != null && paidOrders.size() > 0) {
                    for (OrderEntity paid : paidOrders) {
                        if (goodId == paid.getGoods_id()) {
                            isOrderId2 = true;
                        }
                    }
                }
                FileLogger.logMessage("=====orderList22==11=" + isOrderId2);
                if (!isOrderId2) {
                    order.setUid(Integer.valueOf(currentUser.getUid()));
                    paidOrders.add(order);
                }
            }
        }
        FileLogger.logMessage("=====orderList33===" + paidOrders.size());

        // Per-tab counters of owned single goods; three in one tab mark that tab's card 1 as fully
        // bought further down.
        int yxGood2Bought = 0;
        int yxGood3Bought = 0;
        int yxGood4Bought = 0;
        int swGood3Bought = 0;
        int swGood4Bought = 0;
        int swGood2Bought = 0;
        int dywGood2Bought = 0;
        int dywGood3Bought = 0;
        int dywGood4Bought = 0;
        if (paidOrders != null && paidOrders.size() > 0) {
            FileLogger.logMessage("" + paidOrders.size());
            for (int j = 0; j < paidOrders.size(); j++) {
                FileLogger.logMessage("=====orderList44===" + paidOrders.get(j).getId());
                if (selectedGoodId == paidOrders.get(j).getGoods_id()) {
                    //关闭二维码支付
                    if (payCodeDialog != null) {
                        // The selected goods has come back as paid, so the QR dialog is closed.
                        payCodeDialog.dismiss();
                        payCodeDialog = null;
                    }
                }

                int goodId = paidOrders.get(j).getGoods_id();
                FileLogger.logMessage("" + goodId);
                // Package ids set the per-tab flags: 27 or 28 for yx, 51 or 52 for sw, 47 or 48
                // for dyw.
                if (goodId == 27 || goodId == 28) {
                    yxPurchased = true;
                }
                if (goodId == 51 || goodId == 52) {
                    swPurchased = true;
                }
                if (goodId == 47 || goodId == 48) {
                    dywPurchased = true;
                }

                if (goodId != 27 && goodId != 28) {
                    if (goodId == 26) {
                        yxGood2Check.setVisibility(View.VISIBLE);
                        yxGood2Bought = 1;
                    } else if (goodId == 25) {
                        yxGood3Check.setVisibility(View.VISIBLE);
                        yxGood3Bought = 1;
                    } else if (goodId == 24) {
                        yxGood4Check.setVisibility(View.VISIBLE);
                        yxGood4Bought = 1;
                    }
                } else {
                    // Owning the yx package checks all four yx cards.
                    yxGood1Check.setVisibility(View.VISIBLE);
                    yxGood2Check.setVisibility(View.VISIBLE);
                    yxGood3Check.setVisibility(View.VISIBLE);
                    yxGood4Check.setVisibility(View.VISIBLE);

                    try {
                        // Decides whether the slxc button stays. create_at may be seconds or
                        // milliseconds; 13 digits are divided by 1000, so 1700000000123 becomes
                        // 1700000000. An order not after the fixed cutoff 1656490772, or one with
                        // recipient details filled, hides it. Otherwise, past the order-id test,
                        // it hides 864000 s (10 days) after purchase: paid at 1700000000, checked
                        // at 1700500000, the gap is 500000 s, so it stays. Unparsable create_at
                        // hides it; an empty one changes nothing.
                        if (!StringUtils.isEmpty(paidOrders.get(j).getCreate_at())) {
                            long payedTime = Long.parseLong(paidOrders.get(j).getCreate_at());
                            if (paidOrders.get(j).getCreate_at().length() == 13) {
                                payedTime /= 1000L;  //毫秒转为秒
                            }
                            if (payedTime > 1656490772L && StringUtils.isEmpty(paidOrders.get(j).getRec_tel())
                                    && StringUtils.isEmpty(paidOrders.get(j).getRec_addr())
                                    && StringUtils.isEmpty(paidOrders.get(j).getRec_name())) {
                                if (paidOrders.get(j).getOrder_id().contains("")) {
                                    slxcButton.setVisibility(View.GONE);
                                } else {
                                    long timeNow = TimeUtils.currentTime();
                                    if (String.valueOf(timeNow).length() == 13) {
                                        timeNow /= 1000L;
                                    }
                                    //购买超过10天则隐藏
                                    if (timeNow <= 1656490772L || payedTime <= 1656490772L
                                            || timeNow >= payedTime + 864000L) {
                                        slxcButton.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                slxcButton.setVisibility(View.GONE);
                                FileLogger.logMessage("-------999----payedTime--旧用户购买--");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        slxcButton.setVisibility(View.GONE);
                    }
                }

                // sw goods: 54 and 53 check single cards. Goods 39 or the package (51, 52) unlock
                // SwxlMainActivity, mark the user paid and ask for the goods again; the package
                // also checks all four sw cards.
                if (goodId == 54) {
                    swGood3Check.setVisibility(View.VISIBLE);
                    swGood3Bought = 1;
                } else if (goodId == 53) {
                    swGood4Check.setVisibility(View.VISIBLE);
                    swGood4Bought = 1;
                } else if (goodId == 39) {
                    swGood2Check.setVisibility(View.VISIBLE);
                    swxlUnlocked = true;
                    UserEntity user = UserUtils.getCurrentUser();
                    if (user != null) {
                        GamePrefs.markGameUserPaid(user.getUid());
                    }
                    if (currentUser != null) {
                        presenter.queryGoods(currentUser.getMobile());
                    }
                    swGood2Bought = 1;
                } else if (goodId == 51 || goodId == 52) {
                    swxlUnlocked = true;
                    UserEntity user = UserUtils.getCurrentUser();
                    if (user != null) {
                        GamePrefs.markGameUserPaid(user.getUid());
                    }
                    if (currentUser != null) {
                        presenter.queryGoods(currentUser.getMobile());
                    }
                    swGood1Check.setVisibility(View.VISIBLE);
                    swGood2Check.setVisibility(View.VISIBLE);
                    swGood3Check.setVisibility(View.VISIBLE);
                    swGood4Check.setVisibility(View.VISIBLE);
                }

                // dyw goods: 55, 45 and 46 check cards 2, 3 and 4, and 47 or 48 check all four.
                if (goodId == 55) {
                    dywGood2Check.setVisibility(View.VISIBLE);
                    dywGood2Bought = 1;
                } else if (goodId == 45) {
                    dywGood3Check.setVisibility(View.VISIBLE);
                    dywGood3Bought = 1;
                } else if (goodId == 46) {
                    dywGood4Check.setVisibility(View.VISIBLE);
                    dywGood4Bought = 1;
                } else if (goodId == 47 || goodId == 48) {
                    dywGood1Check.setVisibility(View.VISIBLE);
                    dywGood2Check.setVisibility(View.VISIBLE);
                    dywGood3Check.setVisibility(View.VISIBLE);
                    dywGood4Check.setVisibility(View.VISIBLE);
                }
            }
        } else {
            //分享进入且未购买时,自动打开对应分享
            if (entryType == 1 && czType == 1 && context != null && !autoPayTriggered) {
                // With no paid order at all, a screen opened with cz_type 1 clicks the share
                // layout of the tab chosen by entryType, at most once per instance because of
                // autoPayTriggered.
                autoPayTriggered = true;
                yxShareLayout.performClick();
            }

            if (entryType == 2 && czType == 1 && context != null && !autoPayTriggered) {
                autoPayTriggered = true;
                swShareLayout.performClick();
            }

            if (entryType == 3 && czType == 1 && context != null && !autoPayTriggered) {
                autoPayTriggered = true;
                dywShareLayout.performClick();
            }
        }

        // An owned package hides the tab's share layout and gives card 1 the bought drawable.
        if (yxPurchased) {
            yxShareLayout.setVisibility(View.INVISIBLE);
            yxGood1Check.setVisibility(View.VISIBLE);
            yxGood1Check.setBackgroundResource(R.drawable.btn_shop_ygm_tc);
        }

        if (swPurchased) {
            swShareLayout.setVisibility(View.INVISIBLE);
            swGood1Check.setVisibility(View.VISIBLE);
            swGood1Check.setBackgroundResource(R.drawable.btn_shop_ygm_tc);
        }

        if (dywPurchased) {
            dywShareLayout.setVisibility(View.INVISIBLE);
            dywGood1Check.setVisibility(View.VISIBLE);
            dywGood1Check.setBackgroundResource(R.drawable.btn_shop_ygm_tc);
        }

        //单项全部购买
        if (yxGood2Bought + yxGood3Bought + yxGood4Bought >= 3) {
            // All three single goods of a tab give card 1 a different drawable and hide the share
            // layout; since this runs after the package step, its drawable wins when both apply.
            // For yx it also hides the slxc button.
            slxcButton.setVisibility(View.INVISIBLE);
            yxShareLayout.setVisibility(View.INVISIBLE);
            yxGood1Check.setVisibility(View.VISIBLE);
            yxGood1Check.setBackgroundResource(R.drawable.btn_shop_ygb_tc);
        }

        if (swGood3Bought + swGood4Bought + swGood2Bought >= 3) {
            swShareLayout.setVisibility(View.INVISIBLE);
            swGood1Check.setVisibility(View.VISIBLE);
            swGood1Check.setBackgroundResource(R.drawable.btn_shop_ygb_tc);
        }

        if (dywGood2Bought + dywGood3Bought + dywGood4Bought >= 3) {
            dywShareLayout.setVisibility(View.INVISIBLE);
            dywGood1Check.setVisibility(View.VISIBLE);
            dywGood1Check.setBackgroundResource(R.drawable.btn_shop_ygb_tc);
        }

        // Badges follow the check marks just set, for the current card of each tab.
        refreshYxBadges();
        refreshSwBadges();
        refreshDywBadges();

        //取消限时优惠
        if (saleDialog != null) {
            // Order state is fresh at this point, so the sale and payment dialogs are closed.
            saleDialog.dismiss();
            saleDialog = null;
        }

        //取消支付对话框
        if (payDialog != null) {
            payDialog.dismiss();
            payDialog = null;
        }
    }

    /**
     * On code "0" it records the goods id, updates the stored user, requests exchange codes again,
     * stores buy_state 1 for onBackPressed and closes the exchange dialog; only yx goods are
     * marked here, and the other tabs pick up their state on the next order merge. Any other code
     * shows the server message.
     */
    @Override
    public void showPurchaseResult(UserEntity user, GoodsEntity good, String count, String code, String message) {
        if ("0".equals(code)) {
            if (user != null) {
                // The long id is turned into an int through its text; an id outside int range
                // would throw here.
                lastGoodId = Integer.valueOf("" + good.getId());
                user.updateAll();
                presenter.exchangeCode(user.getUid(), user.getPassword());

                ToastUtils.show("");
                PrefsHelper.getInstance().putInt("buy_state", 1);

                if (exchangeDialog != null) {
                    exchangeDialog.dismiss();
                    exchangeDialog = null;
                }

                long goodId = good.getId();
                // 26, 25 and 24 check single cards 2, 3 and 4; 27 or 28 check all four and hide
                // card 1's badge.
                if (goodId != 27L && goodId != 28L) {
                    if (goodId == 26L) {
                        yxGood2Check.setVisibility(View.VISIBLE);
                    } else if (goodId == 25L) {
                        yxGood3Check.setVisibility(View.VISIBLE);
                    } else if (goodId == 24L) {
                        yxGood4Check.setVisibility(View.VISIBLE);
                    }
                } else {
                    yxGood1Check.setVisibility(View.VISIBLE);
                    yxGood1Badge.setVisibility(View.INVISIBLE);
                    yxGood2Check.setVisibility(View.VISIBLE);
                    yxGood3Check.setVisibility(View.VISIBLE);
                    yxGood4Check.setVisibility(View.VISIBLE);
                }
            }
        } else {
            ToastUtils.show(message);
        }
    }

    /**
     * Stores the count in lastGoodId, then either downloads songs or refreshes orders: under
     * SCHEME 1 a test on the user's mobile decides, while other schemes refresh orders when a user
     * is logged in.
     */
    @Override
    public void showCount(int count) {
        lastGoodId = count;

        if (AppConfig.SCHEME == 1) {
            if (currentUser != null && currentUser.getMobile() != null && currentUser.getMobile().contains("")) {
                presenter.downloadSongs(this, songs);
            } else if (currentUser != null) {
                presenter.updatePassword(currentUser.getUid(), currentUser.getPassword());
            }
        } else {
            if (currentUser != null) {
                presenter.updatePassword(currentUser.getUid(), currentUser.getPassword());
            }
        }
    }

    @Override
    public void showCode(String code) {
        StringUtils.isEmpty(code);
    }

    /**
     * Answer to the address binding. The address dialog is closed in every case; when verified,
     * the address values are written to preferences under keys built from the user id, the slxc
     * button is hidden and a toast confirms.
     */
    @Override
    public void showLoading(boolean verified) {
        if (addressDialog != null) {
            addressDialog.dismiss();
        }

        if (verified) {
            PrefsHelper.getInstance().putString("" + currentUser.getUid(), addressName);
            PrefsHelper.getInstance().putString("" + currentUser.getUid(), addressPhone);
            PrefsHelper.getInstance().putString("" + currentUser.getUid(), addressDetail);

            slxcButton.setVisibility(View.GONE);

            ToastUtils.show("购买地址更新成功...");
        }
    }

    @Override
    public void setPresenter(StoreContract.StorePresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Tests resultCode 6, not the request code. When the selected goods is the package of the
     * entry tab (27 or 28 for yx, 51 or 52 for sw, 47 or 48 for dyw), it re-clicks that tab and
     * its card 1 so the usual buy-or-open logic runs again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 6) {
            try {
                if (entryType == 1 && (selectedGoodId == 27 || selectedGoodId == 28)) {
                    yxTabButton.performClick();
                    yxGood1Layout.performClick();
                } else if (entryType == 2 && (selectedGoodId == 51 || selectedGoodId == 52)) {
                    swTabButton.performClick();
                    swGood1Layout.performClick();
                } else if (entryType == 3 && (selectedGoodId == 47 || selectedGoodId == 48)) {
                    dywTabButton.performClick();
                    dywGood1Layout.performClick();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 已购买商品,进入对应的内容页面
     */
    public void navigateAfterPay(final int type) {
        // Shows PayFinishDialog and, when its start callback fires, opens the screen for the goods
        // id and finishes this activity. 45, 47 and 48 open MoreGoodListActivity with catid 3551
        // and 46 with 3552; 55 opens GxcsGoodListActivity with 3553; 52 and 54 open
        // SwqmGoodListActivity with 3570 and 53 with 3571; any other id opens AnswerQsActivityNew.
        PayFinishDialog comeLoginDialog = new PayFinishDialog();
        FragmentTransaction frgtransaction = getSupportFragmentManager().beginTransaction();
        frgtransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        comeLoginDialog.show(frgtransaction, "df_pay_finish");

        comeLoginDialog.setListener(new PayFinishDialog.OnStartListener() {
            @Override
            public void onStart() {
                if (type == 45) {
                    Intent intent = new Intent(VipActivity.this, MoreGoodListActivity.class);
                    intent.putExtra("catid", 3551);
                    // In every branch paidOrders is attached only when it is non-empty.
                    if (paidOrders != null && paidOrders.size() > 0) {
                        intent.putExtra("order_list", (Serializable) paidOrders);
                    }
                    startActivity(intent);
                } else if (type == 46) {
                    Intent intent = new Intent(VipActivity.this, MoreGoodListActivity.class);
                    intent.putExtra("catid", 3552);
                    if (paidOrders != null && paidOrders.size() > 0) {
                        intent.putExtra("order_list", (Serializable) paidOrders);
                    }
                    startActivity(intent);
                } else if (type == 47 || type == 48) {
                    Intent intent = new Intent(VipActivity.this, MoreGoodListActivity.class);
                    intent.putExtra("catid", 3551);
                    if (paidOrders != null && paidOrders.size() > 0) {
                        intent.putExtra("order_list", (Serializable) paidOrders);
                    }
                    startActivity(intent);
                } else if (type == 55) {
                    Intent intent = new Intent(VipActivity.this, GxcsGoodListActivity.class);
                    intent.putExtra("catid", 3553);
                    if (paidOrders != null && paidOrders.size() > 0) {
                        intent.putExtra("order_list", (Serializable) paidOrders);
                    }
                    startActivity(intent);
                } else if (type == 52 || type == 54) {
                    Intent intent = new Intent(VipActivity.this, SwqmGoodListActivity.class);
                    intent.putExtra("catid", 3570);
                    if (paidOrders != null && paidOrders.size() > 0) {
                        intent.putExtra("order_list", (Serializable) paidOrders);
                    }
                    startActivity(intent);
                } else if (type == 53) {
                    Intent intent = new Intent(VipActivity.this, SwqmGoodListActivity.class);
                    intent.putExtra("catid", 3571);
                    if (paidOrders != null && paidOrders.size() > 0) {
                        intent.putExtra("order_list", (Serializable) paidOrders);
                    }
                    startActivity(intent);
                } else {
                    // category becomes 2 for goods 25, 3 for goods 24 and stays 1 for every other
                    // id, such as 27, 26 or 39. This screen is the only one that also receives the
                    // exchange codes.
                    int category = 1;
                    if (type == 25) {
                        category = 2;
                    } else if (type == 24) {
                        category = 3;
                    }
                    Intent intent = new Intent(VipActivity.this, AnswerQsActivityNew.class);
                    intent.putExtra("category", category);
                    if (paidOrders != null && paidOrders.size() > 0) {
                        intent.putExtra("order_list", (Serializable) paidOrders);
                    }
                    if (exchangeCodes != null && exchangeCodes.size() > 0) {
                        intent.putExtra("goodlist", (Serializable) exchangeCodes);
                    }
                    startActivity(intent);
                }
                // finish runs after every branch, so the store closes as soon as the content
                // screen starts.
                finish();
            }
        });
    }

    private String randomDescription() {
        String[] s = new String[] { "我家宝宝自己学会了拼音我还是挺惊喜的",
                "我家宝宝在学校特自信的原因", "他们班级里同学题目看不懂的都来找他给他们读",
                "唯一不是通过游戏来学习的所以我才推荐", "宝宝学拼音和汉字立竿见影的见效果",
                "9月就要升小学了，朋友推荐的幼小衔接课程我们家学了也挺不错。",
                "我算了下，每节课只要1块3，性价比真高。", "孩子可以跟着一起自觉学习，真的不错的幼小衔接APP。",
                "线上132节课，线下不够一节课，价钱实惠效果还好，我不得不推荐！", "动画游戏有一定趣味性但是不会过度喧宾夺主，一个APP囊括了学前语数外。",
                "课程非常齐全，幼小衔接课程语数英都在其列。内容新颖趣味性强，有效引导了孩子的逻辑思维能力。强烈推荐给准备上一年级的小朋友们。",
                "很适合小朋友自主学习的幼小衔接课程，小孩每天主动要求学习语文、数学、英语各一课，练习过程中还给我讲解，学习效果不错！",
                "我觉得错题本非常好，让我知道哪些知识点孩子还没掌握，我可以重点辅导他。",
                "儿子听了一遍，非常的喜欢，一下子就迷上了。简单、易懂，非常适合幼小衔接阶段儿童！",
                "幼儿园老师推荐给我的，宝贝学了后也确实有效果，感谢老师！",
                "在线练习和习题库都非常棒，幼小衔接线下报名随便就是几千，教的还不如线上这100多的课程。"};
        // The bound 16 equals the array length, so each string can be picked; removing a string
        // without lowering it can throw ArrayIndexOutOfBoundsException, and adding one without
        // raising it leaves the new one unreachable.
        int index = new Random().nextInt(16);
        return s[index];
    }

    /**
     * 分享有礼
     */
    private void shareForVip(final int shareConId) {
        // The share entry is the stored content for the given conid; nothing happens when it is
        // missing, when its playurl_h is empty or when sharing is switched off. The DoingDialog's
        // button then acts on vip_type: 2 opens a web page, 1 shares to SHARE_MEDIA.WEIXIN_CIRCLE
        // through the Umeng share API, and any other value shows a toast.
        final SongEntity shareContent = UserUtils.getSongByConid(shareConId);
        if (shareContent != null) {
            String intent = shareContent.getPlayurl_h();
            final int vipUrlType = StringUtils.toInt(shareContent.getVip_type());
            if (!StringUtils.isEmpty(intent)) {
                if (!UserUtils.isShareEnabled()) {
                    return;
                }

                final DoingDialog doingDialog = DoingDialog.newInstance(intent, vipUrlType);
                doingDialog.showIn(getSupportFragmentManager());
                doingDialog.setListener(new DoingDialog.DoingClickListener() {
                    @Override
                    public void onClick3() {
                        if (vipUrlType == 2) {
                            // For vip_type 2 the entry's pic_s field holds the address
                            // MeWebActivity loads.
                            Intent intent = new Intent(VipActivity.this, MeWebActivity.class);
                            intent.putExtra("title", "");
                            intent.putExtra("loadURL", shareContent.getPic_s());
                            startActivity(intent);
                        } else if (vipUrlType == 1) {
                            // The share is refused with a toast when AppUtils.canShare returns
                            // false.
                            if (!AppUtils.canShare(VipActivity.this)) {
                                Toast.makeText(VipActivity.this, "", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            String url = "";
                            String chatId = StringUtils.getShareChannel(context);
                            if ("".equals(chatId)) {
                                url = "";
                            }

                            String desc = randomDescription() + "（@幼升小全课程）";

                            // The flags are set before the share starts, both in memory and in
                            // preferences, so onResume can open the sale dialog when the share app
                            // returns and later taps on the share layout open the dialog directly.
                            if (shareConId == 116113) {
                                vipShare1Done = true;
                                PrefsHelper.getInstance().putBoolean("isVipShare", true);
                            } else if (shareConId == 116114) {
                                vipShare2Done = true;
                                PrefsHelper.getInstance().putBoolean("isVipShare2", true);
                            } else if (shareConId == 116115) {
                                vipShare3Done = true;
                                PrefsHelper.getInstance().putBoolean("isVipShare3", true);

                                url = "";
                                if ("".equals(chatId)) {
                                    url = "";
                                }
                                desc = randomDescription() + "（@幼升小全课程）";
                            }
                            //图文分享
                            UMImage umImage = new UMImage(VipActivity.this, R.drawable.icon_wx_share);
                            UMWeb web = new UMWeb(url);
                            web.setThumb(umImage);
                            web.setDescription(desc);
                            web.setTitle(desc);

                            new ShareAction(VipActivity.this).withMedia(web)
                                    .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                    .setCallback(new UMShareListener() {
                                        @Override
                                        public void onStart(SHARE_MEDIA share_media) {
                                        }

                                        @Override
                                        public void onResult(SHARE_MEDIA share_media) {
                                            // Success, error and cancel all close the DoingDialog
                                            // and open the sale dialog, so the discount is offered
                                            // whatever the share outcome.
                                            Log.e("====tag==", "==isVipShare==" + "onResult");

                                            doingDialog.dismiss(); //分享后，自动关闭对话框
                                            showSaleDialog(shareConId);
                                        }

                                        @Override
                                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                            Log.e("====tag==", "==isVipShare==" + "onError");

                                            doingDialog.dismiss();
                                            showSaleDialog(shareConId);
                                        }

                                        @Override
                                        public void onCancel(SHARE_MEDIA share_media) {
                                            Log.e("====tag==", "==isVipShare==" + "onCancel");

                                            doingDialog.dismiss();
                                            showSaleDialog(shareConId);
                                        }
                                    })
                                    .share();
                        } else {
                            ToastUtils.show("数据有误，请更新APP版本...");
                        }
                    }
                });
            }
        }
    }

    /**
     * 分享后的限时优惠
     */
    private void showSaleDialog(final int shareType) {
        // Replaces any open sale dialog with a new one for the given conid; the background image
        // follows the conid.
        if (saleDialog != null) {
            saleDialog.dismiss();
            saleDialog = null;
        }

        saleDialog = CustomDialog.applyWindowAttributes();
        saleDialog.setLayoutRes(R.layout.dialog_vip_sale)
                .setListener(new ViewBinder() {
                    @Override
                    public void bind(ViewHolder holder, final BaseDialogFragment dialog) {
                        holder.setOnClickListener2(R.id.iv_cancel, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                        RelativeLayout relBg = (RelativeLayout) holder.findView(R.id.rel_bg);
                        if (shareType == 116115) {
                            relBg.setBackgroundResource(R.drawable.vip_price_sale3);
                        } else if (shareType == 116114) {
                            relBg.setBackgroundResource(R.drawable.vip_price_sale2);
                        } else if (shareType == 116113) {
                            relBg.setBackgroundResource(R.drawable.vip_price_sale);
                        }

                        // Sale data comes from the stored entry for the same conid, whose pic_sh
                        // holds the sale price.
                        final SongEntity good = UserUtils.getSongByConid(shareType);
                        countdownText = (TextView) holder.findView(R.id.tv_djs);  //倒计时

                        // The countdown restarts on every bind: the counter returns to 60 and any
                        // pending tick is removed before the new one is posted, so only one tick
                        // is ever queued.
                        countdownSeconds = 60;
                        handler.removeCallbacks(countdownTask);
                        handler.postDelayed(countdownTask, countdownIntervalMs);

                        holder.setOnClickListener2(R.id.btn_pay, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Pay switches the selection to the discounted package, 28 for yx,
                                // 51 for sw and 48 for dyw, at the integer sale price, then calls
                                // startPayment. Integer.parseInt throws on a non-integer pic_sh;
                                // with no stored entry the button does nothing.
                                if (good != null) {
                                    if (shareType == 116113) {
                                        selectedGoodId = 28;
                                        int salePrice = Integer.parseInt(good.getPic_sh());
                                        selectedGoodPrice = salePrice;
                                        selectedGoodName = "";
                                        selectedGoodPicSh = selectedGoodName;
                                        if (AppConfig.SCHEME == 1) {
                                            selectedGoodConid = "";
                                        }
                                        startPayment();
                                    } else if (shareType == 116114) {
                                        selectedGoodId = 51;
                                        int salePrice = Integer.parseInt(good.getPic_sh());
                                        selectedGoodPrice = salePrice;
                                        selectedGoodName = "";
                                        selectedGoodPicSh = selectedGoodName;
                                        if (AppConfig.SCHEME == 1) {
                                            selectedGoodConid = "51";
                                        }
                                        startPayment();
                                    } else if (shareType == 116115) {
                                        selectedGoodId = 48;
                                        int salePrice = Integer.parseInt(good.getPic_sh());
                                        selectedGoodPrice = salePrice;
                                        selectedGoodName = "";
                                        selectedGoodPicSh = selectedGoodName;
                                        if (AppConfig.SCHEME == 1) {
                                            selectedGoodConid = "48";
                                        }
                                        startPayment();
                                    }
                                }
                            }
                        });
                    }
                })
                .setAnimStyle(R.style.DialogAnimation)
                .showIn(getSupportFragmentManager());
    }

    private void showExchangeDialog() {
        // Replaces any open exchange dialog. Submitting a non-blank code disables the four yx
        // price labels and asks the presenter to check the code for the reloaded user;
        // onLoadFinished or showOrderHistory enable them again. A blank code only shows a toast.
        if (exchangeDialog != null) {
            exchangeDialog.dismiss();
            exchangeDialog = null;
        }

        exchangeDialog = CustomDialog.applyWindowAttributes();
        exchangeDialog.setLayoutRes(R.layout.exchange_dialog)
                .setListener(new ViewBinder() {
                    @Override
                    public void bind(ViewHolder holder, final BaseDialogFragment dialog) {
                        holder.setOnClickListener2(R.id.exchange_dialog_cancel, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                        final EditText editText = (EditText) holder.findView(R.id.exchange_dialog_et);
                        ImageView imageView = (ImageView) holder.findView(R.id.exchange_dialog_btn);
                        editText.setTypeface(AppUtils.getTypeface(VipActivity.this));
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String code = editText.getText().toString().trim();
                                if (!StringUtils.isEmpty(code)) {
                                    yxGood1Price.setEnabled(false);
                                    yxGood2Price.setEnabled(false);
                                    yxGood3Price.setEnabled(false);
                                    yxGood4Price.setEnabled(false);
                                    currentUser = UserUtils.getCurrentUser();
                                    if (currentUser != null) {
                                        presenter.checkCode(currentUser.getUid(), currentUser.getPassword(),
                                                code);
                                    }
                                } else {
                                    ToastUtils.show("");
                                }
                            }
                        });
                    }
                })
                .setDimAmount(0.3f)
                .setAnimStyle(R.style.DialogAnimation)
                .showIn(getSupportFragmentManager());
    }

    private void promptLogin() {
        // Picks a login route from the channel id, falling back to the LoginDialog flow.
        String channelId = AppUtils.getChannel(this);
        if ("".equals(channelId)) {
            goRegisterPage();
        } else if ("".equals(channelId)) {
            goWechatLogin();
        } else if ("".equals(channelId)) {
            goQqLogin();
        } else if ("".equals(channelId)) {
            goAlipayLogin();
        } else {
            showLoginDialog();
        }
    }

    private void refreshExchangeButton() {
        // For SCHEME 1, and for SCHEME 0, 2 or 3 on one channel, the exchange button is hidden
        // unless the stored user's mobile passes a test; other channels under SCHEME 0, 2 or 3
        // always show it. Any other SCHEME leaves the visibility unchanged.
        if (AppConfig.SCHEME != 0 && AppConfig.SCHEME != 2 && AppConfig.SCHEME != 3) {
            if (AppConfig.SCHEME == 1) {
                exchangeButton.setVisibility(View.GONE);
                UserEntity current = UserUtils.getCurrentUser();
                if (current != null && current.getMobile() != null
                        && !current.getMobile().contains("")) {
                    exchangeButton.setVisibility(View.VISIBLE);
                }
            }
        } else if (AppUtils.getChannel(this).equals("")) {
            exchangeButton.setVisibility(View.GONE);
            UserEntity current = UserUtils.getCurrentUser();
            if (current != null && current.getMobile() != null
                    && !current.getMobile().contains("")) {
                exchangeButton.setVisibility(View.VISIBLE);
            }
        } else {
            exchangeButton.setVisibility(View.VISIBLE);
        }
    }

    private void showLoginDialog() {
        // Replaces any open login dialog. Its password option opens LoginDialog2, whose
        // forgot-password link opens the verify dialog in password mode and whose code-login link
        // returns here; a successful login in either dialog goes to saveLoggedInUser.
        if (loginDialog != null) {
            loginDialog.dismiss();
            loginDialog = null;
        }

        //登录的对话框
        loginDialog = LoginDialog.newInstance();
        loginDialog.setCancelable2(false).showIn(getSupportFragmentManager());
        loginDialog.setPwdLoginListener(new LoginDialog.OnPwdLoginListener() {
            @Override
            public void onPwdLoginClick() {
                final LoginDialog2 loginDialog2 = LoginDialog2.newInstance();
                loginDialog2.setCancelable2(false).showIn(getSupportFragmentManager());
                loginDialog2.setListener(new LoginDialog2.LoginListener() {
                    @Override
                    public void onForgetPassword() {
                        showVerifyDialog(1);
                    }

                    @Override
                    public void onCodeLogin() {
                        //返回登录第一个页面
                        loginDialog2.dismiss();
                        showLoginDialog();
                    }
                });
                loginDialog2.setCallback(new ResultCallback<UserEntity>() {
                    @Override
                    public void onSuccess(UserEntity user) {
                        loginDialog2.dismiss();
                        saveLoggedInUser(user);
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
        loginDialog.setCallback(new ResultCallback<UserEntity>() {
            @Override
            public void onSuccess(UserEntity user) {
                saveLoggedInUser(user);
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

    private void saveLoggedInUser(UserEntity user) {
        // A null user is ignored. Otherwise it stores login_state_after 1, which onBackPressed
        // reads, saves the user, updates the exchange button and closes the login dialog.
        if (user != null) {
            PrefsHelper.getInstance().putString("login_mobile", loginMobile);  //保存登录手机号码
            ToastUtils.showShort("");
            PrefsHelper.getInstance().putInt("login_state_after", 1);  //保存登录状态
            user.delete();
            user.save();
            currentUser = user;

            refreshExchangeButton();

            if (loginDialog != null) {
                loginDialog.dismiss();
                loginDialog = null;
            }

            // Asks for the user, the orders and the exchange codes again, so a fresh login redraws
            // the purchased state.
            presenter.refreshUser();
            presenter.updatePassword(currentUser.getUid(), currentUser.getPassword());
            presenter.exchangeCode(currentUser.getUid(), currentUser.getPassword());
        }
    }

    /**
     * @param fromYFlag 0:登录 其他:修改密码
     */
    private void showVerifyDialog(final int fromYFlag) {
        // Both modes store the user, update the exchange button, request exchange codes and
        // orders, close the dialog and store login_state_after 1; they differ only in the toast.
        if (verifyDialog != null) {
            verifyDialog.dismiss();
            verifyDialog = null;
        }
        verifyDialog = RegisterDialog.newInstance(fromYFlag);
        verifyDialog.setCancelable2(false).showIn(getSupportFragmentManager());
        verifyDialog.setCallback(new ResultCallback<UserEntity>() {
            @Override
            public void onSuccess(UserEntity user) {
                if (fromYFlag == 0) {  //登录
                    if (user != null) {
                        user.delete();
                        user.save();
                        currentUser = user;
                        refreshExchangeButton();

                        presenter.exchangeCode(user.getUid(), user.getPassword());
                        presenter.updatePassword(user.getUid(), user.getPassword());
                    }

                    if (verifyDialog != null) {
                        verifyDialog.dismiss();
                        verifyDialog = null;
                    }

                    ToastUtils.show("");
                    PrefsHelper.getInstance().putString("login_mobile", loginMobile);  //保存登录手机号码
                    PrefsHelper.getInstance().putInt("login_state_after", 1);  //保存登录状态
                } else {  //修改密码
                    if (user != null) {
                        user.delete();
                        user.save();
                        currentUser = user;
                        refreshExchangeButton();

                        presenter.exchangeCode(user.getUid(), user.getPassword());
                        presenter.updatePassword(user.getUid(), user.getPassword());
                    }

                    if (verifyDialog != null) {
                        verifyDialog.dismiss();
                        verifyDialog = null;
                    }

                    ToastUtils.show("密码修改成功...");
                    PrefsHelper.getInstance().putString("login_mobile", loginMobile);  //保存登录手机号码
                    PrefsHelper.getInstance().putInt("login_state_after", 1);  //保存登录状态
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

    private void startPayment() {
        // Only SCHEME 0 starts a payment here. PAY_CHANNEL 1 uses the QR dialog, 2 does nothing,
        // and any other value uses PayDialog with the current selection.
        if (AppConfig.SCHEME == 0) {
            if (AppConfig.PAY_CHANNEL != 2) {
                if (AppConfig.PAY_CHANNEL == 1) {
                    // The QR dialog receives the id, price and name as they stand at this moment.
                    payCodeDialog = PayCodeDialog.newInstance(selectedGoodId, selectedGoodPrice, selectedGoodName);
                    payCodeDialog.show(getSupportFragmentManager(), "payCodeFragment");
                    payCodeDialog.setCloseListener(new PayCodeDialog.OnCloseListener() {
                        @Override
                        public void onDismiss() {
                            //二维码支付后刷新用户支付信息
                            currentUser = UserUtils.getCurrentUser();
                            // Closing the QR dialog refreshes orders, or asks for login when no
                            // user is stored any more.
                            if (currentUser != null) {
                                presenter.updatePassword(currentUser.getUid(), currentUser.getPassword());
                            } else {
                                promptLogin();
                            }
                        }
                    });
                } else {
                    payDialog = PayDialog.newInstance(selectedGoodPrice, selectedGoodName);
                    payDialog.show(getSupportFragmentManager(), "payFragment");
                    payDialog.setItemClickListener(new PayDialog.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int satus) {
                            // Each choice needs a logged-in user; otherwise login is prompted. The
                            // order number is the formatted current time followed by five random
                            // digits, for example a suffix of 04719.
                            currentUser = UserUtils.getCurrentUser();
                            if (currentUser != null) {
                                String prefix = "";
                                if (selectedGoodPrice == 0.01) {
                                    prefix = "";
                                }

                                Date now = new Date();
                                SimpleDateFormat sf = new SimpleDateFormat("");
                                String orderTime = sf.format(now);
                                Random random = new Random();
                                String rand = "";
                                for (int i = 0; i < 5; ++i) {
                                    rand += random.nextInt(10);
                                }
                                String orderSn = orderTime + rand; // 商户订单号

                                // 100 and 200 register the order first through submitPayOrder, and
                                // 200 also requires the WeChat app, checked through WXAPIFactory.
                                // 300 and 400 close the dialog and open PayCodeActivity with the
                                // payment type, goods id, price, name and a payment string of
                                // device id, version name and price.
                                if (satus == 100) {
                                    String payment = prefix + "" + AppUtils2.getDeviceId(VipActivity.this) + "-"
                                            + AppInfo.getVersionName(VipActivity.this) + "-" + selectedGoodPrice;
                                    submitPayOrder(satus, currentUser.getUid(), currentUser.getPassword(),
                                            selectedGoodId, orderSn, payment);
                                } else if (satus == 200) {
                                    if (!WXAPIFactory.createWXAPI(VipActivity.this, "").isWXAppInstalled()) {
                                        Toast.makeText(VipActivity.this, "", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    String payment = prefix + "" + AppUtils2.getDeviceId(VipActivity.this) + "-"
                                            + AppInfo.getVersionName(VipActivity.this) + "-" + selectedGoodPrice;
                                    submitPayOrder(satus, currentUser.getUid(), currentUser.getPassword(),
                                            selectedGoodId, orderSn, payment);
                                } else if (satus == 300) {
                                    payDialog.dismiss();

                                    String payment = prefix + "" + AppUtils2.getDeviceId(context) + "-"
                                            + AppInfo.getVersionName(context) + "-" + selectedGoodPrice;

                                    Intent intent = new Intent(context, PayCodeActivity.class);
                                    intent.putExtra("type", 300);
                                    intent.putExtra("good_id", selectedGoodId);  //点中的商品ID
                                    intent.putExtra("productPrice", selectedGoodPrice);
                                    intent.putExtra("productName", selectedGoodName);  //商品名称
                                    intent.putExtra("payment", payment);
                                    startActivity(intent);
                                } else if (satus == 400) {
                                    payDialog.dismiss();

                                    String payment = prefix + "" + AppUtils2.getDeviceId(context) + "-"
                                            + AppInfo.getVersionName(context) + "-" + selectedGoodPrice;

                                    Intent intent = new Intent(context, PayCodeActivity.class);
                                    intent.putExtra("type", 400);
                                    intent.putExtra("good_id", selectedGoodId);  //点中的商品ID
                                    intent.putExtra("productPrice", selectedGoodPrice);
                                    intent.putExtra("productName", selectedGoodName);  //商品名称
                                    intent.putExtra("payment", payment);
                                    startActivity(intent);
                                }
                            } else {
                                promptLogin();
                            }
                        }
                    });
                }
            }
        } else if (AppConfig.SCHEME != 1) {
            int scheme = AppConfig.SCHEME;
        }
    }

    private void loadModeZeroGoods() {
        // Picks the price columns by channel, with (2, 0) as the default, then asks for exchange
        // codes when logged in.
        String channelId = AppUtils.getChannel(this);
        if ("".equals(channelId)) {
            applyGoodPrices(7, 5);
        } else if ("".equals(channelId)) {
            applyGoodPrices(6, 4);
        } else if ("".equals(channelId)) {
            applyGoodPrices(8, 6);
        } else {
            applyGoodPrices(2, 0); //默认
        }
        if (currentUser != null) {
            presenter.exchangeCode(currentUser.getUid(), currentUser.getPassword());
        }
    }

    private void loadModeOneGoods() {
        // Columns (3, 1); then a test on the user's mobile decides between requesting exchange
        // codes and downloading songs.
        applyGoodPrices(3, 1);
        if (currentUser != null) {
            if (currentUser.getMobile() != null && !currentUser.getMobile().contains("")) {
                presenter.exchangeCode(currentUser.getUid(), currentUser.getPassword());
            } else {
                presenter.downloadSongs(this, songs);
            }
        }
    }

    private void loadModeTwoGoods() {
        // Columns (4, 2) for SCHEME 2, then exchange codes when logged in.
        applyGoodPrices(4, 2);
        if (currentUser != null) {
            presenter.exchangeCode(currentUser.getUid(), currentUser.getPassword());
        }
    }

    private void loadModeThreeGoods() {
        // Columns (5, 3) for SCHEME 3, then exchange codes when logged in.
        applyGoodPrices(5, 3);
        if (currentUser != null) {
            presenter.exchangeCode(currentUser.getUid(), currentUser.getPassword());
        }
    }

    /**
     * @param which 现价在pic_sh中的下标
     * @param mode  原价在pic_s中的下标
     */
    private void applyGoodPrices(int which, int mode) {
        // Parses every song into goodList and the card labels. pic_sh holds id, name, then prices;
        // column which is used when present, else column 2. pic_s lists original prices; column
        // mode is used when present, else column 0. Example: pic_sh "27,A,99.00,88.00" with which
        // 3 gives 88.00, shown as 88; with which 7 it falls back to 99.00. Any exception stops the
        // whole loop, leaving later cards and the share labels unset.
        try {
            FileLogger.logMessage("size-------" + songs.size());
            for (int i = 0; i < songs.size(); ++i) {
                SongEntity classInfo = songs.get(i);
                String desc = classInfo.getPic_sh(); //商品ID,名称,价格
                String id = desc.split(",")[0];
                String good_name = desc.split(",")[1];
                String[] descParts = desc.split(",");
                String price = which < descParts.length ? descParts[which] : descParts[2];
                String oldgood = classInfo.getPic_s(); //商品原价
                String[] oldParts = oldgood.split(",");
                String oldPrice = oldParts.length > mode ? oldgood.split(",")[mode] : oldParts[0];

                FileLogger.logMessage("size-------price--" + price);
                // The selection fields are overwritten on each pass, so after the loop they hold
                // the last song's values until a purchase path sets them.
                selectedGoodId = Integer.valueOf(id);
                selectedGoodConid = "" + classInfo.getConid();
                selectedGoodName = good_name;  //商品名称
                selectedGoodPrice = Double.valueOf(price); //商品价格
                selectedGoodPicSh = good_name;

                SongEntity good = new SongEntity();
                good.setId(selectedGoodId);
                good.setPic_s(selectedGoodName); //商品名称
                good.setPic_sh(selectedGoodPicSh);
                good.setPic_b("" + selectedGoodPrice);  //商品价格
                good.setPic_bh("" + selectedGoodConid);
                goodList.add(good);

                // Ids map to cards: 27, 26, 25, 24 to yx cards 1 to 4; 52, 39, 54, 53 to sw cards
                // 1 to 4; 47, 55, 45, 46 to dyw cards 1 to 4. Packages 28, 51 and 48 only go into
                // goodList.
                if (id.equals("27")) {
                    yxGood1Price.setText("" + price.replace("", "").replace(".00", "").trim());
                    yxGood1OriginalPrice.setText(oldPrice.replace(".00", "").trim());
                    // setFlags replaces the paint flags rather than adding to them, leaving
                    // strike-through and anti-alias as the label's only flags.
                    yxGood1OriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                } else if (id.equals("26")) {
                    yxGood2Price.setText("" + price.replace("", "").replace(".00", "").trim());
                    yxGood2OriginalPrice.setText(("" + oldPrice.replace(".00", "")).trim());
                    yxGood2OriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                } else if (id.equals("25")) {
                    yxGood3Price.setText("" + price.replace("", "").replace(".00", "").trim());
                    yxGood3OriginalPrice.setText(oldPrice.replace(".00", "").trim());
                    yxGood3OriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                } else if (id.equals("24")) {
                    yxGood4Price.setText("" + price.replace("", "").replace(".00", "").trim());
                    yxGood4OriginalPrice.setText(oldPrice.replace(".00", "").trim());
                    yxGood4OriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                } else if (id.equals("52")) {
                    swGood1Price.setText("" + price.replace("", "").replace(".00", "").trim());
                    swGood1OriginalPrice.setText(oldPrice.replace(".00", "").trim());
                    swGood1OriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                } else if (id.equals("39")) {
                    swGood2Price.setText("" + price.replace("", "").replace(".00", "").trim());
                    swGood2OriginalPrice.setText(("" + oldPrice.replace(".00", "")).trim());
                    swGood2OriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                } else if (id.equals("53")) {
                    swGood4Price.setText("" + price.replace("", "").replace(".00", "").trim());
                    swGood4OriginalPrice.setText(oldPrice.replace(".00", "").trim());
                    swGood4OriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                } else if (id.equals("54")) {
                    swGood3Price.setText("" + price.replace("", "").replace(".00", "").trim());
                    swGood3OriginalPrice.setText(oldPrice.replace(".00", "").trim());
                    swGood3OriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                } else if (id.equals("47")) {
                    dywGood1Price.setText("" + price.replace("", "").replace(".00", "").trim());
                    dywGood1OriginalPrice.setText(oldPrice.replace(".00", "").trim());
                    dywGood1OriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                } else if (id.equals("46")) {
                    FileLogger.logMessage("=====price==" + price + "===" + oldPrice);
                    dywGood4Price.setText("" + price.replace("", "").replace(".00", "").trim());
                    dywGood4OriginalPrice.setText(oldPrice.replace(".00", "").trim());
                    dywGood4OriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                } else if (id.equals("45")) {
                    dywGood3Price.setText("" + price.replace("", "").replace(".00", "").trim());
                    dywGood3OriginalPrice.setText(oldPrice.replace(".00", "").trim());
                    dywGood3OriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                } else if (id.equals("55")) {
                    dywGood2Price.setText("" + price.replace("", "").replace(".00", "").trim());
                    dywGood2OriginalPrice.setText(("" + oldPrice.replace(".00", "")).trim());
                    dywGood2OriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                } else if (!id.equals("28") && !id.equals("51")) {
                    id.equals("48");
                }
            }

            //设置分享立减金额
            for (SongEntity song : songs) {
                // Share discount labels show the original price minus the sale price from the
                // stored entry for conids 116113 to 116115, as whole numbers: 198 and 158 give 40.
                int share = song.getConid();
                if (share == 116113) {
                    SongEntity shareSong = UserUtils.getSongByConid(share);
                    if (shareSong != null) {
                        int oldShare = Integer.parseInt(shareSong.getPic_s());
                        int curShare = Integer.parseInt(shareSong.getPic_sh());
                        yxSalePrice.setText("点我分享 套餐立减" + (oldShare - curShare) + "");
                    }
                }

                if (share == 116114) {
                    SongEntity shareSong = UserUtils.getSongByConid(share);
                    if (shareSong != null) {
                        int oldShare = Integer.parseInt(shareSong.getPic_s());
                        int curShare = Integer.parseInt(shareSong.getPic_sh());
                        swSalePrice.setText("点我分享 套餐立减" + (oldShare - curShare) + "");
                    }
                }

                if (share == 116115) {
                    SongEntity shareSong = UserUtils.getSongByConid(share);
                    if (shareSong != null) {
                        int oldShare = Integer.parseInt(shareSong.getPic_s());
                        int curShare = Integer.parseInt(shareSong.getPic_sh());
                        dywSalePrice.setText("点我分享 套餐立减" + (oldShare - curShare) + "");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 提交订单,成功后发起支付
     */
    public void submitPayOrder(final int type, String uid, String password, final int goodId,
                               final String orderSn, String payment) {
        // Registers the order with the server before paying. On retcode "0" with data, type 200
        // starts WeChatPay and type 100 submits through the presenter; selectedGoodPrice and
        // selectedGoodName are read when the answer arrives, not when the order was sent. A
        // failure only shows a toast.
        GoodsPurchase.buyGoods(3, uid, password, goodId, orderSn, payment, new GoodsPurchase.PurchaseCallback() {
            @Override
            public void onSuccess(String body) {
                GsonResult rs = JsonUtils.fromJson2(StringUtils.decodeBody(body), GsonResult.class);
                if (rs != null && "0".equals(rs.getRetcode()) && rs.getData() != null) {
                    if (type == 200) { //微信支付
                        WeChatPay.pay(VipActivity.this, selectedGoodPrice, selectedGoodName, orderSn);
                    } else if (type == 100) {
                        presenter.submitOrder(currentUser.getUid(), currentUser.getPassword(),
                                selectedGoodName, selectedGoodPrice, goodId, orderSn);
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                ToastUtils.showShort("");
            }
        });
    }

    private void reportPayOrder(int type, String uid, String password, int goodId,
                                String orderSn, String payment) {
        // Sends an order record with the given type; a retcode of "0" stores order_failed as "0",
        // while other answers and failures change nothing.
        GoodsPurchase.buyGoods(type, uid, password, goodId, orderSn, payment, new GoodsPurchase.PurchaseCallback() {
            @Override
            public void onSuccess(String body) {
                GsonResult rs = JsonUtils.fromJson2(StringUtils.decodeBody(body), GsonResult.class);
                Log.e("payOrderData=======", "333=====" + (rs != null ? rs.getRetcode() : null));

                if (rs != null && "0".equals(rs.getRetcode())) {
                    PrefsHelper.getInstance().putString("order_failed", "0");

                    Log.e("payOrderData=======", "555=====");
                    if (rs.getData() != null) {
                        Log.e("payOrderData===1===", "666===");
                    } else {
                        Log.e("payOrderData===1===", "else===");
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }

    protected void playAssetSound(String soundPath) {
        // An existing player is reset and reused, otherwise a new one is made. The asset
        // descriptor's offset and length select the sound inside the packaged assets. On
        // completion the player is released and set to null; an IOException resets it and is
        // printed.
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            } else {
                mediaPlayer.reset();
            }
            assetFd = getAssets().openFd(soundPath);
            mediaPlayer.setDataSource(
                    assetFd.getFileDescriptor(),
                    assetFd.getStartOffset(),
                    assetFd.getLength()
            );
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.prepare();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    if (mediaPlayer != null) {
                        mediaPlayer.reset();
                    }
                    return true;
                }
            });
        } catch (IOException err) {
            if (mediaPlayer != null) {
                mediaPlayer.reset();
            }
            err.printStackTrace();
        }
    }

    /**
     * 支付成功后刷新订单
     */
    private void reloadOrders(String orderSn, String payment) {
        // Forces landscape and refreshes orders through updatePassword for the stored user;
        // without a user nothing happens.
        UserEntity user = UserUtils.getCurrentUser();
        if (user != null) {
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            presenter.updatePassword(user.getUid(), user.getPassword());
        }
    }

    private void showSwxlRecommend(final int type) {
        // On one channel, a user whose mobile passes AppUtils.hasLength(..., 11) gets the
        // recommendation dialog and others go straight to the app market page; on other channels
        // everyone gets the dialog. Its download button logs a Umeng event carrying the type and
        // calls downloadApp.
        if (AppUtils.getChannel(this).equals("")) {
            UserEntity userEntity = UserUtils.getCurrentUser();
            boolean isRightPhone = userEntity != null && AppUtils.hasLength(userEntity.getMobile(), 11);
            if (isRightPhone) {
                CustomDialog.applyWindowAttributes().setLayoutRes(R.layout.dialog_swxl_tj)
                        .setListener(new ViewBinder() {
                            @Override
                            public void bind(ViewHolder viewHolder, final BaseDialogFragment baseDialogFragment) {
                                viewHolder.setOnClickListener2(R.id.iv_close, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        baseDialogFragment.dismiss();
                                    }
                                });

                                viewHolder.setOnClickListener2(R.id.iv_btn_xz, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        baseDialogFragment.dismiss();
                                        try {
                                            HashMap map = new HashMap<>();
                                            map.put("type", "" + type);
                                            MobclickAgent.onEvent(context, "shop_app_tj", map);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        downloadApp(type);
                                    }
                                });

                                viewHolder.setOnClickListener2(R.id.iv_btn_xx, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        baseDialogFragment.dismiss();
                                        UserEntity user = UserUtils.getCurrentUser();
                                        if (user != null && !AppUtils.hasLength(user.getMobile(), 11)) {
                                            ToastUtils.show("");
                                        }
                                    }
                                });
                            }
                        })
                        .setDimAmount(0.3f)
                        .setAnimStyle(R.style.DialogAnimation)
                        .showIn(getSupportFragmentManager());
            } else {
                String packageName = "";
                if (type == 2) {
                    packageName = "";
                } else if (type == 3) {
                    packageName = "";
                }
                // The market link uses the appmarket scheme; when no installed app handles it,
                // startActivity throws and a toast is shown instead.
                String markUrl = "appmarket://details?id=" + packageName
                        + "&referrer=utm_source=appvendor&utm_medium=mobile";
                try {
                    Uri uri = Uri.parse(markUrl);
                    startActivity(new Intent("android.intent.action.VIEW", uri));
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "该应用市场搜索不到!", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            CustomDialog.applyWindowAttributes().setLayoutRes(R.layout.dialog_swxl_tj)
                    .setListener(new ViewBinder() {
                        @Override
                        public void bind(ViewHolder viewHolder, final BaseDialogFragment baseDialogFragment) {
                            viewHolder.setOnClickListener2(R.id.iv_close, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    baseDialogFragment.dismiss();
                                }
                            });

                            viewHolder.setOnClickListener2(R.id.iv_btn_xz, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    baseDialogFragment.dismiss();
                                    try {
                                        HashMap map = new HashMap<>();
                                        map.put("type", "" + type);
                                        MobclickAgent.onEvent(context, "shop_app_tj", map);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    downloadApp(type);
                                }
                            });

                            viewHolder.setOnClickListener2(R.id.iv_btn_xx, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    baseDialogFragment.dismiss();
                                    UserEntity user = UserUtils.getCurrentUser();
                                    if (user != null && !AppUtils.hasLength(user.getMobile(), 11)) {
                                        ToastUtils.show("");
                                    }
                                }
                            });
                        }
                    })
                    .setDimAmount(0.3f)
                    .setAnimStyle(R.style.DialogAnimation)
                    .showIn(getSupportFragmentManager());
        }
    }

    private void openRecommendApp(int type) {
        // Same choice without the dialog: one channel opens the market link, the others log the
        // Umeng event and download.
        if (AppUtils.getChannel(this).equals("")) {
            String packageName = "";
            if (type == 2) {
                packageName = "";
            } else if (type == 3) {
                packageName = "";
            }
            String markUrl = "appmarket://details?id=" + packageName
                    + "&referrer=utm_source=appvendor&utm_medium=mobile";
            try {
                Uri uri = Uri.parse(markUrl);
                startActivity(new Intent("android.intent.action.VIEW", uri));
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "该应用市场搜索不到!", Toast.LENGTH_SHORT).show();
            }
        } else {
            try {
                HashMap map = new HashMap<>();
                map.put("type", "" + type);
                MobclickAgent.onEvent(context, "shop_app_tj", map);
            } catch (Exception e) {
                e.printStackTrace();
            }
            downloadApp(type);
        }
    }

    private void downloadApp(final int type) {
        // Asks for the storage permission group through XXPermissions with an explanatory
        // interceptor; the download starts only when every requested permission was granted.
        XXPermissions.with(context)
                .permission(Permission.Group.STORAGE)
                .interceptor(new PermissionInterceptor("APP下载到本地,使用此功能需要先授予"))
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(@NonNull List<String> permissions, boolean all) {
                        if (!all) {
                            return;
                        }
                        ToastUtils.show("");
                        AppDownloader.download(context, type);
                    }
                });
    }

    /**
     * 首次填写收货地址
     */
    private void showAddressDialog() {
        // Address form for the first purchase. The fields are cleared on entry, the body runs once
        // per instance, and a per-user preference marks the form as shown by storing 100, so a
        // user whose marker is not 0 just has the slxc button hidden.
        addressName = "";
        addressPhone = "";
        addressDetail = "";
        addressRegion = "";
        if (!addressDialogShown) {
            addressDialogShown = true;
            UserEntity user = UserUtils.getCurrentUser();
            if (user != null) {
                if (PrefsHelper.getInstance().getInt("" + user.getUid()) == 0) {
                    PrefsHelper.getInstance().putInt("" + user.getUid(), 100);
                    addressDialog = CustomDialog.applyWindowAttributes();
                    addressDialog.setLayoutRes(R.layout.dialog_slxc_dz)
                            .setListener(new ViewBinder() {
                                @Override
                                public void bind(ViewHolder holder, BaseDialogFragment dialog) {
                                    // Closing or declining the form hides the slxc button as well
                                    // as the dialog.
                                    holder.setOnClickListener2(R.id.iv_close, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            slxcButton.setVisibility(View.GONE);
                                            if (addressDialog != null) {
                                                addressDialog.dismiss();
                                            }
                                        }
                                    });
                                    holder.setOnClickListener2(R.id.iv_btn_no, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            slxcButton.setVisibility(View.GONE);
                                            if (addressDialog != null) {
                                                addressDialog.dismiss();
                                            }
                                        }
                                    });
                                    final TextView regionText = (TextView) holder.findView(R.id.tv_xz);
                                    holder.setOnClickListener2(R.id.rel_xz, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The picked region is shown in the form and kept in
                                            // addressRegion; the submit check reads the label
                                            // rather than the field.
                                            CityPickerDialog picker = CityPickerDialog.newInstance();
                                            FragmentTransaction transaction = getSupportFragmentManager()
                                                    .beginTransaction();
                                            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                                            picker.show(transaction, "dialogAddress");
                                            picker.setOnAddressSelectedListener(new CityPickerDialog.OnAddressSelectedListener() {
                                                @Override
                                                public void onAddressSelected(String region) {
                                                    addressRegion = region;
                                                    regionText.setText(addressRegion);
                                                }
                                            });
                                        }
                                    });
                                    final EditText nameEdit = (EditText) holder.findView(R.id.et_lxr);
                                    final EditText phoneEdit = (EditText) holder.findView(R.id.et_dh);
                                    final EditText detailEdit = (EditText) holder.findView(R.id.et_qxdz);
                                    holder.setOnClickListener2(R.id.iv_btn_ok, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Checks run in order: non-empty name, phone passing
                                            // the 11-character test, a chosen region, non-empty
                                            // detail; each failure toasts, focuses where it can
                                            // and returns. Region and detail are joined with a
                                            // space before bindAccount.
                                            String name = nameEdit.getText().toString().trim();
                                            String phone = phoneEdit.getText().toString().trim();
                                            String detail = detailEdit.getText().toString().trim();
                                            if (StringUtils.isEmpty(name)) {
                                                ToastUtils.showShort("联系人输入有误...");
                                                nameEdit.requestFocus();
                                                return;
                                            }
                                            if (!AppUtils.hasLength(phone, 11)) {
                                                ToastUtils.showShort("手机号码长度不是11位");
                                                phoneEdit.requestFocus();
                                                return;
                                            }
                                            if ("".equals(regionText.getText().toString().trim())) {
                                                ToastUtils.showShort("");
                                                return;
                                            }
                                            if (StringUtils.isEmpty(detail)) {
                                                ToastUtils.showShort("详细地址输入有误...");
                                                detailEdit.requestFocus();
                                                return;
                                            }
                                            UserEntity current = UserUtils.getCurrentUser();
                                            if (current != null) {
                                                addressName = name;
                                                addressPhone = phone;
                                                addressDetail = regionText.getText().toString().trim() + " " + detail;
                                                presenter.bindAccount(current.getUid(), current.getPassword(),
                                                        addressName, addressDetail, addressPhone);
                                            }
                                        }
                                    });
                                }
                            })
                            .setDimAmount(0.3f)
                            .setAnimStyle(R.style.DialogAnimation)
                            .showIn(getSupportFragmentManager());
                } else {
                    slxcButton.setVisibility(View.GONE);
                }
            }
        }
    }

    private void loadGameData() {
    }

    private void goLoginPage() {
    }

    private void goRegisterPage() {
    }

    private void goWechatLogin() {
    }

    private void goQqLogin() {
    }

    private void goAlipayLogin() {
    }

    public void onPayMethodChosen(String payType, String method, int goodId,
                                  String goodName, String face, String payNum, String iconID,
                                  double realPrice) {
    }

    @Override
    public void showCancelResult(String orderSn) {
    }

    // 支付结果广播
    public class Receiver extends BroadcastReceiver {

        /**
         * Handles the three payment actions registered in registerPayReceiver; onReceive runs on
         * the main thread.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // 微信支付广播
            if ("".equals(intent.getAction())) {
                // First action: a PAYCODE extra of "0" counts as paid. Supported channels report
                // the payment, some with the selected price, and then orders are refreshed through
                // reloadOrders.
                String code = intent.getStringExtra("PAYCODE");
                if (code != null && code.length() > 0) {
                    Log.e("====Receiver====", "========Receiver, errCode = " + code);
                    if (!"-2".equals(code) && "0".equals(code)) {
                        String channelId = AppUtils.getChannel(VipActivity.this);
                        if (AppDownloader.isSupportedChannel(channelId)) {
                            if (channelId.contains("")) {
                                PayReporter.reportPrice(selectedGoodPrice);
                            } else {
                                PayReporter.reportDefault();
                            }
                        }

                        Date now = new Date();
                        SimpleDateFormat sf = new SimpleDateFormat("");
                        String orderTime = sf.format(now);
                        Random random = new Random();
                        String rand = "";
                        for (int i = 0; i < 5; ++i) {
                            rand += random.nextInt(10);
                        }
                        String orderSn = orderTime + rand;
                        String payment = "" + AppUtils2.getDeviceId(VipActivity.this) + "-"
                                + AppInfo.getVersionName(VipActivity.this);

                        reloadOrders(orderSn, payment);
                    }
                }
            }
            // 支付宝支付广播
            else if ("zfb_vip_guli_action".equals(intent.getAction())) {
                // This action reports the payment for supported channels and restores landscape;
                // it does not refresh orders itself.
                Log.e("====Receiver====", "========Receiver, zfb_action = =====" + getRequestedOrientation());

                String channelId = AppUtils.getChannel(VipActivity.this);
                if (AppDownloader.isSupportedChannel(channelId)) {
                    if (channelId.contains("")) {
                        PayReporter.reportPrice(selectedGoodPrice);
                    } else {
                        PayReporter.reportDefault();
                    }
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        }
                    }
                });
            } else if ("pay_code_aciton".equals(intent.getAction())) {
                //二维码支付完成,刷新订单
                UserEntity user = UserUtils.getCurrentUser();
                // QR payment finished: orders are refreshed for the stored user, and nothing
                // happens without one.
                if (user != null) {
                    presenter.updatePassword(user.getUid(), user.getPassword());
                }
            }
        }
    }
}
