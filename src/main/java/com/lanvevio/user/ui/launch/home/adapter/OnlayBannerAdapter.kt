/*
 * Banner page holder for plain image paths: createView makes a parent-filling ImageView scaled
 * with FIT_CENTER and stores it, and onBind prefixes the path with the picture host and loads it
 * there.
 */
package com.lanvevio.user.ui.launch.home.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.cyleto.common.https.APPConfig
import com.cyleto.common.jaextends.showImage
import com.cyleto.common.ui.banner.holder.MZViewHolder

class OnlayBannerAdapter() : MZViewHolder<String> {
    private var mImageView: ImageView? = null

    override fun createView(context: Context): View {
        // 返回图片视图
        mImageView = ImageView(context)
        mImageView!!.setLayoutParams(
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
        mImageView!!.scaleType = ImageView.ScaleType.FIT_CENTER
        return mImageView!!
    }

    /**
     * Relies on createView having already set mImageView for this holder.
     */
    override fun onBind(context: Context, position: Int, data: String?) {
        // 数据绑定
        mImageView!!.showImage(APPConfig.getPicHostUrl() + data)
    }


}
