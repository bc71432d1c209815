/*
 * Shows an order checkout screen for one room: the room arrives as a JSON intent extra, and its
 * details, stay dates, rent and deposit are filled into the layout. The stay dates live in the
 * shared CalendarFilter singleton. initView reads that range first, the calendar dialog overwrites
 * it, and hotelOrder later sends it with the order. setInTimeOrOutTime recomputes priceDay and
 * totalPrice whenever dates change. The guest list is preloaded from the server and can be
 * replaced through MsCheckUserActivity with request code 995. Paying packs the order parameters
 * and amount into a bundle for PayTypeActivity.
 */
package com.lanvevio.user.ui.ms

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lanvevio.user.R
import com.lanvevio.user.api.HttpApi
import com.lanvevio.user.base.BaseTranActivity
import com.lanvevio.user.ui.PayTypeActivity
import com.lanvevio.user.ui.ms.adapter.CheckUserListAdapter
import com.lanvevio.user.ui.ms.bean.CheckUserBean
import com.lanvevio.user.ui.rent.bean.AllRoomInfoBean
import com.lanvevio.user.utils.ToastUtil
import com.lanvevio.user.widget.calendar.CalendarDialog
import com.lanvevio.user.widget.calendar.CalendarFilter
import com.lanvevio.user.widget.calendar.CommonTools
import com.cyleto.common.https.APPConfig
import com.cyleto.common.https.HttpManager
import com.cyleto.common.https.observers.ResponseObserver
import com.cyleto.common.https.scheduler.RxSchedulers
import com.cyleto.common.jaextends.clickDelay
import com.cyleto.common.jaextends.showImageRoundAll
import com.cyleto.common.utils.GsonUtil
import com.cyleto.common.utils.SPUtil
import com.cyleto.common.utils.TimeUtils
import com.cyleto.common.utils.Utils

import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap

class MsPayActivity : BaseTranActivity() {

    /**
     * Parsed in initView from the "roomInfoBean" JSON extra. While it is null, the room block in
     * initView and the price update in setInTimeOrOutTime are skipped, and hotelOrder needs it
     * non-null to read the deposit.
     */
    var roomInfoBean:AllRoomInfoBean?=null

    override fun initData() { }
    override fun getIsBlack(): Boolean {
        return false
    }
    override fun getHasTitle(): Boolean {
        return true
    }
    override fun setLayoutId(): Int {
        return R.layout.activity_ms_pay
    }

    var checkUserListAdapter:CheckUserListAdapter?=null
    /**
     * Rent for the stay without the deposit, computed as rent × priceDay × houseCount; the deposit
     * is added only for the displayed total and the payment amount.
     */
    var totalPrice = 0.0
    var deposit:Int = 0

    var checkUserList = arrayListOf<CheckUserBean>()

    /**
     * Number of nights, replaced by CommonTools.getDayCount each time dates are applied.
     */
    var priceDay = 1

    /**
     * Multiplier in every rent calculation; nothing in this class changes it, so it stays 1 here.
     */
    var houseCount = 1

    @SuppressLint("SetTextI18n")
    override fun initView(savedInstanceState: Bundle?) {
        viewHeadBar!!.setTitle("订单结算")
        val roomData = intent?.extras?.getString("roomInfoBean")
        roomInfoBean = GsonUtil.json2Bean(roomData, AllRoomInfoBean::class.java)

        //user list
        checkUserListAdapter = CheckUserListAdapter(checkUserList)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerViewUserList)
        recyclerView?.layoutManager = LinearLayoutManager(Utils.getContext())
        recyclerView?.adapter = checkUserListAdapter

        val tvAddOrChange = findViewById<TextView>(R.id.tvAddOrChange)
        // Hands the current selection to the guest picker; the result comes back to
        // onActivityResult under code 995.
        tvAddOrChange.clickDelay {
            val bundle = Bundle().apply {
                putSerializable("checkUserList", checkUserList)
            }
            openActivityRes(MsCheckUserActivity::class.java,bundle, 995)
        }

        //select time
        val chooseTime = findViewById<ConstraintLayout>(R.id.chooseTime)
        chooseTime.clickDelay {
            CalendarDialog(this).apply {
                setOnDialogCalendarListener(object :
                    CalendarDialog.OnDialogCalendarListener {
                    // Writes the picked range into the CalendarFilter singleton before refreshing
                    // labels and prices, because hotelOrder reads start_time and end_time from
                    // there and not from the screen.
                    override fun OnDialogCalendarListener(
                        strStartTime: String,
                        strEndTime: String
                    ) {
                        CalendarFilter.getInstance()!!.startTime = strStartTime
                        CalendarFilter.getInstance()!!.endTime = strEndTime
                        val nowDay = SimpleDateFormat("yyyy-MM-dd").parse(strStartTime)
                        val nextDay = SimpleDateFormat("yyyy-MM-dd").parse(strEndTime)
                        setInTimeOrOutTime(nowDay,nextDay)
                    }
                })
            }.let {
                // The dialog is shown only when the singleton exists, preset with its current
                // range and holiday data.
                val mCalendarFilter = CalendarFilter.getInstance()
                if (mCalendarFilter != null) {
                    it.window!!.setGravity(Gravity.BOTTOM)
                    it.setInitDate(
                        true,
                        mCalendarFilter.startTime,
                        mCalendarFilter.endTime,
                        mCalendarFilter.holidayList,
                        mCalendarFilter.workdayList,
                        mCalendarFilter.holidayTagMap
                    )
                    it.window!!.setWindowAnimations(R.style.calendarstyle)
                    it.show()
                }
            }
        }

        roomInfoBean?.apply {
            findViewById<TextView>(R.id.tvRoomName).text = this.name
            val rentingType = when (this.renting_type) {
                1 -> {
                    "整套"
                }
                2 -> {
                    "单间"
                }
                else -> {
                    "未知"
                }
            }
            // Builds the summary from the part of base before the first "-" plus the bed count, so
            // base "2-1-1" with bed 3 gives the type text + "2室3床"; a null base falls back to
            // "0室".
            val houseOptions = this.base?.let {
                if (it.split("-").isNotEmpty()) {
                    rentingType + it.split("-")[0] + "室" + this.bed + "床"
                } else {
                    null
                }
            } ?: run {
                rentingType + "0室" + this.bed + "床"
            }

            findViewById<TextView>(R.id.tvRoomSizeOption).text = houseOptions

            //room img
            if (this.img != null && this.img.size > 0) {

                findViewById<ImageView>(R.id.ivRoomSrc).showImageRoundAll(
                    APPConfig.HOST_URL + this.img[0].url
                )
            }

            // The initial range must already be in CalendarFilter as yyyy-MM-dd strings; a missing
            // singleton throws here.
            val nowDay = SimpleDateFormat("yyyy-MM-dd").parse(CalendarFilter.getInstance()!!.startTime)
            val nextDay = SimpleDateFormat("yyyy-MM-dd").parse(CalendarFilter.getInstance()!!.endTime)
            setInTimeOrOutTime(nowDay,nextDay)

            // Repeats what setInTimeOrOutTime just did, but totalPrice here is not rounded to 2
            // decimals; e.g. rent 199.5 for 2 nights gives 399.0.
            priceDay = CommonTools.getDayCount(nowDay,nextDay)
            //未计算押金的房租
            totalPrice = BigDecimal(this.rent.toString()).multiply(BigDecimal(priceDay * houseCount)).toDouble()
            findViewById<TextView>(R.id.tvRoomTypeNum).text = when (this.renting_type) {
                1 -> {
                    "整套"
                }
                2 -> {
                    "单间"
                }
                else -> {
                    "未知"
                }
            }
            //room num
            val roomNum = findViewById<TextView>(R.id.tvRoomNum)
            // Same first-segment rule as the summary: base "3-2" shows "3室", null shows "0室".
            base?.apply {
                if (this.split("-").isNotEmpty()) {
                    roomNum.text = split("-")[0] + "室"
                } else {
                    roomNum.text = "0室"
                }
            } ?: run {
                roomNum.text = "0室"
            }

            //bed num
            findViewById<TextView>(R.id.tvBed).text = this.bed.toString() + "床"

            //des1
            findViewById<TextView>(R.id.tvMsInOrOutDes).text = "${this.time[0]}以后入住，${this.time[1]}以前离店"

            //remark
            findViewById<TextView>(R.id.tvOutRoomRemark).text = this.retreat_info

            //房费
            findViewById<TextView>(R.id.tvFangFei).text = "¥" + totalPrice
            // Total due is rent plus deposit, truncated to 2 decimals; 399.0 + 100 gives 499.0.
            val allMoney = BigDecimal.valueOf(totalPrice).add(BigDecimal(this.deposit)).setScale(2, BigDecimal.ROUND_DOWN).toDouble()

            //计算所需总金额 押金+房租
            findViewById<TextView>(R.id.tvRoomMoney).text = "¥" + allMoney
            //押金
            findViewById<TextView>(R.id.tvDeposit).text = "¥" + this.deposit
            //立即支付
            findViewById<TextView>(R.id.tvNowPay).clickDelay {
                hotelOrder()
            }
        }
        // Runs after the adapter is attached, so the preselected guest can be shown at once.
        getUserList()
    }

    /**
     * Shared by initView and the calendar callback: updates the date and weekday labels, the night
     * count, priceDay and both price labels so they stay consistent with the chosen range.
     */
    @SuppressLint("SetTextI18n")
    fun setInTimeOrOutTime(nowDay:Date,nextDay:Date){
        //check-in date
        findViewById<TextView>(R.id.tvInTime).text = TimeUtils.dateToString(nowDay,"MM月dd日")
        findViewById<TextView>(R.id.tvInWeek).text = CommonTools.DateToWeek(nowDay)
        //check-out date
        findViewById<TextView>(R.id.tvOutTime).text = TimeUtils.dateToString(nextDay,"MM月dd日")
        findViewById<TextView>(R.id.tvOutWeek).text = CommonTools.DateToWeek(nextDay)

        //计算天数
        val allDay = CommonTools.getDayCount(nowDay,nextDay)
        findViewById<TextView>(R.id.tvAllDay).text = allDay.toString()+"天"

        priceDay = allDay
        roomInfoBean?.apply {

            // nights × rent × houseCount, truncated with ROUND_DOWN; 3 nights at 88.8 gives 266.4,
            // and any extra digits are dropped, never rounded up.
            val fangFeiPrice = BigDecimal(priceDay).multiply(BigDecimal(
                this.rent.toString()
            )).multiply(BigDecimal(houseCount)).setScale(2, BigDecimal.ROUND_DOWN).toDouble()


            totalPrice = fangFeiPrice
            // Inside apply, deposit resolves to roomInfoBean.deposit, the receiver's member, and
            // not to the activity field.
            val allMoney = BigDecimal.valueOf(totalPrice).add(BigDecimal(deposit)).setScale(2, BigDecimal.ROUND_DOWN).toDouble()

            findViewById<TextView>(R.id.tvRoomMoney).text = "¥" + allMoney

            findViewById<TextView>(R.id.tvFangFei).text = "¥" + totalPrice
        }
    }


    /**
     * Loads the guests saved for the current openid; onFailure is empty, so a failed request
     * leaves the list empty without any message.
     */
    private fun getUserList(){
        val params: MutableMap<String, String> = HashMap()
        params["openid"] = SPUtil.getOpenId()
        HttpManager.getInstance().getRetrofitService(APPConfig.HOST_URL, HttpApi::class.java)
            .getFamily(params)
            .compose(RxSchedulers.observableIO2MainAct(this))
            .subscribe(object : ResponseObserver<ArrayList<CheckUserBean>?>() {
                @SuppressLint("SetTextI18n")
                override fun onSuccess(result: ArrayList<CheckUserBean>?) {
                    result?.apply {
                        // Only the first returned guest is added and marked checked; a null or
                        // empty result leaves the list and counters unchanged.
                        if (this.size > 0){
                            //默认选中第一个
                            checkUserList.add(this[0])
                            checkUserList[0].isCheck = true
                            checkUserListAdapter!!.notifyDataSetChanged()
                            showPersionNum()
                        }
                    }
                }
                override fun onFailure(errorMsg: String?) { }
            })
    }

    /**
     * Both counters show checkUserList.size, so they must be refreshed after every change to the
     * list.
     */
    private fun showPersionNum(){
        findViewById<TextView>(R.id.tvCheckNum).text = "已选择"+checkUserList.size+"人"
        findViewById<TextView>(R.id.tvInRoomUserNum).text = checkUserList.size.toString()+"人"
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val bundle = data?.extras
        when(requestCode){
            995 -> {
                //通知刷新数据
                bundle?.apply {
                    // The picker's result replaces the whole selection with the JSON array under
                    // "userList"; without a result bundle the current selection is kept.
                    val userList = this["userList"]?.toString()
                    checkUserList.clear()
                    userList?.apply {
                        checkUserList.addAll(GsonUtil.jsonArray2Bean(this, CheckUserBean::class.java))
                        checkUserListAdapter!!.notifyDataSetChanged()
                        showPersionNum()
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Builds the order parameters and opens PayTypeActivity, which receives them as JSON in
     * dataContent together with the amount and the guest ids.
     */
    private fun hotelOrder() {
        val params: MutableMap<String, String> = HashMap()
        params["company_id"] = roomInfoBean?.company_id.toString()
        // type, room_num and the fixed "ms" bundle type are constants; only dates, room, company,
        // openid and pay_type vary.
        params["type"] = "2"
        params["room_num"] = "1"
        params["start_time"] = CalendarFilter.getInstance()!!.startTime
        params["end_time"] = CalendarFilter.getInstance()!!.endTime

        // VIP users send pay_type "2", everyone else "1".
        params["pay_type"] = if (SPUtil.getIsVip()) {
            "2"
        } else {
            "1"
        }

        params["room_id"] = roomInfoBean?.id.toString()
        params["openid"] = SPUtil.getOpenId()
        // Guest ids are collected in list order; an empty selection stops the order with a toast
        // before any bundle is built.
        val userList = arrayListOf<Int>()
        for (i in 0 until checkUserList.size){
            userList.add(checkUserList[i].id)
        }

        if (userList.size <= 0){
            ToastUtil.showInBottom(getApplicationContext(), "请选择入住人！")
            return
        }
        val bundle = Bundle().apply {
            putString("type", "ms")
            // Same rent + deposit rule as the displayed total, passed as Double text, so 499.0
            // becomes "499.0".
            putString("money",
                BigDecimal.valueOf(totalPrice).add(BigDecimal(
                    roomInfoBean!!.deposit
                )).setScale(2, BigDecimal.ROUND_DOWN).toDouble().toString())
            putString("dataContent", GsonUtil.bean2Json(params))
            putIntegerArrayList("userList", userList)
        }
        openActivity(PayTypeActivity::class.java, bundle)
    }


    /**
     * After the base back handling, closes this screen through closeActivity with its own class.
     */
    override fun onClickLeft() {
        super.onClickLeft()
        closeActivity(MsPayActivity::class.java)
    }
}
