/*
 * Shows one booking order fetched from the server and lets the user pay for it, ask to check out,
 * or open the room details. initView reads order_no and type from the launching extras, attaches
 * the guest list adapter and then calls getOrderDetails. That request's success callback hands the
 * result to setWidgetsData, which fills every view and wires the buttons according to the order
 * status. Payment goes through PayUtils with WeChat or Alipay. A WeChat result arrives later
 * through onEventType, which shows a toast and closes this screen.
 */
package com.lanvevio.user.ui.launch.me.order

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.lanvevio.user.R
import com.lanvevio.user.api.HttpApi
import com.lanvevio.user.base.BaseTranActivity
import com.lanvevio.user.ui.PaySucActivity
import com.lanvevio.user.ui.launch.me.order.bean.OrderInfoBean
import com.lanvevio.user.ui.ms.adapter.CheckUserListAdapter
import com.lanvevio.user.ui.ms.bean.CheckUserBean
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
import com.cyleto.common.jaextends.showImageRoundAll
import com.cyleto.common.utils.SPUtil
import com.cyleto.common.utils.TimeUtils
import com.cyleto.common.utils.Utils
import com.cyleto.common.utils.UtilsBigDecimal
import com.cyleto.common.utils.alert.PromptDialog
import kotlinx.android.synthetic.main.activity_order_ms_info.*
import java.text.SimpleDateFormat
import java.util.Date

class MsOrderInfoActivity : BaseTranActivity() {

    override fun getHasTitle(): Boolean = true

    override fun getIsBlack(): Boolean = false

    /**
     * Runs the base back-button handling first, then closes this activity through closeActivity.
     */
    override fun onClickLeft() {
        super.onClickLeft()
        closeActivity(this@MsOrderInfoActivity::class.java)
    }

    override fun setLayoutId(): Int = R.layout.activity_order_ms_info

    override fun initData() {
    }

    private var promptDialog: PromptDialog? = null
    private var orderNo = ""
    /**
     * This is the same list instance that initView passes to CheckUserListAdapter. setWidgetsData
     * adds to it in place and notifies the adapter, so replacing the reference would leave the
     * adapter showing the old list.
     */
    var checkUserList: ArrayList<CheckUserBean> = ArrayList()
    var checkUserListAdapter: CheckUserListAdapter? = null
    private var orderType: String = ""
    override fun initView(savedInstanceState: Bundle?) {
        viewHeadBar!!.setTitle("订单详情")

        val intent = this.intent
        if (null != intent) {
            val extras = intent.extras
            if (null != extras) {
                // If the extras are missing, orderNo and orderType stay empty strings and are
                // still sent in the details request.
                orderNo = extras.getString("order_no", "")
                orderType = extras.getString("type", "")
            }
        }

        promptDialog = PromptDialog(this)
        checkUserListAdapter = CheckUserListAdapter(checkUserList)
        recyclerViewUserList?.layoutManager = LinearLayoutManager(Utils.getContext())
        recyclerViewUserList?.adapter = checkUserListAdapter

        // The details request must start after the adapter is attached, because its callback calls
        // notifyDataSetChanged on checkUserListAdapter.
        getOrderDetails()
    }


    /**
     * Fills the check-in and check-out rows with a yyyy-MM-dd date and the weekday text that
     * CommonTools.DateToWeek gives for each date.
     */
    private fun setInTimeOrOutTime(nowDay: Date, nextDay: Date) {
        tvInTime.text = TimeUtils.dateToString(nowDay, "yyyy-MM-dd")
        tvInWeek.text = CommonTools.DateToWeek(nowDay)
        tvOutTime.text = TimeUtils.dateToString(nextDay, "yyyy-MM-dd")
        tvOutWeek.text = CommonTools.DateToWeek(nextDay)
    }


    /**
     * Sends openid from SPUtil, order_no and type, and binds the stream to this activity through
     * observableIO2MainAct. A null result is ignored, and a failure shows the server message as a
     * bottom toast.
     */
    private fun getOrderDetails() {
        val map = HashMap<String, String>()
        map["openid"] = SPUtil.getOpenId()
        map["order_no"] = orderNo
        map["type"] = orderType
        HttpManager.getInstance().getRetrofitService(APPConfig.HOST_URL, HttpApi::class.java)
            .orderDetails(map)
            .compose(RxSchedulers.observableIO2MainAct(this))
            .subscribe(object : ResponseObserver<OrderInfoBean>() {
                override fun onSuccess(result: OrderInfoBean?) {
                    if (null != result) {
                        setWidgetsData(result)
                    }
                }

                override fun onFailure(errorMsg: String?) {
                    ToastUtil.showInBottom(applicationContext, errorMsg)
                }
            })
    }


    /***
     * 给控件集体赋值
     */
    private fun setWidgetsData(result: OrderInfoBean?) {
        result?.apply {
            tvRoomName.text = name
            val roomTypeText = when (renting_type) {
                1 -> "整套"
                2 -> "单间"
                else -> "未知"
            }
            // This is the fallback when base is null. For example, renting_type 1 with bed 2 gives
            // 整套0室2床. If base is 3-1-1, the next block uses the first segment and the text becomes
            // 整套3室2床.
            var roomSize = roomTypeText + "0" + "室" + bed.toString() + "床"
            if (null != base) {
                // Splitting a non-null string always yields at least one element, so the first
                // segment is used whenever base is present.
                if (base.split("-").isNotEmpty()) {
                    val homes: String = base.split("-")[0]
                    roomSize =
                        roomTypeText + homes + "室" + bed.toString() + "床"
                }
            }
            tvRoomSizeOption.text = roomSize
            // Only the first image is shown, with its url appended to APPConfig.HOST_URL.
            if (null != img) {
                if (img.size > 0) {
                    ivRoomSrc.showImageRoundAll(
                        APPConfig.HOST_URL + img[0].url
                    )
                }
            }

            tvAllDay.text = "$day" + "天"

            // start_time and end_time must be in yyyy-MM-dd form, because SimpleDateFormat.parse
            // throws ParseException on text it cannot read.
            val dateT: Date = SimpleDateFormat("yyyy-MM-dd").parse(start_time)

            val nextDate: Date = SimpleDateFormat("yyyy-MM-dd").parse(end_time)

            setInTimeOrOutTime(dateT, nextDate)

            // user_name can arrive either as a single string or as a list of strings. Each name
            // becomes a CheckUserBean with the flag set to true.
            if (user_name is String) {
                checkUserList.add(CheckUserBean(user_name as String, true))
            } else if (user_name is ArrayList<*>) {
                val inside: ArrayList<String> = user_name as ArrayList<String>
                val size = inside.size
                for (i in 0 until size) {
                    checkUserList.add(CheckUserBean(inside[i], true))
                }
            }
            checkUserListAdapter?.notifyDataSetChanged()

            tvInRoomUserNum.text = "1人"
            tvRoomTypeNum.text = when (renting_type) {
                1 -> "整套"
                2 -> "单间"
                else -> "未知"
            }

            tvRoomNum.text = if (null != base) {
                if (base.split("-").isNotEmpty()) {
                    val homes = base.split("-")[0]
                    homes + "室"
                } else {
                    "0室"
                }
            } else {
                "0室"
            }
            tvBed.text = bed.toString() + "床"

            // leave_time must hold at least two strings. Index 0 is shown as the time after which
            // guests may check in, and index 1 as the time before which they must leave.
            tvMsInOrOutDes.text =
                (leave_time[0] as String) + "以后入住，" + (leave_time[1] as String) + "以前离店"
            tvOutRoomRemark.text = retreat_info

            // The room fee is the number of days times priceTypeBean.rent, kept to two decimals.
            // For example, 3 days at a rent of 128.5 gives 385.5. priceTypeBean and its rent must
            // be non-null here, or the !! throws.
            val fangfei =
                UtilsBigDecimal.mul(
                    day.toDouble(),
                    priceTypeBean?.rent!!, 2
                )

            tvFangFei.text =
                "¥" + fangfei
            tvVipAdo.text = "¥" + priceTypeBean?.deposit

            tvActualMoney.text = "¥$pay_price"
            tvOrderNum.text = order_no.toString()
            // The pay-time label and value are shown together only when update_time is non-null.
            if (null != update_time) {
                tvHitPayTime.visibility = View.VISIBLE
                tvPayTime.visibility = View.VISIBLE
                tvPayTime.text = update_time.toString()
            } else {
                tvHitPayTime.visibility = View.GONE
                tvPayTime.visibility = View.GONE
            }


            btnItem1.text = "查看房间"
            // Status 0 turns the second button into a pay button. pay_type 1 builds a WeChat
            // request from the order's prepay fields and the app id resource. pay_type 3 passes
            // sign straight to Alipay, and any other pay_type does nothing when tapped.
            if (status == 0) {
                btnItem2.visibility = View.VISIBLE
                btnItem2.text = "立即支付"
                //点击支付按钮
                btnItem2.clickDelay {
                    if (pay_type == 1) {
                        val wxPayBean = WxPayBean()
                        wxPayBean.appid = getString(R.string.wechat_appid)
                        wxPayBean.noncestr = nonce_str
                        wxPayBean.timestamp = timestamp
                        wxPayBean.partnerid = partnerid
                        wxPayBean.sign = sign
                        wxPayBean.prepayid = prepay_id

                        // An empty or null sign blocks the WeChat call and shows a parameter-error
                        // toast instead.
                        if (sign != "" && sign != null) {
                            PayUtils.startWechatPay(this@MsOrderInfoActivity.applicationContext, wxPayBean)
                        } else {
                            ToastUtil.showInBottom(this@MsOrderInfoActivity.applicationContext, "参数错误！！")
                        }

                    } else if (pay_type == 3) {
                        if (sign != "" && sign != null) {
                            PayUtils.startAliPay(this@MsOrderInfoActivity, sign)
                        } else {
                            ToastUtil.showInBottom(this@MsOrderInfoActivity.applicationContext, "参数错误！！")
                        }
                    }
                }

            }

            // Status 2 turns the second button into a check-out request. For any status other than
            // 0 or 2, the second button keeps the visibility it has in the layout.
            if (status == 2) {
                btnItem2.visibility = View.VISIBLE
                btnItem2.text = "申请退房"
                //点击退房按钮
                btnItem2.clickDelay {
                    checkOut(order_no)
                }
            }

            /**
             *  查看房间
             */
            btnItem1.clickDelay {
                // Opens MsOrderRoomInfoActivity with this order's number, its type converted to a
                // string, and its status.
                val bundle1 = Bundle()
                bundle1.putString("order_no", order_no)
                bundle1.putString("type", type.toString())
                bundle1.putInt("status", status)
                openActivity(MsOrderRoomInfoActivity::class.java, bundle1)
            }


        }

    }


    /**
     * 申请退房
     */
    fun checkOut(orderNo: String) {
        // Posts openid and the given order number to the refund endpoint. On success it only shows
        // a toast and does not reload the order details.
        val map = HashMap<String, String>()
        map["openid"] = SPUtil.getOpenId()
        map["order_no"] = orderNo
        HttpManager.getInstance().getRetrofitService(
            APPConfig.HOST_URL,
            HttpApi::class.java
        ).refund(map)
            .compose(RxSchedulers.observableIO2MainAct(this))
            .subscribe(object : ResponseObserver<Any>() {
                override fun onSuccess(result: Any?) {
                    ToastUtil.showInBottom(this@MsOrderInfoActivity.applicationContext, "退房成功！")
                }

                override fun onFailure(errorMsg: String?) {
                    ToastUtil.showInBottom(this@MsOrderInfoActivity.applicationContext, "$errorMsg！")
                }
            })

    }


    /**
     * A WeChat result code of 0 shows success and opens PaySucActivity. A code of -1 reports an
     * error and -2 reports a cancel. Events that are not EventWeChat are only passed to the base
     * class.
     */
    override fun onEventType(eventType: Any) {
        super.onEventType(eventType)
        if (eventType is EventWeChat) {
            when (eventType.type) {
                0 -> {
                    ToastUtil.showInBottom(this@MsOrderInfoActivity, "支付成功!")
                    openActivity(PaySucActivity::class.java, null)
                }
                -1 -> {
                    ToastUtil.showInBottom(this@MsOrderInfoActivity, "支付错误!")
                }
                -2 -> {
                    ToastUtil.showInBottom(this@MsOrderInfoActivity, "用户取消!")
                }
                else -> {

                }
            }
            // Every EventWeChat closes this screen, whatever its code, including codes that showed
            // no toast.
            closeActivity(this@MsOrderInfoActivity::class.java)
        }


    }


}
