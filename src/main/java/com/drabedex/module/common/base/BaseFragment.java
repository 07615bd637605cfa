package com.drabedex.module.common.base;

import android.support.v4.app.Fragment;

/**
 * Base of the app's pages: a support Fragment that {@link AppManager} can keep as a page item.
 */
public class BaseFragment extends Fragment {
}
