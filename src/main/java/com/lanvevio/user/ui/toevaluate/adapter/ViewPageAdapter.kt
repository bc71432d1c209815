/*
 * Shows each string as an image loaded from the configured host plus that string, and passes image
 * taps to the child-click listener for the owning screen to handle.
 */
package com.lanvevio.user.ui.toevaluate.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lanvevio.user.R
import com.cyleto.common.https.APPConfig
import com.cyleto.common.jaextends.showImage

class ViewPageAdapter(data: List<String>) :
    BaseQuickAdapter<String?, BaseViewHolder>(R.layout.layout_adapter_img, data as MutableList<String?>) {
    init {
        addChildClickViewIds(R.id.ivImage)
    }

    override fun convert(baseViewHolder: BaseViewHolder, url: String?) {
        baseViewHolder.getView<ImageView>(R.id.ivImage).showImage(APPConfig.HOST_URL + url)
    }
}
