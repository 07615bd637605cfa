/*
 * Shows a static about page whose layout is inflated once, kept in a field and returned again on
 * every later view creation.
 */
package com.drabedex.module.main.mirira.settings.about;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drabedex.module.common.base.BaseFragment;
import com.drabedex.module.main.R;

public class AboutUsFragment extends BaseFragment {

    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        if (rootView == null)
            rootView = inflater.inflate(R.layout.fragment_about_us, container, false);

        // 复用缓存的视图前先从旧父容器中移除
        if (rootView != null) {
            // The returned view is attached to a new container, and a view that still has a parent
            // cannot be added there, so the cached view is detached first.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

    }


}
