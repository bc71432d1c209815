package com.cyleto.common.base.mvp;

import com.cyleto.common.base.BaseActivity;
import com.cyleto.common.base.mvp.factroy.PresenterFactroy;
import com.cyleto.common.base.mvp.factroy.PresenterFactroyImpl;
import com.cyleto.common.base.mvp.factroy.PresenterProxyFactory;

/**
 * Activity base for MVP screens. The presenter class comes from the subclass's
 * CreatePresenterAnnotation; it is built on first use (initData runs inside onCreate) and attached
 * to this activity, which must implement V.
 */
public abstract class BaseMvpActivity<V extends IBaseView, P extends BasePresenter<V>> extends BaseActivity
        implements PresenterProxyFactory<V, P> {

    private PresenterFactroy<V, P> presenterFactory;
    private P presenter;

    @SuppressWarnings("unchecked")
    @Override
    public P getPresenter() {
        if (presenter == null) {
            presenter = getPresenterFactory().createPresenter();
            presenter.attachView((V) this);
        }
        return presenter;
    }

    @SuppressWarnings("unchecked")
    @Override
    public PresenterFactroy<V, P> getPresenterFactory() {
        if (presenterFactory == null) {
            presenterFactory = PresenterFactroyImpl.create(getClass());
        }
        return presenterFactory;
    }

    @Override
    public void setPresenterFactory(PresenterFactroy<V, P> factory) {
        presenterFactory = factory;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
    }
}
