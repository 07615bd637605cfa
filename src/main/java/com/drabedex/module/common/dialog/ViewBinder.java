/*
 * A single-method callback. bind runs each time the dialog's view is created, and gets the cached
 * views and the dialog itself, for example so a button can dismiss it.
 */
package com.drabedex.module.common.dialog;

/**
 * Binds the views of a {@link CustomDialog}'s layout once it is inflated.
 */
public interface ViewBinder {
    void bind(ViewHolder holder, BaseDialogFragment dialog);
}
