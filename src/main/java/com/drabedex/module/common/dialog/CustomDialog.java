/*
 * A dialog configured by the caller instead of by subclassing. The caller sets a layout resource
 * and a ViewBinder, then shows it, and bindView hands the inflated views to that binder. Only the
 * layout id is saved across recreation. A recreated dialog therefore has no binder and closes
 * itself in onCreate.
 */
package com.drabedex.module.common.dialog;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

/**
 * A {@link BaseDialogFragment} built in place: the caller gives the layout and a
 * {@link ViewBinder} that wires its views.
 */
public class CustomDialog extends BaseDialogFragment {
    /**
     * This is the Bundle key for layoutRes. It is the only value this class adds to the saved
     * state.
     */
    private static final String LAYOUT = "layout_res";
    @LayoutRes
    private int layoutRes;
    private ViewBinder binder;

    /**
     * All three factories return a fresh, unconfigured dialog. layoutRes stays 0 until
     * setLayoutRes or setLayoutId is called.
     */
    public static CustomDialog applyWindowAttributes() {
        return new CustomDialog();
    }

    public static CustomDialog newInstance() {
        return new CustomDialog();
    }

    public static CustomDialog create() {
        return new CustomDialog();
    }

    public CustomDialog setLayoutRes(@LayoutRes int layoutRes) {
        this.layoutRes = layoutRes;
        return this;
    }

    /**
     * setLayoutId does the same as setLayoutRes.
     */
    public CustomDialog setLayoutId(@LayoutRes int layoutRes) {
        return setLayoutRes(layoutRes);
    }

    public CustomDialog setListener(ViewBinder binder) {
        this.binder = binder;
        return this;
    }

    /**
     * setViewBinder does the same as setListener.
     */
    public CustomDialog setViewBinder(ViewBinder binder) {
        return setListener(binder);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // This restores the layout id that onSaveInstanceState stored, keeping the field's
            // value when the key is missing.
            layoutRes = savedInstanceState.getInt(LAYOUT, layoutRes);
            if (binder == null) {
                // The binder is code and doesn't outlive the process: a rebuilt dialog would show
                // dead buttons, so it closes instead.
                dismissAllowingStateLoss();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(LAYOUT, layoutRes);
    }

    @Override
    public int getLayoutId() {
        // It returns 0 when no layout was set. The inflater can't resolve 0, so a layout must be
        // set before showing.
        return layoutRes;
    }

    @Override
    public void bindView(ViewHolder holder, BaseDialogFragment dialog) {
        // With no binder, the views are inflated but left unwired.
        if (binder != null) {
            binder.bind(holder, dialog);
        }
    }
}
