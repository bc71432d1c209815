package com.lanvevio.user.ui.vipcenter.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lanvevio.user.R
import com.lanvevio.user.ui.vipcenter.bean.UsageRecordBean

/**
 * One row per use of the membership: the room, who used it and when.
 */
class UsageRecordAdapter(data: ArrayList<UsageRecordBean>) :
    BaseQuickAdapter<UsageRecordBean, BaseViewHolder>(R.layout.layout_adapter_usage_record, data) {

    override fun convert(holder: BaseViewHolder, item: UsageRecordBean) {
        holder.setText(R.id.tvRecordRoomName, item.room_name)
            .setText(R.id.tvRecordUserName, item.user_name)
            .setText(R.id.tvRecordTime, item.create_time)
    }
}
