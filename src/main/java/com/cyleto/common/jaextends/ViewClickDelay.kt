package com.cyleto.common.jaextends

//双击错开 不响应
object ViewClickDelay {
    /**
     * These fields are shared by every view that uses clickDelay, so a click on one view resets
     * the state seen by all the others.
     */
    var lastClickTime: Long = 0 //上次点击的时间
    var SPACE_TIME: Long = 1000//时间间隔
    var hash = 0 //上次点击的控件
}
