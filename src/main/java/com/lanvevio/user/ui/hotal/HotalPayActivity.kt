/*
 * Runs a hotel room checkout screen: it turns the room JSON passed in the "contentInfo" extra into
 * contentMap and reads the stay dates held in the CalendarFilter singleton. It prices the order as
 * nights × unit price × rooms. The user can change the dates through CalendarDialog, and the room
 * count and arrival hour through two option pickers. Each change writes priceDay, houseCount,
 * timePos or roomNumPos and then recomputes totalPrice with the same rounding. Paying checks the
 * guest name and phone, then sends a string map and the total to PayTypeActivity.
 */
package com.lanvevio.user.ui.hotal

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.lanvevio.user.R
import com.lanvevio.user.base.BaseTranActivity
import com.lanvevio.user.ui.PayTypeActivity
import com.lanvevio.user.utils.ToastUtil
import com.lanvevio.user.widget.OrderDetailPop
import com.lanvevio.user.widget.calendar.CalendarDialog
import com.lanvevio.user.widget.calendar.CalendarFilter
import com.lanvevio.user.widget.calendar.CommonTools
import com.cyleto.common.jaextends.clickDelay
import com.cyleto.common.utils.GsonUtil
import com.cyleto.common.utils.PhoneUtils
import com.cyleto.common.utils.SPUtil
import com.cyleto.common.utils.TimeUtils
import com.cyleto.common.utils.alert.PromptDialog
import kotlinx.android.synthetic.main.activity_hotal_pay.*

import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap

class HotalPayActivity : BaseTranActivity() {

    /**
     * Arrival hours offered by showTime; hotelOrder reads the entry at timePos, so with the
     * default 0 the order uses "14:00" even if the picker is never opened.
     */
    var timeList = ArrayList<String>()
    /**
     * Filled with "1" to "6" in initData; roomNumPos indexes it, and houseCount holds the parsed
     * value of the chosen entry.
     */
    var roomNumList = ArrayList<String>()
    var timePos: Int = 0
    var roomNumPos: Int = 0
    private var promptDialog: PromptDialog? = null
    /**
     * Number of nights; setInTimeOrOutTime overwrites it with the day count between the check-in
     * and check-out dates.
     */
    var priceDay: Int = 1 //默认入驻1晚
    var houseCount: Int = 1
    /**
     * Kept rounded down to 2 decimals and sent as the "money" extra to the payment screen.
     */
    var totalPrice: Double = 0.0
    /**
     * Holds the room fields read here: price, room_name, label, time, child, pets, retreat_info,
     * hotel_id, company_id and id; while it is null, no pricing, labels or pay handler are set up.
     */
    private var contentMap: Map<String, Any>? = null

    override fun initData() {
        timeList.add("14:00")
        timeList.add("15:00")
        timeList.add("16:00")
        timeList.add("17:00")
        timeList.add("18:00")
        timeList.add("19:00")
        timeList.add("20:00")
        timeList.add("21:00")
        timeList.add("22:00")
        timeList.add("23:00")
        timeList.add("24:00")

        for (i in 1..6) {
            roomNumList.add(i.toString())
        }


        //选择时间
        rlClickTime.clickDelay {
            // The listener stores the picked range back into CalendarFilter, so hotelOrder later
            // sends these same dates, and then reprices through setInTimeOrOutTime.
            CalendarDialog(this@HotalPayActivity).apply {
                setOnDialogCalendarListener(object : CalendarDialog.OnDialogCalendarListener {
                    override fun OnDialogCalendarListener(startTime: String, endTime: String) {
                        CalendarFilter.getInstance()!!.startTime = startTime
                        CalendarFilter.getInstance()!!.endTime = endTime

                        // SimpleDateFormat.parse throws ParseException if the strings are not in
                        // yyyy-MM-dd form.
                        val startDate = SimpleDateFormat("yyyy-MM-dd").parse(startTime)
                        val endDate = SimpleDateFormat("yyyy-MM-dd").parse(endTime)
                        setInTimeOrOutTime(startDate,endDate)
                    }
                })

                // The range already stored in the filter seeds the dialog; if getInstance()
                // returns null the dialog is never shown.
                CalendarFilter.getInstance()?.apply {
                    window!!.setGravity(Gravity.BOTTOM) //设置弹窗位置
                    setInitDate(
                        true,
                        startTime,
                        endTime,
                        holidayList,
                        workdayList,
                        holidayTagMap
                    )
                    window!!.setWindowAnimations(R.style.calendarstyle)
                    show()
                }


            }


        }

    }

    override fun initView(savedInstanceState: Bundle?) {
        viewHeadBar!!.setTitle("订单结算")
        contentMap =
            GsonUtil.json2Bean(intent.extras?.getString("contentInfo"), Map::class.java) as Map<String, Any>?


        val startTime= CalendarFilter.getInstance()!!.startTime
        val endTime=CalendarFilter.getInstance()!!.endTime
        promptDialog =
            PromptDialog(this)


        val startDate = SimpleDateFormat("yyyy-MM-dd").parse(startTime)
        val endDate = SimpleDateFormat("yyyy-MM-dd").parse(endTime)
        setInTimeOrOutTime(startDate,endDate)

        priceDay= CommonTools.getDayCount(startDate,endDate)

      //明细
        this@HotalPayActivity.detail?.let {
            it.clickDelay{
                OrderDetailPop.showDetailPop(this,null,layoutBootom)
            }
        }


        contentMap?.let {
            var price = it["price"].toString().toDouble()

            // BigDecimal.valueOf keeps the decimal form of the price. For example, 2 nights ×
            // 299.99 × 3 rooms gives 1799.94, and ROUND_DOWN truncates, so 1 × 33.335 × 1 gives
            // 33.33.
            totalPrice = BigDecimal(priceDay)
                .multiply(BigDecimal.valueOf(price))
                .multiply(BigDecimal(houseCount))
                .setScale(2, BigDecimal.ROUND_DOWN).toDouble()


            tvRoomTitle.text = it["room_name"].toString()
            tvRoomInfo.text = it["label"].toString()

            tvInOrOutTime.text = it["time"].toString()
            tvIsChild.text = it["child"].toString()
            tvIsPet.text = it["pets"].toString()
            tvOutRoomRemark.text = it["retreat_info"].toString()
            tvFangFei.text = "¥$totalPrice"
            tvRoomMoney.text = "¥$totalPrice"


            tvRoomInfoDesc.clickDelay {
                with(Bundle()) {
                    putString("roomInfoId", it["hotel_id"].toString())
                    openActivity(HotalInfoActivity::class.java, this)
                }
            }


            // Checks run in order: empty name, empty phone, then phone format. The first failure
            // shows a toast and stops. Only an exactly empty string counts as missing.
            tvNowPay.clickDelay {
                val inRoomUserName =
                    etInRoomUserName.text.toString()
                val inRoomUserPhone =
                    etInRoomUserPhone.text.toString()

                if (inRoomUserName == "") {
                    ToastUtil.showInBottom(applicationContext, "请输入姓名")
                    return@clickDelay
                }

                if (inRoomUserPhone == "") {
                    ToastUtil.showInBottom(applicationContext, "请输入电话号码")
                    return@clickDelay
                }

                if (!PhoneUtils.isTelPhoneNumber(inRoomUserPhone)) {
                    ToastUtil.showInBottom(applicationContext, "请输入正确得电话号码")
                    return@clickDelay
                }

                hotelOrder()
            }

        }

        tvRoomNum.clickDelay {
            showRoomNum(tvRoomNum)
        }


        tvInRoomTime.clickDelay {
            showTime(tvInRoomTime)
        }


    }

    /**
     * Shows both dates as MM-dd with their weekdays, sets priceDay to the day count and reprices;
     * it is called from initView and from the calendar callback.
     */
    fun setInTimeOrOutTime(nowDay: Date, nextDay: Date) {

        //入住时间
        tvInTime.text = TimeUtils.dateToString(nowDay, "MM-dd")
        tvInWeek.text = CommonTools.DateToWeek(nowDay)

        //离店时间
        tvOutTime.text = TimeUtils.dateToString(nextDay, "MM-dd")
        tvOutWeek.text = CommonTools.DateToWeek(nextDay)

        var dayCount = CommonTools.getDayCount(nowDay, nextDay)
        // Displayed with the "天" suffix, e.g. "2天" for two nights.
        tvAllDay.text = "${dayCount}天"

        priceDay = dayCount

        // Same formula as in initView and showRoomNum, so the shown price always reflects the
        // latest nights and room count.
        contentMap?.let {
            var price = it["price"].toString().toDouble()


            totalPrice = BigDecimal(priceDay)
                .multiply(BigDecimal.valueOf(price))
                .multiply(BigDecimal(houseCount))
                .setScale(2, BigDecimal.ROUND_DOWN).toDouble()

            tvRoomMoney.text = "¥$totalPrice"
            tvFangFei.text = "¥$totalPrice"
        }
    }

    /**
     * Picking index 2 shows "3间", sets houseCount to 3 and recomputes the total with the current
     * priceDay.
     */
    private fun showRoomNum(textView: TextView) {

        val roomNumPickerView = OptionsPickerBuilder(
            this, object : OnOptionsSelectListener {
                override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
                    textView.text = roomNumList[options1] + "间"
                    houseCount = roomNumList[options1].toInt()
                    roomNumPos = options1


                    contentMap?.let {
                        var price = it["price"].toString().toDouble()

                        totalPrice = BigDecimal(priceDay)
                            .multiply(BigDecimal.valueOf(price))
                            .multiply(BigDecimal(houseCount))
                            .setScale(2, BigDecimal.ROUND_DOWN).toDouble()


                        tvRoomMoney.text = "¥$totalPrice"
                        tvFangFei.text = "¥$totalPrice"
                    }
                }
            })
            .setSelectOptions(resources.getColor(R.color.bg_f5_color))
            .setTitleBgColor(Color.WHITE)
            .setSubmitColor(ContextCompat.getColor(this, R.color.all_yellow))
            .setCancelColor(ContextCompat.getColor(this, R.color.txt_999_color))
            .setTitleColor(Color.WHITE)
            .isCenterLabel(false)
            .build<Any>()

        // Reopening the picker starts on the previously chosen count.
        roomNumPickerView.setSelectOptions(roomNumPos) //设置默认选中的位置
        roomNumPickerView.setPicker(roomNumList) //一级选择器
        roomNumPickerView.show()
    }

    /**
     * Besides the base handling, the activity closes itself through closeActivity.
     */
    override fun onClickLeft() {
        super.onClickLeft()
        closeActivity(HotalPayActivity::class.java)
    }


    /**
     * Selecting only updates the label and timePos; the hour does not affect the price.
     */
    private fun showTime(textView: TextView) {
        val timePickerView = OptionsPickerBuilder(
            this, object : OnOptionsSelectListener {
                override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
                    textView.text = timeList[options1] + "(房间将整完保留)"
                    timePos  = options1
                }
            })
            .setSelectOptions(resources.getColor(R.color.bg_f5_color))
            .setTitleBgColor(Color.WHITE)
            .setSubmitColor(ContextCompat.getColor(this, R.color.all_yellow))
            .setCancelColor(ContextCompat.getColor(this, R.color.txt_999_color))
            .setTitleColor(Color.WHITE)
            .isCenterLabel(false)
            .build<Any>()

        timePickerView.setSelectOptions(timePos) //设置默认选中的位置
        timePickerView.setPicker(timeList) //一级选择器
        timePickerView.show()
    }


    /**
     * Reads the form fields again and builds the order as strings; type is fixed at "3" for this
     * flow.
     */
    private fun hotelOrder() {
        contentMap?.let {

            val inRoomUserName =
                etInRoomUserName.text.toString()
            val inRoomUserPhone =
                etInRoomUserPhone.text.toString()


            val map = HashMap<String,String>()

            val companyId = it["company_id"].toString()
            // Drops a ".0" left on numeric ids, e.g. "12.0" becomes "12".
            map["company_id"] = companyId.replace(".0", "")

            map["type"] = "3"
            // Arrival time is the check-in date plus the chosen hour, e.g. "2024-05-01 18:00" when
            // "18:00" is picked.
            map["time"] =
                CalendarFilter.getInstance()!!.startTime + " " + timeList[timePos]
            map["user_phone"] = inRoomUserPhone
            map["user_name"] = inRoomUserName
            // The values are "1" to "6", so the replace leaves them unchanged.
            map["room_num"] = roomNumList[roomNumPos].replace(".0", "")

            // The dates are taken from CalendarFilter, the same source used for the displayed
            // dates and priceDay.
            map["start_time"] = CalendarFilter.getInstance()!!.startTime
            map["end_time"] = CalendarFilter.getInstance()!!.endTime


            // pay_type is "2" when SPUtil reports a VIP user and "1" otherwise.
            map["pay_type"] = if (SPUtil.getIsVip()) "2" else "1"

            map["room_id"] = it["id"].toString().replace(".0", "")
            map["openid"] = SPUtil.getOpenId()


            // Hands off to PayTypeActivity with type "hotel", the total as text (e.g. "1799.94")
            // and the order map as JSON in "dataContent".
            with(Bundle()) {
                putString("type", "hotel")
                putString("money", totalPrice.toString())
                putString("dataContent", GsonUtil.bean2Json(map))
                openActivity(PayTypeActivity::class.java, this)
            }
        }
    }

    override fun getIsBlack(): Boolean = false


    /**
     * Returning true gives the screen the header bar that initView titles through viewHeadBar!!.
     */
    override fun getHasTitle(): Boolean = true

    override fun setLayoutId(): Int = R.layout.activity_hotal_pay
}
