/*
 * Shows one category of pay-shop items in a pull-to-refresh list and walks the user through buying
 * one. The page type from newInstance goes into every presenter.loadPayShops call. The page and
 * isReload fields tell the presenter callbacks whether a result or error belongs to a list load or
 * to a purchase. Tapping an item opens a PayBottomSheet: Alipay (100) and WeChat (200) choices go
 * through submitOrder, whose stored payType, orderSn and goodsId are read back in showGoods, while
 * code choices open PayCodeActivity. Payment results from onPaySuccess or the payment broadcasts
 * reload the user's orders, and showOrders then drops sold items from the list.
 */
package com.drabedex.module.main.mirira.payshop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.drabedex.android.songs.PayBottomSheet;
import com.drabedex.module.common.base.BaseFragment;
import com.drabedex.module.common.bean.ExchangeCodeEntity;
import com.drabedex.module.common.bean.OrderEntity;
import com.drabedex.module.common.bean.PayShopEntity;
import com.drabedex.module.common.bean.UserEntity;
import com.drabedex.module.common.util.AppInfo;
import com.drabedex.module.common.util.AppUtils2;
import com.drabedex.module.common.util.ChannelUtils;
import com.drabedex.module.common.util.StringUtils;
import com.drabedex.module.common.util.ToastUtils;
import com.drabedex.module.common.util.UserUtils;
import com.drabedex.module.common.widget.recyclerview.adapter.BaseRecyclerAdapter;
import com.drabedex.module.main.R;
import com.drabedex.module.main.mirira.adapter.PayShopAdapter;
import com.drabedex.module.main.mirira.model.OrderDetail;
import com.drabedex.module.main.mirira.vip.PayCodeActivity;
import com.drabedex.module.main.presenter.PurchasePresenter;
import com.drabedex.module.main.presenter.PurchaseContract;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.mirira.youxiao.pay.WeChatPay;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FragmentPayShop extends BaseFragment implements PurchaseContract.View2 {

    /**
     * Assigned only through setPresenter; every load and payment call below goes through it, so it
     * must be set before onActivityCreated issues the first load.
     */
    private PurchaseContract.Presenter presenter;

    private Context context;

    private static final String ARG_TYPE = "type";
    /**
     * Product category read from the arguments in onCreate and passed unchanged to each list load.
     */
    private int pageType;

    private LinearLayout msgLayout;
    private ProgressBar progressBar;
    private TextView msgText;
    private Button resetButton;
    private RecyclerView recyclerView;
    private RefreshLayout refreshLayout;

    private PayShopAdapter adapter;
    /**
     * True while the last request was a list load and false after an item tap, so showError shows
     * the retry panel only for failed list loads and not for failures during a purchase.
     */
    private boolean isReload = true;

    /**
     * 1-based page of the last list request; page 1 replaces the list in showPayShops, later pages
     * append.
     */
    private int page = 1;
    /**
     * Handed to the adapter once in onActivityCreated; the code changes it in place and then calls
     * notifyDataSetChanged.
     */
    private List<PayShopEntity> payShopList = new ArrayList<PayShopEntity>();
    private OrdersListener orderListener;

    /***
     * 当前购买的商品名称
     */
    private String productName;
    /**
     * Price of the item being bought; overwritten from the tapped item before startPay and used
     * for the pay sheet, the order's cusid and both payment calls.
     */
    private double price = 88.0;
    private int goodsId = 0;

    /**
     * Pay action saved by submitOrder (100 or 200) so that showGoods knows which payment to start.
     */
    private int payType = 0;
    private String orderSn = "";

    private PayBottomSheet payDialog;
    private Receiver receiver;

    private PayShopActivity activity;

    public void setOrderListener(OrdersListener orderListener) {
        this.orderListener = orderListener;
    }

    public static FragmentPayShop newInstance(int type) {
        FragmentPayShop fragment = new FragmentPayShop();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a PayShopActivity or this cast throws ClassCastException; the reference
        // is used to show the login dialog.
        activity = (PayShopActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments exist only when the fragment was built with newInstance; without them
        // getArguments returns null and this line throws.
        pageType = getArguments().getInt(ARG_TYPE);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the container's layout params are not applied to the root.
        View root = inflater.inflate(R.layout.fragment_pay_shop, null);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = getContext();
        msgLayout = (LinearLayout) view.findViewById(R.id.lin_msg);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        msgText = (TextView) view.findViewById(R.id.tv_msg);
        resetButton = (Button) view.findViewById(R.id.btn_reset);
        resetButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retry after a failed first-page load: hide the button, clear the message
                        // and reload page 1 as a list load.
                        resetButton.setVisibility(View.GONE);
                        msgText.setText("");
                        page = 1;
                        isReload = true;
                        presenter.loadPayShops(pageType, page);
                    }
                });

        refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        // Load more stays off until showPayShops receives a full page of 20 items.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                isReload = true;
                progressBar.setVisibility(View.VISIBLE);
                presenter.loadPayShops(pageType, page);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Advances to the next page; a failure here still skips the retry panel in
                // showError because page is no longer 1.
                page += 1;
                isReload = true;
                presenter.loadPayShops(pageType, page);
            }
        });

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new PayShopAdapter(context, payShopList, R.layout.item_pay_shop);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<PayShopEntity>() {
            @Override
            public void onItemClick(View view, int viewType, int realPosition, PayShopEntity item) {
                // Status 2 marks an item already sold; other items can be bought only by a
                // logged-in user, otherwise the host's login dialog is shown.
                if (item.getStatus() != 2) {
                    if (UserUtils.getUser() != null) {
                        // Marks the coming requests as part of a purchase so a failure does not
                        // show the list's retry panel.
                        isReload = false;
                        price = StringUtils.toDouble(item.getPrice());
                        String pdName = "";
                        int id = item.getGoods_id();
                        if (id == 24) pdName = "";
                        else if (id == 25) pdName = "";
                        else if (id == 26) pdName = "";
                        else if (id == 27) pdName = "";
                        else if (id == 28) pdName = "";
                        else if (id == 45) pdName = "";
                        else if (id == 46) pdName = "";
                        else if (id == 47) pdName = "";
                        else if (id == 48) pdName = "";
                        productName = pdName;
                        startPay(id, item.getOrdersn());
                    } else {
                        activity.showLoginDialog();
                    }
                } else {
                    ToastUtils.show("该产品已经成交...");
                }
            }
        });

        // Receiver and presenter are set up here, after the views exist, because broadcasts and
        // presenter callbacks touch refreshLayout, the adapter and the list.
        registerReceiver();
        new PurchasePresenter(getActivity(), getActivity(), this);
        page = 1;
        isReload = true;
        // Initial load of the first page; the result comes back through showPayShops or showError.
        presenter.loadPayShops(pageType, page);
    }

    /**
     * Registers for the payment-result and list-change actions; the permission argument limits
     * delivery to senders holding that permission. Unregistered in onDestroy with the same
     * context.
     */
    private void registerReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("");
        myIntentFilter.addAction("zfb_vip_guli_action");
        myIntentFilter.addAction("pay_code_aciton");
        myIntentFilter.addAction("user_center_zy_success_aciton");
        myIntentFilter.addAction("user_center_zy_delete_aciton");
        receiver = new Receiver();
        //注册广播
        context.registerReceiver(receiver, myIntentFilter, "com.mirira.youxiao.custom.permission", null);
    }

    public class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("".equals(intent.getAction())) {
                String errCode = intent.getStringExtra("PAYCODE");
                if (errCode != null && errCode.length() > 0) {
                    Log.e("====Receiver====", "========Receiver, errCode = " + errCode);
                    // Orders are reloaded only when PAYCODE is exactly "0"; any other code,
                    // including "-2", is only logged.
                    if (!"-2".equals(errCode) && "0".equals(errCode)) {
                        UserEntity user = UserUtils.getUser();
                        if (user != null) {
                            presenter.loadOrders(user.getUid(), user.getPassword());
                        }
                    }
                }
            } else if ("zfb_vip_guli_action".equals(intent.getAction())) {
                //支付宝回调
                Log.e("====Receiver====", "========Receiver, zfb_action = ");
                UserEntity user = UserUtils.getUser();
                if (user != null) {
                    presenter.loadOrders(user.getUid(), user.getPassword());
                }
            } else if ("pay_code_aciton".equals(intent.getAction())) {
                UserEntity user = UserUtils.getUser();
                if (user != null) {
                    presenter.loadOrders(user.getUid(), user.getPassword());
                }
            } else if ("user_center_zy_success_aciton".equals(intent.getAction())) {
                // Item-list changes elsewhere start a pull-to-refresh, which reloads page 1
                // through the onRefresh listener.
                refreshLayout.autoRefresh();
            } else if ("user_center_zy_delete_aciton".equals(intent.getAction())) {
                refreshLayout.autoRefresh();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onActivityCreated; context is the one captured in
        // onViewCreated.
        context.unregisterReceiver(receiver);
    }

    private void startPay(int id, String tradeNo) {
        // The sheet is kept in payDialog so showOrders can dismiss it once orders reload after
        // payment.
        payDialog = PayBottomSheet.newInstance(true,ChannelUtils.getChannel(context),price,productName);
        payDialog.show(getFragmentManager(),"payFragment");
        payDialog.setPayListener(new PayBottomSheet.PayListener() {
            @Override
            public void onPay(View view, int action) {
                UserEntity user = UserUtils.getUser();
                if (user != null) {
                    // 100 and 200 create the order first and pay later in showGoods; 300 and 400
                    // close the sheet and hand the trade to PayCodeActivity with the order number,
                    // goods id, price and name. Nothing happens without a logged-in user or for
                    // other actions.
                    if (action == 100) {
                        // cusid joins app id, version name and price with hyphens; with price 88.0
                        // it ends in "-88.0".
                        String cusid = AppUtils2.getAppId(context) + "-" + AppInfo.getVersionName(context) + "-" + price;
                        submitOrder(action, user.getUid(), user.getPassword(), id, tradeNo, cusid);
                    } else if (action == 200) {
                        // WeChat payment needs its app on the device; if it is missing a toast is
                        // shown and no order is submitted.
                        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, "");
                        if (!wxapi.isWXAppInstalled()) {
                            Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        String cusid = AppUtils2.getAppId(context) + "-" + AppInfo.getVersionName(context) + "-" + price;
                        submitOrder(action, user.getUid(), user.getPassword(), id, tradeNo, cusid);
                    } else if (action == 300) {
                        payDialog.dismiss();
                        Intent intent = new Intent(context, PayCodeActivity.class);
                        intent.putExtra("isPayShopTrade", true);
                        intent.putExtra("order_sn", tradeNo);
                        intent.putExtra("type", action);
                        intent.putExtra("good_id", id);
                        intent.putExtra("productPrice", price);
                        intent.putExtra("productName", productName);
                        startActivity(intent);
                    }else if (action == 400) {
                        payDialog.dismiss();
                        Intent intent = new Intent(context, PayCodeActivity.class);
                        intent.putExtra("isPayShopTrade", true);
                        intent.putExtra("order_sn", tradeNo);
                        intent.putExtra("type", action);
                        intent.putExtra("good_id", id);
                        intent.putExtra("productPrice", price);
                        intent.putExtra("productName", productName);
                        startActivity(intent);
                    }
                }
            }
        });

    }

    /**
     * Stores pay type, order number and goods id for showGoods, which runs when loadGoods answers;
     * a second submit before that answer overwrites them.
     */
    private void submitOrder(int type, String uid, String password, int id, String tradeNo, String cusid) {
        payType = type;
        orderSn = tradeNo;
        goodsId = id;
        presenter.loadGoods(uid, password, tradeNo, cusid);
    }

    @Override
    public void finishLoading() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    public void showError(String message) {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();

        // Retry panel only for a failed first-page list load; failed later pages or purchase steps
        // only toast.
        if (page == 1 && isReload) {
            //第一页, 重新加载
            msgLayout.setVisibility(View.VISIBLE);
            msgText.setText("");
            resetButton.setVisibility(View.VISIBLE);
        }
        if (message != null && !StringUtils.isEmpty(message)) {
            ToastUtils.show(message);
        } else {
            ToastUtils.show("");
        }
    }

    @Override
    public void showOrders(List<OrderEntity> orders) {
        // Runs after every order reload, so it also closes a pay sheet that is still open.
        if (payDialog != null) {
            payDialog.dismiss();
        }
        // Pruning, the adapter refresh and the listener call happen only when both the orders and
        // the shop list are non-empty.
        if (orders != null && orders.size() > 0 && payShopList != null && payShopList.size() > 0) {
            //从商城列表移除已经成交的
            Iterator<PayShopEntity> iterator = payShopList.iterator();
            while (iterator.hasNext()) {
                PayShopEntity payShopEntity = iterator.next();
                for (OrderEntity orderEntity : orders) {
                    // An item is removed when an order with status 0 carries its order number: an
                    // item with ordersn A and an order with status "0" and order_id A is dropped,
                    // while status "1" keeps it.
                    if (StringUtils.toInt(orderEntity.getStatus()) == 0 && payShopEntity.getOrdersn().equals(orderEntity.getOrder_id())) {
                        iterator.remove();
                    }
                }
            }

            adapter.notifyDataSetChanged();
            if (orderListener != null) {
                orderListener.onOrdersLoaded(orders);
            }
        }
    }

    @Override
    public void showPayShops(List<PayShopEntity> payShops) {
        if (payShops != null && payShops.size() > 0) {
            msgLayout.setVisibility(View.GONE);
            // Page 1 replaces the list so a refresh does not duplicate items; later pages append.
            if (page == 1) {
                payShopList.clear();
            }
            // Exactly 20 items counts as a full page and enables load more; a shorter page leaves
            // the setting unchanged.
            if (payShops.size() == 20) {
                refreshLayout.setEnableLoadMore(true);
            }
            payShopList.addAll(payShops);
            adapter.notifyDataSetChanged();
        } else {
            // An empty or null page leaves the current list as it is and only shows the no-data
            // text.
            progressBar.setVisibility(View.GONE);
            msgText.setText("没有相关信息...");
        }
    }

    @Override
    public void showExchangeCodes(List<ExchangeCodeEntity> list) {

    }

    @Override
    public void showGoods(OrderDetail goodsList) {
        // Called when the order from submitOrder is ready; goodsList is not read, only the stored
        // payType picks Alipay through the presenter or WeChat directly.
        if (payType == 100) {
            UserEntity user = UserUtils.getUser();
            if (user != null) {
                presenter.payWithAlipay(user.getUid(), user.getPassword(), productName, price, goodsId, orderSn);
            }
        } else if (payType == 200) {
            WeChatPay.payTrade(context, price, productName, orderSn);
        }
    }

    @Override
    public void onPaySuccess(int type) {
        // Reloading orders lets showOrders remove the bought item and close the pay sheet.
        UserEntity user = UserUtils.getUser();
        if (user != null) {
            presenter.loadOrders(user.getUid(), user.getPassword());
        }
    }

    @Override
    public void setPresenter(PurchaseContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Lets the host receive each non-empty order list that showOrders used to prune the items.
     */
    public interface OrdersListener {
        void onOrdersLoaded(List<OrderEntity> orders);
    }
}
