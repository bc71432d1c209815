/*
 * Binds RentRoomBean records to rental result rows: first photo, name, a size line built from
 * base, a price unit chosen by room_type, price, address and up to three advantage tags. Taps on
 * rootlayout are reported through the adapter's child-click callback, and each row shows its
 * bottom divider.
 */
package com.lanvevio.user.ui.searchtype.adapter

import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lanvevio.user.R
import com.lanvevio.user.ui.launch.home.bean.RentRoomBean
import com.cyleto.common.https.APPConfig
import com.cyleto.common.jaextends.showImageRoundAll
import com.cyleto.common.ui.FlowLayoutEx

//搜索类型出租房
class SearchRentAdapter(data: List<RentRoomBean>, val isDiver: Boolean = false) :
    BaseQuickAdapter<RentRoomBean, BaseViewHolder>(R.layout.layout_adapter_home_item_recommend, data as MutableList<RentRoomBean>), LoadMoreModule {

    init {
        addChildClickViewIds(R.id.rootlayout)
    }

    override fun convert(holder: BaseViewHolder, item: RentRoomBean) {
        item?.apply {
            // Only the first image is shown; its url is appended to the picture host URL and 25 is
            // passed as the second argument of showImageRoundAll.
            if (item?.img != null && item.img.size > 0) {
                holder.getView<ImageView>(R.id.ivRoom)
                    .showImageRoundAll(APPConfig.getPicHostUrl() + "${item.img[0].url}", 25)
            }
            holder.setText(R.id.tvRoomName, item.name)
            holder.apply {
                item?.base?.let {
                    //判断base -是否含有 -
                    if (item.base == null) {
                        setText(R.id.tvSizeOrOption, "暂无")
                    } else {
                        // A base like "2-1-1" splits into several parts, giving "2室 |
                        // {initial_area}㎡ | {region}"; a base with no dash stays one part and is
                        // shown as is.
                        val list = item.base?.split("-")
                        if (list != null) {
                            if (list.size > 1) {
                                holder.setText(R.id.tvSizeOrOption, "${list[0]}室 | ${item.initial_area}㎡ | ${item.region}")
                            } else {
                                holder.setText(R.id.tvSizeOrOption, item.base.toString())
                            }
                        }
                    }
                }
            }

            // "1" and "4" price per month, "2" and "3" per day; any other value leaves tvUnit as
            // it was.
            when (item.room_type) {
                "1" -> {
                    holder.setText(R.id.tvUnit, "元/月")
                }
                "2" -> {
                    holder.setText(R.id.tvUnit, "元/天")
                }
                "3" -> {
                    holder.setText(R.id.tvUnit, "元/天")
                }
                "4" -> {
                    holder.setText(R.id.tvUnit, "元/月")
                }
            }
            holder.setText(R.id.tvPrice, item.rent)
            holder.setText(R.id.tvLocation, item.address)
            //标签
            val fl = holder.getView<FlowLayoutEx>(R.id.flowlayout)
            // Recycled rows keep old tags, so the strip is emptied before refilling.
            fl.removeAllViews()
            // At most three tags: a null advantage list gives null, which the loop reads as zero
            // iterations.
            val size = if (item.advantage != null && item.advantage.size > 3) 3 else item.advantage?.size
            for (index in 0 until (size ?: 0)) {
                val root = LayoutInflater.from(holder.itemView.context).inflate(R.layout.layout_item_room_tag, null, true)
                val tv = root.findViewById<TextView>(R.id.tvTag)
                tv.setText(item.advantage[index])
                root.tag = index
                fl.addView(root)
            }
        }
        holder.setVisible(R.id.vvBottom, true)

    }

}
