/*
 * Binds one rental-room row in search results. It casts the wrapper's data to RentRoomBean, then
 * writes the first image, name, rent, price unit, layout summary, address and up to three tag
 * chips into the recommend item layout. A tap on the whole row is passed to the constructor's
 * listener along with the bean, so the caller decides what happens next. Holders are recycled
 * between rows, so any view this method does not set keeps the previous row's value.
 */
package com.lanvevio.user.ui.searchtype.adapter.provider

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lanvevio.user.R
import com.lanvevio.user.base.OnListItemClickListener
import com.lanvevio.user.ui.launch.home.bean.RentRoomBean
import com.cyleto.common.https.APPConfig
import com.cyleto.common.jaextends.clickDelay
import com.cyleto.common.jaextends.showImageRoundAll
import com.cyleto.common.ui.FlowLayoutEx

/**
 * Registered under the itemViewType given by the adapter, so convert only receives SearchProvider
 * items of that type.
 */
class SearchRentProvider(
    var childClickListener: OnListItemClickListener,
    override val itemViewType: Int
) : BaseItemProvider<SearchProvider>() {

    override val layoutId: Int get() {
        return R.layout.layout_adapter_home_item_recommend
    }

    override fun convert(baseViewHolder: BaseViewHolder, providerMultiEntity: SearchProvider) {
        // The cast throws ClassCastException if an item of this view type carries any data other
        // than a RentRoomBean.
        val recommendBean = providerMultiEntity!!.data as RentRoomBean
        baseViewHolder.getView<View>(R.id.rootlayout).clickDelay {
            childClickListener.onItemClick(R.id.rootlayout, baseViewHolder.getView(R.id.rootlayout), recommendBean)
        }
        recommendBean?.let {
            if (it.img != null && it.img.size > 0) {
                // Only the first image is used, and its relative url is appended to the picture
                // host from APPConfig.
                var url = ""+(it.img[0]!!.url)
                baseViewHolder.getView<ImageView>(R.id.ivRoom).showImageRoundAll(
                    APPConfig.getPicHostUrl() + url,25)
            }
            baseViewHolder.setText(R.id.tvRoomName, it.name)
            baseViewHolder.setText(R.id.tvPrice, it.rent)
            // Types 1 and 4 show a monthly unit and types 2 and 3 a daily unit; any other
            // room_type leaves tvUnit untouched, so it keeps the recycled row's text.
            when (recommendBean.room_type) {
                "1" -> {
                    baseViewHolder.setText(R.id.tvUnit, "元/月")
                }
                "2" -> {
                    baseViewHolder.setText(R.id.tvUnit, "元/天")
                }
                "3" -> {
                    baseViewHolder.setText(R.id.tvUnit, "元/天")
                }
                "4" -> {
                    baseViewHolder.setText(R.id.tvUnit, "元/月")
                }
            }
            if (it.base != null) {
                var temp: String = ""
                if(it.base != null) {
                    // For example, base "2-1-1" splits into three parts, so the row reads "2室 |
                    // <initial_area>㎡ | <region>"; a base with no dash is shown as it is.
                    var parts = it.base.split("-")
                    if (parts.size > 1) {
                        baseViewHolder.setText(R.id.tvSizeOrOption, parts[0] + "室 | " + it.initial_area + "㎡ | " + it.region)
                    } else {
                        temp = it.base.toString()
                        baseViewHolder.setText(R.id.tvSizeOrOption, "" + temp)
                    }
                }else{
                    baseViewHolder.setText(R.id.tvSizeOrOption, "" + "暂无")
                }
            }
            baseViewHolder.setText(R.id.tvLocation, it.address)
            val flTags = baseViewHolder.getView<FlowLayoutEx>(R.id.flTags)
            // Clearing first stops a recycled holder from piling new chips onto the old ones.
            flTags.removeAllViews()

            // A null advantage list counts as zero, and at most three tags are shown.
            var count = it.advantage?.size ?: 0
            if (count > 3) {
                count = 3
            }
            for (i in 0 until count) {
                val view = LayoutInflater.from(baseViewHolder.itemView.context)
                    .inflate(R.layout.layout_item_room_tag, null, true)
                val tag = view.findViewById<TextView>(R.id.tvTag)
                tag.text = it.advantage[i]
                view.tag = i
                flTags.addView(view)
            }

        }
    }
}
