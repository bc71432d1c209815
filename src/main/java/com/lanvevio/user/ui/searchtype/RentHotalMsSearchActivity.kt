/*
 * Shows one search-result list whose content depends on the integer "searchType" in the launching
 * intent: 0 loads preferential rentals, 3 general rentals, 1 hotels and 2 homestays. initView
 * reads that type and an optional JSON "filterBean". It then picks one of two adapters, which
 * share a single header and empty view, and starts one network request for types 0 to 3. Rental
 * responses are appended to thRentList, while hotel and homestay responses replace hotalHotalList;
 * each is followed by a notify on the matching adapter. Tapping a row's child view opens the
 * matching detail screen, and tapping the header opens AllSearchActivity with the same type.
 */
package com.lanvevio.user.ui.searchtype

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.lanvevio.user.R
import com.lanvevio.user.api.HttpApi
import com.lanvevio.user.base.BaseTranActivity
import com.lanvevio.user.ui.hotal.HotalInfoActivity
import com.lanvevio.user.ui.launch.home.bean.PreferentialRentBean
import com.lanvevio.user.ui.launch.home.bean.RentRoomBean
import com.lanvevio.user.ui.ms.MsInfoActivity
import com.lanvevio.user.ui.rent.RentInfoActivity
import com.lanvevio.user.ui.searchtype.adapter.SearchHotalAdapter
import com.lanvevio.user.ui.searchtype.adapter.SearchRentAdapter
import com.lanvevio.user.ui.searchtype.bean.HotalBaseBean
import com.lanvevio.user.ui.searchtype.bean.HotalBean
import com.lanvevio.user.ui.searchtype.bean.HotalFilter
import com.orhanobut.logger.Logger
import com.cyleto.common.https.APPConfig
import com.cyleto.common.https.HttpManager
import com.cyleto.common.https.observers.ResponseObserver
import com.cyleto.common.https.scheduler.RxSchedulers
import com.cyleto.common.jaextends.clickDelay
import com.cyleto.common.utils.GsonUtil
import com.cyleto.common.utils.SPUtil
import com.cyleto.common.utils.Utils

//租房搜索列表
class RentHotalMsSearchActivity : BaseTranActivity(), OnItemChildClickListener {


    /**
     * Created only for types 0 and 3. The rental request callbacks dereference it with !!, which
     * holds because initView creates it before starting those requests.
     */
    private var thRentAdapter: SearchRentAdapter? = null
    /**
     * Created only for types 1 and 2, the only types whose request callbacks notify it.
     */
    private var searchTypeAdapter: SearchHotalAdapter? = null
    /**
     * Read from the intent in initView. Later it goes to AllSearchActivity on a header tap, and it
     * picks MsInfoActivity for 2 or HotalInfoActivity otherwise when a hotel row is tapped.
     */
    var searchType:Int=0

    /**
     * Backing list given to SearchRentAdapter. Responses mutate it in place and then notify the
     * adapter, so it must not be reassigned.
     */
    private var thRentList = ArrayList<RentRoomBean>()
    /**
     * Backing list given to SearchHotalAdapter, mutated in place for the same reason.
     */
    private var hotalHotalList = ArrayList<HotalBean>()
    override fun setLayoutId(): Int = R.layout.activity_th_rent_list

    override fun getHasTitle(): Boolean = true

    override fun getIsBlack(): Boolean = false

    override fun initView(savedInstanceState: Bundle?) {
        getViewHeadBar()!!.setTitle("列表")
        val bundle: Bundle? = intent.extras
        // The intent must carry extras: if it has none, bundle is null and the !! throws. If
        // extras exist but lack the key, getInt returns 0, which means preferential rentals.
        searchType = bundle?.getInt("searchType")!!

        // Both views are inflated once and attached to whichever adapter the type selects.
        val headView = LayoutInflater.from(this).inflate(R.layout.layout_top_search_line, null, false)
        val msgNotDataLayout: View = LayoutInflater.from(this).inflate(R.layout.layout_not_data, null, false)

        if (intent != null) {
            val bundle1: Bundle? = intent.extras
            if (bundle1 != null) {
                // Decodes the JSON string into a HotalFilter. Only getParam reads it, so it
                // affects hotel and homestay requests but not the two rental requests.
                filterBeanIntent = GsonUtil.json2Bean(bundle1.getString("filterBean"), HotalFilter::class.java)
            }
        }
        findViewById<RecyclerView>(R.id.recyclerViewThRentList)?.apply {
            layoutManager = LinearLayoutManager(Utils.getContext())

            // Only 0 or 3 (rent) and 1 or 2 (hotel or homestay) get an adapter here. A type with
            // no branch leaves the list with no adapter.
            when (searchType) {
                0, 3 -> {
                    thRentAdapter = SearchRentAdapter(thRentList, true)
                    thRentAdapter?.addHeaderView(headView, 0)
                    thRentAdapter?.setEmptyView(msgNotDataLayout)
                    adapter = thRentAdapter
                    thRentAdapter!!.setOnItemChildClickListener(object :
                        OnItemChildClickListener {
                        override fun onItemChildClick(
                            adapters: BaseQuickAdapter<*, *>,
                            view: View,
                            position: Int
                        ) {
                            // Dispatches on the adapter's class. Rental rows pass their id as
                            // "rentInfoId" to RentInfoActivity, and hotel rows pass theirs as
                            // "roomInfoId".
                            if (adapters is SearchRentAdapter) {
                                var rentRoom = adapters.getItem(position);
                                var bundle: Bundle? = Bundle()
                                // The !! throws if getItem returns null for the tapped position.
                                bundle?.putString("rentInfoId", rentRoom!!.id.toString())
                                openActivity(RentInfoActivity::class.java, bundle)
                            } else if (adapters is SearchHotalAdapter) {
                                var bundle: Bundle? = Bundle()
                                var hotalBean = adapters.getItem(position);
                                bundle?.putString("roomInfoId", hotalBean?.id.toString())
                                if (searchType == 2) {
                                    openActivity(MsInfoActivity::class.java, bundle)
                                } else {
                                    openActivity(HotalInfoActivity::class.java, bundle)
                                }
                            }
                        }

                    })
                }
                1, 2 -> {
                    searchTypeAdapter = SearchHotalAdapter(hotalHotalList, true)
                    searchTypeAdapter?.addHeaderView(headView, 0)
                    searchTypeAdapter?.setEmptyView(msgNotDataLayout)
                    adapter = searchTypeAdapter
                    // Same dispatch as the rental listener; in this list the SearchHotalAdapter
                    // branch handles the taps.
                    searchTypeAdapter?.setOnItemChildClickListener(object :
                        OnItemChildClickListener {
                        override fun onItemChildClick(
                            adapters: BaseQuickAdapter<*, *>,
                            view: View,
                            position: Int
                        ) {
                            if (adapters is SearchRentAdapter) {
                                var rentRoom = adapters.getItem(position);
                                var bundle: Bundle? = Bundle()
                                bundle?.putString("rentInfoId", rentRoom!!.id.toString())
                                openActivity(RentInfoActivity::class.java, bundle)
                            } else if (adapters is SearchHotalAdapter) {
                                var bundle: Bundle? = Bundle()
                                var hotalBean = adapters.getItem(position);
                                // If getItem returns null, the safe call yields null and toString
                                // produces the text "null" as the id.
                                bundle?.putString("roomInfoId", hotalBean?.id.toString())
                                // Type 2 is the homestay list, so its rows open MsInfoActivity;
                                // type 1 rows open HotalInfoActivity.
                                if (searchType == 2) {
                                    openActivity(MsInfoActivity::class.java, bundle)
                                } else {
                                    openActivity(HotalInfoActivity::class.java, bundle)
                                }
                            }
                        }

                    })
                }
            }

        }

        // Passes the current searchType on, so the search screen opens for the same category.
        headView.clickDelay {
            val bundle = Bundle().apply {
                putInt("searchType",searchType)

            }
            openActivity(AllSearchActivity::class.java, bundle)
        }

        // A type outside 0 to 3 starts no request, so the list stays empty.
        when(searchType){
            0->{
                getpreferential()
            }
            1->{
                getHotel()
            }
            2->{
                getHome()
            }
            3->{
                general()
            }
        }

    }

    override fun initData() {

    }

    /**
     * Runs the base handling first, then closes this activity through closeActivity.
     */
    override fun onClickLeft() {
        super.onClickLeft()
        closeActivity(javaClass)
    }


    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {

    }

    private var filterBeanIntent: HotalFilter? = null
    /**
     * 获取一般租
     */
    private fun general(){
        // Requests page 1 with a limit of 20 for the stored openid and city; filterBeanIntent is
        // not consulted here.
        val param: HashMap<String, String> = HashMap()
        val openId = SPUtil.getOpenId()
        param["openid"] = openId
        val cityName = SPUtil.getCityName()
        param["city"] = cityName
        param["limit"] = "20"
        param["page"] = "1"
        val observer: ResponseObserver<PreferentialRentBean> =
            object : ResponseObserver<PreferentialRentBean>() {
                override fun onSuccess(userBean: PreferentialRentBean?) {
                    if (userBean != null) {
                        if(userBean.data!=null){
                            // Appends rather than clears. Because initView calls this once, the
                            // list starts empty.
                            thRentList?.addAll(userBean.data)
                            // The !! relies on type 3 having created thRentAdapter in initView.
                            thRentAdapter!!.notifyDataSetChanged()
                        }
                    }
                }

                public override fun onFailure(errorMsg: String) {
                    // Failures are only logged, and the list keeps its current rows.
                    Logger.e(errorMsg)
                }
            }
        HttpManager.getInstance().getRetrofitService(APPConfig.HOST_URL, HttpApi::class.java)
            .general(param)
            .compose(RxSchedulers.observableIO2MainAct(this))
            .subscribe(observer)
    }

    /**
     * 优租
     */
    private fun getpreferential(){
        // Builds the same parameters as general() but sends them to the preferential endpoint;
        // used for type 0.
        val param: HashMap<String, String> = HashMap()
        val openId = SPUtil.getOpenId()
        param["openid"] = openId
        val cityName = SPUtil.getCityName()
        param["city"] = cityName
        param["limit"] = "20"
        param["page"] = "1"
        val observer: ResponseObserver<PreferentialRentBean> =
            object : ResponseObserver<PreferentialRentBean>() {
                override fun onSuccess(userBean: PreferentialRentBean?) {
                    if (userBean != null) {
                        if(userBean.data!=null){
                            thRentList?.addAll(userBean.data)
                            // The !! relies on type 0 having created thRentAdapter.
                            thRentAdapter!!.notifyDataSetChanged()
                        }
                    }
                }

                public override fun onFailure(errorMsg: String) {
                    Logger.e(errorMsg)
                }
            }
        HttpManager.getInstance().getRetrofitService(APPConfig.HOST_URL, HttpApi::class.java)
            .preferential(param)
            .compose(RxSchedulers.observableIO2MainAct(this))
            .subscribe(observer)
    }

    /**
     *获取请求参数
     */
    private fun getParam(): HashMap<String, String> {
        // Starts from the stored values and then lets non-null filter fields override or add keys.
        // Example: stored city "Wuhan" with a filter of city "Nanjing", rent "2", select "" and
        // room_class null gives openid, limit "50", page "1", long, lat, city "Nanjing" and rent
        // "2", with no select or room_class key.
        val param: HashMap<String, String> = HashMap()
        val openId = SPUtil.getOpenId()
        param["openid"] = openId
        param["limit"] = "50"
        param["page"] = "1"
        val longit = SPUtil.getLongit()
        param["long"] = longit
        val lat = SPUtil.getLat()
        param["lat"] = lat
        val cityName = SPUtil.getCityName()
        param["city"] = cityName
        if (filterBeanIntent != null) {

            // The filter's city replaces the stored city set just above.
            if (filterBeanIntent!!.city != null) {
                param["city"] = filterBeanIntent!!.city
            }
            if (filterBeanIntent!!.rent != null) {
                param["rent"] = filterBeanIntent!!.rent
            }
            // An empty select is treated like null and left out, whereas the other filter fields
            // are skipped only when null.
            if (filterBeanIntent!!.select != null && filterBeanIntent!!.select != "") {
                param["select"] = filterBeanIntent!!.select
            }
            if (filterBeanIntent!!.room_class != null) {
                param["room_class"] = filterBeanIntent!!.room_class
            }

        }
        return param
    }

    /**
     *根据条件获取酒店
     */
    private fun getHotel() {
        val hotel: ResponseObserver<HotalBaseBean> =
            object : ResponseObserver<HotalBaseBean>() {
                override fun onSuccess(result: HotalBaseBean?) {
                    if (result != null) {
                        // Clears before adding, so the list shows only the latest response.
                        hotalHotalList.clear()
                        // Tags each hotel with type 0 before the adapter sees it; getHome tags
                        // homestays with 1. result.data is read without a null check, so the
                        // response must include it.
                        for(i in 0 until result.data.size){
                            result.data[i].type = 0
                        }
                        hotalHotalList.addAll(result.data)
                        searchTypeAdapter!!.notifyDataSetChanged()
                    }
                }

                // Errors are ignored, leaving the list unchanged.
                override fun onFailure(errorMsg: String?) {

                }
            }
        HttpManager.getInstance().getRetrofitService(APPConfig.HOST_URL, HttpApi::class.java)
            .hotel(getParam())
            .compose(RxSchedulers.observableIO2MainAct(this))
            .subscribe(hotel)
    }

    /**
     *获取民宿
     *
     */
    private fun getHome() {
        // Same flow as getHotel, with the same getParam filters, but against the stayHome
        // endpoint.
        val hotel: ResponseObserver<HotalBaseBean> =
            object : ResponseObserver<HotalBaseBean>() {
                override fun onSuccess(result: HotalBaseBean?) {
                    if (result != null) {
                        hotalHotalList.clear()
                        for(i in 0 until result.data.size){
                            // Type 1 marks these rows as homestays for the adapter.
                            result.data[i].type = 1
                        }
                        hotalHotalList.addAll(result.data)
                        // The !! holds because type 2 created searchTypeAdapter in initView.
                        searchTypeAdapter!!.notifyDataSetChanged()
                    }
                }

                override fun onFailure(errorMsg: String?) {

                }
            }
        HttpManager.getInstance().getRetrofitService(APPConfig.HOST_URL, HttpApi::class.java)
            .stayHome(getParam())
            .compose(RxSchedulers.observableIO2MainAct(this))
            .subscribe(hotel)
    }
}
