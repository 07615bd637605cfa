/*
 * Loads the answer data of one level, shows the matching game or quiz fragment, and records
 * progress when a game-finished broadcast arrives. The level id comes in as the cate_id extra, and
 * type decides whether loading needs payment. Answers come from the UserUtils cache on the first
 * visit and from the presenter after that; both paths end in showLevelAnswer. That method picks a
 * fragment class from the checkpoint's own cate_id and checkpoint id, shows it through
 * showFragment, and stores the checkpoint id. GameFinishedReceiver, registered from onCreate to
 * onDestroy, later hands that id to saveProgress.
 */
package com.drabedex.module.main.swxl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabedex.module.common.base.BaseActivity;
import com.drabedex.module.common.bean.CategoryAnswerEntity;
import com.drabedex.module.common.bean.CheckLeveEntity;
import com.drabedex.module.common.bean.LeveAnswerData;
import com.drabedex.module.common.bean.QuestionLeveEntity;
import com.drabedex.module.common.bean.UserEntity;
import com.drabedex.module.common.util.GamePrefs;
import com.drabedex.module.common.util.StringUtils;
import com.drabedex.module.common.util.ToastUtils;
import com.drabedex.module.common.util.UserUtils;
import com.drabedex.module.main.R;
import com.drabedex.module.main.presenter.LevelAnswerContract;
import com.drabedex.module.main.presenter.LevelAnswerPresenterImpl;
import com.drabedex.module.main.swxl.quiz.ImageQuestionFragment;
import com.drabedex.module.main.swxl.quiz.LeveAnswerFragment;
import com.drabedex.module.main.swxl.quiz.LevelAnswerFragment;
import com.drabedex.module.main.swxl.quiz.LevelAnswerFragment2;
import com.drabedex.module.main.swxl.quiz.LevelAnswerFragment3;
import com.drabedex.module.main.swxl.quiz.LevelAnswerFragment4;
import com.drabedex.module.main.swxl.quiz.LevelGameFragment;
import com.drabedex.module.main.swxl.quiz.LevelQuizFragment;
import com.drabedex.module.main.swxl.quiz.Game8Fragment;
import com.drabedex.module.main.swxl.quiz.Game16Fragment;
import com.drabedex.module.main.swxl.quiz.Game17Fragment;
import com.drabedex.module.main.swxl.quiz.Game18Fragment;
import com.drabedex.module.main.swxl.quiz.Game19Fragment;
import com.drabedex.module.main.swxl.quiz.Game20Fragment;
import com.drabedex.module.main.swxl.quiz.Game21Fragment;
import com.drabedex.module.main.swxl.quiz.QuestionFragment14;
import com.drabedex.module.main.swxl.quiz.QuestionFragment15;
import com.drabedex.module.main.swxl.quiz.QuizFourOptionFragment;
import com.drabedex.module.main.swxl.quiz.QuizGame4Fragment;
import com.drabedex.module.main.swxl.quiz.QuizGame5Fragment;
import com.drabedex.module.main.swxl.quiz.QuizLevelFragment;
import com.drabedex.module.main.swxl.quiz.QuizSixOptionFragment;
import com.drabedex.module.main.swxl.quiz.TextQuestionFragment;

import java.util.List;

/**
 * 具体关卡解析页面
 */
public class SwxlLeveAnswerActivity extends BaseActivity implements LevelAnswerContract.LevelAnswerView {
    private Context context;
    private TextView titleView;
    private ImageView backButton;
    /**
     * Taken from the type extra, default 0. Only the value 1 makes checkAndLoad require a paid,
     * logged-in user.
     */
    private int type;
    private LevelAnswerContract.LevelAnswerPresenter presenter;
    /**
     * Starts as a bare Fragment so the first showFragment call passes its non-null and not-same
     * checks. After that it holds the fragment shown last.
     */
    private Fragment currentFragment = new Fragment();
    /**
     * The level id from the cate_id extra. It keys the cache, the shown flag and the presenter
     * request, and it can differ from the checkpoint's own cate_id used for dispatch.
     */
    private int cateId;
    /**
     * Stays 0 until showLevelAnswer accepts data. The receiver saves progress only when this value
     * is positive.
     */
    private int checkpointId;
    /**
     * Non-null only after registerGameReceiver has run, which is why onDestroy checks it before
     * unregistering.
     */
    private GameFinishedReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_swxl_leve_answer);
        context = this;
        initView();
        // initData must run before checkAndLoad, because checkAndLoad reads type and cateId.
        initData();
        initListener();
        // Created before checkAndLoad so that the presenter field is filled when loadAnswers may
        // need it.
        new LevelAnswerPresenterImpl(this, this);
        checkAndLoad();
        // Registered after loading starts. A broadcast that arrives before any checkpoint is shown
        // saves nothing, because checkpointId is still 0.
        registerGameReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    @Override
    protected void initView() {
        backButton = (ImageView) findViewById(R.id.iv_btn_back);
        titleView = (TextView) findViewById(R.id.tv_toolbar_title);
    }

    @Override
    protected void initData() {
        cateId = getIntent().getIntExtra("cate_id", 0);
        type = getIntent().getIntExtra("type", 0);
    }

    @Override
    protected void initListener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void setPresenter(LevelAnswerContract.LevelAnswerPresenter presenter) {
        this.presenter = presenter;
    }

    private void checkAndLoad(){
        // For type 1, answers load only for a logged-in user who has paid; otherwise nothing is
        // shown.
        if (type == 1){
            UserEntity user = UserUtils.getUser();
            if (user != null){//如果是已登录用户
                // A guest or unpaid user gets no request at all. Since checkAndLoad runs only from
                // onCreate, the content area stays empty for the life of this activity.
                if (GamePrefs.isGameUserPaid(user.getUid())){
                    loadAnswers();
                }
            }

        }else {
            // SwxlLeveActivity sends no type extra, so levels opened from there arrive here with
            // type 0.
            loadAnswers();
        }
    }

    private void loadAnswers(){
        // The first visit reads the cached answer data when there is some; with none cached, or
        // after one successful show, the answers load through the presenter.
        LeveAnswerData cached = UserUtils.loadLevelAnswer(cateId);
        // The shown flag is kept per cateId and is set by showLevelAnswer. The cache is therefore
        // used only until one valid answer set has been shown.
        if (!GamePrefs.isCourseLevelAnswerUiShown(cateId) && cached != null){
            showLevelAnswer(cached);
        }else {
            presenter.loadLevelAnswer(cateId);
        }
    }

    @Override
    public void showError(String msg) {
        if (msg!=null&&!StringUtils.isEmpty(msg)){
            ToastUtils.showToast(msg);
        }else {
            ToastUtils.showToast("加载出错，请重新再试...");
        }
    }

    @Override
    public void showLevelAnswer(LeveAnswerData t) {
        // Data with no checkpoint or an empty question list shows nothing, sets no flag and raises
        // no error.
        if (t!=null){
            List<QuestionLeveEntity> questionLeveEntityList = t.getQuestion_list();
            CheckLeveEntity checkpoint = t.getCheckpoint();
            if (checkpoint!=null&&questionLeveEntityList!=null&&questionLeveEntityList.size()>0){
                GamePrefs.setCourseLevelAnswerUiShown(cateId,100);
                int cate_id = checkpoint.getCate_id();//同方法类型的游戏id
                int checkpointId = checkpoint.getCheckpoint_id();//游戏关卡id
                // The stored game level id is the intent's cateId, not the checkpoint's cate_id
                // read above.
                GamePrefs.setGameLevelId(cateId);
                Log.e("======tag==","====cate_id=="+cate_id+"==id=="+checkpointId);
                // Kept for GameFinishedReceiver, which saves progress under this id.
                this.checkpointId = checkpointId;

                CategoryAnswerEntity cate_info = checkpoint.getCate_info();
                if (cate_info!=null){
                    // The title joins the level, the category name and the checkpoint name with no
                    // separator. Without cate_info the toolbar keeps its previous text.
                    String title = cate_info.getLevel()+cate_info.getCate()+checkpoint.getName();
                    titleView.setText(title);
                }

                // Dispatch goes first by the checkpoint's cate_id group, then by checkpoint id.
                // For example, cate_id 2 with checkpoint 50 falls in 45 to 71 and opens
                // QuizFourOptionFragment. cate_id 5 with checkpoint 39 matches no branch and
                // leaves the content area empty.
                if (cate_id==1||cate_id == 2||cate_id == 3||cate_id == 10||cate_id == 11||cate_id == 12||cate_id == 18||cate_id == 22||cate_id == 23||cate_id == 24){
                    if (checkpointId==1||checkpointId==2||checkpointId==3||checkpointId==5){
                        showFragment(LevelGameFragment.newInstance(t), "gameFragment");
                    }else if (checkpointId==4||(checkpointId>=6&&checkpointId<=15)||(checkpointId>=45&&checkpointId<=71)||(checkpointId>=108&&checkpointId<=110)||(checkpointId>=111&&checkpointId<=120)){
                        showFragment(QuizFourOptionFragment.newInstance(t), "game2Fragment");
                    }else if ((checkpointId>=16&&checkpointId<=25)||(checkpointId>=121&&checkpointId<=123)){
                        showFragment(QuizSixOptionFragment.newInstance(t), "game3Fragment");
                    }
                }else if (cate_id==4||cate_id == 5 || cate_id == 6){
                    // In this group each checkpoint from 28 to 44 maps to its own fragment, with
                    // these exceptions: 29, 30 and 34 share QuizGame5Fragment, 32 and 33 share
                    // QuizLevelFragment, and 39 and 40 have no fragment at all.
                    if (checkpointId==28){
                        showFragment(QuizGame4Fragment.newInstance(t), "game4Fragment");
                    }else if (checkpointId==29||checkpointId==30||checkpointId==34){
                        showFragment(QuizGame5Fragment.newInstance(t), "game5Fragment");
                    }else if (checkpointId==31){
                        showFragment(LevelQuizFragment.newInstance(t), "game6Fragment");
                    }else if (checkpointId==32||checkpointId==33){
                        showFragment(QuizLevelFragment.newInstance(t), "game7Fragment");
                    }else if (checkpointId==35){
                        showFragment(Game8Fragment.newInstance(t), "game8Fragment");
                    }else if (checkpointId==36){
                        showFragment(LevelAnswerFragment4.newInstance(t), "game9Fragment");
                    }else if (checkpointId==37){
                        showFragment(LevelAnswerFragment.newInstance(t), "game10Fragment");
                    }else if (checkpointId==38){
                        showFragment(LeveAnswerFragment.newInstance(t), "game11Fragment");
                    }else if (checkpointId==41){
                        showFragment(LevelAnswerFragment2.newInstance(t), "game12Fragment");
                    }else if (checkpointId==42){
                        showFragment(LevelAnswerFragment3.newInstance(t), "game13Fragment");
                    }else if (checkpointId==43){
                        showFragment(QuestionFragment14.newInstance(t), "game14Fragment");
                    }else if (checkpointId==44){
                        showFragment(QuestionFragment15.newInstance(t), "game15Fragment");
                    }
                }else if (cate_id==13||cate_id == 14 || cate_id == 15){
                    // Checkpoints 72 to 99 split between two fragments: 78, 79, 88 and 89 use
                    // Game17Fragment, and the rest use Game16Fragment.
                    if ((checkpointId>=72&&checkpointId<=77)||(checkpointId>=80&&checkpointId<=87)||(checkpointId>=90&&checkpointId<=99)){
                        showFragment(Game16Fragment.newInstance(t), "game16Fragment");
                    }else if (checkpointId==78||checkpointId==79||checkpointId==88||checkpointId==89){
                        showFragment(Game17Fragment.newInstance(t), "game17Fragment");
                    }
                }else if (cate_id==16||cate_id == 17){
                    if (checkpointId>=100&&checkpointId<=107){
                        showFragment(Game18Fragment.newInstance(t), "game18Fragment");
                    }
                }else if (cate_id==25){
                    if (checkpointId>=124&&checkpointId<=126){
                        showFragment(Game19Fragment.newInstance(t), "game19Fragment");
                    }
                }else if (cate_id==26||cate_id==27){
                    if (checkpointId>=127&&checkpointId<=135){
                        showFragment(Game20Fragment.newInstance(t), "game20Fragment");
                    }
                }else if (cate_id==28||cate_id==29||cate_id==30){
                    // Groups 28 to 30 use Game21Fragment for any checkpoint id, without checking
                    // it.
                    showFragment(Game21Fragment.newInstance(t), "game21Fragment");
                }else if (cate_id==31||cate_id==32||cate_id==33){
                    // Ids 147 to 158 get the text question fragment and 159 gets the image one.
                    // Any other id in these groups shows nothing.
                    if (checkpointId>=147&&checkpointId<=158){
                        showFragment(TextQuestionFragment.newInstance(t), "game22Fragment");
                    }else if (checkpointId==159){
                        showFragment(ImageQuestionFragment.newInstance(t), "game23Fragment");
                    }
                }

            }
        }
    }

    /**
     * Hides the current fragment and shows toFragment in id_content, adding it under the tag if it
     * is not yet added. Passing null or the current fragment does nothing.
     */
    private void showFragment(Fragment toFragment, String tag) {
        try {
            FragmentManager manager = getSupportFragmentManager();
            Log.e("====showFragment==",tag+"====="+"000=="+toFragment +"=="+ currentFragment);
            // The same instance as currentFragment is already on screen, so no transaction is
            // made.
            if (toFragment!=null&&currentFragment!=null&&currentFragment != toFragment) {
                Log.e("====showFragment==","=====111==");
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.hide(currentFragment);
                currentFragment = toFragment;
                if (!toFragment.isAdded()) {
                    Log.e("====showFragment==","=====222=="+toFragment);
                    // commitAllowingStateLoss lets the add go through even after the activity
                    // state has been saved, where plain commit would throw.
                    transaction.add(R.id.id_content, toFragment, tag).show(toFragment).commitAllowingStateLoss();
                } else {
                    Log.e("====showFragment==","=====333==");
                    transaction.show(toFragment).commit();
                }
            }
        } catch (Exception e) {
            // Any exception from the transaction is logged and swallowed, and the screen stays as
            // it was.
            e.printStackTrace();
            Log.e("====showFragment==","=====444==");
        }
    }


    /**
     * Records gameId as finished under the logged-in user's uid, or through markGameFinishedById
     * when no user is logged in.
     */
    private void saveProgress(int gameId) {
        UserEntity user = UserUtils.getUser();
        if (user != null) {
            GamePrefs.markGameFinished(user.getUid(), gameId);
        } else {
            GamePrefs.markGameFinishedById(gameId);
        }
    }

    /**
     * 注册广播接收器，监听游戏完成事件
     */
    private void registerGameReceiver() {
        IntentFilter filter = new IntentFilter();
        // onReceive checks this same action string again.
        filter.addAction("com.drabedex.edu.GAME_FINISHED");
        // As an inner class, the receiver reads this activity's checkpointId at delivery time, so
        // it saves the checkpoint shown last.
        receiver = new GameFinishedReceiver();
        // Registered on the activity context, so the broadcast is received while this activity
        // exists, including when it is in the background, until onDestroy unregisters it.
        registerReceiver(receiver, filter);
    }

    @Override
    public void onLoadFinished() {

    }

    /**
     * 接收游戏完成事件的广播接收器
     */
    class GameFinishedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.drabedex.edu.GAME_FINISHED".equals(action)) {
                // A finish broadcast received before any checkpoint was accepted finds 0 here and
                // is dropped.
                if (checkpointId > 0) {
                    // 使用 checkpointId 保存进度
                    saveProgress(checkpointId);
                }
            }
        }
    }
}
