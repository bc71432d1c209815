/*
 * Binds hotel entries inside the mixed search list: each SearchProvider's data is read as a
 * HotalBean and drawn into the same row layout SearchHotalAdapter uses. Unlike that adapter, it
 * wires the row tap itself, passing the bean to childClickListener, and the constructor's isDiver
 * decides the divider.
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
import com.lanvevio.user.ui.searchtype.bean.HotalBean
import com.hedgehog.ratingbar.RatingBar
import com.cyleto.common.https.APPConfig
import com.cyleto.common.jaextends.clickDelay
import com.cyleto.common.jaextends.showImageRoundAll
import com.cyleto.common.ui.FlowLayoutEx

//酒店
class SearchHotalProvider(
    var childClickListener: OnListItemClickListener,
    override val itemViewType: Int,
    var isDiver: Boolean = false) : BaseItemProvider<SearchProvider>() {

    override val layoutId: Int
        get() = R.layout.layout_adapter_search_type_hotal_item_recommend

    override fun convert(holder: BaseViewHolder, item: SearchProvider) {

        // Every item routed here must carry a HotalBean in data; other data throws
        // ClassCastException.
        val hotalBean =item!!.data as HotalBean
        //公寓名称
        holder.setText(R.id.tvRoomName, hotalBean.name)
        //横线 | true 显示 false 隐藏
        holder.setVisible(R.id.vvBottom, isDiver)

        //点击
        holder.getView<View>(R.id.rootlayout).clickDelay{
            childClickListener.onItemClick(R.id.rootlayout,holder.getView<View>(R.id.rootlayout),hotalBean)
        }

        // Type 0 shows up to three tags and hides the size text; other types show the bed count
        // instead, e.g. base "2" gives "2床".
        if(hotalBean.type == 0){
            holder.getView<View>(R.id.flowlayout).visibility = View.VISIBLE
            holder.getView<View>(R.id.tvSizeOrOption).visibility= View.GONE
            //酒店标签
            val fl = holder.getView<FlowLayoutEx>(R.id.flowlayout)
            // Clears tags left from the recycled row's previous item.
            fl.removeAllViews()
            val size = if(hotalBean.advantage != null &&hotalBean.advantage.size > 3 ) 3 else hotalBean.advantage?.size
            for (index in 0 until (size ?: 0)) {
                val root = LayoutInflater.from(holder.itemView.context).inflate(R.layout.layout_item_room_tag, null, true)
                val tv = root.findViewById<TextView>(R.id.tvTag)
                tv.text = hotalBean.advantage[index]
                // Each tag view is tagged with its own text here, not its index.
                root.tag = "${hotalBean.advantage[index]}"
                fl.addView(root)
            }
        }else{
            holder.getView<View>(R.id.flowlayout).visibility = View.GONE
            holder.getView<View>(R.id.tvSizeOrOption).visibility= View.VISIBLE
            holder.setText(R.id.tvSizeOrOption,hotalBean.base + "床")
        }
        //评分
        holder.getView<RatingBar>(R.id.rating_bar).apply {
            // comment must parse as a float, e.g. "4" gives 4 stars; otherwise
            // NumberFormatException is thrown.
            this.setStar(hotalBean.comment.toFloat())
        }
        //分数
        holder.setText(R.id.tvFraction, hotalBean.comment)
        //金额
        holder.setText(R.id.tvPrice,hotalBean.rent)
        //图片
        if(hotalBean.img.size > 0){
            val ivRoom = holder.getView<ImageView>(R.id.ivRoom)
            ivRoom.showImageRoundAll(APPConfig.getPicHostUrl() + hotalBean.img[0].url)
        }
    }

}
