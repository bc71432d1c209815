/*
 * Shows a form for asking to change the room on an existing order and sends that request to the
 * server. initView fills three option lists, reads the order number and type from the intent, and
 * asks for the order details. The reply sets roomBean and draws the room's tag, name and first
 * image. Each picker writes back its chosen index, the label shown and the value to send. The city
 * comes back from a separate screen through onActivityResult. Submitting sends nothing until the
 * details request has succeeded and roomBean is set.
 */
package com.lanvevio.user.ui.launch.me.order

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.lanvevio.user.R
import com.lanvevio.user.api.HttpApi
import com.lanvevio.user.base.BaseTranActivity
import com.lanvevio.user.ui.launch.home.HomeFragment
import com.lanvevio.user.ui.launch.me.order.bean.OrderInfoBean
import com.lanvevio.user.utils.ToastUtil
import com.lanvevio.user.widget.city.entity.City
import com.lanvevio.user.widget.city.ui.SelectCityActivity
import com.lanvevio.user.widget.city.utils.DensityUtil
import com.cyleto.common.https.APPConfig
import com.cyleto.common.https.HttpManager
import com.cyleto.common.https.observers.ResponseObserver
import com.cyleto.common.https.scheduler.RxSchedulers
import com.cyleto.common.jaextends.clickDelay
import com.cyleto.common.jaextends.showImageRoundAll
import com.cyleto.common.utils.GsonUtil
import com.cyleto.common.utils.SPUtil
import com.cyleto.common.utils.TextColorSizeHelper
import com.cyleto.common.utils.Utils
import kotlinx.android.synthetic.main.activity_change_houses.*

import java.util.ArrayList
import java.util.HashMap

class ChageHousesActivity : BaseTranActivity() {
    /**
     * Labels for the three pickers. The position fields below index into these lists, so the lists
     * must be filled before initView reads rentList[rentPosition] for the first time.
     */
    private var rentList = ArrayList<String>()
    private var acreageList = ArrayList<String>()
    private var towardseList = ArrayList<String>()

    /**
     * The rent field stores the range string made by getRent, not the label shown. The house and
     * orientation fields store their labels unchanged, and these three values are what change()
     * sends.
     */
    private var rent = "" //价格
    private var house = ""//户型
    private var orientation = ""//朝向

    /**
     * Each field keeps the last confirmed picker index, so reopening a picker starts on that
     * option. All three start at 0, which matches the defaults set in initTestData.
     */
    private var rentPosition = 0
    private var acreagePosition = 0
    private var towardsPosition = 0

    /**
     * Read from SPUtil when the activity is built. It is replaced only when the city selection
     * screen returns a result.
     */
    private var cityName = SPUtil.getCityName() //城市

    private var orderNo = ""
    private var orderType = ""

    /**
     * Set only by initWidgets after the order details request succeeds. While it is null, change()
     * returns without making a request.
     */
    var roomBean: OrderInfoBean? = null

    /**
     * Appends to the lists rather than replacing them, so it is called once, from initView, before
     * any text view or picker reads them.
     */
    private fun initTestData() {
        rentList.add("1000元以下")
        rentList.add("1000-1500元")
        rentList.add("1500-2000元")
        rentList.add("2000-3000元")
        rentList.add("3000-5000元")
        rentList.add("5000-8000元")
        rentList.add("8000元以上")
        // Each field starts on the first option of its list. Rent holds the label converted with
        // getRent, as the picker stores it.
        rent = getRent(rentList[0])
        acreageList.add("单间配套")
        acreageList.add("一室一厅")
        acreageList.add("两室一厅")
        acreageList.add("三室一厅")
        acreageList.add("配套别墅")
        house = acreageList[0]
        towardseList.add("东")
        towardseList.add("南")
        towardseList.add("西")
        towardseList.add("北")
        towardseList.add("南北")
        towardseList.add("东西")
        towardseList.add("东南")
        towardseList.add("东北")
        towardseList.add("西南")
        towardseList.add("西北")
        orientation = towardseList[0]
    }

    override fun onClickLeft() {
        super.onClickLeft()
        closeActivity(this::class.java)
    }

    override fun getHasTitle(): Boolean {
        return true
    }

    override fun getIsBlack(): Boolean {
        return false
    }

    /**
     * Turns a rent label into a "low-high" range. "1000元以下" gives "0-1000", "8000元以上" gives
     * "8000-999999", and "1500-2000元" gives "1500-2000". The two suffix checks must run before the
     * general strip, because removing only "元" from "8000元以上" would leave "8000以上".
     */
    private fun getRent(str: String): String {
        return if (str.contains("元以下")) {
            "0-1000"
        } else if (str.contains("元以上")) {
            str.replace("元以上", "") + "-" + "999999"
        } else {
            str.replace("元", "")
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_change_houses
    }

    override fun initView(savedInstanceState: Bundle?) {
        getViewHeadBar()!!.setTitle("换房")
        // Must run before the text views below index the lists and show the default values.
        initTestData()
        var intent = this.intent
        if (intent != null) {
            var extras = intent.extras
            if (extras != null) {
                // Both extras default to "". The details request is only made when extras exist,
                // so without them roomBean stays null and submitting does nothing.
                orderNo = extras.getString("order_no", "")
                orderType = extras.getString("type", "")
                getOrderDetails()
            }
        }

        tvCity.text = cityName
        tvCity.clickDelay {
            // The chosen city comes back in onActivityResult under the same request code.
            openActivityRes(SelectCityActivity::class.java, null, HomeFragment.REQUEST_SELECT_CITY)
        }

        // Shows the label, while rent already holds the converted form set in initTestData.
        tvRent.text = rentList[rentPosition]
        tvRent.clickDelay {
            showRentPicker(tvRent)
        }

        tvAcreage.text = house
        tvAcreage.clickDelay {
            showAcreagePicker(tvAcreage)
        }

        tvTowards.text = orientation
        tvTowards.clickDelay {
            showTowardsPicker(tvTowards)
        }

        tvBtnSubmit.clickDelay {
            change()
        }
    }

    private fun change() {
        // Only the intention name is checked here. House, orientation, price and city always have
        // a value from the defaults or the pickers.
        if (etRoomWantName.text.toString() == "") {
            ToastUtil.showInBottom(applicationContext, "请输入您的意向房源名称");
            return
        }
        // With no order details loaded yet, the tap does nothing and shows no message.
        roomBean?.let {
            val params = HashMap<String, String>()
            params["openid"] = SPUtil.getOpenId()
            params["house"] = house//户型
            params["intention"] = etRoomWantName.text.toString()
            params["orientation"] = orientation//意向朝向
            params["price"] = rent//意向价格
            params["address"] = cityName//意向城市
            // Inside let, roomBean and it are the same object.
            params["room_id"] = roomBean?.room_id.toString()//产品ID
            // The request runs in the background and reports back on the main thread, tied to this
            // activity. On success the screen closes; on failure it stays open so the user can try
            // again.
            HttpManager.getInstance().getRetrofitService(APPConfig.HOST_URL, HttpApi::class.java)
                .change(
                    params
                ).compose(RxSchedulers.observableIO2MainAct(this))
                .subscribe(object : ResponseObserver<Any>() {
                    override fun onFailure(errorMsg: String?) {
                        ToastUtil.showInBottom(applicationContext, "申请失败");
                    }

                    override fun onSuccess(result: Any?) {
                        ToastUtil.showInBottom(applicationContext, "申请成功");
                        closeActivity(this@ChageHousesActivity::class.java)
                    }
                })
        }
    }

    override fun initData() {

    }

    /**
     * Called only from initView, and only when the intent carried extras.
     */
    private fun getOrderDetails() {
        val params = HashMap<String, String>()
        params["openid"] = SPUtil.getOpenId()
        params["order_no"] = orderNo
        params["type"] = orderType
        HttpManager.getInstance().getRetrofitService(APPConfig.HOST_URL, HttpApi::class.java)
            .orderDetails(
                params
            ).compose(RxSchedulers.observableIO2MainAct(this))
            .subscribe(object : ResponseObserver<OrderInfoBean>() {
                override fun onFailure(errorMsg: String?) {
                    Log.e("tag", "")
                }

                override fun onSuccess(result: OrderInfoBean?) {
                    // A null result leaves roomBean and the widgets as they were.
                    result?.let {
                        initWidgets(it)
                    }
                }

            })
    }

    private fun initWidgets(bean: OrderInfoBean) {
        roomBean = bean
        // Chooses the tag text: type 2 and type 3 each have their own label, and any other type
        // gets the third one. The chosen string is passed on as it.
        when (bean.type) {
            2 -> {
                "民宿"
            }
            3 -> {
                "酒店"
            }
            else -> {
                "租房"
            }
        }.let {
            // The span list styles only the tag at the start of the room name.
            val list = ArrayList<TextColorSizeHelper.SpanInfo>()
            //标题
            list.add(
                TextColorSizeHelper.SpanInfo(
                    it,
                    DensityUtil.dp2px(Utils.getContext(), 13f),
                    ContextCompat.getColor(Utils.getContext(), R.color.color_333),
                    ContextCompat.getColor(Utils.getContext(), R.color.all_yellow),
                    30,
                    false
                )
            )
            // The tag and the name are joined with no separator. For example, type 3 with the name
            // "A" gives "酒店A".
            tvRoomName.text = TextColorSizeHelper.getTextSpan(
                Utils.getContext(),
                "$it${bean.name}",
                list
            )
            // Here it now means the image list, not the tag. Only the first image is shown, with
            // its url prefixed by the host. An empty list leaves the image view unchanged.
            bean.img?.let {
                if (it.size > 0) {
                    imRoomSrc.showImageRoundAll(APPConfig.HOST_URL + it[0].url)
                }
            }
        }
    }

    /**
     * A new picker is built on every tap. Its callback runs only when the user confirms, and it
     * updates the index, the text view and the rent value together.
     */
    private fun showRentPicker(textView: TextView) {
        val context: Context? = this
        val pvOptions = OptionsPickerBuilder(
            context
        ) { options1: Int, option2: Int, options3: Int, v: View? ->
            //返回的分别是三个级别的选中位置
            rentPosition = options1
            textView.text = rentList[options1]
            rent = getRent(rentList[options1])
        }.setSelectOptions(resources.getColor(R.color.bg_f5_color))
            .setTitleBgColor(Color.WHITE)
            .setSubmitColor(ContextCompat.getColor(context!!, R.color.all_yellow))
            .setCancelColor(ContextCompat.getColor(context, R.color.txt_999_color))
            .setTitleColor(Color.WHITE)
            .isCenterLabel(false).build<String>()

        // Opens the picker on the last confirmed option.
        pvOptions.setSelectOptions(rentPosition)
        pvOptions.setPicker(rentList) //一级选择器

        pvOptions.show()
    }

    /**
     * Works the same way as the rent picker. The label itself is the value sent as house.
     */
    private fun showAcreagePicker(textView: TextView) {
        val context: Context? = this
        val pvOptions = OptionsPickerBuilder(
            context
        ) { options1: Int, option2: Int, options3: Int, v: View? ->
            //返回的分别是三个级别的选中位置
            acreagePosition = options1
            textView.text = acreageList[options1]
            house = acreageList[options1]
        }.setSelectOptions(resources.getColor(R.color.bg_f5_color))
            .setTitleBgColor(Color.WHITE)
            .setTitleColor(Color.WHITE)
            .setSubmitColor(ContextCompat.getColor(context!!, R.color.all_yellow))
            .setCancelColor(ContextCompat.getColor(context, R.color.txt_999_color))
            .isCenterLabel(false).build<String>()

        pvOptions.setSelectOptions(acreagePosition)
        pvOptions.setPicker(acreageList) //一级选择器

        pvOptions.show()
    }

    /**
     * Works the same way as the rent picker. The label itself is the value sent as orientation.
     */
    private fun showTowardsPicker(textView: TextView) {
        val context: Context? = this
        val pvOptions = OptionsPickerBuilder(
            context
        ) { options1: Int, option2: Int, options3: Int, v: View? ->
            //返回的分别是三个级别的选中位置
            towardsPosition = options1
            textView.text = towardseList[options1]
            orientation = towardseList[options1]
        }.setSelectOptions(resources.getColor(R.color.bg_f5_color))
            .setTitleBgColor(Color.WHITE)
            .setSubmitColor(ContextCompat.getColor(context!!, R.color.all_yellow))
            .setCancelColor(ContextCompat.getColor(context, R.color.txt_999_color))
            .setTitleColor(Color.WHITE)
            .isCenterLabel(false).build<String>()

        pvOptions.setSelectOptions(towardsPosition)
        pvOptions.setPicker(towardseList) //一级选择器

        pvOptions.show()
    }

    /**
     * Only handles the city request code, and it does not check resultCode. The "city" extra is
     * JSON that is parsed into a City. Every "市" character is removed from its name before it is
     * stored and shown.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == HomeFragment.REQUEST_SELECT_CITY) {
            if (data != null) {
                val bundle = data.extras
                bundle?.let {
                    val city = GsonUtil.json2Bean(it["city"]?.toString(), City::class.java)
                    cityName = city!!.cityName.replace("市", "")
                    tvCity.text = cityName
                }
            }
        }
    }
}
