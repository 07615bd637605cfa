/*
 * Sends HTTP GET and form POST requests through one shared OkHttp client and returns the results
 * through a callback interface. A lazily created singleton holds the client, so every caller
 * shares its connection pool and redirect settings. Each request is queued asynchronously, and its
 * outcome reaches ResponseCallback on an OkHttp worker thread, not on the caller's thread.
 * WeChatPay uses post2 to ask the payment server for a prepay order.
 */
package com.mirira.youxiao.pay;

import android.content.Context;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class HttpClient {

    /**
     * Created on the first getInstance call and reused after that, so the client is built only
     * once per process.
     */
    private static HttpClient instance;

    private Context context;

    private OkHttpClient client;

    private HttpClient(Context context) {
        this.context = context;
        // Starts from the builder that AppServer supplies and turns on both plain and
        // HTTP-to-HTTPS redirect following before building.
        client = com.drabedex.module.common.http.AppServer.clientBuilder()
                .followRedirects(true)
                .followSslRedirects(true)
                .build();
    }

    /**
     * The context from the first call is the one kept. Contexts passed in later calls are ignored
     * because the instance already exists.
     */
    public static HttpClient getInstance(Context context) {
        if (null == instance) {
            instance = new HttpClient(context);
        }
        return instance;
    }

    /**
     * Builds the query string by hand and then queues a GET. For example, url "u" with params
     * {a=1, b=2} becomes "u?a=1&b=2", in HashMap iteration order. Keys and values are appended
     * exactly as given. params must not be null because isEmpty is called on it.
     */
    public void get(String url, HashMap<String, String> params, final ResponseCallback callback) {
        if (!params.isEmpty()) {
            StringBuffer urlStringBuffer = new StringBuffer(url);
            urlStringBuffer.append('?');
            for (Map.Entry<String, String> entry : params.entrySet()) {
                urlStringBuffer.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
            }
            // Each pair ends with '&', so the last character is always a stray '&' and is removed
            // here.
            urlStringBuffer.deleteCharAt(urlStringBuffer.length() - 1);
            url = urlStringBuffer.toString();
        }
        Request.Builder builder = new Request.Builder().url(url);
        builder.method("GET", null);
        Request request = builder.build();
        Call call = client.newCall(request);
        // enqueue returns at once. Either onFailure (no response, for example an I/O or connection
        // error) or onResponse (any HTTP status) is forwarded to the callback.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure2(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                callback.onResponse2(response);
            }
        });
    }

    /**
     * Same as the map version with no query parameters, so the URL is used unchanged.
     */
    public void get(String url, final ResponseCallback callback) {
        get(url, new HashMap<String, String>(), callback);
    }

    /**
     * Sends params as an application/x-www-form-urlencoded body. An empty map produces an empty
     * form body, and the POST is still sent.
     */
    public void post2(String url, HashMap<String, String> params, final ResponseCallback callback) {
        FormBody.Builder builder = new FormBody.Builder();
        if (!params.isEmpty()) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.add(entry.getKey(), entry.getValue());
            }
        }
        FormBody requestBody = builder.build();
        Request request = new Request.Builder().post(requestBody).url(url).build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure2(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                callback.onResponse2(response);
            }
        });

    }

    /**
     * onResponse2 receives every HTTP response whatever its status code, and it must read or close
     * the body. onFailure2 fires only when no response arrived.
     */
    public interface ResponseCallback {
        void onResponse2(Response response) throws IOException;

        void onFailure2(IOException e) ;
    }

    private static class TrustAllSocketFactory extends SSLSocketFactory {
        SSLContext sslContext = SSLContext.getInstance("TLS");

        public TrustAllSocketFactory(KeyStore keyStore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException,
                UnrecoverableKeyException {
            super(keyStore);
            TrustManager tm = new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain,
                                               String authType) throws CertificateException {
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain,
                                               String authType) throws CertificateException {
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return null;
                }
            };

            sslContext.init(null, new TrustManager[]{tm}, null);

        }

        @Override
        public Socket createSocket(Socket socket, String host, int port,
                                   boolean autoClose) throws IOException, UnknownHostException {
            return sslContext.getSocketFactory().createSocket(socket, host,
                    port, autoClose);
        }

        @Override
        public Socket createSocket() throws IOException {
            return sslContext.getSocketFactory().createSocket();
        }
    }
}
