/*
 * Holds one shared SoundPool and the ids of two loaded clips in static fields. init() creates them
 * once, and every play method routes through play(), which checks that the pool and the id exist
 * before playing.
 */
package com.drabedex.module.common.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.drabedex.module.common.R;

/**
 * The quiz games' answer sounds in one SoundPool, loaded once by the application
 * (res/raw/sound_right and sound_wrong). Playing before init, or before a sound has loaded,
 * plays nothing.
 */
public class SoundEffectPlayer {

    private static SoundPool soundPool;
    private static int rightId;
    private static int wrongId;

    @SuppressWarnings("deprecation")
    public static synchronized void init(Context context) {
        // Repeated init calls return here, so the clips load once per process.
        if (soundPool != null) {
            return;
        }
        // Allows up to four streams at once on the music stream.
        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        // The application context keeps the pool from holding on to an activity.
        Context app = context.getApplicationContext();
        rightId = soundPool.load(app, R.raw.sound_right, 1);
        wrongId = soundPool.load(app, R.raw.sound_wrong, 1);
    }

    private static void play(int soundId) {
        SoundPool pool = soundPool;
        // The pool is copied to a local first so the null check and the play call see the same
        // pool. An id of 0 means init hasn't assigned it.
        if (pool != null && soundId != 0) {
            // Plays at full volume on both sides, with priority 1, no loop (0) and normal rate
            // (1).
            pool.play(soundId, 1f, 1f, 1, 0, 1f);
        }
    }

    /** The sound of a right answer. */
    public static void playRightSound() {
        play(rightId);
    }

    /**
     * Plays the same sound as playRightSound under another name.
     */
    public static void playCorrectSound() {
        play(rightId);
    }

    public static void playCorrect() {
        play(rightId);
    }

    /** The sound of a wrong answer. */
    public static void playWrongSound() {
        play(wrongId);
    }

    /**
     * Plays the same sound as playWrongSound under another name.
     */
    public static void playWrong() {
        play(wrongId);
    }
}
