/*
 * Pairs a song view with a presenter whose fetchSongs takes an int version; SongPresenterImpl
 * passes that value to loadSongsByVersion and returns the list through showSongs.
 */
package com.drabedex.module.main.presenter;

import com.drabedex.module.common.base.Action;
import com.drabedex.module.common.base.ValueConsumer;
import com.drabedex.module.common.bean.SongEntity;

import java.util.List;

public interface SongContract {
    interface SongView extends ValueConsumer<SongPresenter> {

        void showSongs(List<SongEntity> songEntityList);

        void showError(String error);

        void hideLoading();
    }

    interface SongPresenter extends Action {

        void fetchSongs(int version);

    }
}
