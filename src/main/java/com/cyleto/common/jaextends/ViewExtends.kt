/*
 * Adds View and ImageView extensions: a click listener that drops repeated taps using the shared
 * ViewClickDelay state, Glide loaders that apply placeholders and rounded-corner or center-crop
 * transforms, and a string truncation helper. The click throttle keeps one global record of the
 * last view and time. A tap on a different view always passes, while a second tap on the same view
 * within SPACE_TIME is dropped.
 */
package com.cyleto.common.jaextends

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.cyleto.common.R
import com.cyleto.common.utils.GlideRoundTransform

/**
 * 双击错开 不响应
 */
fun View.clickDelay(clickAction: () -> Unit) {
    setOnClickListener {
        // There is only one shared hash, so switching views resets the check. For example, tapping
        // A at 0 ms and again at 500 ms ignores the second tap, but tapping A, then B, then A
        // fires all three.
        if (this.hashCode() != ViewClickDelay.hash) {
            ViewClickDelay.hash = this.hashCode()
            ViewClickDelay.lastClickTime = System.currentTimeMillis()
            clickAction()
        } else if (System.currentTimeMillis() - ViewClickDelay.lastClickTime > ViewClickDelay.SPACE_TIME) {
            ViewClickDelay.lastClickTime = System.currentTimeMillis()
            clickAction()
        }
    }
}

fun ImageView.showImageRound(url: String) {
    Glide.with(context)
        .load(url)
        .apply(
            RequestOptions()
                .placeholder(R.drawable.back_black_img_base)
                .dontAnimate()
                .transform(GlideRoundTransform(15))
        )
        .into(this)
}

fun ImageView.showImageRoundAll(url: String, radioSize: Int = 15) {
    Glide.with(context)
        .load(url)
        .apply(
            RequestOptions()
                .transforms(RoundedCorners(radioSize))
        )
        .into(this)
}

fun ImageView.showImageBannerRoundAll(url: String, radioSize: Int = 15) {
    Glide.with(context)
        .load(url)
        .apply(
            RequestOptions()
                .transforms(RoundedCorners(radioSize))
        )
        .into(this)
}

fun ImageView.showImageRoundAll(url: Int) {
    Glide.with(context)
        .load(url)
        .apply(
            RequestOptions()
                .transforms(CenterCrop(), RoundedCorners(100))
        )
        .into(this)
}

fun ImageView.showImageUserRoundAll(
    url: String,
    radioSize: Int = 15,
    defalut: Int = R.drawable.user_default_icon_user
) {
    Glide.with(context)
        .load(url)
        .apply(
            RequestOptions()
                .placeholder(defalut)
                .dontAnimate()
                .transforms(CenterCrop(), RoundedCorners(radioSize))
        )
        .into(this)
}


fun ImageView.showImage(url: String) {
    Glide.with(context).load(url).into(this)
}

fun String.subLenStr(length: Int): String {
    // Because the check is >=, a string exactly as long as length still gets "..." appended;
    // "abcde".subLenStr(5) gives "abcde...".
    return if (this.length >= length) "${this.substring(0, length)}..." else this
}
