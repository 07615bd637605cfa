// Stand-in for the Baidu cloud player SDK's IMediaPlayer (com.baidu.cloud.media.player, not served by
// Maven Central): the player a BDCloudVideoView hands to its listeners, and those listeners.
package com.baidu.cloud.media.player;

/**
 * Only the playback controls and five listener types are kept here. The real interface also
 * declares the data-source, prepare and release methods.
 */
public interface IMediaPlayer {
    void start();

    void pause();

    boolean isPlaying();

    long getDuration();

    long getCurrentPosition();

    void seekTo(long msec);

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer player);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer player);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(IMediaPlayer player, int percent);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer player, int what, int extra);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer player, int what, int extra);
    }
}
