/*
 * Shows the detail page for one lodging, whose id arrives in the intent extra "roomInfoId".
 * initView builds a single RecyclerView whose adapter holds five header views (top info,
 * evaluation summary, facilities grid, check-in rules, bottom view) above a list of nearby hotels.
 * It then starts four independent requests (details, room list, one comment, nearby hotels), and
 * each callback fills its own header or list in whatever order the replies arrive. The fetched
 * details are kept in roomInfoBean and shared by the collection toggle and the booking dialog,
 * which read it with !! and so expect the detail request to have succeeded first. Child clicks
 * from both adapters meet in onItemChildClick, and the chosen stay dates live in the shared
 * CalendarFilter singleton.
 */
package com.lanvevio.user.ui.hotal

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
import com.amap.api.maps.model.BitmapDescriptorFactory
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
import com.lanvevio.user.ui.hotal.adapter.HotalRoomAdapter
import com.lanvevio.user.ui.launch.home.adapter.InfoBannerAdapter
import com.lanvevio.user.ui.login.LoginActivity
import com.lanvevio.user.ui.rent.adapter.RentRoomInfoAdapter
import com.lanvevio.user.ui.rent.bean.AllRoomInfoBean
import com.lanvevio.user.ui.rent.bean.RoomInfoBean
import com.lanvevio.user.ui.rent.bean.RoomInfoEnu
import com.lanvevio.user.ui.rent.bean.RoomInfoStatusBean
import com.lanvevio.user.ui.searchtype.adapter.SearchHotalAdapter
import com.lanvevio.user.ui.searchtype.bean.HotalBaseBean
import com.lanvevio.user.ui.searchtype.bean.HotalBean
import com.lanvevio.user.utils.MapUtil
import com.lanvevio.user.utils.ToastUtil
import com.lanvevio.user.widget.calendar.CalendarDialog
import com.lanvevio.user.widget.calendar.CalendarFilter
import com.lanvevio.user.widget.calendar.CommonTools
import com.lanvevio.user.widget.filter.filter.interfaces.OnEFilterDoneListener
import com.hedgehog.ratingbar.RatingBar
import com.cyleto.common.https.APPConfig
import com.cyleto.common.https.HttpManager
import com.cyleto.common.https.observers.ResponseObserver
import com.cyleto.common.https.scheduler.RxSchedulers
import com.cyleto.common.jaextends.clickDelay
import com.cyleto.common.jaextends.showImageRoundAll
import com.cyleto.common.ui.FlowLayoutEx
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
 *
 * Describe:民宿信息
 */
class HotalInfoActivity : BaseTranFitsSystemActivity(), OnItemChildClickListener {

    /**
     * Inflated once in initView and searched by id whenever data arrives; headerTopView also hosts
     * the banner, the date picker, tags, the collection icon, the phone button and the map entry.
     */
    private var headerTopView: View? = null
    private var headerEvaluateView: View? = null
    private var headerCodeIntroductionView: View? = null
    private var headerRoomInfoView: View? = null

    /**
     * Its items are the nearby hotels from getHotel; the inflated headers sit at header indexes 0
     * to 4 above them.
     */
    private var hotalAdapter: SearchHotalAdapter? = null
    lateinit var bannerAdapter: InfoBannerAdapter
    /**
     * Room list nested inside the top header and fed by getRoomList; its booking button reports
     * back through onItemChildClick.
     */
    private var hotalRoomAdapter: HotalRoomAdapter? = null
    /**
     * Facility grid in the room-info header, filled from the matching field of the details.
     */
    private var hotalRoomInfoAdapter: RentRoomInfoAdapter? = null

    /**
     * Null until getRentInfo succeeds; initWidgetData, the collection callback and the booking
     * dialog all read this field rather than a passed value.
     */
    private var roomInfoBean: AllRoomInfoBean? = null
    private var hotalList = arrayListOf<HotalBean>()
    private var hotalRoomList = arrayListOf<RoomInfoBean>()
    private var hotalInfoRoomInfoList = arrayListOf<RoomInfoStatusBean>()
    private var bannerData = arrayListOf<AllRoomInfoBean.ImgBean>()
    /**
     * Sent as "id" for the details, as "room_id" for rooms, comments and collection, and passed to
     * EvaluateListActivity as "roomId".
     */
    private var roomInfoId = ""
    override fun getIsBlack(): Boolean = false

    override fun getHasTitle(): Boolean = false

    override fun setLayoutId(): Int = R.layout.activity_hotal_info

    override fun initView(savedInstanceState: Bundle?) {
        loadingDialog = PromptDialog(this)
        roomInfoId = intent?.extras?.getString("roomInfoId").toString()
        headerTopView = LayoutInflater.from(applicationContext).inflate(
                R.layout.layout_adapter_header_hotal_info, null, false)
        headerEvaluateView = LayoutInflater.from(applicationContext).inflate(
                R.layout.layout_adapter_header_hotal_user_evaluate, null, false)
        headerCodeIntroductionView = LayoutInflater.from(applicationContext).inflate(
                R.layout.layout_adapter_header_hotal_code_introduction, null, false)
        headerRoomInfoView = LayoutInflater.from(applicationContext).inflate(
                R.layout.layout_adapter_header_ms_room_info, null, false)
        // Explicit indexes fix the order: top info, evaluation summary, facilities, check-in
        // rules, then the bottom view; hotel rows follow all five.
        hotalAdapter = SearchHotalAdapter(hotalList).apply {
            addHeaderView(headerTopView!!, 0)
            addHeaderView(headerEvaluateView!!, 1)
            addHeaderView(headerRoomInfoView!!, 2)
            addHeaderView(headerCodeIntroductionView!!, 3)
            addHeaderView(LayoutInflater.from(applicationContext).inflate(
                    R.layout.layout_adapter_header_hotal_code_in_bottom_view, null, false), 4)
            // The back button lives in the top header because getHasTitle returns false, so there
            // is no title bar.
            headerTopView?.findViewById<ImageView>(R.id.ivBtnBack)?.clickDelay {
                closeActivity(HotalInfoActivity::class.java)
            }
            setOnItemChildClickListener(this@HotalInfoActivity)
        }
        // Tapping the comment count opens the full comment list for this lodging, keyed by
        // "roomId".
        headerEvaluateView?.findViewById<TextView>(R.id.tvEvaluateUserNum)?.clickDelay {
            val bundle = Bundle().apply {
                putString("roomId", roomInfoId)
            }
            openActivity(EvaluateListActivity::class.java, bundle)
        }
        hotalRoomAdapter = HotalRoomAdapter(hotalRoomList).apply {
            setOnItemChildClickListener(this@HotalInfoActivity)
        }
        // The page's only outer list; every other list on screen is nested in one of its headers.
        findViewById<RecyclerView>(R.id.recyclerViewHotalInfo)?.apply {
            this.layoutManager = LinearLayoutManager(Utils.getContext())
            this.adapter = hotalAdapter
        }
        // Four columns, so entries wrap to a new row after every fourth facility.
        hotalRoomInfoAdapter = RentRoomInfoAdapter(hotalInfoRoomInfoList)
        headerRoomInfoView?.findViewById<RecyclerView>(R.id.recyclerViewMsRoomInfo)?.apply {
            this.layoutManager = GridLayoutManager(Utils.getContext(), 4)
            this.adapter = hotalRoomInfoAdapter
        }

        // Default stay is one night: check-in today, check-out tomorrow.
        val tomorrow = Calendar.getInstance()
        tomorrow.add(Calendar.DAY_OF_MONTH, 1)

        //初始化时间的 弹窗
        val today = Calendar.getInstance()
        val inTime: String = TimeUtils.dateToString(today.time, "yyyy-MM-dd")
        val outTime: String = TimeUtils.dateToString(tomorrow.time, "yyyy-MM-dd")
        // Seeds the shared filter with yyyy-MM-dd strings so the calendar dialog opens on this
        // range; the on-screen labels are written separately by setInTimeOrOutTime below.
        CalendarFilter.getInstance()?.initTimeMapOrList(inTime, outTime)
        headerTopView?.apply {
            findViewById<MZBannerView>(R.id.topHotalBanner).apply {
                setIndicatorRes(R.drawable.indicator_normal_y, R.drawable.indicator_selected_y)
            }
            // Assigned here, before any reply can reach initWidgetData, which hands this same
            // adapter to the banner.
            bannerAdapter = InfoBannerAdapter()
            //热门房间
            findViewById<RecyclerView>(R.id.recyclerViewHotalRoom)?.apply {
                this.layoutManager = LinearLayoutManager(Utils.getContext())
                this.adapter = hotalRoomAdapter
            }
            // Both dates must be real Date objects; the dialog path below parses its strings back
            // into Dates before calling the same method.
            setInTimeOrOutTime(Calendar.getInstance().time, tomorrow.time)
            findViewById<RelativeLayout>(R.id.rlClickTime).clickDelay {
                // A new dialog is built on each tap. Its listener writes the chosen range back
                // into CalendarFilter, so reopening starts from the last pick, and re-parses the
                // strings with yyyy-MM-dd to refresh the labels.
                val dialog = CalendarDialog(this@HotalInfoActivity).apply {
                    setOnDialogCalendarListener(object : CalendarDialog.OnDialogCalendarListener {
                        override fun OnDialogCalendarListener(startDate: String, endDate: String) {
                            CalendarFilter.getInstance()!!.startTime = startDate
                            CalendarFilter.getInstance()!!.endTime = endDate
                            setInTimeOrOutTime(SimpleDateFormat("yyyy-MM-dd").parse(startDate), SimpleDateFormat("yyyy-MM-dd").parse(endDate))
                        }
                    })
                    val calendarFilter = CalendarFilter.getInstance()
                    // If getInstance returns null the dialog is built but never shown.
                    if (calendarFilter != null) {
                        val window = this.window
                        // Anchors the calendar at the bottom of the screen and applies the
                        // calendarstyle animation before showing it.
                        window!!.setGravity(Gravity.BOTTOM)
                        this.setInitDate(true, calendarFilter.startTime, calendarFilter.endTime, calendarFilter.holidayList, calendarFilter.workdayList, calendarFilter.holidayTagMap)
                        window.setWindowAnimations(R.style.calendarstyle)
                        this.show()
                    }
                }
            }
        }

        // The four requests run concurrently with no ordering between them; only getRentInfo shows
        // the loading dialog.
        getRentInfo(roomInfoId)
        getRoomList()
        getEvaltList()
        getHotel()
    }

    /**
     * 入住时间和退房时间
     */
    fun setInTimeOrOutTime(nowDay: Date, nextDay: Date) {
        // Writes check-in and check-out as month and day, the weekday from CommonTools.DateToWeek
        // and the night count from CommonTools.getDayCount; headerTopView must already be
        // inflated, which initView does before any call.
        headerTopView!!.apply {
            findViewById<TextView>(R.id.tvInTime).text = TimeUtils.dateToString(nowDay, "MM月dd日")
            findViewById<TextView>(R.id.tvInTimeDes).text = CommonTools.DateToWeek(nowDay)
            findViewById<TextView>(R.id.tvOuTimeTime).text = TimeUtils.dateToString(nextDay, "MM月dd日")
            findViewById<TextView>(R.id.tvOutTimeDes).text = CommonTools.DateToWeek(nextDay)
            findViewById<TextView>(R.id.tvAllTIme).text = "${CommonTools.getDayCount(nowDay, nextDay)}天"
        }
    }

    /**
     * 获取民宿信息
     */
    private fun getRentInfo(roomId: String) {
        // The loading dialog stays up until initWidgetData finishes or the request fails.
        showLoading("数据加载中...")
        val mMap = HashMap<String, String>()
        // Every request in this class sends the stored openid from SPUtil alongside its other
        // keys.
        mMap["openid"] = SPUtil.getOpenId()
        mMap["id"] = roomId
        HttpManager.getInstance().getRetrofitService(APPConfig.HOST_URL, HttpApi::class.java).roomDetails(mMap)
                .compose(RxSchedulers.observableIO2MainAct(this))
                .subscribe(object : ResponseObserver<AllRoomInfoBean>() {
                    override fun onSuccess(bean: AllRoomInfoBean) {
                        // Stored before initWidgetData runs, because that method and the later
                        // click handlers read the field, not the callback argument.
                        roomInfoBean = bean
                        initWidgetData()
                    }

                    override fun onFailure(errorMsg: String) {
                        hideLoading()
                    }
                })
    }

    /**
     * 初始化数据
     */
    private fun initWidgetData() {
        // When the details are null nothing is filled, but hideLoading at the end still runs.
        roomInfoBean?.let { mRoomInfoBean ->
            //顶部轮播图
            if (mRoomInfoBean.img != null) {
                // The page list is cleared before refilling so repeated calls do not duplicate
                // pages; setPages gets a factory that always returns the one shared bannerAdapter.
                bannerData.clear()
                bannerData.addAll(mRoomInfoBean.img)
                headerTopView!!.findViewById<MZBannerView>(R.id.topHotalBanner).setPages(
                        bannerData
                ) { bannerAdapter }
            }

            headerTopView?.apply {
                //名称
                findViewById<TextView>(R.id.tvHotalRoomTitle).text = mRoomInfoBean.name
                //地址
                findViewById<TextView>(R.id.tvLocationAddress).text = mRoomInfoBean.city + mRoomInfoBean.area
                //面积
                findViewById<TextView>(R.id.tvAcreageOrTown).text = mRoomInfoBean.address
                //分类
                findViewById<TextView>(R.id.tvHotalType).text = when (mRoomInfoBean.room_class) {
                    // Codes 1 to 8 map to category labels; any other value, including 0, shows
                    // "暂无".
                    1 -> "高端酒店"
                    2 -> "经济连锁"
                    3 -> "情侣酒店"
                    4 -> "商务酒店"
                    5 -> "可做饭"
                    6 -> "两室一厅"
                    7 -> "聚会轰趴"
                    8 -> "整套出租"
                    else -> "暂无"
                }
                //标签
                findViewById<FlowLayoutEx>(R.id.flowlayoutTagHotal).removeAllViews()
                // Tags are rebuilt from scratch: the flow layout is emptied just above, then one
                // tag view is inflated per advantage string, with its text also stored as the view
                // tag.
                mRoomInfoBean.advantage.forEach {
                    val view =
                            LayoutInflater.from(applicationContext).inflate(R.layout.layout_item_room_tag, null, true)
                    view.findViewById<TextView>(R.id.tvTag).text = it
                    view.tag = it
                    findViewById<FlowLayoutEx>(R.id.flowlayoutTagHotal).addView(view)
                }
                //匹配、配备
                hotalInfoRoomInfoList.addAll(RoomInfoEnu.getRoomStatusListText(mRoomInfoBean.matching))
                // Facility entries are converted by RoomInfoEnu and appended, then the grid is
                // redrawn.
                hotalRoomInfoAdapter!!.notifyDataSetChanged()

                //收藏
                if (mRoomInfoBean.collection == 0) {
                    //未收藏
                    findViewById<ImageView>(R.id.ivCollton).setImageDrawable(
                            ContextCompat.getDrawable(applicationContext, R.drawable.shoucang_nomal))
                } else {
                    // collection 0 means not collected; any other value shows the selected icon.
                    findViewById<ImageView>(R.id.ivCollton).setImageDrawable(
                            ContextCompat.getDrawable(applicationContext, R.drawable.shoucang_select))
                }
                // The request type comes from the current flag: 0 sends "1", anything else sends
                // "2". mRoomInfoBean is the same object as roomInfoBean, so the flip made in
                // getCollection's callback changes what the next tap sends.
                findViewById<ImageView>(R.id.ivCollton).clickDelay {
                    //收藏
                    if (checkIsLogin()) {
                        getCollection(
                                roomInfoId, if (mRoomInfoBean.collection == 0) "1" else "2"
                        )
                    }
                }

                //管理员电话
                adminPhone =
                        (if (mRoomInfoBean.admin_phone != null && mRoomInfoBean.admin_phone != "") mRoomInfoBean.admin_phone else mRoomInfoBean.phone).toString()

                // adminPhone holds admin_phone when it is non-null and non-empty, otherwise phone.
                // ACTION_DIAL only opens the dialer with the number filled in and does not place
                // the call.
                findViewById<ImageView>(R.id.ivCallPhone).clickDelay {
                    val intent = Intent(Intent.ACTION_DIAL)
                    intent.data = Uri.parse("tel:$adminPhone")
                    startActivity(intent)
                }
                //经纬度相关信息
                val point = LatLng(mRoomInfoBean.lat.toDouble(), mRoomInfoBean.longX.toDouble())
                // These marker options are only used by the second map-app branch below; the first
                // branch takes the raw coordinates instead.
                val options = MarkerOptions().position(point).draggable(true).icon(
                        BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(resources, R.drawable.dangqian)))
                //查看地图
                findViewById<LinearLayout>(R.id.llMapView).clickDelay {
                    // Installed map apps are checked in a fixed order and the first one found is
                    // opened; with neither installed, a toast asks the user to install one.
                    if (MapUtil.checkMapAppsIsExist(this@HotalInfoActivity, "com.autonavi.minimap")) {
                        MapUtil.openGaoDe(
                                getString(R.string.app_name), this@HotalInfoActivity, mRoomInfoBean.lat.toDouble(), mRoomInfoBean.longX.toDouble()
                        )
                    } else if (MapUtil.checkMapAppsIsExist(this@HotalInfoActivity, "com.baidu.BaiduMap")) {
                        MapUtil.openBaidu(this@HotalInfoActivity, options)
                    } else {
                        ToastUtil.showInBottom(this@HotalInfoActivity, "请安装地图")
                    }
                }
            }


            //说明介绍
            headerCodeIntroductionView?.apply {
                // Expects time to hold at least two entries: [0] is the earliest check-in and [1]
                // the latest check-out.
                findViewById<TextView>(R.id.tvInOrOutTime).text =
                        mRoomInfoBean.time[0] + "以后入住，" + mRoomInfoBean.time[1] + "以前离店"
                findViewById<TextView>(R.id.tvOutRoomRemark).text = mRoomInfoBean.retreat_info
                findViewById<TextView>(R.id.tvHotalIntroduction).text = mRoomInfoBean.info
                // For pets and child, only the value 1 means allowed; every other value shows the
                // refusal text.
                findViewById<TextView>(R.id.tvIsPet).text =
                        if (mRoomInfoBean.pets == 1) "可携带宠物" else "不可携带宠物"
                findViewById<TextView>(R.id.tvIsChild).text =
                        if (mRoomInfoBean.child == 1) "接受18岁及以下客人" else "不接受18岁及以下客人"
            }
        }
        // Runs whether or not the details were present, so the spinner from getRentInfo always
        // closes on success.
        hideLoading()
    }

    /**
     * Empty until the details arrive; both the header phone button and the booking dialog dial
     * whatever it holds at tap time.
     */
    var adminPhone = ""

    /**
     * 判断是否登录
     */
    fun checkIsLogin(): Boolean {
        // When not logged in, shows a toast, opens LoginActivity and returns false, so the caller
        // skips its request; nothing is retried after login.
        if (!SPUtil.getIsLogin()) {
            ToastUtil.showInBottom(applicationContext, "请先登录账号!")
            openActivity(LoginActivity::class.java, null)
            return false
        }
        return true
    }

    /**
     * 收藏
     */
    fun getCollection(roomId: String, type: String) {
        // type "1" adds the collection and "2" removes it, as chosen by the callers from the
        // current flag.
        val mMap = HashMap<String, String>()
        mMap["openid"] = SPUtil.getOpenId()
        mMap["room_id"] = roomId
        mMap["type"] = type
        HttpManager.getInstance().getRetrofitService(APPConfig.HOST_URL, HttpApi::class.java).collection(mMap)
                .compose(RxSchedulers.observableIO2MainAct(this))
                .subscribe(object : ResponseObserver<Any>() {
                    override fun onSuccess(data: Any) {
                        // On success the local flag is flipped instead of re-fetched; the toast
                        // and the icon both follow the new value.
                        if (roomInfoBean!!.collection == 0) {
                            roomInfoBean!!.collection = 1
                            ToastUtil.showInBottom(
                                    applicationContext, "收藏成功!"
                            )
                        } else {
                            roomInfoBean!!.collection = 0
                            ToastUtil.showInBottom(
                                    applicationContext, "取消收藏成功!"
                            )
                        }
                        // Re-reads the just-flipped flag so the icon matches it, e.g. 0 becomes 1
                        // and the selected icon is shown.
                        if (roomInfoBean!!.collection == 0) {
                            //未收藏
                            headerTopView!!.findViewById<ImageView>(R.id.ivCollton).setImageDrawable(
                                    ContextCompat.getDrawable(applicationContext, R.drawable.shoucang_nomal))
                        } else {
                            //已收藏
                            headerTopView!!.findViewById<ImageView>(R.id.ivCollton).setImageDrawable(
                                    ContextCompat.getDrawable(applicationContext, R.drawable.shoucang_select))
                        }
                    }

                    // On failure the flag and icon stay as they were, so the next tap repeats the
                    // same request type.
                    override fun onFailure(errorMsg: String) {
                        ToastUtil.showInBottom(
                                applicationContext, "操作失败!"
                        )
                    }
                })
    }

    /**
     * 获取当前位置的热门民宿
     */
    private fun getHotel() {
        // Asks for up to 50 hotels near the city name and coordinates saved in SPUtil.
        val mMap = HashMap<String, String>()
        mMap["openid"] = SPUtil.getOpenId()
        mMap["limit"] = "50"
        mMap["city"] = SPUtil.getCityName()
        mMap["type"] = "1"
        mMap["long"] = SPUtil.getLongit()
        mMap["lat"] = SPUtil.getLat()

        HttpManager.getInstance().getRetrofitService(APPConfig.HOST_URL, HttpApi::class.java).hotel(mMap)
                .compose(RxSchedulers.observableIO2MainAct(this))
                .subscribe(object : ResponseObserver<HotalBaseBean>() {
                    override fun onSuccess(data: HotalBaseBean?) {
                        data?.apply {
                            // The list is cleared before adding, so only the latest reply is
                            // shown.
                            hotalList.clear()
                            this.data?.apply {
                                // Every returned item has its type set to 0 before it reaches the
                                // adapter.
                                repeat(this.size) {
                                    this[it].type = 0
                                }
                            }
                            hotalList.addAll(this.data)
                            hotalAdapter!!.notifyDataSetChanged()
                        }
                    }

                    override fun onFailure(errorMsg: String) {
                    }
                })
    }

    /**
     * 属于该民宿下的房间列表
     */
    private fun getRoomList() {
        // Results are appended without clearing; this request is made only once, from initView.
        val mMap = HashMap<String, String>()
        mMap["openid"] = SPUtil.getOpenId()
        mMap["room_id"] = roomInfoId
        HttpManager.getInstance().getRetrofitService(APPConfig.HOST_URL, HttpApi::class.java).guestRoom(mMap)
                .compose(RxSchedulers.observableIO2MainAct(this))
                .subscribe(object : ResponseObserver<ArrayList<RoomInfoBean>>() {
                    override fun onSuccess(data: ArrayList<RoomInfoBean>?) {
                        data?.let {
                            hotalRoomList.addAll(it)
                            hotalRoomAdapter!!.notifyDataSetChanged()
                        }
                    }

                    override fun onFailure(errorMsg: String) {
                    }
                })
    }

    /**
     * 获取评论列表
     */
    private fun getEvaltList() {
        val mMap = HashMap<String, String>()
        mMap.apply {
            this["openid"] = SPUtil.getOpenId()
            this["room_id"] = roomInfoId
            // Only one comment is requested; the header shows the totals from the reply plus
            // data.data[0].
            this["limit"] = "1"
            this["type"] = "1"
        }
        HttpManager.getInstance().getRetrofitService(APPConfig.HOST_URL, HttpApi::class.java).comment(mMap)
                .compose(RxSchedulers.observableIO2MainAct(this))
                .subscribe(object : ResponseObserver<EvaluateListBean>() {
                    override fun onSuccess(data: EvaluateListBean?) {
                        data?.let {
                            headerEvaluateView?.apply {
                                // total is the overall comment count from the reply, not the size
                                // of the single-item list.
                                findViewById<TextView>(R.id.tvEvaluateUserNum).text = "${data.total}条评论"
                                findViewById<View>(R.id.llEvaluaeFraction).apply {
                                    findViewById<TextView>(R.id.tvEvaluaeAllStar).text = data.star.toString()
                                    findViewById<TextView>(R.id.tvServiceStar).text = "服务" + data.service
                                    // Progress is the score times ten, formatted with no decimals
                                    // and parsed back, e.g. service 4.7 gives 47.0, then "47",
                                    // then 47; the other three bars use the same conversion.
                                    findViewById<ProgressBar>(R.id.pbServiceStar).progress = DecimalFormat("0").format(
                                            data.service * 10.0
                                    ).toInt()
                                    findViewById<TextView>(R.id.tvLocationStar).text = "位置" + data.position
                                    findViewById<ProgressBar>(R.id.pbLocationStar).progress = DecimalFormat("0").format(
                                            data.position * 10.0
                                    ).toInt()
                                    findViewById<TextView>(R.id.tvFacilitiesStar).text = "设施" + data.facilities
                                    findViewById<ProgressBar>(R.id.pbFacilitiesStar).progress = DecimalFormat("0").format(
                                            data.facilities * 10.0
                                    ).toInt()
                                    findViewById<TextView>(R.id.tvHygieneStar).text = "卫生" + data.hygiene
                                    findViewById<ProgressBar>(R.id.pbHygieneStar).progress = DecimalFormat("0").format(
                                            data.hygiene * 10.0
                                    ).toInt()
                                }

                                // The sample comment block is made visible only when at least one
                                // comment came back; otherwise its visibility is left unchanged.
                                if (data.data.size > 0) {
                                    findViewById<View>(R.id.evaluate_is_show).visibility = View.VISIBLE
                                    val mEvaluateBean = data.data[0]
                                    //头像
                                    findViewById<View>(R.id.evaluate_is_show).apply {
                                        findViewById<ImageView>(R.id.ivEvaluateUserHeader).showImageRoundAll(
                                                url = mEvaluateBean.url.toString(), radioSize = 100
                                        )
                                        findViewById<TextView>(R.id.tvEvaluateUserName).text = mEvaluateBean.real_name
                                        // Combines the stay time, the posting time and the room
                                        // name into one line.
                                        findViewById<TextView>(R.id.tvEvaluateUserInOrOutOrRoomType).text =
                                                "${mEvaluateBean.time}入住," + "${mEvaluateBean.create_time}发表 | " + mEvaluateBean.room_name
                                        findViewById<TextView>(R.id.tvEvaluateUserContent).text = mEvaluateBean.content
                                        findViewById<RatingBar>(R.id.popup_ratingbar).setStar(mEvaluateBean.star.toFloat())
                                        // The image grid is filled only when the comment has
                                        // images; otherwise the RecyclerView is hidden with GONE.
                                        findViewById<RecyclerView>(R.id.recyclerViewEvaluateUserImageList)?.let { recy ->
                                            if (mEvaluateBean.img != null && mEvaluateBean.img.size > 0) {
                                                recy.layoutManager = GridLayoutManager(Utils.getContext(), 4)
                                                recy.adapter = EvaluateItemImageAdapter(mEvaluateBean.img)
                                            } else {
                                                recy.visibility = View.GONE
                                            }
                                        }
                                    }
                                }


                            }
                        }
                    }

                    override fun onFailure(errorMsg: String) {
                    }
                })
    }


    /**
     * Left empty; all loading is started from initView.
     */
    override fun initData() {
    }


    override fun onResume() {
        super.onResume()
        // Autoplay starts in onResume and pauses in onPause, so the banner only scrolls while the
        // page is in front.
        headerTopView?.apply {
            findViewById<MZBannerView>(R.id.topHotalBanner).start()
        }
    }

    override fun onPause() {
        super.onPause()
        headerTopView?.apply {
            findViewById<MZBannerView>(R.id.topHotalBanner).pause()
        }
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Both adapters share this listener, so the adapter type decides which click path runs.
        if (adapter is HotalRoomAdapter) {
            when (view.id) {
                R.id.tvBtnDestine -> {
                    // The room whose booking button was tapped; the dialog callbacks below capture
                    // it.
                    val roomBeanItem = adapter.getItem(position) as RoomInfoBean
                    val bottomSheetDialog = HotalRoomInfoDialog(this).apply {
                        setDialogContentView(
                                R.layout.bootom_seet_hotal_room_dialog, object : OnEFilterDoneListener {
                            override fun onCollection(hotalId: String) {
                                if (checkIsLogin()) {

                                    // Sends the room's hotel_id as room_id, and picks the type
                                    // from the page's roomInfoBean flag, which the success
                                    // callback then flips.
                                    getCollection(
                                            roomBeanItem.hotel_id.toString(), if (roomInfoBean!!.collection == 0) "1" else "2"
                                    )
                                }
                            }

                            override fun onFilterReset(itemPos: Int) {
                            }

                            override fun onFilterDone(itemPos: Int) {
                                if (checkIsLogin()) {
                                    val bundle = Bundle().apply {
                                        // Builds the order payload: the page-level rules text,
                                        // formatted exactly as in the check-in header, plus the
                                        // room's price, name, label and ids and the company id,
                                        // serialized to JSON under "contentInfo" for
                                        // HotalPayActivity.
                                        val map = HashMap<String, Any>()
                                        map["time"] = "${roomInfoBean!!.time[0]}以后入住，${roomInfoBean!!.time[1]}以前离店"
                                        map["retreat_info"] = roomInfoBean!!.retreat_info
                                        map["info"] = roomInfoBean!!.info
                                        map["pets"] = if (roomInfoBean!!.pets == 1) "可携带宠物" else "不可携带宠物"
                                        map["child"] =
                                                if (roomInfoBean!!.child == 1) "接受18岁及以下客人" else "不接受18岁及以下客人"
                                        map["price"] = roomBeanItem.price
                                        map["room_name"] = roomBeanItem.room_name
                                        map["label"] = roomBeanItem.label.toString()
                                        map["hotel_id"] = roomBeanItem.hotel_id
                                        map["id"] = roomBeanItem.id
                                        map["company_id"] = roomInfoBean!!.company_id

                                        putString("contentInfo", GsonUtil.bean2Json(map))
                                    }
                                    openActivity(HotalPayActivity::class.java, bundle)
                                    // The dialog closes only after the pay page has been opened,
                                    // and only when the login check passed.
                                    dismiss()
                                }
                            }

                            override fun onPhone(phoneNum: String) {
                                val intent = Intent(Intent.ACTION_DIAL)
                                // Dials the same adminPhone as the header button, not the phoneNum
                                // passed in.
                                intent.data = Uri.parse("tel:${adminPhone}")
                                startActivity(intent)

                            }
                        }
                        )
                        // Fills the dialog with the tapped room and the current collection flag,
                        // then the page-level details.
                        setData(roomBeanItem, roomInfoBean!!.collection)
                        setHotelInfo(roomInfoBean!!)
                        show()
                    }
                }
            }
        } else if (adapter is SearchHotalAdapter) {
            // A nearby hotel opens another instance of this activity with that hotel's id; the
            // current page stays on the back stack.
            val bundle = Bundle().apply {
                putString("roomInfoId", adapter.getItem(position).id.toString())
            }
            openActivity(HotalInfoActivity::class.java, bundle)
        }
    }
}
