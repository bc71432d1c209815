/*
 * Binds each comment row: star rating, round avatar, name, content, a line combining stay and
 * posting times with an optional room name, and a nested four-column grid of the comment's images.
 * Rows are recycled, so every bind sets the state of each view, including hiding the image grid
 * when a comment has no images.
 */
package com.lanvevio.user.ui.evaluate.adapter

import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lanvevio.user.R
import com.lanvevio.user.ui.evaluate.bean.EvaluateListBean
import com.hedgehog.ratingbar.RatingBar
import com.cyleto.common.jaextends.showImageRoundAll
import com.cyleto.common.utils.Utils

/**
 * describe：评论列表
 */
class EvaluateListadapter(data: List<EvaluateListBean.DataBean?>?) :
    BaseQuickAdapter<EvaluateListBean.DataBean,  BaseViewHolder>(
        R.layout.layout_adapter_hotal_user_evaluate_item, data as MutableList<EvaluateListBean.DataBean>?
    ) {

    /**
     * Overwritten on every bind that has images, so it only holds the most recently created image
     * adapter.
     */
    private var adapter:EvaluateItemImageAdapter?=null
    override fun convert(baseViewHolder: BaseViewHolder, bean: EvaluateListBean.DataBean) {
        var recyclerview:RecyclerView=  baseViewHolder.getView(R.id.recyclerView)
        if (bean.img!= null && bean.img.size > 0){
            adapter = EvaluateItemImageAdapter(bean.img)
            recyclerview.visibility=View.VISIBLE
            recyclerview.layoutManager = GridLayoutManager(Utils.getContext(),4)
            recyclerview.adapter=adapter
        } else{
            // Needed because a recycled row may still show the previous comment's image grid.
            recyclerview.visibility=View.GONE
        }

        baseViewHolder.getView<View>(R.id.vvBottomLine).visibility = View.VISIBLE
        baseViewHolder.getView<RatingBar>(R.id.ratingBar).setStar(bean.star.toFloat())
        baseViewHolder.getView<ImageView>(R.id.ivUser).showImageRoundAll(bean.url.toString(),100)
        baseViewHolder.setText(R.id.tvUserName,bean.real_name)
        baseViewHolder.setText(R.id.tvEvaluaeContent,bean.content)
        // With room_name null the line is "<time>入住,<create_time>发表  " with two trailing spaces;
        // otherwise "| <room_name>" follows those spaces.
        baseViewHolder.setText(R.id.tvEvaluaeTime,"${bean.time}入住,${bean.create_time}发表  ${if (bean.room_name==null) ""  else "| ${bean.room_name}" }")
    }
}
