/*
 * Plays a bundled raw video fullscreen as a splash screen and then opens MainActivity. Three
 * events lead on: the playback finishing, a playback error, or a touch on the video. Each starts
 * MainActivity with FLAG_ACTIVITY_CLEAR_TOP and finishes the splash. The back key is swallowed, so
 * it can't end the splash early. onCreate looks up the views before setupVideo because setupVideo
 * needs videoPlayer.
 */
package com.drabedex.module.main.mirira.login;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.MediaController;

import com.drabedex.module.common.base.BaseActivity;
import com.drabedex.module.main.R;
import com.drabedex.module.main.mirira.MainActivity;
import com.drabedex.module.main.widget.VideoViewFullScreen;

public class SplashActivity extends BaseActivity {

    VideoViewFullScreen videoPlayer;
    FrameLayout splashLayout;
    /**
     * Kept invisible, so no playback controls appear over the splash.
     */
    MediaController mediaController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        splashLayout=(FrameLayout)findViewById(R.id.splash_ly);
        videoPlayer = (VideoViewFullScreen) findViewById(R.id.video_player);
        setupVideo();
    }

    public void setupVideo() {
        mediaController=new MediaController(this);
        mediaController.setVisibility(View.INVISIBLE);
        // An android.resource URI built from the package name and the raw resource id, the form
        // VideoView accepts for media bundled in the APK.
        String videoPath = "android.resource://"+getPackageName()+"/"+R.raw.mirira;
        videoPlayer.setVideoURI(Uri.parse(videoPath));
        videoPlayer.setMediaController(mediaController);
        mediaController.setMediaPlayer(videoPlayer);
        videoPlayer.requestFocus();
        videoPlayer.start();
        videoPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                Log.e("OnCompletionListener","----222----setOnCompletionListener");
                // The fields are cleared on completion; nothing in this listener reads them
                // afterwards.
                videoPlayer=null;
                mediaController=null;
                Intent intent=new Intent(SplashActivity.this, MainActivity.class);
                // If a MainActivity is already in the task, the activities above it are cleared
                // instead of a second copy being stacked on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        videoPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                Log.e("setOnErrorListener","----222----setOnErrorListener");
                Intent intent=new Intent(SplashActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                // Handled: the player does not call the completion listener as well.
                return true;
            }
        });
        videoPlayer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Log.e("onTouch","----222----onTouch");
                // Only the first touch event opens MainActivity; the splash is finishing after it.
                if (isFinishing()) {
                    return true;
                }
                Intent intent=new Intent(SplashActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                // Returning true consumes the event, so VideoView's own touch handling does not
                // run.
                return true;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the splash video plays.
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
