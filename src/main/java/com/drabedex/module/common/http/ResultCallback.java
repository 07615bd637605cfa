/*
 * No-op result hooks; subclasses override only the ones they need.
 */
package com.drabedex.module.common.http;

/**
 * Description:结果回调抽象类，所有方法可选重写
 */
public class ResultCallback<T> {

    public void onError(int errorNo, String errorMsg) {
    }

    public void onSuccess(T data) {
    }

    public void onMessage(String data) {
    }

}
