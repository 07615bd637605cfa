package com.drabedex.module.common.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Base of the app's screens: a support FragmentActivity kept in {@link AppManager}'s stack while it
 * lives. Each screen calls its own init steps from onCreate; the empty ones here are the steps a
 * screen may leave out.
 */
public class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().pushActivity(this);
    }

    @Override
    protected void onDestroy() {
        // Each destroyed instance leaves the stack, also one only being recreated, as its new
        // instance pushes itself; it is not finished, since the new instance takes its place.
        AppManager.getInstance().dropActivity(this);
        super.onDestroy();
    }

    protected void initViews() {
    }

    protected void initView() {
    }

    protected void initData() {
    }

    protected void initListeners() {
    }

    protected void initListener() {
    }

    protected void findViews() {
    }

    protected void setListeners() {
    }

    protected void processLogic() {
    }

    protected void initTitle() {
    }
}
