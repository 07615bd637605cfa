/*
 * Shows a goods menu whose unlock state comes from orders: any order with status 0 and goods id 39
 * sets isPayed. When paid, the first goods entry shows a download-offer dialog; otherwise it opens
 * VipActivity. The second and third entries open MoreGoodListActivity for categories 3551 and
 * 3552, and the sound button also opens VipActivity. Every child starts with request code 5 and
 * receives the current orders, and a result with code 5 brings back "payed_orders" that replace
 * orderList and may unlock the menu. The offer dialog ends either in a storage-permission request
 * followed by AppDownloader.download or, on one channel, in an app-market page.
 */
package com.drabedex.module.main.mirira.moregoods;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.drabedex.module.common.base.AppManager;
import com.drabedex.module.common.base.BaseActivity;
import com.drabedex.module.common.bean.OrderEntity;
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
import com.drabedex.module.main.util.AppDownloader;
import com.drabedex.module.main.util.PermissionInterceptor;
import com.drabedex.module.main.mirira.dialog.WechatDialog;
import com.drabedex.module.main.mirira.vip.VipActivity;
import com.drabedex.module.main.widget.MusicPlayer;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MoreGoodsActivity extends BaseActivity {

    private Context context;
    private ImageView backButton,soundButton,serviceButton;
    private LinearLayout goodOneLayout,goodTwoLayout,goodThreeLayout;
    /**
     * Orders forwarded to every child screen and replaced by the list a child returns, so they
     * carry purchase state between screens.
     */
    private List<OrderEntity> orderList = new ArrayList<>();
    /**
     * Set from orders in onCreate and onActivityResult; nothing in this class sets it back to
     * false.
     */
    private boolean isPayed = false;

    @Override protected void onCreate(Bundle savedInstanceState) {
        AppManager.getInstance().finishActivity(MoreGoodsActivity.class);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_goods);
        context = this;
        if (getIntent()!=null){
            // Cleared before reading, so a missing "order_list" extra leaves an empty list, which
            // the click handlers then skip sending.
            orderList.clear();
            if (getIntent().getSerializableExtra("order_list")!=null){
                orderList.addAll((List<OrderEntity>) getIntent().getSerializableExtra("order_list"));
                for (OrderEntity orderEntity : orderList) {
                    // Example: an order with status "0" and goods id 39 unlocks the menu. The same
                    // id with status "1" or an empty status does not, and no other goods id
                    // affects this screen.
                    if (!StringUtils.isEmpty(orderEntity.getStatus()) && StringUtils.toInt(orderEntity.getStatus()) == 0) {
                        long good_id = orderEntity.getGoods_id();
                        if (good_id == 39) {
                            isPayed=true;
                        }
                    }
                }
            }
        }
        initView();
        initData();
        initListener();
    }

    @Override protected void initView() {
        backButton = findViewById(R.id.iv_btn_back);
        soundButton = findViewById(R.id.iv_btn_sd);
        serviceButton = findViewById(R.id.iv_btn_kf);
        goodOneLayout = findViewById(R.id.lin_good1);
        goodTwoLayout = findViewById(R.id.lin_good2);
        goodThreeLayout = findViewById(R.id.lin_good3);
    }

    @Override protected void initData() {
        goodOneLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // The paid path always calls showPurchaseDialog with type 3, which selects the
                // third download target.
                if (isPayed){
                    showPurchaseDialog(3);
                }else{
                    Intent intent = new Intent(MoreGoodsActivity.this, VipActivity.class);
                    // The extra is attached only when there are orders, so the child finds no
                    // "order_list" rather than an empty one.
                    if (orderList!=null&& orderList.size()>0){
                        intent.putExtra("order_list", (Serializable) orderList);
                    }
                    startActivityForResult(intent,5);
                }
            }
        });
        goodTwoLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // Goods two and three share this code and differ only in the catid, 3551 or 3552,
                // which MoreGoodListActivity uses to pick its unlock rule and title image.
                Intent intent = new Intent(MoreGoodsActivity.this, MoreGoodListActivity.class);
                intent.putExtra("catid",3551);
                if (orderList!=null&& orderList.size()>0){
                    intent.putExtra("order_list", (Serializable) orderList);
                }
                // Every child uses request code 5, and onActivityResult checks only the result
                // code, so any child that finishes with code 5 updates the orders.
                startActivityForResult(intent,5);
            }
        });
        goodThreeLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                Intent intent = new Intent(MoreGoodsActivity.this, MoreGoodListActivity.class);
                intent.putExtra("catid",3552);
                if (orderList!=null&& orderList.size()>0){
                    intent.putExtra("order_list", (Serializable) orderList);
                }
                startActivityForResult(intent,5);
            }
        });
    }

    @Override protected void initListener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // Finishes without setting a result.
                finish();
            }
        });
        soundButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // CLEAR_TOP brings an existing VipActivity in the task forward and closes the
                // activities above it; cz_type 2 tells VipActivity how it was opened.
                Intent intent = new Intent(context, VipActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("cz_type", 2);
                if (orderList!=null&& orderList.size()>0){
                    intent.putExtra("order_list", (Serializable) orderList);
                }
                startActivityForResult(intent,5);
            }
        });
        serviceButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // Shown through a fragment transaction with a fade transition under the tag
                // "df_wx_kf".
                WechatDialog cd  = new WechatDialog();
                FragmentTransaction ft2 = getSupportFragmentManager().beginTransaction();
                ft2.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                cd.show(ft2,"df_wx_kf");
            }
        });
    }

    @Override protected void onResume() {
        super.onResume();
        // Uses the same "bg_music" gate as MoreGoodListActivity: music plays only while the
        // preference is 0.
        if (PrefsHelper.getInstance().getInt("bg_music", 0) == 0) {
            MusicPlayer.getInstance("sounds/bg.mp3", this);
        }
    }

    @Override protected void onPause() {
        super.onPause();
        // Stops the background music whenever the screen is paused.
        MusicPlayer.release();
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (resultCode==5){
                // A return with code 5 turns the background music preference back on before the
                // orders are read.
                PrefsHelper.getInstance().putInt("bg_music", 0);
                // If data is null, this throws and the catch leaves both the orders and isPayed
                // unchanged.
                List<OrderEntity> orderList1 = (List<OrderEntity>) data.getSerializableExtra("payed_orders");
                if (orderList1!=null&&orderList1.size()>0){
                    for (OrderEntity orderEntity : orderList1) {
                        if (!StringUtils.isEmpty(orderEntity.getStatus()) && StringUtils.toInt(orderEntity.getStatus()) == 0) {
                            long good_id = orderEntity.getGoods_id();
                            FileLogger.logMessage("=====good_id=="+good_id);
                            if (good_id == 39) {
                                isPayed=true;
                            }
                        }
                    }
                    // Unlike in MoreGoodListActivity, the returned list replaces orderList
                    // whenever it is non-empty, even if it holds no status-0 order for goods 39.
                    orderList.clear();
                    orderList.addAll(orderList1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showPurchaseDialog(final int type) {
        // Channel "qb_8" takes a separate path; every other channel always gets the offer dialog.
        String channelStr= AppUtils.getChannel(this);
        if (channelStr.equals("qb_8")){
            UserEntity user = UserUtils.getUser();
            // state is true only for a logged-in user whose mobile passes AppUtils.isLengthEqual
            // with 11; a missing user gives false.
            boolean state = user == null ? false : AppUtils.isLengthEqual(user.getMobile(), 11);
            if (state){
                // The dialog layout and handlers here match the non-"qb_8" branch below.
                CustomDialog.newInstance().setLayoutId(R.layout.dialog_swxl_tj)
                        .setViewBinder(new ViewBinder() {
                            @Override public void bind(ViewHolder holder, final BaseDialogFragment dialog) {
                                // Close only dismisses the dialog.
                                holder.setOnClickListener2(R.id.iv_close, new View.OnClickListener() {
                                    @Override public void onClick(View view) {
                                        dialog.dismiss();
                                    }
                                });
                                // Dismisses first, then records the "shop_app_tj" analytics event
                                // with the type as a string, then asks for storage permission
                                // through downloadApp. A failure in the analytics call is caught,
                                // so the download still starts.
                                holder.setOnClickListener2(R.id.iv_btn_xz, new View.OnClickListener() {
                                    @Override public void onClick(View view) {
                                        dialog.dismiss();
                                        try {
                                            Map<String, String> map = new HashMap<>();
                                            map.put("type",""+type);
                                            MobclickAgent.onEvent(MoreGoodsActivity.this, "shop_app_tj", map);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        downloadApp(type);
                                    }
                                });
                                // Only dismisses, adding a toast when a user is logged in but
                                // fails the 11 mobile check; with no user it shows nothing.
                                holder.setOnClickListener2(R.id.iv_btn_xx, new View.OnClickListener() {
                                    @Override public void onClick(View view) {
                                        dialog.dismiss();
                                        UserEntity where = UserUtils.getUser();
                                        boolean state = where == null ? false : AppUtils.isLengthEqual(where.getMobile(), 11);
                                        if (where != null && !state) {
                                            ToastUtils.show("请下载APP...");
                                        }
                                    }
                                });
                            }
                        })
                        .setDimAmount(0.3f)
                        .setAnimStyle(R.style.DialogAnimation)
                        .showIn(getSupportFragmentManager());
            }else{
                // Without a qualifying user, a store page opens instead of the dialog. Types 2 and
                // 3 each pick their own package and any other type falls back to the first; from
                // this class the type is always 3.
                String market= "com.example.android.songs";
                if (type==2){
                    market = "com.example.edu.young";
                }else if (type==3){
                    market = "com.example.thinkingtraining";
                }
                // The referrer parameters go into the URI query, and the string is parsed as is.
                String url = "appmarket://details?id=" + market + "&referrer=utm_source=example&utm_medium=mobile";
                try {
                    Uri uri = Uri.parse(url);
                    // When no installed app handles the scheme, startActivity throws
                    // ActivityNotFoundException, which the catch below reports with a toast.
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "该应用市场搜索不到!", Toast.LENGTH_SHORT).show();
                }
            }
        }else{
            // The same dialog as in the "qb_8" branch, shown here with no user check.
            CustomDialog.newInstance().setLayoutId(R.layout.dialog_swxl_tj)
                    .setViewBinder(new ViewBinder() {
                        @Override public void bind(ViewHolder holder, final BaseDialogFragment dialog) {
                            holder.setOnClickListener2(R.id.iv_close, new View.OnClickListener() {
                                @Override public void onClick(View view) {
                                    dialog.dismiss();
                                }
                            });
                            // Dismisses, logs the "shop_app_tj" event tagged with the type, and
                            // then starts the permission-gated download.
                            holder.setOnClickListener2(R.id.iv_btn_xz, new View.OnClickListener() {
                                @Override public void onClick(View view) {
                                    dialog.dismiss();
                                    try {
                                        Map<String, String> map = new HashMap<>();
                                        map.put("type",""+type);
                                        MobclickAgent.onEvent(MoreGoodsActivity.this, "shop_app_tj", map);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    downloadApp(type);
                                }
                            });
                            // Shows the download toast only for a logged-in user whose mobile
                            // fails the 11 check; otherwise it just closes.
                            holder.setOnClickListener2(R.id.iv_btn_xx, new View.OnClickListener() {
                                @Override public void onClick(View view) {
                                    dialog.dismiss();
                                    UserEntity where = UserUtils.getUser();
                                    boolean state = where == null ? false : AppUtils.isLengthEqual(where.getMobile(), 11);
                                    if (where != null && !state) {
                                        ToastUtils.show("请下载APP...");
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

    /**
     * Requests the storage permission group before downloading, with PermissionInterceptor
     * carrying the explanation text.
     */
    private void downloadApp(final int type) {
        XXPermissions.with(this)
                .permission(Permission.Group.STORAGE)
                .interceptor(new PermissionInterceptor("APP下载到本地,使用此功能需要先授予"))
                .request(new OnPermissionCallback() {
                    @Override public void onGranted(@NonNull List<String> permissions, boolean all) {
                        // all is false when only some permissions were granted; the download then
                        // does not start, and no message is shown here.
                        if (!all) {return;}
                        ToastUtils.show("下载中...");
                        // The type passes through unchanged, so AppDownloader gets the same value
                        // that the analytics event recorded.
                        AppDownloader.download(MoreGoodsActivity.this,type);
                    }
                });
    }
}
