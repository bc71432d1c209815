package com.cyleto.common.base.mvp;

/**
 * Presenter base: holds the view it is attached to.
 */
public abstract class BasePresenter<V extends IBaseView> {

    private V view;

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    public V getView() {
        return view;
    }
}
