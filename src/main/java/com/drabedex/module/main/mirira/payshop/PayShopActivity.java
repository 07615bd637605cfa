/*
 * Runs a paid-shop screen: it builds a pager of five FragmentPayShop pages with matching tab
 * icons, and a drop-down menu that opens a course order list, a wallet screen, a rules web page
 * and a share dialog. The orderList field is shared state: it is seeded from the "order_list"
 * extra, replaced by any page's order callback, rebuilt by showOrders and read by the menu. Menu
 * actions that need an account open a chain of login dialogs. A successful login, registration or
 * password change asks the presenter for exchange codes and orders, and the results come back
 * through the View2 callbacks. onCreate must call initView before initData and initListener,
 * because both of them use the views that initView looks up.
 */
package com.drabedex.module.main.mirira.payshop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drabedex.module.common.base.BaseActivity;
import com.drabedex.module.common.bean.ExchangeCodeEntity;
import com.drabedex.module.common.bean.OrderEntity;
import com.drabedex.module.common.bean.PayShopEntity;
import com.drabedex.module.common.bean.UserEntity;
import com.drabedex.module.common.http.ResultCallback;
import com.drabedex.module.common.util.FileLogger;
import com.drabedex.module.common.util.PrefsHelper;
import com.drabedex.module.common.util.StringUtils;
import com.drabedex.module.common.util.ToastUtils;
import com.drabedex.module.common.util.UserUtils;
import com.drabedex.module.main.R;
import com.drabedex.module.main.mirira.adapter.FragmentPageAdapter;
import com.drabedex.module.main.mirira.dialog.LoginDialog;
import com.drabedex.module.main.mirira.dialog.LoginDialog2;
import com.drabedex.module.main.mirira.dialog.RegisterDialog;
import com.drabedex.module.main.mirira.dialog.ShareDialog;
import com.drabedex.module.main.mirira.model.OrderDetail;
import com.drabedex.module.main.mirira.settings.MeWebActivity;
import com.drabedex.module.main.mirira.vip.OrderActivity;
import com.drabedex.module.main.presenter.PurchaseContract;
import com.drabedex.module.main.presenter.PurchasePresenter;
import com.drabedex.module.main.widget.MusicPlayer;
import com.drabedex.module.share.ShareUtils;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 付费商城
 */
public class PayShopActivity extends BaseActivity implements PurchaseContract.View2 {
    private Context context;
    private ViewPager viewPager;
    private ImageView backButton;
    private ImageView moreButton;
    /**
     * Tab icons, one per pager page and in pager order; each has a normal image and a selected
     * image, swapped by resetTabIcons and the selection code.
     */
    private ImageView allButton, tcButton, ywButton, sxButton, yyButton;
    /**
     * Orders shown by the menu's course list; the same list object is cleared and refilled in
     * place, never reassigned.
     */
    private List<OrderEntity> orderList = new ArrayList<>();
    /**
     * Exchange codes kept by showExchangeCodes, limited to goods ids 24 to 28.
     */
    private List<ExchangeCodeEntity> goodList = new ArrayList<>();
    /**
     * Mirrors the pager position, 0 to 4; the tab click handlers use it to skip clicks on the tab
     * that is already selected.
     */
    private int currentTab = 0;//当前选中的
    private PurchaseContract.Presenter presenter;
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Set to the current user after each login, registration, password change or order load;
     * onCreate uses its own local variable instead and leaves this field unset.
     */
    private UserEntity user;
    /**
     * The code-login dialog that is showing, so a new request can dismiss the old one before
     * replacing it; it is null once a login succeeds.
     */
    private LoginDialog loginDialog;
    /**
     * The register or change-password dialog that is showing, kept so it can be dismissed on a new
     * request or on success.
     */
    private RegisterDialog accountDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_shop);
        context = this;
        //重用、回传、未成功登录情况下多账号切换，需要刷新数据
        boolean needRefresh = false;
        if (getIntent() != null) {
            // Start from an empty list so orders passed in the intent are the only seed data.
            orderList.clear();
            if (getIntent().getSerializableExtra("order_list") != null) {
                orderList.addAll((List<OrderEntity>) getIntent().getSerializableExtra("order_list"));
            }
            //切换账号情况下需要刷新数据
            UserEntity user = UserUtils.getCurrentUser();
            if (user != null) {
                for (OrderEntity orderEntity : orderList) {
                    // Any order whose uid differs from the current user's parsed uid means the
                    // passed list belongs to another account. For example, orders with uid 7 while
                    // the user's uid is "9" set needRefresh, and orders are then reloaded below.
                    if (orderEntity.getUid() != StringUtils.toInt(user.getUid())) {
                        needRefresh = true;
                        break;
                    }
                }
            }
        }
        initView();
        initData();
        initListener();
        //付费商城
        new PurchasePresenter(this, this, this);
        // Orders are fetched when none came in, or when they belong to another account, and only
        // if someone is logged in. The presenter field is assigned only in setPresenter, so this
        // call relies on the PurchasePresenter built just above having passed itself in by then.
        if (orderList.size() == 0 || needRefresh) {
            UserEntity user = UserUtils.getCurrentUser();
            if (user != null) {
                //订单
                presenter.loadOrders(user.getUid(), user.getPassword());
            }
        }
    }

    @Override
    protected void initView() {
        backButton = (ImageView) findViewById(R.id.iv_btn_back);
        moreButton = (ImageView) findViewById(R.id.iv_btn_more);
        allButton = (ImageView) findViewById(R.id.iv_btn_all);
        tcButton = (ImageView) findViewById(R.id.iv_btn_tc);
        ywButton = (ImageView) findViewById(R.id.iv_btn_yw);
        sxButton = (ImageView) findViewById(R.id.iv_btn_sx);
        yyButton = (ImageView) findViewById(R.id.iv_btn_yy);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
    }

    @Override
    protected void initData() {
        // Clearing first keeps the list at exactly five pages if initData runs again.
        fragments.clear();
        FragmentPayShop f0 = FragmentPayShop.newInstance(0);
        FragmentPayShop f4 = FragmentPayShop.newInstance(4);
        FragmentPayShop f3 = FragmentPayShop.newInstance(3);
        FragmentPayShop f2 = FragmentPayShop.newInstance(2);
        FragmentPayShop f1 = FragmentPayShop.newInstance(1);
        // Pages are added as 0, 4, 3, 2, 1, so the pager position differs from the newInstance
        // argument. Position 1, the tc tab, holds the page made with 4, and position 4, the yy
        // tab, holds the page made with 1.
        fragments.add(f0);
        fragments.add(f4);
        fragments.add(f3);
        fragments.add(f2);
        fragments.add(f1);
        // Every page reports its orders the same way: a non-empty list replaces orderList, while a
        // null or empty one keeps the previous contents.
        f0.setOrderListener(new FragmentPayShop.OrdersListener() {
            @Override
            public void onOrdersLoaded(List<OrderEntity> oList) {
                if (oList != null && oList.size() > 0) {
                    orderList.clear();
                    orderList.addAll(oList);
                }
            }
        });
        f4.setOrderListener(new FragmentPayShop.OrdersListener() {
            @Override
            public void onOrdersLoaded(List<OrderEntity> oList) {
                if (oList != null && oList.size() > 0) {
                    orderList.clear();
                    orderList.addAll(oList);
                }
            }
        });
        f3.setOrderListener(new FragmentPayShop.OrdersListener() {
            @Override
            public void onOrdersLoaded(List<OrderEntity> oList) {
                if (oList != null && oList.size() > 0) {
                    orderList.clear();
                    orderList.addAll(oList);
                }
            }
        });
        f2.setOrderListener(new FragmentPayShop.OrdersListener() {
            @Override
            public void onOrdersLoaded(List<OrderEntity> oList) {
                if (oList != null && oList.size() > 0) {
                    orderList.clear();
                    orderList.addAll(oList);
                }
            }
        });
        f1.setOrderListener(new FragmentPayShop.OrdersListener() {
            @Override
            public void onOrdersLoaded(List<OrderEntity> oList) {
                if (oList != null && oList.size() > 0) {
                    orderList.clear();
                    orderList.addAll(oList);
                }
            }
        });
        FragmentPageAdapter adapter = new FragmentPageAdapter(getSupportFragmentManager(), viewPager, fragments);
        viewPager.setAdapter(adapter);
        // Runs when the pager settles on a page, whether it was swiped or set by a tab click, so
        // currentTab and the highlighted icon follow swipes too. A position outside 0 to 4 updates
        // currentTab but leaves the icons unchanged.
        adapter.setListener(new FragmentPageAdapter.PageChangeCallback() {
            @Override
            public void onSelected(int position) {
                currentTab = position;
                if (position == 0) {
                    resetTabIcons();
                    allButton.setImageResource(R.drawable.btn_ps_all_sel);
                } else if (position == 1) {
                    resetTabIcons();
                    tcButton.setImageResource(R.drawable.btn_ps_tc_sel);
                } else if (position == 2) {
                    resetTabIcons();
                    ywButton.setImageResource(R.drawable.btn_ps_yw_sel);
                } else if (position == 3) {
                    resetTabIcons();
                    sxButton.setImageResource(R.drawable.btn_ps_sx_sel);
                } else if (position == 4) {
                    resetTabIcons();
                    yyButton.setImageResource(R.drawable.btn_ps_yy_sel);
                }
            }
        });
    }

    @Override
    protected void initListener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreMenu();
            }
        });
        allButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard makes a click on the selected tab do nothing; otherwise the icon is
                // highlighted and the pager moves, so every tab handler follows these steps.
                if (currentTab != 0) {
                    currentTab = 0;
                    resetTabIcons();
                    allButton.setImageResource(R.drawable.btn_ps_all_sel);
                    viewPager.setCurrentItem(currentTab);
                }
            }
        });
        tcButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentTab != 1) {
                    currentTab = 1;
                    resetTabIcons();
                    tcButton.setImageResource(R.drawable.btn_ps_tc_sel);
                    viewPager.setCurrentItem(currentTab);
                }
            }
        });
        ywButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentTab != 2) {
                    currentTab = 2;
                    resetTabIcons();
                    ywButton.setImageResource(R.drawable.btn_ps_yw_sel);
                    viewPager.setCurrentItem(currentTab);
                }
            }
        });
        sxButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentTab != 3) {
                    currentTab = 3;
                    resetTabIcons();
                    sxButton.setImageResource(R.drawable.btn_ps_sx_sel);
                    viewPager.setCurrentItem(currentTab);
                }
            }
        });
        yyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentTab != 4) {
                    currentTab = 4;
                    resetTabIcons();
                    yyButton.setImageResource(R.drawable.btn_ps_yy_sel);
                    viewPager.setCurrentItem(currentTab);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Background sound starts each time the screen comes to the front and is released in
        // onPause, so it stops whenever another screen covers this one.
        MusicPlayer.play("sounds/bg.mp3", this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MusicPlayer.release();
    }

    //重置tab按钮的选中状态显示
    private void resetTabIcons() {
        // Puts all five tabs back to their unselected image; callers then set the one selected
        // image, so exactly one tab shows as active.
        allButton.setImageResource(R.drawable.btn_ps_all);
        tcButton.setImageResource(R.drawable.btn_ps_tc);
        ywButton.setImageResource(R.drawable.btn_ps_yw);
        sxButton.setImageResource(R.drawable.btn_ps_sx);
        yyButton.setImageResource(R.drawable.btn_ps_yy);
    }

    //显示更多弹窗
    private void showMoreMenu() {
        // Each call inflates a new menu view and a new PopupWindow; the popup is a local, so only
        // the click handlers below can dismiss it.
        View popupView = getLayoutInflater().inflate(R.layout.layout_pay_shop_more, null);
        TextView zykcButton = (TextView) popupView.findViewById(R.id.tv_btn_zykc);
        TextView walletButton = (TextView) popupView.findViewById(R.id.tv_btn_wdqb);
        TextView rulesButton = (TextView) popupView.findViewById(R.id.tv_btn_jygz);
        TextView shareButton = (TextView) popupView.findViewById(R.id.tv_btn_share);
        PopupWindow popup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 允许点击其他地方消失
        popup.setOutsideTouchable(true);
        // Focus lets the popup take the outside touch and the back key, so it closes without an
        // explicit dismiss.
        popup.setFocusable(true);
        popup.showAsDropDown(moreButton);
        zykcButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The course list needs a logged-in user; without one the popup stays open and the
                // code-login dialog appears on top.
                if (UserUtils.isLoggedIn()) {
                    popup.dismiss();
                    List<OrderEntity> list = new ArrayList<>();
                    // The loop renames known goods ids and keeps only ids 24 to 28 and 45 to 48.
                    // The renamed objects are the same ones held in orderList, so the new names
                    // stay in orderList after this screen opens the next one. Orders with any
                    // other id are left out and keep their names.
                    for (OrderEntity order : orderList) {
                        int id = order.getGoods_id();
                        if (id == 24) {
                            order.setGoods_name("幼升小全课程-学英语");
                        } else if (id == 25) {
                            order.setGoods_name("幼升小全课程-学数学");
                        } else if (id == 26) {
                            order.setGoods_name("幼升小全课程-学拼音");
                        } else if (id == 27) {
                            order.setGoods_name("幼升小全课程-畅学合辑");
                        } else if (id == 28) {
                            order.setGoods_name("幼升小全课程-畅学合辑优惠");
                        } else if (id == 45) {
                            order.setGoods_name("拼音提升50集");
                        } else if (id == 46) {
                            order.setGoods_name("汉字提升50集");
                        } else if (id == 47) {
                            order.setGoods_name("语文提升套餐");
                        } else if (id == 48) {
                            order.setGoods_name("语文提升优惠套餐");
                        }
                        if (id == 24 || id == 25 || id == 26 || id == 27 || id == 28
                                || id == 45 || id == 46 || id == 47 || id == 48) {
                            list.add(order);
                        }
                    }
                    Intent intent = new Intent(context, OrderActivity.class);
                    intent.putExtra("type", 1);
                    // The list travels as a Serializable extra, so OrderActivity receives a
                    // serialized copy rather than these objects.
                    intent.putExtra("order_list", (Serializable) list);
                    startActivity(intent);
                } else {
                    showLoginDialog();
                }
            }
        });
        walletButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wallet also needs a login and follows the same dismiss-or-prompt steps as
                // the course list.
                if (UserUtils.isLoggedIn()) {
                    popup.dismiss();
                    Intent intent = new Intent(context, MyWalletActivity.class);
                    startActivity(intent);
                } else {
                    showLoginDialog();
                }
            }
        });
        rulesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rules page opens without a login check and without closing the popup.
                Intent intent = new Intent(context, MeWebActivity.class);
                intent.putExtra("title", "交易规则");
                intent.putExtra("loadURL", "http://m.kidsapp.example/about/c/youxiao/rule.html");
                startActivity(intent);
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is closed before the share dialog opens so the two don't overlap.
                popup.dismiss();
                showShareDialog();
            }
        });
    }

    /**
     * Share captions; showShareDialog picks one at random each time it is called.
     */
    private String[] shareTexts = new String[]
            {
                    "很赞的幼小衔接启蒙，我家宝宝学完了，低价转让~",
                    "非常适合幼小衔接年龄段孩子的启蒙学习，学完还可转让~",
                    "幼小衔接启蒙，学完转让，花很少的钱就能学~",
                    "我正在转让幼小衔接启蒙，实惠又省心~",
                    "老师推荐的幼小启蒙学习，学完还可转让~"
            };

    /**
     * 分享
     */
    private void showShareDialog() {
        //分享
        Random random = new Random();
        // nextInt returns 0 up to length minus 1, which is 0 to 4 for these five captions, so the
        // index always falls inside the array.
        int index = random.nextInt(shareTexts.length);
        final String shareText = shareTexts[index];
        // The dialog is shown first and its listener is attached right after on the same thread;
        // the chosen caption is fixed before either step.
        ShareDialog dialog = ShareDialog.newInstance();
        dialog.setAnimStyle(R.style.share_date_picker_Animation)
                .setGravityBottom(true)
                .showIn(getSupportFragmentManager());
        dialog.setListener(new ShareDialog.OnShareOptionListener() {
            @Override
            public void onOptionSelected(int index) {
                // Option 1 passes 1 to ShareUtils.share and every other option passes 0; the
                // caption, title, page link and icon are the same in both branches. The share
                // listener ignores every outcome.
                if (index == 1) {
                    ShareUtils.share(PayShopActivity.this,
                            1,
                            shareText,
                            "小学语文数学英语",
                            "http://m.kidsapp.example/about/c/youxiao/yindao.html",
                            R.drawable.icon_wx_share, null, new UMShareListener() {
                                @Override
                                public void onStart(SHARE_MEDIA share_media) {
                                }

                                @Override
                                public void onResult(SHARE_MEDIA share_media) {
                                }

                                @Override
                                public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                }

                                @Override
                                public void onCancel(SHARE_MEDIA share_media) {
                                }
                            });
                } else {
                    ShareUtils.share(PayShopActivity.this,
                            0,
                            shareText,
                            "小学语文数学英语",
                            "http://m.kidsapp.example/about/c/youxiao/yindao.html",
                            R.drawable.icon_wx_share, null, new UMShareListener() {
                                @Override
                                public void onStart(SHARE_MEDIA share_media) {
                                }

                                @Override
                                public void onResult(SHARE_MEDIA share_media) {
                                }

                                @Override
                                public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                }

                                @Override
                                public void onCancel(SHARE_MEDIA share_media) {
                                }
                            });
                }
            }
        });
    }


    public void showLoginDialog() {
        // An existing code-login dialog is dismissed and dropped first, so at most one of these is
        // tracked at a time.
        if (loginDialog != null) {
            loginDialog.dismiss();
            loginDialog = null;
        }
        loginDialog = LoginDialog.newPayShopInstance(true);
        // setCancelable2(false) is applied before showing, so the user leaves the dialog through
        // its own buttons or a successful login.
        loginDialog.setCancelable2(false).showIn(getSupportFragmentManager());
        loginDialog.setPwdLoginListener(new LoginDialog.OnPwdLoginListener() {
            @Override
            public void onPwdLoginClick() {
                // This local LoginDialog2 shadows the loginDialog field, so dismiss calls inside
                // this listener close the password dialog; the code-login dialog tracked by the
                // field stays open under it.
                final LoginDialog2 loginDialog = LoginDialog2.newPayShopInstance(true);
                loginDialog.setCancelable2(false).showIn(getSupportFragmentManager());
                loginDialog.setListener(new LoginDialog2.LoginListener() {
                    @Override
                    public void onForgetPassword() {
                        // Forgotten password opens the account dialog with type 1, which takes the
                        // password-change branch in showAccountDialog.
                        showAccountDialog(1);
                    }

                    @Override
                    public void onCodeLogin() {
                        // Switching back to code login closes this dialog and calls
                        // showLoginDialog again, which replaces the tracked code-login dialog with
                        // a new one.
                        loginDialog.dismiss();
                        PayShopActivity.this.showLoginDialog();
                    }
                });
                loginDialog.setCallback(new ResultCallback<UserEntity>() {
                    @Override
                    public void onSuccess(UserEntity data) {
                        loginDialog.dismiss();
                        // The password dialog is dismissed here; onLoginSuccess then closes the
                        // code-login dialog held in the field.
                        onLoginSuccess(data);
                    }

                    @Override
                    public void onError(int code, String message) {
                        ToastUtils.show(message);
                    }

                    @Override
                    public void onMessage(String msg) {
                        ToastUtils.show(msg);
                    }
                });
            }
        });
        // Code-login results; errors and messages are only toasted, and the dialog stays open for
        // another try.
        loginDialog.setCallback(new ResultCallback<UserEntity>() {
            @Override
            public void onSuccess(UserEntity data) {
                onLoginSuccess(data);
            }

            @Override
            public void onError(int code, String message) {
                ToastUtils.show(message);
            }

            @Override
            public void onMessage(String msg) {
                ToastUtils.show(msg);
            }
        });
    }

    private void onLoginSuccess(UserEntity userEntity) {
        // A null user is ignored, so nothing is stored, no dialog is closed and nothing is loaded.
        if (userEntity != null) {

            //写入用户登录的手机号
            PrefsHelper.getInstance().put("login_mobile", userEntity.getMobile());

            ToastUtils.showToast("登录成功...");
            // delete and then save run on the entity before getCurrentUser is read, so the user
            // field is read only after this store step.
            userEntity.delete();
            userEntity.save();
            Log.e("refresh", "----999----");
            if (loginDialog != null) {
                loginDialog.dismiss();
                loginDialog = null;
            }
            user = UserUtils.getCurrentUser();

            // Both loads use the new account's uid and password; their results arrive in
            // showExchangeCodes and showOrders.
            presenter.loadExchangeCodes(userEntity.getUid(), userEntity.getPassword());
            //订单
            presenter.loadOrders(userEntity.getUid(), userEntity.getPassword());
        }
    }

    //弹出注册或修改密码窗口
    private void showAccountDialog(final int type) {
        if (accountDialog != null) {
            accountDialog.dismiss();
            accountDialog = null;
        }
        // Type 0 is registration and any other value is a password change; both branches below do
        // the same work and differ only in the toast text.
        accountDialog = RegisterDialog.newPayShopInstance(type, true);
        accountDialog.setCancelable2(false).showIn(getSupportFragmentManager());
        accountDialog.setCallback(new ResultCallback<UserEntity>() {
            @Override
            public void onSuccess(UserEntity userEntity) {
                if (type == 0) {
                    // The store and load steps are skipped for a null user, but the dialog is
                    // still closed and the success toast still shown.
                    if (userEntity != null) {
                        userEntity.delete();
                        userEntity.save();
                        presenter.loadExchangeCodes(userEntity.getUid(), userEntity.getPassword());
                        //订单
                        presenter.loadOrders(userEntity.getUid(), userEntity.getPassword());
                    }
                    if (accountDialog != null) {
                        accountDialog.dismiss();
                        accountDialog = null;
                    }
                    ToastUtils.show("注册成功...");
                    // Read back after the store step, so the field reflects the newly registered
                    // account.
                    user = UserUtils.getCurrentUser();
                    //写入用户登录的手机号
                    if (userEntity != null) {
                        PrefsHelper.getInstance().put("login_mobile", userEntity.getMobile());
                    }
                } else {
                    if (userEntity != null) {
                        userEntity.delete();
                        userEntity.save();
                        presenter.loadExchangeCodes(userEntity.getUid(), userEntity.getPassword());
                        //订单
                        presenter.loadOrders(userEntity.getUid(), userEntity.getPassword());
                    }
                    if (accountDialog != null) {
                        accountDialog.dismiss();
                        accountDialog = null;
                    }
                    ToastUtils.show("密码修改成功...");
                    // Read back after the store step, so the field reflects the account whose
                    // password was just changed.
                    user = UserUtils.getCurrentUser();
                    //写入用户登录的手机号
                    if (userEntity != null) {
                        PrefsHelper.getInstance().put("login_mobile", userEntity.getMobile());
                    }
                }
            }

            @Override
            public void onError(int code, String message) {
                // Errors are only toasted; the dialog stays open so the user can correct the
                // input.
                ToastUtils.show(message);
            }

            @Override
            public void onMessage(String msg) {
                ToastUtils.show(msg);
            }
        });
    }

    @Override
    public void onPaySuccess(int code) {

    }

    @Override
    public void showError(String errorMsg) {
        // A null or empty message falls back to a generic load-error text, so the toast never
        // shows blank.
        if (errorMsg != null && !StringUtils.isEmpty(errorMsg)) {
            ToastUtils.show(errorMsg);
        } else {
            ToastUtils.show("加载出错，请重新再试...");
        }
    }

    @Override
    public void showPayShops(List<PayShopEntity> list) {
        if (list != null) {
            list.size();
        }
    }

    @Override
    public void showOrders(List<OrderEntity> list) {
        // A null or empty result keeps the current orderList untouched. With no logged-in user the
        // list is cleared and left empty.
        if (list != null && list.size() > 0) {
            orderList.clear();
            user = UserUtils.getCurrentUser();
            //订单
            if (user != null) {
                for (OrderEntity order : list) {
                    // Only orders whose status parses to 0 are kept; an empty status is skipped
                    // before parsing.
                    if (!StringUtils.isEmpty(order.getStatus()) && StringUtils.toInt(order.getStatus()) == 0) {
                        long goodId = order.getGoods_id();
                        //幼升小全课程商品
                        if (goodId == 24L || goodId == 25L || goodId == 26L || goodId == 27L || goodId == 28L) {
                            PrefsHelper.getInstance().put("jbxx_pay_show", 1);
                        }
                        FileLogger.logMessage("====goods_name==" + order.getGoods_name());
                        // The long id goes through a string into Integer.valueOf, so an id outside
                        // int range throws NumberFormatException. Each kept order is stamped with
                        // the current user's uid, which must be numeric for the same reason; that
                        // uid is what onCreate compares against.
                        order.setGoods_id(Integer.valueOf("" + goodId));
                        order.setUid(Integer.valueOf(user.getUid()));
                        orderList.add(order);
                    }
                }
            }
        }
    }

    @Override
    public void showExchangeCodes(List<ExchangeCodeEntity> list) {
        // A null or empty result keeps goodList as it was; otherwise it is rebuilt from scratch.
        if (list != null && list.size() > 0) {
            goodList.clear();
            //设置兑换码
            if (list != null && list.size() > 0) {
                Log.e("mGoodList", "------size----" + list.size());
                for (ExchangeCodeEntity mc : list) {
                    // Codes without goods are skipped; only goods 24 to 28 are kept, and each one
                    // also sets "jbxx_pay_show" to 1.
                    if (mc.getGoods() != null) {
                        long goodId = mc.getGoods().getId();
                        //幼升小全课程商品
                        if (goodId == 24L || goodId == 25L || goodId == 26L || goodId == 27L || goodId == 28L) {
                            PrefsHelper.getInstance().put("jbxx_pay_show", 1);
                            goodList.add(mc);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void showGoods(OrderDetail data) {

    }

    @Override
    public void setPresenter(PurchaseContract.Presenter presenter) {
        // The only place the presenter field is set; every loadOrders and loadExchangeCodes call
        // in this screen depends on it.
        this.presenter = presenter;
    }

    @Override
    public void finishLoading() {

    }

}
