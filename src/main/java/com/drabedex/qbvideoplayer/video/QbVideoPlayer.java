/*
 * A video player view built on a base player class. It adds its own layout, a lock toggle, a side
 * list, and control bars that hide themselves after a delay. Each playback state change reaches
 * setStateAndUi, which picks one changeUiTo* method to set view visibility, starts or cancels the
 * hide timer, and passes the state to an optional VideoCallBack. One static Timer runs
 * DismissControlViewTimerTask after 5000 ms, or after 1 ms on first start, and that task moves to
 * the UI thread to hide the controls. The flags isforScreen, isLock, lock_log, type_lock and
 * vip_no_stop steer the visibility methods, and several paths send broadcast intents that report
 * clock visibility or lock state to receivers elsewhere in the app.
 */
package com.drabedex.qbvideoplayer.video;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabedex.qbvideoplayer.GSYVideoPlayer;
import com.drabedex.qbvideoplayer.R;
import com.drabedex.qbvideoplayer.listener.VideoCallBack;
import com.drabedex.qbvideoplayer.utils.CommonUtil;

import java.util.Timer;
import java.util.TimerTask;

public class QbVideoPlayer extends GSYVideoPlayer {

    //全屏状态
    protected boolean isforScreen = true;

    /**
     * Static, so one timer slot is shared by every instance of this player. Starting or cancelling
     * the hide timer in one instance replaces or stops whatever another instance last scheduled.
     */
    protected static Timer DISSMISS_CONTROL_VIEW_TIMER;

    protected ImageView mCoverImageView;

    /**
     * The task last scheduled on the shared timer. cancelDismissControlViewTimer cancels it
     * together with the timer.
     */
    protected DismissControlViewTimerTask mDismissControlViewTimerTask;

    /**
     * The thin bar shown while the controls are hidden. setProgressAndTime updates it, and
     * resetProgressAndTime sets it back to zero.
     */
    protected ProgressBar mBottomProgressBar;

    protected ImageView mSongType;

    protected ImageView  iv_sys_battery	;

    protected ImageView mSongFav;

    protected ImageView mSongLock;

    protected ImageView mSongCollection;

    protected ImageView fullscreen;

    protected ImageView mSongShare;

    protected ImageView mVideoHome;

    protected LinearLayout lin_battery;

    protected ImageView mVideoTopBg;

    protected ImageView mVideoExcercise;

    protected TextView mTitleTextView;

    LinearLayout adv_layout;

    LinearLayout adv_layout_1;

    protected LinearLayout layout_top;

    protected RelativeLayout top_view_ly;

    protected LinearLayout layout_right;

    ImageView item_del_img;

    protected TextView mLoadingTitle;

    protected ProgressBar mLoadingProgressBar;

    protected ListView mListView;

    protected ImageView iv_ktv_song;

    protected ImageView mStartButton;

    protected RelativeLayout mThumbImageViewLayout;

    /**
     * Set in init and used for every sendBroadcast call, so broadcasts before init has run would
     * fail.
     */
    private Context mContext;

    //控制是否锁屏
    boolean isLock = false;
    /**
     * Cleared when playback reaches the playing state.
     */
    boolean isNetwork = false;

    //第一次锁屏看时间
    private boolean lock_log;
    /**
     * The value last sent under the time_show broadcast. It is true when the controls and clock
     * should be visible and false when they are hidden or locked.
     */
    private boolean time_show = false;
    /**
     * Set only by setVIPStop and lasts for a single hide. The next clear or hide step that checks
     * it keeps the top bar or back button visible, hides the thin progress bar, and then resets it
     * to false.
     */
    private boolean vip_no_stop = false;

    private VideoCallBack videoCallBack;
    /**
     * Set to 2 when the user unlocks with the lock button. On leaving full screen, that value
     * clears lock_log and resets this field to 0, so an unlock the user made is not undone when
     * full screen returns.
     */
    private int type_lock;
    public QbVideoPlayer(Context context) {
        super(context);
    }

    public QbVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Switches the lock and visibility state between windowed and full-screen modes. Example: lock
     * in full screen (isLock true), then call setfullScreen(false), giving lock_log true and
     * isLock false. Calling setfullScreen(true) then restores isLock to true and takes the locked
     * branch. If the user unlocked first, type_lock is 2, so lock_log becomes false and full
     * screen comes back unlocked.
     */
    public void setfullScreen(boolean isforScreen){
        this.isforScreen=isforScreen;
        // 非全屏时隐藏锁屏按钮
        if(!isforScreen){
            if (isLock) {
                lock_log=isLock;
            }
            // Checked after the copy above, so a recorded user unlock always wins over a saved
            // lock.
            if (type_lock==2) {
                lock_log=false;
                type_lock=0;
            }
            // Windowed mode never stays locked; the real state lives in lock_log until full screen
            // returns.
            isLock = false;
            mRightContainer.setVisibility(View.GONE);
            mSongLock.setVisibility(View.GONE);
            lin_battery.setVisibility(View.GONE);
            mTopContainer.setVisibility(View.VISIBLE);
        }else{
            // 恢复锁屏状态
            isLock = lock_log;
            if (!isLock) {
                Log.e("setfullScreen-----", "startFirstDismissControlViewTimer");
                // Controls are shown below and will hide on their own after 5000 ms unless touch
                // or scroll restarts the timer.
                startDismissControlViewTimer();
                mRightContainer.setVisibility(View.GONE);
                mTopContainer.setVisibility(View.VISIBLE);
                mBottomContainer.setVisibility(View.VISIBLE);
                mSongLock.setVisibility(View.GONE);
                // 发送广播，显示时间
                time_show = true;
                // Tells receivers to show the clock; the same action and extra key are sent from
                // the lock button, touch and hide paths.
                Intent intent22 = new Intent();
                intent22.setAction("drabedex_time_show");
                intent22.putExtra("time_show", time_show);
                mContext.sendBroadcast(intent22);

                lin_battery.setVisibility(View.GONE);
                // Looked up on each call rather than kept in a field. Its text is refreshed from
                // CommonUtil.getNowTimeHm() while the view itself stays GONE.
                TextView tv_sys_time = (TextView)findViewById(R.id.tv_sys_time);
                tv_sys_time.setText(CommonUtil.getNowTimeHm());
                tv_sys_time.setVisibility(View.GONE);
            } else {
                // A lock extra of 1 is sent when a lock is applied or restored; the lock button
                // sends 2 when the user unlocks.
                Intent intent = new Intent();
                intent.setAction("drabedex_lock_lanscape");
                intent.putExtra("lock", 1);
                mContext.sendBroadcast(intent);

                mRightContainer.setVisibility(View.GONE);
                lin_battery.setVisibility(View.GONE);

                // After setVIPStop, the top bar stays visible even while locked, so the back
                // button can still be reached.
                if (vip_no_stop) {
                    mTopContainer.setVisibility(View.VISIBLE);
                } else {
                    mTopContainer.setVisibility(View.GONE);
                }

                mBottomContainer.setVisibility(View.GONE);
                mSongLock.setVisibility(View.GONE);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isLock) {
                            mSongLock.setVisibility(View.GONE);
                        } else {
                            mSongLock.setVisibility(View.GONE);
                        }
                    }
                }, 1000);


            }

        }
    }



    @Override
    protected void init(Context context) {
        // Runs first; every findViewById below assumes the view already holds the layout from
        // getLayoutId.
        super.init(context);
        mContext = context;
        top_view_ly = (RelativeLayout) findViewById(R.id.top_view_ly);
        mStartButton = (ImageView) findViewById(R.id.start);
        mTitleTextView = (TextView) findViewById(R.id.title);
        mBottomProgressBar = (ProgressBar) findViewById(R.id.bottom_progressbar);
        mLoadingProgressBar = (ProgressBar) findViewById(R.id.loading);

        mThumbImageViewLayout = (RelativeLayout) findViewById(R.id.thumb);
        mCoverImageView = (ImageView) findViewById(R.id.cover);
        fullscreen = (ImageView) findViewById(R.id.fullscreen);
        mListView = (ListView) findViewById(R.id.qb_listview);
        mVideoHome = (ImageView) findViewById(R.id.btn_video_home);
        mVideoTopBg = (ImageView) findViewById(R.id.video_top_bg);
        mVideoExcercise = (ImageView) findViewById(R.id.btn_video_excercise);
         mSongFav = (ImageView) findViewById(R.id.fav);
         mSongType = (ImageView)findViewById(R.id.song_type_img);
         mSongCollection = (ImageView) findViewById(R.id.song_fav_img);

         mSongShare = (ImageView) findViewById(R.id.share);
         iv_ktv_song = (ImageView) findViewById(R.id.iv_ktv_song);
         mSongLock = (ImageView) findViewById(R.id.lock_img);
         adv_layout = (LinearLayout) findViewById(R.id.adv_layout);
         adv_layout_1 = (LinearLayout) findViewById(R.id.adv_layout_1);
         item_del_img = (ImageView) findViewById(R.id.item_del_img);
         mLoadingTitle = (TextView) findViewById(R.id.ts_title);
         layout_top = (LinearLayout) findViewById(R.id.layout_top);
         lin_battery = (LinearLayout) findViewById(R.id.lin_battery);
         layout_right = (LinearLayout) findViewById(R.id.layout_right);
         iv_sys_battery = (ImageView) findViewById(R.id.iv_sys_battery);
        // Kept invisible here; later visibility comes from the changeUiTo* methods, and
        // updateStartImage only swaps its image.
        mStartButton.setVisibility(View.INVISIBLE);

        mThumbImageViewLayout.setVisibility(View.GONE);
        // Clicks on these views go to this view's own onClick from the superclass.
        mThumbImageViewLayout.setOnClickListener(this);
        mVideoHome.setOnClickListener(this);

        mVideoExcercise.setOnClickListener(this);

        // Lock button toggle. Locking hides all controls at once and reports time_show false.
        // Unlocking shows the controls 500 ms later, sets type_lock to 2 so setfullScreen keeps
        // the unlock, and broadcasts lock value 2. Both paths then broadcast the new time_show
        // value.
        mSongLock.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                isLock = !isLock;
                if (isLock) {
                    mSongLock.setImageResource(R.drawable.video_player_lock);
                    changeUiToPlayingClear();
                    time_show = false;
                } else {
                    mSongLock.setImageResource(R.drawable.video_player_unlock);
                    // The show is posted to mHandler and runs after the broadcasts below have
                    // already gone out.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            changeUiToPlayingShow();
                        }
                    }, 500);
                    time_show = true;
                    type_lock=2;

                    Intent intent = new Intent();
                    intent.setAction("drabedex_lock_lanscape");
                    intent.putExtra("lock", 2);
                    mContext.sendBroadcast(intent);
                }
                // 发送广播，显示时间
                Intent intent22 = new Intent();
                intent22.setAction("drabedex_time_show");
                intent22.putExtra("time_show", time_show);
                mContext.sendBroadcast(intent22);
            }
        });

        // 恢复屏幕可读性情况下的计时器
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                switch (i) {
                    case SCROLL_STATE_IDLE:
                        Log.e("-----> 333 ", "SCROLL_STATE_IDLE");
                        startDismissControlViewTimer();
                        break;

                    case SCROLL_STATE_TOUCH_SCROLL:
                        Log.w("-----> 111 ", "SCROLL_STATE_TOUCH_SCROLL");
                        cancelDismissControlViewTimer();
                        break;

                    case SCROLL_STATE_FLING:
                        Log.w("-----> 222 ", "SCROLL_STATE_FLING");
                        cancelDismissControlViewTimer();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {


            }

        });

    }

    /**
     * Runs on the timer's background thread. It acts only while a video is preparing, playing,
     * paused or buffering, and it needs the context to be an Activity so it can post to the UI
     * thread; with any other context nothing is hidden.
     */
    protected class DismissControlViewTimerTask extends TimerTask {

        @Override
        public void run() {
            if (mCurrentState != CURRENT_STATE_NORMAL
                    && mCurrentState != CURRENT_STATE_ERROR
                    && mCurrentState != CURRENT_STATE_AUTO_COMPLETE) {
                if (getContext() != null && getContext() instanceof Activity) {
                    ((Activity) getContext()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mBottomContainer.setVisibility(View.INVISIBLE);

                            // In windowed mode the top bar stays as it is.
                            if (isforScreen) {
                                mTopContainer.setVisibility(View.INVISIBLE);
                            }

                            mRightContainer.setVisibility(View.INVISIBLE);

                            // Consumes the setVIPStop flag: the top bar and back button stay
                            // visible and the thin progress bar is not shown.
                            if (vip_no_stop) {
                                mBottomProgressBar.setVisibility(View.GONE);
                                mTopContainer.setVisibility(View.VISIBLE);
                                mBackButton.setVisibility(View.VISIBLE);
                                vip_no_stop = false;
                            } else {
                                mBottomProgressBar.setVisibility(View.VISIBLE);

                            }

                            mStartButton.setVisibility(View.INVISIBLE);
                            mSongLock.setVisibility(View.INVISIBLE);
                            // Tells receivers to hide the clock along with the controls.
                            time_show = false;
                            // 发送广播，隐藏时间
                            Intent intent22 = new Intent();
                            intent22.setAction("drabedex_time_show");
                            intent22.putExtra("time_show", time_show);
                            mContext.sendBroadcast(intent22);

                            if (isforScreen) {
                                if (!isLock) {
                                }
                            } else if (mHandler != null) {

                                // In windowed mode, drops any pending auto-lock message so the
                                // player cannot lock while not in full screen.
                                mHandler.removeMessages(2);
                            }

                        }
                    });
                    Log.e("startPlayLogic-----", "DismissControlViewTimerTask");
                }
            }
        }
    }

    /**
     * Hides the side list and its panel, and clears the panel background to the transparent color.
     */
    public void setLayoutRight() {
        layout_right.setBackgroundColor(getResources().getColor(R.color.transparent));
        mListView.setVisibility(View.GONE);
        layout_right.setVisibility(View.GONE);
    }

    @Override
    public int getLayoutId() {
        // This layout must contain every id looked up in init, or those lookups return null.
        return R.layout.video_50_qb;
    }

    @Override
    public void startPlayLogic() {
        prepareVideo();
        startFirstDismissControlViewTimer();
    }



    public void setVideoCallBack(VideoCallBack videoCallBack) {
        this.videoCallBack = videoCallBack;
    }

    @Override
    protected void setStateAndUi(int state) {
        super.setStateAndUi(state);
        switch (mCurrentState) {
            case CURRENT_STATE_NORMAL:
                changeUiToNormal();
                if (videoCallBack != null) {
                    videoCallBack.videoNormal();
                }
                break;
            case CURRENT_STATE_PREPAREING:
                Log.e("startPlayLogic-----", "CURRENT_STATE_PREPAREING");

                changeUiToPrepareingShow();
                startDismissControlViewTimer();
                if (videoCallBack != null) {
                    videoCallBack.videoPrepareing();
                }
                break;
            case CURRENT_STATE_PLAYING:
                isNetwork = false;

                changeUiToPlayingShow();

                Log.e("startPlayLogic-----", "CURRENT_STATE_PLAYING");
                startDismissControlViewTimer();
                if (videoCallBack != null) {
                    videoCallBack.videoPlaying();
                }
                break;
            case CURRENT_STATE_PLAYING_BUFFERING_START:
                changeUiToPlayingBufferingShow();
                if (videoCallBack != null) {
                    videoCallBack.videoBufferingStart();
                }
                break;
            case CURRENT_STATE_PAUSE:

                changeUiToPauseShow();
                cancelDismissControlViewTimer();
                if (videoCallBack != null) {
                    videoCallBack.videoPause();
                }
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                changeUiToCompleteShow();
                cancelDismissControlViewTimer();
                // Forces the thin bar to full when playback completes.
                mBottomProgressBar.setProgress(100);
                if (videoCallBack != null) {
                    videoCallBack.videoAutoComplete();
                }
                break;
            case CURRENT_STATE_ERROR:
                changeUiToError();
                if (videoCallBack != null) {
                    videoCallBack.videoError();
                }
                break;
        }
    }

    @Override
    protected void setProgressAndTime(int progress, int secProgress, int currentTime, int totalTime) {
        // A value of 0 is skipped, so a zero update never empties the thin bar; only
        // resetProgressAndTime clears it.
        super.setProgressAndTime(progress, secProgress, currentTime, totalTime);
        if (progress != 0) mBottomProgressBar.setProgress(progress);
        if (secProgress != 0) mBottomProgressBar.setSecondaryProgress(secProgress);
    }

    @Override
    protected void resetProgressAndTime() {
        super.resetProgressAndTime();
        mBottomProgressBar.setProgress(0);
        mBottomProgressBar.setSecondaryProgress(0);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        if (id == R.id.surface_container) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    Log.e("surface_container-----", "ACTION_DOWN");
                    // A finger down on the video cancels the hide timer, and lifting it restarts
                    // the full 5000 ms.
                    cancelDismissControlViewTimer();
                    break;
                case MotionEvent.ACTION_UP:
                    Log.e("surface_container-----", "ACTION_UP");
                    startDismissControlViewTimer();
                    if (mChangePosition) {
                        int duration = getDuration();
                        // Mirrors a seek gesture onto the thin bar. A duration of 0 is treated as
                        // 1 to avoid dividing by zero. Example: position 30000 with duration
                        // 120000 gives 25. The multiply is int math, so positions above about
                        // 21,474,836 overflow.
                        int progress = mSeekTimePosition * 100 / (duration == 0 ? 1 : duration);
                        mBottomProgressBar.setProgress(progress);
                    }
                    // A plain tap, not a seek, volume or brightness gesture. time_show is set to
                    // the state after the toggle, the opposite of the bottom bar's current
                    // visibility, and it is always false while locked.
                    if (!mChangePosition && !mChangeVolume && !mBrightness) {

                        if (!isLock) {
                            if (mBottomContainer.getVisibility() == View.VISIBLE) {
                                time_show = false;
                            } else {

                                time_show = true;
                            }
                        } else {
                            time_show = false;
                        }
                        // 发送广播，显示时间
                        Intent intent22 = new Intent();
                        intent22.setAction("drabedex_time_show");
                        intent22.putExtra("time_show", time_show);
                        mContext.sendBroadcast(intent22);

                        onClickUiToggle();
                    }
                    break;
            }
        } else if (id == R.id.progress) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    cancelDismissControlViewTimer();
                    break;
                case MotionEvent.ACTION_UP:
                    startDismissControlViewTimer();
                    break;
            }
        }
        return super.onTouch(v, event);
    }

    @Override
    public void showWifiDialog() {
        super.showWifiDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getResources().getString(R.string.no_network_title));
        builder.setMessage(getResources().getString(R.string.no_network_content));
        builder.setPositiveButton(getResources().getString(R.string.no_network_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                getContext().startActivity(intent);
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.no_network_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
        builder.create().show();
    }

    @Override
    protected void show3GDialog() {
        super.show3GDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getResources().getString(R.string.network_title));
        builder.setMessage(getResources().getString(R.string.network_content));
        builder.setPositiveButton(getResources().getString(R.string.network_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                CommonUtil.save3GConfig(getContext(), true);
                NETWORK_3G_TIP_DIALOG_SHOWED = true;

            }
        });
        builder.setNegativeButton(getResources().getString(R.string.network_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Uses the bottom bar's visibility as the shown-or-hidden state and flips it with the show or
     * clear method for the current state. Normal and error states are left unchanged.
     */
    private  void onClickUiToggle() {
        if (mCurrentState == CURRENT_STATE_PREPAREING) {
            if (mBottomContainer.getVisibility() == View.VISIBLE) {
                changeUiToPrepareingClear();
            } else {
                changeUiToPrepareingShow();
            }
        } else if (mCurrentState == CURRENT_STATE_PLAYING) {
            if (mBottomContainer.getVisibility() == View.VISIBLE) {
                changeUiToPlayingClear();
            } else {
                changeUiToPlayingShow();
            }
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            if (mBottomContainer.getVisibility() == View.VISIBLE) {
                changeUiToPauseClear();
            } else {
                changeUiToPauseShow();
            }
        } else if (mCurrentState == CURRENT_STATE_AUTO_COMPLETE) {
            if (mBottomContainer.getVisibility() == View.VISIBLE) {
                changeUiToCompleteClear();
            } else {
                changeUiToCompleteShow();
            }
        } else if (mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
            if (mBottomContainer.getVisibility() == View.VISIBLE) {
                changeUiToPlayingBufferingClear();
            } else {
                changeUiToPlayingBufferingShow();
            }
        }
    }

    /**
     * Lock button is always GONE here. When unlocked, it shows the top bar, thumbnail and cover
     * with the other controls hidden; when locked, nothing else changes.
     */
    private void changeUiToNormal() {

        if (isforScreen) {
            if (isLock) {
                mSongLock.setVisibility(View.GONE);
            } else {
                mSongLock.setVisibility(View.GONE);
            }
        } else {
            mSongLock.setVisibility(View.GONE);
        }
        if (!isLock) {
            mTopContainer.setVisibility(View.VISIBLE);
            if (isforScreen) {
                mRightContainer.setVisibility(View.GONE);
            }

            mBottomContainer.setVisibility(View.INVISIBLE);
            mStartButton.setVisibility(View.INVISIBLE);
            mLoadingTitle.setVisibility(View.INVISIBLE);
            mLoadingProgressBar.setVisibility(View.INVISIBLE);

            mThumbImageViewLayout.setVisibility(View.VISIBLE);
            mCoverImageView.setVisibility(View.VISIBLE);
            mBottomProgressBar.setVisibility(View.INVISIBLE);

            updateStartImage();

        }

    }


    /**
     * Like the other *Show methods, this does nothing beyond hiding the lock button while isLock
     * is true. Loading title and spinner are shown while preparing.
     */
    private void changeUiToPrepareingShow() {

        if (isforScreen) {
            mSongLock.setVisibility(View.GONE);
        } else {
            mSongLock.setVisibility(View.GONE);
        }

        if (!isLock) {
            mTopContainer.setVisibility(View.VISIBLE);
            if (isforScreen) {
                mRightContainer.setVisibility(View.GONE);
            }

            mBottomContainer.setVisibility(View.VISIBLE);

            mStartButton.setVisibility(View.INVISIBLE);
            mLoadingTitle.setVisibility(View.VISIBLE);
            mLoadingProgressBar.setVisibility(View.VISIBLE);
            mThumbImageViewLayout.setVisibility(View.INVISIBLE);
            mCoverImageView.setVisibility(View.VISIBLE);
            mBottomProgressBar.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Hides the controls during preparing. A pending setVIPStop keeps the top bar visible and is
     * consumed here.
     */
    private void changeUiToPrepareingClear() {
        if (isforScreen) {
            mTopContainer.setVisibility(View.INVISIBLE);
        }

        if (vip_no_stop) {
            mTopContainer.setVisibility(View.VISIBLE);
            vip_no_stop = false;
        }

        mRightContainer.setVisibility(View.INVISIBLE);
        mBottomContainer.setVisibility(View.INVISIBLE);
        mSongLock.setVisibility(View.INVISIBLE);
        mStartButton.setVisibility(View.INVISIBLE);
        mThumbImageViewLayout.setVisibility(View.INVISIBLE);
        mBottomProgressBar.setVisibility(View.INVISIBLE);
        mCoverImageView.setVisibility(View.VISIBLE);
    }


    /**
     * Shows the bars for active playback with no loading indicators, cover or thumbnail.
     */
    private void changeUiToPlayingShow() {

        if (isforScreen) {
            mSongLock.setVisibility(View.GONE);
        } else {
            mSongLock.setVisibility(View.GONE);
        }
        if (!isLock) {
            mTopContainer.setVisibility(View.VISIBLE);
            if (isforScreen) {
                mRightContainer.setVisibility(View.GONE);
            }

            mBottomContainer.setVisibility(View.VISIBLE);
            mStartButton.setVisibility(View.INVISIBLE);
            mLoadingTitle.setVisibility(View.INVISIBLE);
            mLoadingProgressBar.setVisibility(View.INVISIBLE);
            mThumbImageViewLayout.setVisibility(View.INVISIBLE);
            mCoverImageView.setVisibility(View.INVISIBLE);
            mBottomProgressBar.setVisibility(View.INVISIBLE);

            updateStartImage();
        }
    }

    /**
     * Public, and also used by the lock button. Everything is hidden by changeUiToClear, then the
     * thin progress bar is shown unless a setVIPStop is pending.
     */
    public void  changeUiToPlayingClear() {
        changeUiToClear();
        if (vip_no_stop) {
            mBottomProgressBar.setVisibility(View.GONE);
            mBackButton.setVisibility(View.VISIBLE);
            vip_no_stop = false;
        } else {
            mBottomProgressBar.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Same view set as the playing show.
     */
    private void changeUiToPauseShow() {

        if (isforScreen) {
            mSongLock.setVisibility(View.GONE);
        } else {
            mSongLock.setVisibility(View.GONE);
        }
        if (!isLock) {
            mTopContainer.setVisibility(View.VISIBLE);
            if (isforScreen) {
                mRightContainer.setVisibility(View.GONE);
            }

            mBottomContainer.setVisibility(View.VISIBLE);
            mStartButton.setVisibility(View.INVISIBLE);

            mLoadingTitle.setVisibility(View.INVISIBLE);
            mLoadingProgressBar.setVisibility(View.INVISIBLE);
            mThumbImageViewLayout.setVisibility(View.INVISIBLE);
            mCoverImageView.setVisibility(View.INVISIBLE);
            mBottomProgressBar.setVisibility(View.INVISIBLE);

            updateStartImage();
        }
    }

    /**
     * Same steps as changeUiToPlayingClear.
     */
    private void changeUiToPauseClear() {
        changeUiToClear();
        if (vip_no_stop) {
            mBottomProgressBar.setVisibility(View.GONE);
            mBackButton.setVisibility(View.VISIBLE);
            vip_no_stop = false;
        } else {
            mBottomProgressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same as the playing show, except the loading title and spinner are visible.
     */
    private void changeUiToPlayingBufferingShow() {
        if (isforScreen) {
            mSongLock.setVisibility(View.GONE);
        } else {
            mSongLock.setVisibility(View.GONE);
        }
        if (!isLock) {
            mTopContainer.setVisibility(View.VISIBLE);
            if (isforScreen) {
                mRightContainer.setVisibility(View.GONE);
            }

            mBottomContainer.setVisibility(View.VISIBLE);
            mStartButton.setVisibility(View.INVISIBLE);
            mLoadingTitle.setVisibility(View.VISIBLE);
            mLoadingProgressBar.setVisibility(View.VISIBLE);
            mThumbImageViewLayout.setVisibility(View.INVISIBLE);
            mCoverImageView.setVisibility(View.INVISIBLE);
            mBottomProgressBar.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Hides the bars but keeps the loading indicators visible, since buffering is still in
     * progress.
     */
    private void changeUiToPlayingBufferingClear() {
        if (isforScreen) {
            mTopContainer.setVisibility(View.INVISIBLE);
        }

        mRightContainer.setVisibility(View.INVISIBLE);
        mBottomContainer.setVisibility(View.INVISIBLE);
        mStartButton.setVisibility(View.INVISIBLE);
        mSongLock.setVisibility(View.INVISIBLE);

        mLoadingTitle.setVisibility(View.VISIBLE);
        mLoadingProgressBar.setVisibility(View.VISIBLE);
        mThumbImageViewLayout.setVisibility(View.INVISIBLE);
        mCoverImageView.setVisibility(View.INVISIBLE);
        if (vip_no_stop) {
            mBottomProgressBar.setVisibility(View.GONE);
            mTopContainer.setVisibility(View.VISIBLE);
            mBackButton.setVisibility(View.VISIBLE);
            vip_no_stop = false;
        } else {
            mBottomProgressBar.setVisibility(View.VISIBLE);

        }

        updateStartImage();
    }

    /**
     * Hides every control. In windowed mode the top bar keeps its current visibility and the lock
     * button goes GONE instead of INVISIBLE.
     */
    public void changeUiToClear() {


        if (isforScreen) {
            mTopContainer.setVisibility(View.INVISIBLE);
            mSongLock.setVisibility(View.INVISIBLE);
        } else {
            mSongLock.setVisibility(View.GONE);
        }

        mRightContainer.setVisibility(View.INVISIBLE);
        mBottomContainer.setVisibility(View.INVISIBLE);
        mStartButton.setVisibility(View.INVISIBLE);
        mLoadingTitle.setVisibility(View.INVISIBLE);
        mLoadingProgressBar.setVisibility(View.INVISIBLE);
        mThumbImageViewLayout.setVisibility(View.INVISIBLE);
        mCoverImageView.setVisibility(View.INVISIBLE);
        mBottomProgressBar.setVisibility(View.INVISIBLE);
    }


    /**
     * After completion, the thumbnail is shown again over the finished video.
     */
    private void changeUiToCompleteShow() {

        if (isforScreen) {
            mSongLock.setVisibility(View.GONE);
        } else {
            mSongLock.setVisibility(View.GONE);
        }

        if (!isLock) {
            mTopContainer.setVisibility(View.VISIBLE);
            if (isforScreen) {
                mRightContainer.setVisibility(View.GONE);
            }

            mBottomContainer.setVisibility(View.VISIBLE);
            mStartButton.setVisibility(View.INVISIBLE);
            mLoadingTitle.setVisibility(View.INVISIBLE);
            mLoadingProgressBar.setVisibility(View.INVISIBLE);

            mThumbImageViewLayout.setVisibility(View.VISIBLE);
            mCoverImageView.setVisibility(View.INVISIBLE);

            mBottomProgressBar.setVisibility(View.INVISIBLE);
            updateStartImage();
        }
    }

    /**
     * Hides the bars but leaves the thumbnail visible, with the thin progress bar showing unless a
     * setVIPStop is pending.
     */
    private void changeUiToCompleteClear() {
        if (isforScreen) {
            mTopContainer.setVisibility(View.INVISIBLE);
        }

        mRightContainer.setVisibility(View.INVISIBLE);
        mBottomContainer.setVisibility(View.INVISIBLE);
        mStartButton.setVisibility(View.INVISIBLE);
        mSongLock.setVisibility(View.INVISIBLE);
        mLoadingTitle.setVisibility(View.INVISIBLE);
        mLoadingProgressBar.setVisibility(View.INVISIBLE);
        mThumbImageViewLayout.setVisibility(View.VISIBLE);
        mCoverImageView.setVisibility(View.INVISIBLE);
        if (vip_no_stop) {
            mBottomProgressBar.setVisibility(View.GONE);
            mTopContainer.setVisibility(View.VISIBLE);
            mBackButton.setVisibility(View.VISIBLE);
            vip_no_stop = false;
        } else {
            mBottomProgressBar.setVisibility(View.VISIBLE);
        }
        updateStartImage();
    }

    /**
     * Hides the bars and shows the cover. A pending setVIPStop keeps the top bar visible.
     */
    private void changeUiToError() {
        if (isforScreen) {
            mTopContainer.setVisibility(View.INVISIBLE);
        }

        if (vip_no_stop) {
            mTopContainer.setVisibility(View.VISIBLE);
            vip_no_stop = false;
        }

        mRightContainer.setVisibility(View.INVISIBLE);
        mBottomContainer.setVisibility(View.INVISIBLE);
        mStartButton.setVisibility(View.INVISIBLE);
        mSongLock.setVisibility(View.INVISIBLE);
        mLoadingTitle.setVisibility(View.INVISIBLE);
        mLoadingProgressBar.setVisibility(View.INVISIBLE);
        mThumbImageViewLayout.setVisibility(View.INVISIBLE);
        mCoverImageView.setVisibility(View.VISIBLE);
        mBottomProgressBar.setVisibility(View.INVISIBLE);

        updateStartImage();
    }

    /**
     * image_video_play_pause comes from the superclass. It shows a pause icon only while playing
     * and a play icon otherwise. The centre button gets an error image on error and a play image
     * in other non-playing states.
     */
    private void updateStartImage() {
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            mStartButton.setVisibility(View.GONE);

            image_video_play_pause.setImageResource(R.drawable.video_click_pause_bottom);
        } else if (mCurrentState == CURRENT_STATE_ERROR) {
            mStartButton.setImageResource(R.drawable.video_click_error_selector);

            image_video_play_pause.setImageResource(R.drawable.video_click_play_bottom);
        } else {
            mStartButton.setImageResource(R.drawable.video_click_play_selector);

            image_video_play_pause.setImageResource(R.drawable.video_click_play_bottom);
        }
    }

    public void startDismissControlViewTimer() {
        // Cancelling first leaves at most one pending task. A new Timer is made each time because
        // a cancelled java.util.Timer throws IllegalStateException on schedule.
        cancelDismissControlViewTimer();
        DISSMISS_CONTROL_VIEW_TIMER = new Timer();
        mDismissControlViewTimerTask = new DismissControlViewTimerTask();
        DISSMISS_CONTROL_VIEW_TIMER.schedule(mDismissControlViewTimerTask, 5000);
        Log.e("startPlayLogic-----", "startDismissControlViewTimer");
    }

    /**
     * Same as startDismissControlViewTimer but fires after 1 ms, so the controls hide on the first
     * tick.
     */
    public void startFirstDismissControlViewTimer() {
        cancelDismissControlViewTimer();
        DISSMISS_CONTROL_VIEW_TIMER = new Timer();
        mDismissControlViewTimerTask = new DismissControlViewTimerTask();
        DISSMISS_CONTROL_VIEW_TIMER.schedule(mDismissControlViewTimerTask, 1);
        Log.e("startPlayLogic-----", "startFirstDismissControlViewTimer");
    }

    /**
     * Also drops the pending auto-lock, so every pause, touch-down or scroll that cancels the hide
     * timer also cancels the auto-lock.
     */
    private void cancelDismissControlViewTimer() {
        if (DISSMISS_CONTROL_VIEW_TIMER != null) {
            DISSMISS_CONTROL_VIEW_TIMER.cancel();
        }
        if (mDismissControlViewTimerTask != null) {
            mDismissControlViewTimerTask.cancel();
        }

        end_play_time();

    }


    /**
     * The timer and task for the delayed auto-lock started by play_time and stopped by
     * end_play_time.
     */
    Timer mTimer_play_lock;
    TimerTask mTimerTask_play_lock;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds this view, so messages
     * and posted runnables run on that thread. Message 2 locks the player when it is in full
     * screen and not paused: it sets isLock, broadcasts lock value 1 and sets the locked icon.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    if (mCurrentState != CURRENT_STATE_PAUSE) {
                        if (isforScreen) {
                            isLock = true;
                            mSongLock.setVisibility(View.GONE);
                            Intent intent22 = new Intent();
                            intent22.setAction("drabedex_lock_lanscape");
                            intent22.putExtra("lock", 1);
                            mContext.sendBroadcast(intent22);
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (isLock) {
                                        mSongLock.setVisibility(View.GONE);
                                    } else {
                                        mSongLock.setVisibility(View.GONE);
                                    }
                                }
                            }, 2000);
                            mSongLock.setImageResource(R.drawable.video_player_lock);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Sends message 2 to mHandler 3000 ms later from the timer thread; the handler then applies
     * the lock on its own thread.
     */
    private void play_time() {
        mTimer_play_lock = new Timer();
        mTimerTask_play_lock = new TimerTask() {
            @Override
            public void run() {
                Message msg2 = mHandler.obtainMessage();
                msg2.what = 2;
                mHandler.sendMessage(msg2);
            }
        };
        mTimer_play_lock.schedule(mTimerTask_play_lock, 3000);
    }

    /**
     * Fields are nulled after cancelling, so a second call does nothing.
     */
    private void end_play_time() {
        if (mTimer_play_lock != null) {
            mTimer_play_lock.cancel();
            mTimer_play_lock = null;
        }
        if (mTimerTask_play_lock != null) {
            mTimerTask_play_lock.cancel();
            mTimerTask_play_lock = null;
        }
    }


    /**
     * The accessors below return views looked up in init, so each returns null before init has
     * run.
     */
    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public ListView getRightListView() {
        return mListView;
    }

    public ImageView getIv_ktv_song() {
        return iv_ktv_song;
    }


    @Override
    public void onBackFullscreen() {
        clearFullscreenLayout();
    }


    /**
     * 2 selects the random icon, 1 the single icon, and any other value the circulation icon.
     */
    public void setSongFav(int num) {
        if (num == 2) {
            mSongFav.setImageResource(R.drawable.play_random);
        } else if (num == 1) {
            mSongFav.setImageResource(R.drawable.play_single);
        } else {
            mSongFav.setImageResource(R.drawable.play_circulation);
        }
    }

    /**
     * Leaves only the thumbnail and back button visible and sets vip_no_stop, so the next hide
     * step that checks the flag keeps the top bar or back button showing instead of the thin
     * progress bar.
     */
    public void setVIPStop(){
        mSongLock.setVisibility(View.GONE);
        mRightContainer.setVisibility(View.INVISIBLE);
        mBottomContainer.setVisibility(View.INVISIBLE);
        mStartButton.setVisibility(View.INVISIBLE);

        mLoadingTitle.setVisibility(View.INVISIBLE);
        mLoadingProgressBar.setVisibility(View.INVISIBLE);
        mBottomProgressBar.setVisibility(View.INVISIBLE);

        mThumbImageViewLayout.setVisibility(View.VISIBLE);
        mCoverImageView.setVisibility(View.INVISIBLE);
        mBottomProgressBar.setVisibility(View.INVISIBLE);

        mBackButton.setVisibility(View.VISIBLE);
        mLoadingTitle.setVisibility(View.INVISIBLE);

        vip_no_stop=true;
    }
    public ImageView getSongFav() {
        return mSongFav;
    }
    public ImageView getSongType() {
        return mSongType;
    }
    public ImageView getSongCollection() {
        return mSongCollection;
    }

    public ImageView getSongShare() {
        return mSongShare;
    }
    public ImageView getSongLock() {
        return mSongLock;
    }

    public LinearLayout getAdvLayout() {
        return adv_layout;
    }

    public LinearLayout getAdvLayout1() {
        return adv_layout_1;
    }

    public ImageView getAdvDel() {
        return item_del_img;
    }

    /**
     * Reflects the current lock only; while windowed, it is false and the saved state is in
     * lock_log.
     */
    public boolean isLock() {
        return isLock;
    }


    public ImageView getVideoHome() {
        return mVideoHome;
    }

    public ImageView getVideoExcercise() {
        return mVideoExcercise;
    }
    public ImageView getBattery() {
        return iv_sys_battery;
    }

    public ViewGroup getBottomContainer() {
        return mBottomContainer;
    }
    public ViewGroup getTopContainer() {
        return mTopContainer;
    }


}
