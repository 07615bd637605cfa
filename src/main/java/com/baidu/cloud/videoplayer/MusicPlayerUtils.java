/*
 * Keeps at most one MediaPlayer in a static field, guarded by the class lock. startMusic stops and
 * releases the previous player, builds a new one, picks either a URI or an asset as the data
 * source, and prepares it asynchronously. The prepared callback starts playback. Completion, an
 * error or a setup exception releases the player and clears the field if it still points at that
 * player.
 */
package com.baidu.cloud.videoplayer;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

/**
 * Plays one short audio clip at a time (a question's prompt): an http(s)/file URL or a path
 * inside the app's assets. Starting a clip stops the one playing before.
 */
public class MusicPlayerUtils {
    private static final String TAG = "MusicPlayerUtils";
    /**
     * The current player, or null when nothing is playing; only startMusic sets it, and release
     * clears it.
     */
    private static MediaPlayer player;

    public static synchronized void startMusic(Context context, String path) {
        // Stops the old clip before the arguments are checked, so a call with a null or empty path
        // just silences playback.
        stop();
        if (context == null || path == null || path.length() == 0) {
            return;
        }
        final MediaPlayer mp = new MediaPlayer();
        player = mp;
        try {
            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
            String asset = "file:///android_asset/";
            if (path.startsWith(asset)) {
                path = path.substring(asset.length());
            }
            // Any scheme separator means a URI source such as http, https or file; otherwise the
            // path is taken as an asset name.
            if (path.contains("://")) {
                mp.setDataSource(context, android.net.Uri.parse(path));
            } else {
                // Asset names have no leading slash, so /sounds/a.mp3 opens as sounds/a.mp3.
                AssetFileDescriptor fd = context.getAssets().openFd(path.startsWith("/") ? path.substring(1) : path);
                mp.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                fd.close();
            }
            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer m) {
                    m.start();
                }
            });
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer m) {
                    release(m);
                }
            });
            mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer m, int what, int extra) {
                    release(m);
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // the completion listener.
                    return true;
                }
            });
            // Preparation runs off the calling thread; playback starts only in onPrepared.
            mp.prepareAsync();
        } catch (Exception e) {
            // A clip that can't be read is skipped; the game goes on without its sound.
            Log.w(TAG, "cannot play " + path + ": " + e);
            release(mp);
        }
    }

    private static synchronized void stop() {
        if (player != null) {
            try {
                player.stop();
            } catch (Exception ignored) {
            }
            release(player);
        }
    }

    private static synchronized void release(MediaPlayer mp) {
        try {
            mp.release();
        } catch (Exception ignored) {
        }
        // A callback from an older player must not clear the field once it holds a newer one.
        if (player == mp) {
            player = null;
        }
    }
}
