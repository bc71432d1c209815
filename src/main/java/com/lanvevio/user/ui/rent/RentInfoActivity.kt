/*
 * Shows the detail screen for one rental room, chosen by the "rentInfoId" extra, with a paged list
 * of recommended rooms underneath. initView inflates three header views (top banner and details,
 * map, room info grid) and attaches them above the recommendation list. It then starts two
 * independent requests. getRentInfo stores the room in rentInfoBean and calls initWidgetData,
 * which fills every header and wires the phone, favourite and reserve buttons. getgeneral fills
 * rentInfoRecommendList page by page. Favourite state lives in rentInfoBean.collection, which
 * getCollection flips after a successful toggle, and the lifecycle overrides forward to the
 * embedded MapView and the banner.
 */
package com.lanvevio.user.ui.rent

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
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
import com.lanvevio.user.ui.launch.home.adapter.InfoBannerAdapter
import com.lanvevio.user.ui.launch.home.bean.PreferentialRentBean
import com.lanvevio.user.ui.launch.home.bean.RentRoomBean
import com.lanvevio.user.ui.login.LoginActivity
import com.lanvevio.user.ui.rent.adapter.RentRoomInfoAdapter
import com.lanvevio.user.ui.rent.bean.AllRoomInfoBean
import com.lanvevio.user.ui.rent.bean.RoomInfoEnu
import com.lanvevio.user.ui.rent.bean.RoomInfoStatusBean
import com.lanvevio.user.ui.searchtype.adapter.SearchRentAdapter
import com.lanvevio.user.utils.MapUtil
import com.lanvevio.user.utils.ToastUtil
import com.lanvevio.user.widget.MapContainer
import com.cyleto.common.https.APPConfig
import com.cyleto.common.https.HttpManager
import com.cyleto.common.https.observers.ResponseObserver
import com.cyleto.common.https.scheduler.RxSchedulers
import com.cyleto.common.jaextends.clickDelay
import com.cyleto.common.ui.banner.MZBannerView
import com.cyleto.common.ui.banner.holder.MZHolderCreator
import com.cyleto.common.utils.SPUtil
import com.cyleto.common.utils.Utils
import com.cyleto.common.utils.alert.PromptDialog

/**
 * Implements OnItemChildClickListener so that tapping a child view of a recommendation row opens
 * another instance of this same screen for that room.
 */
class RentInfoActivity : BaseTranFitsSystemActivity(), OnItemChildClickListener {
    override fun setLayoutId(): Int {
        return R.layout.activity_rent
    }

    override fun getHasTitle(): Boolean {
        return false
    }

    override fun getIsBlack(): Boolean {
        return false
    }

    /**
     * Left empty; all setup, including both network requests, runs in initView.
     */
    override fun initData() {

    }

    /**
     * Backs the recommendation adapter. getgeneral clears it when the first page arrives and
     * appends to it on each load-more, so it holds every page fetched so far.
     */
    private val rentInfoRecommendList: ArrayList<RentRoomBean> = ArrayList()
    /**
     * Facility items shown in the four-column grid of the room info header, filled once from the
     * room's matching field.
     */
    private val rentInfoRoomInfoList: ArrayList<RoomInfoStatusBean> = ArrayList()


    /**
     * Header views inflated in initView and searched by id whenever they are needed; onDestroy
     * sets them to null, so the null-checked lifecycle blocks skip them afterwards.
     */
    private var headerTopView: View? = null
    private var headerRoomInfoView: View? = null
    private var headerMapView: View? = null

    private var rentInfoAdapter: SearchRentAdapter? = null
    private var rentRoomInfoAdapter: RentRoomInfoAdapter? = null
    /**
     * Stays null until getRentInfo succeeds. The favourite button is only wired inside
     * initWidgetData once this is set, and that ordering is what allows getCollection to read it
     * with !!.
     */
    private var rentInfoBean: AllRoomInfoBean? = null

    // top banner 使用
    private val bannerData: ArrayList<AllRoomInfoBean.ImgBean> = ArrayList()
    /**
     * A single adapter instance, which the banner's holder creator returns for every page.
     */
    private var bannerAdapter: InfoBannerAdapter? = null

    /**
     * Holds the room id for the detail request; when the extra is missing, calling toString on the
     * null result gives the text "null".
     */
    private var rentInfoId: String = ""

    override fun initView(savedInstanceState: Bundle?) {
        loadingDialog = PromptDialog(this)
        val bundle: Bundle? = intent?.extras
        rentInfoId = bundle?.getString("rentInfoId").toString()
        loadingDialog =  PromptDialog(this)
        rentInfoAdapter = SearchRentAdapter(rentInfoRecommendList)
        rentInfoAdapter!!.setOnItemChildClickListener(this)
        // Load-more asks for the next page with isLoadMore true, so the items already in the list
        // are kept and the new ones are appended.
        rentInfoAdapter?.loadMoreModule?.isEnableLoadMore = true
        rentInfoAdapter?.loadMoreModule?.setOnLoadMoreListener {
            getgeneral(true)
        }
        rentRoomInfoAdapter = RentRoomInfoAdapter(rentInfoRoomInfoList)

        // Inflated without a parent because the adapter adds these views as list headers rather
        // than as children of a layout.
        headerTopView = LayoutInflater.from(applicationContext).inflate(R.layout.layout_adapter_header_rent_info, null, false)
        headerMapView = LayoutInflater.from(applicationContext).inflate(R.layout.layout_adapter_header_item_map_info, null, false)
        headerRoomInfoView = LayoutInflater.from(applicationContext).inflate(R.layout.layout_adapter_header_rent_room_info, null, false)
        // The explicit indexes fix the order top, map, room info above the recommendation rows.
        rentInfoAdapter!!.addHeaderView(headerTopView!!, 0)
        rentInfoAdapter!!.addHeaderView(headerMapView!!, 1)
        rentInfoAdapter!!.addHeaderView(headerRoomInfoView!!, 2)

        headerTopView?.let { view ->
            val ivBack = view.findViewById<ImageView>(R.id.ivBtnBack)
            // The back icon in the top header calls closeActivity with this activity's class.
            ivBack.clickDelay {
                closeActivity(javaClass)
            }
        }
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView?.let { view ->
            view.layoutManager = LinearLayoutManager(Utils.getContext())
            view.adapter = rentInfoAdapter
        }

        headerMapView?.let {
            val rlMapLayout = it.findViewById<MapContainer>(R.id.rlMapLayout)
            rlMapLayout.setScrollView(findViewById<RecyclerView>(R.id.recyclerView))
            val mapView = it.findViewById<MapView>(R.id.mapView)
            // The MapView must receive onCreate with the saved state before its map is used;
            // initMap reads mapView.map later, once the details arrive.
            mapView.onCreate(savedInstanceState)
        }

        // 初始化banner
        headerTopView!!.findViewById<MZBannerView>(R.id.topBanner)
            .setIndicatorRes(R.drawable.indicator_normal_y, R.drawable.indicator_selected_y)
        bannerAdapter = InfoBannerAdapter()

        headerRoomInfoView?.let { view ->
            val listView = view.findViewById<RecyclerView>(R.id.recyclerViewRoomInfo)
            // Room facilities are laid out four per row.
            listView.layoutManager = GridLayoutManager(Utils.getContext(), 4)
            val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerViewRoomInfo)
            recyclerView.adapter = rentRoomInfoAdapter
        }
        // Both requests are sent at once and are independent, so the details and the
        // recommendations fill in whichever order the responses return; the first list request
        // uses page 1.
        getRentInfo(rentInfoId)
        getgeneral(false)
    }

    /**
     * Places a marker at (lat, lot) and moves the camera there at zoom 14 with a 30 degree tilt
     * and no rotation. It also wires the "open in external map" row for the same coordinates.
     */
    private fun initMap(lat: Double, lot: Double) {
        headerMapView?.let {
            val location = LatLng(lat, lot)
            val mapView = it.findViewById<MapView>(R.id.mapView)
            var aMap = mapView.map
            val markerOption = MarkerOptions().position(location).draggable(true)
                .icon(
                    BitmapDescriptorFactory
                        .fromBitmap(BitmapFactory.decodeResource(it.resources, R.drawable.dangqian))
                )
            it.findViewById<MapView>(R.id.mapView).map.addMarker(markerOption)
            // 放大缩小比例
            val cameraPosition = CameraPosition.Builder().target(location).zoom(14f).bearing(0f).tilt(30f).build()
            it.findViewById<MapView>(R.id.mapView).map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition))

            // 调起app
            val rlMapLocal = it.findViewById<RelativeLayout>(R.id.rlMapLocal)
            rlMapLocal.clickDelay {
                // Each installed-app check is made by package name when the row is tapped, in
                // order: the first match decides which handler receives the location, and a toast
                // is shown when neither matches.
                if (MapUtil.checkMapAppsIsExist(this, "com.autonavi.minimap")) {
                    MapUtil.openGaoDe(getString(R.string.app_name), this, lat, lot)
                } else if (MapUtil.checkMapAppsIsExist(this, "com.baidu.BaiduMap")) {
                    MapUtil.openBaidu(this, markerOption)
                } else {
                    ToastUtil.showInBottom(this, "请安装地图")
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initWidgetData() {
        rentInfoBean?.let { bean ->

            // 配套设施
            rentInfoRoomInfoList.addAll(RoomInfoEnu.getRoomStatusList(bean.matching))
            rentRoomInfoAdapter!!.notifyDataSetChanged()
            // 初始化地图
            headerMapView?.let { map -> // 地图自动定位
                initMap(bean.lat.toDouble(), bean.longX.toDouble())
                map.findViewById<TextView>(R.id.tvLocationTitle).text =
                    bean.region
                map.findViewById<TextView>(R.id.tvLocationTitleAddress).text =
                    bean.address
            }
            // 详情页面的swiper
            bean.img?.let {
                // Clearing first means that setting the pages again never duplicates images.
                bannerData.clear()
                bannerData.addAll(bean.img)
                headerTopView!!.findViewById<MZBannerView>(R.id.topBanner).setPages(bannerData,
                    MZHolderCreator {
                        return@MZHolderCreator bannerAdapter
                    })
            }

            // 房间详情
            headerTopView?.let { view ->
                val tvMoney = view.findViewById<TextView>(R.id.tvRentRoomMoney)
                tvMoney.text = bean.rent
                val tvTitle = view.findViewById<TextView>(R.id.tvRentRoomTitle)
                tvTitle.text = bean.name
                val tvHouse = view.findViewById<TextView>(R.id.tvHouse)
                tvHouse.text = bean.house
                val tvArea = view.findViewById<TextView>(R.id.tvInitialArea)
                // Units are appended to the raw values, so an initial_area of "80" shows as "80㎡"
                // and a floor of "5" shows as "5层".
                tvArea.text = bean.initial_area + "㎡"
                val tvFloor = view.findViewById<TextView>(R.id.tvFloor)
                tvFloor.text = bean.floor + "层"
                val tvOrientation = view.findViewById<TextView>(R.id.tvRoomOrientation)
                tvOrientation.text = bean.orientation
            }

            // 材料详情
            headerRoomInfoView?.let {
                val tvCommunity = it.findViewById<TextView>(R.id.tvCommunity)
                tvCommunity.text = "小区: ${bean.region}"
                val tvArea = it.findViewById<TextView>(R.id.tvRoomAcreage)
                tvArea.text = "面积: ${bean.initial_area}㎡"
                val tvRent = it.findViewById<TextView>(R.id.tvRoomRent)
                tvRent.text = "租金: ${bean.rent}元/月"
                val tvInfo = it.findViewById<TextView>(R.id.tvIntroduction)
                tvInfo.text = bean.info
            }
            // A collection value of 0 means not favourited and shows the normal icon with "收藏".
            // Any other value shows the selected icon with "已收藏". getCollection repeats the same
            // mapping after a toggle.
            if (bean.collection == 0) {
                findViewById<ImageView>(R.id.ivShouCHang).setImageDrawable(
                    ContextCompat.getDrawable(
                        applicationContext,
                        R.drawable.shoucang_nomal
                    )
                )
                findViewById<TextView>(R.id.tvShouChange).text = "收藏"
            } else {
                findViewById<ImageView>(R.id.ivShouCHang).setImageDrawable(
                    ContextCompat.getDrawable(
                        applicationContext,
                        R.drawable.shoucang_select
                    )
                )
                findViewById<TextView>(R.id.tvShouChange).text = "已收藏"
            }
            bean.advantage?.let {
                // Each advantage string inflates one tag view and appends it to tag_layout in the
                // top header, in list order.
                for (item in it) {
                    val menuView = LayoutInflater.from(applicationContext)
                        .inflate(R.layout.layotu_rent_info_advantage_tag_item, null, false)
                    val tvTag = menuView.findViewById<TextView>(R.id.tvTag)
                    tvTag.text = item
                    val llFuntion = headerTopView?.findViewById<LinearLayout>(R.id.tag_layout)
                    llFuntion!!.addView(menuView)
                }
            }

            // 拨打电话
            findViewById<LinearLayout>(R.id.llBtnPhone).clickDelay {
                // The DIAL action opens the dialer with the admin phone number filled in, but does
                // not place the call itself.
                val intent = Intent("android.intent.action.DIAL")
                intent.data = Uri.parse("tel:${bean.admin_phone}")
                startActivity(intent)
            }

            // 收藏
            findViewById<LinearLayout>(R.id.llBtnShouChang).clickDelay {
                if (checkIsLogin()) {
                    // Sends type "1" when the room is not favourited and "2" when it is. bean is
                    // the same object that getCollection updates, so a first tap sends 1, success
                    // sets collection to 1, and the next tap sends 2.
                    getCollection(bean.id.toString(), if (bean.collection == 0) "1" else "2")
                }
            }
            // Built once, so the reserve screen receives the admin id and room id as strings taken
            // when the details loaded.
            val reserveBundle = Bundle()
            reserveBundle.putString("admin_id", bean.admin_id.toString())
            reserveBundle.putString("room_id", bean.id.toString())
            // 预约看房
            findViewById<TextView>(R.id.tvNowReserve).clickDelay {
                if (checkIsLogin()) {
                    openActivity(ReserveLookRoomActivity::class.java, reserveBundle)
                }
            }
        }
        // Closes the dialog opened by getRentInfo; on a failed request the onFailure handler
        // closes it instead.
        hideLoading()
    }


    private fun getRentInfo(
        rentInfoId: String
    ) {
        // The loading dialog stays open until initWidgetData finishes on success, or until
        // onFailure runs.
        showLoading("数据加载中...")
        val parameterMap: MutableMap<String, String> = HashMap()
        parameterMap["openid"] = SPUtil.getOpenId()
        parameterMap["id"] = rentInfoId
        HttpManager.getInstance().getRetrofitService(APPConfig.HOST_URL, HttpApi::class.java)
            .roomDetails(parameterMap)
            .compose(RxSchedulers.observableIO2MainAct(this))
            .subscribe(object : ResponseObserver<AllRoomInfoBean?>() {
                override fun onSuccess(userBean: AllRoomInfoBean?) {
                    rentInfoBean = userBean
                    initWidgetData()
                }

                override fun onFailure(errorMsg: String) {
                    hideLoading()
                }
            })
    }

    /**
     * When the user is not logged in, shows a toast, opens LoginActivity and returns false so that
     * the caller skips its action; the action is not resumed after login.
     */
    internal fun checkIsLogin(): Boolean {
        // Login Action
        if (!SPUtil.getIsLogin()) {
            ToastUtil.showInBottom(applicationContext, "请先登录账号!")
            openActivity(LoginActivity::class.java, null)
            return false
        }
        return true
    }

    internal fun getCollection(
        roomId: String,
        type: String
    ) {
        val parameterMap: MutableMap<String, String> = HashMap()
        parameterMap["openid"] = SPUtil.getOpenId()
        parameterMap["room_id"] = roomId
        parameterMap["type"] = type
        HttpManager.getInstance().getRetrofitService(APPConfig.HOST_URL, HttpApi::class.java)
            .collection(parameterMap)
            .compose(RxSchedulers.observableIO2MainAct(this))
            .subscribe(object : ResponseObserver<Any?>() {
                override fun onSuccess(data: Any?) {
                    // The response body is ignored: on any success the local collection flag is
                    // flipped between 0 and 1 and the bottom bar is redrawn from the new value.
                    if (rentInfoBean!!.collection == 0) {
                        rentInfoBean!!.collection = 1
                        ToastUtil.showInBottom(applicationContext, "收藏成功!")
                    } else {
                        rentInfoBean!!.collection = 0
                        ToastUtil.showInBottom(applicationContext, "取消收藏成功!")
                    }
                    if (rentInfoBean!!.collection == 0) {
                        findViewById<ImageView>(R.id.ivShouCHang).setImageDrawable(
                            ContextCompat.getDrawable(
                                applicationContext,
                                R.drawable.shoucang_nomal
                            )
                        )
                        findViewById<TextView>(R.id.tvShouChange).text = "收藏"
                    } else {
                        findViewById<ImageView>(R.id.ivShouCHang).setImageDrawable(
                            ContextCompat.getDrawable(
                                applicationContext,
                                R.drawable.shoucang_select
                            )
                        )
                        findViewById<TextView>(R.id.tvShouChange).text = "已收藏"
                    }
                }
                // On failure the flag and the icon are left unchanged, so the screen still matches
                // the last confirmed state.
                override fun onFailure(errorMsg: String) {
                    ToastUtil.showInBottom(applicationContext, "操作失败!")
                }
            })
    }

    /**
     * The next page number to request. It starts at 1 and only advances when a page returns at
     * least one item.
     */
    var page = 1
    private fun getgeneral(
        isLoadMore: Boolean
    ) {
        val parameterMap: MutableMap<String, String> = HashMap()
        parameterMap["openid"] = SPUtil.getOpenId()
        parameterMap["city"] = SPUtil.getCityName()
        // Page size 20, which must match the size check below that decides whether more pages
        // exist.
        parameterMap["limit"] = "20"
        parameterMap["page"] = page.toString()
        HttpManager.getInstance().getRetrofitService(APPConfig.HOST_URL, HttpApi::class.java)
            .general(parameterMap)
            .compose(RxSchedulers.observableIO2MainAct(this))
            .subscribe(object : ResponseObserver<PreferentialRentBean?>() {
                override fun onSuccess(userBean: PreferentialRentBean?) {
                    if (userBean != null) {
                        if (userBean.data != null) {
                            // The page is reset when the first-load response arrives, after that
                            // request was already sent with the current page. Example: the first
                            // load returns 20 items, so page becomes 2 and load-more stays open.
                            // Page 2 then returns 7 items, so page becomes 3, the items are
                            // appended and load-more ends.
                            if (!isLoadMore) {
                                page = 1
                                rentInfoRecommendList.clear()
                            }
                            // 判断是否自动加载
                            if (userBean.data.size > 0) {
                                page += 1
                            }
                            rentInfoRecommendList.addAll(userBean.data)
                            // The adapter is given the accumulated list again, so it shows every
                            // page fetched so far.
                            rentInfoAdapter!!.setList(rentInfoRecommendList)
                            // 加载更多的时候,如果超过取得的数量则显示已经加载完成
                            if (userBean.data.size < 20) {
                                rentInfoAdapter?.loadMoreModule?.loadMoreEnd()
                            } else {
                                rentInfoAdapter?.loadMoreModule?.loadMoreComplete()
                            }
                        }
                    }
                }

                override fun onFailure(errorMsg: String) {
                    // A failed request also stops the load-more footer: a load-more call ends it,
                    // and the first load marks it complete.
                    if (isLoadMore) {
                        rentInfoAdapter?.loadMoreModule?.loadMoreEnd()
                    } else {
                        rentInfoAdapter?.loadMoreModule?.loadMoreComplete()
                    }
                }
            })
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        headerMapView?.let {
            val mapView = it.findViewById<MapView>(R.id.mapView)
            // Forwards the saved state to the map so that its own onCreate call can restore it.
            mapView.onSaveInstanceState(outState)
        }
    }

    /**
     * Destroys the map, pauses the banner, detaches the three headers and drops every reference.
     * The !! calls rely on initView having run first.
     */
    override fun onDestroy() {
        super.onDestroy()
        headerMapView?.let {
            val mapView = it.findViewById<MapView>(R.id.mapView)
            mapView.onDestroy()
        }
        headerTopView?.let {
            it.findViewById<MZBannerView>(R.id.topBanner).pause()
        }
        // Headers are removed before their references are set to null just below.
        rentInfoAdapter!!.removeHeaderView(headerTopView!!)
        rentInfoAdapter!!.removeHeaderView(headerMapView!!)
        rentInfoAdapter!!.removeHeaderView(headerRoomInfoView!!)

        headerTopView = null
        headerMapView = null
        headerRoomInfoView = null
        rentInfoRecommendList.clear()
        rentInfoRoomInfoList.clear()
        bannerData.clear()
        bannerAdapter = null
        rentInfoAdapter = null
        rentRoomInfoAdapter = null
    }

    /**
     * Resumes the map and restarts banner auto-scrolling whenever the screen becomes visible
     * again.
     */
    override fun onResume() {
        super.onResume()
        headerMapView?.let {
            val mapView = it.findViewById<MapView>(R.id.mapView)
            mapView.onResume()
        }
        headerTopView?.let {
            it.findViewById<MZBannerView>(R.id.topBanner).start()
        }
    }

    /**
     * Pauses the map and the banner while the screen is not in the foreground, in step with
     * onResume.
     */
    override fun onPause() {
        super.onPause()

        headerMapView?.let {
            val mapView = it.findViewById<MapView>(R.id.mapView)
            mapView.onPause()
        }
        headerTopView?.let {
            it.findViewById<MZBannerView>(R.id.topBanner).pause()
        }
    }

    /**
     * Uses the callback position as an index into rentInfoRecommendList and opens a new
     * RentInfoActivity for that room's id, so detail screens stack on top of each other.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val bean: RentRoomBean = rentInfoRecommendList[position]
        val bundle = Bundle()
        bundle.putString("rentInfoId", bean.id.toString())
        openActivity(RentInfoActivity::class.java, bundle)
    }
}
