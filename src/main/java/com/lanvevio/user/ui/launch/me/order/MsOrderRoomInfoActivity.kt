/*
 * Shows the details of a homestay room order. It reads the order number, type and status from the
 * launching intent's extras and fetches the order over HTTP. It then fills the banner and text
 * views from the response. The room-change, keep and maitland rows open other screens carrying the
 * same order number and type, but only when the status is not 6. The banner runs after the data
 * loads, is paused in onPause and is restarted in onResume.
 */
package com.lanvevio.user.ui.launch.me.order

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import com.lanvevio.user.R
import com.lanvevio.user.api.HttpApi
import com.lanvevio.user.base.BaseTranActivity
import com.lanvevio.user.ui.launch.home.adapter.OnlayBannerAdapter
import com.lanvevio.user.ui.launch.me.order.bean.OrderInfoBean
import com.lanvevio.user.widget.calendar.CommonTools
import com.cyleto.common.https.APPConfig
import com.cyleto.common.https.HttpManager
import com.cyleto.common.https.observers.ResponseObserver
import com.cyleto.common.https.scheduler.RxSchedulers
import com.cyleto.common.jaextends.clickDelay
import com.cyleto.common.ui.banner.holder.MZHolderCreator
import com.cyleto.common.utils.SPUtil
import com.cyleto.common.utils.TimeUtils
import kotlinx.android.synthetic.main.activity_ms_order_room_info.*
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap

/***
 *
 * 描述：民宿订单信息详情
 */
class MsOrderRoomInfoActivity : BaseTranActivity() {

    /**
     * Stays 0 when no extras arrive; only the value 6 stops the action rows from being wired.
     */
    private var orderStatus = 0
    private var orderNo = ""
    private var orderType = ""
    private val bannerData = ArrayList<String>()

    override fun setLayoutId(): Int {
        return R.layout.activity_ms_order_room_info
    }

    override fun initView(savedInstanceState: Bundle?) {

        viewHeadBar!!.setTitle("我的房间")

        val intent = this.intent
        if (intent != null) {
            val extras = intent.extras
            if (extras != null) {
                // The request below is sent only when extras exist; without them no details load
                // and these fields keep their defaults.
                orderNo = extras.getString("order_no", "")
                orderType = extras.getString("type", "")
                // getInt yields 0 when the "status" key is absent.
                orderStatus = extras.getInt("status")
                getOrderDetails()
            }

        }

        topRoomBanner.setIndicatorRes(R.drawable.indicator_normal_y, R.drawable.indicator_selected_y)


        // With status 6 no click listeners are set, so the three rows do nothing when tapped.
        if (orderStatus == 6) {


        } else {
            llChangeHouse.clickDelay {
                val bundle = Bundle()
                bundle.putString("order_no", orderNo)
                bundle.putString("type", orderType)
                openActivity(ChageHousesActivity::class.java, bundle)
            }

            llKeep.clickDelay {
                val bundle = Bundle()
                bundle.putString("order_no", orderNo)
                bundle.putString("type", orderType)
                // The keep and maitland rows open the same activity and differ only in pageType:
                // "1" here, "2" below.
                bundle.putString("pageType", "1")
                openActivity(KeepOrMaitaiActivity::class.java, bundle)
            }

            llMaitland.clickDelay {
                val bundle = Bundle()
                bundle.putString("order_no", orderNo)
                bundle.putString("pageType", "2")
                bundle.putString("type", orderType)
                openActivity(KeepOrMaitaiActivity::class.java, bundle)
            }

        }

    }

    override fun initData() {


    }


    override fun onClickLeft() {
        super.onClickLeft()

        closeActivity(MsOrderRoomInfoActivity::class.java)
    }

    override fun getHasTitle(): Boolean {
        return true
    }

    override fun getIsBlack(): Boolean {
        return false
    }

    private fun getOrderDetails() {

        // Sends the stored openid together with the order number and type taken from the intent.
        val map: HashMap<String, String> = HashMap()
        val openId = SPUtil.getOpenId()
        map["openid"] = openId
        map["order_no"] = orderNo
        map["type"] = orderType
        HttpManager.getInstance().getRetrofitService(APPConfig.HOST_URL, HttpApi::class.java)
            .orderDetails(map)
            .compose(RxSchedulers.observableIO2MainAct(this))
            .subscribe(object : ResponseObserver<OrderInfoBean>() {
                override fun onSuccess(t: OrderInfoBean?) {
                    // A null body is ignored, so the views keep their layout defaults.
                    if (t != null) {
                        setWidgetsData(t)
                    }

                }

                override fun onFailure(errorMsg: String?) {
                    // A failure is only logged; nothing is shown to the user.
                    Log.e(localClassName, errorMsg)

                }

            })
    }

    @SuppressLint("SimpleDateFormat")
    private fun setWidgetsData(t: OrderInfoBean?) {
        if (t != null) {
            tvRoomName.text = t.name
            // The banner is replaced only when there is at least one image; otherwise whatever it
            // held stays.
            if (t.img != null && t.img.size > 0) {
                // Cleared first so that a repeated load does not append duplicate URLs.
                bannerData.clear()
                for (mUrl in t.img) {
                    bannerData.add(mUrl.url)
                }
                topRoomBanner.setPages(bannerData, MZHolderCreator { OnlayBannerAdapter() })
                topRoomBanner.start()
            }
            tvAllDay.text = "${t.day}天"
            // Both strings must match yyyy-MM-dd; SimpleDateFormat.parse throws ParseException for
            // other text, and nothing here catches it.
            val inData = SimpleDateFormat("yyyy-MM-dd").parse(t.start_time)
            val outDate = SimpleDateFormat("yyyy-MM-dd").parse(t.end_time)
            setInTimeOrOutTime(inData, outDate)
            // A renting_type of 2 shows the single-room label, 1 the whole-unit label, and any
            // other value the unknown label.
            tvRoomTypeNum.text = when (t.renting_type) {
                2 -> "单间"
                1 -> "整套"
                else -> "未知"
            }
            // Only the part before the first "-" is kept, so "3-1-1" shows "3室". Split always
            // returns at least one element, so a non-null base always takes this branch.
            if (t.base != null && t.base.split("-").isNotEmpty()) {
                tvRoomNum.text = "${t.base.split("-")[0]}室"
            } else {
                tvRoomNum.text = "0室"
            }
            tvBed.text = "${t.bed}床"

            // Index 0 is the earliest check-in time and index 1 the latest check-out time; the
            // list needs at least two entries.
            tvMsInOrOutDes.text = "${t.leave_time[0]}以后入住，${t.leave_time[1]}以前离店"
            tvOutRoomRemark.text = t.retreat_info
        }
    }

    override fun onResume() {
        super.onResume()
        // Restarts the banner that onPause stops.
        topRoomBanner.start()
    }

    override fun onPause() {
        super.onPause()
        topRoomBanner.pause()
    }

    /***
     * @param inTime 入住时间
     * @param outTime 离店时间
     * */
    private fun setInTimeOrOutTime(inTime: Date?, outTime: Date?) {

        // Each date is formatted back to yyyy-MM-dd and paired with its weekday text from
        // CommonTools.DateToWeek.
        tvInTime.text = TimeUtils.dateToString(inTime, "yyyy-MM-dd")
        tvInWeek.text = CommonTools.DateToWeek(inTime)

        tvOutTime.text = TimeUtils.dateToString(outTime, "yyyy-MM-dd")
        tvOutWeek.text = CommonTools.DateToWeek(outTime)
    }
}
