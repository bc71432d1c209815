package com.lanvevio.user.ui.vipcenter.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lanvevio.user.R

/**
 * The membership purchases from memberLog, rows of string fields: the amount paid ("money") and
 * the time of purchase ("create_time").
 */
class VipPayRecordAdapter(data: ArrayList<Map<String, String>>) :
    BaseQuickAdapter<Map<String, String>, BaseViewHolder>(R.layout.layout_adapter_vip_pay_record, data) {

    override fun convert(holder: BaseViewHolder, item: Map<String, String>) {
        holder.setText(R.id.tvPayRecordMoney, "￥${item["money"] ?: ""}")
            .setText(R.id.tvPayRecordTime, item["create_time"] ?: "")
    }
}
