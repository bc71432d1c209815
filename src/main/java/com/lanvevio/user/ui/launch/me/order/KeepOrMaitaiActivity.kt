/*
 * Shows one order's room and collects a cleaning or repair request for it, with pageType "1"
 * choosing cleaning and any other value choosing repair. initView reads the order number, order
 * type and page type from the extras, relabels the form for repair, and fetches the order details;
 * initWidgets then stores the result in roomBean and draws the room. Tapping the image opens the
 * camera, onActivityResult uploads the photo, and the returned id is kept in imgs. The time picker
 * fills nowTime. Submit runs the checks in change and then works, which posts only once roomBean
 * has arrived.
 */
package com.lanvevio.user.ui.launch.me.order

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.lanvevio.user.R
import com.lanvevio.user.api.HttpApi
import com.lanvevio.user.base.BaseTranActivity
import com.lanvevio.user.ui.launch.me.order.bean.OrderInfoBean
import com.lanvevio.user.ui.toevaluate.UploadImageBean
import com.lanvevio.user.utils.ToastUtil
import com.lanvevio.user.widget.city.utils.DensityUtil
import com.orhanobut.logger.Logger
import com.cyleto.common.https.APPConfig
import com.cyleto.common.https.HttpManager
import com.cyleto.common.https.observers.ResponseObserver
import com.cyleto.common.https.scheduler.RxSchedulers
import com.cyleto.common.jaextends.clickDelay
import com.cyleto.common.jaextends.showImage
import com.cyleto.common.jaextends.showImageRoundAll
import com.cyleto.common.utils.SPUtil
import com.cyleto.common.utils.StringUtils
import com.cyleto.common.utils.TextColorSizeHelper
import com.cyleto.common.utils.TimeUtils
import com.cyleto.common.utils.Utils

import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * 申请保洁或维修
 */
class KeepOrMaitaiActivity : BaseTranActivity() {
    /**
     * Set only by initWidgets after the detail request succeeds. Until then works sends nothing,
     * so a submit tapped before the details load is silently dropped.
     */
    var roomBean: OrderInfoBean? = null
    private var orderNo = ""
    private var orderType = ""
    /**
     * The default holds only when there are no extras. With extras, initView reads "pageType" with
     * a fallback of "", so a missing key gives "" and the page opens in repair mode.
     */
    private var pageType = "1" //  1:保洁 其他：维修
    /**
     * Id of the last uploaded photo. Each new upload replaces it, and it is sent as an empty
     * string when no photo was taken.
     */
    private var imgs: String = ""
    /**
     * Directory of the pending camera photo, ending in a slash, so that onActivityResult can
     * append mFileName to it directly.
     */
    private var mFilePath: String? = null
    private var mFileName: String? = null
    /**
     * Request code that ties the camera launch in jump2Camera to its result in onActivityResult.
     */
    private val REQ_2 = 2

    /**
     * Submit format "yyyy-MM-dd HH:mm", set only by a valid pick in showTimePicker. While it is
     * empty, change refuses to submit.
     */
    private var nowTime = ""
    override fun getIsBlack(): Boolean {
        return false
    }


    override fun getHasTitle(): Boolean {
        return true
    }

    override fun onClickLeft() {
        super.onClickLeft()
        closeActivity(this::class.java)
    }


    override fun setLayoutId(): Int {
        return R.layout.activity_change_kepp_maintai
    }


    override fun initView(savedInstanceState: Bundle?) {
        // The photo's path, kept while the camera app had the screen destroyed.
        savedInstanceState?.let {
            mFilePath = it.getString("mFilePath")
            mFileName = it.getString("mFileName")
        }
        // Without extras, pageType stays "1", no title is set and no details are fetched, so
        // roomBean stays null and submit never posts.
        if (intent != null) {
            val bundle = intent.extras
            if (bundle != null) {
                orderNo = bundle.getString("order_no", "")
                orderType = bundle.getString("type", "")
                pageType = bundle.getString("pageType", "")
                // Only labels and hints change for repair; the same fields and checks serve both
                // modes.
                if (pageType != "1") {
                    val tvItemHit3: TextView = findViewById(R.id.tvItemHit3)
                    tvItemHit3.text = "维修上门时间"

                    val tvItem3: TextView = findViewById(R.id.tvItem3)
                    tvItem3.hint = "请选择上门时间"

                    val tvItem4: TextView = findViewById(R.id.tvItem4)
                    tvItem4.text = "维修说明"

                    val etItem3: EditText = findViewById(R.id.etItem3)
                    etItem3.hint = "请输入维修事项，内容"

                }
                if (pageType != "1") {
                    viewHeadBar!!.setTitle("维修服务")
                } else {
                    viewHeadBar!!.setTitle("保洁服务")
                }
                getOrderDetails()
            }
        }
        // The listeners are attached whether or not extras were present.
        val tvItem3: TextView = findViewById(R.id.tvItem3)
        tvItem3.clickDelay{
            showTimePicker(tvItem3)
        }

        val tvBtnSubmit: TextView = findViewById(R.id.tvBtnSubmit)
        tvBtnSubmit.clickDelay{
            change()
        }

        val ivAddImage: ImageView = findViewById(R.id.ivAddImage)
        ivAddImage.clickDelay{
            jump2Camera()
        }
    }


    override fun initData() {
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("mFilePath", mFilePath)
        outState.putString("mFileName", mFileName)
    }

    //  拍照返回后上传图片
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled camera returns a result other than RESULT_OK, so nothing is uploaded and
        // imgs keeps its old value.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                REQ_2 -> {
                    // Rebuilds the path that jump2Camera gave the camera as its output, using the
                    // fields restored in initView if the activity was recreated.
                    val file = File(mFilePath + mFileName)
                    uploadImage(file)
                }
            }
        }
    }

    private fun uploadImage(file: File) {
        val requestBody = RequestBody.create(MediaType.parse("image/jpg"), file)
        // The photo goes up as a multipart part named "file" under its own file name.
        val part = MultipartBody.Part.createFormData("file", file.name, requestBody)
        HttpManager.getInstance()
            .getRetrofitService(APPConfig.HOST_URL, HttpApi::class.java)
            .imgUpload(part)
            .compose(RxSchedulers.observableIO2MainAct(this))
            .subscribe(object : ResponseObserver<UploadImageBean>() {
                // A null response is ignored. Otherwise the server image replaces the add button's
                // picture and its id becomes what works sends.
                override fun onSuccess(response: UploadImageBean?) {
                    if (response != null) {
                        val ivAddImage: ImageView = findViewById(R.id.ivAddImage)
                        ivAddImage.showImage(APPConfig.HOST_URL + response.url)
                        imgs = response.id
                    }
                }

                override fun onFailure(errorMsg: String?) {
                    ToastUtil.showInBottom(getApplicationContext(), errorMsg)
                }
            })
    }

    //  保洁 维修申请验证
    private fun change() {
        // The checks run in this order: description, name, phone, time, then phone format. The
        // first failure shows a toast and stops.
        val etItem3: EditText = findViewById(R.id.etItem3)
        if (etItem3.text.toString() == "") {
            if (pageType != "1") {
                ToastUtil.showInBottom(getApplicationContext(), "维修说明")
            } else {
                ToastUtil.showInBottom(getApplicationContext(), "保洁说明")
            }

            return
        }

        val etItem1: EditText = findViewById(R.id.etItem1)
        if (etItem1.text.toString() == "") {
            ToastUtil.showInBottom(getApplicationContext(), "请检查所填信息")

            return
        }
        val etItem2: EditText = findViewById(R.id.etItem2)
        if (etItem2.text.toString() == "") {
            ToastUtil.showInBottom(getApplicationContext(), "请检查所填信息")

            return
        }
        // etItem3 already passed the first check, so only an empty nowTime can fail here.
        if (etItem3.text.toString() == "" || nowTime == "") {
            ToastUtil.showInBottom(getApplicationContext(), "请检查所填信息")

            return
        }
        // The format is checked only after the emptiness checks, so an empty phone gets the
        // generic message instead.
        if (!StringUtils.isPhoneNumber(etItem2.text.toString())) {
            ToastUtil.showInBottom(getApplicationContext(), "手机号格式错误")
            return
        }
        works()
    }

    private fun works() {
        // roomBean supplies room_id and is null until the details load.
        if (roomBean != null) {
            val requestMap = HashMap<String, String>()
            requestMap.put("openid", SPUtil.getOpenId())
            // Prefixing "" turns each value into a String for the map. An empty imgs is sent as an
            // empty string.
            requestMap.put("img", "" + imgs)
            val etItem3: EditText = findViewById(R.id.etItem3)
            requestMap.put("info", "" + etItem3.text.toString())
            requestMap.put("time", "" + nowTime)
            requestMap.put("type", "" + pageType)
            val etItem1: EditText = findViewById(R.id.etItem1)
            requestMap.put("name", "" + etItem1.text.toString())
            val etItem2: EditText = findViewById(R.id.etItem2)
            requestMap.put("user_phone", "" + etItem2.text.toString())
            requestMap.put("room_id", "" + roomBean!!.room_id)
            HttpManager.getInstance()
                .getRetrofitService(APPConfig.HOST_URL, HttpApi::class.java)
                .works(requestMap)
                .compose(RxSchedulers.observableIO2MainAct(this))
                .subscribe(object : ResponseObserver<Any>() {
                    override fun onSuccess(response: Any?) {
                        ToastUtil.showInBottom(getApplicationContext(), "提交成功")
                        // The screen closes only on success. On failure it stays open with its
                        // fields intact for a retry.
                        closeActivity(this@KeepOrMaitaiActivity::class.java)
                    }

                    override fun onFailure(errorMsg: String?) {
                        ToastUtil.showInBottom(getApplicationContext(), "提交失败")
                    }
                })
        }
    }


    private fun getOrderDetails() {
        val requestMap = HashMap<String, String>()
        requestMap.put("openid", SPUtil.getOpenId())
        requestMap.put("order_no", orderNo)
        // The order type from the extras, passed as it was received.
        requestMap.put("type", "" + orderType)
        HttpManager.getInstance()
            .getRetrofitService(APPConfig.HOST_URL, HttpApi::class.java)
            .orderDetails(requestMap)
            .compose(RxSchedulers.observableIO2MainAct(this))
            .subscribe(object : ResponseObserver<OrderInfoBean>() {
                override fun onSuccess(response: OrderInfoBean?) {
                    if (response != null) {
                        initWidgets(response)
                    }
                }

                override fun onFailure(errorMsg: String?) {
                    ToastUtil.showInBottom(getApplicationContext(), errorMsg)
                }
            })
    }

    private fun initWidgets(response: OrderInfoBean) {
        // Stored first, so submit becomes possible as soon as a detail response arrives, even if
        // drawing fails later.
        this.roomBean = response
        // 租房
        var roomType = "租房"
        // Type 1 and any unmatched value keep the default label. Only 2 and 3 change it.
        when (response.type) {
            1 -> {
            }
            2 -> roomType = "民宿"
            3 -> roomType = "酒店"
        }
        val colorText = ArrayList<TextColorSizeHelper.SpanInfo>()
        // Styles the type label at the start of the text: 13dp converted to pixels, with two
        // colors from resources.
        colorText.add(
            TextColorSizeHelper.SpanInfo(
                roomType,
                DensityUtil.dp2px(Utils.getContext(), 13f),
                ContextCompat.getColor(Utils.getContext(), R.color.color_333),
                ContextCompat.getColor(Utils.getContext(), R.color.all_yellow),
                30,
                false
            )
        )
        val tvRoomName: TextView = findViewById(R.id.tvRoomName)
        // The label is placed before the name so that the span built for it lines up with its
        // characters.
        tvRoomName.text =
            TextColorSizeHelper.getTextSpan(Utils.getContext(), roomType + response.name, colorText)
        // 房间图片
        if (response.img != null && response.img.isNotEmpty()) {
            val imRoomSrc: ImageView = findViewById(R.id.imRoomSrc)
            imRoomSrc.showImageRoundAll(APPConfig.HOST_URL + response.img.get(0).url)
        }
    }

    //  打开相机-拍照
    private fun jump2Camera() {
        // 获取外部存储状态
        val state = Environment.getExternalStorageState()
        // 如果状态不是mounted，无法读写
        mFilePath = Environment.getExternalStorageDirectory().path
        // mFilePath is set even when storage is not mounted. In that case the camera is never
        // launched, so the value is not used.
        mFilePath = mFilePath + "/fystem/"
        if (state == Environment.MEDIA_MOUNTED) {
            val file = File(mFilePath)
            if (!file.exists()) {
                file.mkdirs()
            }
            // The name comes from the current milliseconds. Any file already at that path is
            // deleted first.
            mFileName = System.currentTimeMillis().toString() + ".jpg"
            val mPhoto = File(file, mFileName)
            if (mPhoto.exists()) {
                mPhoto.delete()
            }
            val intent = Intent("android.media.action.IMAGE_CAPTURE")
            // EXTRA_OUTPUT makes the camera write the full image to mPhoto. onActivityResult reads
            // that file and never the returned data.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, getUriForFile(this, mPhoto))
            startActivityForResult(intent, REQ_2)
        } else {
            Logger.e("sdcard not exists")
        }
    }

    // 时间选择器
    private fun showTimePicker(textView: TextView) {
        // The pattern has no minutes, so format and then parse truncate the current time to the
        // hour. At 14:37, for example, the earliest allowed time becomes 14:00.
        val dateFormat = SimpleDateFormat("yyyy年MM月dd日 HH")
        // 当前时间（精确到小时），作为可选择的最早时间
        val formattedNow = dateFormat.format(Date(System.currentTimeMillis()))
        val cDate = dateFormat.parse(formattedNow)
        val rangeCalendar = Calendar.getInstance()
        rangeCalendar.time = cDate
        val endOfTime: Calendar? = null

        val pvTime = TimePickerBuilder(
            this,
            OnTimeSelectListener { date, v ->
                if (date.time < cDate.time) {
                    ToastUtil.ToastShort(
                        getApplicationContext(),
                        "请选择有效时间"
                    )
                    return@OnTimeSelectListener
                }
                // The displayed text and nowTime come from the same date but use different
                // patterns. Only nowTime is sent to the server.
                val dateTime = TimeUtils.dateToString(date, "yyyy年MM月dd HH时")
                textView.text = dateTime

                nowTime = TimeUtils.dateToString(date, "yyyy-MM-dd HH:mm")
            }).setType(booleanArrayOf(true, true, true, true, false, false))
            .setRangDate(rangeCalendar, endOfTime)
            .setTitleBgColor(Color.WHITE)
            .setSubmitColor(ContextCompat.getColor(this, R.color.all_yellow))
            .setCancelColor(ContextCompat.getColor(this, R.color.txt_999_color))
            .setTitleColor(Color.WHITE)
            .isCenterLabel(true)
            .build()
        pvTime.show()
    }

    // 拍照后返回当前文件对应的Uri
    private fun getUriForFile(context: Context, file: File): Uri {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FileProvider.getUriForFile(context.applicationContext, "com.lanvevio.user.fileprovider", file) //android7及以上
        } else Uri.fromFile(file) //android7以下

    }

}
