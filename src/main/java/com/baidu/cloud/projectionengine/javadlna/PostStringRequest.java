/*
 * Sends UPnP control requests over HTTP and reports each outcome to a single OnMessageNotify
 * listener. submit passes the action and target device to a SoapPostTask on the shared executor.
 * performRequest runs a prepared OkHttp request synchronously, then calls the listener with the
 * action name, a success flag and either the response body or the response description.
 */
package com.baidu.cloud.projectionengine.javadlna;

import app.dlna.DeviceInfo;
import app.dlna.ExecutorSingleton;
import app.dlna.HttpClientHolder;
import app.dlna.SoapPostTask;

import android.util.Log;

import java.util.concurrent.ScheduledExecutorService;

import okhttp3.Request;
import okhttp3.Response;

public class PostStringRequest {


    /**
     * May be null; performRequest then still performs and logs the request but makes no callback.
     */
    public OnMessageNotify listener = null;

    public PostStringRequest(OnMessageNotify notify) {
        listener = notify;
    }

    public interface OnMessageNotify {
        void OnDisposeAction(String actionName, boolean result, String content);
    }



    public enum MESSAGE_RESULT {
        MESSAGE_SUCCESS,
        MESSAGE_FAILED
    }


    public void submit(UPnpAction action, DeviceInfo dev) {
        ExecutorSingleton executorSingleton = ExecutorSingleton.getInstance();
        SoapPostTask soapPostTask = new SoapPostTask(this, action, dev);
        // If the shared executor is null, the task is dropped and the listener is never called.
        ScheduledExecutorService executor = ExecutorSingleton.executor;
        if (executor != null) {
            executor.execute(soapPostTask);
        }
    }

    public  static void performRequest(PostStringRequest postSender, Request request, UPnpAction action ) {

        try {
            String error = "";
            // Blocks the calling thread until the server answers.
            Response response = HttpClientHolder.getClient().newCall(request).execute();
            if (response.isSuccessful()) {
                String callbackvalue = response.body().string();
                Log.e("PostStringRequest", callbackvalue);
                OnMessageNotify listener = postSender.listener;
                if (listener != null) {
                    listener.OnDisposeAction(action.actionName, true, callbackvalue);
                }
            } else {
                // For a non-2xx status the listener gets the response's toString text, not the
                // body.
                error = response.toString();
                Log.e("PostStringRequest", error);
                OnMessageNotify listener = postSender.listener;
                if (listener != null) {
                    listener.OnDisposeAction(action.actionName, false, error);
                }
            }
        } catch (Throwable ex) {
            // I/O failures are rethrown unchecked, so the listener is not told about them.
            throw sneakyThrow(ex);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
