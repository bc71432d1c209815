/*
 * Binds the selectable guest list used by MsCheckUserActivity: each row shows a ticked or empty
 * checkbox taken from isCheck, the name, and the number after a fixed label. The list it receives
 * is cast to MutableList and given to BaseQuickAdapter.
 */
package com.lanvevio.user.ui.ms.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lanvevio.user.R
import com.lanvevio.user.ui.ms.bean.CheckUserBean

class MsCheckUserListAdapter(
    data: List<CheckUserBean>
) : BaseQuickAdapter<CheckUserBean, BaseViewHolder>(R.layout.layout_adapter_add_ms_user, data as MutableList<CheckUserBean>) {

    init {
        // Registers these three views so their taps reach onItemChildClick, which the activity
        // switches on by these same ids.
        addChildClickViewIds(R.id.rlRootView,R.id.ivChange,R.id.ivDelete)
    }

    override fun convert(baseViewHolder: BaseViewHolder, bean: CheckUserBean) {
        baseViewHolder.setImageResource(
            R.id.ivCheckBox,
            if (bean!!.isCheck) R.drawable.checkbox_select else R.drawable.checkbox_nomal
        ).setText(R.id.tvUserName,
            bean.name
        ).setText(R.id.tvUserIdCrad,
            "身份证"+bean.number
        )
    }


}
