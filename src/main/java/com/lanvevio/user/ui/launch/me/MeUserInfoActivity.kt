package com.lanvevio.user.ui.launch.me

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.lanvevio.user.R
import com.lanvevio.user.base.BaseTranActivity
import com.lanvevio.user.ui.login.bean.UserBean
import com.cyleto.common.jaextends.showImageUserRoundAll
import com.cyleto.common.utils.SPUtil

/**
 * 个人资料: the profile as last saved by MeFragment under "user_info" (avatar, name, phone,
 * real-name state and membership). The app has no request to edit it, so the screen only shows it.
 */
class MeUserInfoActivity : BaseTranActivity() {

    override fun getHasTitle(): Boolean = true

    override fun getIsBlack(): Boolean = false

    override fun setLayoutId(): Int = R.layout.activity_me_user_info

    override fun initView(savedInstanceState: Bundle?) {
        getViewHeadBar()!!.setTitle("个人资料")
    }

    override fun initData() {
    }

    override fun onResume() {
        super.onResume()
        // Read on each resume, so a copy the me page saved meanwhile is shown.
        val user = SPUtil.getObject("user_info", UserBean())
        findViewById<ImageView>(R.id.ivUserInfoHeader).showImageUserRoundAll("${user.url}", 100, R.mipmap.touxiang)
        findViewById<TextView>(R.id.tvUserInfoName).text = user.real_name ?: ""
        findViewById<TextView>(R.id.tvUserInfoPhone).text = user.phone ?: "未绑定"
        findViewById<TextView>(R.id.tvUserInfoVerified).text =
            if (user.authentication == null) "未认证" else "已认证 ${user.authentication.name}"
        findViewById<TextView>(R.id.tvUserInfoVip).text = when (user.member?.type) {
            1 -> "年会员 ${user.member.end_time} 到期"
            2 -> "子会员 ${user.member.end_time} 到期"
            else -> "未开通"
        }
    }

    override fun onClickLeft() {
        super.onClickLeft()
        closeActivity(javaClass)
    }
}
