/*
 * MVP contract for the start screen: a View that receives a main-info string and exposes a
 * Context, and an abstract Presenter whose getMainInfo takes a string.
 */
package com.lanvevio.user.ui.start

import android.content.Context

import com.cyleto.common.base.mvp.BasePresenter
import com.cyleto.common.base.mvp.IBaseView

interface StartConstract {

    interface View : IBaseView {
        fun getMainInfo(suc: String)

        fun getThisContext(): Context
    }
    abstract class Presenter : BasePresenter<View>(){
        abstract fun getMainInfo(data: String)
    }
}
