package com.lanvevio.user.ui

import android.os.Bundle
import android.widget.TextView
import com.lanvevio.user.R
import com.lanvevio.user.base.BaseTranActivity
import com.lanvevio.user.ui.launch.me.order.OrderListActivity
import com.cyleto.common.jaextends.clickDelay

/**
 * Shown once a payment has gone through (opened without extras by the pay and order screens).
 * It tells the user the payment succeeded and leads on to the order list.
 */
class PaySucActivity : BaseTranActivity() {

    override fun setLayoutId(): Int = R.layout.activity_pay_suc

    override fun getHasTitle(): Boolean = true

    override fun getIsBlack(): Boolean = false

    override fun initView(savedInstanceState: Bundle?) {
        viewHeadBar?.setTitle("支付成功")
        findViewById<TextView>(R.id.tvBtnLookOrder).clickDelay {
            openActivity(OrderListActivity::class.java, null)
            closeActivity(PaySucActivity::class.java)
        }
    }

    override fun initData() {
    }

    override fun onClickLeft() {
        super.onClickLeft()
        closeActivity(PaySucActivity::class.java)
    }
}
