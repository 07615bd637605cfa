/*
 * Pairs a presenter that loads category groups with a view that receives it via
 * ValueConsumer.accept, then gets either the group list or an error message, followed by
 * onLoadFinished.
 */
package com.drabedex.module.main.presenter;

import com.drabedex.module.common.base.Action;
import com.drabedex.module.common.base.ValueConsumer;
import com.drabedex.module.common.bean.CategoryGroupEntity;

import java.util.List;

public interface CategoryGroupContract {
    interface CategoryGroupPresenter extends Action {

        void loadCategoryGroups();
    }

    interface CategoryGroupView extends ValueConsumer<CategoryGroupPresenter> {
        void showCategoryGroups(List<CategoryGroupEntity> groups);

        void showError(String msg);

        void onLoadFinished();
    }
}
