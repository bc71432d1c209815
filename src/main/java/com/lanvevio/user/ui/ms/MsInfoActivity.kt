/*
 * Shows one room's detail page as a single RecyclerView: five inflated header views (banner and
 * stay dates, latest review with scores, map, facility grid, check-in notes) sit above a list of
 * recommended rooms. initView builds the headers and starts three independent requests.
 * getRentInfo stores the detail in roomInfoBean and fills the headers through initWidgetData,
 * getEvaltList fills the review header, and getStayHome replaces the recommendation list. Booking,
 * calling and the collect toggle all read roomInfoBean, and getCollection flips its collection
 * flag in place. The MapView and banner are driven by the lifecycle overrides at the end.
 */
package com.lanvevio.user.ui.ms

import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.lanvevio.user.R
import com.lanvevio.user.api.HttpApi
import com.lanvevio.user.base.BaseTranFitsSystemActivity
import com.lanvevio.user.ui.evaluate.EvaluateListActivity
import com.lanvevio.user.ui.evaluate.adapter.EvaluateItemImageAdapter
import com.lanvevio.user.ui.evaluate.bean.EvaluateListBean
import com.lanvevio.user.ui.launch.home.adapter.InfoBannerAdapter
import com.lanvevio.user.ui.login.LoginActivity
import com.lanvevio.user.ui.rent.adapter.RentRoomInfoAdapter
import com.lanvevio.user.ui.rent.bean.AllRoomInfoBean
import com.lanvevio.user.ui.rent.bean.RoomInfoEnu
import com.lanvevio.user.ui.rent.bean.RoomInfoStatusBean
import com.lanvevio.user.ui.searchtype.adapter.SearchHotalAdapter
import com.lanvevio.user.ui.searchtype.bean.HotalBaseBean
import com.lanvevio.user.ui.searchtype.bean.HotalBean
import com.lanvevio.user.utils.MapUtil
import com.lanvevio.user.utils.ToastUtil
import com.lanvevio.user.widget.MapContainer
import com.lanvevio.user.widget.calendar.CalendarDialog
import com.lanvevio.user.widget.calendar.CalendarFilter
import com.lanvevio.user.widget.calendar.CommonTools
import com.hedgehog.ratingbar.RatingBar
import com.cyleto.common.https.APPConfig
import com.cyleto.common.https.HttpManager
import com.cyleto.common.https.observers.ResponseObserver
import com.cyleto.common.https.scheduler.RxSchedulers
import com.cyleto.common.jaextends.clickDelay
import com.cyleto.common.jaextends.showImageRoundAll
import com.cyleto.common.ui.banner.MZBannerView
import com.cyleto.common.utils.GsonUtil
import com.cyleto.common.utils.SPUtil
import com.cyleto.common.utils.TimeUtils
import com.cyleto.common.utils.Utils
import com.cyleto.common.utils.alert.PromptDialog
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * Implements OnItemChildClickListener so that child clicks inside the recommendation rows reach
 * onItemChildClick, which reopens this same screen for another room.
 */
class MsInfoActivity : BaseTranFitsSystemActivity(), OnItemChildClickListener {
    override fun setLayoutId(): Int {
        return R.layout.activity_rent
    }

    override fun getHasTitle(): Boolean = false
    override fun getIsBlack(): Boolean = false
    /**
     * Left empty; all setup and every request is started from initView instead.
     */
    override fun initData() {

    }

    /**
     * Created in initView and handed back by the holder-creator lambda each time initWidgetData
     * calls setPages on the banner.
     */
    var bannerAdapter: InfoBannerAdapter? = null
    /**
     * The five header fields stay null until initView inflates them, so anything that runs before
     * initView must use the safe-call forms as the lifecycle overrides do.
     */
    private var headerTopView:View? = null
    private var headerEvaluateView:View? = null
    private var headerMapView:View? = null
    private var headerRoomInfoView:View? = null
    private var headerCodeIntroductionView:View? = null
    private var msInfoAdapter:SearchHotalAdapter? = null
    private var msRoomInfoAdapter:RentRoomInfoAdapter? = null
    /**
     * Null until getRentInfo succeeds with a non-null result. The booking button checks it, and
     * getCollection dereferences it with !!. The collect button that leads there is only wired
     * inside initWidgetData, after a non-null bean is known.
     */
    private var roomInfoBean:AllRoomInfoBean? = null
    /**
     * The same list instance is passed to SearchHotalAdapter and later to setList, so getStayHome
     * clears and refills it rather than replacing it.
     */
    private var msInfoRecommendList = ArrayList<HotalBean>()//房源推荐列表
    /**
     * Backing list of the four-column facility grid; initWidgetData appends to it and then
     * notifies msRoomInfoAdapter.
     */
    private var msInfoRoomInfoList = ArrayList<RoomInfoStatusBean>()//房源信息列表
    /**
     * Cleared and refilled from the detail's img list before every setPages call.
     */
    private var bannerData = ArrayList<AllRoomInfoBean.ImgBean>()//Banner数据源
    /**
     * Set once in initView and read by getRentInfo, getEvaltList and the "more reviews" click.
     */
    private var roomInfoId = ""
    override fun initView(savedInstanceState: Bundle?) {
        //菜单
        val tvPhoneNum = findViewById<TextView>(R.id.tv_phone_num)
        tvPhoneNum.text = "联系客服"
        loadingDialog = PromptDialog(this)
        //获取房间id
        val roomInfoId = intent?.extras?.getString("roomInfoId")
        // toString() on a null String? gives the text "null", so a missing extra is sent to the
        // server as "null" rather than failing here.
        this.roomInfoId = roomInfoId.toString()
        //创建RecyclerView Header
        this.msInfoAdapter = SearchHotalAdapter(this.msInfoRecommendList)
        this.msRoomInfoAdapter = RentRoomInfoAdapter(this.msInfoRoomInfoList)
        // Inflated without a parent; each header only becomes part of the page through
        // addHeaderView below.
        headerTopView = LayoutInflater.from(applicationContext).inflate(R.layout.layout_adapter_header_ms_top_info,null,false)
        headerEvaluateView = LayoutInflater.from(applicationContext).inflate(R.layout.layout_adapter_header_hotal_user_evaluate,null,false)
        headerMapView = LayoutInflater.from(applicationContext).inflate(R.layout.layout_adapter_header_item_map_info,null,false)
        headerRoomInfoView = LayoutInflater.from(applicationContext).inflate(R.layout.layout_adapter_header_ms_room_info,null,false)
        headerCodeIntroductionView = LayoutInflater.from(applicationContext).inflate(R.layout.layout_adapter_header_ms_code_introduction,null,false)
        //添加Header视图
        msInfoAdapter!!.addHeaderView(headerTopView!!, 0)
        msInfoAdapter!!.addHeaderView(headerEvaluateView!!, 1)
        msInfoAdapter!!.addHeaderView(headerMapView!!, 2)
        msInfoAdapter!!.addHeaderView(headerRoomInfoView!!, 3)
        msInfoAdapter!!.addHeaderView(headerCodeIntroductionView!!, 4)
        //获取RecyclerView
        msInfoAdapter!!.setOnItemChildClickListener(this)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView?.let {
            // Vertical list; the headers and recommendations all scroll together in this one
            // RecyclerView.
            it.layoutManager = LinearLayoutManager(Utils.getContext())
            //设置适配器
            it.adapter = msInfoAdapter
        }

        //适配头部控件
        val topMsBanner = headerTopView!!.findViewById<MZBannerView>(R.id.topMsBanner)
        //设置自定义指示点
        topMsBanner.setIndicatorRes(R.drawable.indicator_normal_y, R.drawable.indicator_selected_y)
        // Only the adapter exists at this point; the banner gets its pages when the room detail
        // arrives.
        bannerAdapter = InfoBannerAdapter()

        headerRoomInfoView?.let {
            val recyclerViewMsRoomInfo = it.findViewById<RecyclerView>(R.id.recyclerViewMsRoomInfo)
            // Facilities are laid out four per row inside the room-info header.
            recyclerViewMsRoomInfo.layoutManager = GridLayoutManager(Utils.getContext(), 4)
            recyclerViewMsRoomInfo.adapter = msRoomInfoAdapter
        }

        //点击返回关闭当前Activity
        headerTopView!!.findViewById<ImageView>(R.id.ivBtnBack).clickDelay {
            closeActivity(MsInfoActivity::class.java)
        }

        //点击进行现在预约
        findViewById<TextView>(R.id.tvNowReserve).clickDelay {
            // Does nothing until the room details have loaded, because roomInfoBean is only set
            // in getRentInfo's onSuccess.
            if (checkIsLogin() && roomInfoBean != null) {
                //能进行现在预约，需要支付的房源数据
                val bundle = Bundle()
                // The whole detail bean travels to MsPayActivity as JSON under the key
                // "roomInfoBean".
                bundle.putString("roomInfoBean", GsonUtil.bean2Json(roomInfoBean!!))
                openActivity(MsPayActivity::class.java, bundle)
            }
        }

        //点击弹出日历
        val tomorrow: Calendar = Calendar.getInstance()
        // Calendar.add carries into larger fields, so on the last day of a month tomorrow becomes
        // the 1st of the next month.
        tomorrow.add(Calendar.DAY_OF_MONTH, 1)
        val today: Calendar = Calendar.getInstance()
        val nowDay = TimeUtils.dateToString(today.time,"yyyy-MM-dd")
        val nexDay = TimeUtils.dateToString(tomorrow.time,"yyyy-MM-dd")
        // Seeds the shared CalendarFilter with a one-night stay, today to tomorrow, both as
        // yyyy-MM-dd strings. This is the range the calendar dialog opens with until the user
        // picks another.
        CalendarFilter.getInstance()?.let {
            it.initTimeMapOrList(nowDay, nexDay)
        }

        headerTopView?.run {
            // Shows the same default range in the header before any dialog is opened.
            setInTimeOrOutTime(Calendar.getInstance().time, tomorrow.time)
            findViewById<RelativeLayout>(R.id.rlClickTime).clickDelay {
            // A fresh dialog is built on every click; the chosen range persists only through the
            // CalendarFilter singleton.
            val calendarDialog = CalendarDialog(this@MsInfoActivity)
             calendarDialog.onDialogCalendarListener =
                 object : CalendarDialog.OnDialogCalendarListener {
                     // Stores the picked strings in the singleton first, so the next dialog opens
                     // on them, then parses them with the same yyyy-MM-dd pattern to refresh the
                     // header labels.
                     override fun OnDialogCalendarListener(startDate: String, endDate: String) {
                         CalendarFilter.getInstance()!!.startTime =startDate
                         CalendarFilter.getInstance()!!.endTime = endDate
                         //更新时间
                         val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
                         val startDateParse = simpleDateFormat.parse(startDate)
                         val endDateParse = simpleDateFormat.parse(endDate)
                         setInTimeOrOutTime(startDateParse, endDateParse)
                     }
                 }
                CalendarFilter.getInstance()?.run {
                    val window = calendarDialog.window!!
                    window.setGravity(Gravity.BOTTOM)
                    // Opens the dialog on the singleton's current startTime and endTime together
                    // with its holiday and workday data.
                    calendarDialog.setInitDate(true, startTime, endTime, holidayList, workdayList, holidayTagMap)
                    calendarDialog.window!!.setWindowAnimations(R.style.calendarstyle) //设置窗口弹出动画

                    calendarDialog.show()
                }
            }
        }

        //设置View
        headerMapView?.run {
            this.findViewById<MapContainer>(R.id.rlMapLayout).setScrollView(this@MsInfoActivity.findViewById<RecyclerView>(R.id.recyclerView))
            // AMap's MapView needs onCreate forwarded before its map is used in initMap. onResume,
            // onPause, onSaveInstanceState and onDestroy are forwarded by the overrides at the end
            // of the class.
            this.findViewById<MapView>(R.id.mapView).onCreate(savedInstanceState)
        }

        //获取数据
        getRentInfo(this.roomInfoId)
        //获取房源推荐
        getStayHome()
        //获取评论信息
        getEvaltList()

    }

    /**
     * Returns true when SPUtil reports a login. Otherwise it toasts, opens LoginActivity and
     * returns false, and every caller then skips its action.
     */
    fun checkIsLogin(): Boolean {
        if (!SPUtil.getIsLogin()) {
            ToastUtil.showInBottom(applicationContext,"请先登录账号!")
            openActivity(LoginActivity::class.java,null)
            return false
        } else {
          return true
        }
    }

    /**
     * Fills the check-in and check-out labels as MM月dd日, adds each date's weekday with 入住 or 离店,
     * and shows the CommonTools.getDayCount result followed by 天.
     */
    fun setInTimeOrOutTime(nowDay: Date, nextDay: Date) {
        headerTopView!!.let {
            //更新入住时间
            it.findViewById<TextView>(R.id.tvInTime).text = TimeUtils.dateToString(nowDay,"MM月dd日")
            //更新入住时间星期
            it.findViewById<TextView>(R.id.tvInTimeDes).text = CommonTools.DateToWeek(nowDay)+"入住"
            //更新离开时间
            it.findViewById<TextView>(R.id.tvOuTimeTime).text = TimeUtils.dateToString(nextDay,"MM月dd日")
            //更新离开时间星期
            it.findViewById<TextView>(R.id.tvOutTimeDes).text = CommonTools.DateToWeek(nextDay)+"离店"
            //更新一共多少天
            it.findViewById<TextView>(R.id.tvAllTime).text = CommonTools.getDayCount(nowDay, nextDay).toString()+"天"
        }
    }

    /**
     * 获取租房数据
     */
    private fun getRentInfo(roomInfoId:String) {
        // Hidden again either in onFailure or at the end of initWidgetData, which also runs when
        // the result is null.
        showLoading("数据加载中...")
        val paramsMap = HashMap<String,String>()
        paramsMap["openid"] = SPUtil.getOpenId()
        paramsMap["id"] = roomInfoId
        HttpManager.getInstance().getRetrofitService(APPConfig.HOST_URL, HttpApi::class.java)
            .roomDetails(paramsMap)
            .compose(RxSchedulers.observableIO2MainAct(this))
            .subscribe(object : ResponseObserver<AllRoomInfoBean>() {
                override fun onSuccess(result: AllRoomInfoBean?) {
                    // A null result is stored as-is; initWidgetData then skips all view updates
                    // and only hides the loading dialog.
                    roomInfoBean = result
                    //初始化控件数据
                    initWidgetData()
                }
                override fun onFailure(error: String) {
                    hideLoading()
                }
            })
    }

    /**
     * 初始化控件数据
     */
    private fun initWidgetData() {
        // Everything inside reads the detail through it; when roomInfoBean is null only
        // hideLoading below runs.
        roomInfoBean?.let {
            //Banner图片
            if(it.img != null) {
                bannerData.clear()
                bannerData.addAll(it.img)
                // The lambda is the holder creator, and it returns the one shared bannerAdapter
                // for the pages.
                headerTopView!!.findViewById<MZBannerView>(R.id.topMsBanner).setPages(
                    bannerData
                ) {
                    bannerAdapter
                }
            }

            //标题和价格设置
            headerTopView?.run {
                findViewById<TextView>(R.id.tvMsRoomMoney).text = it.rent
                findViewById<TextView>(R.id.tvMsRoomTitle).text = it.name
                // Maps renting_type to a label: 1 gives 整套, 2 gives 单间, and any other value gives
                // 未知.
                val roomTypeText: String = when (it.renting_type) {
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
                findViewById<TextView>(R.id.tvRoomTypeNum).text = roomTypeText
                val tvRoomNum = findViewById<TextView>(R.id.tvRoomNum)
                // Takes the part of base before the first "-" as the room count, so "3-1-1" shows
                // "3室". A null base shows "0室".
                it.base?.let {baseStr ->
                    if (baseStr.split("-").isNotEmpty()) {
                        tvRoomNum.text = baseStr.split("-")[0]+"室"
                    } else {
                        tvRoomNum.text = "0室"
                    }
                }?: run {
                    tvRoomNum.text = "0室"
                }
                findViewById<TextView>(R.id.tvBed).text = it.bed.toString()+"床"
            }

            //经纬度
            headerMapView?.run {
                //拿到经纬度并进行定位
                val rentingLat = it.lat
                // Passes the detail's coordinates to initMap, which drops the marker and moves the
                // camera there.
                initMap(rentingLat.toDouble(), it.longX.toDouble())
                //地图标题
                findViewById<TextView>(R.id.tvLocationTitle).text = it.region
                //地图标题地址
                findViewById<TextView>(R.id.tvLocationTitleAddress).text = it.address
            }
            //房间配套
            headerRoomInfoView?.run {
                // Converts the matching field into facility beans for the grid. They are appended,
                // not substituted, before the adapter is notified.
                val array = RoomInfoEnu.getRoomStatusList(it.matching)
                msInfoRoomInfoList.addAll(array)
                msRoomInfoAdapter!!.notifyDataSetChanged()
            }
            //入住说明
            headerCodeIntroductionView?.run {
                // Expects time to hold at least two entries. For example ["14:00", "12:00"] reads
                // "14:00以后入住，12:00以前离店".
                findViewById<TextView>(R.id.tvInMsOrOutTime).text = it.time[0]+"以后入住，"+it.time[1]+"以前离店"
                findViewById<TextView>(R.id.tvOutRoomRemark).text = it.retreat_info
                findViewById<TextView>(R.id.tvHotalIntroduction).text = it.info
            }

            //拨打电话
            findViewById<LinearLayout>(R.id.llBtnPhone).clickDelay {
                val intent = Intent(Intent.ACTION_DIAL)
                val data = Uri.parse("tel:" + it.admin_phone)
                intent.data = data
                startActivity(intent)
            }

                //收藏
                findViewById<LinearLayout>(R.id.llBtnShouChang).clickDelay {
                    if (checkIsLogin()) {
                        getCollection(it.id.toString(),if (it.collection == 0) "1" else "2")
                    }
                }
                //判断收藏
                if (it.collection == 0) {
                    findViewById<ImageView>(R.id.ivShouCHang).setImageDrawable(ContextCompat.getDrawable(applicationContext, R.drawable.shoucang_nomal)) //未收藏
                    findViewById<TextView>(R.id.tvShouChange).text = "收藏"
                } else {
                    findViewById<ImageView>(R.id.ivShouCHang).setImageDrawable(
                        ContextCompat.getDrawable(applicationContext, R.drawable.shoucang_select)
                    ) //已收藏
                    findViewById<TextView>(R.id.tvShouChange).text = "已收藏"
                }
                //更多评论点击事件
                headerEvaluateView.run {
                    this!!.findViewById<TextView>(R.id.tvEvaluateUserNum).clickDelay {
                        val bundle = Bundle()
                        bundle.putString("roomId",roomInfoId)
                        openActivity(EvaluateListActivity::class.java,bundle)
                    }
                }
        }
        // Runs whether or not a bean was present, closing the dialog opened in getRentInfo.
        hideLoading()
    }

    //收藏
    fun getCollection(roomId:String,type:String){
        val paramsMap = HashMap<String,String>()
        paramsMap["openid"] = SPUtil.getOpenId()
        paramsMap["room_id"] = roomId
        paramsMap["type"] = type
        HttpManager.getInstance().getRetrofitService(APPConfig.HOST_URL, HttpApi::class.java)
            .collection(paramsMap)
            .compose(RxSchedulers.observableIO2MainAct(this))
            .subscribe(object : ResponseObserver<Any>() {
                override fun onSuccess(result: Any?) {
                    // For example, with collection 0 a click sends "1"; success then sets
                    // collection to 1, toasts 收藏成功 and shows 已收藏.
                    roomInfoBean!!.run {
                        if (this.collection == 0) {
                            this.collection = 1
                            ToastUtil.showInBottom(applicationContext,"收藏成功!")
                        } else {
                            this.collection = 0
                            ToastUtil.showInBottom(applicationContext,"取消收藏成功!")
                        }
                        //判断收藏
                        if (this.collection == 0) {
                            findViewById<ImageView>(R.id.ivShouCHang).setImageDrawable(ContextCompat.getDrawable(applicationContext, R.drawable.shoucang_nomal)) //未收藏
                            findViewById<TextView>(R.id.tvShouChange).text = "收藏"
                        } else {
                            findViewById<ImageView>(R.id.ivShouCHang).setImageDrawable(
                                ContextCompat.getDrawable(applicationContext, R.drawable.shoucang_select)
                            ) //已收藏
                            findViewById<TextView>(R.id.tvShouChange).text = "已收藏"
                        }
                    }
                }
                // On failure the flag and icon stay as they were, so the next click sends the same
                // type again.
                override fun onFailure(error: String) {
                    ToastUtil.showInBottom(applicationContext,"操作失败!")
                }
            })
    }

    /**
     * 初始化地图
     */
    private fun initMap(latitude:Double,longitude:Double) {
        headerMapView?.run {
            val mLatLng = LatLng(latitude,longitude)
            val mapView = findViewById<MapView>(R.id.mapView)
            val map = mapView.map
            // The marker uses the dangqian drawable as its icon and is created draggable.
            val mMarkerOptions =  MarkerOptions()
                .position(mLatLng)
                .draggable(true)
                .icon(
                    BitmapDescriptorFactory.fromBitmap(
                        BitmapFactory.decodeResource(resources,R.drawable.dangqian)))
            mapView.map.addMarker(mMarkerOptions)
            // Zoom 14, facing north, tilted 30 degrees. moveCamera jumps there without animation.
            val mCameraPosition = CameraPosition.Builder()
                .target(mLatLng) //视角的中心点
                .zoom(14f) // 级别
                .bearing(0f) // 方向，从正北开始，以角度为单位，顺时针为正。
                .tilt(30f) // 角度，可从地面向上看的角度，形成立体效果
                .build()
            map.moveCamera(CameraUpdateFactory.newCameraPosition(mCameraPosition))
            // Checks for the Gaode package first and then Baidu. Gaode receives the raw
            // coordinates and the app name, Baidu receives the marker options, and with neither
            // app installed a toast asks for a map app.
            findViewById<RelativeLayout>(R.id.rlMapLocal).clickDelay {
                //先判断 高德是否安装 如果高德地图存在
                if (MapUtil.checkMapAppsIsExist(this@MsInfoActivity, "com.autonavi.minimap")) {
                    MapUtil.openGaoDe(getString(R.string.app_name), this@MsInfoActivity,latitude,longitude)
                } else if (MapUtil.checkMapAppsIsExist(this@MsInfoActivity, "com.baidu.BaiduMap")) {
                    MapUtil.openBaidu(this@MsInfoActivity, mMarkerOptions)
                } else {
                    ToastUtil.showInBottom(this@MsInfoActivity, "请安装地图")
                }
            }
        }

    }

    /**
     * 获取评论
     */
    private fun getEvaltList(){
        val paramsMap = HashMap<String,String>()
        paramsMap["openid"] = SPUtil.getOpenId()
        paramsMap["room_id"] = roomInfoId
        paramsMap["limit"] = "1"
        paramsMap["type"] = "1"
        HttpManager.getInstance().getRetrofitService(APPConfig.HOST_URL, HttpApi::class.java)
            .comment(paramsMap)
            .compose(RxSchedulers.observableIO2MainAct(this))
            .subscribe(object : ResponseObserver<EvaluateListBean>() {
                override fun onSuccess(result: EvaluateListBean?) {
                    result?.let {
                        headerEvaluateView?.run {
                            //设置评论数量
                            findViewById<TextView>(R.id.tvEvaluateUserNum).text = it.total.toString()+"条评论"
                            //加载评分
                            val llEvaluaeFraction = findViewById<View>(R.id.llEvaluaeFraction)
                            llEvaluaeFraction.findViewById<TextView>(R.id.tvEvaluaeAllStar).text = it.star.toString()
                            //服务
                            llEvaluaeFraction.findViewById<TextView>(R.id.tvServiceStar).text = "服务"+it.service
                            // Each score is multiplied by 10 and rounded through
                            // DecimalFormat("0") before becoming progress; a service score of 4.8
                            // gives 48.
                            llEvaluaeFraction.findViewById<ProgressBar>(R.id.pbServiceStar).progress = DecimalFormat("0").format(it.service * 10.0).toInt()
                            //位置
                            llEvaluaeFraction.findViewById<TextView>(R.id.tvLocationStar).text = "位置"+it.position
                            llEvaluaeFraction.findViewById<ProgressBar>(R.id.pbLocationStar).progress = DecimalFormat("0").format(it.position * 10.0).toInt()
                            //设施
                            llEvaluaeFraction.findViewById<TextView>(R.id.tvFacilitiesStar).text = "设施"+it.facilities
                            llEvaluaeFraction.findViewById<ProgressBar>(R.id.pbFacilitiesStar).progress = DecimalFormat("0").format(it.facilities * 10.0).toInt()
                            //卫生
                            llEvaluaeFraction.findViewById<TextView>(R.id.tvHygieneStar).text = "卫生"+it.hygiene
                            llEvaluaeFraction.findViewById<ProgressBar>(R.id.pbHygieneStar).progress = DecimalFormat("0").format(it.hygiene * 10.0).toInt()

                            // The review block is made visible only when at least one review came
                            // back; otherwise it keeps the visibility set in the layout.
                            if (it.data.size > 0) {
                                //显示评论信息
                                findViewById<View>(R.id.evaluate_is_show).visibility = View.VISIBLE
                                val bean = it.data[0]
                                //加载评论View
                                bean?.let {i ->
                                    i.url?.let {u ->
                                        findViewById<View>(R.id.evaluate_is_show).findViewById<ImageView>(R.id.ivEvaluateUserHeader).showImageRoundAll(u,100)
                                    }
                                }
                                findViewById<View>(R.id.evaluate_is_show).findViewById<TextView>(R.id.tvEvaluateUserName).text = bean.real_name
                                // Reads as "<time>入住,<create_time>发表 | <room_name>".
                                val stayText = (bean.time + "入住" + "," + bean.create_time + "发表") + " | " + bean.room_name
                                findViewById<View>(R.id.evaluate_is_show).findViewById<TextView>(R.id.tvEvaluateUserInOrOutOrRoomType).text = stayText
                                findViewById<View>(R.id.evaluate_is_show).findViewById<TextView>(R.id.tvEvaluateUserContent).text = bean.content
                                findViewById<View>(R.id.evaluate_is_show).findViewById<RatingBar>(R.id.popup_ratingbar).setStar(bean.star.toFloat())
                                val imageListView =
                                    findViewById<View>(R.id.evaluate_is_show).findViewById<RecyclerView>(R.id.recyclerViewEvaluateUserImageList)
                                // Review photos go into a four-column grid. A null or empty img
                                // list hides the grid instead.
                                imageListView?.let {recyclerViewEvaluateUser ->
                                    if(bean.img != null) {
                                        if (bean.img.size>0) {
                                            recyclerViewEvaluateUser.layoutManager = GridLayoutManager(Utils.getContext(),4)
                                            recyclerViewEvaluateUser.adapter = EvaluateItemImageAdapter(bean.img)
                                        } else {
                                            recyclerViewEvaluateUser.visibility = View.GONE
                                        }
                                    }  else {
                                        recyclerViewEvaluateUser.visibility = View.GONE
                                    }
                                }
                            }
                        }
                    }
                }
                // Failures are ignored, so the review header keeps its layout defaults.
                override fun onFailure(error: String) {
                }
            })
    }

    /**
     * 获取房源推荐
     */
    private fun getStayHome(){
        val paramsMap = HashMap<String,String>()
        paramsMap["openid"] = SPUtil.getOpenId()
        paramsMap["limit"] = "50"
        paramsMap["city"] = SPUtil.getCityName()
        paramsMap["page"] = "1"
        paramsMap["type"] = "2"
        HttpManager.getInstance().getRetrofitService(APPConfig.HOST_URL, HttpApi::class.java)
            .stayHome(paramsMap)
            .compose(RxSchedulers.observableIO2MainAct(this))
            .subscribe(object : ResponseObserver<HotalBaseBean>() {
                override fun onSuccess(result: HotalBaseBean?) {
                    result?.let {
                        msInfoRecommendList.clear()
                        // Every returned item is given type 1 before it reaches the adapter.
                        for (item in it.data!!.indices) {
                            it.data[item].type = 1
                        }
                        msInfoRecommendList.addAll(it.data)
                        // Passes the same list instance the adapter was built with, now cleared
                        // and refilled with this response.
                        msInfoAdapter!!.setList(msInfoRecommendList)
                    }
                }
                override fun onFailure(error: String) {
                }
            })
    }

    /**
     * Lets the MapView save its own state into the bundle it is later restored from in initView.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        headerMapView?.findViewById<MapView>(R.id.mapView)?.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        super.onDestroy()
        headerMapView?.findViewById<MapView>(R.id.mapView)?.onDestroy()
    }

    /**
     * Restarts the MapView and resumes the banner's page cycling whenever the screen returns to
     * the foreground.
     */
    override fun onResume() {
        super.onResume()
        headerMapView?.findViewById<MapView>(R.id.mapView)?.onResume()
        headerTopView?.findViewById<MZBannerView>(R.id.topMsBanner)?.start()
    }

    /**
     * Pauses the map and the banner while the screen is hidden; onResume undoes both.
     */
    override fun onPause() {
        super.onPause()
        headerMapView?.findViewById<MapView>(R.id.mapView)?.onPause()
        headerTopView?.findViewById<MZBannerView>(R.id.topMsBanner)?.pause()
    }


    /**
     * Any child click in a recommendation row opens a new MsInfoActivity with that item's id as
     * roomInfoId. This screen itself is not closed here.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (adapter is SearchHotalAdapter) {
            val bundle = Bundle()
            bundle.putString("roomInfoId",adapter.getItem(position).id.toString())
            openActivity(MsInfoActivity::class.java,bundle)
        }
    }
}
