/*
 * A base dialog fragment. onCreate drops the title and restores the window settings, onCreateView
 * inflates the subclass's layout and passes its views to bindView, and onStart applies dim,
 * gravity, width, animation and the outside-touch rule to the window. The four settings live in
 * fields that the chained setters write. onSaveInstanceState copies them into the Bundle so a
 * recreated fragment looks the same.
 */
package com.drabedex.module.common.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * A dialog fragment that inflates {@link #getLayoutId()} on a see-through, untitled window and
 * hands its views to {@link #bindView}. The window's dim, animation, gravity and cancel rule are
 * set with the chained setters before {@link #showIn}.
 */
public abstract class BaseDialogFragment extends DialogFragment {
    /**
     * Bundle keys for the four window settings. A recreated fragment starts from field defaults,
     * so without these it would lose what the setters chose.
     */
    private static final String DIM = "dim_amount";
    private static final String ANIM = "anim_style";
    private static final String BOTTOM = "gravity_bottom";
    private static final String CANCEL = "out_cancel";

    /**
     * These are the defaults used when no setter was called: half dim, no custom animation,
     * centred, and closable.
     */
    private float dimAmount = 0.5f;
    @StyleRes
    private int animStyle;
    private boolean gravityBottom;
    private boolean cancelable = true;

    @LayoutRes
    public abstract int getLayoutId();

    public abstract void bindView(ViewHolder holder, BaseDialogFragment dialog);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run in onCreate, before the dialog is built. Theme 0 keeps the default dialog
        // theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        // The setters ran on the old instance, and the framework rebuilds the fragment with its
        // no-arg constructor. The saved values must be read back here, before onStart applies
        // them.
        if (savedInstanceState != null) {
            dimAmount = savedInstanceState.getFloat(DIM, dimAmount);
            animStyle = savedInstanceState.getInt(ANIM, animStyle);
            gravityBottom = savedInstanceState.getBoolean(BOTTOM, gravityBottom);
            cancelable = savedInstanceState.getBoolean(CANCEL, cancelable);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the dialog, not this call, adds the view to its window.
        View view = inflater.inflate(getLayoutId(), container, false);
        // bindView runs every time the view is created, including after recreation. Subclasses
        // must not assume it runs only once.
        bindView(ViewHolder.create(view), this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog is null when the fragment is shown as an ordinary embedded fragment. There is
        // then no window to style.
        if (getDialog() == null) {
            return;
        }
        // This covers touches outside the dialog only. The back key follows DialogFragment's own
        // cancelable flag, which setCancelable2 sets.
        getDialog().setCanceledOnTouchOutside(cancelable);
        Window window = getDialog().getWindow();
        if (window != null) {
            // A see-through background removes the default dialog frame, so only the layout's own
            // background shows.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            params.dimAmount = dimAmount;
            params.gravity = gravityBottom ? Gravity.BOTTOM : Gravity.CENTER;
            // A bottom dialog spans the screen width, for example a 1080 px screen gives a 1080 px
            // wide sheet. A centred dialog wraps its content.
            params.width = gravityBottom ? WindowManager.LayoutParams.MATCH_PARENT : WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // 0 means no style was set, so the window keeps its default enter and exit animation.
            if (animStyle != 0) {
                window.setWindowAnimations(animStyle);
            }
            // Edits to the params object take effect only once it is written back with
            // setAttributes.
            window.setAttributes(params);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putFloat(DIM, dimAmount);
        outState.putInt(ANIM, animStyle);
        outState.putBoolean(BOTTOM, gravityBottom);
        outState.putBoolean(CANCEL, cancelable);
    }

    /** How dark the screen behind the dialog gets, 0 (clear) to 1 (black). */
    public BaseDialogFragment setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
        return this;
    }

    public BaseDialogFragment setAnimStyle(@StyleRes int animStyle) {
        this.animStyle = animStyle;
        return this;
    }

    /** true: the dialog sits at the bottom of the screen, full width. */
    public BaseDialogFragment setGravityBottom(boolean gravityBottom) {
        this.gravityBottom = gravityBottom;
        return this;
    }

    /** false: neither back nor a touch outside closes the dialog. */
    public BaseDialogFragment setCancelable2(boolean cancelable) {
        // The field drives the outside-touch rule in onStart, and setCancelable drives the back
        // key. Both must change together, or the two ways of closing would disagree.
        this.cancelable = cancelable;
        setCancelable(cancelable);
        return this;
    }

    public BaseDialogFragment showIn(FragmentManager manager) {
        // The tag is the current time in milliseconds. Each show gets its own tag, so the dialog
        // can't be found later by a fixed tag, and showing again does not replace an earlier one.
        show(manager, String.valueOf(System.currentTimeMillis()));
        return this;
    }
}
