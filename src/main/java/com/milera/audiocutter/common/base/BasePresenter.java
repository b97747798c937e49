/*
 * Presenter base that keeps the view given to its constructor in mView for subclasses.
 */
package com.milera.audiocutter.common.base;

/**
 * 描述: 基础Presenter
 */

public class BasePresenter<V extends IBaseView> implements IBasePresenter {

    protected V mView;

    public BasePresenter(V rootView) {
        this.mView = rootView;
    }
}
