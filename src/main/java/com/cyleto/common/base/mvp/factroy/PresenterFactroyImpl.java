/*
 * Builds presenters by reflection. create reads CreatePresenterAnnotation from a view class and
 * stores the presenter class it names. createPresenter then makes a new instance of that class
 * through its no-argument constructor on every call.
 */
package com.cyleto.common.base.mvp.factroy;

import com.cyleto.common.base.mvp.BasePresenter;
import com.cyleto.common.base.mvp.IBaseView;
import com.cyleto.common.base.mvp.annotations.CreatePresenterAnnotation;

public class PresenterFactroyImpl<V extends IBaseView, P extends BasePresenter<V>> implements PresenterFactroy<V, P> {
    private final Class<P> mPresenterClass;

    public PresenterFactroyImpl(final Class<P> presenterClass) {
        mPresenterClass = presenterClass;
    }

    public static <V extends IBaseView, P extends BasePresenter<V>> PresenterFactroyImpl create(Class<?> viewClass) {
        final CreatePresenterAnnotation annotation = viewClass.getAnnotation(CreatePresenterAnnotation.class);
        final Class<? extends BasePresenter> presenterClass = annotation != null ? annotation.value() : null;
        return new PresenterFactroyImpl(presenterClass);
    }

    @Override
    public P createPresenter() {
        P p;
        // Each failure here becomes the same RuntimeException. That includes the null class from
        // an unannotated view and a presenter without an accessible no-argument constructor.
        try {
            p = mPresenterClass.newInstance();
        } catch (Exception e) {
            throw new RuntimeException("请在需要MVP 框架的类上声明@CreatePresenterAnnotation!");
        }
        return p;
    }
}
