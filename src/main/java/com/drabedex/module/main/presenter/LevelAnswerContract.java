/*
 * Pairs a presenter that loads the answer data for one level, by id, with a view that receives it
 * via ValueConsumer.accept, then gets the data or an error, followed by onLoadFinished.
 */
package com.drabedex.module.main.presenter;

import com.drabedex.module.common.base.Action;
import com.drabedex.module.common.base.ValueConsumer;
import com.drabedex.module.common.bean.LeveAnswerData;

public interface LevelAnswerContract{
    interface LevelAnswerPresenter extends Action {
        void loadLevelAnswer(int levelId);

    }

    interface  LevelAnswerView extends ValueConsumer<LevelAnswerPresenter> {
        void showLevelAnswer(LeveAnswerData leveAnswerData);
        void showError(String msg);
        void onLoadFinished();
    }
}
