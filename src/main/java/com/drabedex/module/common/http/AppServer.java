/*
 * Points outgoing requests at an origin taken from the app.server system property. origin() reads
 * the property on every call, so a change takes effect on the next request. rewrite swaps scheme,
 * host and port and keeps everything else. INTERCEPTOR and clientBuilder apply the same rewrite
 * inside OkHttp.
 */
package com.drabedex.module.common.http;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The setting {@code app.server} (system property, e.g. http://127.0.0.1:18080): when set, every
 * request goes to that origin, with its path and query kept; unset, the code's own hosts stand.
 */
public final class AppServer {

    public static final String PROPERTY = "app.server";

    private AppServer() {
    }

    /** The origin set, or null when the setting is unset or not an http(s) URL. */
    public static HttpUrl origin() {
        String value = System.getProperty(PROPERTY);
        // HttpUrl.parse returns null for text that is not an http or https URL, so a bad setting
        // acts like an unset one.
        return value == null || value.trim().isEmpty() ? null : HttpUrl.parse(value.trim());
    }

    public static HttpUrl rewrite(HttpUrl url) {
        HttpUrl origin = origin();
        if (origin == null || url == null) {
            return url;
        }
        return url.newBuilder().scheme(origin.scheme()).host(origin.host()).port(origin.port()).build();
    }

    /** The URL text pointed at the set origin; text that is no http(s) URL is returned as given. */
    public static String rewrite(String url) {
        HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
        // A null or unparsable url and an unset origin both return the input unchanged.
        return parsed == null || origin() == null ? url : rewrite(parsed).toString();
    }

    /** Rewrites each request's origin as it is sent, so redirects and Retrofit calls follow the setting too. */
    public static final Interceptor INTERCEPTOR = new Interceptor() {
        @Override
        public okhttp3.Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            HttpUrl url = rewrite(request.url());
            // The request is rebuilt only when the URL actually changed. An unset origin leaves it
            // untouched.
            if (!url.equals(request.url())) {
                request = request.newBuilder().url(url).build();
            }
            return chain.proceed(request);
        }
    };

    /** A client builder with the setting applied, for Retrofit builders and direct OkHttp use. */
    public static OkHttpClient.Builder clientBuilder() {
        // Each call returns a new builder, so timeouts set on one client don't leak into another.
        return new OkHttpClient.Builder().addInterceptor(INTERCEPTOR);
    }
}
