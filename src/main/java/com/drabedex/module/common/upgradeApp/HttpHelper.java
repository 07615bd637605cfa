/*
 * Runs one GET per request() on a static OkHttp client built from AppServer's builder and reports
 * the outcome to the caller's Callback on the main thread. OkHttp calls back on a background
 * thread, so each branch posts a Runnable to a main-looper Handler before calling onSuccess or
 * onFailure. UI code may therefore run inside the callbacks.
 */
package com.drabedex.module.common.upgradeApp;

import android.os.Handler;
import android.os.Looper;

import com.drabedex.module.common.http.AppServer;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A plain GET for the upgrade service; the answer reaches the callback on the main thread.
 */
public class HttpHelper {

    public interface Callback {
        void onFailure(String content);

        void onSuccess(String content);
    }

    private static final OkHttpClient CLIENT = AppServer.clientBuilder().build();

    private final Handler handler = new Handler(Looper.getMainLooper());

    public void request(String url, final Callback callback) {
        CLIENT.newCall(new Request.Builder().url(url).build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // String.valueOf turns a null exception message into the text "null"
                        // instead of passing null on.
                        callback.onFailure(String.valueOf(e.getMessage()));
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Status and body are read here on the network thread, because reading the body
                // blocks. A missing body becomes "", and a non-2xx answer still sends its body
                // text, but to onFailure.
                final boolean ok = response.isSuccessful();
                final String body = response.body() == null ? "" : response.body().string();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            callback.onSuccess(body);
                        } else {
                            callback.onFailure(body);
                        }
                    }
                });
            }
        });
    }
}
