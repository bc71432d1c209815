/*
 * Binds one saved rental listing in the favourites list into a recycled row, and opens the rental
 * detail screen on tap. The item's data is cast to CollectBean.DataBean. The row then gets the
 * image, a layout summary parsed from base, the price, the address, up to three advantage tags,
 * and the name with a highlighted "租房" prefix.
 */
package com.lanvevio.user.ui.launch.me.collect.adapter.provider

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lanvevio.user.R
import com.lanvevio.user.ui.launch.me.collect.bean.CollectBean
import com.lanvevio.user.ui.rent.RentInfoActivity
import com.lanvevio.user.widget.city.utils.DensityUtil
import com.cyleto.common.https.APPConfig
import com.cyleto.common.jaextends.clickDelay
import com.cyleto.common.jaextends.showImageRoundAll
import com.cyleto.common.ui.FlowLayoutEx
import com.cyleto.common.utils.TextColorSizeHelper
import com.cyleto.common.utils.Utils

class RentProvider : BaseItemProvider<CollectBaseProvider>() {
    /**
     * Rows of type CollectBaseProvider.Rent are routed here by the multi-type adapter.
     */
    override val itemViewType: Int get() {
        return CollectBaseProvider.Rent
    }

    override val layoutId: Int get() {
        return R.layout.layout_adapter_home_item_recommend
    }

    override fun convert(helper: BaseViewHolder, item: CollectBaseProvider) {
        val vo =  item?.data as CollectBean.DataBean

        vo?.apply {
            val imgList = img
            // Only the first image is used, with a corner value of 25; a null or empty list leaves
            // the view as it was.
            if (imgList != null && imgList.size > 0) {
                helper.getView<ImageView>(R.id.ivRoom)
                    .showImageRoundAll(APPConfig.HOST_URL + "${imgList[0].url}", 25)
            }

            if (base != null) {
                // base is split on "-". For example, "2-1-1" becomes
                // "2室·{initial_area}㎡·{region}", a value with no dash such as "3" is shown as is,
                // and a null base shows "暂无".
                val split = base.toString().split("-")
                if (split.size > 1) {
                    helper.setText(
                        R.id.tvSizeOrOption,
                        "${split[0]}室·${initial_area}㎡·${region}"
                    )
                } else {
                    helper.setText(R.id.tvSizeOrOption, "${base}")
                }
            } else {
                helper.setText(R.id.tvSizeOrOption, "暂无")
            }
            helper.setText(R.id.tvPrice, rent)
            helper.setText(R.id.tvLocation, address)
            val flMeiSu = helper.getView<FlowLayoutEx>(R.id.flMeiSu)
            // Recycled holders keep their previous tags, so the strip is cleared before at most
            // three new tags are added.
            flMeiSu.removeAllViews()
            var meiSuListSize = advantage.size
            if (meiSuListSize > 3) {
                meiSuListSize = 3
            }
            for (i in 0 until meiSuListSize) {
                val view = LayoutInflater.from(helper.itemView.context)
                    .inflate(R.layout.layout_item_room_tag, null, true)
                val textView = view.findViewById<TextView>(R.id.tvTag)
                textView.text = advantage[i]
                // Each tag view is tagged with its own text rather than its index.
                view.tag = advantage[i]
                flMeiSu.addView(view)
            }
        }



        // A single span info highlights the fixed prefix at the start of "$type${vo.name}".
        val textList: java.util.ArrayList<TextColorSizeHelper.SpanInfo> = java.util.ArrayList()
        var type = "租房"
         textList.add(
            TextColorSizeHelper.SpanInfo(
                "${type}",
                DensityUtil.dp2px(Utils.getContext(), 13f),
                ContextCompat.getColor(Utils.getContext(), R.color.color_333),
                ContextCompat.getColor(Utils.getContext(), R.color.all_yellow),
                30,
                false
            )
        )

        helper.setText(
            R.id.tvHotalName,
            TextColorSizeHelper.getTextSpan(
                Utils.getContext(),
                "$type${vo.name}",
                textList
            )
        )

        // The room id is passed under "rentInfoId". Only room_type 1 starts RentInfoActivity, and
        // other types leave the tap with no effect.
        helper.getView<View>(R.id.rlRootView).clickDelay {
            var bundle = Bundle().apply {
                putString("rentInfoId", "${vo.room_id}")
            }
            if (vo.room_type == 1) {
                Utils.getContext().startActivity(
                    Intent(
                        Utils.getContext(),
                        RentInfoActivity::class.java
                    )
                        .putExtras(bundle)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            }
        }
    }
}
