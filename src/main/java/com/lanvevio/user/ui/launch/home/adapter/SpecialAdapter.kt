/*
 * Lists rental rooms as cards showing the first photo, the name and the rent. Taps on the card's
 * root view are routed to the adapter's child-click listener.
 */
package com.lanvevio.user.ui.launch.home.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lanvevio.user.R
import com.lanvevio.user.ui.launch.home.bean.RentRoomBean
import com.cyleto.common.https.APPConfig
import com.cyleto.common.jaextends.showImageRoundAll

class SpecialAdapter(data: List<RentRoomBean>?) :
    BaseQuickAdapter<RentRoomBean, BaseViewHolder>(
        R.layout.layout_adapter_home_item_special,
        data as MutableList<RentRoomBean>?
    ) {

    init {
        // Only this root view is registered, so a tap on the card arrives as a child click
        // carrying its position.
        addChildClickViewIds(R.id.tvRootViewSpe)
    }

    override fun convert(baseViewHolder: BaseViewHolder, specialBean: RentRoomBean) {
        specialBean?.let { bean ->
            val img = bean.img
            // The photo loads only for a non-null, non-empty image list, from the picture host
            // plus the first image's path, with 25 passed as the second argument.
            if (img != null && img.size > 0) {
                var content = ""
                val specialImage = baseViewHolder.getView<ImageView>(R.id.ivRoom)
                content += img.get(0).url
                specialImage.showImageRoundAll(APPConfig.getPicHostUrl() + content, 25)
            }

            baseViewHolder.setText(R.id.tvRoomTitle, bean.name)
            baseViewHolder.setText(R.id.tvMoneyInDay, bean.rent)
        }
    }
}
