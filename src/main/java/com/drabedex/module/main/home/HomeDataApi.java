/*
 * Declares the data loads for the home screen that HomeRepository implements: four song-list loads
 * and three quiz loads, each reporting through its own nested callback interface. The song
 * callbacks have onStart, onSuccess and onError. The three quiz callbacks add onFinish, which
 * HomeRepository calls after each success or error it reports; HomeRepository never calls onStart
 * itself.
 */
package com.drabedex.module.main.home;

import com.drabedex.module.common.bean.CategoryGroupEntity;
import com.drabedex.module.common.bean.CategoryLeveEntity;
import com.drabedex.module.common.bean.LeveAnswerData;
import com.drabedex.module.common.bean.SongEntity;

import java.util.List;

public interface HomeDataApi {
    void loadCategoryGroups(CategoryGroupCallback callback);

    void loadLatestSongs(LatestSongsCallback callback);

    /**
     * Delivers one LeveAnswerData object rather than a list, unlike the other loads.
     */
    void loadQuestions(int checkId, LeveQuestionCallback callback);

    void loadCatalogSongs(CatalogSongsCallback callback);

    void loadHotSongs(HotSongsCallback callback);

    /**
     * The tag picks both the list path and the per-tag version key in HomeRepository, so each
     * tag's list is cached and refreshed on its own.
     */
    void loadSongsByVersion(int tag, SongVersionCallback callback);

    void loadCategoryLevels(int cateId, CategoryLevelCallback callback);

    public interface LeveQuestionCallback {
        void onStart();

        void onSuccess(LeveAnswerData data);

        void onError(String message);

        void onFinish();
    }

    public interface CategoryLevelCallback {
        void onStart();

        void onSuccess(List<CategoryLeveEntity> list);

        void onError(String message);

        void onFinish();
    }

    public interface CategoryGroupCallback {
        void onStart();

        void onSuccess(List<CategoryGroupEntity> list);

        void onError(String message);

        void onFinish();
    }

    /**
     * The four song callbacks have the same shape and no onFinish, so the caller must treat
     * onSuccess or onError as the end of a load.
     */
    public interface SongVersionCallback {
        void onStart();

        void onSuccess(List<SongEntity> list);

        void onError(String message);
    }

    public interface LatestSongsCallback {
        void onStart();

        void onSuccess(List<SongEntity> list);

        void onError(String message);
    }

    public interface CatalogSongsCallback {
        void onStart();

        void onSuccess(List<SongEntity> list);

        void onError(String message);
    }

    public interface HotSongsCallback {
        void onStart();

        void onSuccess(List<SongEntity> list);

        void onError(String message);
    }
}
