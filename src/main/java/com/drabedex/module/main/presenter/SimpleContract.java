/*
 * Declares a minimal view and presenter pair: submit takes two strings, and the view shows success
 * text or error text and ends loading.
 */
package com.drabedex.module.main.presenter;

import com.drabedex.module.common.base.Action;
import com.drabedex.module.common.base.ValueConsumer;

public interface SimpleContract {
    interface SimpleView extends ValueConsumer<SimplePresenter> {

        void showError(String error);

        void hideLoading();
        void showSuccess(String s);
    }

    interface SimplePresenter extends Action {

        void submit(String a, String b);

    }
}
