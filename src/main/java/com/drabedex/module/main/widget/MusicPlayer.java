/*
 * Plays a looping audio file from the app's assets through one shared static MediaPlayer, but only
 * when background sound is enabled. On first use, getInstance creates the instance, whose
 * constructor plays the path; later calls play the new path directly. play resets and reuses the
 * same player, so only one track sounds at a time. The completion listener calls play again with
 * the same path to loop it, and release frees the player and clears the instance.
 */
package com.drabedex.module.main.widget;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import com.drabedex.module.common.util.AppUtils;

import java.io.IOException;

public class MusicPlayer {
    private static MusicPlayer instance;
    /**
     * Shared by all calls; null until the first play and again after release.
     */
    private static MediaPlayer mediaPlayer;
    private static AssetFileDescriptor assetFd;

    public MusicPlayer(String path,Context context) {
        play(path, context);
    }
    public static MusicPlayer getInstance(String path,Context context) {
        if (instance == null) {
            Log.e("getInstance----------", "111");
            instance = new MusicPlayer(path,context);
        } else {
            Log.e("getInstance----------", "222");
            play(path, context);
        }
        return instance;
    }

    public static void play(final String path,final Context context) {
        try {
            // Returns before any reset, so a track already playing is not stopped.
            if(!AppUtils.isBgSoundOn()){
                return;
            }
            if (mediaPlayer == null) {
                Log.e("startMusic----------", "111");
                mediaPlayer = new MediaPlayer();
            } else {
                Log.e("startMusic----------", "222");
                // reset puts a used player back in the idle state, which setDataSource requires.
                mediaPlayer.reset();
            }
            // path is relative to the assets folder; the offset and length pick the file's bytes
            // within the package.
            assetFd=context.getAssets().openFd(path);
            mediaPlayer.setDataSource(assetFd.getFileDescriptor(),assetFd.getStartOffset(),assetFd.getLength());
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.prepare();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Starting the same path again on completion loops the track.
                    play(path,context);
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    if (mediaPlayer != null) {
                        // Resets and replays after a playback error; returning true marks the
                        // error as handled.
                        mediaPlayer.reset();
                        play(path,context);
                    }
                    return true;
                }
            });
        } catch (IOException e) {
            // A file that can't be opened stays unopenable: no retry, or this would recurse
            // without end.
            if (mediaPlayer != null) {
                mediaPlayer.reset();
            }
            e.printStackTrace();
        }
    }

    /**
     * After this call, the next getInstance or play builds a fresh player.
     */
    public static void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (instance != null) {
            instance = null;
        }
    }
}
