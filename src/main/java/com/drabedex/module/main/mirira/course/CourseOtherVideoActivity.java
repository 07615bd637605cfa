/*
 * A full-screen player that keeps the screen on, builds its video view in code inside view_holder
 * and wires the control bar to it. onCreate reads the extras and checks position, then play starts
 * that item by URL. onCompletion either advances position and calls play again, or finishes. The
 * lifecycle methods tell the view when the screen goes to the front or the back, and stop playback
 * on destroy.
 */
package com.drabedex.module.main.mirira.course;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.baidu.cloud.media.player.IMediaPlayer;
import com.baidu.cloud.videoplayer.bar.SimpleMediaController;
import com.baidu.cloud.videoplayer.widget.BDCloudVideoView;
import com.drabedex.module.common.base.BaseActivity;
import com.drabedex.module.common.bean.SongEntity;
import com.drabedex.module.common.util.StringUtils;
import com.drabedex.module.common.util.ToastUtils;
import com.drabedex.module.main.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays an item of the goods lists (MoreGoodListActivity, GxcsGoodListActivity,
 * SwqmGoodListActivity): the extras "list" (the list's songs), "position" (the one to play) and
 * "isPayed". When an item ends, a paid list goes on to the next item; an unpaid one (only its first
 * item is open) closes.
 */
public class CourseOtherVideoActivity extends BaseActivity implements IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnErrorListener {

    private BDCloudVideoView videoView;
    private SimpleMediaController mediaController;
    /**
     * Starts empty, so a missing "list" extra leaves zero items, which the position check then
     * rejects.
     */
    private List<SongEntity> list = new ArrayList<>();
    private int position;
    private boolean isPayed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_simple_video_playing);
        if (getIntent().getSerializableExtra("list") != null) {
            list.addAll((List<SongEntity>) getIntent().getSerializableExtra("list"));
        }
        position = getIntent().getIntExtra("position", 0);
        isPayed = getIntent().getBooleanExtra("isPayed", false);

        RelativeLayout viewHolder = (RelativeLayout) findViewById(R.id.view_holder);
        mediaController = (SimpleMediaController) findViewById(R.id.media_controller_bar);
        videoView = new BDCloudVideoView(this);
        // The listeners are set before the first play, so the end or failure of the first item is
        // caught.
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        viewHolder.addView(videoView, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        mediaController.setMediaPlayerControl(videoView);
        // The bar's back button closes the screen.
        mediaController.setBackCall(new SimpleMediaController.OnVideoBack() {
            @Override
            public void showBack() {
                finish();
            }
        });
        // Rejects a position out of range, which is any position when the list is empty. For
        // example, position 3 in a list of 3 shows the error toast and closes.
        if (position < 0 || position >= list.size()) {
            ToastUtils.show("加载出错，请重新再试...");
            finish();
            return;
        }
        play();
    }

    /** The item at position, by its play URL. */
    private void play() {
        // An empty play URL closes the screen with the same toast instead of starting playback.
        String url = list.get(position).getPlayurl();
        if (StringUtils.isEmpty(url)) {
            ToastUtils.show("加载出错，请重新再试...");
            finish();
            return;
        }
        videoView.setVideoPath(url);
        videoView.start();
    }

    /** The layout's empty area shows or hides the control bar. */
    public void onClickEmptyArea(View view) {
        if (mediaController.isShow()) {
            mediaController.hide();
        } else {
            mediaController.show();
        }
    }

    @Override
    public void onCompletion(IMediaPlayer player) {
        // A paid list of 3 started at 0 plays items 0, 1 and 2 and closes after item 2 ends. An
        // unpaid list closes after its first item ends.
        if (isPayed && position + 1 < list.size()) {
            position++;
            play();
        } else {
            finish();
        }
    }

    @Override
    public boolean onError(IMediaPlayer player, int what, int extra) {
        // Shows a toast and leaves the screen open, so the user goes back through the bar.
        ToastUtils.show("播放出错，请重新再试...");
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoView != null) {
            // The view is told the screen is in front again here, and in onPause that it has gone
            // to the back, so playback follows the screen.
            videoView.enterForeground();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null) {
            videoView.enterBackground();
        }
    }

    @Override
    protected void onDestroy() {
        if (videoView != null) {
            // Playback is stopped before super.onDestroy, so the player ends together with the
            // screen.
            videoView.stopPlayback();
        }
        super.onDestroy();
    }
}
