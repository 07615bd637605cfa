/*
 * Shows a four-column grid of songs for the category given by the catid extra, with every item
 * after the first locked until a qualifying purchase is found. onCreate works out the payed flag
 * from the order_list and goodlist extras. onActivityResult can also set it when the VIP screen
 * returns result code 5 with payed_orders. Songs arrive later from the presenter into songList, a
 * list the adapter shares. A click either opens the video screen or shows a lock dialog that can
 * lead on to the VIP screen. On back, a paid state is handed to the caller with the same result
 * code and extra.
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

import com.drabedex.module.common.base.AppManager;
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

public class SwqmGoodListActivity extends BaseActivity implements SongListContract.SongListView {

    /**
     * Kept so the anonymous listeners below can build intents; it is set in onCreate before any
     * listener can fire.
     */
    private Context context;

    private ImageView backButton;
    private ImageView titleImage;
    private RecyclerView recyclerView;
    private SongLockAdapter adapter;
    private SongListContract.SongListPresenter presenter;

    private List<OrderEntity> orderList = new ArrayList<>(); //已购订单
    /**
     * Stays 0 when the extra is missing, which matches neither title branch nor any
     * category-specific purchase rule.
     */
    private int catId = 0;
    /**
     * Once true it is never set back to false in this class, so a single matching order or goods
     * item is enough.
     */
    private boolean payed = false; //是否已购买
    /**
     * The adapter and the video screen hold this same list object, so it is cleared and refilled
     * in place rather than replaced.
     */
    private List<SongEntity> songList = new ArrayList<>();
    /**
     * Created lazily by playAsset and set to null again when playback completes, so the next call
     * builds a fresh player.
     */
    private MediaPlayer mediaPlayer;
    private AssetFileDescriptor assetFileDescriptor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppManager.getInstance().finishActivity(SwqmGoodListActivity.class);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_swqm_good_list);
        context = this;
        if (null != getIntent()) {
            catId = getIntent().getIntExtra("catid", 0);
            // The unchecked cast assumes the sender put a List of OrderEntity under this key; any
            // other type throws here.
            if (getIntent().getSerializableExtra("order_list") != null) {
                orderList.clear();
                orderList.addAll((List<OrderEntity>) getIntent().getSerializableExtra("order_list"));
                Log.e("getIntent", "----order_list-11-" + orderList.size());
                for (OrderEntity order : orderList) {
                    if (!StringUtils.isEmpty(order.getStatus()) && StringUtils.toInt(order.getStatus()) == 0) {  //0：支付成功
                        long goodId = order.getGoods_id();
                        // Ids 51 and 52 unlock any category, 54 only catId 3570 and 53 only catId
                        // 3571. For example, a successful order for goods 53 with catId 3570
                        // leaves payed false.
                        if (goodId == 51l || goodId == 52l || (goodId == 54l && catId == 3570) || (goodId == 53l && catId == 3571)) {
                            payed = true;
                        }
                    }
                }
            }
            if (getIntent().getSerializableExtra("goodlist") != null) {
                List<ExchangeCodeEntity> goodsList = (List<ExchangeCodeEntity>) getIntent().getSerializableExtra("goodlist");
                for (ExchangeCodeEntity goods : goodsList) {
                    int goodsType = goods.getType();
                    // Only type 2 entries count, and unlike the order check above, id 51 does not
                    // unlock here.
                    if (goodsType == 2) {
                        long goodId = goods.getGoods().getId();
                        if (goodId == 52l || (goodId == 54l && catId == 3570) || (goodId == 53l && catId == 3571)) {
                            payed = true;
                        }
                    }
                }
            }
        }
        // catId must already be read because initTitle picks the title image from it, and
        // initViews must run before the others since they use the views it looks up.
        initViews();
        initTitle();
        initListeners();
        // The adapter starts with the current payed value and the still-empty shared songList,
        // which fills in when the presenter answers.
        adapter = new SongLockAdapter(this, 1, payed, songList,R.layout.item_gxcs_goods_list);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<SongEntity>() {
            @Override
            public void onItemClick(View view, int viewType, int position, SongEntity data) {
                // The first song is always open; any other position needs payed.
                if (position == 0 || payed) {
                    Intent intent = new Intent(context, CourseOtherVideoActivity.class);
                    intent.putExtra("position", position);
                    // The whole list and the tapped position are passed so the next screen can
                    // start at the chosen song.
                    intent.putExtra("list", (Serializable) songList);
                    intent.putExtra("isPayed", payed);
                    startActivity(intent);
                } else {
                    //跳转VIP界面
                    LockDialog lockDialog = new LockDialog();
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    lockDialog.show(ft, "famliy_suo");
                    lockDialog.setListener(new LockDialog.LockResultListener() {

                        @Override
                        public void onResult(boolean isVIP) {
                            if (isVIP) {
                                Intent intent = new Intent(context, VipActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                // Stores 1 when no user is logged in and 2 otherwise, before the
                                // VIP screen opens.
                                if (UserUtils.getUser() == null) {
                                    PrefsHelper.getInstance().putInt("login_state_before", 1);
                                } else {
                                    PrefsHelper.getInstance().putInt("login_state_before", 2);
                                }
                                intent.putExtra("cz_ywts", 2);
                                intent.putExtra("catid_ywts", catId);
                                intent.putExtra("come_flag","2");
                                // onActivityResult checks only the result code 5, not this request
                                // code.
                                startActivityForResult(intent, 5);

                            } else {
                                ToastUtils.show("请重新选择哦...");
                            }
                        }
                    });
                    // The lock sound plays only when the app's sound setting is on.
                    if (AppUtils.isSoundEnabled(context)) {
                        playAsset("sounds/verify.mp3");
                    }
                }
            }
        });
        // presenter is assigned only through setPresenter, so the fetch below depends on this
        // constructor having called it.
        new SongListPresenterImpl(this, this);
        presenter.fetchSongList(catId);
    }

    @Override
    protected void initViews() {
        backButton = findViewById(R.id.iv_btn_back);
        titleImage = findViewById(R.id.iv_title);
        recyclerView = findViewById(R.id.recyclerView);
        // Four items per row.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 4);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    protected void initTitle() {
        // Any other catId keeps whatever image the layout supplies.
        if(catId==3570){
            titleImage.setImageResource(R.drawable.bg_title_swqm1);
        }else if(catId==3571){
            titleImage.setImageResource(R.drawable.bg_title_swqm2);
        }
    }

    @Override
    protected void initListeners() {
        //返回按钮
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }


    @Override
    protected void onResume() {
        super.onResume();
        // A stored value of 0 starts the background track. onActivityResult writes 0, so music
        // comes back after the VIP screen.
        if (PrefsHelper.getInstance().getInt("bg_music", 0) == 0) {
            MusicPlayer.getInstance("sounds/bg.mp3", this);
        }
        if (adapter != null) {
            // Applies the lock state again on every resume because onActivityResult, which runs
            // before onResume, may have changed payed.
            adapter.setLocked(payed);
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
        // Sends the same result code 5 and payed_orders extra that onActivityResult here reads, so
        // a caller handling results the same way gets the purchase.
        if (payed) { //已购买则将已购清单往回传
            Intent intent = new Intent();
            intent.putExtra("payed_orders", (Serializable) orderList);
            setResult(5, intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 5) {
            try {
                PrefsHelper.getInstance().putInt("bg_music", 0);
                // Already-paid screens skip the check, and catId is read again from the launching
                // intent.
                if (!payed) {
                    catId = getIntent().getIntExtra("catid", 0);
                    List<OrderEntity> orders = (List<OrderEntity>) data.getSerializableExtra("payed_orders"); //已购列表
                    // A null or empty list leaves the state unchanged.
                    if(orders!=null&&orders.size()>0){
                        for (OrderEntity order : orders) {
                            if (!StringUtils.isEmpty(order.getStatus()) && StringUtils.toInt(order.getStatus()) == 0) {  //0：支付成功
                                long goodId = order.getGoods_id();
                                if (goodId == 51l || goodId == 52l || (goodId == 54l && catId == 3570) || (goodId == 53l && catId == 3571)) {
                                    payed = true;
                                }
                            }
                        }
                        // orderList is replaced only on a match, so onBackPressed returns the
                        // newly paid orders.
                        if (payed) {
                            orderList.clear();
                            orderList.addAll(orders);
                            adapter.setLocked(payed);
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
    public void showError(String errorStr) {
        // A null or empty message falls back to a fixed message.
        if (errorStr != null && !StringUtils.isEmpty(errorStr)) {
            ToastUtils.show(errorStr);
        } else {
            ToastUtils.show("加载出错，请重新再试...");

        }
    }

    @Override
    public void showSongList(List<SongEntity> list) {
        // A null or empty result keeps the list already shown.
        if (list != null && list.size() > 0) {
            AppUtils.prepareSongs(list);
            songList.clear();
            songList.addAll(list);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setPresenter(SongListContract.SongListPresenter presenter) {
        this.presenter = presenter;
    }


    /**
     * Reuses a single MediaPlayer, resetting it if one exists. The asset is read through its
     * descriptor with offset and length because it sits inside the app package.
     */
    protected void playAsset(String uri) {
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            } else {
                mediaPlayer.reset();
            }

            assetFileDescriptor = getAssets().openFd(uri);
            mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // prepare blocks until the player is ready.
            mediaPlayer.prepare();

            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();    //开始播放
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {   //播放结束监听
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Releasing and nulling here means a later playAsset call creates a new player
                    // instead of resetting a released one.
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }

                }
            });

            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {  //错误监听
                    if (mediaPlayer != null) {
                        mediaPlayer.reset();
                    }
                    // Returning true marks the error as handled, so MediaPlayer does not go on to
                    // call the completion listener.
                    return true;
                }
            });
        } catch (IOException e) {
            // On a missing or unreadable asset the player goes back to idle so the next call can
            // set a new source.
            if (mediaPlayer != null) {
                mediaPlayer.reset();
            }
            e.printStackTrace();
        }
    }

    /**
     * This screen shows no loading indicator, so there is nothing to hide.
     */
    @Override
    public void hideLoading() {

    }
}
