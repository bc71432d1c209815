package com.lanvevio.user.ui.vipcenter.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lanvevio.user.R

/**
 * The child accounts shown in the VIP center, rows as memberList returns them. The placeholder
 * row the center adds when there are none has no phone and reads "暂无子账号".
 */
class VipChenterChildListAdapter(data: ArrayList<Map<String, Any>>) :
    BaseQuickAdapter<Map<String, Any>, BaseViewHolder>(R.layout.layout_adapter_vip_child, data) {

    override fun convert(holder: BaseViewHolder, item: Map<String, Any>) {
        holder.setText(R.id.tvChildPhone, "${item["phone"] ?: "暂无子账号"}")
    }
}
