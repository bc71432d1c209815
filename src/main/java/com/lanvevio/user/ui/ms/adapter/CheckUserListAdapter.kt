/*
 * Binds CheckUserBean rows to layout_adapter_check_user for display only: each row always shows
 * the selected checkbox image and the name, and hides tvUserIdCrad. No child click ids are
 * registered, so taps on parts of a row are not reported.
 */
package com.lanvevio.user.ui.ms.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lanvevio.user.R
import com.lanvevio.user.ui.ms.bean.CheckUserBean

class CheckUserListAdapter(data: List<CheckUserBean>) :BaseQuickAdapter<CheckUserBean, BaseViewHolder>(R.layout.layout_adapter_check_user,data as MutableList<CheckUserBean>) {


    override fun convert(baseViewHolder: BaseViewHolder, bean: CheckUserBean) {
        baseViewHolder.setImageResource(
            R.id.ivCheckBox,
            R.drawable.checkbox_select
        )
            .setText(R.id.tvUserName, bean!!.name)
            .setGone(R.id.tvUserIdCrad, true)
    }

}
