/*
 * Contract for producing a presenter bound to a given view type.
 */
package com.cyleto.common.base.mvp.factroy;

import com.cyleto.common.base.mvp.BasePresenter;
import com.cyleto.common.base.mvp.IBaseView;

public interface PresenterFactroy<V extends IBaseView, P extends BasePresenter<V>> {
    P createPresenter();
}
