/*
 * Shows one hotel order. On creation it reads the order number and type from the launching
 * intent's extras and sends two independent requests: one for the order details and one for a code
 * image path. Each request fills its own views when it returns. The details response drives the
 * rest of the screen: status 0 wires the bottom button to WeChat or Alipay payment, and status 2
 * reveals the code panel and wires the same button to a refund request. WeChat payment results
 * come back later as EventWeChat events, and every event delivered to onEventType closes the
 * screen.
 */
package com.lanvevio.user.ui.launch.me.order

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.lanvevio.user.R
import com.lanvevio.user.api.HttpApi
import com.lanvevio.user.base.BaseTranActivity
import com.lanvevio.user.ui.hotal.HotalInfoActivity
import com.lanvevio.user.ui.launch.me.order.bean.OrderInfoHotalBean
import com.lanvevio.user.utils.ToastUtil
import com.lanvevio.user.utils.pay.PayUtils
import com.lanvevio.user.widget.calendar.CommonTools
import com.lanvevio.user.wxapi.EventWeChat
import com.lanvevio.user.wxapi.WxPayBean
import com.cyleto.common.https.APPConfig
import com.cyleto.common.https.HttpManager
import com.cyleto.common.https.observers.ResponseObserver
import com.cyleto.common.https.scheduler.RxSchedulers
import com.cyleto.common.jaextends.clickDelay
import com.cyleto.common.jaextends.showImage
import com.cyleto.common.utils.SPUtil
import com.cyleto.common.utils.TimeUtils
import com.cyleto.common.utils.Utils
import com.cyleto.common.utils.alert.PromptDialog
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap

class HotalOrderInfoActivity : BaseTranActivity() {
    /**
     * Created in initView. checkOut dereferences it with !!, so checkOut must not run before
     * initView.
     */
    private var promptDialog: PromptDialog? = null
     /**
      * Stays empty until initView copies it from the extras. It is reused by both requests sent
      * from initView.
      */
     private var orderNo ="";
    private var orderType ="";


    override fun initView(savedInstanceState: Bundle?) {
        getViewHeadBar()!!.setTitle("订单详情")

        promptDialog =  PromptDialog(this)
        // Both requests are sent only when the intent carries extras. Missing keys default to an
        // empty string and are still sent as parameters.
        intent?.let {
            it.extras?.apply {
                orderNo =getString("order_no","")
                orderType =getString("type","")
              getOrderDetails();
                getOrderCode()

        }
    }
    }
    /**
     * Posts openid, order_no and type. A non-null bean is handed to setWidgetsData, while a
     * failure or a null result leaves the layout as it was inflated.
     */
    private fun getOrderDetails() {
        val params = HashMap<String, String>()
        params["openid"] = SPUtil.getOpenId()
        params["order_no"] = orderNo
        params["type"] = orderType
        HttpManager.getInstance()
            .getRetrofitService(APPConfig.HOST_URL, HttpApi::class.java)
            .orderDetailsHotal(params)
            .compose(RxSchedulers.observableIO2MainAct(this))
            .subscribe(object : ResponseObserver<OrderInfoHotalBean>() {
                override fun onSuccess(result: OrderInfoHotalBean?) {
                    result?.let { setWidgetsData(it) }
                }
                override fun onFailure(errorMsg: String?) {}
            })
    }
    /**
     * Runs whatever the order status is, with a fixed page path as a parameter. The returned
     * string is appended to HOST_URL and loaded into ivCode, but the llCode panel is only made
     * visible by setWidgetsData when the status is 2.
     */
    private fun getOrderCode() {
        val params = HashMap<String, String>()
        params["openid"] = SPUtil.getOpenId()
        params["order_no"] = orderNo
        params["url"] = "pages/chargeOff/chargeOff"
        HttpManager.getInstance()
            .getRetrofitService(APPConfig.HOST_URL, HttpApi::class.java)
            .code(params)
            .compose(RxSchedulers.observableIO2MainAct(this))
            .subscribe(object : ResponseObserver<String>() {
                override fun onSuccess(result: String?) {
                    result?.let {
                        findViewById<ImageView>(R.id.ivCode).showImage(APPConfig.HOST_URL+result)
                    }
                }
                override fun onFailure(errorMsg: String?) {}
            })
    }
    private fun setWidgetsData(result: OrderInfoHotalBean) {
        result?.let {
            // Status 2 reveals the code panel with the order's code. Every other status leaves it
            // at its layout visibility.
            if (it.status==2){
                findViewById<LinearLayout>(R.id.llCode).visibility=View.VISIBLE
                findViewById<TextView>(R.id.tvReturnCode).text="核销码:${it.code}"
            }
            findViewById<TextView>(R.id.tvAllDay).text = "${it.day}天"

            // Only the leading yyyy-MM-dd part of each string is read. For example, "2023-05-01
            // 12:00" parses to May 1 and the time is ignored.
            var  satrtTime = SimpleDateFormat("yyyy-MM-dd").parse(it.start_time)
                var  endTime = SimpleDateFormat("yyyy-MM-dd").parse(it.end_time)
                setInTimeOrOutTime(satrtTime, endTime)



            findViewById<TextView>(R.id.tvRoomTitle)
                .text = "${it.name}-${it.room_name}"
            findViewById<TextView>(R.id.tvRoomInfo).text =
                "${it.label}"
            findViewById<TextView>(R.id.tvRoomHotalNum).text = "${it.room_num}间"
            findViewById<TextView>(R.id.etInRoomUserName).text = it.user_name
            findViewById<TextView>(R.id.etInRoomUserPhone).text = it.user_phone
            // Trims the value, splits it on single spaces and shows the second token, so "X 14:00"
            // displays "14:00". The value must contain at least one space.
            it.time?.let {
                findViewById<TextView>(R.id.tvInRoomTime).text =
                    "${it.trim().split(" ")[1]}(房间将整完保留)"
            }

            // Expects leave_time to hold at least two entries: index 0 is the earliest check-in
            // and index 1 is the latest departure.
            findViewById<TextView>(R.id.tvInOrOutTime)
                .text = "${it.leave_time[0]}以后入住，${it.leave_time[1]}之前离店"
            findViewById<TextView>(R.id.tvIsChild).text =
                "${if (it.child == 1) "接受" else "不接受"}18岁及以下客人"
            findViewById<TextView>(R.id.tvIsPet).text =
                "${if (it.pets == 1) "可" else "不可"}携带宠物"

            findViewById<TextView>(R.id.tvFangFei).text = "¥${it.price}"
            // When pay_type is 1, the discount line shows -¥0. For any other pay_type it repeats
            // the full price, so a price of 300 with pay_type 3 shows "-¥300".
            findViewById<TextView>(R.id.tvVipAdo).text =
                "-¥${if (it.pay_type == 1) "0" else "${it.price}"}"
            findViewById<TextView>(R.id.tvActualMoney).text = "¥${it.pay_price}"

            findViewById<TextView>(R.id.tvOrderNum).text = it.order_no
            // The pay time and its label stay hidden unless update_time is non-null. Write time
            // below follows the same rule.
            it.update_time?.let {
                findViewById<TextView>(R.id.tvPayTime).text = "${it}"
                findViewById<TextView>(R.id.tvHitPayTime).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvPayTime).visibility = View.VISIBLE
            }
            it.write_time?.let {
                findViewById<TextView>(R.id.tvWriteTime).text = "${it}"
                findViewById<TextView>(R.id.tvWriteTime).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvHitWriteTime).visibility = View.VISIBLE
            }
            // Only statuses 0 and 2 show the bottom bar. The click lambdas capture this response's
            // bean, so a later reload rewires them with fresh data.
            if (it.status==0){
                findViewById<RelativeLayout>(R.id.rlBottom).visibility=View.VISIBLE
                findViewById<TextView>(R.id.tvNowPay).text = "立即付款"
                findViewById<TextView>(R.id.tvNowPay).clickDelay {
                    toPay(it)
                }
            }else if (it.status==2){
                findViewById<RelativeLayout>(R.id.rlBottom).visibility=View.VISIBLE
                findViewById<TextView>(R.id.tvNowPay).text = "申请退房"
                findViewById<TextView>(R.id.tvNowPay).clickDelay {
                    checkOut(it.order_no)
                }
            }

            // The hotel id is passed as a string under "roomInfoId" to HotalInfoActivity.
            findViewById<TextView>(R.id.tvRoomInfoDesc).clickDelay {
                val bundle = Bundle()
                bundle.putString("roomInfoId", "${it.hotel_id}")
                openActivity(HotalInfoActivity::class.java, bundle)
            }
        }
    }
    /**
     * Shows a loading dialog, then posts the refund. Both outcomes dismiss the dialog: success
     * closes this screen, and failure shows the returned message with "！" appended.
     */
    fun  checkOut(orderNo:String){
        promptDialog!!.showLoading("提交中...")
        val params = HashMap<String, String>()
        params["openid"] = SPUtil.getOpenId()
        params["order_no"] =orderNo
        HttpManager.getInstance()
            .getRetrofitService(APPConfig.HOST_URL, HttpApi::class.java)
            .refund(params)
            .compose(RxSchedulers.observableIO2MainAct(this))
            .subscribe(object : ResponseObserver<Any>() {
                override fun onSuccess(result: Any?) {
                    promptDialog!!.dismiss()
                        ToastUtil.showInBottom(applicationContext, "退房成功！")
                        closeActivity(this@HotalOrderInfoActivity::class.java)
                }
                override fun onFailure(errorMsg: String?) {
                    promptDialog!!.dismiss()
                    ToastUtil.showInBottom(applicationContext, "${errorMsg}！")
                }
            })

    }
    /**
     * pay_type 1 builds a WeChat request from the response's fields plus the app id resource. It
     * checks first that the WeChat package is installed, then that sign is non-empty. pay_type 3
     * passes sign to Alipay as the order string. Any other pay_type does nothing.
     */
    fun toPay(result: OrderInfoHotalBean) {
        result?.let {
           if (it.pay_type==1){
               val bean = WxPayBean()
               bean.appid = getString(R.string.wechat_appid)
               bean.noncestr = it.nonce_str
               bean.timestamp = it.timestamp
               bean.partnerid = it.partnerid
               bean.sign = it.sign
               bean.prepayid = it.prepay_id
               if (!Utils.isInstallApp(applicationContext, "com.tencent.mm")) {
                   ToastUtil.showInBottom(applicationContext, "您未安装微信")
               }else if (it.sign==null||it.sign==""){
                   ToastUtil.showInBottom(applicationContext, "参数错误！！")
               } else {
                   // The outcome of this call is delivered afterwards through onEventType as an
                   // EventWeChat.
                   PayUtils.startWechatPay(applicationContext, bean)
               }
           }else if (it.pay_type==3){
               if (it.sign==null||it.sign==""){
                   ToastUtil.showInBottom(applicationContext, "参数错误！！")
               }else{
                   PayUtils.startAliPay(this, it.sign)
               }
           }
        }
    }

    /**
     * Lets the base class handle the click first, then closes this activity explicitly.
     */
    override fun onClickLeft() {
        super.onClickLeft()
        closeActivity(HotalOrderInfoActivity::class.java)
    }
    /**
     * Both dates are formatted back to yyyy-MM-dd and paired with their weekday from
     * CommonTools.DateToWeek.
     */
    private fun setInTimeOrOutTime(nowDay: Date, nextDay: Date) {
        findViewById<TextView>(R.id.tvInTime).text =
            TimeUtils.dateToString(nowDay, "yyyy-MM-dd")
        findViewById<TextView>(R.id.tvInWeek).text =
            CommonTools.DateToWeek(nowDay)

        findViewById<TextView>(R.id.tvOutTime).text =
            TimeUtils.dateToString(nextDay, "yyyy-MM-dd")
        findViewById<TextView>(R.id.tvOutWeek).text =
            CommonTools.DateToWeek(nextDay)
    }

    /**
     * Left empty because all loading starts in initView once the extras are read.
     */
    override fun initData() {}


    /**
     * Codes 0, -1 and -2 each show a toast, and code 0 also disables btnOkPay through a nullable
     * lookup. Other codes and other event types only reach the closeActivity call below.
     */
    override fun onEventType(eventType: Any) {
        super.onEventType(eventType)
        when (eventType) {
            is EventWeChat -> {
                when (eventType.type) {
                    0 -> {
                        findViewById<Button>(R.id.btnOkPay)?.isEnabled = false
                        findViewById<Button>(R.id.btnOkPay)?.isClickable = false
                        ToastUtil.showInBottom(this, "支付成功!")
                    }
                    -1 -> {
                        ToastUtil.showInBottom(this, "支付错误!")
                    }
                    -2 -> {
                        ToastUtil.showInBottom(this, "用户取消!")
                    }
                }
            }
        }
        // Runs after the when block for any event passed here, so even a failed or cancelled
        // payment closes the screen.
        closeActivity(javaClass)
    }
    /**
     * Supplies the layout that holds every view id looked up in this activity.
     */
    override fun setLayoutId(): Int = R.layout.activity_order_hotal_info

    override fun getHasTitle(): Boolean {
      return  true;
}
    override fun getIsBlack(): Boolean {
      return  false;
}
}
