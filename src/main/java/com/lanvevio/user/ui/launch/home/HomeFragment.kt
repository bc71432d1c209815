/*
 * Builds the home screen: a pull-to-refresh RecyclerView whose header holds the banner, city
 * picker, search box and category shortcuts, and whose rows are a heading followed by room
 * listings loaded page by page. getData sends the banner, VIP image, listing and contract requests
 * together. Each request delivers its result on the main thread and edits the shared homePageList,
 * bannerData and header views. currentDataMode and page together decide whether a listing response
 * replaces or extends the rows, and which endpoint load-more calls next.
 */
package com.lanvevio.user.ui.launch.home

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.gyf.immersionbar.ImmersionBar
import com.lanvevio.user.R
import com.lanvevio.user.api.HttpApi
import com.lanvevio.user.base.BaseTranFragment
import com.lanvevio.user.ui.EventLacPost
import com.lanvevio.user.ui.EventLaunchPost
import com.lanvevio.user.ui.filter.FilterActivity
import com.lanvevio.user.ui.hotal.HotalInfoActivity
import com.lanvevio.user.ui.launch.event.EventSigDialog
import com.lanvevio.user.ui.launch.home.adapter.HomeAdapter
import com.lanvevio.user.ui.launch.home.adapter.ImageBannerAdapter
import com.lanvevio.user.ui.launch.home.adapter.SpecialAdapter
import com.lanvevio.user.ui.launch.home.adapter.provider.HomeBaseProvider
import com.lanvevio.user.ui.launch.home.bean.BannerBean
import com.lanvevio.user.ui.launch.home.bean.PreferentialRentBean
import com.lanvevio.user.ui.launch.home.bean.RentRoomBean
import com.lanvevio.user.ui.launch.me.ContractActivity
import com.lanvevio.user.ui.launch.me.bean.ContractBean
import com.lanvevio.user.ui.login.LoginActivity
import com.lanvevio.user.ui.message.SystemMessageListActivity
import com.lanvevio.user.ui.ms.MsInfoActivity
import com.lanvevio.user.ui.rent.RentInfoActivity
import com.lanvevio.user.ui.searchtype.AllSearchActivity
import com.lanvevio.user.ui.searchtype.RentHotalMsSearchActivity
import com.lanvevio.user.ui.searchtype.SearchTypeHotalActivity
import com.lanvevio.user.ui.searchtype.SearchTypeRentActivity
import com.lanvevio.user.ui.version.UnUiDataService
import com.lanvevio.user.ui.vipcenter.VipCenterActivity
import com.lanvevio.user.utils.ToastUtil
import com.lanvevio.user.widget.city.entity.City
import com.lanvevio.user.widget.city.ui.SelectCityActivity
import com.orhanobut.logger.Logger
import com.cyleto.common.https.APPConfig
import com.cyleto.common.https.HttpManager
import com.cyleto.common.https.observers.ResponseObserver
import com.cyleto.common.https.scheduler.RxSchedulers
import com.cyleto.common.jaextends.clickDelay
import com.cyleto.common.jaextends.showImage
import com.cyleto.common.ui.banner.MZBannerView
import com.cyleto.common.ui.banner.holder.MZHolderCreator
import com.cyleto.common.utils.GsonUtil
import com.cyleto.common.utils.SPUtil
import com.cyleto.common.utils.Utils

import org.greenrobot.eventbus.EventBus

import java.util.ArrayList
import java.util.HashMap

class HomeFragment : BaseTranFragment(), OnItemChildClickListener {

    /**
     * Created in initWidgets and null until then; every !! use below relies on initView having run
     * first.
     */
    var homeAdapter: HomeAdapter? = null
    /**
     * 0 means the rows came from the preferential endpoint, 1 from the general endpoint. Each
     * success handler sets it, so it reflects the last list that actually loaded, not the tab last
     * tapped.
     */
    var currentDataMode = 0
    /**
     * Inflated once in initWidgets and given to the adapter as its header; the banner, VIP image
     * and city label are all looked up inside it.
     */
    var headerView: View? = null
    /**
     * Backing list for homeAdapter. Index 0 is the heading row added by initPostData, and each
     * later entry is a SPECIAL row holding one listing. Listing responses remove only SPECIAL
     * rows, so the heading survives every reload.
     */
    var homePageList = arrayListOf<HomeBaseProvider>()

    /**
     * Each class-1 banner response replaces its contents, which are then handed to the banner
     * view.
     */
    var bannerData = arrayListOf<BannerBean>()
    var bannerAdapter: ImageBannerAdapter? = null
    /**
     * Next page to request, starting at 1. getData and the tab switches reset it, and a non-empty
     * response advances it.
     */
    var page: Int = 1

    /**
     * Gives a transparent status bar with dark icons and lets the layout draw beneath it;
     * mImmersionBar comes from the base class.
     */
    override fun tranImmersionBar() {
        mImmersionBar!!.transparentStatusBar().statusBarDarkFont(true)
            .fitsSystemWindows(false)
            .statusBarColor(R.color.transparent)
            .init()
    }

    override fun onEventType(eventType: Any) {
        super.onEventType(eventType)
        // A launch event reloads everything after a 300 ms delay, and only while this fragment is
        // visible. The post goes through rootView, so nothing is scheduled when there is no view.
        if (eventType is EventLaunchPost && !isHidden) {
            rootView?.let {
                it.postDelayed({
                    getData()
                }, 300)
            }
        }else if (eventType is EventLacPost && !isHidden) {
            val cityName=eventType.cityName
            // Cities are compared after stripping the 市 suffix, because that is how they are
            // stored. For example, an event carrying "X市" while "X" is stored returns without
            // reloading.
            if(SPUtil.getCityName()==cityName.replace("市", "") ){
                return
            }
            // A different city is saved, shown in the header and triggers a full reload, so the
            // listing requests read the new city from SPUtil.
            SPUtil.setCityName(cityName.replace("市", ""))

            headerView!!.findViewById<TextView>(R.id.tvCity).text = cityName.replace("市", "")

            getData()
        }
    }

    override fun initView() {

        // Order matters: initWidgets creates homeAdapter and headerView, which initPostData and
        // every later callback dereference.
        initWidgets()
        initPostData()
        checkVersoin()
    }
    /**
     * Refreshes both banners, the first page of whichever list mode is active, and the contract
     * prompt. The four requests run independently and may finish in any order.
     */
    private fun getData (){
        getBanner()
        // Class "5" feeds the VIP image in the header; the default class "1" feeds the top banner.
        getBanner("5")
        // page must be 1 before the list call, so the success handler clears the old rows instead
        // of appending to them.
        page = 1
        if(currentDataMode ==0){
            getpreferential()
        }else{
            getgeneral(true)
        }
        getContract()
    }
    private fun checkVersoin() {

        UnUiDataService.startServiceVersion(activity, false)

    }

    override fun initData() {

    }



    private fun initPostData() {
        // Puts the LOOKMORE_SPECIAL heading at index 0. Listing handlers only remove SPECIAL rows,
        // so this row stays first.
        homePageList.add(0,
            HomeBaseProvider(
                getString(R.string.hit_txt_special),
                "", HomeBaseProvider.LOOKMORE_SPECIAL, ""
            )
        )

        homeAdapter!!.setList(homePageList)

    }

    /**
     * Requests one page of 20 preferential listings for the stored openid and city.
     */
    private fun getpreferential() {
        val map = HashMap<String, String>()
        val openId = SPUtil.getOpenId()
        map["openid"] = openId
        val cityName= SPUtil.getCityName()
        map["city"] = cityName
        map["limit"] = "20"
        map["page"] = "$page"
        HttpManager.getInstance().getRetrofitService(APPConfig.HOST_URL, HttpApi::class.java)
            .preferential(map)
            .compose(RxSchedulers.observableIO2MainFragment(this))
            .subscribe(object : ResponseObserver<PreferentialRentBean>() {
                override fun onSuccess(userBean: PreferentialRentBean?) {
                    rootView.findViewById<SwipeRefreshLayout>(R.id.swipeLayout).isRefreshing =false
                    // If the response or its data is null, only the spinner is stopped; the rows
                    // and the load-more state stay unchanged.
                    userBean?.let {
                        var customerList = it.data
                        customerList?.let {
                            // Old listing rows are dropped unless this is a follow-up page of the
                            // same mode. Trace: mode 0 at page 1 clears, and mode 0 at page 2
                            // keeps the rows and appends. A switch from mode 1 always has page
                            // reset to 1 first, so it clears.
                            if(!(currentDataMode ==0&&page!=1)){
                                val iterator=homePageList.iterator()
                                while(iterator.hasNext()) {
                                    val homeBaseProvider=iterator.next()
                                    if(homeBaseProvider.type==HomeBaseProvider.SPECIAL){
                                        iterator.remove()
                                    }
                                }
                            }

                            // The mode is updated only after the check above, which must see the
                            // mode of the rows already on screen.
                            currentDataMode =0

                            it.forEach {
                                homePageList.add(
                                    HomeBaseProvider(
                                        "", "",
                                        HomeBaseProvider.SPECIAL, it
                                    )
                                )

                            }
                            //更新页：如果集合返回的是空说明已经是最后一页了
                            if(it.isNotEmpty()){
                                page++
                            }
                            homeAdapter!!.setList(homePageList)
                            // A short page ends paging. A full page of 20 gives loadMoreComplete,
                            // so the next scroll requests the already advanced page. A page of 7
                            // gives loadMoreEnd.
                            if (userBean.data.size < 20) {
                                homeAdapter?.loadMoreModule?.loadMoreEnd()
                            } else {
                                homeAdapter?.loadMoreModule?.loadMoreComplete()
                            }


                        }

                    }

                }

                // On failure the spinner stops and the load-more footer shows its failed state.
                // Rows and page are left as they were, so a retry asks for the same page.
                override fun onFailure(errorMsg: String) {
                    Logger.e(errorMsg)
                    rootView.findViewById<SwipeRefreshLayout>(R.id.swipeLayout).isRefreshing =false
                    homeAdapter?.loadMoreModule?.loadMoreFail()
                }
            })
    }

    /**
     * Fetches the contract with type "1"; failures are ignored.
     */
    private fun getContract() {

        val map = HashMap<String, String>()
        val openId= SPUtil.getOpenId()
        map["openid"] = openId
        map["type"] = "1"
        HttpManager.getInstance().getRetrofitService(APPConfig.HOST_URL, HttpApi::class.java)
            .contract(map)
            .compose(RxSchedulers.observableIO2MainFragment(this))
            .subscribe(object : ResponseObserver<ContractBean>() {
                override fun onSuccess(data: ContractBean?) {
                    // The dialog appears only for logged-in users. A sticky EventSigDialog is
                    // posted first, so subscribers that register later still receive it.
                    if (SPUtil.getIsLogin()) {
                        EventBus.getDefault().postSticky(EventSigDialog())
                        // initDialog comes from the base class. Confirming stores the contract id
                        // and opens ContractActivity with the whole bean serialized as JSON under
                        // "json".
                        initDialog(1,object :CustomDialogListener{
                            override fun nextBtn() {
                                SPUtil.setContractId(data!!.id.toString())
                                val bundle = Bundle()
                                bundle.putString("json", GsonUtil.bean2Json(data))
                                openActivity(ContractActivity::class.java, bundle)
                            }

                            override fun notTip() {

                            }

                        })
                    }
                }

                override fun onFailure(errorMsg: String) {

                }
            })
    }

    /**
     * Sends the same request shape as getpreferential, to the general endpoint, but its handler
     * runs in a different order. It clears the rows and sets mode 1 before checking the response
     * body. It advances page before adding rows, and only when isLoadMore is true; every call here
     * passes true.
     */
    private fun getgeneral(isLoadMore:Boolean) {

        val map = HashMap<String, String>()
        val openId=  SPUtil.getOpenId()
        map["openid"] = openId
        val cityName= SPUtil.getCityName()
        map["city"] = cityName
        map["limit"] = "20"
        map["page"] = "$page"
        HttpManager.getInstance().getRetrofitService(APPConfig.HOST_URL, HttpApi::class.java)
            .general(map)
            .compose(RxSchedulers.observableIO2MainFragment(this))
            .subscribe(object : ResponseObserver<PreferentialRentBean>() {
                override fun onSuccess(userBean: PreferentialRentBean?) {
                    rootView.findViewById<SwipeRefreshLayout>(R.id.swipeLayout).isRefreshing =false
                    // Same replace-or-append rule as the preferential handler: a later page of
                    // mode 1 appends, and anything else clears the SPECIAL rows first.
                    if(!(currentDataMode ==1&&page!=1)){
                        val iterator=homePageList.iterator()
                        while(iterator.hasNext()) {
                            val homeBaseProvider=iterator.next()
                            if(homeBaseProvider.type==HomeBaseProvider.SPECIAL){
                                iterator.remove()
                            }
                        }
                    }

                    currentDataMode =1
                    userBean?.let {
                        // For example, if page 1 returns 20 rows, page becomes 2 and
                        // loadMoreComplete lets the next scroll fetch page 2. An empty page leaves
                        // page unchanged.
                        if (it.data.size > 0 && isLoadMore) page++
                        var customerList = it.data
                        customerList?.let {
                            it.forEach {
                                homePageList.add(
                                    HomeBaseProvider(
                                        "", "",
                                        HomeBaseProvider.SPECIAL, it
                                    )
                                )

                            }
                            homeAdapter!!.setList(homePageList)
                            if (userBean.data.size < 20) {
                                homeAdapter?.loadMoreModule?.loadMoreEnd()
                            } else {
                                homeAdapter?.loadMoreModule?.loadMoreComplete()
                            }

                        }

                    }

                }


                override fun onFailure(errorMsg: String) {
                    Logger.e(errorMsg)
                    rootView.findViewById<SwipeRefreshLayout>(R.id.swipeLayout).isRefreshing =false
                    homeAdapter?.loadMoreModule?.loadMoreFail()
                }
            })

    }


    /**
     * classT is sent as "class". The handler treats "5" as the VIP image and any other value as
     * the top banner.
     */
    private fun getBanner(classT: String="1") {

        val map = HashMap<String, String>()
        val openId = SPUtil.getOpenId()
        map["openid"] = openId
        map["class"] = "$classT"
        HttpManager.getInstance().getRetrofitService(APPConfig.HOST_URL, HttpApi::class.java)
            .getBanner(map)
            .compose(RxSchedulers.observableIO2MainFragment(this))
            .subscribe(object : ResponseObserver<ArrayList<BannerBean>>() {
                override fun onSuccess(userBean: ArrayList<BannerBean>?) {
                    userBean?.let {
                        // Only the first class-5 item is used, with its url prefixed by the
                        // picture host. An empty list hides the VIP image.
                        if (classT == "5") {
                            if (userBean.size > 0) {
                                headerView?.apply {
                                    findViewById<ImageView>(R.id.ivOpenVip)?.apply {
                                        showImage(APPConfig.getPicHostUrl() + userBean[0].img.url)
                                    }
                                }
                            } else {
                                headerView?.findViewById<ImageView>(R.id.ivOpenVip)?.apply {
                                    visibility = View.GONE
                                }
                            }
                        } else {
                            // The top banner list is cleared and refilled, then handed to the
                            // banner view again.
                            bannerData.clear()
                            bannerData.addAll(userBean)
                            headerView!!.findViewById<MZBannerView>(R.id.topBanner)
                                .setPages(bannerData, object : MZHolderCreator<ImageBannerAdapter> {
                                    // The creator returns the single ImageBannerAdapter built in
                                    // initWidgets rather than a new one per call.
                                    override fun createViewHolder(): ImageBannerAdapter? {
                                        return bannerAdapter
                                    }

                                })
                        }
                    }


                }


                // A failed banner request leaves the previous banner data in place.
                override fun onFailure(errorMsg: String) {
                }
            })

    }

    /**
     * Pauses the header banner while the fragment is paused, and onResume starts it again. Both
     * are skipped while headerView is still null.
     */
    override fun onPause() {
        super.onPause()
        headerView?.apply {
            findViewById<MZBannerView>(R.id.topBanner).pause()
        }
    }
    override fun onResume() {
        super.onResume()
        headerView?.apply {
            findViewById<MZBannerView>(R.id.topBanner).start()
        }
    }

    override fun setFragmentLayoutId(): Int {
        return R.layout.fragment_home
    }

    override fun getHasTitle(): Boolean {
        return false
    }

    override fun getIsBlack(): Boolean {
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the ImmersionBar bound to this fragment by tranImmersionBar.
        ImmersionBar.destroy(this)
    }

    /**
     * Builds the list, its header and all header click handlers; every later header lookup depends
     * on what is inflated here.
     */
    private fun initWidgets() {
        rootView.findViewById<SwipeRefreshLayout>(R.id.swipeLayout).setColorSchemeResources(
            R.color.blue,
            R.color.all_yellow
        )
        // The spinner shows at once; the listing success and failure handlers turn it off.
        rootView.findViewById<SwipeRefreshLayout>(R.id.swipeLayout).isRefreshing =true
        // Pull-to-refresh reruns the full getData reload.
        rootView.findViewById<SwipeRefreshLayout>(R.id.swipeLayout)
            .setOnRefreshListener { getData() }
        //增加点击事件，重新加载
        homeAdapter = HomeAdapter({
            when (it.id) {
                R.id.tvHit -> {
                    if (currentDataMode == 1) {
                        page =1
                        getpreferential()
                    }
                }
                R.id.tvHit1 -> {
                    if (currentDataMode == 0) {
                        page =1
                        getgeneral(true)
                    }
                }
            }

        }, this)
        homeAdapter?.loadMoreModule?.isEnableLoadMore = true
        // Load-more continues whichever mode is on screen, using the page the success handlers
        // already advanced.
        homeAdapter?.loadMoreModule?.setOnLoadMoreListener {
            if (currentDataMode == 0) {
                getpreferential()
            } else {
                getgeneral(true)
            }
        }
        homeAdapter?.loadMoreModule?.isAutoLoadMore = true
        rootView.findViewById<RecyclerView>(R.id.homeRecyclerView)!!
            .layoutManager = LinearLayoutManager(Utils.getContext())
        // Inflated from the application context with no parent, then attached through
        // setHeaderView before the adapter is set on the RecyclerView.
        headerView =
            LayoutInflater.from(activity!!.applicationContext)
                .inflate(R.layout.layout_home_index_list_top_banner, null, false)
        homeAdapter!!.setHeaderView(headerView!!)
        rootView.findViewById<RecyclerView>(R.id.homeRecyclerView).setItemViewCacheSize(5)
        rootView.findViewById<RecyclerView>(R.id.homeRecyclerView)
            .setAdapter(homeAdapter)

        // Created before any banner response can arrive, because getBanner's holder creator
        // returns this field.
        bannerAdapter = ImageBannerAdapter()
        headerView!!.findViewById<MZBannerView>(R.id.topBanner)
            .setIndicatorRes(
                R.drawable.indicator_normal_y,
                R.drawable.indicator_selected_y
            )
        headerView!!.findViewById<MZBannerView>(R.id.topBanner).setShowIndicator(false)
        initHeaderView()
        // The picked city comes back through onActivityResult under REQUEST_SELECT_CITY.
        headerView!!.findViewById<TextView>(R.id.tvCity).clickDelay {
            openActivityRes(SelectCityActivity::class.java, null, REQUEST_SELECT_CITY)
        }
        headerView!!.findViewById<ImageView>(R.id.ivSystemMessage).clickDelay {
            openActivity(SystemMessageListActivity::class.java, null)
        }
        // searchType 4 is passed to AllSearchActivity.
        headerView!!.findViewById<TextView>(R.id.editShearchHome).clickDelay {
            val bundle = Bundle()
            bundle.putInt("searchType", 4)
            openActivity(AllSearchActivity::class.java, bundle)
        }
        // Shows the stored city; EventLacPost and onActivityResult update this label later.
        headerView!!.findViewById<TextView>(R.id.tvCity).text = SPUtil.getCityName()
    }

    /**
     * Wires the four category shortcuts, the VIP image and the three boutique tiles inside the
     * header.
     */
    private fun initHeaderView() {
        headerView!!.findViewById<LinearLayout>(R.id.layoutZz).clickDelay {
            openSearchType(0)
        }
        headerView!!.findViewById<LinearLayout>(R.id.layoutHz).clickDelay {
            openSearchType(1)
        }
        headerView!!.findViewById<LinearLayout>(R.id.layoutHotal).clickDelay {
            openSearchType(2)
        }
        headerView!!.findViewById<LinearLayout>(R.id.layoutMs).clickDelay {
            openSearchType(3)
        }
        headerView!!.findViewById<ImageView>(R.id.ivOpenVip).clickDelay {
            // Without a login, the user gets a toast and goes to LoginActivity instead of the VIP
            // center.
            if (!SPUtil.getIsLogin()) {
                ToastUtil.showInBottom(activity?.applicationContext,"请先登录账号！！")
                openActivity(LoginActivity::class.java, null)
                return@clickDelay
            }
            openActivity(VipCenterActivity::class.java, null)
        }
        headerView!!.findViewById<View>(R.id.layoutBoutique).findViewById<FrameLayout>(R.id.fLyaoutVeryNew).clickDelay {
            openActivity(FilterActivity::class.java, null)

        }
        // The hotal and ms tiles open the same search activity and are told apart by searchType 1
        // and 2.
        headerView!!.findViewById<View>(R.id.layoutBoutique).findViewById<FrameLayout>(R.id.fLayoutHotal).clickDelay {
            val bundle = Bundle()
            bundle.putInt("searchType", 1)
            openActivity(RentHotalMsSearchActivity::class.java, bundle)

        }
        headerView!!.findViewById<View>(R.id.layoutBoutique).findViewById<FrameLayout>(R.id.fLayoutGoodMs).clickDelay {
            val bundle = Bundle()
            bundle.putInt("searchType", 2)
            openActivity(RentHotalMsSearchActivity::class.java, bundle)

        }
    }

    /**
     * pos travels as "type": 0 and 1 open the rent search, and 2 and 3 the hotal search. Any other
     * value opens nothing.
     */
    private fun openSearchType(pos: Int) {
        val bundle = Bundle()
        bundle.putInt("type", pos)
        when (pos) {
            0, 1 -> {
                openActivity(SearchTypeRentActivity::class.java, bundle)
            }
            2, 3 -> {
                openActivity(SearchTypeHotalActivity::class.java, bundle)
            }
        }
    }

    companion object {
        /**
         * Request code that ties the city picker's result back to onActivityResult.
         */
        const val REQUEST_SELECT_CITY = 995
    }


    /**
     * Reads the picked city as JSON from the "city" extra, strips 市, then stores and shows it.
     * Unlike EventLacPost it does not call getData, so listings keep the old city until the next
     * refresh.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_SELECT_CITY) {
            if (data != null && data.extras != null) {
                val city = GsonUtil.json2Bean(data.extras!!.get("city")?.toString(), City::class.java)
                SPUtil.setCityName(city.cityName.replace("市", ""))
                headerView!!.findViewById<TextView>(R.id.tvCity).text = city.cityName.replace("市", "")

            }
        }
    }

    /**
     * Child clicks from a SpecialAdapter open the rental detail directly. From HomeAdapter,
     * position indexes homePageList, and the row's room_type picks the detail screen.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (adapter is SpecialAdapter) {
            val item = adapter.getItem(position) as RentRoomBean
            val bundle = Bundle()
            bundle.putString("rentInfoId", item.id.toString())
            openActivity(RentInfoActivity::class.java, bundle)
        } else if (adapter is HomeAdapter) {
            // Positions past the end of homePageList are ignored.
            if (position > homePageList.size - 1) {
                return
            }
            val roomBean = homePageList[position].data as RentRoomBean
            val bundle = Bundle()
            // Types "1" and "4" open the rental detail with "rentInfoId". "2" and "3" pass
            // "roomInfoId" to the ms and hotal details. Any other type does nothing.
            when (roomBean.room_type) {
                "1", "4" -> {
                    bundle.putString("rentInfoId", roomBean.id.toString())
                    openActivity(RentInfoActivity::class.java, bundle)

                }
                "2" -> {
                    bundle.putString("roomInfoId", roomBean.id.toString())
                    openActivity(MsInfoActivity::class.java, bundle)

                }
                "3" -> {
                    bundle.putString("roomInfoId", roomBean.id.toString())
                    openActivity(HotalInfoActivity::class.java, bundle)

                }
            }

        }
    }
}
