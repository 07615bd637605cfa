/*
 * Shows the medals passed in through the "medal_list" intent extra in a three-column grid, and
 * opens a centred dialog with a medal's name, text and earned or unearned image when it is tapped.
 * If no medal in the list has if_geted "1", a sound is played one second after loading. Background
 * music is started in onResume and released in onPause, which also dismisses any open dialog.
 * playSound keeps one MediaPlayer in a field, resets it between sounds and releases it after a
 * sound completes.
 */
package com.drabedex.module.main.mirira.medal;

import android.app.Dialog;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabedex.module.common.base.BaseActivity;
import com.drabedex.module.common.bean.MedalBean;
import com.drabedex.module.common.util.AppUtils;
import com.drabedex.module.common.image.ImageLoader2;
import com.drabedex.module.common.widget.recyclerview.adapter.BaseRecyclerAdapter;
import com.drabedex.module.main.R;
import com.drabedex.module.main.mirira.adapter.MedalAdapter;
import com.drabedex.module.main.widget.MusicPlayer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MedalActivity extends BaseActivity {
    /**
     * Filled once from the intent; adapter positions index straight into it in showMedalDialog.
     */
    List<MedalBean> medals = new ArrayList<MedalBean>();
    RecyclerView medalList;
    MedalAdapter adapter;
    LinearLayout medalLayout;
    TextView nameView;
    TextView descriptionView;
    Dialog dialog;
    ImageView medalImage;
    ImageView okButton;
    ImageView backButton;
    TextView tipView;
    /**
     * Null until the first playSound and set back to null when a sound completes, so the next call
     * builds a new player.
     */
    MediaPlayer mediaPlayer = null;
    AssetFileDescriptor fd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_medal_list);
        setupViews();
        loadMedals();
    }

    protected void setupViews() {
        backButton = (ImageView) findViewById(R.id.btn_backarrow);
        medalList = (RecyclerView) findViewById(R.id.medal_list);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Only a non-null, non-empty extra is copied; otherwise the grid is still set up, but over an
     * empty list.
     */
    protected void loadMedals() {
        if (getIntent() != null) {
            if (getIntent().getSerializableExtra("medal_list") != null) {
                if (((List<MedalBean>) getIntent().getSerializableExtra("medal_list")).size() > 0) {
                    medals.addAll((List<MedalBean>) getIntent().getSerializableExtra("medal_list"));
                    //判断是否有达成的勋章
                    boolean has = false;
                    for (int i = 0; i < medals.size(); i++) {
                        // Expects if_geted to be non-null for every medal; "1" marks the medal as
                        // earned.
                        if (medals.get(i).getIf_geted().equals("1")) {
                            has = true;
                        }
                    }
                    if (!has) {
                        // The Handler is created on the main thread in onCreate, so the sound
                        // starts 1000 ms later on that thread.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                playSound("sounds/answer_get_medal.mp3");
                            }
                        }, 1000);
                    }
                }
            }
        }
        adapter = new MedalAdapter(MedalActivity.this, medals, R.layout.layout_medal_list_item);
        medalList.setLayoutManager(new GridLayoutManager(MedalActivity.this, 3));
        medalList.setAdapter(adapter);
        medalList.setItemAnimator(new DefaultItemAnimator());
        medalList.setHasFixedSize(true);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<MedalBean>() {
            @Override
            public void onItemClick(View view, int ViewType, int position, MedalBean bean) {
                showMedalDialog(position);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MusicPlayer.release in onPause, so the background track plays only while the
        // screen is in front.
        MusicPlayer.getInstance("sounds/bg.mp3", this);
    }

    protected void playSound(String voiceName) {
        try {
            // Reset returns an existing player to the idle state so setDataSource can be called
            // again.
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            } else {
                mediaPlayer.reset();// 恢复到未初始化的状态，效果等于重新new一个mediaPlayer
            }
            // openFd only works for assets stored uncompressed; otherwise it throws an
            // IOException, which is caught below.
            fd = this.getAssets().openFd(voiceName);//声音文件路径
            // Offset and length are needed because the asset is read from inside the package file
            // rather than from its own file.
            mediaPlayer.setDataSource(fd
                    .getFileDescriptor(), fd.getStartOffset(), fd
                    .getLength());
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.prepare();
            mediaPlayer
                    .setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            // 开始播放
                            mp.start();
                        }
                    });
            mediaPlayer
                    .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // Releasing and nulling on completion frees the native player; the
                            // null check in playSound then creates a new one.
                            if (mediaPlayer != null) {
                                mediaPlayer.release();
                                mediaPlayer = null;
                            }
                        }
                    });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Returning true marks the error as handled, so the completion listener is not
                    // called; the player is reset and kept for reuse.
                    if (mediaPlayer != null)
                        mediaPlayer.reset();
                    return true;
                }
            });
        } catch (IOException e) {
            // A failure in openFd, setDataSource or prepare leaves the player reset so a later
            // call can start over.
            if (mediaPlayer != null)
                mediaPlayer.reset();
            e.printStackTrace();
        }
    }

    private void showMedalDialog(int pos) {
        // Any dialog still shown is dismissed first, so only one medal dialog exists at a time;
        // the view fields are rebound to the new layout each time.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        dialog = new Dialog(this, R.style.BottomDialog);
        RelativeLayout view = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.medal_dialog, null);//对话框布局文件
        medalLayout = (LinearLayout) view.findViewById(R.id.medal_ly);
        medalImage = (ImageView) view.findViewById(R.id.medal_img);
        okButton = (ImageView) view.findViewById(R.id.medal_ok);
        descriptionView = (TextView) view.findViewById(R.id.medal_description);
        nameView = (TextView) view.findViewById(R.id.medal_name);
        tipView = (TextView) view.findViewById(R.id.medal_tv);
        descriptionView.setTypeface(AppUtils.loadYuantiFont(MedalActivity.this));
        nameView.setTypeface(AppUtils.loadYuantiFont(MedalActivity.this));
        tipView.setTypeface(AppUtils.loadYuantiFont(MedalActivity.this));
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            }
        });
        // Earned medals get a congratulation prefix and the earned image from assets/medals;
        // others get the plain text and the unearned image.
        if (medals.get(pos).getIf_geted().equals("1")) {
            descriptionView.setText("恭喜你" + medals.get(pos).getIntroduce());
            tipView.setText("特发此勋章");
            ImageLoader2.display("assets://medals/" + medals.get(pos).getImage_geted(), medalImage);
        } else {
            descriptionView.setText(medals.get(pos).getIntroduce());
            tipView.setText("可获得此勋章");
            ImageLoader2.display("assets://medals/" + medals.get(pos).getImage_ungeted(), medalImage);
        }
        // Drops the last two characters of the name, e.g. a six-character name shows its first
        // four; the name must have at least two characters.
        nameView.setText(medals.get(pos).getName().substring(0, medals.get(pos).getName().length() - 2));
        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) view.findViewById(R.id.medal_ly).getLayoutParams(); //取控件当前的布局参数
        // Integer maths multiplies before dividing, e.g. a 1080-pixel-high, 1920-pixel-wide screen
        // gives a height of 925 and a width of 685.
        linearParams.height = getResources().getDisplayMetrics().heightPixels * 12 / 14;
        linearParams.width = getResources().getDisplayMetrics().widthPixels * 5 / 14;
        medalLayout.setLayoutParams(linearParams);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.DialogAnimation); // 添加动画
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        lp.y = 0;
        // The window spans the screen width; measure(0, 0) passes unspecified specs, so the height
        // is the layout's natural height.
        lp.width = getResources().getDisplayMetrics().widthPixels;
        view.measure(0, 0);
        lp.height = view.getMeasuredHeight();
        lp.alpha = 6.0f; // 透明度
        window.setAttributes(lp);
        // Back cancels the dialog but touches outside it do not, so it closes through the OK
        // button or back.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The dialog is dismissed on pause so it does not outlive the activity's window.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        MusicPlayer.release();
    }
}
