package com.cyleto.common.base

/**
 * Posted on EventBus to close screens: every BaseActivity whose class differs from aClass finishes.
 */
class CloseEvent(val aClass: Class<*>)
