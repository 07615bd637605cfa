/*
 * Shows a user's wrong-answer questions in three tabs (1, 2 and 3, fed by the UserUtils Chinese,
 * math and English lists) and opens a tapped question in WrongQsActivity. onCreate takes the
 * starting tab from the "modify_flag" extra, builds the views and empty lists, wires the buttons,
 * then calls loadCategory, which every tab click also calls to refill displayedQuestions and
 * rebuild the adapter. When the answer screen returns result code 7, onActivityResult puts the
 * returned questions into displayedQuestions. Then, on a chain of delayed Handler posts, it prunes
 * the ones no longer wrong, saves the list, reloads the named tab and scrolls back toward the
 * question the user came from.
 */
package com.drabedex.module.main.mirira.settings.modify;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.drabedex.module.common.base.BaseActivity;
import com.drabedex.module.common.bean.QuestionsBean;
import com.drabedex.module.common.image.ImageLoader2;
import com.drabedex.module.common.util.UserUtils;
import com.drabedex.module.main.R;
import com.drabedex.module.main.mirira.adapter.QuestionsAdapter;
import com.drabedex.module.main.widget.MusicPlayer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ModifyQsActivity extends BaseActivity implements QuestionsAdapter.QuestionClickListener {
    private Context context;
    private ImageView backButton;
    private ImageView chineseButton;
    private ImageView mathButton;
    private ImageView englishButton;
    private ImageView chineseSelectedButton;
    private ImageView mathSelectedButton;
    private ImageView englishSelectedButton;
    private ImageView blankView;
    private RecyclerView questionList;
    private List<QuestionsBean> allQuestions;
    private List<QuestionsBean> mathQuestions;
    private List<QuestionsBean> englishQuestions;
    private List<QuestionsBean> displayedQuestions;
    private QuestionsAdapter adapter;
    /**
     * Target position recorded by scrollToQuestion, together with pendingScroll, when the target
     * lies beyond the last attached child.
     */
    private int pendingScrollPosition;
    private boolean pendingScroll;
    /**
     * Current tab: 2 selects math, 3 English, and any other value the Chinese list; it is also
     * sent to WrongQsActivity with each tapped question.
     */
    private int category = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fullscreen is requested before super.onCreate and setContentView, so the window has no
        // status bar when the layout is first built.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_qs_new);
        context = this;
        // A missing extra gives 0, which loadCategory handles like 1 (Chinese tab), though the
        // field itself stays 0.
        category = getIntent().getIntExtra("modify_flag", 0);
        initViews();
        initData();
        initListeners();
        loadCategory(category);
    }

    @Override
    protected void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_btn_back);
        chineseButton = (ImageView) findViewById(R.id.iv_btn_yw);
        chineseSelectedButton = (ImageView) findViewById(R.id.iv_btn_yw_sel);
        mathButton = (ImageView) findViewById(R.id.iv_btn_sx);
        mathSelectedButton = (ImageView) findViewById(R.id.iv_btn_sx_sel);
        englishButton = (ImageView) findViewById(R.id.iv_btn_yy);
        englishSelectedButton = (ImageView) findViewById(R.id.iv_btn_yy_sel);
        questionList = (RecyclerView) findViewById(R.id.modify_qs_list);
        blankView = (ImageView) findViewById(R.id.modify_qs_list_blank);
    }

    @Override
    protected void initData() {
        displayedQuestions = new ArrayList<>();
        allQuestions = new ArrayList<>();
        mathQuestions = new ArrayList<>();
        englishQuestions = new ArrayList<>();
        // The blank-list image is loaded through ImageLoader2 with a drawable-scheme string built
        // from the resource id, not set directly on the view.
        String str = "drawable://" + R.drawable.bg_kd;
        ImageLoader2.displayImage(str, blankView);
    }

    @Override
    protected void initListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        chineseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                category = 1;
                loadCategory(category);
            }
        });
        mathButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                category = 2;
                loadCategory(category);
            }
        });
        englishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                category = 3;
                loadCategory(category);
            }
        });
    }

    /**
     * The parameter shadows the field and the field is left unchanged, so tab clicks set the field
     * themselves before calling this. Each call re-reads all three lists from UserUtils and
     * refills the same displayedQuestions instance.
     */
    protected void loadCategory(int category){
        // 初始化数据
        if (displayedQuestions != null && displayedQuestions.size() > 0) {
            displayedQuestions.clear();
        }
        if (allQuestions != null && allQuestions.size() > 0) {
            allQuestions.clear();
        }
        if (mathQuestions != null && mathQuestions.size() > 0) {
            mathQuestions.clear();
        }
        if (englishQuestions != null && englishQuestions.size() > 0) {
            englishQuestions.clear();
        }

        // The three source lists are replaced by fresh UserUtils results on every call, so the
        // clear() calls above only empty the previous lists.
        allQuestions = UserUtils.getChineseWrongQuestions();
        mathQuestions = UserUtils.getMathWrongQuestions();
        englishQuestions = UserUtils.getEnglishWrongQuestions();
        Log.e("initDatas----------", category + "");
        // Example: category 3 copies the English list, resets all tabs, then hides the plain
        // English image and shows its selected image; 0, 1 or any other value takes the else
        // branch.
        if (category == 2) {
            displayedQuestions.addAll(mathQuestions);
            resetTabs();
            mathButton.setVisibility(View.INVISIBLE);
            mathSelectedButton.setVisibility(View.VISIBLE);
        } else if (category == 3) {
            displayedQuestions.addAll(englishQuestions);
            resetTabs();
            englishButton.setVisibility(View.INVISIBLE);
            englishSelectedButton.setVisibility(View.VISIBLE);
        } else {
            displayedQuestions.addAll(allQuestions);
            resetTabs();
            chineseButton.setVisibility(View.INVISIBLE);
            chineseSelectedButton.setVisibility(View.VISIBLE);
        }

        // A new layout manager and adapter are built on each non-empty load, and the adapter
        // receives this activity as its click listener.
        if (displayedQuestions != null && displayedQuestions.size() > 0) {
            Log.e("initDatas----------", "if");
            questionList.setVisibility(View.VISIBLE);
            questionList.setLayoutManager(new LinearLayoutManager(ModifyQsActivity.this));
            adapter = new QuestionsAdapter(ModifyQsActivity.this, displayedQuestions);
            adapter.setListener(ModifyQsActivity.this);
            questionList.setAdapter(adapter);
            DefaultItemAnimator animator = new DefaultItemAnimator();
            // Removals animate over 500 ms, which the 500 ms wait in onActivityResult matches
            // before the list is rebuilt.
            animator.setRemoveDuration(500);
            questionList.setItemAnimator(animator);
            // Item changes do not change the RecyclerView's own size, so it can skip a full
            // relayout on adapter updates.
            questionList.setHasFixedSize(true);
            blankView.setVisibility(View.GONE);
        } else {
            Log.e("initDatas----------", "else");
            // With no questions, the list is hidden (GONE, taking no space) and the blank image is
            // shown in its place.
            questionList.setVisibility(View.GONE);
            blankView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows every plain tab image and hides every selected one; callers then swap exactly one
     * pair, so one tab appears selected. INVISIBLE keeps each hidden image's layout space, so the
     * tabs do not shift.
     */
    private void resetTabs() {
        chineseButton.setVisibility(View.VISIBLE);
        chineseSelectedButton.setVisibility(View.INVISIBLE);
        mathButton.setVisibility(View.VISIBLE);
        mathSelectedButton.setVisibility(View.INVISIBLE);
        englishButton.setVisibility(View.VISIBLE);
        englishSelectedButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onQuestionClick(List<QuestionsBean> qsList, int position) {
        // 启动答题页面
        Intent intent = new Intent(ModifyQsActivity.this, WrongQsActivity.class);
        intent.putExtra("qsList", (Serializable) qsList);
        intent.putExtra("position", position + "");
        intent.putExtra("category", category);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 7 is sent, but onActivityResult tests only the result code against 7.
        startActivityForResult(intent, 7);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code skips the refresh and only reaches the MusicPlayer call below.
        if (resultCode == 7) {
            if (data != null) {
                // A null or empty "answered_qs" list leaves the displayed list and stored
                // questions untouched.
                if (data.getSerializableExtra("answered_qs") != null && ((List<QuestionsBean>) data
                        .getSerializableExtra("answered_qs")).size() > 0) {
                    displayedQuestions.clear();
                    displayedQuestions.addAll((List<QuestionsBean>) data.getSerializableExtra("answered_qs"));
                    // A missing "comin_pos" gives 0, which is below the threshold of 4 and so
                    // never triggers the scroll.
                    final int position = data.getIntExtra("comin_pos", 0);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Pruning runs before saving, so the stored list holds only entries
                            // whose wrong number is at least 1.
                            removeNotWrong(displayedQuestions);
                            UserUtils.saveWrongQuestions(displayedQuestions);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // "yuwen", "shuxue" and "yingyu" reload tabs 1, 2 and 3. A
                                    // null or other value skips the reload and leaves the pruned
                                    // list shown.
                                    String type = data.getStringExtra("classification");
                                    if (type != null) {
                                        if (type.equals("yuwen")) {
                                            loadCategory(1);
                                        } else if (type.equals("shuxue")) {
                                            loadCategory(2);
                                        } else if (type.equals("yingyu")) {
                                            loadCategory(3);
                                        }
                                    }

                                    // Scrolling happens only when both the start position and the
                                    // reloaded list reach 4. Example: position 10 with 6 questions
                                    // left scrolls to index 5, and position 3 does not scroll.
                                    if (position >= 4 && displayedQuestions.size() >= 4) {
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (displayedQuestions.size() <= position) {
                                                    scrollToQuestion(questionList, displayedQuestions.size() - 1);        // 调用自定义的平滑滚动方法
                                                } else {
                                                    scrollToQuestion(questionList, position);        // 调用自定义的平滑滚动方法
                                                }
                                            }
                                        }, 1000);
                                    }
                                }
                            }, 500);
                        }
                    }, 1000);
                }
            }
        }
        // Runs for every result, whatever its code or data.
        MusicPlayer.getInstance("sounds/bg.mp3", ModifyQsActivity.this);
    }

    public void removeNotWrong(List<QuestionsBean> questions) {
        // Walking from the end means removing index i never shifts the indices still to be
        // checked.
        for (int i = questions.size() - 1; i >= 0; i--) {
            if (questions.get(i).getWrong_number() < 1) {
                adapter.removeQuestion(i);
            }
        }
    }

    // 自定义滚动到指定位置的方法
    private void scrollToQuestion(RecyclerView recyclerView, int position) {
        // These are the layout positions of the first and last attached children, which may be
        // only partly on screen despite the names.
        int firstCompletelyVisibleItem = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0));
        int lastCompletelyVisibleItem = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(recyclerView.getChildCount() - 1));
        if (position < firstCompletelyVisibleItem) {
            // 如果目标item在当前可见范围之前，直接滚动到目标item
            recyclerView.smoothScrollToPosition(position);
        } else if (position <= lastCompletelyVisibleItem) {
            // 如果目标item已经在当前可见范围内，使用smoothScrollBy来尝试平滑滚动
            int scrollY = position - firstCompletelyVisibleItem;
            // Example: first attached position 3, target 5 gives child index 2, and scrolling by
            // that child's top brings it to the list's top edge.
            if (scrollY >= 0 && scrollY < recyclerView.getChildCount()) {
                // 确保scrollY在有效范围内
                View childView = recyclerView.getChildAt(scrollY);
                // 使用smoothScrollBy平滑滚动到目标item的位置
                recyclerView.smoothScrollBy(0, childView.getTop());
            }
        } else {
            // 如果目标item不在当前可见范围内，先直接滚动到该item
            recyclerView.smoothScrollToPosition(position);
            // Reached when the target lies past the last attached child, after a plain
            // smoothScrollToPosition, which only brings the item into view.
            pendingScrollPosition = position;
            pendingScroll = true;
        }
    }

}
