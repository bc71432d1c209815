/*
 * Binds each Message to a row of layout_adapter_item_system_message, showing its name, title and
 * create_time, and registers carRootView as the clickable child whose taps reach the owning
 * activity's OnItemChildClickListener.
 */
package com.lanvevio.user.ui.message.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lanvevio.user.R
import com.lanvevio.user.ui.message.bean.Message

class SystemMessageListAdapter(datas: List<Message>) :
        BaseQuickAdapter<Message, BaseViewHolder>(R.layout.layout_adapter_item_system_message, datas as MutableList<Message>) {
    init {
        addChildClickViewIds(R.id.carRootView)
    }

    override fun convert(helper: BaseViewHolder, item: Message) {
        item?.let {
            helper.setText(R.id.messageTitle,it.name)
                    .setText(R.id.messageContent,it.title)
                    .setText(R.id.messageTime,it.create_time)
        }
    }
}
