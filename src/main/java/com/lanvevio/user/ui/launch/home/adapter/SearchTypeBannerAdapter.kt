/*
 * Renders banner entries as stretched, parent-filling images with rounded corners. One ImageView
 * per holder is made in createView and reused by onBind.
 */
package com.lanvevio.user.ui.launch.home.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.lanvevio.user.ui.launch.home.bean.BannerBean
import com.cyleto.common.https.APPConfig
import com.cyleto.common.jaextends.showImageBannerRoundAll
import com.cyleto.common.ui.banner.holder.MZViewHolder

class SearchTypeBannerAdapter : MZViewHolder<BannerBean> {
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
        mImageView!!.scaleType = ImageView.ScaleType.FIT_XY
        return mImageView!!
    }

    /**
     * Builds the URL from HOST_URL plus the image path, not from the picture host used by the
     * other banners, and passes no second argument to the rounded loader.
     */
    override fun onBind(context: Context, position: Int, data: BannerBean?) {
        // 数据绑定
        mImageView!!.showImageBannerRoundAll(APPConfig.HOST_URL + data!!.img.url)

    }


}
