/*
 * Shows a fixed list of fragments as ViewPager pages without giving them a container. Each
 * fragment is added to the FragmentManager on first use, and its view is put into the pager by
 * hand; that view is the page object, matched by identity. The constructor sets the adapter and
 * the page-change listener on the pager, so building it is the whole setup. On each page selection
 * it pauses the previous fragment, resumes the new one if it is added, records the position and
 * forwards pager events to an optional PageChangeCallback.
 */
package com.drabedex.module.main.mirira.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class FragmentPageAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
    private List<Fragment> fragments;
    private FragmentManager fragmentManager;
    /**
     * Index of the page last passed to onPageSelected; it starts at 0, so the first selection
     * pauses fragment 0.
     */
    private int currentPosition = 0;
    private ViewPager viewPager;

    public FragmentPageAdapter(FragmentManager fm, ViewPager viewPager, List<Fragment> views) {
        super();
        this.fragments = views;
        this.fragmentManager = fm;
        this.viewPager = viewPager;
        this.viewPager.setAdapter(this);
        // setOnPageChangeListener keeps a single listener, so setting another one on this pager
        // later replaces this adapter's pause/resume handling.
        this.viewPager.setOnPageChangeListener(this);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only the view is detached; the fragment stays added, so a later instantiateItem skips
        // the transaction and just reattaches the view.
        container.removeView(fragments.get(position).getView());
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = fragments.get(position);
        if (!fragment.isAdded()) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // The fragment is added without a container id, and its tag is the class's simple
            // name, so two fragments of one class share a tag.
            transaction.add(fragment, fragment.getClass().getSimpleName());
            transaction.commit();
            // Runs the add at once so the fragment's view exists before getView() is read below;
            // each fragment must create a view or the next check throws.
            fragmentManager.executePendingTransactions();
        }

        // addView is skipped when the view already has a parent, since a view can be attached to
        // only one parent.
        if (fragment.getView().getParent() == null) {
            container.addView(fragment.getView());
        }

        return fragment.getView();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public int getCurrentPosition() {
        return this.currentPosition;
    }

    public void setListener(PageChangeCallback listener) {
        this.listener = listener;
    }

    public PageChangeCallback getListener() {
        return this.listener;
    }

    private PageChangeCallback listener;

    /**
     * An empty-bodied class rather than an interface, so a caller overrides only the events it
     * needs.
     */
    public static class PageChangeCallback {
        public void onScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        public void onSelected(int position) {
        }

        public void onScrollStateChanged(int state) {
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Pause and resume are called on the fragments directly rather than through the
        // FragmentManager; resume is only sent to a fragment that is already added.
        fragments.get(currentPosition).onPause();
        if (fragments.get(position).isAdded()) {
            fragments.get(position).onResume();

        }
        currentPosition = position;
        if (listener != null) {
            listener.onSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onScrollStateChanged(state);
        }
    }
}
