/*
 * Shows a vertical list of song entries loaded for category 3574 and sends a tapped entry to a web
 * page or the membership screen, depending on its vip_type. The presenter is built by passing this
 * view to SongPresenterImpl, and the presenter field is only filled through setPresenter, so that
 * constructor must call setPresenter before fetchSongs runs. The songs list is shared with the
 * adapter: showSongs refills it in place and then refreshes the adapter.
 */
package com.drabedex.module.main.mirira.doing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.drabedex.module.common.base.BaseActivity;
import com.drabedex.module.common.bean.SongEntity;
import com.drabedex.module.common.util.StringUtils;
import com.drabedex.module.common.util.ToastUtils;
import com.drabedex.module.common.widget.recyclerview.adapter.BaseRecyclerAdapter;
import com.drabedex.module.main.R;
import com.drabedex.module.main.mirira.settings.MeWebActivity;
import com.drabedex.module.main.mirira.adapter.SongImageAdapter;
import com.drabedex.module.main.mirira.vip.VipActivity;
import com.drabedex.module.main.presenter.SongContract;
import com.drabedex.module.main.presenter.SongPresenterImpl;

import java.util.ArrayList;
import java.util.List;

public class DoingActivity extends BaseActivity implements SongContract.SongView {
    private RecyclerView recyclerView;
    private SongContract.SongPresenter presenter;
    /**
     * Owned here but read by the adapter, so it is refilled in place rather than replaced; a new
     * list object would not reach the adapter.
     */
    private List<SongEntity> songs = new ArrayList<>();
    private SongImageAdapter adapter;
    private ImageView backButton;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window flags are set before setContentView so the screen stays on and goes fullscreen
        // from the first frame.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_doing);
        // Must be assigned before initData, which passes context to the LinearLayoutManager.
        context = this;
        initViews();
        initData();
        initListener();
        // Built after initViews so recyclerView is already found; it starts on the empty songs
        // list until showSongs fills it.
        adapter = new SongImageAdapter(context, songs, R.layout.item_doing);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<SongEntity>() {
            @Override
            public void onItemClick(View view, int ViewType, int position, SongEntity bean) {
                //vip_type：2打开网页，1和3进入会员页
                int type = StringUtils.toInt(bean.getVip_type());
                // pic_b holds the product number passed to VipActivity as cz_ywts; e.g. vip_type
                // "1" with pic_b "5" opens VipActivity with cz_type 1 and cz_ywts 5.
                int productId = StringUtils.toInt(bean.getPic_b());
                // For type 2 the title and the URL taken from pic_s go to MeWebActivity.
                if (type == 2) {
                    Intent i = new Intent(context, MeWebActivity.class);
                    i.putExtra("title", bean.getTitle());
                    i.putExtra("loadURL", bean.getPic_s());
                    startActivity(i);
                } else if (type == 1) {
                    Intent i = new Intent(context, VipActivity.class);
                    // CLEAR_TOP brings an existing VipActivity in this task to the front and
                    // finishes the screens above it.
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.putExtra("cz_type", type);
                    i.putExtra("cz_ywts", productId);
                    startActivity(i);
                } else if (type == 3) {
                    Intent i = new Intent(context, VipActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.putExtra("cz_ywts", productId);
                    startActivity(i);
                } else {
                    ToastUtils.showToast("数据有误，请更新APP版本...");
                }
            }
        });
        // fetchSongs on the next line depends on this call having set the presenter field.
        new SongPresenterImpl(this, this);
        //加载分类3574的列表
        presenter.fetchSongs(3574);
    }

    @Override
    protected void initViews() {
        backButton = (ImageView) findViewById(R.id.qs_back);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
    }

    @Override
    protected void initData() {
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    protected void initListener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void setPresenter(SongContract.SongPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showError(String error) {
        // A null or empty message falls back to a generic text.
        if (error == null || StringUtils.isEmpty(error)) {
            ToastUtils.showToast("加载出错，请重新再试...");
        } else {
            ToastUtils.showToast(error);
        }
    }

    @Override
    public void showSongs(List<SongEntity> list) {
        // A null or empty result keeps the current items instead of clearing the list.
        if (list != null && list.size() > 0) {
            songs.clear();
            for (SongEntity bean : list) {
                songs.add(bean);
            }
            // A full refresh is used because every item may have changed.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void hideLoading() {

    }
}
