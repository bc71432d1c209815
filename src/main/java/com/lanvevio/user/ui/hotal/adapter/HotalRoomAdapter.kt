/*
 * Binds hotel room entries to rows of a room list. Each row shows the first room image, the name,
 * the label, a cancellation note and the price, and only the book button is wired to the adapter's
 * child-click callback.
 */
package com.lanvevio.user.ui.hotal.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lanvevio.user.R
import com.lanvevio.user.ui.rent.bean.RoomInfoBean
import com.cyleto.common.https.APPConfig
import com.cyleto.common.jaextends.showImageRoundAll

class HotalRoomAdapter(data: List<RoomInfoBean>?) : BaseQuickAdapter<RoomInfoBean, BaseViewHolder>(R.layout.layout_adapter_hotal_room,
    data as MutableList<RoomInfoBean>?) {

    init {
        // Registers the book button so taps on it reach the adapter's item-child-click listener
        // together with the row position.
        addChildClickViewIds(R.id.tvBtnDestine)
    }

    override fun convert(baseViewHolder: BaseViewHolder, bean: RoomInfoBean) {

        bean?.let {
            // The image loads only when at least one image exists, from HOST_URL plus the first
            // image's path; with an empty list the view is left as it was.
            if (it.img.size > 0) baseViewHolder.getView<ImageView>(R.id.ivRoom).showImageRoundAll(
                APPConfig.HOST_URL + it.img[0].url
            )
            baseViewHolder.setText(R.id.tvRoomName, it.room_name)
            baseViewHolder.setText(R.id.tvRoomTag, it.label.toString())
            // The cancellation hour is spliced between two fixed text pieces.
            baseViewHolder.setText(R.id.tvOutTimeCanler, "今晚" + it.cancel_time + "点前可以免费取消")
            baseViewHolder.setText(R.id.tvMoneyInDay, it.price)
        }
    }
}
