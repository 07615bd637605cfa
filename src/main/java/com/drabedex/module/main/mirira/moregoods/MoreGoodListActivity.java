/*
 * Shows a four-column grid of songs for one category and decides whether the whole list is
 * unlocked. onCreate reads the category id and any passed orders or redeemed goods, sets isPayed,
 * builds the adapter over the shared songList, and then asks the presenter for songs. The
 * presenter answers through showSongList or showError. Tapping a locked item opens LockDialog, and
 * a positive answer launches VipActivity with request code 5; onActivityResult then rechecks the
 * returned orders and refreshes the adapter. Once unlocked, back navigation returns result code 5
 * with the orders so the caller can update its own state.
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
import com.drabedex.module.main.mirira.adapter.SongLockListAdapter;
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

/**
 * Acts as the SongListView for the presenter; within this class isPayed starts false and is only
 * ever set to true, never back.
 */
public class MoreGoodListActivity extends BaseActivity implements SongListContract.SongListView {

    private Context context;
    private ImageView backButton,titleImage;
    private RecyclerView recyclerView;
    private SongLockListAdapter adapter;
    private SongListContract.SongListPresenter presenter;

    private MediaPlayer mediaPlayer;
    private AssetFileDescriptor assetFd;
    /**
     * Orders passed in by the caller, replaced after an unlocking return from VipActivity, and
     * handed back in onBackPressed.
     */
    private List<OrderEntity> orderList = new ArrayList<>();
    /**
     * Taken from the "catid" extra; 0 when missing, which matches none of the category-specific
     * unlock rules and neither title image.
     */
    private int catId = 0;
    private boolean isPayed = false;
    /**
     * The adapter is built over this same instance, so showSongList fills it in place instead of
     * reassigning it; it is also the list sent to CourseOtherVideoActivity.
     */
    private List<SongEntity> songList = new ArrayList<>();

    @Override protected void onCreate(Bundle savedInstanceState) {
        AppManager.getInstance().finishActivity(MoreGoodListActivity.class);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_good_list);
        context = this;
        if (getIntent()!=null){
            catId = getIntent().getIntExtra("catid",0);
            if (getIntent().getSerializableExtra("order_list")!=null){
                orderList.clear();
                orderList.addAll((List<OrderEntity>) getIntent().getSerializableExtra("order_list"));
                Log.e("getIntent", "----order_list-11-"+orderList.size());
                // a paid order for goods 47/48, or for the goods matching this category, unlocks the list
                for (OrderEntity orderEntity : orderList) {
                    // Only orders whose status text is non-empty and converts to 0 count. Example:
                    // status "0", goods id 46 and catId 3551 leaves isPayed false, while the same
                    // order with catId 3552 sets it.
                    if (!StringUtils.isEmpty(orderEntity.getStatus()) && StringUtils.toInt(orderEntity.getStatus()) == 0) {

                        long good_id = orderEntity.getGoods_id();
                        if (good_id == 47 || good_id == 48||(good_id == 45&&catId==3551)||(good_id == 46&&catId==3552)) {
                            isPayed=true;
                        }
                    }
                }
            }
            // Redeemed goods are checked separately: only entries of type 2 count, and goods id 48
            // does not unlock here, unlike in the order check above.
            if (getIntent().getSerializableExtra("goodlist")!=null){
                List<ExchangeCodeEntity> goodList =  (List<ExchangeCodeEntity>) getIntent().getSerializableExtra("goodlist");
                for (ExchangeCodeEntity goodEntity : goodList) {
                    if (goodEntity.getType()==2){
                        long good_id = goodEntity.getGoods().getId();
                        if (good_id == 47 ||(good_id == 45&&catId==3551)||(good_id == 46&&catId==3552)) {
                            isPayed=true;
                        }
                    }
                }
            }
        }
        // initView must run first, because initData sets titleImage and the adapter is attached to
        // recyclerView, and both are assigned there.
        initView();
        initData();
        initListener();
        // Created after the intent checks so the adapter starts with the final isPayed value; the
        // list stays empty until showSongList fills it.
        adapter = new SongLockListAdapter(this,1,isPayed,songList, R.layout.item_more_goods_list);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<SongEntity>() {
            @Override public void onItemClick(View view, int viewType, int position, SongEntity data) {
                // Position 0 opens whatever isPayed is; every other position needs isPayed. The
                // whole list and the tapped index are sent to the next screen.
                if (position==0||isPayed){
                    Intent intent = new Intent(context, CourseOtherVideoActivity.class);
                    intent.putExtra("position",position);
                    intent.putExtra("list", (Serializable) songList);
                    intent.putExtra("isPayed",isPayed);
                    startActivity(intent);
                }else{
                    LockDialog cd  = new LockDialog();
                    FragmentTransaction ft2 = getSupportFragmentManager().beginTransaction();
                    ft2.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    cd.show(ft2,"famliy_suo");
                    // The listener is attached after show(). A true flag leads to VipActivity, and
                    // a false flag only shows a toast.
                    cd.setListener(new LockDialog.LockResultListener() {
                        @Override public void onResult(boolean flag) {
                            if (flag){
                                Intent intent = new Intent(context, VipActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                // Stores 1 when no user is logged in and 2 otherwise, at the
                                // moment the user leaves for VipActivity.
                                if (UserUtils.getUser()==null){
                                    PrefsHelper.getInstance().putInt("login_state_before", 1);
                                }else{
                                    PrefsHelper.getInstance().putInt("login_state_before", 2);
                                }
                                intent.putExtra("cz_ywts", 3);
                                intent.putExtra("catid_ywts", catId);
                                intent.putExtra("come_flag", "2");
                                // Request code 5 pairs with the resultCode 5 check in
                                // onActivityResult.
                                startActivityForResult(intent,5);
                            }else{
                                ToastUtils.show("请重新选择哦...");
                            }
                        }
                    });
                    // The lock sound plays only for channels that AppUtils.isNotQb100Channel
                    // accepts.
                    if (AppUtils.isNotQb100Channel(context)){
                        playAudio("sounds/verify.mp3");
                    }
                }
            }
        });
        // presenter is assigned only in setPresenter, so fetchSongList below needs that callback
        // to have run during this construction; the adapter already exists, so an immediate
        // showSongList is handled.
        new SongListPresenterImpl(this, this);
        presenter.fetchSongList(catId);
    }

    @Override protected void initView() {
        backButton = findViewById(R.id.iv_btn_back);
        titleImage = findViewById(R.id.iv_title);
        recyclerView = findViewById(R.id.recyclerView);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4);
        recyclerView.setLayoutManager(gridLayoutManager);
    }

    @Override protected void initData() {
        // Only 3551 and 3552 have their own title image; any other id keeps the layout default.
        if (catId==3551){
            titleImage.setImageResource(R.drawable.bg_title_dywpyk);
        }else if (catId==3552){
            titleImage.setImageResource(R.drawable.bg_title_dywhzk);
        }
    }

    @Override protected void initListener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override protected void onResume() {
        super.onResume();
        // Background music starts only while the "bg_music" preference is 0, and onActivityResult
        // resets it to 0 after a return with code 5.
        if (PrefsHelper.getInstance().getInt("bg_music", 0) == 0) {
            MusicPlayer.getInstance("sounds/bg.mp3", this);
        }
        // Pushes the current isPayed into the adapter on every return to the screen, so the lock
        // state shown matches the field.
        if (adapter!=null){
            adapter.setLocked(isPayed);
            adapter.notifyDataSetChanged();
        }
    }

    @Override protected void onPause() {
        super.onPause();
        // Paired with onResume so the background music stops whenever this screen leaves the
        // foreground.
        MusicPlayer.release();
    }

    @Override
    public void onBackPressed() {
        // Only an unlocked screen reports back; result code 5 and the "payed_orders" key are what
        // MoreGoodsActivity.onActivityResult reads. Otherwise the default back handling finishes
        // with no result data.
        if (isPayed){
            Intent intent = new Intent();
            intent.putExtra("payed_orders", (Serializable) orderList);
            setResult(5, intent);
            finish();
        }else{
            super.onBackPressed();
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Any child returning code 5 is treated as a possible purchase, whatever the request
            // code.
            if (resultCode==5){
                PrefsHelper.getInstance().putInt("bg_music", 0);
                if (!isPayed){
                    // Re-read from the launching intent, so it matches the value that onCreate
                    // used.
                    catId = getIntent().getIntExtra("catid",0);
                    // If data is null, this line throws and the catch below swallows it, leaving
                    // the state unchanged.
                    List<OrderEntity> orderList1 = (List<OrderEntity>) data.getSerializableExtra("payed_orders");
                    if (orderList1!=null&&orderList1.size()>0){
                        for (OrderEntity orderEntity : orderList1) {
                            if (!StringUtils.isEmpty(orderEntity.getStatus()) && StringUtils.toInt(orderEntity.getStatus()) == 0) {
                                long good_id = orderEntity.getGoods_id();
                                if (good_id == 47 || good_id == 48||(good_id == 45&&catId==3551)||(good_id == 46&&catId==3552)) {
                                    isPayed=true;
                                }
                            }
                        }
                        // orderList is replaced only when the returned orders unlock this
                        // category; otherwise the earlier list is kept for onBackPressed.
                        if (isPayed){
                            orderList.clear();
                            orderList.addAll(orderList1);
                            adapter.setLocked(isPayed);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override public void setPresenter(SongListContract.SongListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override public void hideLoading() {

    }

    @Override public void showError(String errorMsg) {
        // A null or empty message falls back to a fixed, generic load-error text.
        if (errorMsg!=null&& !StringUtils.isEmpty(errorMsg)){ToastUtils.show(errorMsg);}else{ToastUtils.show("加载出错，请重新再试...");}
    }

    @Override public void showSongList(List<SongEntity> songList) {
        // A null or empty result keeps the current list. Otherwise the songs are sorted with
        // AppUtils.sortSongsByConid and copied into the list the adapter shares, so
        // notifyDataSetChanged is enough.
        if (songList!=null&& songList.size()>0){
            AppUtils.sortSongsByConid(songList);
            this.songList.clear();
            this.songList.addAll(songList);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Plays a sound from the app assets and reuses one MediaPlayer across calls.
     */
    protected void playAudio(String mediaPath){
        try {
            // After a playback completes, mediaPlayer is null, so the next call builds a fresh
            // player; otherwise reset returns the existing one to idle before new data is set.
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            } else {
                mediaPlayer.reset();
            }
            assetFd = getAssets().openFd(mediaPath);
            // The start offset and length are passed because an asset descriptor can cover only a
            // region of a larger file, and the player must read just that region.
            mediaPlayer.setDataSource(assetFd.getFileDescriptor(), assetFd.getStartOffset(), assetFd.getLength());
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.prepare();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            // Releasing on completion and clearing the field is what makes the next playAudio call
            // create a new player.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override public void onCompletion(MediaPlayer mp) {
                    if (mediaPlayer!=null){
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                }
            });
            // Returning true marks the error as handled; the player is reset to idle rather than
            // released.
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override public boolean onError(MediaPlayer mp, int what, int extra) {
                    if (mediaPlayer!=null){
                        mediaPlayer.reset();
                    }
                    return true;
                }
            });
        } catch (IOException e) {
            // A missing asset or a bad data source lands here; the player is reset so a later call
            // can reuse it.
            if (mediaPlayer!=null){
                mediaPlayer.reset();
            }
            e.printStackTrace();
        }
    }
}
