/*
 * Receives one getRule reply for VipCenterPayActivity and writes it into that activity's views,
 * with type choosing which part is used. Type 1 renders member_info as HTML into the description
 * view. Any other type shows member as the price and binds the pay button to open PayTypeActivity
 * with that price. Because the activity requests both types on every resume, the button's handler
 * is set again with the latest price each time.
 */
package com.lanvevio.user.ui.vipcenter

import android.os.Bundle
import android.text.Html
import android.widget.TextView

import com.lanvevio.user.R
import com.lanvevio.user.ui.PayTypeActivity
import com.lanvevio.user.ui.vipcenter.bean.MemberBean
import com.cyleto.common.https.observers.ResponseObserver
import com.cyleto.common.jaextends.clickDelay

/**
 * type must match the value passed to getRule, so that the reply's field matches the views filled.
 */
class VipCenterPayRuleObserver (context: VipCenterPayActivity, private val type: Int) :
    ResponseObserver<MemberBean>() {

    private val activity: VipCenterPayActivity = context

    override fun onSuccess(memberBean: MemberBean?) {
        memberBean?.let {
            if(type == 1){
                activity.findViewById<TextView>(R.id.tvVipContent).text = Html.fromHtml(memberBean.member_info)
            }else{
                // For example, a member value of "99" is shown as "￥99".
                activity.findViewById<TextView>(R.id.tvMoney).text ="￥"+memberBean.member
                //立即支付
                activity.findViewById<TextView>(R.id.tvBtnNowPay).clickDelay {
                    val bundle = Bundle()
                    bundle.putString("type","vip")
                    // The price string is passed on unchanged as "money", together with type
                    // "vip".
                    bundle.putString("money",memberBean.member)
                    activity.openActivity(PayTypeActivity::class.java,bundle)
                }
            }
        }

    }

    /**
     * Failures are ignored, so the views keep whatever they last showed.
     */
    override fun onFailure(errorMsg: String) {
    }
}
