/*
 * Shows a four-column grid of songs for the category given by the "catid" extra and decides from
 * order and exchange-code extras whether the whole list is unlocked. The first item always opens
 * CourseOtherVideoActivity; other items do so only when paid is true, and otherwise show a
 * LockDialog that, on a correct answer, starts VipActivity for a result. A returned result code 5
 * carrying a qualifying order sets paid, replaces the stored orders and unlocks the adapter. When
 * paid, going back hands the orders to the caller with result code 5.
 */
package com.drabedex.module.main.mirira.moregoods;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.drabedex.module.common.base.BaseActivity;
import com.drabedex.module.common.bean.ExchangeCodeEntity;
import com.drabedex.module.common.bean.OrderEntity;
import com.drabedex.module.common.bean.SongEntity;
import com.drabedex.module.common.util.AppUtils;
import com.drabedex.module.common.util.PrefsHelper;
import com.drabedex.module.common.util.StringUtils;
import com.drabedex.module.common.util.ToastUtils;
import com.drabedex.module.common.util.UserUtils;
import com.drabedex.module.common.widget.recyclerview.adapter.BaseRecyclerAdapter;
import com.drabedex.module.main.R;
import com.drabedex.module.main.mirira.adapter.SongLockAdapter;
import com.drabedex.module.main.mirira.course.CourseOtherVideoActivity;
import com.drabedex.module.main.mirira.dialog.LockDialog;
import com.drabedex.module.main.mirira.vip.VipActivity;
import com.drabedex.module.main.presenter.SongListContract;
import com.drabedex.module.main.presenter.SongListPresenterImpl;
import com.drabedex.module.main.widget.MusicPlayer;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GxcsGoodListActivity extends BaseActivity implements SongListContract.SongListView {
    private RecyclerView recyclerView;
    private SongListContract.SongListPresenter presenter;
    private List<SongEntity> goods = new ArrayList<>();
    /**
     * Only ever set to true in this class, from intent extras or from a returned result; nothing
     * sets it back to false.
     */
    private boolean paid = false;
    private SongLockAdapter adapter;
    private Context context;
    private ImageView backButton;
    private MediaPlayer mediaPlayer = null;
    private AssetFileDescriptor fd;
    /**
     * Copied from the launching intent and replaced by returned orders on unlock; sent back to the
     * caller in onBackPressed.
     */
    private List<OrderEntity> orders = new ArrayList<>();
    /**
     * Stays 0 when the launching intent has no "catid" extra.
     */
    private int catId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gxcs_good_list);
        context = this;
        if (getIntent() != null) {
            catId = getIntent().getIntExtra("catid", 0);
            if (getIntent().getSerializableExtra("order_list") != null) {
                orders.clear();
                orders.addAll((List<OrderEntity>) getIntent().getSerializableExtra("order_list"));
                Log.e("getIntent", "----order_list-11-" + orders.size());
                for (OrderEntity order : orders
                ) {
                    // The status must be non-empty and parse to 0; e.g. goods_id 48 unlocks in any
                    // category, and 55 unlocks only when catId is 3553.
                    if (!StringUtils.isEmpty(order.getStatus()) && StringUtils.toInt(order.getStatus()) == 0) {
                        long goodId = order.getGoods_id();
                        if (goodId == 47 || goodId == 48) {
                            paid = true;
                        } else if (goodId == 55 && catId == 3553) {
                            paid = true;
                        }
                    }
                }
            }
            if (getIntent().getSerializableExtra("goodlist") != null) {
                // This local list shadows the goods field, which stays untouched here.
                List<ExchangeCodeEntity> goods = (List<ExchangeCodeEntity>) getIntent().getSerializableExtra("goodlist");
                for (ExchangeCodeEntity good : goods) {
                    // Only type 2 exchange codes count, and here goods 47 unlocks but 48 does not,
                    // unlike the order check above.
                    if (good.getType() == 2) {
                        long goodId = good.getGoods().getId();
                        if (goodId == 47) {
                            paid = true;
                        } else if (goodId == 55 && catId == 3553) {
                            paid = true;
                        }
                    }
                }
            }
        }
        initViews();
        initData();
        initListener();
        // Created after the extras are read, so the initial paid flag reflects them; onResume
        // re-applies it through setLocked.
        adapter = new SongLockAdapter(this, 1, paid, goods, R.layout.item_gxcs_goods_list);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<SongEntity>() {
            @Override
            public void onItemClick(View view, int ViewType, int position, SongEntity bean) {
                // The first item opens without payment; any other position needs paid.
                if (position == 0 || paid) {
                    Intent i = new Intent(context, CourseOtherVideoActivity.class);
                    i.putExtra("position", position);
                    // The whole list and the tapped position are passed, so the next screen can
                    // move through the other items.
                    i.putExtra("list", (Serializable) goods);
                    i.putExtra("isPayed", paid);
                    startActivity(i);
                } else {
                    LockDialog dialog = new LockDialog();
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    dialog.show(fragmentTransaction, "famliy_suo");
                    // The listener is attached right after show; it is only used once the user
                    // answers.
                    dialog.setListener(new LockDialog.LockResultListener() {
                        @Override
                        public void onResult(boolean isCorrect) {
                            if (isCorrect) {
                                Intent i = new Intent(context, VipActivity.class);
                                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                // Records whether a user was logged in before the membership
                                // screen: 1 without a user, 2 with one.
                                if (UserUtils.getUser() == null) {
                                    PrefsHelper.getInstance().putInt("login_state_before", 1);
                                } else {
                                    PrefsHelper.getInstance().putInt("login_state_before", 2);
                                }
                                i.putExtra("cz_ywts", 3);//文案标示
                                i.putExtra("catid_ywts", catId);
                                i.putExtra("come_flag", "2");
                                // Request code 5; onActivityResult checks only the result code,
                                // not this request code.
                                startActivityForResult(i, 5);
                            } else {
                                ToastUtils.showToast("请重新选择哦...");
                            }
                        }
                    });
                    // The verify sound plays only when the channel check passes.
                    if (AppUtils.isNotQb100Channel(context)) {
                        playSound("sounds/verify.mp3");
                    }
                }
            }
        });
        // As in the other song screens, this constructor must set presenter before the fetch on
        // the next line.
        new SongListPresenterImpl(this, this);
        //按传入的catid加载列表
        presenter.fetchSongList(catId);
    }

    @Override
    protected void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_btn_back);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Four columns per row.
        GridLayoutManager manager = new GridLayoutManager(context, 4);
        recyclerView.setLayoutManager(manager);
    }

    @Override
    protected void initData() {
    }


    @Override
    protected void initListener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void setPresenter(SongListContract.SongListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A stored bg_music of 0, the default, means background music plays; onActivityResult
        // writes 0 after a result.
        if (PrefsHelper.getInstance().getInt("bg_music", 0) == 0) {
            MusicPlayer.getInstance("sounds/bg.mp3", this);
        }
        // onActivityResult runs before onResume when coming back from VipActivity, so an unlock
        // made there is applied here as well.
        if (adapter != null) {
            adapter.setLocked(paid);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MusicPlayer.release();
    }

    @Override
    public void onBackPressed() {
        // Returns result code 5 with the orders, the same code and extra this class reads in
        // onActivityResult.
        if (paid) {
            Intent i = new Intent();
            i.putExtra("payed_orders", (Serializable) orders);
            setResult(5, i);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code 5 is handled, whatever request produced it.
        if (resultCode == 5) {
            try {
                PrefsHelper.getInstance().putInt("bg_music", 0);
                if (!paid) {
                    // catId is read again from the launching intent before the goods 55 check.
                    catId = getIntent().getIntExtra("catid", 0);
                    // A null data intent throws here and is caught below, leaving paid and orders
                    // unchanged.
                    List<OrderEntity> orderList = (List<OrderEntity>) data.getSerializableExtra("payed_orders");
                    if (orderList != null && orderList.size() > 0) {
                        for (OrderEntity order : orderList
                        ) {
                            if (!StringUtils.isEmpty(order.getStatus()) && StringUtils.toInt(order.getStatus()) == 0) {
                                long goodId = order.getGoods_id();
                                if (goodId == 47 || goodId == 48) {
                                    paid = true;
                                } else if (goodId == 55 && catId == 3553) {
                                    paid = true;
                                }
                            }
                        }
                        // Stored orders and the adapter change only when the returned orders
                        // unlock the list.
                        if (paid) {
                            orders.clear();
                            orders.addAll(orderList);
                            adapter.setLocked(paid);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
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
    public void showSongList(List<SongEntity> list) {
        // A null or empty result keeps the current items.
        if (list != null && list.size() > 0) {
            AppUtils.sortSongsByConid(list);
            goods.clear();
            // Clicked positions later index into goods, so they follow the order list has after
            // the sort call.
            goods.addAll(list);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void hideLoading() {

    }

    //通用播放音效
    protected void playSound(String voiceName) {
        try {
            // The first call creates the player; later calls reset it so it can take a new data
            // source.
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            } else {
                mediaPlayer.reset();// 恢复到未初始化的状态，效果等于重新new一个mediaPlayer
            }
            fd = this.getAssets().openFd(voiceName);//声音文件路径
            mediaPlayer.setDataSource(fd
                    .getFileDescriptor(), fd.getStartOffset(), fd
                    .getLength());
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.prepare();
            mediaPlayer
                    .setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            // 开始播放
                            mp.start();
                        }
                    });
            mediaPlayer
                    .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // Releasing and nulling on completion makes the next playSound create
                            // a fresh player.
                            if (mediaPlayer != null) {
                                mediaPlayer.release();
                                mediaPlayer = null;
                            }
                        }
                    });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Returning true marks the error as handled, so the completion listener is not
                    // called; the player is reset and kept.
                    if (mediaPlayer != null)
                        mediaPlayer.reset();
                    return true;
                }
            });
        } catch (IOException e) {
            // A failure in openFd, setDataSource or prepare leaves the player reset for the next
            // call.
            if (mediaPlayer != null)
                mediaPlayer.reset();
            e.printStackTrace();
        }
    }
}
