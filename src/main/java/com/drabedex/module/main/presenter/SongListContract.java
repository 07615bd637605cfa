/*
 * Pairs a song-list view with a presenter whose fetchSongList takes an int version;
 * SongListPresenterImpl passes it to loadSongsByVersion and returns the list through showSongList.
 */
package com.drabedex.module.main.presenter;

import com.drabedex.module.common.base.Action;
import com.drabedex.module.common.base.ValueConsumer;
import com.drabedex.module.common.bean.SongEntity;

import java.util.List;

public interface SongListContract {
    interface SongListView extends ValueConsumer<SongListPresenter> {

        void showSongList(List<SongEntity> songEntityList);

        void showError(String error);

        void hideLoading();
    }

    interface SongListPresenter extends Action {

        void fetchSongList(int version);

    }
}
