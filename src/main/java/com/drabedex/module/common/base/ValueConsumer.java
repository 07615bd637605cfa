/*
 * accept is a default method that forwards to setPresenter, so an implementer writes only
 * setPresenter and both calls behave the same.
 */
package com.drabedex.module.common.base;

/**
 * View side of every contract in main/presenter: a presenter hands itself to its view with
 * {@link #accept}, which the views receive through {@link #setPresenter}.
 */
public interface ValueConsumer<T> {
    void setPresenter(T presenter);

    default void accept(T presenter) {
        setPresenter(presenter);
    }
}
