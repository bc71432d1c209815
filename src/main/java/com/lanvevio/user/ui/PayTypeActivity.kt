/*
 * Lets the user pick WeChat Pay or Alipay for an order described in intent extras, asks the server
 * to create that order, and then hands the server's payment data to PayUtils to open the chosen
 * payment app. initView reads the amount and pageType, and the pay button sends control to one of
 * four order builders: member, hotelOrder, msOrder or rentOrderPay. Each builder posts through
 * HttpApi and asks the user to confirm, then calls goWeChatPay or goAliPay, which record
 * final_order_no. The outcome comes back through onEventType for WeChat results or through
 * onRestart when the screen is shown again. Both paths end in payFinish or a direct close of this
 * activity. The shared state is the selected type, pageType and final_order_no.
 */
package com.lanvevio.user.ui

import android.os.Bundle
import android.util.Log
import androidx.core.content.ContextCompat
import com.google.gson.internal.LinkedTreeMap
import com.lanvevio.user.R
import com.lanvevio.user.api.HttpApi
import com.lanvevio.user.base.BaseTranActivity
import com.lanvevio.user.ui.launch.me.order.OrderListActivity
import com.lanvevio.user.utils.ToastUtil
import com.lanvevio.user.utils.pay.PayUtils
import com.lanvevio.user.utils.pay.WeChatPayBean
import com.lanvevio.user.wxapi.EventWeChat
import com.lanvevio.user.wxapi.WxPayBean
import com.cyleto.common.https.APPConfig
import com.cyleto.common.https.HttpManager
import com.cyleto.common.https.observers.ResponseObserver
import com.cyleto.common.https.scheduler.RxSchedulers
import com.cyleto.common.jaextends.clickDelay
import com.cyleto.common.utils.GsonUtil
import com.cyleto.common.utils.SPUtil
import com.cyleto.common.utils.StringUtils
import com.cyleto.common.utils.Utils
import com.cyleto.common.utils.alert.PromptDialog
import kotlinx.android.synthetic.main.activity_pay_type.*
import org.json.JSONObject

class PayTypeActivity : BaseTranActivity() {
    private var type = 0 // 0 微信 1 支付宝
    lateinit var promptDialog: PromptDialog
    private var pageType = "ms" // ms 民宿, rent 租赁, vip 购买会员, 其他 酒店

    override fun setLayoutId(): Int {
        return R.layout.activity_pay_type
    }

    override fun initView(savedInstanceState: Bundle?) {
        viewHeadBar?.setTitle("选择支付方式")
        promptDialog = PromptDialog(this@PayTypeActivity)
        // Each row handler sets both checkbox images and type together, so the images and type
        // agree only as long as both handlers keep updating all three.
        layoutCheckBoxWeChatPay.clickDelay {
            ivCheckBoxWeChatPay.setImageDrawable(ContextCompat.getDrawable(applicationContext, R.drawable.checkbox_select))
            ivCheckBoxAliChatPay.setImageDrawable(ContextCompat.getDrawable(applicationContext, R.drawable.checkbox_nomal))
            type = 0
        }
        layoutCheckBoxAliPay.clickDelay {
            ivCheckBoxAliChatPay.setImageDrawable(ContextCompat.getDrawable(applicationContext, R.drawable.checkbox_select))
            ivCheckBoxWeChatPay.setImageDrawable(ContextCompat.getDrawable(applicationContext, R.drawable.checkbox_nomal))
            type = 1
        }
        // The amount is shown exactly as passed in the "money" extra; nothing here computes or
        // checks it.
        tvAllMoney.text = intent.extras?.getString("money")
        // The string template turns a missing extra into the text "null", which matches no case
        // below and so falls through to hotelOrder.
        pageType = "${intent.extras?.getString("type")}"
        btnOkPay.clickDelay {
            // The order builder is chosen from pageType, but each builder reads the payment method
            // from type only at the moment of the tap.
            when (pageType) {
                "ms" -> {
                    msOrder()
                }
                "rent" -> {
                    rentOrderPay()
                }
                "vip" -> {
                    member()
                }
                else -> {
                    hotelOrder()
                }
            }
        }
    }

    // 购买会员
    private fun member() {
        // The membership order sends only the stored openid; no order fields are read from the
        // intent extras.
        promptDialog.showLoading("订单生成中...")
        val map: MutableMap<String, String> = mutableMapOf()
        map["openid"] = SPUtil.getOpenId();
        if (type == 0) {
            // The WeChat app package is checked before any request, so no order is created if it
            // cannot be paid; the loading dialog is closed before returning.
            if (!Utils.isInstallApp(applicationContext, "com.tencent.mm")) {
                promptDialog.dismissImmediately()
                ToastUtil.showInBottom(applicationContext, "您未安装微信")
                return
            }
            HttpManager.getInstance().getRetrofitService(APPConfig.HOST_URL, HttpApi::class.java)
                .member(map)
                .compose(RxSchedulers.observableIO2MainAct(this))
                .subscribe(object : ResponseObserver<WeChatPayBean>() {
                    // A null body only closes the loading dialog, and no confirmation is offered.
                    override fun onSuccess(memberOrder: WeChatPayBean?) {
                        promptDialog.dismissImmediately()
                        memberOrder?.let {
                            initDialogBtnTip(0, "订单生成成功,是否立即支付？", object : CustomDialogListener {
                                override fun nextBtn() {
                                    goWeChatPay(memberOrder)
                                }

                                // Declining leaves the user on this screen, while the hotel, ms
                                // and rent flows open the order list instead.
                                override fun notTip() {
                                }
                            })
                        }
                    }

                    // This shows the server's error text, whereas the hotel and ms flows show a
                    // fixed failure message.
                    override fun onFailure(errorMsg: String) {
                        promptDialog.dismissImmediately()
                        ToastUtil.showInBottom(this@PayTypeActivity, errorMsg)
                    }
                })
        } else {
            // In this branch the server reply is a plain String and is passed unchanged to
            // goAliPay, which decides whether it is JSON or a raw sign string.
            HttpManager.getInstance().getRetrofitService(APPConfig.HOST_URL, HttpApi::class.java)
                .memberAli(map)
                .compose(RxSchedulers.observableIO2MainAct(this))
                .subscribe(object : ResponseObserver<String>() {
                    override fun onSuccess(memberOrder: String?) {
                        promptDialog.dismissImmediately()
                        memberOrder?.let {
                            initDialogBtnTip(0, "订单生成成功,是否立即支付？", object : CustomDialogListener {
                                override fun nextBtn() {
                                    goAliPay(memberOrder)
                                }

                                override fun notTip() {
                                }
                            })
                        }
                    }

                    override fun onFailure(errorMsg: String) {
                        promptDialog.dismissImmediately()
                        ToastUtil.showInBottom(this@PayTypeActivity, errorMsg)
                    }
                })
        }
    }

    override fun onClickLeft() {
        super.onClickLeft()
        // After the base class handles the back action, this screen is also closed explicitly.
        closeActivity(this::class.java)
    }

    private fun hotelOrder() {
        promptDialog.showLoading("订单生成中...")
        // The order fields come from the "dataContent" extra as JSON, parsed by Gson into a
        // LinkedTreeMap so that pay_type can be added before sending.
        val dataContent: LinkedTreeMap<String, String> = GsonUtil.json2Bean(intent.extras?.getString("dataContent"), Map::class.java) as LinkedTreeMap<String, String>
        // For example, type 0 sends pay_type "1" and type 1 sends "3".
        dataContent["pay_type"] = if (type == 0) "1" else if (type == 1) "3" else "2"
        if (type == 0) {
            if (!Utils.isInstallApp(applicationContext, "com.tencent.mm")) {
                promptDialog.dismissImmediately()
                ToastUtil.showInBottom(applicationContext, "您未安装微信")
                return
            }
            HttpManager.getInstance().getRetrofitService(APPConfig.HOST_URL, HttpApi::class.java)
                .hotelOrder(dataContent)
                .compose(RxSchedulers.observableIO2MainAct(this))
                .subscribe(object : ResponseObserver<WeChatPayBean>() {
                    override fun onSuccess(result: WeChatPayBean?) {
                        promptDialog.dismissImmediately()
                        result?.let {
                            initDialogBtnTip(0, "订单生成成功,是否立即支付？", object : CustomDialogListener {
                                override fun nextBtn() {
                                    goWeChatPay(result)
                                }

                                override fun notTip() {
                                    goOrderList()
                                }
                            })
                        }
                    }

                    // When the observer reports onNotPaySuccess, the order is treated as placed
                    // without going through a payment app.
                    override fun onNotPaySuccess(result: WeChatPayBean?) {
                        promptDialog.dismiss()
                        notPaySuccess("")
                    }

                    override fun onFailure(errorMsg: String?) {
                        promptDialog.dismissImmediately()
                        ToastUtil.showInBottom(applicationContext, "订单生成失败!")
                    }
                })
        } else if (type == 1) {
            HttpManager.getInstance().getRetrofitService(APPConfig.HOST_URL, HttpApi::class.java)
                .alipay(dataContent)
                .compose(RxSchedulers.observableIO2MainAct(this))
                .subscribe(object : ResponseObserver<Any>() {
                    override fun onSuccess(result: Any?) {
                        promptDialog.dismissImmediately()
                        result?.let {
                            initDialogBtnTip(0, "订单生成成功,是否立即支付？", object : CustomDialogListener {
                                override fun nextBtn() {
                                    // The stored order number comes from the request map, not from
                                    // the server reply.
                                    SPUtil.setOrderNo(dataContent["order_no"])
                                    goAliPay(result)
                                }

                                override fun notTip() {
                                    goOrderList()
                                }
                            })
                        }
                    }

                    override fun onNotPaySuccess(result: Any?) {
                        promptDialog.dismiss()
                        // The reply is turned into text only to satisfy the parameter, because
                        // notPaySuccess does not read it.
                        notPaySuccess("${result}")
                    }

                    override fun onFailure(errorMsg: String?) {
                        promptDialog.dismissImmediately()
                        ToastUtil.showInBottom(applicationContext, "订单生成失败!")
                    }

                })
        }
    }

    /**
     * This gives a success path that skips any payment app: it shows the "下单成功" toast, opens
     * PaySucActivity and closes this screen.
     */
    fun notPaySuccess(bean: Any?) {
        ToastUtil.showInBottom(applicationContext, "下单成功")
        openActivity(PaySucActivity::class.java, null)
        closeActivity(PayTypeActivity::class.java)
    }

    private fun msOrder() {
        promptDialog.showLoading("订单生成中...")
        // userList supplies the user ids for the user_id field. When it is absent, no request is
        // sent and the loading dialog is dismissed.
        val li = intent.extras?.getIntegerArrayList("userList")
        val dataContent: LinkedTreeMap<String, Any> = GsonUtil.json2Bean(intent.extras?.getString("dataContent"), Map::class.java) as LinkedTreeMap<String, Any>
        // The pay_type mapping is the same as in hotelOrder, but the map holds Any so that user_id
        // can be added next to it.
        dataContent["pay_type"] = if (type == 0) "1" else if (type == 1) "3" else "2"
        dataContent["user_id"] = StringUtils.formatArray(li)
        li?.let {
            if (type == 0) {
                // The loading dialog is closed before the install check, so the early return does
                // not leave it on screen; onSuccess dismisses it again later.
                promptDialog.dismissImmediately()
                if (!Utils.isInstallApp(applicationContext, "com.tencent.mm")) {
                    ToastUtil.showInBottom(applicationContext, "您未安装微信")
                    return
                }
                HttpManager.getInstance().getRetrofitService(APPConfig.HOST_URL, HttpApi::class.java)
                    .hotelMsOrder(dataContent)
                    .compose(RxSchedulers.observableIO2MainAct(this@PayTypeActivity))
                    .subscribe(object : ResponseObserver<WeChatPayBean>() {
                        override fun onSuccess(result: WeChatPayBean?) {
                            promptDialog.dismissImmediately()
                            result?.let {
                                initDialogBtnTip(0, "订单生成成功,是否立即支付？", object : CustomDialogListener {
                                    override fun nextBtn() {
                                        goWeChatPay(result)
                                    }

                                    override fun notTip() {
                                        goOrderList()
                                    }
                                })
                            }
                        }

                        override fun onNotPaySuccess(result: WeChatPayBean?) {
                            promptDialog.dismissImmediately()
                            // notPaySuccess does not read the result, which may be absent.
                            notPaySuccess(result)
                        }

                        override fun onFailure(errorMsg: String?) {
                            promptDialog.dismissImmediately()
                            ToastUtil.showInBottom(applicationContext, "订单生成失败!")
                        }
                    })
            } else if (type == 1) {
                HttpManager.getInstance().getRetrofitService(APPConfig.HOST_URL, HttpApi::class.java)
                    .alipayMs(dataContent)
                    .compose(RxSchedulers.observableIO2MainAct(this@PayTypeActivity))
                    .subscribe(object : ResponseObserver<Any>() {
                        override fun onSuccess(result: Any?) {
                            promptDialog.dismissImmediately()
                            result?.let {
                                initDialogBtnTip(0, "订单生成成功,是否立即支付？", object : CustomDialogListener {
                                    override fun nextBtn() {
                                        // The value is cast because this map holds Any; a
                                        // non-String order_no would throw here.
                                        SPUtil.setOrderNo(dataContent["order_no"] as String?)
                                        goAliPay(result)
                                    }

                                    override fun notTip() {
                                        goOrderList()
                                    }
                                })
                            }
                        }

                        override fun onNotPaySuccess(result: Any?) {
                            promptDialog.dismissImmediately()
                            notPaySuccess("${result}")
                        }

                        override fun onFailure(errorMsg: String?) {
                            promptDialog.dismissImmediately()
                            ToastUtil.showInBottom(applicationContext, "订单生成失败!")
                        }
                    })
            }
        } ?: promptDialog.dismissImmediately()
    }

    /**
     * This uses the same confirm-then-pay pattern as hotelOrder but reads its fields from the
     * "map" extra, and it has no WeChat install check.
     */
    private fun rentOrderPay() {
        promptDialog.showLoading("订单生成中...")
        // The !! throws if the intent has no extras at all.
        val dataContent: LinkedTreeMap<String, String> = GsonUtil.json2Bean(intent.extras!!.getString("map"), Map::class.java) as LinkedTreeMap<String, String>
        dataContent["pay_type"] = if (type == 0) "1" else if (type == 1) "3" else "2"
        if (type == 0) {
            HttpManager.getInstance().getRetrofitService(APPConfig.HOST_URL, HttpApi::class.java)
                .rentCreateWechatOrder(dataContent)
                .compose(RxSchedulers.observableIO2MainAct(this@PayTypeActivity))
                .subscribe(object : ResponseObserver<WeChatPayBean>() {
                    override fun onSuccess(result: WeChatPayBean?) {
                        promptDialog.dismissImmediately()
                        result?.let {
                            initDialogBtnTip(0, "订单生成成功,是否立即支付？", object : CustomDialogListener {
                                override fun nextBtn() {
                                    goWeChatPay(result)
                                }

                                override fun notTip() {
                                    goOrderList()
                                }
                            })
                        }
                    }

                    // As in member, the server's own error text is shown instead of a fixed
                    // message.
                    override fun onFailure(errorMsg: String) {
                        promptDialog.dismissImmediately()
                        ToastUtil.showInBottom(this@PayTypeActivity, errorMsg)
                    }

                })
        } else if (type == 1) {
            HttpManager.getInstance().getRetrofitService(APPConfig.HOST_URL, HttpApi::class.java)
                .rentCreateAliOrder(dataContent)
                .compose(RxSchedulers.observableIO2MainAct(this@PayTypeActivity))
                .subscribe(object : ResponseObserver<Any>() {
                    override fun onSuccess(result: Any?) {
                        promptDialog.dismissImmediately()
                        result?.let {
                            initDialogBtnTip(0, "订单生成成功,是否立即支付？", object : CustomDialogListener {
                                override fun nextBtn() {
                                    SPUtil.setOrderNo(dataContent["order_no"])
                                    goAliPay(result)
                                }

                                override fun notTip() {
                                    goOrderList()
                                }
                            })
                        }
                    }

                    override fun onFailure(errorMsg: String) {
                        promptDialog.dismissImmediately()
                        ToastUtil.showInBottom(this@PayTypeActivity, errorMsg)
                    }

                })
        }
    }

    /**
     * Opens the order list with pos 0 and isMyHome false, then closes this screen; the second
     * argument to closeActivity is passed through unexamined here.
     */
    fun goOrderList() {
        val bundle = Bundle()
        bundle.putInt("pos", 0)
        bundle.putBoolean("isMyHome", false)
        openActivity(OrderListActivity::class.java, bundle)
        closeActivity(this::class.java, false)
    }

    /**
     * The !! throws on null, but every caller passes a value already checked by let. The order
     * number is kept both in SPUtil and in final_order_no, so onRestart can tell that a payment
     * was started.
     */
    fun goWeChatPay(bean: WeChatPayBean?) {
        SPUtil.setOrderNo(bean!!.order_no)
        final_order_no = bean.order_no
        val wxPayBean = WxPayBean()
        // The app id comes from resources, not from the server reply; the other WxPayBean fields
        // are copied one-to-one, with create_time used as the timestamp.
        wxPayBean.appid = getString(R.string.wechat_appid)
        wxPayBean.noncestr = bean.nonce_str
        wxPayBean.timestamp = bean.create_time
        wxPayBean.partnerid = bean.partnerid
        wxPayBean.sign = bean.sign
        wxPayBean.prepayid = bean.prepay_id
        PayUtils.startWechatPay(applicationContext, wxPayBean)
    }

    fun goAliPay(orderInfo: Any?) {
        // The server may send a JSON string, a raw sign string or an already-parsed map. For
        // example, the string {"order_no":"A1","signStr":"x"} passes "x" to Alipay and sets
        // final_order_no to "A1". A string without "order_no", such as "abc", is used both as the
        // sign string and as final_order_no.
        if (orderInfo is String) {
            if (orderInfo.contains("order_no")) {
                orderInfo.let {
                    // The same string is parsed twice with JSONObject, and getString throws if
                    // either key is missing.
                    val alipayInfo = JSONObject(orderInfo).getString("signStr")
                    final_order_no = JSONObject(orderInfo).getString("order_no")
                    PayUtils.startAliPay(this@PayTypeActivity, alipayInfo)
                }
            } else {
                final_order_no = orderInfo
                PayUtils.startAliPay(this@PayTypeActivity, orderInfo)
            }
        } else if (orderInfo is Map<*, *>) {
            val map = orderInfo as Map<String, Any?>
            val alipayInfo = "${map["signStr"]}"
            final_order_no = "${map["order_no"]}"
            PayUtils.startAliPay(this@PayTypeActivity, alipayInfo)
        }
    }

    /**
     * Coming back to this screen, for example after leaving for a payment app, always ends the
     * screen through payFinish(0). It opens the order list only if a payment was started.
     */
    override fun onRestart() {
        super.onRestart()
        payFinish(0)
    }

    /**
     * This stays empty until goWeChatPay or goAliPay sets it, and payFinish(0) uses its emptiness
     * to tell whether a payment was started.
     */
    var final_order_no = ""
    /**
     * Only EventWeChat values with types -2, -1 and 0 are acted on; other events and codes are
     * passed to the base class and otherwise ignored.
     */
    override fun onEventType(eventType: Any) {
        super.onEventType(eventType)
        if (eventType is EventWeChat) {
            when (eventType.type) {
                -2 -> {
                    ToastUtil.showInBottom(this@PayTypeActivity, "用户取消!")
                    closeActivity(PayTypeActivity::class.java)
                }
                -1 -> {
                    ToastUtil.showInBottom(this@PayTypeActivity, "支付错误!")
                    closeActivity(PayTypeActivity::class.java)
                }
                0 -> {
                    // The pay button is disabled before finishing, so a second tap cannot start
                    // another order while the screen is closing.
                    btnOkPay.isEnabled = false
                    btnOkPay.isClickable = false
                    payFinish(1)
                }
            }
        }
    }

    /**
     * With tag 1 this reports success and opens PaySucActivity except for vip purchases. With any
     * other tag it opens the order list only when final_order_no is set. In both cases the screen
     * is closed.
     */
    private fun payFinish(tag: Int) {
        if (tag == 1) {
            ToastUtil.showInBottom(this@PayTypeActivity, "支付成功!")
            if (pageType != "vip") //判断会员开通成功 不跳转
                openActivity(PaySucActivity::class.java, null)
        } else {
            if (final_order_no.isNotEmpty()) {
                btnOkPay.isEnabled = false
                btnOkPay.isClickable = false
                openActivity(OrderListActivity::class.java, null)
            }
        }
        closeActivity(PayTypeActivity::class.java)
    }

    /**
     *  获取微信支付回调状态
     */
    private fun responsePayStatus(order_no: String, type: String?) {
        // The type parameter hides the field of the same name, so the check below tests the
        // argument and not the selected payment method.
        val map: MutableMap<String, String> = mutableMapOf()
        map["openid"] = SPUtil.getOpenId();
        map["order_no"] = order_no
        // The type key is sent only when the argument is non-null and non-empty.
        if (type != null && type.isNotEmpty()) {
            map["type"] = type
        }
        HttpManager.getInstance().getRetrofitService(APPConfig.HOST_URL, HttpApi::class.java)
            .payOrderStatus(map)
            .compose(RxSchedulers.observableIO2MainAct(this))
            .subscribe(object : ResponseObserver<Any>() {
                // Success, failure and onNotPaySuccess all lead to payFinish(1), so the result of
                // the status query does not change what the user sees.
                override fun onSuccess(result: Any?) {
                    Log.e("javaClass", "success")
                    payFinish(1)
                }

                override fun onFailure(errorMsg: String?) {
                    super.onFailure(errorMsg)
                    Log.e("javaClass", "error")
                    payFinish(1)
                }

                override fun onNotPaySuccess(result: Any?) {
                    super.onNotPaySuccess(result)
                    Log.e("javaClass", "success")
                    payFinish(1)
                }

            })
    }


    override fun getHasTitle(): Boolean {
        return true
    }

    override fun getIsBlack(): Boolean {
        return false
    }

    /**
     * Nothing is loaded here, because all input is read from intent extras in initView and when
     * the pay button is tapped.
     */
    override fun initData() {

    }

}
