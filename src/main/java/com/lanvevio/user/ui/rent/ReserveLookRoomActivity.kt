/*
 * Collects a room-viewing reservation (name, phone, viewing date, head count, pets and an optional
 * remark) and posts it along with the admin and room ids taken from the launching intent. Taps on
 * three text views hide the keyboard and open pickers that write the chosen label back into that
 * view. The submit handler later reads those views' text, not the picker indexes, then validates
 * and builds a string map for HttpApi.roomLog. The submit button is disabled on tap and re-enabled
 * on every validation failure and after every response.
 */
package com.lanvevio.user.ui.rent

import android.graphics.Color
import android.os.Bundle
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.lanvevio.user.R
import com.lanvevio.user.api.HttpApi
import com.lanvevio.user.base.BaseTranActivity
import com.lanvevio.user.utils.ToastUtil
import com.cyleto.common.https.APPConfig
import com.cyleto.common.https.HttpManager
import com.cyleto.common.https.observers.ResponseObserver
import com.cyleto.common.https.scheduler.RxSchedulers
import com.cyleto.common.jaextends.clickDelay
import com.cyleto.common.utils.KeyBoardUtils
import com.cyleto.common.utils.PhoneUtils
import com.cyleto.common.utils.SPUtil
import com.cyleto.common.utils.TimeUtils
import kotlinx.android.synthetic.main.activity_rent_reserve_look_room.*
import java.util.Calendar
import java.util.Date

class ReserveLookRoomActivity : BaseTranActivity() {

    /**
     * Filled in initView from the intent extras; a missing extra or missing bundle becomes the
     * text "null", because Kotlin's toString on a null value returns that word.
     */
    private var admin_id: String = ""
    private var room_id: String = ""
    /**
     * Starting date for the time picker: set to now in initView, then replaced by each confirmed
     * selection so reopening the picker shows the last choice.
     */
    private var checkDate: Date? = null
    /**
     * Last selected indexes, kept so that reopening a picker preselects the previous answer.
     */
    private var userNumPos:Int=0
    private var petPos:Int=0
    /**
     * Rebuilt on every open of the head-count picker; the select listener indexes into it, so it
     * must hold the same items the picker shows.
     */
    private var userNumList = arrayListOf<String>()

    override fun getHasTitle(): Boolean {
        return true
    }

    override fun getIsBlack(): Boolean {
        return false
    }

    override fun initData() {
    }


    override fun setLayoutId(): Int {
        return R.layout.activity_rent_reserve_look_room
    }

    override fun initView(savedInstanceState: Bundle?) {

        viewHeadBar!!.setTitle("预约看房")
        admin_id = intent.extras?.getString("admin_id").toString()
        room_id = intent.extras?.getString("room_id").toString()
        tvInUserNum.clickDelay {
            KeyBoardUtils.hide(this@ReserveLookRoomActivity)
            showUserNumPicker(tvInUserNum)

        }
        tvIsPet.clickDelay {
            KeyBoardUtils.hide(this@ReserveLookRoomActivity)
            showPetPicker(tvIsPet)

        }
        tvLookRoomTime.clickDelay {
            KeyBoardUtils.hide(this@ReserveLookRoomActivity)
            showTimePicker()

        }

        checkDate = Calendar.getInstance().time

        tvBtnSubmit.clickDelay {
            // Blocks repeat taps while validating and while the request is pending; every exit
            // path of rooLog turns it back on.
            tvBtnSubmit.setEnabled(false)
            rooLog()
        }

    }

    override fun onClickLeft() {
        super.onClickLeft()
        closeActivity(ReserveLookRoomActivity::class.java)

    }

    private fun showTimePicker() {
        val startDate = Calendar.getInstance()
        startDate.time = Date()

        val pvTime = TimePickerBuilder(this,
            OnTimeSelectListener({ date, v ->
                this.checkDate = date
                // Only the day is kept in the label, for example "2024-05-01"; rooLog sends this
                // text unchanged as "time".
                tvLookRoomTime.text = TimeUtils.dateToString(date, "yyyy-MM-dd")
            }))
            .setSubmitColor(ContextCompat.getColor(this, R.color.all_yellow))
            .setCancelColor(ContextCompat.getColor(this, R.color.txt_999_color))
            .setRangDate(startDate, null)
            .build()
        // A Calendar wraps checkDate so the picker opens on the previously chosen day.
        val calendar = Calendar.getInstance()
        calendar.time = checkDate
        pvTime.setDate(calendar)
        pvTime.show()
    }


    private fun showUserNumPicker(textView: TextView) {

        userNumList.clear()
        // Produces six labels, "1人" to "6人"; index 0 maps to "1人".
        for (i in 1..6) {
            userNumList.add(i.toString() + "人")

        }
        //条件选择器初始化
        var pvOption = OptionsPickerBuilder(this@ReserveLookRoomActivity, OnOptionsSelectListener { options1, option2, options3, v ->
            //返回的分别是选择项索引
            userNumPos = options1
            textView.text = userNumList.get(options1)
        }).setSelectOptions(getResources().getColor(R.color.bg_f5_color))
            .setTitleBgColor(Color.WHITE)
            .setSubmitColor(ContextCompat.getColor(this, R.color.all_yellow))
            .setCancelColor(ContextCompat.getColor(this, R.color.txt_999_color))
            .setTitleColor(Color.WHITE)
            .isCenterLabel(false)
            .build<String>()

        pvOption.setSelectOptions(userNumPos)
        pvOption.setPicker(userNumList)
        pvOption.show()
    }

    private fun showPetPicker(textView: TextView) {
        val petList = arrayListOf<String>()
        // Index 0 means yes and index 1 means no; the chosen label itself is later sent as "pets".
        petList.add("有")
        petList.add("无")

        var pvOption = OptionsPickerBuilder(this@ReserveLookRoomActivity, OnOptionsSelectListener { options1, option2, options3, v ->
            //返回的分别是选择项索引
            petPos = options1
            textView.text = petList.get(options1)
        }).setSelectOptions(getResources().getColor(R.color.bg_f5_color))
            .setTitleBgColor(Color.WHITE)
            .setTitleColor(Color.WHITE)
            .setSubmitColor(ContextCompat.getColor(this, R.color.all_yellow))
            .setCancelColor(ContextCompat.getColor(this, R.color.txt_999_color))
            .isCenterLabel(false)
            .build<String>()

        pvOption.setSelectOptions(petPos)
        pvOption.setPicker(petList)
        pvOption.show()
    }

    /**
     * Validates the fields in display order and stops at the first empty or invalid one, showing a
     * toast and re-enabling submit.
     */
    private fun rooLog() {
        var params = hashMapOf<String, String>()
        val openId = SPUtil.getOpenId()
        params.put("openid", openId)
        params.put("admin_id", admin_id)
        params.put("room_id", room_id)
        val userName = etUserName.text.toString()
        // Only an exactly empty name is rejected; whitespace-only text passes.
        if (userName == "") {
            ToastUtil.showInBottom(applicationContext, "请输入姓名!!")
            tvBtnSubmit.setEnabled(true)

            return
        }
        val userPhone = etUserPhoneNum.text.toString()
        // The phone must be non-empty and also pass PhoneUtils.isTelPhoneNumber.
        if (userPhone == "" || !PhoneUtils.isTelPhoneNumber(userPhone)
        ) {
            ToastUtil.showInBottom(applicationContext, "请输入正确得电话号码!!")
            tvBtnSubmit.setEnabled(true)
            return
        }

        // The label stays empty until a date is confirmed in the time picker, so this check means
        // "no date picked".
        val lookTime = tvLookRoomTime.text.toString()
        if (lookTime == "") {
            ToastUtil.showInBottom(applicationContext, "请选择入住时间!!")
            tvBtnSubmit.setEnabled(true)
            return
        }
        val userNum = tvInUserNum.text.toString()
        if (userNum == "") {
            ToastUtil.showInBottom(applicationContext, "请选择您预计居住人数!!")
            tvBtnSubmit.setEnabled(true)
            return
        }
        var pets = tvIsPet.text.toString()
        if (pets == "") {
            ToastUtil.showInBottom(applicationContext, "请选择您是否有宠物!!")
            tvBtnSubmit.setEnabled(true)
            return
        }
        params.put("name", userName)
        params.put("phone", userPhone)
        params.put("time", lookTime)
        // The unit is stripped so the server gets a bare count, for example "3人" becomes "3".
        params.put("num", userNum.replace("人", ""))
        params.put("pets", pets)
        var content = etRemark.text.toString()
        // The remark is optional and is left out of the map entirely when blank.
        if (content != "") {
            params.put("content", content)

        }


        // The request runs on an IO thread and its callbacks arrive on the main thread, tied to
        // this activity through observableIO2MainAct.
        HttpManager.getInstance().getRetrofitService(APPConfig.HOST_URL, HttpApi::class.java)
            .roomLog(params)
            .compose(RxSchedulers.observableIO2MainAct(this))
            .subscribe(object : ResponseObserver<Int>() {
                override fun onSuccess(result: Int?) {

                    // Only a result of exactly 1 counts as success; null or any other number shows
                    // the failure toast.
                    if (result != null && result == 1) {
                        ToastUtil.showInBottom(applicationContext, "提交预约成功!")
                        closeActivity(this@ReserveLookRoomActivity::class.java)
                    } else {
                        ToastUtil.showInBottom(applicationContext, "提交预约失败!")
                    }
                    tvBtnSubmit.setEnabled(true)

                }

                // Network or server errors re-enable submit so the user can retry.
                override fun onFailure(errorMsg: String?) {
                    tvBtnSubmit.setEnabled(true)
                    ToastUtil.showInBottom(applicationContext, "提交预约失败!")
                }
            })
    }
}
