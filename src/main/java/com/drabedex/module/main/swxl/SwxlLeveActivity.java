/*
 * Shows the levels of one category in a three-column grid and sends a tapped level to either
 * SwxlLeveAnswerActivity or VipActivity. The category, title and paid flag arrive as intent
 * extras. On a category's first visit the levels come from the UserUtils cache; after that they
 * come from the presenter, which reports back through showCategoryLevels. The isPayed flag is
 * shared by onResume, showCategoryLevels and the click handler: once it is true, every held level
 * gets is_vip 2, and the click handler opens a level with that value.
 */
package com.drabedex.module.main.swxl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabedex.module.common.base.BaseActivity;
import com.drabedex.module.common.bean.CategoryEntity;
import com.drabedex.module.common.bean.CategoryLeveEntity;
import com.drabedex.module.common.bean.UserEntity;
import com.drabedex.module.common.util.GamePrefs;
import com.drabedex.module.common.util.StringUtils;
import com.drabedex.module.common.util.ToastUtils;
import com.drabedex.module.common.util.UserUtils;
import com.drabedex.module.common.widget.recyclerview.adapter.BaseRecyclerAdapter;
import com.drabedex.module.main.R;
import com.drabedex.module.main.adapter.LevelAdapter;
import com.drabedex.module.main.presenter.CategoryLevelContract;
import com.drabedex.module.main.presenter.CategoryLevelPresenterImpl;
import com.drabedex.module.main.mirira.vip.VipActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 某类别的关卡列表
 */
public class SwxlLeveActivity extends BaseActivity implements CategoryLevelContract.CategoryLevelView {
    /**
     * Set to this in onCreate before initView runs, because initView needs it for the
     * GridLayoutManager.
     */
    private Context context;
    private TextView titleView;
    private ImageView backButton;
    private RecyclerView recyclerView;
    private LevelAdapter adapter;
    /**
     * Handed to the LevelAdapter constructor in onCreate. It is cleared and refilled in place by
     * showCategoryLevels and is never reassigned.
     */
    private List<CategoryLeveEntity> levelList = new ArrayList<>();
    private String title;
    private CategoryEntity category;//类别
    /**
     * Assigned only through setPresenter. loadLevels calls it whenever the cache is not used.
     */
    private CategoryLevelContract.CategoryLevelPresenter presenter;
    /**
     * Starts from the isSwxlPayed extra. onResume can turn it true, but nothing here turns it back
     * to false.
     */
    private boolean isPayed;//是否付费

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_swxl_leve);
        context = this;
        // initView must run before initData, because initData writes into titleView.
        initView();
        initData();
        initListener();
        adapter = new LevelAdapter(context, levelList, R.layout.item_course_leve);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<CategoryLeveEntity>() {
            @Override
            public void onItemClick(View itemView, int viewType, int position, CategoryLeveEntity item) {
                // Level ids 3, 4, 5, 29 and 30 are the gated ones in both branches below. The
                // answer screen gets the level id under the cate_id key and gets no type extra.
                UserEntity user = UserUtils.getUser();
                if (user != null){
                    // A level is gated only when the GamePrefs check passes for this uid and its
                    // id is one of the five. For example, a logged-in user for whom
                    // isGameUserPraised returns false and who taps level 4 goes straight to the
                    // answer screen.
                    boolean isPaidLevel = GamePrefs.isGameUserPraised(user.getUid()) && (item.getLeve_id() == 3|| item.getLeve_id() == 4||item.getLeve_id() == 5||item.getLeve_id() == 29||item.getLeve_id() == 30);
                    if (isPaidLevel){//需要检查会员状态
                        // is_vip 2 opens the answers. Every level gets that value once isPayed
                        // becomes true, so after a purchase the user gets in on returning through
                        // onResume.
                        if (item.getIs_vip() == 2){
                            Intent intent = new Intent(context, SwxlLeveAnswerActivity.class);
                            intent.putExtra("cate_id",item.getLeve_id());
                            startActivity(intent);
                        }else {
                            Intent intent = new Intent(context, VipActivity.class);
                            intent.putExtra("cz_ywts", 2);
                            startActivity(intent);
                        }
                    }else {
                        Intent intent = new Intent(context, SwxlLeveAnswerActivity.class);
                        intent.putExtra("cate_id",item.getLeve_id());
                        startActivity(intent);
                    }

                }else {//未登录时，这几个关卡跳转到会员界面
                    // For example, a guest tapping level 29 goes to VipActivity, while a guest
                    // tapping level 6 opens its answers.
                    boolean flag = item.getLeve_id() == 3|| item.getLeve_id() == 4||item.getLeve_id() == 5||item.getLeve_id() == 29||item.getLeve_id() == 30;
                    if (flag){
                        Intent intent = new Intent(context, VipActivity.class);
                        intent.putExtra("cz_ywts",2);
                        startActivity(intent);
                    }else {
                        Intent intent = new Intent(context, SwxlLeveAnswerActivity.class);
                        intent.putExtra("cate_id",item.getLeve_id());
                        startActivity(intent);
                    }
                }
            }
        });

        // Created after the adapter exists, because loadLevels (called next) may reach
        // showCategoryLevels, which notifies the adapter. loadLevels' fetch branch uses the
        // presenter field filled by setPresenter.
        new CategoryLevelPresenterImpl(this, this);
        loadLevels();
    }


    @Override
    protected void initView() {
        backButton = (ImageView) findViewById(R.id.iv_btn_back);
        titleView = (TextView) findViewById(R.id.tv_toolbar_title);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        GridLayoutManager manager = new GridLayoutManager(context, 3);
        recyclerView.setLayoutManager(manager);
    }

    @Override
    protected void initData() {
        // The item extra must be present, because loadLevels and showCategoryLevels read its cat
        // id.
        title = getIntent().getStringExtra("title");
        category = (CategoryEntity) getIntent().getSerializableExtra("item");
        isPayed = getIntent().getBooleanExtra("isSwxlPayed", false);
        titleView.setText(title);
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
    protected void onResume() {
        super.onResume();
        UserEntity user = UserUtils.getUser();
        // Re-checks payment only for a logged-in user who is not yet marked as paid. This lets a
        // return from VipActivity unlock the grid without reloading it.
        if (user != null && !isPayed){
            isPayed = GamePrefs.isGameUserPaid(user.getUid());
            if (isPayed){
                for(CategoryLeveEntity entity:levelList){
                    entity.setIs_vip(isPayed ? 2:1);
                }
                adapter.notifyDataSetChanged();
            }
        }

    }

    private void loadLevels(){
        // The first time, the cached list from UserUtils is shown when there is one; with none
        // cached, or after a non-empty list has been shown once, levels are fetched through the
        // presenter.
        List<CategoryLeveEntity> cached = UserUtils.getCategoryLeves(category.getCat_id());
        // The shown flag is kept per category id. Since showCategoryLevels sets it, each
        // category's cache is used only on its first load.
        if (!GamePrefs.isCourseLevelUiShown(category.getCat_id()) && cached != null && cached.size() > 0){
            showCategoryLevels(cached);
        }else {
            presenter.loadCategoryLevels(category.getCat_id());
        }
    }

    @Override
    public void setPresenter(CategoryLevelContract.CategoryLevelPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showError(String msg) {
        // A null or empty message falls back to a fixed retry toast.
        if (msg!=null&&!StringUtils.isEmpty(msg)){
            ToastUtils.showToast(msg);
        }else {
            ToastUtils.showToast("加载出错，请重新再试...");
        }
    }

    @Override
    public void showCategoryLevels(List<CategoryLeveEntity> t) {
        // A null or empty result is ignored and the current grid stays as it is. A non-empty
        // result sets this category's shown flag, so the next loadLevels goes to the presenter.
        if (t!=null&&t.size()>0){
            GamePrefs.setCourseLevelUiShown(category.getCat_id(),100);
            levelList.clear();
            // Applied before the items are added, so a paid user sees every level as open on the
            // first draw.
            if (isPayed){
                for(CategoryLeveEntity entity:t){
                    entity.setIs_vip(isPayed ? 2:1);
                }
            }
            levelList.addAll(t);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadFinished() {

    }
}
