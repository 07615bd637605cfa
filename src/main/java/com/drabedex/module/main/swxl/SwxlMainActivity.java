/*
 * Entry screen that lists category groups with their chapters and sends a tapped chapter to either
 * SwxlLeveActivity or VipActivity. Groups come from the UserUtils cache the first time and from
 * the presenter later; both paths end in showCategoryGroups, which refills the list held by
 * GroupAdapter. The isSwxlPayed extra sets the starting value of isPayed. onResume can raise it
 * after a purchase and then marks every chapter with is_vip 2. The flag is passed on to
 * SwxlLeveActivity so the level screen starts in the same state.
 */
package com.drabedex.module.main.swxl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.drabedex.module.common.base.BaseActivity;
import com.drabedex.module.common.bean.CategoryEntity;
import com.drabedex.module.common.bean.CategoryGroupEntity;
import com.drabedex.module.common.bean.UserEntity;
import com.drabedex.module.common.util.GamePrefs;
import com.drabedex.module.common.util.StringUtils;
import com.drabedex.module.common.util.ToastUtils;
import com.drabedex.module.common.util.UserUtils;
import com.drabedex.module.main.R;
import com.drabedex.module.main.adapter.GroupAdapter;
import com.drabedex.module.main.presenter.CategoryGroupContract;
import com.drabedex.module.main.presenter.CategoryGroupPresenterImpl;
import com.drabedex.module.main.mirira.vip.VipActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 入口页面
 */
public class SwxlMainActivity extends BaseActivity implements CategoryGroupContract.CategoryGroupView {
    private Context context;

    private ImageView backButton;
    private RecyclerView recyclerView;
    private GroupAdapter adapter;
    private List<CategoryGroupEntity> groups = new ArrayList<>();
    private CategoryGroupContract.CategoryGroupPresenter presenter;
    /**
     * Read in onCreate before the views and adapter are set up, so showCategoryGroups and the
     * click handler see it; initData is therefore left empty.
     */
    private boolean isPayed;//是否付费

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_swxl_main);
        context = this;
        isPayed = getIntent().getBooleanExtra("isSwxlPayed", false);
        initView();
        initData();
        initListener();
        adapter = new GroupAdapter(context, groups, R.layout.item_course_list);
        recyclerView.setAdapter(adapter);
        adapter.setChildClickListener(new GroupAdapter.GroupItemClickListener() {
            @Override
            public void onChildClick(int groupPosition, CategoryGroupEntity group, CategoryEntity childItem) {
                // A chapter opens when its is_vip is 2 or the user has paid. For example, is_vip 1
                // with isPayed false goes to VipActivity.
                if (childItem.getIs_vip() == 2||isPayed){//如果这一章是免费的
                    Intent intent = new Intent(context, SwxlLeveActivity.class);
                    // The title joins the chapter's level and the group's cate. The chapter itself
                    // goes as the item extra, which SwxlLeveActivity reads with
                    // getSerializableExtra.
                    intent.putExtra("title",childItem.getLevel()+group.getCate());
                    intent.putExtra("item",childItem);
                    intent.putExtra("isSwxlPayed",isPayed);
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(context, VipActivity.class);
                    intent.putExtra("cz_ywts",2);
                    startActivity(intent);
                }
            }


        });
        // Built after the adapter so that loadGroups can reach showCategoryGroups safely. The
        // presenter field is filled through setPresenter.
        new CategoryGroupPresenterImpl(this, this);
        loadGroups();
    }

    @Override
    protected void initView() {
        backButton = (ImageView) findViewById(R.id.iv_btn_back);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
    }

    @Override
    protected void initData() {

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
        // Each group's subclass list is iterated without a null check, so it must be non-null
        // here.
        if (user != null && !isPayed){
            isPayed = GamePrefs.isGameUserPaid(user.getUid());
            if (isPayed){
                for (CategoryGroupEntity group:groups){
                    List<CategoryEntity> subclass = group.getSubclass();
                    for(CategoryEntity entity:subclass){
                        // isPayed is true inside this block, so every chapter gets 2 and opens on
                        // the next tap.
                        entity.setIs_vip(isPayed ? 2:1);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
    }


    @Override
    public void setPresenter(CategoryGroupContract.CategoryGroupPresenter presenter) {
        this.presenter = presenter;
    }

    private void loadGroups(){
        // The first run shows the cached groups when there are some; with none cached, or once a
        // non-empty list has been shown, the groups are fetched through the presenter.
        List<CategoryGroupEntity> cached = UserUtils.getCategoryGroups();
        // The shown flag is global rather than per group, so the cached groups are shown only
        // while the flag is still unset.
        if (!GamePrefs.isCourseListUiShown() && cached != null && cached.size() > 0){
            showCategoryGroups(cached);
        }else {
            presenter.loadCategoryGroups();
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
    public void showCategoryGroups(List<CategoryGroupEntity> t) {
        if (t!=null&&t.size()>0){
            // Setting this flag sends every later loadGroups call to the presenter.
            GamePrefs.setCourseListUiShown(100);
            groups.clear();
            // Applied before adding so a paid user sees every chapter as open on the first draw.
            if (isPayed){
                for (CategoryGroupEntity group:t){
                    List<CategoryEntity> subclass = group.getSubclass();
                    for(CategoryEntity entity:subclass){
                        entity.setIs_vip(isPayed?2:1);
                    }
                }
            }
            groups.addAll(t);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadFinished() {

    }

}
