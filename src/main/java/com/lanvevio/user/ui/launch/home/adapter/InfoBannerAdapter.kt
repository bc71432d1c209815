/*
 * Shows a room's photos as banner pages. Each holder creates one parent-filling ImageView in
 * createView and keeps it in mImageView; onBind then loads the picture host plus the image path
 * into it, so createView has to run before onBind.
 */
package com.lanvevio.user.ui.launch.home.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.lanvevio.user.ui.rent.bean.AllRoomInfoBean
import com.cyleto.common.https.APPConfig
import com.cyleto.common.jaextends.showImage
import com.cyleto.common.ui.banner.holder.MZViewHolder

class InfoBannerAdapter(): MZViewHolder<AllRoomInfoBean.ImgBean> {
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
        // FIT_CENTER keeps the photo's aspect ratio inside the page rather than stretching it.
        mImageView!!.scaleType = ImageView.ScaleType.FIT_CENTER
        return mImageView!!
    }

    override fun onBind(context: Context, position: Int, data: AllRoomInfoBean.ImgBean?) {
        // 数据绑定
        mImageView!!.showImage(APPConfig.getPicHostUrl() + data!!.url)
    }


}
