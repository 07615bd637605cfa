/*
 * Reports content plays to the server through HttpClient and keeps a comma-separated queue of
 * content ids in PrefsHelper under one key. send() appends an id to that queue from either
 * callback. init() drains the queue by clearing it and sending each id again.
 */
package com.drabedex.module.common.util;

import com.drabedex.module.common.http.HttpClient;
import com.drabedex.module.common.http.ResultCallback;

/**
 * Play counts sent to the server (app/song/update_hits, parameter "conid"). A count that can't
 * be sent is kept and sent again by {@link #init} at the next start.
 */
public class ServerApi {

    private static final String PENDING = "pending_hits";

    /** Sends the counts that failed earlier. */
    public static void init() {
        // The queue is cleared before resending, so ids that fail again are appended by keep() to
        // a fresh list instead of doubling up with the old one.
        String pending = PrefsHelper.getInstance().getString(PENDING, "");
        PrefsHelper.getInstance().putString(PENDING, "");
        // Blank pieces are skipped, such as the single "" that splitting an empty queue gives.
        for (String conid : pending.split(",")) {
            if (!StringUtils.isBlank(conid)) {
                send(conid.trim());
            }
        }
    }

    /** Counts one play of the content conid. */
    public static void updateHits(int conid) {
        send(String.valueOf(conid));
    }

    private static void send(final String conid) {
        new HttpClient.HttpRequestBuilder()
                .baseUrl("https://a.drabedex.com/")
                .path("app/song/update_hits")
                .addParam("conid", conid)
                .build()
                .execute(new ResultCallback<String>() {
                    @Override
                    public void onError(int errorNo, String errorMsg) {
                        keep(conid);
                    }

                    @Override
                    public void onMessage(String message) {
                        keep(conid);
                    }
                });
    }

    private static void keep(String conid) {
        String pending = PrefsHelper.getInstance().getString(PENDING, "");
        // The first id is stored alone and later ones follow a comma: keeping 7 then 9 gives
        // "7,9".
        PrefsHelper.getInstance().putString(PENDING, pending.isEmpty() ? conid : pending + "," + conid);
    }
}
