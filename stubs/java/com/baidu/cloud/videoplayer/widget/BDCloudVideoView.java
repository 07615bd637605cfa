// Stand-in for the Baidu cloud player SDK's BDCloudVideoView (com.baidu.cloud.videoplayer.widget, not
// served by Maven Central): a view that plays a video path through Android's own VideoView and calls
// the app's IMediaPlayer listeners (prepared, completion, error, info, buffering) and its player-state
// listener as the player would.
package com.baidu.cloud.videoplayer.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.baidu.cloud.media.player.BDCloudMediaPlayer;
import com.baidu.cloud.media.player.IMediaPlayer;

public class BDCloudVideoView extends FrameLayout implements MediaController.MediaPlayerControl {

    public enum PlayerState {
        STATE_ERROR, STATE_IDLE, STATE_PREPARING, STATE_PREPARED, STATE_PLAYING, STATE_PAUSED, STATE_PLAYBACK_COMPLETED
    }

    public interface OnPlayerStateListener {
        void onPlayerStateChanged(PlayerState playerState);
    }

    private static String accessKey;

    private final VideoView videoView;
    private final BDCloudMediaPlayer player = new BDCloudMediaPlayer();
    private PlayerState state = PlayerState.STATE_IDLE;
    private long initPlayPosition;
    private boolean cacheEnabled;
    private int scalingMode;

    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private IMediaPlayer.OnCompletionListener onCompletionListener;
    private IMediaPlayer.OnErrorListener onErrorListener;
    private IMediaPlayer.OnInfoListener onInfoListener;
    private IMediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener;
    private OnPlayerStateListener onPlayerStateListener;

    /**
     * The key is only stored and never checked here, while the real player needs a valid access
     * key before it will play.
     */
    public static void setAK(String ak) {
        accessKey = ak;
    }

    public BDCloudVideoView(Context context) {
        super(context);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                player.setMediaPlayer(mp);
                if (mp != null) {
                    mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                        @Override
                        public void onBufferingUpdate(MediaPlayer mp, int percent) {
                            if (onBufferingUpdateListener != null) {
                                onBufferingUpdateListener.onBufferingUpdate(player, percent);
                            }
                        }
                    });
                }
                if (initPlayPosition > 0) {
                    videoView.seekTo((int) initPlayPosition);
                    initPlayPosition = 0;
                }
                setState(PlayerState.STATE_PREPARED);
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(player);
                }
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                setState(PlayerState.STATE_PLAYBACK_COMPLETED);
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(player);
                }
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                setState(PlayerState.STATE_ERROR);
                if (onErrorListener != null) {
                    onErrorListener.onError(player, what, extra);
                }
                // Handled here: VideoView would otherwise show its own dialog and then report a
                // completion that never happened.
                return true;
            }
        });
        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return onInfoListener != null && onInfoListener.onInfo(player, what, extra);
            }
        });
    }

    private void setState(PlayerState newState) {
        state = newState;
        if (onPlayerStateListener != null) {
            onPlayerStateListener.onPlayerStateChanged(newState);
        }
    }

    public PlayerState getCurrentPlayerState() {
        return state;
    }

    public void setVideoPath(String path) {
        player.setMediaPlayer(null);
        videoView.setVideoPath(path);
        setState(PlayerState.STATE_PREPARING);
    }

    /** The position (ms) the next source starts from once it is prepared. */
    public void setInitPlayPosition(long position) {
        initPlayPosition = position;
    }

    /**
     * The flag is stored, but the directory is ignored and no video is ever cached, unlike the
     * real player, which caches to cacheDir.
     */
    public void setVideoCacheEnabled(boolean enabled, String cacheDir) {
        cacheEnabled = enabled;
    }

    /**
     * The mode is kept but never applied to the VideoView, which keeps its own scaling, while the
     * real player rescales the picture to it.
     */
    public void setVideoScalingMode(int mode) {
        scalingMode = mode;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    public void setOnPlayerStateListener(OnPlayerStateListener listener) {
        onPlayerStateListener = listener;
    }

    @Override
    public void start() {
        videoView.start();
        setState(PlayerState.STATE_PLAYING);
    }

    @Override
    public void pause() {
        videoView.pause();
        setState(PlayerState.STATE_PAUSED);
    }

    public void stopPlayback() {
        player.setMediaPlayer(null);
        videoView.stopPlayback();
        setState(PlayerState.STATE_IDLE);
    }

    public void enterBackground() {
        if (videoView.isPlaying()) {
            pause();
        }
    }

    public void enterForeground() {
    }

    @Override
    public int getDuration() {
        return videoView.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return videoView.getCurrentPosition();
    }

    @Override
    public void seekTo(int pos) {
        videoView.seekTo(pos);
    }

    @Override
    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        return videoView.getBufferPercentage();
    }

    @Override
    public boolean canPause() {
        return videoView.canPause();
    }

    @Override
    public boolean canSeekBackward() {
        return videoView.canSeekBackward();
    }

    @Override
    public boolean canSeekForward() {
        return videoView.canSeekForward();
    }

    @Override
    public int getAudioSessionId() {
        return videoView.getAudioSessionId();
    }
}
