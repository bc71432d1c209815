/*
 * Binds one recommended rental listing on the home list. The item's data is cast to RentRoomBean,
 * and its first image, name, rent, price unit, size summary, address and up to three advantage
 * tags fill the row. Taps on rlRootView are registered as child clicks and passed to the given
 * listener with the adapter and position.
 */
package com.lanvevio.user.ui.launch.home.adapter.provider

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lanvevio.user.R
import com.lanvevio.user.ui.launch.home.bean.RentRoomBean
import com.cyleto.common.https.APPConfig
import com.cyleto.common.jaextends.showImageRoundAll
import com.cyleto.common.ui.FlowLayoutEx

class RecommendProvider(
    val childClickListener: OnItemChildClickListener,
    var itemType:Int
) : BaseItemProvider<HomeBaseProvider>() {

    init {
        // Registering this id is what makes onChildClick fire for taps on the card root.
        addChildClickViewIds(R.id.rlRootView)
    }

    override val itemViewType: Int get() {
        return itemType
    }

    override val layoutId: Int get() {
        return R.layout.layout_adapter_home_item_recommend
    }

    override fun convert(baseViewHolder: BaseViewHolder, providerMultiEntity: HomeBaseProvider) {
        // A null or non-RentRoomBean data value makes this cast throw.
        val bean = providerMultiEntity.data as RentRoomBean
        bean?.let {
            // With no images the ImageView is not reset here.
            if (it.img?.isNotEmpty()==true){
                val img = bean.img!![0]
                baseViewHolder.getView<ImageView>(R.id.ivRoom).showImageRoundAll(
                    "${APPConfig.getPicHostUrl() + img.url}",
                    25
                )
            }
            baseViewHolder.setText(R.id.tvName, bean.name)
            baseViewHolder.setText(R.id.tvPrice, bean.rent)
            // Types 1 and 4 are priced per month, 2 and 3 per day. Any other value leaves tvUnit
            // untouched.
            when (it.room_type) {
                "1" -> baseViewHolder.setText(R.id.tvUnit, "元/月")
                "2" -> baseViewHolder.setText(R.id.tvUnit, "元/天")
                "3" -> baseViewHolder.setText(R.id.tvUnit, "元/天")
                "4" -> baseViewHolder.setText(R.id.tvUnit, "元/月")
            }
            if (bean.base != null) {
                // Only the part before the first dash is used. For example, "2-1" gives "2室 |
                // area | region", and a base without a dash is shown as is. A null base shows
                // "暂无".
                val split = bean.base.split("-")
                if (split.size>1){
                    baseViewHolder.setText(R.id.tvSizeOrOption, "${split[0]}室 | ${bean.initial_area}㎡ | ${bean.region}")
                }else{
                    baseViewHolder.setText(R.id.tvSizeOrOption, "${bean.base}")
                }
            } else {
                baseViewHolder.setText(R.id.tvSizeOrOption, "暂无")
            }

            baseViewHolder.setText(R.id.tvLocation, bean.address)

            val flowLayout = baseViewHolder.getView<FlowLayoutEx>(R.id.flow_layout_column)
            // Old tags are removed before new ones are added.
            flowLayout.removeAllViews()
            // Caps tags at three: five advantages give 3, two give 2.
            val length = if (it.advantage.size > 3) 3 else it.advantage.size
            for (m in (0 until length)) {
                val inflate = LayoutInflater.from(baseViewHolder.itemView.context)
                    .inflate(R.layout.layout_item_room_tag, null, true)
                inflate.findViewById<TextView>(R.id.tvTag).text = it.advantage.get(m)
                inflate.tag = m
                flowLayout.addView(inflate)
            }
        }
    }

    override fun onChildClick(helper: BaseViewHolder, view: View, data: HomeBaseProvider, position: Int) {
        // getAdapter() is asserted non-null.
        childClickListener.onItemChildClick(getAdapter()!!, view, position)
    }
}
