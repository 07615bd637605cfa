/*
 * Loads song lists and quiz data over HTTP and reports each result through the callback interfaces
 * declared in HomeDataApi. Each of the four song loads takes two requests. A version request
 * returns a list_ver that is compared with the version stored in PrefsHelper. On a mismatch, a
 * list request rewrites each returned category's rows through DataSupport, stores the new version
 * and returns all the songs; a matching, nonzero version returns songs read through UserUtils
 * instead. The three quiz loads each make one request to a second host and unwrap a code, msg and
 * data envelope, calling onFinish after each outcome they handle; the class keeps no fields, so
 * its only shared state is the preference keys and the song table.
 */
package com.drabedex.module.main.account.remote;

import com.drabedex.module.common.bean.AgeEntity;
import com.drabedex.module.common.bean.AgeEntityParser;
import com.drabedex.module.common.bean.CategoryGroupEntity;
import com.drabedex.module.common.bean.CategoryLeveEntity;
import com.drabedex.module.common.bean.ClientVersion;
import com.drabedex.module.common.bean.GsonCategoryGroup;
import com.drabedex.module.common.bean.GsonCategoryLeve;
import com.drabedex.module.common.bean.GsonLeveAnswer;
import com.drabedex.module.common.bean.LeveAnswerData;
import com.drabedex.module.common.bean.SongEntity;
import com.drabedex.module.common.http.HttpClient;
import com.drabedex.module.common.http.JsonUtils;
import com.drabedex.module.common.http.ResultCallback;
import com.drabedex.module.common.util.PrefsHelper;
import com.drabedex.module.common.util.StringUtils;
import com.drabedex.module.common.util.TimeUtils;
import com.drabedex.module.common.util.UserUtils;
import com.drabedex.module.main.ActionConstants;
import com.drabedex.module.main.home.HomeDataApi;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.litepal.crud.DataSupport;

public class HomeRepository implements HomeDataApi {

    /**
     * Fetches the list for the given version, saves each category, records the version under
     * LATEST_VERSION_KEY and passes every song back; only loadLatestSongs calls it, after a
     * version mismatch.
     */
    private void fetchLatestSongs(final int version, final LatestSongsCallback callback) {
        try {
            String path = ActionConstants.LATEST_SONGS_URL;
            // The version from the version request is sent as the t query value, so a list request
            // for version 7 ends in "?t=7".
            new HttpClient.HttpRequestBuilder().baseUrl("https://a.songs-service.example/api/").path(path + "?t=" + version).build().execute(new ResultCallback() {
                @Override
                public void onSuccess(Object resource) {
                    this.handleResponse((String)resource);
                }

                public void handleResponse(String response) {
                    try {
                        // Collects the songs of all categories in the order the server listed
                        // them, so the caller gets one flat list and no category boundaries.
                        List<SongEntity> songEntityList = new ArrayList();
                        // The server returns a bare array; wrap it so the parser can read it
                        String data2Json = "{\"data\":" + StringUtils.normalize(response) + "}";
                        // A null or empty data list skips the loop, but the version is still
                        // stored and an empty list is reported as success.
                        List<AgeEntity> ageEntityList = JsonUtils.fromJson2(data2Json, AgeEntityParser.class).getData();
                        if(ageEntityList != null && ageEntityList.size() > 0) {
                            Iterator iterator = ageEntityList.iterator();

                            while(iterator.hasNext()) {
                                AgeEntity ageEntity = (AgeEntity)iterator.next();
                                // ArrayList.addAll throws on a null category list; the catch below
                                // then reports onError, any earlier categories stay saved and the
                                // version is not stored.
                                songEntityList.addAll(ageEntity.getCat_contents());
                                // Each category is saved as soon as it is read, so the rows in the
                                // database change category by category during this loop.
                                HomeRepository.this.saveSongs(ageEntity.getCat_contents(), ageEntity.getParentid(), ageEntity.getCatid(), ageEntity.getCatname());
                            }
                        }

                        // A version of 0 is stored as 1. If the server keeps reporting 0, the
                        // stored 1 never matches and every load fetches the list again.
                        int newVersion = version == 0 ? 1 : version;
                        // The version is written only after every category has been saved, so a
                        // parse or save failure leaves the old version and the next load fetches
                        // again.
                        PrefsHelper.getInstance().putInt(ActionConstants.LATEST_VERSION_KEY, newVersion);
                        callback.onSuccess(songEntityList);
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onError(e.getMessage());
                    }

                }

                @Override
                public void onError(int errorNo, String strMsg) {
                    // The error number is dropped and only the message reaches the caller;
                    // onMessage is reported as an error in the same way.
                    callback.onError(strMsg);
                }

                @Override
                public void onMessage(String message) {
                    callback.onError(message);
                }
            });
        } catch (Exception e) {
            // Catches failures thrown while the request is built or started, so the caller gets
            // onError instead of an exception.
            e.printStackTrace();
            callback.onError(e.getMessage());
        }

    }

    /**
     * Works like fetchLatestSongs, but the version it records goes under CATALOG_VERSION_KEY,
     * which loadCatalogSongs reads back.
     */
    private void fetchCatalogSongs(final int version, final CatalogSongsCallback callback) {
        try {
            String path = ActionConstants.CATALOG_SONGS_URL;
            new HttpClient.HttpRequestBuilder().baseUrl("https://a.songs-service.example/api/").path(path + "?t=" + version).build().execute(new ResultCallback() {
                @Override
                public void onSuccess(Object resource) {
                    this.handleResponse((String)resource);
                }

                public void handleResponse(String response) {
                    try {
                        List<SongEntity> songEntityList = new ArrayList();
                        String data2Json = "{\"data\":" + StringUtils.normalize(response) + "}";
                        List<AgeEntity> ageEntityList = JsonUtils.fromJson2(data2Json, AgeEntityParser.class).getData();
                        if(ageEntityList != null && ageEntityList.size() > 0) {
                            Iterator iterator = ageEntityList.iterator();

                            while(iterator.hasNext()) {
                                AgeEntity ageEntity = (AgeEntity)iterator.next();
                                songEntityList.addAll(ageEntity.getCat_contents());
                                HomeRepository.this.saveSongs(ageEntity.getCat_contents(), ageEntity.getParentid(), ageEntity.getCatid(), ageEntity.getCatname());
                            }
                        }

                        int newVersion = version == 0 ? 1 : version;
                        // Each song list has its own version key, so refreshing the catalog does
                        // not change whether the hot or latest lists count as current.
                        PrefsHelper.getInstance().putInt(ActionConstants.CATALOG_VERSION_KEY, newVersion);
                        callback.onSuccess(songEntityList);
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onError(e.getMessage());
                    }

                }

                @Override
                public void onError(int errorNo, String strMsg) {
                    callback.onError(strMsg);
                }

                @Override
                public void onMessage(String message) {
                    callback.onError(message);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(e.getMessage());
        }

    }

    /**
     * Works like fetchLatestSongs for the hot list and records its version under HOT_VERSION_KEY,
     * which loadHotSongs compares against.
     */
    private void fetchHotSongs(final int version, final HotSongsCallback callback) {
        try {
            String path = ActionConstants.HOT_SONGS_URL;
            new HttpClient.HttpRequestBuilder().baseUrl("https://a.songs-service.example/api/").path(path + "?t=" + version).build().execute(new ResultCallback() {
                @Override
                public void onSuccess(Object resource) {
                    this.handleResponse((String)resource);
                }

                public void handleResponse(String response) {
                    try {
                        List<SongEntity> songEntityList = new ArrayList();
                        String data2Json = "{\"data\":" + StringUtils.normalize(response) + "}";
                        List<AgeEntity> ageEntityList = JsonUtils.fromJson2(data2Json, AgeEntityParser.class).getData();
                        if(ageEntityList != null && ageEntityList.size() > 0) {
                            Iterator iterator = ageEntityList.iterator();

                            while(iterator.hasNext()) {
                                AgeEntity ageEntity = (AgeEntity)iterator.next();
                                songEntityList.addAll(ageEntity.getCat_contents());
                                HomeRepository.this.saveSongs(ageEntity.getCat_contents(), ageEntity.getParentid(), ageEntity.getCatid(), ageEntity.getCatname());
                            }
                        }

                        int newVersion = version == 0 ? 1 : version;
                        PrefsHelper.getInstance().putInt(ActionConstants.HOT_VERSION_KEY, newVersion);
                        callback.onSuccess(songEntityList);
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onError(e.getMessage());
                    }

                }

                @Override
                public void onError(int errorNo, String strMsg) {
                    callback.onError(strMsg);
                }

                @Override
                public void onMessage(String message) {
                    callback.onError(message);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(e.getMessage());
        }

    }

    /**
     * Fetches the list for one tag. The path and the version key both contain the tag: for tag 3
     * and version 7 the request path is "lists/3?t=7" and the version is stored as
     * "home_data_list_ver_3".
     */
    private void fetchSongsByVersion(final int version, final int tag, final HomeDataApi.SongVersionCallback callback) {
        try {
            String path = "lists/" + tag;
            new HttpClient.HttpRequestBuilder().baseUrl("https://a.songs-service.example/api/").path(path + "?t=" + version).build().execute(new ResultCallback() {
                @Override
                public void onSuccess(Object resource) {
                    this.handleResponse((String)resource);
                }

                public void handleResponse(String response) {
                    try {
                        List<SongEntity> songEntityList = new ArrayList();
                        String data2Json = "{\"data\":" + StringUtils.normalize(response) + "}";
                        List<AgeEntity> ageEntityList = JsonUtils.fromJson2(data2Json, AgeEntityParser.class).getData();
                        if(ageEntityList != null && ageEntityList.size() > 0) {
                            Iterator iterator = ageEntityList.iterator();

                            while(iterator.hasNext()) {
                                AgeEntity ageEntity = (AgeEntity)iterator.next();
                                songEntityList.addAll(ageEntity.getCat_contents());
                                HomeRepository.this.saveSongs(ageEntity.getCat_contents(), ageEntity.getParentid(), ageEntity.getCatid(), ageEntity.getCatname());
                            }
                        }

                        int newVersion = version == 0 ? 1 : version;
                        // This key must be built the same way as the one loadSongsByVersion reads;
                        // if they differ, the cache never hits.
                        PrefsHelper.getInstance().putInt("home_data_list_ver_" + tag, newVersion);
                        callback.onSuccess(songEntityList);
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onError(e.getMessage());
                    }

                }

                @Override
                public void onError(int errorNo, String strMsg) {
                    callback.onError(strMsg);
                }

                @Override
                public void onMessage(String message) {
                    callback.onError(message);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(e.getMessage());
        }

    }

    // Replaces the stored songs of the category with the given list
    private void saveSongs(List<SongEntity> data, int parentid, int catid, String catname) {
        // Holds the songs that will replace the category's stored rows; it stays empty when data
        // is null or empty.
        List<SongEntity> saveList = new ArrayList();
        if(data != null && data.size() > 0) {
            Iterator iterator = data.iterator();

            while(iterator.hasNext()) {
                SongEntity songEntity = (SongEntity)iterator.next();
                songEntity.setConid(songEntity.getConid());
                songEntity.setTitle(songEntity.getTitle());
                songEntity.setIntro(songEntity.getIntro());
                songEntity.setPlayurl(songEntity.getPlayurl());
                songEntity.setPic_s(songEntity.getPic_s());
                // The parent id, category id and category name come from the enclosing category
                // and overwrite whatever the song carried, so the rows can be found by catid.
                songEntity.setParentid(parentid);
                songEntity.setVip_type(songEntity.getVip_type());
                songEntity.setCatid(catid);
                songEntity.setCatName(catname);
                saveList.add(songEntity);
            }
        }

        // Deletes every stored row with this catid before saving the new ones. It runs even for a
        // null or empty list, so an empty category clears its old rows.
        DataSupport.deleteAll(SongEntity.class, new String[]{"catid = ?", catid + ""});
        DataSupport.saveAll(saveList);
    }

    /**
     * Asks the version endpoint first and downloads the hot list only when the server's version
     * differs from the stored one.
     */
    @Override
    public void loadHotSongs(final HotSongsCallback callback) {
        try {
            String path = ActionConstants.HOT_VERSION_URL;
            new HttpClient.HttpRequestBuilder().baseUrl("https://a.songs-service.example/api/").path(path).build().execute(new ResultCallback() {
                @Override
                public void onSuccess(Object resource) {
                    this.handleResponse((String)resource);
                }

                public void handleResponse(String response) {
                    try {
                        // Returns 0 when no version has been stored yet, and 0 never counts as a
                        // cache hit below.
                        int cacheVersion = PrefsHelper.getInstance().getInt(ActionConstants.HOT_VERSION_KEY, 0);
                        ClientVersion clientVersion = JsonUtils.fromJson2(StringUtils.normalize(response), ClientVersion.class);
                        // list_ver is read as a string and converted with StringUtils.toInt before
                        // it is compared.
                        int newVersion = StringUtils.toInt(clientVersion.getList_ver());
                        // Same list version as last time: serve the cached songs
                        if(cacheVersion == newVersion && cacheVersion != 0) {
                            // Example: stored 5 and server 5 returns the cached songs without a
                            // second request; stored 5 and server 6 goes to fetchHotSongs with 6.
                            String cateName = ActionConstants.HOT_CACHE_KEY;
                            List<SongEntity> songEntityList = UserUtils.getCache(cateName);
                            callback.onSuccess(songEntityList);
                        } else {
                            // The same callback is passed on, so the caller gets exactly one
                            // onSuccess or onError, from either the cache or the fetch.
                            HomeRepository.this.fetchHotSongs(newVersion, callback);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onError(e.getMessage());
                    }

                }

                @Override
                public void onError(int errorNo, String strMsg) {
                    callback.onError(strMsg);
                }

                @Override
                public void onMessage(String message) {
                    callback.onError(message);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(e.getMessage());
        }
    }

    /**
     * Applies the same version check as loadHotSongs to the catalog list, using
     * CATALOG_VERSION_KEY and CATALOG_CACHE_KEY.
     */
    @Override
    public void loadCatalogSongs(final CatalogSongsCallback callback) {
        try {
            String path = ActionConstants.CATALOG_VERSION_URL;
            new HttpClient.HttpRequestBuilder().baseUrl("https://a.songs-service.example/api/").path(path).build().execute(new ResultCallback() {
                @Override
                public void onSuccess(Object resource) {
                    this.handleResponse((String)resource);
                }

                public void handleResponse(String response) {
                    try {
                        int cacheVersion = PrefsHelper.getInstance().getInt(ActionConstants.CATALOG_VERSION_KEY, 0);
                        ClientVersion clientVersion = JsonUtils.fromJson2(StringUtils.normalize(response), ClientVersion.class);
                        int newVersion = StringUtils.toInt(clientVersion.getList_ver());
                        if(cacheVersion == newVersion && cacheVersion != 0) {
                            String cateName = ActionConstants.CATALOG_CACHE_KEY;
                            List<SongEntity> songEntityList = UserUtils.getCache(cateName);
                            callback.onSuccess(songEntityList);
                        } else {
                            HomeRepository.this.fetchCatalogSongs(newVersion, callback);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onError(e.getMessage());
                    }

                }

                @Override
                public void onError(int errorNo, String strMsg) {
                    callback.onError(strMsg);
                }

                @Override
                public void onMessage(String message) {
                    callback.onError(message);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(e.getMessage());
        }

    }

    /**
     * Applies the same version check as loadHotSongs to the latest list, using LATEST_VERSION_KEY
     * and LATEST_CACHE_KEY.
     */
    @Override
    public void loadLatestSongs(final LatestSongsCallback callback) {
        try {
            String path = ActionConstants.LATEST_VERSION_URL;
            new HttpClient.HttpRequestBuilder().baseUrl("https://a.songs-service.example/api/").path(path).build().execute(new ResultCallback() {
                @Override
                public void onSuccess(Object resource) {
                    this.handleResponse((String)resource);
                }

                public void handleResponse(String response) {
                    try {
                        int cacheVersion = PrefsHelper.getInstance().getInt(ActionConstants.LATEST_VERSION_KEY, 0);
                        ClientVersion clientVersion = JsonUtils.fromJson2(StringUtils.normalize(response), ClientVersion.class);
                        int newVersion = StringUtils.toInt(clientVersion.getList_ver());
                        if(cacheVersion == newVersion && cacheVersion != 0) {
                            String cateName = ActionConstants.LATEST_CACHE_KEY;
                            List<SongEntity> songEntityList = UserUtils.getCache(cateName);
                            callback.onSuccess(songEntityList);
                        } else {
                            HomeRepository.this.fetchLatestSongs(newVersion, callback);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onError(e.getMessage());
                    }

                }

                @Override
                public void onError(int errorNo, String strMsg) {
                    callback.onError(strMsg);
                }

                @Override
                public void onMessage(String message) {
                    callback.onError(message);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(e.getMessage());
        }

    }

    /**
     * Applies the version check to one tag. The stored version, the cached songs and the list
     * request are all looked up by tag, so each tag refreshes independently.
     */
    @Override
    public void loadSongsByVersion(final int tag, final HomeDataApi.SongVersionCallback callback) {
        try {
            // Unlike the three fixed version requests, this one adds a t value from
            // TimeUtils.currentTime, so the request path changes as that value changes.
            String path = "ver/" + tag + "?t=" + TimeUtils.currentTime();
            new HttpClient.HttpRequestBuilder().baseUrl("https://a.songs-service.example/api/").path(path).build().execute(new ResultCallback() {
                @Override
                public void onSuccess(Object resource) {
                    this.handleResponse((String)resource);
                }

                public void handleResponse(String response) {
                    try {
                        // Reads the key that fetchSongsByVersion writes for the same tag; it
                        // defaults to 0 until that tag has been fetched once.
                        int cacheVersion = PrefsHelper.getInstance().getInt("home_data_list_ver_" + tag, 0);
                        ClientVersion clientVersion = JsonUtils.fromJson2(StringUtils.normalize(response), ClientVersion.class);
                        int newVersion = StringUtils.toInt(clientVersion.getList_ver());
                        if(cacheVersion == newVersion && cacheVersion != 0) {
                            // On a cache hit, the songs are looked up by tag through UserUtils
                            // rather than under a fixed cache key.
                            List<SongEntity> songEntityList = UserUtils.getCachedSongs(tag);
                            callback.onSuccess(songEntityList);
                        } else {
                            HomeRepository.this.fetchSongsByVersion(newVersion, tag, callback);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onError(e.getMessage());
                    }

                }

                @Override
                public void onError(int errorNo, String strMsg) {
                    callback.onError(strMsg);
                }

                @Override
                public void onMessage(String message) {
                    callback.onError(message);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(e.getMessage());
        }

    }

    /**
     * Requests the category groups from the second host. An empty or "null" body, a body that
     * parses to null, a non-zero code and a transport error each end in onError; each path ends
     * with onFinish.
     */
    @Override
    public void loadCategoryGroups(final CategoryGroupCallback callback) {
        try {
            String path = "/index.php/thinktrain/Index/" + "get_category";
            (new HttpClient.HttpRequestBuilder()).baseUrl("http://m.quiz-service.example/").path(path).build().execute(new ResultCallback() {
                @Override
                public void onSuccess(Object resource) {
                    this.handleResponse((String)resource);
                }

                public void handleResponse(String response) {
                    // A blank body or the literal text null produces the 10000 error message,
                    // before any parsing is tried.
                    if(!StringUtils.isEmpty(response) && !"null".equals(response)) {
                        GsonCategoryGroup gsonCategoryGroup = JsonUtils.fromJson2(response, GsonCategoryGroup.class);
                        // A body that parses to null produces the 10001 message, which separates
                        // it from the empty-body case.
                        if(gsonCategoryGroup != null) {
                            // A code of 0 means success. Any other code is reported with its
                            // message: code 2 with msg "bad" gives "2:bad".
                            if(gsonCategoryGroup.getCode() == 0) {
                                List<CategoryGroupEntity> categoryGroupList = gsonCategoryGroup.getData();
                                callback.onSuccess(categoryGroupList);
                            } else {
                                callback.onError(gsonCategoryGroup.getCode() + ":" + gsonCategoryGroup.getMsg());
                            }
                        } else {
                            callback.onError("错误码：10001");
                        }
                    } else {
                        callback.onError("错误码：10000");
                    }

                    // onFinish runs after the success and the error branches alike; the repository
                    // never calls onStart, so the caller has to do that itself.
                    callback.onFinish();
                }

                @Override
                public void onError(int errorNo, String strMsg) {
                    Logger.e(strMsg, new Object[0]);
                    // Unlike the song loads, the error number is kept: message "timeout" with
                    // number 408 reaches the caller as "timeout:408".
                    callback.onError(strMsg + ":" + errorNo);
                    callback.onFinish();
                }

                @Override
                public void onMessage(String message) {
                    Logger.e(message, new Object[0]);
                    callback.onError(message);
                    callback.onFinish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(e.getMessage());
            callback.onFinish();
        }

    }

    /**
     * Requests the levels of one category, sending cateId as the decimal string parameter cate_id.
     * Responses are checked like loadCategoryGroups, and a code of 0 delivers the list.
     */
    @Override
    public void loadCategoryLevels(int cateId, final CategoryLevelCallback callback) {
        try {
            String path = "/index.php/thinktrain/Index/" + "get_checkpoint";
            (new HttpClient.HttpRequestBuilder()).baseUrl("http://m.quiz-service.example/").path(path).addParam("cate_id", "" + cateId).build().execute(new ResultCallback() {
                @Override
                public void onSuccess(Object resource) {
                    this.handleResponse((String)resource);
                }

                public void handleResponse(String response) {
                    if(!StringUtils.isEmpty(response) && !"null".equals(response)) {
                        GsonCategoryLeve gsonCategoryLeve = JsonUtils.fromJson2(response, GsonCategoryLeve.class);
                        if(gsonCategoryLeve != null) {
                            if(gsonCategoryLeve.getCode() == 0) {
                                List<CategoryLeveEntity> categoryLeveList = gsonCategoryLeve.getData();
                                callback.onSuccess(categoryLeveList);
                            } else {
                                callback.onError(gsonCategoryLeve.getCode() + ":" + gsonCategoryLeve.getMsg());
                            }
                        } else {
                            callback.onError("错误码：10001");
                        }
                    } else {
                        callback.onError("错误码：10000");
                    }

                    callback.onFinish();
                }

                @Override
                public void onError(int errorNo, String strMsg) {
                    Logger.e(strMsg, new Object[0]);
                    callback.onError(strMsg + ":" + errorNo);
                    callback.onFinish();
                }

                @Override
                public void onMessage(String message) {
                    Logger.e(message, new Object[0]);
                    callback.onError(message);
                    callback.onFinish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(e.getMessage());
            callback.onFinish();
        }

    }

    /**
     * Requests the questions of one checkpoint, sending checkId as checkpoint_id. Success delivers
     * the single LeveAnswerData object from the envelope, not a list.
     */
    @Override
    public void loadQuestions(int checkId, final LeveQuestionCallback callback) {
        try {
            String path = "/index.php/thinktrain/Index/" + "get_question";
            (new HttpClient.HttpRequestBuilder()).baseUrl("http://m.quiz-service.example/").path(path).addParam("checkpoint_id", "" + checkId).build().execute(new ResultCallback() {
                @Override
                public void onSuccess(Object resource) {
                    this.handleResponse((String)resource);
                }

                public void handleResponse(String response) {
                    if(!StringUtils.isEmpty(response) && !"null".equals(response)) {
                        GsonLeveAnswer gsonQuestion = JsonUtils.fromJson2(response, GsonLeveAnswer.class);
                        if(gsonQuestion != null) {
                            if(gsonQuestion.getCode() == 0) {
                                LeveAnswerData data = gsonQuestion.getData();
                                callback.onSuccess(data);
                            } else {
                                callback.onError(gsonQuestion.getCode() + ":" + gsonQuestion.getMsg());
                            }
                        } else {
                            callback.onError("错误码：10001");
                        }
                    } else {
                        callback.onError("错误码：10000");
                    }

                    callback.onFinish();
                }

                @Override
                public void onError(int errorNo, String strMsg) {
                    Logger.e(strMsg, new Object[0]);
                    callback.onError(strMsg + ":" + errorNo);
                    callback.onFinish();
                }

                @Override
                public void onMessage(String message) {
                    Logger.e(message, new Object[0]);
                    callback.onError(message);
                    callback.onFinish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(e.getMessage());
            callback.onFinish();
        }

    }
}
