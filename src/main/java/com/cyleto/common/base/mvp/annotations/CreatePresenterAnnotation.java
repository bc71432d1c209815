/*
 * Runtime-visible, inherited class annotation naming the presenter class that
 * PresenterFactroyImpl.create instantiates for an annotated view class.
 */
package com.cyleto.common.base.mvp.annotations;

import com.cyleto.common.base.mvp.BasePresenter;

import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Inherited
@Retention(RetentionPolicy.RUNTIME)
public @interface CreatePresenterAnnotation {
    Class<? extends BasePresenter> value();
}
