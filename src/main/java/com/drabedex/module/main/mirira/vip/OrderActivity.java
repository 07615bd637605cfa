/*
 * Shows the orders handed in through the launching Intent and lets the user view shipping details,
 * copy order numbers, and offer or withdraw a course transfer. onCreate picks a layout from the
 * "type" extra, filters and binds the orders in setupList, then creates a ShopPresenter; the
 * presenter field is assigned only through setPresenter. Dialog buttons call that presenter, and
 * its results come back through showShop, showOrder, showSuccess and showError. The receiver
 * fields hold the text from the receiver dialog until showSuccess saves it in PrefsHelper under
 * per-user keys. onDetailClick reads those same keys to fill in orders that carry no recipient
 * data.
 */
package com.drabedex.module.main.mirira.vip;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabedex.module.common.address.CityPickerDialog;
import com.drabedex.module.common.base.BaseActivity;
import com.drabedex.module.common.bean.OrderEntity;
import com.drabedex.module.common.bean.PayShopEntity;
import com.drabedex.module.common.bean.UserEntity;
import com.drabedex.module.common.dialog.BaseDialogFragment;
import com.drabedex.module.common.dialog.CustomDialog;
import com.drabedex.module.common.dialog.ViewBinder;
import com.drabedex.module.common.dialog.ViewHolder;
import com.drabedex.module.common.util.AppUtils;
import com.drabedex.module.common.util.FileLogger;
import com.drabedex.module.common.util.PrefsHelper;
import com.drabedex.module.common.util.StringUtils;
import com.drabedex.module.common.util.ToastUtils;
import com.drabedex.module.common.util.UserUtils;
import com.drabedex.module.main.R;
import com.drabedex.module.main.mirira.adapter.OrderAdapter;
import com.drabedex.module.main.mirira.settings.MeWebActivity;
import com.drabedex.module.main.presenter.ShopContract;
import com.drabedex.module.main.presenter.ShopPresenter;
import com.drabedex.module.share.ShareUtils;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Acts as the presenter's View2 for request results and as the adapter's OrderActionListener for
 * row clicks, so both paths end in the dialogs and toasts below.
 */
public class OrderActivity extends BaseActivity implements ShopContract.View2, OrderAdapter.OrderActionListener {

    private RecyclerView orderList;
    private OrderAdapter adapter;
    private ImageView buyButton, backButton;
    private RelativeLayout blankLayout;
    /**
     * Every order from the Intent, before filtering; it is used only as the source for orders.
     */
    private List<OrderEntity> allOrders;
    /**
     * Only entries with a non-empty order id and a goods id above zero; this is the list the
     * adapter shows.
     */
    private List<OrderEntity> orders;

    /**
     * Null until setPresenter runs, so dialog handlers that call it depend on the presenter having
     * registered during onCreate.
     */
    private ShopContract.Presenter presenter;
    /**
     * Kept as fields so that result callbacks can close them: showShop and showOrder dismiss
     * transferDialog, and showSuccess dismisses addressDialog.
     */
    private CustomDialog transferDialog, addressDialog;
    /**
     * A value of 1 selects the portrait activity and row layouts and makes the buy button open
     * VipActivity; any other value uses the default layouts.
     */
    private int type = 0;
    /**
     * Stops showReceiverDialog from stacking a second copy; it is cleared on close, on cancel and
     * on a valid submit.
     */
    private boolean addressDialogOpen = false;
    /**
     * Last values entered in the receiver dialog; they must outlive the dialog because showSuccess
     * writes them to preferences only after the presenter replies.
     */
    private String receverName = "", revcerPhone = "", recverAddr = "", receverRegin = "";
    /**
     * showSharePrompt picks one of these at random as the share text.
     */
    private String[] slogans = {"很赞的幼小衔接启蒙，我家宝宝学完了，低价转让~",
            "非常适合幼小衔接年龄段孩子的启蒙学习，学完还可转让~",
            "幼小衔接启蒙，学完转让，花很少的钱就能学~",
            "我正在转让幼小衔接启蒙，实惠又省心~",
            "老师推荐的幼小启蒙学习，学完还可转让~",
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to 0 when the extra is absent, which gives the default layout.
        type = getIntent().getIntExtra("type", 0);
        if (type == 1) {
            setContentView(R.layout.activity_order_portrait);
        } else {
            setContentView(R.layout.activity_order);
        }
        // initViews must run before setupList, because setupList toggles blankLayout and
        // orderList, which are only looked up here.
        initViews();
        setupList();
        // the presenter registers itself through setPresenter
        new ShopPresenter(this, this);
    }

    public void initViews() {
        buyButton = (ImageView) findViewById(R.id.pdf_buy);
        blankLayout = (RelativeLayout) findViewById(R.id.pdf_blank);
        backButton = (ImageView) findViewById(R.id.order_back);
        orderList = (RecyclerView) findViewById(R.id.order_list);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With type 1 the button opens VipActivity before finishing; in every other case
                // it only closes this screen.
                if (type == 1) {
                    Intent intent = new Intent(OrderActivity.this, VipActivity.class);
                    startActivity(intent);
                }
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void setupList() {
        orders = new ArrayList<>();
        allOrders = new ArrayList<>();
        // Expects the "order_list" extra to be a serializable List of OrderEntity; when it is
        // missing, allOrders stays empty and the blank layout is shown.
        if (getIntent() != null && getIntent().getSerializableExtra("order_list") != null) {
            allOrders.addAll((List<OrderEntity>) getIntent().getSerializableExtra("order_list"));
        }
        // For example, three entries where one has an empty order id and another has goods id 0
        // leave a single order in the list.
        for (int i = 0; i < allOrders.size(); i++) {
            if (!StringUtils.isEmpty((CharSequence) allOrders.get(i).getOrder_id())) {
                if (allOrders.get(i).getGoods_id() > 0) {
                    orders.add(allOrders.get(i));
                }
            }
        }
        // The list is shown only if at least one order survives the filter; otherwise the blank
        // placeholder replaces it.
        if (orders != null && orders.size() > 0) {
            blankLayout.setVisibility(View.GONE);
            orderList.setVisibility(View.VISIBLE);
            // The row layout follows the same type switch as the activity layout, so portrait
            // screens get portrait rows.
            if (type == 1) {
                adapter = new OrderAdapter(this, orders, R.layout.layout_order_list_item_portrait);
            } else {
                adapter = new OrderAdapter(this, orders, R.layout.layout_order_list_item);
            }
            adapter.setListener(this);
            orderList.setLayoutManager(new LinearLayoutManager(this));
            orderList.setAdapter(adapter);
            orderList.setItemAnimator(new DefaultItemAnimator());
            orderList.setHasFixedSize(true);
        } else {
            blankLayout.setVisibility(View.VISIBLE);
            orderList.setVisibility(View.GONE);
        }
    }


    @Override
    public void onOrderIdClick(int id, String order_id) {
        // Copies the trimmed order number string; the numeric id parameter is not read here.
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(order_id.trim());
        ToastUtils.show("订单号复制成功", this);
    }

    @Override
    public void onDetailClick(OrderEntity order) {
        // A null order is ignored silently.
        if (order != null) {
            // True when the order already carries a name, address and phone, all non-empty.
            boolean isHasOrderRevcer = false;
            //当前订单是否有收件人信息
            if (!StringUtils.isEmpty(order.getRec_name()) && !StringUtils.isEmpty(order.getRec_addr()) && !StringUtils.isEmpty(order.getRec_tel())) {
                isHasOrderRevcer = true;
            }
            // Set only when the order lacks recipient data and all three saved values for the
            // current user are non-empty.
            boolean isSetRevcerInfo = false;
            if (!isHasOrderRevcer) {
                UserEntity user = UserUtils.getUser();
                if (user != null) {
                    // The keys are a prefix plus the user's uid, matching what showSuccess writes
                    // after a successful receiver update.
                    String slxcLxr = PrefsHelper.getInstance().getString("slxcLxr_" + user.getUid());
                    String slxcDh = PrefsHelper.getInstance().getString("slxcDh_" + user.getUid());
                    String slxcQxdz = PrefsHelper.getInstance().getString("slxcQxdz_" + user.getUid());
                    if (!StringUtils.isEmpty(slxcLxr) && !StringUtils.isEmpty(slxcDh) && !StringUtils.isEmpty(slxcQxdz)) {
                        //有设置收件人信息
                        isSetRevcerInfo = true;
                        // Writes the saved values into the order object it was given, so
                        // showAddressDialog can read them from the order alone.
                        order.setRec_name(slxcLxr);
                        order.setRec_addr(slxcQxdz);
                        order.setRec_tel(slxcDh);
                    }
                }
            }
            //没有设置收件人信息且当前订单也没有收件人信息
            if (!isSetRevcerInfo && !isHasOrderRevcer) {
                // Neither source has a full recipient, so only a toast appears and no dialog
                // opens.
                ToastUtils.show("送练习册活动已经结束...");
            } else {
                showAddressDialog(order);
            }
        }
    }

    @Override
    public void onCourseClick(OrderEntity order) {
        showTransferDialog(order);
    }

    private void showTransferDialog(OrderEntity order) {
        // Read once and captured by the click handlers below.
        UserEntity user = UserUtils.getUser();
        // Stored in the field so that showShop or showOrder can dismiss it when the presenter
        // replies.
        transferDialog = CustomDialog.applyWindowAttributes();
        transferDialog.setLayoutRes(R.layout.dialog_order_zykc)
                .setListener(new ViewBinder() {
                    @Override
                    public void bind(final ViewHolder holder, final BaseDialogFragment dialog) {
                        holder.setOnClickListener2(R.id.login_cancel, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }
                        });
                        holder.setOnClickListener2(R.id.iv_btn_close, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Asks for confirmation first; only the positive button sends the
                                // request.
                                AlertDialog.Builder builder = new AlertDialog.Builder(OrderActivity.this);
                                builder.setTitle("提示");
                                builder.setMessage("是否删除当前转让记录");
                                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // Fetches the user again at click time; if none is logged
                                        // in, nothing is sent.
                                        UserEntity user = UserUtils.getUser();
                                        if (user != null) {
                                            // Sends the order's numeric id as a string along with
                                            // the user's uid and password.
                                            presenter.createOrder(user.getUid(), user.getPassword(), order.getId() + "");
                                        }
                                    }
                                });
                                builder.create();
                                builder.show();
                            }
                        });
                        holder.setOnClickListener2(R.id.iv_btn_gz, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens the trading-rules page in MeWebActivity, which receives
                                // the page title and address through the "title" and "loadURL"
                                // extras.
                                Intent intent = new Intent(OrderActivity.this, MeWebActivity.class);
                                intent.putExtra("title", "交易规则");
                                intent.putExtra("loadURL", "http://m.learnapp.example/about/c/youxiao/rule.html");
                                startActivity(intent);
                            }
                        });
                        final EditText priceEdit = (EditText) holder.findView(R.id.et_price);
                        // Restores the price last entered for this order and user. For example,
                        // order id 42 and uid 7 give the key "zykc_price_42_7".
                        String oldPrice = PrefsHelper.getInstance().getString("zykc_price_" + order.getId() + "_" + user.getUid());
                        if (!StringUtils.isEmpty(oldPrice)) {
                            priceEdit.setText(oldPrice);
                        }
                        holder.setOnClickListener2(R.id.iv_btn_zy, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // An empty price after trimming shows a toast and refocuses the
                                // field without sending anything; other text is passed on
                                // unchecked.
                                String price = priceEdit.getText().toString().trim();
                                if (price.length() == 0) {
                                    ToastUtils.show("请输入转让价格...");
                                    priceEdit.requestFocus();
                                } else {
                                    if (user != null) {
                                        // The price is saved before the request, so reopening the
                                        // dialog shows it again whatever the request's outcome.
                                        PrefsHelper.getInstance().putString("zykc_price_" + order.getId() + "_" + user.getUid(), price);
                                        FileLogger.logMessage((Object) ("====order_id==" + order.getId()));
                                        presenter.loadShop(user.getUid(), user.getPassword(), order.getId() + "", price);
                                    }
                                }
                            }
                        });
                    }
                })
                .setDimAmount(0.3f)
                .setAnimStyle(R.style.DialogAnimation)
                .showIn(getSupportFragmentManager());
    }

    /**
     * Read-only view of the recipient and logistics data; its only action is copying the tracking
     * number.
     */
    private void showAddressDialog(OrderEntity order) {
        CustomDialog
                .applyWindowAttributes()
                .setLayoutRes(R.layout.dialog_order_address)
                .setListener(new ViewBinder() {
                    @Override
                    public void bind(final ViewHolder holder, final BaseDialogFragment dialog) {
                        TextView sjrTv = (TextView) holder.findView(R.id.tv_sjr);
                        sjrTv.setText(order.getRec_name());
                        TextView dhTv = (TextView) holder.findView(R.id.tv_dh);
                        dhTv.setText(order.getRec_tel());
                        TextView xxDzTv = (TextView) holder.findView(R.id.tv_xxdz);
                        xxDzTv.setText(order.getRec_addr());
                        TextView wlmcTv = (TextView) holder.findView(R.id.tv_wlmc);
                        TextView wldhTv = (TextView) holder.findView(R.id.tv_wldh);
                        // An empty logistics name or number shows a placeholder instead of blank
                        // text.
                        if (StringUtils.isEmpty(order.getWuliu_name())) {
                            wlmcTv.setText("暂无...");
                        } else {
                            wlmcTv.setText(order.getWuliu_name());
                        }
                        if (StringUtils.isEmpty(order.getWuliu_order_no())) {
                            wldhTv.setText("暂无...");
                            // The copy button is hidden when there is no tracking number, and its
                            // listener is attached only in the other branch.
                            holder.findView(R.id.btn_copy).setVisibility(View.GONE);
                        } else {
                            wldhTv.setText(order.getWuliu_order_no());
                            holder.findView(R.id.btn_copy).setVisibility(View.VISIBLE);
                            holder.setOnClickListener2(R.id.btn_copy, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                    cmb.setText(order.getWuliu_order_no());
                                    ToastUtils.show("订单号复制成功 " + order.getWuliu_order_no(), OrderActivity.this);
                                }
                            });
                        }
                        holder.setOnClickListener2(R.id.iv_close, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }
                        });
                    }
                })
                .setDimAmount(0.3f)
                .setAnimStyle(R.style.DialogAnimation)
                .showIn(getSupportFragmentManager());
    }

    /**
     * Collects recipient name, phone, region and street address, then submits them through
     * presenter.payShop.
     */
    private void showReceiverDialog() {
        if (!addressDialogOpen) {
            addressDialogOpen = true;
            UserEntity user = UserUtils.getUser();
            if (user != null) {
                // Clears values from an earlier attempt so that showSuccess cannot save stale
                // input.
                receverName = "";
                revcerPhone = "";
                recverAddr = "";
                receverRegin = "";
                // Kept in the field so showSuccess can dismiss it after the server replies.
                addressDialog = CustomDialog.applyWindowAttributes();
                addressDialog.setLayoutRes(R.layout.dialog_slxc_dz)
                        .setListener(new ViewBinder() {
                            @Override
                            public void bind(final ViewHolder holder, final BaseDialogFragment dialog) {
                                holder.setOnClickListener2(R.id.iv_close, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The flag must be reset before dismissing; otherwise
                                        // later calls to showReceiverDialog would do nothing.
                                        addressDialogOpen = false;
                                        if (addressDialog != null) {
                                            addressDialog.dismiss();
                                        }
                                    }
                                });
                                holder.setOnClickListener2(R.id.iv_btn_no, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        addressDialogOpen = false;
                                        if (addressDialog != null) {
                                            addressDialog.dismiss();
                                        }
                                    }
                                });
                                final TextView regText = (TextView) holder.findView(R.id.tv_xz);
                                holder.setOnClickListener2(R.id.rel_xz, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Opens the city picker; the chosen region is stored in
                                        // receverRegin and shown in regText.
                                        CityPickerDialog pickerDialog = CityPickerDialog.newInstance();
                                        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                                        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                                        pickerDialog.show(ft, "dialogAddress");
                                        pickerDialog.setOnAddressSelectedListener(new CityPickerDialog.OnAddressSelectedListener() {
                                            @Override
                                            public void onAddressSelected(String address) {
                                                receverRegin = address;
                                                regText.setText(receverRegin);
                                            }
                                        });
                                    }
                                });
                                final EditText nameEdit = (EditText) holder.findView(R.id.et_lxr);
                                final EditText phoneEdit = (EditText) holder.findView(R.id.et_dh);
                                final EditText addrEdit = (EditText) holder.findView(R.id.et_qxdz);
                                holder.setOnClickListener2(R.id.iv_btn_ok, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Checks run in order: name, phone length of exactly 11,
                                        // region chosen, street address. The first failure shows a
                                        // toast and stops.
                                        receverName = nameEdit.getText().toString().trim();
                                        revcerPhone = phoneEdit.getText().toString().trim();
                                        recverAddr = addrEdit.getText().toString().trim();
                                        if (StringUtils.isEmpty(receverName)) {
                                            ToastUtils.showText("联系人输入有误...");
                                            nameEdit.requestFocus();
                                        } else if (!AppUtils.isLengthEqual(revcerPhone, 11)) {
                                            ToastUtils.showText("手机号码长度不是11位");
                                            phoneEdit.requestFocus();
                                        } else if ("请选择".equals(regText.getText().toString().trim())) {
                                            ToastUtils.showText("请选择地区...");
                                        } else if (StringUtils.isEmpty(recverAddr)) {
                                            ToastUtils.showText("收货地址输入有误...");
                                            addrEdit.requestFocus();
                                        } else {
                                            UserEntity user = UserUtils.getUser();
                                            if (user != null) {
                                                // The flag is cleared, but the dialog stays open
                                                // until showSuccess dismisses it.
                                                addressDialogOpen = false;
                                                // Prefixes the picked region and a space. For
                                                // example, region "A B" with detail "Road 5" becomes
                                                // "A B Road 5", the string that showSuccess saves.
                                                recverAddr = regText.getText().toString().trim() + " " + recverAddr;
                                                presenter.payShop(user.getUid(), user.getPassword(), receverName, recverAddr, revcerPhone);
                                            }
                                        }
                                    }
                                });
                            }
                        })
                        .setDimAmount(0.3f)
                        .setAnimStyle(R.style.DialogAnimation)
                        .setCancelable2(false)
                        .showIn(getSupportFragmentManager());
            }
        }
    }


    /**
     * Shown after a successful transfer; it offers to share a random slogan.
     */
    private void showSharePrompt() {
        Random random = new Random();
        // nextInt(slogans.length) returns 0 to length−1, so with five slogans the index is always
        // between 0 and 4.
        int ran = random.nextInt(slogans.length);
        final String slogan = slogans[ran];
        final CustomDialog sharePs = CustomDialog.applyWindowAttributes();
        sharePs.setLayoutRes(R.layout.dialog_ps_pay_share)
                .setListener(new ViewBinder() {
                    @Override
                    public void bind(final ViewHolder holder, final BaseDialogFragment dialog) {
                        holder.setOnClickListener2(R.id.iv_cancel, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                sharePs.dismiss();
                            }
                        });
                        holder.setOnClickListener2(R.id.iv_share, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The prompt closes before sharing starts.
                                sharePs.dismiss();
                                // Every UMShareListener callback is empty, so the share outcome
                                // does not change anything here.
                                ShareUtils.share(OrderActivity.this, 1, slogan, "小学语文数学英语", "http://m.learnapp.example/about/c/youxiao/yindao.html", R.drawable.icon_wx_share, null, new UMShareListener() {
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
                        });
                    }
                })
                .setDimAmount(0.3f)
                .setAnimStyle(R.style.DialogAnimation)
                .setCancelable2(false)
                .showIn(getSupportFragmentManager());

    }

    @Override
    public void showError(String error) {
        // A null or empty error falls back to a generic retry message.
        if (error != null && !StringUtils.isEmpty(error)) {
            ToastUtils.show(error);
        } else {
            ToastUtils.show("加载出错，请重新再试...");
        }
    }

    @Override
    public void showSuccess(boolean sucess) {
        // The receiver dialog closes whether or not the update succeeded.
        if (addressDialog != null) {
            addressDialog.dismiss();
        }
        if (sucess) {
            UserEntity user = UserUtils.getUser();
            if (user != null) {
                // Saves under the same uid-suffixed keys that onDetailClick reads, so later orders
                // without recipient data can show this address.
                PrefsHelper.getInstance().putString("slxcLxr_" + user.getUid(), receverName);
                PrefsHelper.getInstance().putString("slxcDh_" + user.getUid(), revcerPhone);
                PrefsHelper.getInstance().putString("slxcQxdz_" + user.getUid(), recverAddr);
            }
            ToastUtils.show("购买地址更新成功...");
        }
    }

    @Override
    public void showShop(PayShopEntity shopEntity) {
        //转让课程
        if (shopEntity != null) {
            if (transferDialog != null) {
                transferDialog.dismiss();
            }
            // Status 2 means an invalid order; any other status counts as success, which shows the
            // share prompt and broadcasts the success action.
            if (shopEntity.getStatus() != 2) {
                ToastUtils.show("转让成功...");
                showSharePrompt();
                Intent intent = new Intent();
                intent.setAction("user_center_zy_success_aciton");
                sendBroadcast(intent);
            } else {
                ToastUtils.show("无效的订单...");
            }
        }
    }

    @Override
    public void showOrder(PayShopEntity shopEntity) {
        // The entity is not inspected; the dialog closes, a toast appears and the delete action is
        // broadcast.
        if (transferDialog != null) {
            transferDialog.dismiss();
        }
        ToastUtils.show("取消转让成功...");
        Intent intent = new Intent();
        intent.setAction("user_center_zy_delete_aciton");
        sendBroadcast(intent);
    }

    @Override
    public void setPresenter(ShopContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void finishLoading() {

    }
}
