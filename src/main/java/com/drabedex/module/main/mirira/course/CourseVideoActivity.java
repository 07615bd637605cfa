/*
 * Plays one course video and records the learner's progress when it ends. onCreate reads the
 * course, level and question list from the intent, picks the standard or high-definition URL from
 * a stored preference, builds the player view and waits for storage permission before
 * startPlayback starts the video. Player callbacks retry failed streams, feed buffer progress to
 * the controller bar and, on completion, mark the level finished, advance the stored per-category
 * course pointer, award milestone medals and show a dialog that opens the question activity.
 * Preferences and UserUtils hold all progress, so it carries over between launches of this screen.
 */
package com.drabedex.module.main.mirira.course;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.baidu.cloud.media.player.IMediaPlayer;
import com.baidu.cloud.videoplayer.bar.SimpleMediaController;
import com.baidu.cloud.videoplayer.widget.BDCloudVideoView;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.drabedex.module.common.base.BaseActivity;
import com.drabedex.module.common.bean.ClassFinishedBean;
import com.drabedex.module.common.bean.LevelEntity;
import com.drabedex.module.common.bean.MedalBean;
import com.drabedex.module.common.bean.QuestionEntity;
import com.drabedex.module.common.util.PrefsHelper;
import com.drabedex.module.common.util.SDCardUtils;
import com.drabedex.module.common.util.StringUtils;
import com.drabedex.module.common.util.ToastUtils;
import com.drabedex.module.common.util.UserUtils;
import com.drabedex.module.main.R;
import com.drabedex.module.main.ActionConstants;
import com.drabedex.module.main.util.PermissionInterceptor;
import com.drabedex.module.main.mirira.dialog.MedalDialog;
import com.drabedex.module.main.mirira.dialog.VideoExitDialog;
import com.drabedex.module.main.mirira.dialog.VideoFinishDialog;
import com.drabedex.module.main.mirira.practise.QsActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Every player listener registered in startPlayback is this activity, so all player events arrive
 * on the overrides below.
 */
public class CourseVideoActivity extends BaseActivity implements
        IMediaPlayer.OnBufferingUpdateListener,
        IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnInfoListener,
        IMediaPlayer.OnErrorListener,
        BDCloudVideoView.OnPlayerStateListener {

    private static final String TAG = "CourseVideoActivity";

    /**
     * Set to this activity in onCreate and used where an explicit context is passed, such as the
     * permission request and the analytics event.
     */
    Context context;

    private static final int PROGRESS_MAX = 100;
    private static final int PROGRESS_STEP = 100;

    private static final int PERMISSION_REQUEST_CODE = 300;

    /**
     * Passed to BDCloudVideoView.setAK in onCreate before the video view is created.
     */
    private String accessKey = "YOUR_ACCESS_KEY";

    /**
     * Position of this class in its course sequence; recordClassFinished compares it with the
     * stored pointer, which holds the last advanced classCount plus one, and stores it as a string
     * in the finished list.
     */
    private int classCount = 0;

    /**
     * URL currently being played; replaced when switching definition and when the third error
     * falls back to the standard URL.
     */
    private String path = "";

    private BDCloudVideoView videoView = null;
    private SimpleMediaController mediaController = null;
    private RelativeLayout viewHolder = null;
    private int resumeCount = 0;

    /**
     * Mirrors the stored is_video_hd preference: 0 means standard, any other value high
     * definition.
     */
    private boolean isHd = false;

    private List<QuestionEntity> allQuestions;
    private String levelName;
    private LevelEntity levelEntity;
    private QuestionEntity question;

    private Timer timer;

    /**
     * Expected to be 1, 2 or 3; it selects which preference keys, medal indexes and finished list
     * each step uses, and any other value skips all per-category work.
     */
    private int category;

    /**
     * Stays empty unless UserUtils returns a non-empty list; awardStudyMedals reads indexes 0 to
     * 14.
     */
    private List<MedalBean> medals = new ArrayList<>();

    /**
     * Lets the controller back button close the screen until storage permission is granted and
     * playback starts.
     */
    private boolean exitOnBack = true;

    /**
     * Sets up the screen but does not play: playback starts only from the permission callback once
     * every storage permission is granted.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_simple_video_playing);
        context = this;

        // The path extra is read here but always overwritten below from the question, so the bean
        // extra must be present.
        path = getIntent().getStringExtra("path");
        category = getIntent().getIntExtra("category", 0);
        classCount = getIntent().getIntExtra("classCount", 0);
        levelName = getIntent().getStringExtra("level");
        allQuestions = (List<QuestionEntity>) getIntent().getSerializableExtra("all_data");
        levelEntity = (LevelEntity) getIntent().getSerializableExtra("model");
        question = (QuestionEntity) getIntent().getSerializableExtra("bean");

        if (UserUtils.getMedals() != null && UserUtils.getMedals().size() > 0) {
            medals = UserUtils.getMedals();
        }

        viewHolder = (RelativeLayout) this.findViewById(R.id.view_holder);
        mediaController = (SimpleMediaController) findViewById(R.id.media_controller_bar);

        BDCloudVideoView.setAK(accessKey);

        // Any stored value other than 0 selects high definition.
        if (PrefsHelper.getInstance().getInt("is_video_hd") == 0) {
            isHd = false;
        } else {
            isHd = true;
        }
        if (isHd) {
            path = question.getClass_highdefinition_video();
        } else {
            path = question.getClass_video();
        }


        videoView = new BDCloudVideoView(this);
        // The cache directory is initialised before caching is enabled on the view.
        SDCardUtils.initCacheDir(this);
        videoView.setVideoCacheEnabled(true, null);
        videoView.setVideoScalingMode(1);
        videoView.setBackgroundColor(getResources().getColor(R.color.black));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        viewHolder.addView(videoView, params);

        mediaController.setMediaPlayerControl(videoView);

        //配置mediaController的返回事件监听
        mediaController.setBackCall(new SimpleMediaController.OnVideoBack() {
            @Override
            public void showBack() {
                // exitOnBack is cleared when playback starts, so from then on this callback does
                // nothing.
                if (exitOnBack) {
                    finish();
                }
            }
        });

        XXPermissions.with(context)
                .permission(Permission.Group.STORAGE)
                // 设置权限请求拦截器（局部设置）
                .interceptor(new PermissionInterceptor("课程缓存到本地,使用此功能需要先授予"))
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(@NonNull List<String> permissions, boolean allGranted) {
                        // A partial grant leaves the video unstarted and exitOnBack true, so back
                        // still closes the screen.
                        if (!allGranted) {
                            return;
                        }
                        exitOnBack = false;
                        startPlayback();
                    }
                });

    }

    /**
     * Needs videoView and mediaController from onCreate; it registers this activity as every
     * player listener, configures the controller callbacks and then starts the current path.
     */
    private void startPlayback() {
        String url = path;
        Log.e("=====path000==", url);
        videoView.setVideoPath(url);
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnInfoListener(this);
        videoView.setOnBufferingUpdateListener(this);
        videoView.setOnPlayerStateListener(this);
        boolean excEd;
        // The controller is told whether the level is already finished ("1"), the same test
        // showExc uses.
        if ("1".equals(levelEntity.isFinished())) {
            excEd = true;
        } else {
            excEd = false;
        }

        mediaController.setExcEd(excEd);

        mediaController.setOnVideoHd(isHd, new SimpleMediaController.OnVideoHd() {
            @Override
            public void showBack() {
                // Leaving mid-video plays a warning sound and asks for confirmation instead of
                // finishing directly.
                playSound("sounds/video_unfinish.mp3");
                showExitDialog();
            }

            @Override
            public void showExc() {
                // Exercises open only after recordClassFinished has marked the level finished;
                // otherwise a toast and a sound ask the learner to finish watching.
                if ("1".equals(levelEntity.isFinished())) {
                    playSound("sounds/start_excercise.mp3");
                    showFinishDialog();
                } else {
                    ToastUtils.show("看完学习课程才可以答题哦！");
                    playSound("sounds/watch_finish.mp3");
                }
            }

            @Override
            public void showVideoHd() {
                // The choice is stored so the next launch starts in high definition.
                isHd = true;
                PrefsHelper.getInstance().putInt("is_video_hd", 1);
                path = question.getClass_highdefinition_video();
                String url = path;
                Log.e("=====path111==", path);
                // Capturing the position before stopPlayback lets the new stream resume where the
                // old one was, for example 95000 ms into the lesson.
                long position = videoView.getCurrentPosition();
                videoView.stopPlayback();
                videoView.setInitPlayPosition(position);
                videoView.setVideoPath(url);
                videoView.start();
            }

            @Override
            public void showVideoNor() {
                isHd = false;
                PrefsHelper.getInstance().putInt("is_video_hd", 0);
                path = question.getClass_video();
                String url = path;
                Log.e("=====path222==", path);
                long position = videoView.getCurrentPosition();
                videoView.stopPlayback();
                videoView.setInitPlayPosition(position);
                videoView.setVideoPath(url);
                videoView.start();
            }

            @Override
            public void showVideoReset() {
                // Reloads the same URL from the current position without changing definition, the
                // same restart onError uses.
                String url = path;
                Log.e("=====path333==", path);
                long position = videoView.getCurrentPosition();
                videoView.stopPlayback();
                videoView.setInitPlayPosition(position);
                videoView.setVideoPath(url);
                videoView.start();
            }
        });
        videoView.start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("onActivityResult", "-------CourseVideoActivity");
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 300 shows the manual-grant toast; other results go to super only.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            ToastUtils.show("权限申请失败,您到设置页面手动授权，否则功能无法正常使用！");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.v(TAG, "onPause");
        // Playback is paused here and restarted from the current position in onResume.
        videoView.pause();

    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.v(TAG, "onResume");
        try {
            // Restarts from the current position; any exception thrown here is ignored, so
            // resuming does not propagate player errors.
            long position = videoView.getCurrentPosition();
            videoView.setInitPlayPosition(position);

            videoView.start();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.v(TAG, "onRestart");
        if (videoView != null) {
            videoView.enterForeground();
        }
    }

    @Override
    protected void onStop() {
        // enterBackground runs before super.onStop, and onRestart calls enterForeground to pair
        // with it.
        Log.v(TAG, "onStop");
        if (null != videoView) {
            videoView.enterBackground();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoView != null) {
            videoView.stopPlayback();
        }
        Log.v(TAG, "onDestroy");
    }


    /**
     * Toggles the controller bar: any pending auto-hide is cancelled first, and showing the bar
     * starts a new five-second hide timer.
     */
    public void onClickEmptyArea(View view) {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (mediaController != null) {
            if (mediaController.isShow()) {
                mediaController.hide();
            } else {
                mediaController.show();
                scheduleHideControls();
            }
        }
    }

    /**
     * A new Timer is created after cancelling the old one, so at most one hide is pending. The
     * task runs on the timer's own thread, so the hide is posted to the controller's main-thread
     * handler.
     */
    private void scheduleHideControls() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                if (mediaController != null) {
                    mediaController.getMainThreadHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            mediaController.hide();
                        }
                    });
                }
            }
        }, 5000L);
    }

    /**
     * Counts player errors; it is reset to 0 only in the give-up branch of onError.
     */
    int errorCount = 0;


    /**
     * Escalates by error count: errors 1 and 2 reload the current path at the current position,
     * error 3 switches to the standard-definition URL, and error 4 logs an analytics event with
     * the URL and position, resets the count, shows the controller's reset button and a toast.
     * Example: an HD stream failing four times is retried twice in HD, once in standard, then
     * given up.
     */
    @Override
    public boolean onError(IMediaPlayer player, int what, int extra) {
        Log.e("====onError==", "=====");
        errorCount++;
        if (errorCount == 3) {

            String url = question.getClass_video();
            path = url;
            int pos = videoView.getCurrentPosition();
            Log.e("=====path555==", path + "====pos===" + pos);
            videoView.stopPlayback();
            videoView.setInitPlayPosition(pos);
            videoView.setVideoPath(url);
            videoView.start();

        } else if (errorCount > 3) {
            String urlTemp = path;
            try {
                int pos = videoView.getCurrentPosition();
                HashMap<String, String> map = new HashMap<>();
                map.put("path", urlTemp);
                map.put("seconds", "" + pos);
                MobclickAgent.onEvent(context, "play", map);
            } catch (Exception e) {

            }
            errorCount = 0;
            mediaController.setResetBtn();
            ToastUtils.show("网络不稳定，稍后再试...");
        } else {
            String url = path;
            int pos = videoView.getCurrentPosition();
            Log.e("=====path666==", path + "====pos===" + pos);
            videoView.stopPlayback();
            videoView.setInitPlayPosition(pos);
            videoView.setVideoPath(url);
            videoView.start();
        }

        return false;
    }

    @Override
    public void onCompletion(IMediaPlayer player) {
        // recordClassFinished runs before showFinishDialog, so the level is already marked
        // finished when the dialog and medals are handled.
        playSound("sounds/start_excercise.mp3");
        recordClassFinished();
        showFinishDialog();
    }

    @Override
    public void onPrepared(IMediaPlayer player) {

    }

    @Override
    public boolean onInfo(IMediaPlayer player, int what, int extra) {
        return false;
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer player, int percent) {
        if (null != mediaController && null != videoView) {
            // Converts the buffered percentage to a time for the bar: 40 percent of a 120000 ms
            // video gives 48000.
            mediaController.onTotalCacheUpdate(percent * videoView.getDuration() / 100);
        }
    }

    @Override
    public void onPlayerStateChanged(BDCloudVideoView.PlayerState playerState) {
        if (mediaController != null) {
            mediaController.changeState();
        }
    }

    /**
     * Confirming the exit dialog finishes the activity without recording any progress.
     */
    public void showExitDialog() {
        VideoExitDialog exitDialog = new VideoExitDialog();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        exitDialog.show(ft, "df_video_exit");
        exitDialog.setListener(new VideoExitDialog.OnVideoExitListener() {
            @Override
            public void onStart() {
                finish();
            }
        });
    }

    /**
     * Shown both on completion and from the exercise button; confirming opens the question
     * activity with the full question list, level and category, then finishes this screen. Medal
     * awarding runs each time, relying on its per-course guard to count a course once.
     */
    public void showFinishDialog() {
        VideoFinishDialog finishDialog = new VideoFinishDialog();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        finishDialog.show(ft, "df_video_finish");

        finishDialog.setListener(new VideoFinishDialog.OnVideoFinishListener() {
            @Override
            public void onStart() {
                Intent intent = new Intent(CourseVideoActivity.this, QsActivity.class);
                intent.putExtra("all_data", (Serializable) allQuestions);
                intent.putExtra("level", levelName);
                intent.putExtra("category", category);
                // CLEAR_TOP closes activities above an existing question activity in the task
                // instead of stacking another.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, 2);

                finish();

            }
        });

        awardStudyMedals();

    }

    /**
     * Counts a newly studied course for the current category and shows at most one milestone
     * medal: reaching the category total, the first course, or the rounded 20, 50 or 80 percent of
     * the total. Branches are checked in that order, so with a total of 3 the 20 percent mark
     * rounds to 1 and is shadowed by the first-course medal. Any exception, including from list
     * lookups, is printed and the method returns.
     */
    private void awardStudyMedals() {
        try {
            if (category == 1) {
                int totalKcYw = PrefsHelper.getInstance().getIntOrDefault("total_kc_yw", 0);
                int kcYwStudy = PrefsHelper.getInstance().getIntOrDefault("kc_yw_study", 0);
                // The per-course id key is written before counting, so replaying the same course
                // never increments the count twice.
                if (PrefsHelper.getInstance().getString("kc_yw_study_id_" + question.getId()) == null) {
                    PrefsHelper.getInstance().putString("kc_yw_study_id_" + question.getId(), question.getId() + "");
                    kcYwStudy = kcYwStudy + 1;
                    PrefsHelper.getInstance().put("kc_yw_study", kcYwStudy);
                    // Example with a total of 10: counts 1, 2, 5, 8 and 10 each show a medal; a
                    // stored total of 0 never matches because the count is at least 1.
                    if (kcYwStudy == totalKcYw) {
                        showMedal(medals.get(13));
                    } else if (kcYwStudy == 1) {
                        showMedal(medals.get(1));
                    } else if ((long) kcYwStudy == Math.round(0.2 * totalKcYw)) {
                        showMedal(medals.get(4));
                    } else if ((long) kcYwStudy == Math.round(0.5 * totalKcYw)) {
                        showMedal(medals.get(7));
                    } else if ((long) kcYwStudy == Math.round(0.8 * totalKcYw)) {
                        showMedal(medals.get(10));
                    }
                }
            } else if (category == 2) {
                // Same milestones as category 1, with its own preference keys and medal indexes.
                int totalKcSx = PrefsHelper.getInstance().getIntOrDefault("total_kc_sx", 0);
                int kcSxStudy = PrefsHelper.getInstance().getIntOrDefault("kc_sx_study", 0);
                if (PrefsHelper.getInstance().getString("kc_sx_study_id_" + question.getId()) == null) {
                    PrefsHelper.getInstance().putString("kc_sx_study_id_" + question.getId(), question.getId() + "");
                    kcSxStudy = kcSxStudy + 1;
                    PrefsHelper.getInstance().put("kc_sx_study", kcSxStudy);
                    if (kcSxStudy == totalKcSx) {
                        showMedal(medals.get(14));
                    } else if (kcSxStudy == 1) {
                        showMedal(medals.get(2));
                    } else if ((long) kcSxStudy == Math.round(0.2 * totalKcSx)) {
                        showMedal(medals.get(5));
                    } else if ((long) kcSxStudy == Math.round(0.5 * totalKcSx)) {
                        showMedal(medals.get(8));
                    } else if ((long) kcSxStudy == Math.round(0.8 * totalKcSx)) {
                        showMedal(medals.get(11));
                    }
                }
            } else if (category == 3) {
                // Same milestones again, with the third category's keys and medal indexes.
                int totalKcYy = PrefsHelper.getInstance().getIntOrDefault("total_kc_yy", 0);
                int kcYyStudy = PrefsHelper.getInstance().getIntOrDefault("kc_yy_study", 0);
                if (PrefsHelper.getInstance().getString("kc_yy_study_id_" + question.getId()) == null) {
                    PrefsHelper.getInstance().putString("kc_yy_study_id_" + question.getId(), question.getId() + "");
                    kcYyStudy = kcYyStudy + 1;
                    PrefsHelper.getInstance().put("kc_yy_study", kcYyStudy);
                    if (kcYyStudy == totalKcYy) {
                        showMedal(medals.get(12));
                    } else if (kcYyStudy == 1) {
                        showMedal(medals.get(0));
                    } else if ((long) kcYyStudy == Math.round(0.2 * totalKcYy)) {
                        showMedal(medals.get(3));
                    } else if ((long) kcYyStudy == Math.round(0.5 * totalKcYy)) {
                        showMedal(medals.get(6));
                    } else if ((long) kcYyStudy == Math.round(0.8 * totalKcYy)) {
                        showMedal(medals.get(9));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only a medal whose if_geted flag is not "1" is shown; the flag is set and saved before the
     * dialog, so the same medal never shows twice.
     */
    private void showMedal(MedalBean medalBean) {
        if (medalBean != null && !medalBean.getIf_geted().equals("1")) {
            medalBean.setIf_geted("1");
            UserUtils.saveMedal(medalBean);
            MedalDialog medalDialog = MedalDialog.newInstance(medalBean);
            medalDialog.showIn(getSupportFragmentManager());
            medalDialog.setListener(new MedalDialog.OnMedalOkListener() {
                @Override
                public void onOkClick(View v) {
                    medalDialog.dismiss();
                }
            });
        }
    }

    /**
     * 更新级别进度
     */
    private void updateLevelProgress() {
        // Saves the level and stores the current sizes of the one-day and one-week level lists as
        // one_day_finished and one_week_finished.
        List<String> dayFinishedList = new ArrayList<>();
        List<String> dayQsFinishedList = new ArrayList<>();
        List<String> weekFinishedList = new ArrayList<>();
        UserUtils.getFinishedLevels();

        List<LevelEntity> oneDayLevels = UserUtils.getOneDayLevels();
        List<LevelEntity> oneWeekLevels = UserUtils.getOneWeekLevels();

        UserUtils.saveLevel(levelEntity);

        PrefsHelper.getInstance().putInt("one_day_finished", oneDayLevels.size());
        PrefsHelper.getInstance().putInt("one_week_finished", oneWeekLevels.size());

    }

    /**
     * 记录学过的课程
     */
    private void recordClassFinished() {

        // The level is marked finished and saved first, so showExc and the finish dialog see it as
        // finished.
        levelEntity.setFinished("1");

        UserUtils.saveLevel(levelEntity);

        // all_finished only advances while below 132; at or above that it is reset to 132.
        int totalCnt = 132;
        int allFinished = PrefsHelper.getInstance().getInt("all_finished");

        if (allFinished < totalCnt) {
            if (category == 1) {
                // current_class_* holds the last advanced classCount plus one, and a class
                // advances it and all_finished only if it lies beyond that: stored "5" with
                // classCount 6 gives 4 < 6, so "7" is stored and all_finished grows; rewatching
                // classCount 3 gives 4 < 3, false, so only the level is saved. An empty value
                // counts as a first class.
                String pinyinStr = PrefsHelper.getInstance().getString("current_class_pinyin");
                if (!StringUtils.isEmpty(pinyinStr)) {
                    int current = Integer.valueOf(PrefsHelper.getInstance().getString("current_class_pinyin"));
                    if (current - 1 < classCount) {
                        Log.e("pinyin---111---", "current_class_pinyin");
                        PrefsHelper.getInstance().putString("current_class_pinyin", (classCount + 1) + "");
                        PrefsHelper.getInstance().putInt("all_finished", (allFinished + 1));
                        updateLevelProgress();
                    } else {
                        Log.e("pinyin---222---", "current_class_pinyin");
                        UserUtils.saveLevel(levelEntity);
                    }
                } else {
                    Log.e("pinyin---333---", "current_class_pinyin");
                    PrefsHelper.getInstance().putString("current_class_pinyin", (classCount + 1) + "");
                    PrefsHelper.getInstance().putInt("all_finished", (allFinished + 1));
                    updateLevelProgress();
                }
                Log.e("all_finished--", "------yuwen--------" + (allFinished + 1));
            } else if (category == 2) {
                String shuxueStr = PrefsHelper.getInstance().getString("current_class_shuxue");
                if (!StringUtils.isEmpty(shuxueStr)) {
                    int current = Integer.valueOf(PrefsHelper.getInstance().getString("current_class_shuxue"));
                    if (current - 1 < classCount) {
                        Log.e("shuxue---111---", "current_class_shuxue");
                        PrefsHelper.getInstance().putString("current_class_shuxue", (classCount + 1) + "");
                        PrefsHelper.getInstance().putInt("all_finished", (allFinished + 1));
                        updateLevelProgress();
                    } else {
                        UserUtils.saveLevel(levelEntity);

                    }
                } else {
                    Log.e("shuxue---222---", "current_class_shuxue");
                    PrefsHelper.getInstance().putString("current_class_shuxue", (classCount + 1) + "");
                    PrefsHelper.getInstance().putInt("all_finished", (allFinished + 1));
                    updateLevelProgress();
                }
                Log.e("all_finished--", "------shuxue--------" + (allFinished + 1));

            } else if (category == 3) {
                String yingyuStr = PrefsHelper.getInstance().getString("current_class_yingyu");
                if (!StringUtils.isEmpty(yingyuStr)) {
                    int current = Integer.valueOf(PrefsHelper.getInstance().getString("current_class_yingyu"));
                    if (current - 1 < classCount) {
                        Log.e("_yingyu---111---", "current_class_yingyu");
                        PrefsHelper.getInstance().putString("current_class_yingyu", (classCount + 1) + "");
                        PrefsHelper.getInstance().putInt("all_finished", (allFinished + 1));
                        updateLevelProgress();
                    } else {
                        UserUtils.saveLevel(levelEntity);

                    }
                } else {

                    Log.e("_yingyu---222---", "current_class_yingyu");
                    PrefsHelper.getInstance().putString("current_class_yingyu", (classCount + 1) + "");
                    PrefsHelper.getInstance().putInt("all_finished", (allFinished + 1));
                    updateLevelProgress();
                }

                Log.e("all_finished--", "------_yingyu--------" + (allFinished + 1));
            }
        } else {
            PrefsHelper.getInstance().putInt("all_finished", totalCnt);
        }

        int pass = 0;
        Log.e("videoFinish-----", "-------pass---------" + pass + "");
        // classList receives this category's finished class numbers; classCount is added below
        // only if absent, which keeps the list free of duplicates.
        List<String> classList = new ArrayList<>();
        collectFinishedClasses(0, classList);
        boolean isExist = false;
        if (classList.size() > 0) {
            for (int i = 0; i < classList.size(); i++) {
                if (!StringUtils.isEmpty(classList.get(i))) {
                    if (classCount == Integer.valueOf(classList.get(i))) {
                        isExist = true;
                    }
                }
            }
        }

        if (isExist != true) {
            List<String> finishedList;
            ClassFinishedBean mClassFinishedBean = new ClassFinishedBean();
            List<ClassFinishedBean> list = UserUtils.getClassFinished();
            finishedList = new ArrayList<>();
            // The first stored bean is updated in place so the other categories' lists are kept;
            // with no stored bean a new one is saved. A missing or empty list for this category
            // starts a new one.
            if (list != null && list.size() > 0) {
                Log.e("updateClassFinishedBean", "--------updateClassFinishedBean");
                mClassFinishedBean = list.get(0);
                if (category == 1 && mClassFinishedBean.getYuwen_finished() != null && mClassFinishedBean.getYuwen_finished().size() > 0) {
                    finishedList = mClassFinishedBean.getYuwen_finished();
                } else if (category == 2 && mClassFinishedBean.getShuxue_finished() != null && mClassFinishedBean.getShuxue_finished().size() > 0) {
                    finishedList = mClassFinishedBean.getShuxue_finished();
                } else if (category == 3 && mClassFinishedBean.getYingyu_finished() != null && mClassFinishedBean.getYingyu_finished().size() > 0) {
                    finishedList = mClassFinishedBean.getYingyu_finished();
                }
            }
            if (finishedList != null) {
                Log.e("finishedList", "--------add");
                finishedList.add(classCount + "");

                if (category == 1) {
                    mClassFinishedBean.setYuwen_finished(finishedList);
                } else if (category == 2) {
                    mClassFinishedBean.setShuxue_finished(finishedList);
                } else if (category == 3) {
                    mClassFinishedBean.setYingyu_finished(finishedList);
                }
            }
            UserUtils.saveClassFinished(mClassFinishedBean);
        }

        // Sent on every completion, whether or not the pointer advanced, carrying classCount and
        // the finished level.
        Intent intent = new Intent();
        intent.setAction(ActionConstants.ACTION_CLASS_FINISHED);
        intent.putExtra("classCount", classCount);
        intent.putExtra("mLevelEntity", levelEntity);
        sendBroadcast(intent);
    }

    /**
     * Appends the current category's finished class numbers from the first stored
     * ClassFinishedBean to classList; a missing or empty list adds nothing.
     */
    public void collectFinishedClasses(int grade, List<String> classList) {
        int max = 0;
        String currentClass;
        if (category == 1 && !StringUtils.isEmpty(PrefsHelper.getInstance().getString("current_class_pinyin"))) {
            currentClass = PrefsHelper.getInstance().getString("current_class_pinyin");
            max = Integer.valueOf(currentClass);
        }
        if (category == 2 && !StringUtils.isEmpty(PrefsHelper.getInstance().getString("current_class_shuxue"))) {
            currentClass = PrefsHelper.getInstance().getString("current_class_shuxue");
            max = Integer.valueOf(currentClass);
        }
        if (category == 3 && !StringUtils.isEmpty(PrefsHelper.getInstance().getString("current_class_yingyu"))) {
            currentClass = PrefsHelper.getInstance().getString("current_class_yingyu");
            max = Integer.valueOf(currentClass);
        }

        List<ClassFinishedBean> list = UserUtils.getClassFinished();
        if (list != null && list.size() > 0) {
            Log.e("getClassFinishedBean", "---------if");
            if (category == 1) {
                if (list.get(0).getYuwen_finished() != null && list.get(0).getYuwen_finished().size() > 0) {
                    classList.addAll(list.get(0).getYuwen_finished());
                }
            } else if (category == 2) {
                if (list.get(0).getShuxue_finished() != null && list.get(0).getShuxue_finished().size() > 0) {
                    classList.addAll(list.get(0).getShuxue_finished());
                }
            } else if (category == 3) {
                if (list.get(0).getYingyu_finished() != null && list.get(0).getYingyu_finished().size() > 0) {
                    classList.addAll(list.get(0).getYingyu_finished());
                }
            }
        }
    }

    AssetFileDescriptor fd;
    /**
     * Shared by playSound calls; null before the first sound and after a sound completes.
     */
    MediaPlayer player;

    /**
     * Plays an asset sound through one reused MediaPlayer: an existing player is reset before
     * loading, and completion releases it and clears the field so the next call builds a new one.
     * The error listener resets the player and reports the error as handled; an IOException from
     * opening the asset also resets it.
     */
    protected void playSound(String name) {
        try {
            if (player == null) {
                player = new MediaPlayer();
            } else {
                player.reset();
            }
            fd = getAssets().openFd(name);
            player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // prepare is synchronous, so the asset is loaded before this call returns.
            player.prepare();
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (player != null) {
                        player.release();
                        player = null;
                    }
                }
            });

            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    if (player != null) {
                        player.reset();
                    }
                    return true;
                }
            });
        } catch (IOException ex) {
            if (player != null) {
                player.reset();
            }
            ex.printStackTrace();
        }
    }
}
