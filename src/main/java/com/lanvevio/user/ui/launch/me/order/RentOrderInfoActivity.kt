/*
 * Shows one rental order fetched by order number and type, lets the user pick a billing period,
 * and routes to payment, renewal, room details or the contract PDF. onResume reloads the order
 * detail and its change log each time the screen returns. The detail callback fills the widgets
 * through setWidgetsData and then stores the result in bean, which showPayType, continueOrder and
 * toPay read later. typePos is shared state: the picker sets it, each detail load resets it to 0,
 * and the payment paths use it to choose a price and send it onward as typePos + 1. WeChat payment
 * results arrive as EventWeChat events, after which the screen closes.
 */
package com.lanvevio.user.ui.launch.me.order

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.lanvevio.user.R
import com.lanvevio.user.api.HttpApi
import com.lanvevio.user.base.BaseTranActivity
import com.lanvevio.user.ui.PaySucActivity
import com.lanvevio.user.ui.PayTypeActivity
import com.lanvevio.user.ui.launch.me.order.adapter.RentHistoryAdapter
import com.lanvevio.user.ui.launch.me.order.bean.OrderInfoRentBean
import com.lanvevio.user.ui.launch.me.order.bean.OrderRentHistory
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
import com.cyleto.common.utils.GsonUtil
import com.cyleto.common.utils.SPUtil
import com.cyleto.common.utils.TimeUtils
import com.cyleto.common.utils.Utils
import com.cyleto.common.utils.UtilsBigDecimal
import com.cyleto.common.utils.alert.PromptDialog
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

class RentOrderInfoActivity : BaseTranActivity() {

    private var promptDialog: PromptDialog? = null
    /**
     * Index of the chosen billing period in payTypeList; values 0 to 3 select rent, quarter, half
     * or year from price_type in every price block below.
     */
    var typePos = 0
    /**
     * Owned by this activity and handed to RentHistoryAdapter in initData; renewLog clears and
     * refills it in place.
     */
    private var recordList = ArrayList<OrderRentHistory>()
    /**
     * Rebuilt on each detail load from the order's remaining span; the picker in showPayType lists
     * exactly these labels.
     */
    private var payTypeList = ArrayList<String>()
    private var orderNo = ""
    private var orderType = ""
    private var recordAdapter: RentHistoryAdapter? = null
    /**
     * Null until the first detail response succeeds; showPayType, continueOrder and toPay
     * dereference it with !!.
     */
    private var bean: OrderInfoRentBean? = null

    /**
     * Missing extras leave orderNo and orderType as empty strings, and those values are still sent
     * with both requests.
     */
    override fun initData() {
        getViewHeadBar()!!.setTitle("订单详情")
        intent?.extras?.let {
            orderNo = it.getString("order_no","")
            orderType = it.getString("type","")
        }
        promptDialog = PromptDialog(this)
        recordAdapter = RentHistoryAdapter(recordList)
    }

    /**
     * Both requests are issued again on every resume, so status changes made on the payment or
     * room screens show on return; they run independently and may finish in either order.
     */
    override fun onResume() {
        super.onResume()
        getOrderDetails()
        renewLog()
    }

    /**
     * Fills only the check-in date and weekday; the end date is written separately in
     * setWidgetsData.
     */
    private fun setInTimeOrOutTime(nowDay: Date) {
        findViewById<TextView>(R.id.tvInTime).text = TimeUtils.dateToString(nowDay, "yyyy-MM-dd")
        findViewById<TextView>(R.id.tvInWeek).text = CommonTools.DateToWeek(nowDay)
    }

    /** 获取订单详情 */
    private fun getOrderDetails() {
        val map = HashMap<String, String>()
        map["openid"] = SPUtil.getOpenId()
        map["order_no"] = orderNo
        map["type"] = orderType
        HttpManager.getInstance().getRetrofitService(APPConfig.HOST_URL, HttpApi::class.java)
            .orderDetailsRent(map)
            .compose(RxSchedulers.observableIO2MainAct(this))
            .subscribe(object : ResponseObserver<OrderInfoRentBean>() {
                // A null result leaves the screen and bean untouched. setWidgetsData runs before
                // bean is assigned, so the click handlers wired inside it use their own result
                // rather than bean.
                override fun onSuccess(result: OrderInfoRentBean?) {
                    result?.let {
                        setWidgetsData(it)
                        bean = it
                    }
                }

                // Failures are ignored and the screen keeps whatever it showed before.
                override fun onFailure(errorMsg: String?) {

                }
            })
    }

    /**
     * Opens a wheel picker over payTypeList and, on confirm, updates the label, typePos, the rent
     * fee and the total. Example: quarter 3000.0 and deposit 500.0 with status 0 show "¥3000.0"
     * and "¥3500.0"; any other status shows "¥3000.0" for both.
     */
    private fun showPayType(textView: TextView) {
        val pvOptions = OptionsPickerBuilder(this, object : OnOptionsSelectListener {
            override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
                textView.text = payTypeList[options1]
                typePos = options1
                var price = 0.0
                // payTypeList holds at most four labels, so options1 stays within 0 to 3 and one
                // branch always matches.
                when (typePos) {
                    0 -> price = bean?.price_type?.rent!!
                    1 -> price = bean?.price_type?.quarter!!
                    2 -> price = bean?.price_type?.half!!
                    3 -> price = bean?.price_type?.year!!
                }
                val tvFangFei = findViewById<TextView>(R.id.tvFangFei)
                tvFangFei.text = "¥$price"

                if (bean!!.status != 0) {
                    findViewById<TextView>(R.id.tvActualMoney).text = "¥$price"
                } else {
                    findViewById<TextView>(R.id.tvActualMoney).text =
                        "¥" + (price + bean?.price_type?.deposit!!)
                }

            }
        })
            .setSelectOptions(resources.getColor(R.color.bg_f5_color))
            .setTitleBgColor(Color.WHITE)
            .setSubmitColor(ContextCompat.getColor(this, R.color.all_yellow))
            .setCancelColor(ContextCompat.getColor(this, R.color.txt_999_color))
            .setTitleColor(Color.WHITE)
            .isCenterLabel(false)
            .build<String>()
        // Called after build so the wheel opens on the current period; the picker lists
        // payTypeList as it stands at this moment.
        pvOptions.setSelectOptions(typePos)
        pvOptions.setPicker(payTypeList)
        pvOptions.show()
    }

    /** 获取变更记录 */
    private fun renewLog() {
        val map = HashMap<String, String>()
        map["openid"] = SPUtil.getOpenId()
        map["order_no"] = orderNo
        HttpManager.getInstance().getRetrofitService(APPConfig.HOST_URL, HttpApi::class.java)
            .renewLog(map)
            .compose(RxSchedulers.observableIO2MainAct(this))
            .subscribe(object : ResponseObserver<ArrayList<OrderRentHistory>>() {
                // recordList is cleared before the null check, so a null list empties it but skips
                // setHistoryList and leaves the history views as they were.
                override fun onSuccess(list: ArrayList<OrderRentHistory>?) {
                    recordList.clear()
                    list?.let {
                        recordList.addAll(it)
                        setHistoryList()
                    }
                }

                override fun onFailure(errorMsg: String?) {

                }
            })
    }

    /**
     * Fills every widget from one detail response and rewires the buttons; it runs on each
     * successful load, so listeners are replaced rather than added.
     */
    private fun setWidgetsData(result: OrderInfoRentBean?) {
        result?.let {
            findViewById<TextView>(R.id.tvRoomName).text = result.name

            val tempStr = when (result.renting_type) {
                1 -> "整套"
                2 -> "单间"
                else -> "未知"
            }

            // The span returned by TimeUtils.getTimeRange for continued_time and end_time decides
            // which periods are offered. The thresholds nest, so the list is always a prefix of
            // monthly, quarterly, half-year and yearly, and picker index n matches price branch n.
            // Example: 200 gives three labels, and index 2 picks half.
            val days = TimeUtils.getTimeRange(it.continued_time, it.end_time)
            payTypeList.clear()
            payTypeList.add("月付")
            if (days >= 90) {
                payTypeList.add("季付")
            }
            if (days >= 180) {
                payTypeList.add("半年付")
            }
            if (days >= 365) {
                payTypeList.add("年付")
            }

            // The first "-" segment of base is used as the room count. Example: base "3-1",
            // renting_type 1 and bed 2 give "整套3室2床"; a null base gives "整套0室2床".
            val roomOption = it.base?.let {
                if (it.split("-").isNotEmpty()) tempStr + it.split("-")[0] + "室" + result.bed + "床"
                else tempStr + "0室" + result.bed + "床"
            } ?: (tempStr + "0室" + result.bed + "床")

            findViewById<TextView>(R.id.tvRoomSizeOption).text = roomOption

            // Only the first image is shown, and its url is appended to the picture host.
            if (it.img != null && it.img.size > 0) {
                findViewById<ImageView>(R.id.ivRoomSrc)
                    .showImageRoundAll(APPConfig.getPicHostUrl() + it.img[0].url)
            }
            val abcSdf = SimpleDateFormat("yyyy-MM-dd")
            // SimpleDateFormat.parse throws if start_time does not begin with a yyyy-MM-dd date,
            // and nothing here catches it.
            val nowDay = abcSdf.parse(it.start_time)
            setInTimeOrOutTime(nowDay)
            // The end date is written only when continued_time is non-empty; otherwise tvEndTime
            // and tvEndWeek keep their earlier text.
            if (it.continued_time != "") {
                findViewById<TextView>(R.id.tvEndTime).text = TimeUtils.dateToString(
                    SimpleDateFormat("yyyy-MM-dd").parse(it.end_time),
                    "yyyy-MM-dd"
                )
                findViewById<TextView>(R.id.tvEndWeek).text =
                    CommonTools.DateToWeek(SimpleDateFormat("yyyy-MM-dd").parse(it.end_time))
            }

            // Label and typePos are reset together so the label, the price below and the picker's
            // preselection agree after every reload.
            findViewById<TextView>(R.id.tvPayMoneyType).text = "月付"
            typePos = 0
            // clickDelay wraps the click, and the picker reads payTypeList at click time, so it
            // always shows the list from the latest load.
            findViewById<TextView>(R.id.tvPayMoneyType).clickDelay {
                showPayType(findViewById(R.id.tvPayMoneyType))
            }

            val roomType = when (it.renting_type) {
                1 -> "整套"
                2 -> "单间"
                else -> "未知"
            }

            findViewById<TextView>(R.id.tvRoomTypeNum).text = roomType

            findViewById<TextView>(R.id.tvRoomNum).text = it.base?.let {
                if (it.split("-").isNotEmpty()) it.split("-")[0] + "室" else "0室"
            } ?: "0室"

            findViewById<TextView>(R.id.tvBed).text = "${result.bed}床"

            // The first leave_time entry is the check-in time and the second the check-out time;
            // with only one entry the departure shows the "[未知]" placeholder.
            if (result.leave_time != null && result.leave_time.size > 0) {
                findViewById<TextView>(R.id.tvMsInOrOutDes).text =
                    result.leave_time[0] + "以后入住，[未知]以前离店"
                if (result.leave_time.size > 1) {
                    findViewById<TextView>(R.id.tvMsInOrOutDes).text =
                        result.leave_time[0] + "以后入住，" + result.leave_time[1] + "以前离店"
                }
            }
            findViewById<TextView>(R.id.tvOutRoomRemark).text = result.retreat_info
            var price = 0.0
            // typePos was reset with the "月付" label above, so a refresh shows the monthly fee.
            when (typePos) {
                0 -> price = it.price_type?.rent!!
                1 -> price = it.price_type?.quarter!!
                2 -> price = it.price_type?.half!!
                3 -> price = it.price_type?.year!!
            }
            findViewById<TextView>(R.id.tvFangFei).text = "¥$price"
            // pay_type above 0 hides both deposit rows, though tvVipAdo still receives the deposit
            // text.
            if (result.pay_type > 0) {
                findViewById<TextView>(R.id.tvYearVip).visibility = View.GONE
                findViewById<TextView>(R.id.tvVipAdo).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.tvYearVip).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvVipAdo).visibility = View.VISIBLE
            }
            findViewById<TextView>(R.id.tvVipAdo).text = "¥" + it.price_type?.deposit
            val money2 = it.price_type?.deposit
            // An unpaid order (status 0) adds the deposit through UtilsBigDecimal.add; any other
            // status shows the fee alone. Example: rent 2000.0 and deposit 1000.0 with status 0
            // give a total of 3000.
            val money = if (result.status != 0) {
                price
            } else {
                UtilsBigDecimal.add(price, money2!!)
            }
            findViewById<TextView>(R.id.tvActualMoney).text = "¥$money"
            findViewById<TextView>(R.id.tvOrderNum).text = result.order_no.toString()

            // Asks for both storage permissions at once; RxPermissions.request emits one boolean
            // that is true only when all are granted. The price_type id names both the download
            // and the local file.
            findViewById<TextView>(R.id.lookHt).clickDelay {
                RxPermissions(this)
                    .request(
                        "android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.WRITE_EXTERNAL_STORAGE"
                    )
                    .subscribe { granted ->
                        if (granted) {
                            Log.i("OrderTag", "授权成功!!")
                            downloadPdf(result.price_type!!.id.toString())
                        } else {
                            ToastUtil.showInBottom(this, "请打开存储权限")
                        }
                    }
            }
            // The payment-time row is shown only when update_time is present.
            if (result.update_time != null) {
                findViewById<TextView>(R.id.tvHitPayTime).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvPayTime).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvPayTime).text = result.update_time.toString()
            } else {
                findViewById<TextView>(R.id.tvHitPayTime).visibility = View.GONE
                findViewById<TextView>(R.id.tvPayTime).visibility = View.GONE
            }

            if (result.status != 0) {
                findViewById<Button>(R.id.btnItem1).text = "查看房间"
            }

            // An unpaid order gets a pay button wired to toPay. Any other status gets a renew
            // button wired to continueOrder, made INVISIBLE (still taking its space) once
            // isPay_complete is true.
            if (result.status == 0) {
                findViewById<Button>(R.id.btnItem2).visibility = View.VISIBLE
                findViewById<Button>(R.id.btnItem2).text = "立即付款"
                findViewById<Button>(R.id.btnItem2).clickDelay {
                    toPay(result)
                }
            } else {
                if (!result.isPay_complete) {
                    findViewById<Button>(R.id.btnItem2).visibility = View.VISIBLE
                } else {
                    findViewById<Button>(R.id.btnItem2).visibility = View.INVISIBLE
                }

                findViewById<Button>(R.id.btnItem2).text = "立即续费"
                findViewById<Button>(R.id.btnItem2).clickDelay {
                    continueOrder(result)
                }
            }

            // Passes order_no, type and status to the room screen; type is sent as a string.
            findViewById<Button>(R.id.btnItem1).clickDelay {
                val bundle = Bundle()
                bundle.putString("order_no", result.order_no)
                bundle.putString("type", result.type.toString())
                bundle.putInt("status", result.status)
                openActivity(MsOrderRoomInfoActivity::class.java, bundle)
            }
        }
    }

    /**
     * Stores the contract under the public Download folder as id_<id>.pdf and opens it with
     * openPDFInNative once it is present.
     */
    fun downloadPdf(id: String) {
        val fileName = "id_$id.pdf"
        val downloadFolderPath =
            Environment.getExternalStorageDirectory().path + "/Download"
        val downloadFolder = File(downloadFolderPath)

        if (!downloadFolder.exists()) {
            downloadFolder.mkdirs()
        }
        val file = File(downloadFolder, fileName)
        // A file already present under this name is opened as is and is never downloaded again;
        // a failed download removes its file.
        if (file.exists()) {
            openPDFInNative(this, fileName)
            return
        }
        // Any IOException here is only printed, and the download still starts.
        try {
            file.delete()
            file.createNewFile()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        // The request runs on a new thread, the body is turned into an InputStream, and the copy
        // runs on the io scheduler. Errors are printed by doOnError, and the error consumer then
        // deletes the empty file.
        HttpManager.getInstance().getRetrofitService(APPConfig.HOST_URL, HttpApi::class.java)
            .downloadPdf(id)
            .subscribeOn(Schedulers.newThread())
            .unsubscribeOn(Schedulers.io())
            .map { it.byteStream() }
            .observeOn(Schedulers.io())
            .doOnError {
                (it as java.lang.Throwable).printStackTrace()
            }.subscribe({ inputStream ->
                val fos = FileOutputStream(file)
                // The body is copied in 1 MiB chunks, off the UI thread. read() returns -1 at the
                // end of the stream, which ends the loop.
                val buffer = ByteArray(1024 * 1024)
                var len1 = 0
                try {
                    while (inputStream.read(buffer, 0, buffer.size).also { len1 = it } > 0) {
                        fos.write(buffer, 0, len1)
                    }
                    // The viewer is opened on the UI thread, and only once the copy completed.
                    runOnUiThread { openPDFInNative(this, fileName) }
                } catch (e: Exception) {
                    file.delete()
                } finally {
                    inputStream.close()
                    fos.close()
                }
            }, {
                file.delete()
            })
    }

    fun openPDFInNative(context: Context, fileName: String?) {
        val downloadFolderPath =
            Environment.getExternalStorageDirectory().path + "/Download"
        val file = File(downloadFolderPath, fileName)
        val intent = Intent(Intent.ACTION_VIEW)
        val uri = if (Build.VERSION.SDK_INT > 23) {
            FileProvider.getUriForFile(context, "com.lanvevio.user.fileProvider", file)
        } else {
            Uri.fromFile(file)
        }

        // NEW_TASK lets this start from any Context, not only an Activity. The grant lets the
        // viewer read the content URI.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION

        intent.setDataAndType(uri, "application/pdf")

        // With no PDF viewer installed, only a warning is logged and the user sees nothing.
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Log.w("URLSpan", "Activity was not found for intent, $intent")
        }
    }

    /**
     * Builds the renewal request from the order and sends it, serialized to JSON, with the amount
     * to PayTypeActivity. Example: typePos 1 and quarter 3000.0 give type "2", rentType "2" and
     * money "3000.0".
     */
    fun continueOrder(result: OrderInfoRentBean?) {
        result?.let { bean ->
            val map = HashMap<String, String>()
            map["openid"] = SPUtil.getOpenId()
            map["company_id"] = bean.company_id.toString()
            map["end_time"] = bean.end_time
            map["order_no"] = bean.order_no
            map["room_id"] = bean.room_id.toString()
            map["room_num"] = bean.room_num.toString()
            map["start_time"] = bean.start_time
            // time is added only when present, so the key is absent for orders without it.
            bean.time?.let {
                map["time"] = it.toString()
            }
            map["type"] = (typePos + 1).toString()
            map["user_name"] = bean.user_name
            map["user_phone"] = bean.user_phone

            var money = 0.0
            when (typePos) {
                0 -> money = bean.price_type?.rent!!
                1 -> money = bean.price_type?.quarter!!
                2 -> money = bean.price_type?.half!!
                3 -> money = bean.price_type?.year!!
            }

            // The deposit check reads the stored bean, not the parameter; both come from the same
            // load unless a newer response has replaced bean.
            if (this@RentOrderInfoActivity.bean!!.status == 0) {
                money += this@RentOrderInfoActivity.bean?.price_type?.deposit!!
            }

            val bundle = Bundle()
            bundle.putString("type", "rent")
            bundle.putString("money", money.toString())
            bundle.putString("rentType", (typePos + 1).toString())
            bundle.putString("map", GsonUtil.bean2Json(map))
            openActivity(PayTypeActivity::class.java, bundle)
        }
    }

    /**
     * Chooses the payment path from pay_type: 1 starts WeChat pay with the prepay fields from the
     * order, 3 starts Alipay with sign as the order string, and 0 goes to PayTypeActivity like
     * continueOrder. Any other value does nothing.
     */
    fun toPay(result: OrderInfoRentBean?) {
        result?.let { bean ->
            when (bean.pay_type) {
                1 -> {
                    val bean1 = WxPayBean()
                    bean1.setAppid(getString(R.string.wechat_appid))
                    bean1.setNoncestr(bean.nonce_str)
                    bean1.setTimestamp(bean.create_time)
                    bean1.setPartnerid(bean.partnerid)
                    bean1.setSign(bean.sign)
                    bean1.setPrepayid(bean.prepay_id)
                    // The WeChat request is built before this check, but nothing is launched when
                    // sign is null or empty.
                    if (bean.sign == null || bean.sign == "") {
                        ToastUtil.showInBottom(applicationContext, "参数错误！！")
                        return
                    }
                    PayUtils.startWechatPay(applicationContext, bean1)
                }

                3 -> {
                    if (bean.sign == null || bean.sign == "") {
                        ToastUtil.showInBottom(applicationContext, "参数错误！！")
                        return
                    }
                    PayUtils.startAliPay(this, bean.sign)
                }

                0 -> {
                    val map = HashMap<String, String>()
                    map["openid"] = SPUtil.getOpenId()
                    map["company_id"] = bean.company_id.toString()
                    map["end_time"] = bean.end_time
                    map["order_no"] = bean.order_no
                    map["room_id"] = bean.room_id.toString()
                    map["room_num"] = bean.room_num.toString()
                    map["start_time"] = bean.start_time
                    bean.time?.let {
                        map["time"] = it.toString()
                    }
                    map["type"] = (typePos + 1).toString()
                    map["user_name"] = bean.user_name
                    map["user_phone"] = bean.user_phone


                    var money = 0.0
                    when (typePos) {
                        0 -> money = bean.price_type?.rent!!
                        1 -> money = bean.price_type?.quarter!!
                        2 -> money = bean.price_type?.half!!
                        3 -> money = bean.price_type?.year!!
                    }

                    if (this@RentOrderInfoActivity.bean!!.status == 0) {
                        money += this@RentOrderInfoActivity.bean?.price_type?.deposit!!
                    }

                    val bundle = Bundle()
                    bundle.putString("type", "rent")
                    bundle.putString("money", money.toString())
                    bundle.putString("rentType", (typePos + 1).toString())
                    bundle.putString("map", GsonUtil.bean2Json(map))
                    openActivity(PayTypeActivity::class.java, bundle)
                }
            }
        }
    }


    /**
     * Does nothing for an empty list, so rlHistory keeps its layout visibility. Otherwise the
     * layout manager and adapter are set again on each call before the list is passed to the
     * adapter.
     */
    private fun setHistoryList() {
        if (recordList.size > 0) {
            findViewById<ConstraintLayout>(R.id.rlHistory).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.recyclerViewHistory)?.let {
                it.layoutManager = LinearLayoutManager(Utils.getContext())
                it.adapter = recordAdapter
            }
            recordAdapter?.setList(recordList)
        }
    }


    override fun getHasTitle() = true

    override fun getIsBlack() = false

    override fun setLayoutId() = R.layout.activity_order_rent_info

    override fun initView(savedInstanceState: Bundle?) {

    }

    override fun onClickLeft() {
        super.onClickLeft()
        // Closes this screen by its class through the base activity.
        closeActivity(this.javaClass)
    }

    /**
     * Only EventWeChat is handled here: 0 shows success and opens PaySucActivity, -1 and -2 show
     * error and cancel messages. Any EventWeChat closes this screen, whatever its type.
     */
    override fun onEventType(eventType: Any) {
        super.onEventType(eventType)
        if (eventType is EventWeChat) {
            when (eventType.type) {
                0 -> {
                    ToastUtil.showInBottom(this, "支付成功!")
                    openActivity(PaySucActivity::class.java, null)
                }

                -1 -> ToastUtil.showInBottom(this, "支付错误!")
                -2 -> ToastUtil.showInBottom(this, "用户取消!")
            }
            closeActivity(this.javaClass)
        }
    }

}
