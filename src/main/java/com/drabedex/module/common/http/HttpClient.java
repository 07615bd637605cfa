/*
 * Sends one backend request through a single, lazily built OkHttpClient. HttpRequestBuilder joins
 * base URL, path and query, checks the result parses, and copies the parameters into an
 * immutable-by-use HttpClient. execute sends a form or GET, upload a multipart body. Both go
 * through enqueue, which reads the whole reply off the main thread, then posts exactly one
 * callback to the main looper.
 */
package com.drabedex.module.common.http;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One request to the app's backend, made with {@link HttpRequestBuilder}. A request with
 * parameters is a form POST, one without is a GET. Results reach the {@link ResultCallback} on the
 * main thread: onSuccess with the reply text for a 2xx reply, onError(status, message) for another
 * status or a failed transfer (408 for a timeout), onMessage when the server can't be reached.
 * The setting {@code app.server} ({@link AppServer}) points every request at its origin.
 */
public class HttpClient {

    /**
     * This client is shared by every request, so all of them share its connection pool and
     * timeouts.
     */
    private static OkHttpClient okHttpClient;

    private final String url;
    private final Map<String, String> params;

    private HttpClient(String url, Map<String, String> params) {
        this.url = url;
        this.params = params;
    }

    /**
     * synchronized so that two threads asking at once still build only one client.
     */
    private static synchronized OkHttpClient client() {
        if (okHttpClient == null) {
            // The client is built with the rewrite interceptor, so the origin setting applies even
            // to URLs this class does not rewrite itself. The upload write timeout is longer than
            // the read timeout.
            okHttpClient = AppServer.clientBuilder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .build();
        }
        return okHttpClient;
    }

    private static Handler mainHandler() {
        // A new Handler is made per post, but always on the main looper, so every callback runs on
        // the UI thread.
        return new Handler(Looper.getMainLooper());
    }

    public void execute(ResultCallback<String> callback) {
        Request.Builder builder = new Request.Builder().url(AppServer.rewrite(url));
        // The parameters were copied in insertion order, so the form fields are sent in the order
        // addParam was called.
        if (params.isEmpty()) {
            builder.get();
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                form.add(entry.getKey(), entry.getValue());
            }
            builder.post(form.build());
        }
        enqueue(builder.build(), callback);
    }

    /** Sends the files as multipart parts named "file"; the parameters travel in the query string. */
    public void upload(List<File> files, ResultCallback<String> callback) {
        // build already checked that the URL parses, so parse does not return null here. The
        // parameters are added to whatever query the URL already has.
        HttpUrl.Builder target = HttpUrl.parse(AppServer.rewrite(url)).newBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            target.addQueryParameter(entry.getKey(), entry.getValue());
        }
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (files != null) {
            for (File file : files) {
                // Every file part has the same name and a generic content type, whatever the file
                // holds. A null list sends a multipart body with no parts.
                body.addFormDataPart("file", file.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file));
            }
        }
        enqueue(new Request.Builder().url(target.build()).post(body.build()).build(), callback);
    }

    private void enqueue(Request request, final ResultCallback<String> callback) {
        client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // Some exceptions have no message, so the class name is used instead. This keeps
                // the text passed on from being null.
                final String message = e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName();
                mainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Exactly one callback fires per failure. A timeout becomes an error, an
                        // unreachable host a message, and anything else an error with code -1.
                        if (e instanceof SocketTimeoutException) {
                            callback.onError(408, "timeout");
                        } else if (e instanceof ConnectException || e instanceof UnknownHostException) {
                            callback.onMessage("网络连接失败: " + message);
                        } else {
                            callback.onError(-1, message);
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                final int code = response.code();
                String text;
                try {
                    // The whole body is read here, on OkHttp's thread, because string() blocks and
                    // must not run on the main thread. A reply without a body counts as empty
                    // text.
                    text = response.body() != null ? response.body().string() : "";
                } catch (IOException e) {
                    // A failed read is reported like a failed transfer, through the same mapping
                    // above. The finally block still closes the response first.
                    onFailure(call, e);
                    return;
                } finally {
                    // Closing in finally frees the connection on every path, including the read
                    // failure.
                    response.close();
                }
                // isSuccessful is true for codes 200 to 299. Code and status line were read before
                // the close, and stay readable after it.
                final boolean ok = response.isSuccessful();
                final String body = text;
                final String reason = response.message();
                mainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            callback.onSuccess(body);
                        } else {
                            // The status text is preferred. When it is empty, as on HTTP/2, the
                            // body is sent instead. For example, a 500 with an empty reason passes
                            // the error page text.
                            callback.onError(code, reason != null && !reason.isEmpty() ? reason : body);
                        }
                    }
                });
            }
        });
    }

    /**
     * Joins the base URL and the path with one '/', and keeps the query of both: base
     * "https://h/api/?t=5" with path "lists/3" gives "https://h/api/lists/3?t=5".
     */
    public static class HttpRequestBuilder {
        /**
         * Empty defaults let build run even when baseUrl or path was never set.
         */
        private String baseUrl = "";
        private String path = "";
        /**
         * A repeated key keeps only its last value, in the key's first position.
         */
        private final Map<String, String> params = new LinkedHashMap<>();

        public HttpRequestBuilder baseUrl(String baseUrl) {
            this.baseUrl = baseUrl == null ? "" : baseUrl;
            return this;
        }

        public HttpRequestBuilder path(String path) {
            this.path = path == null ? "" : path;
            return this;
        }

        /** A null value is sent as an empty one. */
        public HttpRequestBuilder addParam(String key, String value) {
            params.put(key, value == null ? "" : value);
            return this;
        }

        public HttpRequestBuilder param(String key, String value) {
            return addParam(key, value);
        }

        public HttpClient build() {
            // Each part's own query is split off first, so the slash join only touches the path
            // parts.
            String[] base = splitQuery(baseUrl);
            String[] rel = splitQuery(path);
            String head = base[0];
            // With an empty path, the base is used as is and keeps any trailing slash.
            if (!rel[0].isEmpty()) {
                String tail = rel[0];
                while (head.endsWith("/")) {
                    head = head.substring(0, head.length() - 1);
                }
                while (tail.startsWith("/")) {
                    tail = tail.substring(1);
                }
                head = head + "/" + tail;
            }
            StringBuilder url = new StringBuilder(head);
            // If only one side has a query it is used alone. If both do, the base query comes
            // first: "t=5" and "p=1" give "t=5&p=1".
            String query = base[1].isEmpty() ? rel[1] : rel[1].isEmpty() ? base[1] : base[1] + "&" + rel[1];
            if (!query.isEmpty()) {
                url.append('?').append(query);
            }
            // A missing or wrong base fails here, not at send time. For example, base "" with path
            // "lists" gives "/lists", which does not parse, and the call throws.
            if (HttpUrl.parse(url.toString()) == null) {
                throw new IllegalArgumentException("bad url: " + url);
            }
            // The parameters are copied, so adding more to the builder later does not change a
            // client already built.
            return new HttpClient(url.toString(), new LinkedHashMap<>(params));
        }

        private static String[] splitQuery(String text) {
            // Only the first '?' splits. Any later '?' stays in the query part.
            int q = text.indexOf('?');
            return q < 0 ? new String[]{text, ""} : new String[]{text.substring(0, q), text.substring(q + 1)};
        }
    }
}
