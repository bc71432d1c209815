/*
 * Shows the membership description and price and leads on to payment. On every resume it sends two
 * getRule requests, type 1 and type 2. Each reply goes to its own VipCenterPayRuleObserver, which
 * fills the views for that type. The two replies are independent, so either may arrive first.
 */
package com.lanvevio.user.ui.vipcenter

import android.os.Bundle

import com.lanvevio.user.R
import com.lanvevio.user.api.HttpApi
import com.lanvevio.user.base.BaseTranActivity
import com.lanvevio.user.ui.vipcenter.bean.MemberBean
import com.cyleto.common.https.APPConfig
import com.cyleto.common.https.HttpManager
import com.cyleto.common.https.scheduler.RxSchedulers
import com.cyleto.common.utils.SPUtil
import com.cyleto.common.utils.alert.PromptDialog

/**
 * 会员充值
 */
class VipCenterPayActivity : BaseTranActivity() {

    private var promptDialog : PromptDialog?= null

    override fun getHasTitle(): Boolean {
        return true
    }

    override fun getIsBlack(): Boolean {
        return false
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_vip_center_pay
    }

    override fun initView(savedInstanceState: Bundle?) {
        promptDialog = PromptDialog(this)
        viewHeadBar!!.setTitle("开通会员")
    }

    override fun initData() {
    }

    override fun onResume() {
        super.onResume()
        // Loading here instead of in initView refreshes both parts each time the screen comes
        // back.
        getRule(1)
        getRule(2)
    }

    override fun onClickLeft() {
        super.onClickLeft()
        closeActivity(VipCenterPayActivity::class.java)
    }

    private fun getRule(type :Int) {
        val map = HashMap<String, String>()
        map["openid"] = SPUtil.getOpenId()
        // Type 1 asks for the field "member_info". Any other type, such as 2, asks for "member".
        map["field"] = if (type == 1)"member_info" else "member"
        HttpManager.getInstance().getRetrofitService(APPConfig.HOST_URL, HttpApi::class.java).getRule(map)
            .compose(RxSchedulers.observableIO2MainAct<MemberBean>(this))
            .subscribe(VipCenterPayRuleObserver(this,type))
    }
}
