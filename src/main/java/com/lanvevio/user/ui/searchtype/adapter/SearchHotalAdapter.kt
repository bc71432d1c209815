/*
 * Binds HotalBean records to hotel rows: name, tags or bed count by type, star rating, score,
 * price and first photo. Taps on rootlayout reach the adapter's child-click callback, and isDiver
 * sets the bottom divider for every row.
 */
package com.lanvevio.user.ui.searchtype.adapter

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lanvevio.user.R
import com.lanvevio.user.ui.searchtype.bean.HotalBean
import com.hedgehog.ratingbar.RatingBar
import com.cyleto.common.https.APPConfig
import com.cyleto.common.jaextends.showImageRoundAll
import com.cyleto.common.ui.FlowLayoutEx

//搜索类型酒店
class SearchHotalAdapter(data: List<HotalBean>,val isDiver:Boolean = false) :
    BaseQuickAdapter<HotalBean, BaseViewHolder>(R.layout.layout_adapter_search_type_hotal_item_recommend,data as MutableList<HotalBean>), LoadMoreModule {

    init {
        addChildClickViewIds(R.id.rootlayout)
    }

override fun convert(holder: BaseViewHolder, item: HotalBean) {
    //公寓名称
    holder.setText(R.id.tvRoomName, item.name)
    //横线 | true 显示 false 隐藏
    holder.setVisible(R.id.vvBottom, isDiver)
    // Type 0 shows up to three advantage tags and hides the size text; any other type does the
    // reverse and shows the bed count.
    if(item.type == 0){
        holder.getView<View>(R.id.flowlayout).visibility = View.VISIBLE
        holder.getView<View>(R.id.tvSizeOrOption).visibility= View.GONE
        //酒店标签
        val fl = holder.getView<FlowLayoutEx>(R.id.flowlayout)
        // Rows are recycled, so the previous item's tags are cleared first.
        fl.removeAllViews()
        // Caps tags at three: five advantages give 3, two give 2, and a null list gives null,
        // which the loop treats as 0.
        val size = if(item.advantage != null &&item.advantage.size > 3 ) 3 else item.advantage?.size
        for (index in 0 until (size ?: 0)) {
            val root = LayoutInflater.from(holder.itemView.context).inflate(R.layout.layout_item_room_tag, null, true)
            val tv = root.findViewById<TextView>(R.id.tvTag)
            tv.text = item.advantage[index]
            root.tag = index.toString() + ""
            fl.addView(root)
        }
    }else{
        holder.getView<View>(R.id.flowlayout).visibility = View.GONE
        holder.getView<View>(R.id.tvSizeOrOption).visibility= View.VISIBLE
        holder.setText(R.id.tvSizeOrOption,item.base + "床")
    }
    //评分
    holder.getView<RatingBar>(R.id.rating_bar).apply {
        // comment must parse as a float, e.g. "4.5" fills 4.5 stars; a non-numeric string throws
        // NumberFormatException.
        this.setStar(item.comment.toFloat())
    }
    //分数
    holder.setText(R.id.tvFraction, item.comment)
    //金额
    holder.setText(R.id.tvPrice,item.rent)
    //图片
    if(item.img.size > 0){
        val ivRoom = holder.getView<ImageView>(R.id.ivRoom)
        ivRoom.showImageRoundAll(APPConfig.getPicHostUrl() + item.img[0].url)
    }
}

}
