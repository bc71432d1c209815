/*
 * Supplies the banner widget with one parent-filling, stretched image page per banner entry,
 * loaded from the picture host with rounded corners. createView builds and keeps the ImageView
 * that onBind later fills, so createView must run first on each holder.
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

class ImageBannerAdapter() : MZViewHolder<BannerBean> {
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

    override fun onBind(context: Context, position: Int, data: BannerBean?) {
        // 数据绑定
        var url = ""

        // With no image object the URL is just the picture host prefix.
        if (data!!.img != null) url = data.img!!.url
        // 15 is passed as the second argument of the rounded loader.
        mImageView!!.showImageBannerRoundAll(APPConfig.getPicHostUrl() + url, 15)
    }


}
