/*
 * Exercises the app's two HTTP clients against the server from TestScreens, whose origin the
 * AppServer.PROPERTY setting points at, with AppServer.rewrite swapping a URL's origin for that
 * setting. Each test fires a request and blocks in MainLooper.await until the callback has
 * recorded something. It then checks both the callback's text and the server's request log.
 * Recorder keeps every callback in order and whether it ran on the main looper. The error test
 * changes the system property and puts back server.origin() in finally blocks, so later tests
 * still reach the server.
 */
package com.drabedex.module.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.drabedex.module.TestScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;
import stubserver.MainLooper;
import stubserver.StubServer;

/**
 * The two HTTP clients and the setting app.server: requests reach the set origin with their path
 * and query kept, and results come back on the main thread, errors as the callers branch on them.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpClientTest extends TestScreens {

    /** Records each callback with whether it ran on the main thread. */
    static class Recorder extends ResultCallback<String> {
        final List<String> events = new ArrayList<>();
        boolean onMain = true;

        private void add(String event) {
            // The &= latches false: once any callback runs off the main looper the flag stays
            // false, even if later callbacks run on it.
            onMain &= Looper.myLooper() == Looper.getMainLooper();
            events.add(event);
        }

        @Override
        public void onSuccess(String data) {
            add("success:" + data);
        }

        @Override
        public void onError(int errorNo, String errorMsg) {
            add("error:" + errorNo + ":" + errorMsg);
        }

        @Override
        public void onMessage(String data) {
            add("message:" + data);
        }
    }

    @Test
    public void requestReachesTheSetOriginWithPathAndQueryAndAnswersOnTheMainThread() {
        final Recorder get = new Recorder();
        // The base URL carries both a path segment and a query, and the log check below expects
        // "api/ver/3015 {t=7}", so the base path and the request path are joined and the base
        // query is kept.
        new HttpClient.HttpRequestBuilder().baseUrl("https://a.songs-service.example/api/?t=7")
                .path("ver/3015").build().execute(get);
        final Recorder post = new Recorder();
        // A leading slash on the path next to a trailing slash on the base still logs a single
        // separator. With addParam, the logged method is POST and cate_id is its only parameter.
        new HttpClient.HttpRequestBuilder().baseUrl("http://m.quiz-service.example/")
                .path("/index.php/thinktrain/Index/get_checkpoint").addParam("cate_id", "4").build().execute(post);
        // Both requests are in flight together, and the wait lasts until each recorder holds
        // exactly one event.
        MainLooper.await(() -> get.events.size() == 1 && post.events.size() == 1);

        assertTrue(get.events.get(0), get.events.get(0).startsWith("success:{\"list_ver\":"));
        assertTrue(post.events.get(0), post.events.get(0).contains("\"leve_id\":28"));
        assertTrue(get.onMain && post.onMain);
        // Server log lines read "METHOD path {params}", with the path relative to the origin and
        // no leading slash.
        assertTrue(server.log().contains("GET api/ver/3015 {t=7}"));
        assertTrue(server.log().contains("POST index.php/thinktrain/Index/get_checkpoint {cate_id=4}"));
    }

    @Test
    public void errorsComeAsTheCallersBranchOnThem() throws IOException {
        // a status other than 2xx: onError with the status
        Recorder missing = new Recorder();
        // The host is rewritten to the server, which answers 404 for an unknown path; the error
        // text is the HTTP reason phrase.
        new HttpClient.HttpRequestBuilder().baseUrl("https://a.drabedex.com/").path("no/such/path").build().execute(missing);
        MainLooper.await(() -> missing.events.size() == 1);
        assertEquals("error:404:Not Found", missing.events.get(0));

        // the set origin can't be reached: onMessage
        StubServer gone = StubServer.start();
        gone.stop();
        // Every rewritten URL now goes to the dead origin, and the finally block restores the live
        // one whatever the assertions do.
        System.setProperty(AppServer.PROPERTY, gone.origin());
        try {
            Recorder unreachable = new Recorder();
            new HttpClient.HttpRequestBuilder().baseUrl("https://a.drabedex.com/").path("app/shop/my_balance").build().execute(unreachable);
            MainLooper.await(() -> unreachable.events.size() == 1);
            // A connection failure arrives through onMessage rather than onError, and it is still
            // delivered on the main thread.
            assertTrue(unreachable.events.get(0), unreachable.events.get(0).startsWith("message:"));
            assertTrue(unreachable.onMain);
        } finally {
            System.setProperty(AppServer.PROPERTY, server.origin());
        }

        // unset, the code's own host stands
        System.clearProperty(AppServer.PROPERTY);
        try {
            assertEquals("https://a.drabedex.com/app/shop/x?a=1", AppServer.rewrite("https://a.drabedex.com/app/shop/x?a=1"));
        } finally {
            System.setProperty(AppServer.PROPERTY, server.origin());
        }
        // Once the property is set again, only the origin is replaced, so "/app/shop/x?a=1"
        // follows server.origin() as it was.
        assertEquals(server.origin() + "/app/shop/x?a=1", AppServer.rewrite("https://a.drabedex.com/app/shop/x?a=1"));
    }

    @Test
    public void payHttpClientFollowsTheSettingAndWeChatPayAnswersUnpaid() {
        HashMap<String, String> params = new HashMap<>();
        params.put("total_amount", "128.0");
        params.put("body", "年度会员");
        params.put("order_id", "YX20261214001");
        final List<String> replies = new ArrayList<>();
        // The pay client is a separate singleton with its own callback interface, and it still
        // reaches this server. Its success callback gets the raw OkHttp Response, read here with
        // body().string().
        com.mirira.youxiao.pay.HttpClient.getInstance(RuntimeEnvironment.getApplication())
                .post2("https://api.payserver.example/app/wechat_pay/youxiao_code_v1", params,
                        new com.mirira.youxiao.pay.HttpClient.ResponseCallback() {
                            @Override
                            public void onResponse2(Response response) throws IOException {
                                replies.add(response.body().string());
                            }

                            @Override
                            public void onFailure2(IOException e) {
                                replies.add("failure:" + e);
                            }
                        });
        // Either callback adds one entry, so waiting for a non-empty list covers both outcomes. A
        // failure entry then fails the prepayid check and shows its own text as the message.
        MainLooper.await(() -> !replies.isEmpty());
        assertTrue(replies.get(0), replies.get(0).contains("\"prepayid\""));
        // payRequests records each pay call as a map of its path after "/app/" and its form
        // fields, and the last entry belongs to this request.
        Map<String, Object> request = server.payRequests().get(server.payRequests().size() - 1);
        assertEquals("wechat_pay/youxiao_code_v1", request.get("path"));
        assertEquals("YX20261214001", request.get("order_id"));
    }
}
