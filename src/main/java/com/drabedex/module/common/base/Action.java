/*
 * A single no-argument callback through which a presenter starts its work.
 */
package com.drabedex.module.common.base;

/**
 * Presenter side of every contract in main/presenter: the one entry point a presenter offers
 * besides its named loads.
 */
public interface Action {
    void perform();
}
