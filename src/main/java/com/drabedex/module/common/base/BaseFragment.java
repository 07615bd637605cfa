/*
 * Adds a layout-id hook to support fragments; the base returns 0, so pages that inflate a layout
 * must override it.
 */
package com.drabedex.module.common.base;

import android.support.annotation.LayoutRes;
import android.support.v4.app.Fragment;

/**
 * Base of the app's pages: a support Fragment that {@link AppManager} can keep as a page item.
 */
public class BaseFragment extends Fragment {

    /** The page's layout, for pages that inflate it from onCreateView; 0 when a page has none. */
    @LayoutRes
    public int getLayoutId() {
        return 0;
    }
}
