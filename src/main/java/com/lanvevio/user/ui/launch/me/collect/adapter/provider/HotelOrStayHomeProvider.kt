/*
 * Binds one saved hotel or homestay entry from the favourites list into a recycled row, and opens
 * its detail screen when the row is tapped. convert casts the item's data to CollectBean.DataBean
 * and then sets the row's content. room_type decides the layout: 3 shows up to three advantage
 * tags, and any other value shows the bed count. It also decides the prefix text on the name and
 * which activity the tap opens. Everything is rebuilt on each bind, because the holder may still
 * carry views and listeners from an earlier item.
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
import com.lanvevio.user.ui.hotal.HotalInfoActivity
import com.lanvevio.user.ui.launch.me.collect.bean.CollectBean
import com.lanvevio.user.ui.ms.MsInfoActivity
import com.lanvevio.user.widget.city.utils.DensityUtil
import com.hedgehog.ratingbar.RatingBar
import com.cyleto.common.https.APPConfig
import com.cyleto.common.jaextends.clickDelay
import com.cyleto.common.jaextends.showImageRoundAll
import com.cyleto.common.ui.FlowLayoutEx
import com.cyleto.common.utils.TextColorSizeHelper
import com.cyleto.common.utils.Utils

class HotelOrStayHomeProvider : BaseItemProvider<CollectBaseProvider>() {
    /**
     * Rows whose type equals CollectBaseProvider.HotelOrStayHome are sent to this provider, so the
     * value must stay distinct from the other providers' types.
     */
    override val itemViewType: Int get() {
        return CollectBaseProvider.HotelOrStayHome
    }

    override val layoutId: Int get() {
        return R.layout.layout_adapter_search_type_hotal_item_recommend
    }

    override fun convert(helper: BaseViewHolder, item: CollectBaseProvider) {
        // The cast assumes every item of this view type carries a CollectBean.DataBean, and a
        // different payload fails the cast here.
        val hotalVo = item?.data as CollectBean.DataBean
        helper.apply {
            setVisible(R.id.vvBottom, false)
            // The tag strip and the bed text share one slot, so each branch shows one view and
            // hides the other to clear state left by a recycled row.
            if (hotalVo.room_type == 3) {
                getView<View>(R.id.flMeiSu).visibility = View.VISIBLE
                getView<View>(R.id.tvSizeOrOption).visibility = View.GONE

                val flMeiSu = getView<FlowLayoutEx>(R.id.flMeiSu)
                // The holder is reused, so old tags must be removed, otherwise tags from earlier
                // items would pile up.
                flMeiSu.removeAllViews()

                // At most three tags are shown; for example, five advantages give three tags and
                // two give two.
                var meiSuListSize = hotalVo.advantage.size
                if (meiSuListSize > 3) {
                    meiSuListSize = 3
                }
                for (i in 0 until meiSuListSize) {
                    val view = LayoutInflater.from(helper.itemView.context).inflate(R.layout.layout_item_room_tag, null, true)
                    val textView = view.findViewById<View>(R.id.tvTag) as TextView
                    textView.text = hotalVo.advantage[i]
                    // The tag holds the position as a string ("0", "1", "2"), not the tag text as
                    // in RentProvider.
                    view.tag = "${i}"
                    flMeiSu.addView(view)
                }
            } else {
                getView<View>(R.id.flMeiSu).visibility = View.GONE
                getView<View>(R.id.tvSizeOrOption).visibility = View.VISIBLE
                // The bed value gets the "床" suffix, so a bed of 2 renders as "2床".
                setText(
                    R.id.tvSizeOrOption,
                    "${hotalVo.bed}床"
                )
            }
            // The same comment string drives both the star bar, after parsing to a float, and the
            // score text beside it.
            getView<RatingBar>(R.id.rbProgram).setStar(hotalVo.comment.toFloat())
            setText(R.id.tvFraction, hotalVo.comment)// 评分
            setText(R.id.tvPrice, hotalVo.rent)

            // Only the first image is loaded, and its relative url is joined to
            // APPConfig.HOST_URL; with no images, the view keeps whatever it held before.
            if (hotalVo.img.size > 0) {
                getView<ImageView>(R.id.ivRoom).showImageRoundAll(APPConfig.HOST_URL +hotalVo.img[0].url)
            }

            // The span list styles only the type prefix; it is given a 13dp size and the color_333
            // and all_yellow colors.
            val textList: ArrayList<TextColorSizeHelper.SpanInfo> = ArrayList()
            var type = "酒店"
            if (hotalVo.room_type == 3) {//酒店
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
            } else {//民宿
                type = "民宿"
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
            }
            // The displayed name is the prefix followed by the name, and the span list is matched
            // against the start of that text.
            setText(
                R.id.tvHotalName,
                TextColorSizeHelper.getTextSpan(
                    Utils.getContext(),
                    "$type${hotalVo.name}",
                    textList
                )
            )
        }

        // clickDelay wraps the listener, and the room id is passed as a string under "roomInfoId".
        helper.getView<View>(R.id.rootlayout).clickDelay {
            var bundle = Bundle().apply {
                putString("roomInfoId", "${hotalVo.room_id}")
            }
            // Type 3 opens HotalInfoActivity and type 2 opens MsInfoActivity; any other type makes
            // the tap do nothing. FLAG_ACTIVITY_NEW_TASK lets startActivity be called on the
            // context from Utils.getContext() even when it is not an Activity.
            if (hotalVo.room_type == 3) {
                Utils.getContext().startActivity(
                    Intent(
                        Utils.getContext(),
                        HotalInfoActivity::class.java
                    ).putExtras(bundle).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            }else if (hotalVo.room_type == 2) {
                Utils.getContext().startActivity(
                    Intent(
                        Utils.getContext(),
                        MsInfoActivity::class.java
                    ).putExtras(bundle).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            }
        }
    }
}
