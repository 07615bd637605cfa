/*
 * Pairs a presenter that loads the levels of one category, by id, with a view that receives it via
 * ValueConsumer.accept, then gets the level list or an error, followed by onLoadFinished.
 */
package com.drabedex.module.main.presenter;

import com.drabedex.module.common.base.Action;
import com.drabedex.module.common.base.ValueConsumer;
import com.drabedex.module.common.bean.CategoryLeveEntity;

import java.util.List;

public interface CategoryLevelContract{
    interface CategoryLevelPresenter extends Action {

        void loadCategoryLevels(int categoryId);
    }

    interface  CategoryLevelView extends ValueConsumer<CategoryLevelPresenter> {
        void showCategoryLevels(List<CategoryLeveEntity> leves);

        void showError(String msg);

        void onLoadFinished();
    }
}
