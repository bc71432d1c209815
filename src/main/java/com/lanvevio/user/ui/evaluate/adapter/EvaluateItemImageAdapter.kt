/*
 * Binds one comment's images into grid cells. Each ImgBean's url is treated as a path relative to
 * APPConfig.HOST_URL and loaded into the cell's ImageView through showImage. The incoming list is
 * cast to the mutable list type that BaseQuickAdapter takes.
 */
package com.lanvevio.user.ui.evaluate.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lanvevio.user.R
import com.lanvevio.user.ui.evaluate.bean.EvaluateListBean
import com.cyleto.common.https.APPConfig
import com.cyleto.common.jaextends.showImage

/**
 * describe： 评论图片适配器
 */
class EvaluateItemImageAdapter(data: List<EvaluateListBean.DataBean.ImgBean?>?) : BaseQuickAdapter<EvaluateListBean.DataBean.ImgBean, BaseViewHolder>(
        R.layout.adapter_layout_evaluate_img, data as MutableList<EvaluateListBean.DataBean.ImgBean>?
    ) {
    override fun convert(baseViewHolder: BaseViewHolder, bean: EvaluateListBean.DataBean.ImgBean) {
        baseViewHolder.getView<ImageView>(R.id.ivItem).showImage(APPConfig.HOST_URL + bean.url)
    }
}
