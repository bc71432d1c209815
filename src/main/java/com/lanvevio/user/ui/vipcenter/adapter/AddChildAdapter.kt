package com.lanvevio.user.ui.vipcenter.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lanvevio.user.R

/**
 * The child accounts of a main member, rows as memberList returns them (maps with "id" and
 * "phone"). Taps on the delete button go to the item-child click listener.
 */
class AddChildAdapter(data: ArrayList<Map<String, Any>>) :
    BaseQuickAdapter<Map<String, Any>, BaseViewHolder>(R.layout.layout_adapter_add_child, data) {
    init {
        addChildClickViewIds(R.id.tvBtnDeleteChild)
    }

    override fun convert(holder: BaseViewHolder, item: Map<String, Any>) {
        holder.setText(R.id.tvChildPhone, "${item["phone"] ?: ""}")
    }
}
