/*
 * Shows the orders handed in through the launching intent's "order_list" serializable extra as a
 * vertical list, or a blank text view when there are none. onCreate goes fullscreen, inflates the
 * layout, looks up the views in initViews and then fills them in loadOrders. initViews must run
 * first because loadOrders toggles the views it finds. The adapter reports copy taps back through
 * copyOrderNumber, which puts the trimmed number on the system clipboard and confirms it with a
 * toast.
 */
package com.drabedex.module.main.mirira.login;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabedex.module.common.base.BaseActivity;
import com.drabedex.module.common.bean.OrderEntity;
import com.drabedex.module.common.utils.FontUtils;
import com.drabedex.module.common.utils.ToastUtils;
import com.drabedex.module.main.R;

import java.util.ArrayList;
import java.util.List;

public class OrderActivity extends BaseActivity implements OrderAdapter.OnCopyListener{

    TextView blankView;
    ImageView backButton;
    RecyclerView recyclerView;
    /**
     * Rebuilt on each loadOrders call as a new ArrayList, so after that call it holds this
     * activity's own copy of the passed orders.
     */
    List<OrderEntity> orders;
    OrderAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_order);
        initViews();
        loadOrders();
    }

    public void initViews() {
        blankView=(TextView) findViewById(R.id.order_blank);
        backButton = (ImageView) findViewById(R.id.order_back);
        recyclerView = (RecyclerView) findViewById(R.id.order_list);

        blankView.setTypeface(FontUtils.getTypeface(this));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void loadOrders() {
        orders=new ArrayList<>();
        if (getIntent()!=null) {
            if (getIntent().getSerializableExtra("order_list")!=null) {
                // addAll copies the extra's elements into the local list rather than keeping the
                // deserialized list itself.
                orders.addAll((List<OrderEntity>)getIntent().getSerializableExtra("order_list"));
            }
        }
        // One or more orders shows the list and hides the blank text; a missing extra or an empty
        // list does the reverse and creates no adapter.
        if (orders!=null&&orders.size()>0) {
            blankView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            adapter=new OrderAdapter(OrderActivity.this, orders,R.layout.layout_order_list_item);
            // The adapter's copy callback lands in copyOrderNumber below.
            adapter.setOnCopyListener(OrderActivity.this);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(adapter);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            // Tells the RecyclerView that changes to its items do not change its own size.
            recyclerView.setHasFixedSize(true);
        }else{
            blankView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void copyOrderNumber(int position, String orderNumber) {
        ClipboardManager c = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
        c.setText(orderNumber.trim());
        ToastUtils.showToast("订单号复制成功", this);
    }
}
