/*
 * Shows upload items as photo cells: an item with an empty msg is the add-photo placeholder, and
 * any other item shows a remote image and a delete icon. Taps on the photo and delete views go to
 * the adapter's child-click listener, so the owning screen chooses between adding and removing.
 */
package com.lanvevio.user.ui.toevaluate.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lanvevio.user.R
import com.lanvevio.user.ui.toevaluate.UploadImageBean
import com.cyleto.common.https.APPConfig
import com.cyleto.common.jaextends.showImage

class PhotoAdapter(data: List<UploadImageBean>) :
    BaseQuickAdapter<UploadImageBean, BaseViewHolder>(R.layout.layout_adapter_add_photo, data as MutableList<UploadImageBean>) {
    init {
        addChildClickViewIds(R.id.ivPhoto, R.id.ivDelete)
    }

    override fun convert(baseViewHolder: BaseViewHolder, bean: UploadImageBean) {
        // An empty msg marks the "add photo" placeholder item
        if (bean.msg == "") {
            baseViewHolder.setVisible(R.id.ivDelete, false)
            baseViewHolder.setImageResource(R.id.ivPhoto, R.drawable.add_photo)
        } else {
            baseViewHolder.setVisible(R.id.ivDelete, true)
            // A relative url is prefixed with the host, so url "a.jpg" loads HOST_URL + "a.jpg".
            baseViewHolder.getView<ImageView>(R.id.ivPhoto).showImage(APPConfig.HOST_URL + bean.url)
        }
    }
}
