// Stand-in for the Baidu cloud player SDK's SimpleMediaController (com.baidu.cloud.videoplayer.bar, not
// served by Maven Central): the control bar under the video, with back, play/pause, position, the
// exercise button, the HD/normal switch and the retry button the app turns on after errors.
package com.baidu.cloud.videoplayer.bar;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.cloud.videoplayer.widget.BDCloudVideoView;

public class SimpleMediaController extends LinearLayout {

    public interface OnVideoBack {
        void showBack();
    }

    public interface OnVideoHd {
        void showBack();

        void showExc();

        void showVideoHd();

        void showVideoNor();

        void showVideoReset();
    }

    private final Handler mainThreadHandler = new Handler(Looper.getMainLooper());
    private final Button backButton;
    private final Button playButton;
    private final SeekBar seekBar;
    private final TextView timeText;
    private final Button excButton;
    private final Button hdButton;
    private final Button resetButton;
    private BDCloudVideoView player;
    private OnVideoBack backCall;
    private OnVideoHd videoHd;
    private boolean hd;
    private boolean excEnabled;
    private boolean showing = true;

    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            if (showing && player != null && player.isPlaying()) {
                mainThreadHandler.postDelayed(this, 1000);
            }
        }
    };

    public SimpleMediaController(Context context) {
        this(context, null);
    }

    public SimpleMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        backButton = addButton("返回");
        playButton = addButton("暂停");
        timeText = new TextView(context);
        timeText.setText("00:00/00:00");
        addView(timeText);
        seekBar = new SeekBar(context);
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        excButton = addButton("做练习");
        hdButton = addButton("高清");
        resetButton = addButton("重试");
        resetButton.setVisibility(GONE);

        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backCall != null) {
                    backCall.showBack();
                }
                if (videoHd != null) {
                    videoHd.showBack();
                }
            }
        });
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player == null) {
                    return;
                }
                if (player.isPlaying()) {
                    player.pause();
                } else {
                    player.start();
                }
                changeState();
            }
        });
        excButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoHd != null) {
                    videoHd.showExc();
                }
            }
        });
        hdButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoHd == null) {
                    return;
                }
                hd = !hd;
                updateHdText();
                if (hd) {
                    videoHd.showVideoHd();
                } else {
                    videoHd.showVideoNor();
                }
            }
        });
        resetButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                resetButton.setVisibility(GONE);
                if (videoHd != null) {
                    videoHd.showVideoReset();
                }
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser && player != null) {
                    player.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
    }

    private Button addButton(String text) {
        Button button = new Button(getContext());
        button.setText(text);
        addView(button);
        return button;
    }

    private void updateHdText() {
        // The button names the quality it switches to.
        hdButton.setText(hd ? "标清" : "高清");
    }

    public void setMediaPlayerControl(BDCloudVideoView player) {
        this.player = player;
        mainThreadHandler.post(progressUpdater);
    }

    public void setBackCall(OnVideoBack backCall) {
        this.backCall = backCall;
    }

    public void setOnVideoHd(boolean isHd, OnVideoHd videoHd) {
        this.hd = isHd;
        this.videoHd = videoHd;
        updateHdText();
    }

    /** Whether the pupil may go to the exercises yet; a locked button is dimmed. */
    public void setExcEd(boolean enabled) {
        excEnabled = enabled;
        excButton.setAlpha(enabled ? 1f : 0.5f);
    }

    public void setResetBtn() {
        resetButton.setVisibility(VISIBLE);
    }

    public void onTotalCacheUpdate(long cached) {
        seekBar.setSecondaryProgress((int) cached);
    }

    public void changeState() {
        playButton.setText(player != null && player.isPlaying() ? "暂停" : "播放");
        mainThreadHandler.removeCallbacks(progressUpdater);
        mainThreadHandler.post(progressUpdater);
    }

    private void updateProgress() {
        if (player == null) {
            return;
        }
        int duration = Math.max(player.getDuration(), 0);
        int position = Math.max(player.getCurrentPosition(), 0);
        seekBar.setMax(duration);
        seekBar.setProgress(position);
        timeText.setText(format(position) + "/" + format(duration));
    }

    private static String format(int ms) {
        int seconds = ms / 1000;
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    public boolean isShow() {
        return showing;
    }

    public void show() {
        showing = true;
        setVisibility(VISIBLE);
        mainThreadHandler.removeCallbacks(progressUpdater);
        mainThreadHandler.post(progressUpdater);
    }

    public void hide() {
        showing = false;
        setVisibility(GONE);
        mainThreadHandler.removeCallbacks(progressUpdater);
    }

    public Handler getMainThreadHandler() {
        return mainThreadHandler;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mainThreadHandler.removeCallbacks(progressUpdater);
    }
}
