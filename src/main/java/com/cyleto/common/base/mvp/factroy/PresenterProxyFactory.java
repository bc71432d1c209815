/*
 * Holds a presenter together with the factory that creates it, so callers can read the presenter
 * and replace the factory.
 */
package com.cyleto.common.base.mvp.factroy;

import com.cyleto.common.base.mvp.BasePresenter;
import com.cyleto.common.base.mvp.IBaseView;

public interface PresenterProxyFactory<V extends IBaseView, P extends BasePresenter<V>> {
    P getPresenter();

    PresenterFactroy<V, P> getPresenterFactory();

    void setPresenterFactory(PresenterFactroy<V, P> factory);
}
