package com.cyleto.common.base

import android.app.Application
import com.cyleto.common.utils.Utils

/**
 * Application base of the library: hands the application context to Utils, which SPUtil and the
 * screens read through Utils.getContext().
 */
open class BaseApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        Utils.init(this)
    }
}
