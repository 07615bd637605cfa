// Stand-in for the Baidu cloud player SDK's BDCloudMediaPlayer (com.baidu.cloud.media.player, not
// served by Maven Central): the app id the player is set up with, and the player itself, which plays
// through Android's own MediaPlayer (BDCloudVideoView gives it the MediaPlayer its VideoView made).
package com.baidu.cloud.media.player;

import android.media.MediaPlayer;

public class BDCloudMediaPlayer implements IMediaPlayer {
    private static String appId;

    private MediaPlayer mediaPlayer;

    public static void setAppId(String id) {
        appId = id;
    }

    public static String getAppId() {
        return appId;
    }

    /** The Android player that plays the current source; null before it is prepared. */
    public void setMediaPlayer(MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    @Override
    public void start() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    @Override
    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    @Override
    public long getDuration() {
        return mediaPlayer == null ? 0 : mediaPlayer.getDuration();
    }

    @Override
    public long getCurrentPosition() {
        return mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();
    }

    @Override
    public void seekTo(long msec) {
        if (mediaPlayer != null) {
            // The position is narrowed to int to suit Android's MediaPlayer, while the real player
            // seeks with the full long value.
            mediaPlayer.seekTo((int) msec);
        }
    }
}
