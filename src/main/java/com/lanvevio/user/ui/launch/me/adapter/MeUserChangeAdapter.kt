/*
 * Shows a fixed menu in which the row's position, not the bound string, picks the icon and title,
 * so only the number of strings in data matters.
 */
package com.lanvevio.user.ui.launch.me.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lanvevio.user.R

class MeUserChangeAdapter(data: List<String>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_me_user_change, data as MutableList<String>) {

    init {
        // Taps on llChangeUserInfo are passed to the child click listener that the adapter's owner
        // sets.
        addChildClickViewIds(R.id.llChangeUserInfo)
    }

    /**
     * item is never read. The icon and title come from adapterPosition, so position 0 always gets
     * the first entry and position 7 the last.
     */
    override fun convert(baseViewHolder: BaseViewHolder, item: String) {
        // Positions outside 0 to 7 match no branch and set neither icon nor title.
        when (baseViewHolder.adapterPosition) {
            0 -> {
                baseViewHolder.setImageResource(R.id.ivIcon,R.drawable.me_update_useinfo)
                baseViewHolder.setText(R.id.tvTitle,"个人资料")
            }
            1 -> {
                baseViewHolder.setImageResource(R.id.ivIcon,R.drawable.me_my_room)
                baseViewHolder.setText(R.id.tvTitle,"我的房间")
            }
            2 -> {
                baseViewHolder.setImageResource(R.id.ivIcon,R.drawable.me_verified)
                baseViewHolder.setText(R.id.tvTitle,"实名认证")
            }
            3 -> {
                baseViewHolder.setImageResource(R.id.ivIcon,R.drawable.me_bind_phone)
                baseViewHolder.setText(R.id.tvTitle,"绑定手机号")
            }
            4 -> {
                baseViewHolder.setImageResource(R.id.ivIcon,R.drawable.me_call_service)
                baseViewHolder.setText(R.id.tvTitle,"联系客服")
            }
            5 -> {
                baseViewHolder.setImageResource(R.id.ivIcon,R.drawable.me_collect)
                baseViewHolder.setText(R.id.tvTitle,"我的收藏")
            }
            6 -> {
                baseViewHolder.setImageResource(R.id.ivIcon,R.drawable.me_wallet)
                baseViewHolder.setText(R.id.tvTitle,"我的钱包")
            }
            7 -> {
                baseViewHolder.setImageResource(R.id.ivIcon,R.drawable.me_wait_contract)
                baseViewHolder.setText(R.id.tvTitle,"待签合同")
            }
        }
    }
}
