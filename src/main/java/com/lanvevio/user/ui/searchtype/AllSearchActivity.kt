/*
 * Runs a keyword search screen whose backend endpoint depends on the searchType extra, and shows
 * every kind of result in one mixed list of rent and hotel rows. initView reads the type, attaches
 * a single SearchAdapter backed by searchPageList, and wires up the search box. A keyboard search
 * or a hot-tag tap sets select and calls getData, which sends exactly one request chosen by
 * searchType. Each request is built by getParam from the shared select text, and each non-null
 * reply clears and refills searchPageList before passing it to the adapter. Tapping a row opens
 * RentInfoActivity, HotalInfoActivity or MsInfoActivity, chosen by the row's bean class and
 * HotalBean.type.
 */
package com.lanvevio.user.ui.searchtype

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.lanvevio.user.R
import com.lanvevio.user.api.HttpApi
import com.lanvevio.user.base.BaseTranActivity
import com.lanvevio.user.base.OnListItemClickListener
import com.lanvevio.user.ui.hotal.HotalInfoActivity
import com.lanvevio.user.ui.launch.home.bean.PreferentialRentBean
import com.lanvevio.user.ui.launch.home.bean.RentRoomBean
import com.lanvevio.user.ui.ms.MsInfoActivity
import com.lanvevio.user.ui.rent.RentInfoActivity
import com.lanvevio.user.ui.searchtype.adapter.SearchAdapter
import com.lanvevio.user.ui.searchtype.adapter.SearchHotalAdapter
import com.lanvevio.user.ui.searchtype.adapter.SearchRentAdapter
import com.lanvevio.user.ui.searchtype.adapter.provider.SearchProvider
import com.lanvevio.user.ui.searchtype.bean.HotalBaseBean
import com.lanvevio.user.ui.searchtype.bean.HotalBean
import com.lanvevio.user.utils.ToastUtil
import com.lanvevio.user.widget.city.view.ClearableEditText
import com.orhanobut.logger.Logger
import com.cyleto.common.https.APPConfig
import com.cyleto.common.https.HttpManager
import com.cyleto.common.https.observers.ResponseObserver
import com.cyleto.common.https.scheduler.RxSchedulers
import com.cyleto.common.ui.FlowLayoutEx
import com.cyleto.common.utils.SPUtil
import com.cyleto.common.utils.Utils

/**
 * 搜索类型
 * searchType 0-特惠分期租
 * searchType 1-周边酒店
 * searchType 2-居家民宿
 * searchType 3-全查
 * searchType 4-居家租
 *
 */
class AllSearchActivity : BaseTranActivity(), OnItemChildClickListener,
    OnListItemClickListener {


    private var thRentAdapter: SearchRentAdapter? = null
    /**
     * Hot tag names in the same order as their views in flowlayoutTag. A tag click's index is
     * looked up here, so the list and the views must stay in step.
     */
    var hotTagRentList = ArrayList<String>()
    private var thRentList = ArrayList<RentRoomBean>()
    private var hotalHotalList = ArrayList<HotalBean>()

    /**
     * 0-特惠分期租
     * 1-周边酒店
     * 2-居家民宿
     * 3-全查
     * 4-居家租
     */
    private var searchType = 0

    private var searchTypeAdapter: SearchHotalAdapter? = null
    /**
     * Current keyword, sent as the select parameter by getParam. The TextWatcher keeps it equal to
     * the search box, and the keyboard action and tag clicks also set it directly before
     * searching.
     */
    var select = ""
    override fun setLayoutId(): Int {
        return R.layout.activity_search_list
    }

    override fun getHasTitle(): Boolean {
        return true
    }

    override fun getIsBlack(): Boolean {
        return false
    }

    override fun initData() {

    }

    /**
     * The only adapter the RecyclerView receives for any of the handled search types; every result
     * path fills it through searchPageList.
     */
    private  var searchAdapter: SearchAdapter? = null

    /**
     * Shared result list. Each reply handler clears and refills it, so a new search replaces the
     * old rows instead of appending, and the same instance is handed to setList every time.
     */
    var searchPageList = ArrayList<SearchProvider>()

    override fun initView(savedInstanceState: Bundle?) {
        viewHeadBar!!.setTitle("搜索")
        // The launching intent must carry extras, since !! throws when they are null. A missing
        // key reads as 0 (the Bundle.getInt default), which selects the first search type.
        searchType = intent.extras?.getInt("searchType")!!
        // RentRoomBean rows open RentInfoActivity with rentInfoId. HotalBean rows open
        // HotalInfoActivity when type is 0 and MsInfoActivity for any other type, both with
        // roomInfoId. Data of any other class opens nothing.
        searchAdapter = SearchAdapter(object : OnListItemClickListener {
            override fun onItemClick(position: Int, view: View?, data: Any?) {
                val bundle = Bundle()
                if (data is RentRoomBean) {
                    bundle.putString("rentInfoId", data.id.toString())
                    openActivity(RentInfoActivity::class.java, bundle);
                } else if (data is HotalBean) {
                    if (data.type == 0) {
                        bundle.putString("roomInfoId", data.id.toString())
                        openActivity(HotalInfoActivity::class.java, bundle);
                    } else {
                        bundle.putString("roomInfoId", data.id.toString())
                        openActivity(MsInfoActivity::class.java, bundle);
                    }

                }
            }
        })
        // Inflated with no parent and used as the adapter's empty view, so it shows whenever
        // searchPageList has no rows, including before the first search.
        val topEditSearch =
            LayoutInflater.from(this).inflate(R.layout.layout_top_search_edit, null, false)
        findViewById<RecyclerView>(R.id.recyclerViewThRentList)?.run {
            layoutManager = LinearLayoutManager(Utils.getContext())
            // Every branch sets up the RecyclerView the same way with searchAdapter. A searchType
            // outside 0 to 4 matches no branch, and the list is then left with no adapter.
            when (searchType) {
                0 -> {
                    thRentAdapter = SearchRentAdapter(thRentList, true)
                    searchAdapter!!.setEmptyView(topEditSearch)
                    adapter = searchAdapter

                    searchAdapter!!.setList(searchPageList)
                }
                1 -> {
                    searchTypeAdapter = SearchHotalAdapter(hotalHotalList, true)
                    searchAdapter!!.setEmptyView(topEditSearch)
                    adapter = searchAdapter
                    searchAdapter!!.setList(searchPageList)
                }
                2 ->{
                    searchTypeAdapter = SearchHotalAdapter(hotalHotalList, true)
                    searchAdapter!!.setEmptyView(topEditSearch)
                    adapter = searchAdapter
                    searchAdapter!!.setList(searchPageList)
                }
                3 ->{
                    thRentAdapter = SearchRentAdapter(thRentList, true)
                    searchAdapter!!.setEmptyView(topEditSearch)
                    adapter = searchAdapter
                    searchAdapter!!.setList(searchPageList)
                }
                4 ->{
                    thRentAdapter = SearchRentAdapter(thRentList, true)
                    searchAdapter!!.setEmptyView(topEditSearch)
                    adapter = searchAdapter
                    searchAdapter!!.setList(searchPageList)
                }

            }
        }
        findViewById<ClearableEditText>(R.id.etShearchS).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Runs on every edit, so select always matches the box. Clearing the box empties the
            // results and brings back the empty view without sending a request.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                select = s.toString()
                Logger.i("${select}")
                if (select.equals("")) {
                    searchPageList.clear()
                    searchAdapter?.setList(searchPageList)
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })
        // Only the keyboard's search action starts a request, and returning true consumes it.
        // Other actions return false so default handling runs. An empty keyword shows a toast
        // instead of searching.
        findViewById<ClearableEditText>(R.id.etShearchS).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                hideKeyboard()
                select = findViewById<ClearableEditText>(R.id.etShearchS).text.toString()
                if (!select.equals("")) {
                    getData()
                } else {
                    ToastUtil.showInBottom(applicationContext, "请输入搜索关键字")
                }
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }

        //  加载热门搜索数据
        tagList()

    }


    /**
     * 0-特惠分期租
     * 1-周边酒店
     * 2-居家民宿
     * 3-全查
     * 4-居家租
     */
    fun getData() {
        // Dispatches on searchType, which is set once in initView: 0 calls getpreferential, 1
        // getHotel, 2 getHome, 3 general and 4 justHomeSearch. Any other value sends nothing.
        when (searchType) {
            0 -> {
                getpreferential()
            }
            1 -> {
                getHotel()
            }
            2 -> {
                getHome()
            }
            3 -> {
                general()
            }
            4 -> {
                justHomeSearch()
            }
        }
    }

    /**
     * Sends getParam() to the preferential endpoint. observableIO2MainAct is applied so the
     * handlers below can touch views, and each returned RentRoomBean becomes a rent row or a hotel
     * row.
     */
    private fun getpreferential() {
        HttpManager.getInstance()
            .getRetrofitService(APPConfig.HOST_URL, HttpApi::class.java)
            .preferential(getParam())
            .compose(RxSchedulers.observableIO2MainAct(this))
            .subscribe(object : ResponseObserver<PreferentialRentBean>() {
                override fun onSuccess(userBean: PreferentialRentBean?) {
                    if (userBean != null) {
                        // Cleared before the empty check, so an empty reply wipes the previous
                        // results and the toast appears over the empty view. A null reply leaves
                        // the list as it was.
                        searchPageList.clear()
                        if (userBean.data.isEmpty()) {
                            ToastUtil.showInBottom(this@AllSearchActivity, "暂无数据")
                        }
                        for (bean in userBean.data) {
                            // Room types "4" and "1" become rent rows. Every other value,
                            // including an unexpected one, becomes a hotel row, copied into a
                            // HotalBean first (toHotalBean), since hotel rows expect one.
                            if (bean.room_type != "4" && bean.room_type != "1") {
                                // Example for room types "1", "2" and "3": "1" gives a rent row,
                                // "2" a hotel row of type 1 (MsInfoActivity), and "3" a hotel row
                                // of type 0 (HotalInfoActivity).
                                searchPageList.add(
                                    SearchProvider(
                                        "",
                                        "",
                                        SearchProvider.TYPE_HOTEL,
                                        toHotalBean(bean)
                                    )
                                )
                            } else {
                                searchPageList.add(
                                    SearchProvider(
                                        "",
                                        "",
                                        SearchProvider.TYPE_RENT,
                                        bean
                                    )
                                )
                            }
                        }
                        searchAdapter!!.setList(searchPageList)
                    }
                }

                // Failures are only logged, and the list keeps the previous search's rows.
                override fun onFailure(errorMsg: String) {
                    Logger.e(errorMsg)
                }
            })
    }

    /**
     * Uses the same reply type and row mapping as getpreferential, but calls the general endpoint.
     * It serves searchType 3.
     */
    private fun general() {
        HttpManager.getInstance()
            .getRetrofitService(APPConfig.HOST_URL, HttpApi::class.java)
            .general(getParam())
            .compose(RxSchedulers.observableIO2MainAct(this))
            .subscribe(object : ResponseObserver<PreferentialRentBean>() {
                override fun onSuccess(userBean: PreferentialRentBean?) {
                    if (userBean != null) {

                        // Here the empty check runs before the clear. The result is the same: an
                        // empty reply still ends with no rows.
                        if (userBean.data.isEmpty()) {
                            ToastUtil.showInBottom(this@AllSearchActivity, "暂无数据")
                        }
                        searchPageList.clear()
                        for (bean in userBean.data) {
                            if (bean.room_type != "4" && bean.room_type != "1") {
                                searchPageList.add(
                                    SearchProvider(
                                        "",
                                        "",
                                        SearchProvider.TYPE_HOTEL,
                                        toHotalBean(bean)
                                    )
                                )
                            } else {
                                searchPageList.add(
                                    SearchProvider(
                                        "",
                                        "",
                                        SearchProvider.TYPE_RENT,
                                        bean
                                    )
                                )
                            }
                        }
                        searchAdapter!!.setList(searchPageList)
                    }
                }

                override fun onFailure(errorMsg: String) {
                    Logger.e(errorMsg)
                }
            })
    }

    /**
     * Serves searchType 4 and follows the getpreferential pattern: clear, toast if empty, then
     * split rows by room_type.
     */
    fun justHomeSearch() {
        HttpManager.getInstance()
            .getRetrofitService(APPConfig.HOST_URL, HttpApi::class.java)
            .justHomeSearch(getParam())
            .compose(RxSchedulers.observableIO2MainAct(this))
            .subscribe(object : ResponseObserver<PreferentialRentBean>() {
                override fun onSuccess(userBean: PreferentialRentBean?) {
                    if (userBean != null) {
                        searchPageList.clear()
                        if (userBean.data.isEmpty()) {
                            ToastUtil.showInBottom(this@AllSearchActivity, "暂无数据")
                        }
                        for (bean in userBean.data) {

                            if (bean.room_type != "4" && bean.room_type != "1") {
                                searchPageList.add(
                                    SearchProvider(
                                        "",
                                        "",
                                        SearchProvider.TYPE_HOTEL,
                                        toHotalBean(bean)
                                    )
                                )
                            } else {
                                searchPageList.add(
                                    SearchProvider(
                                        "",
                                        "",
                                        SearchProvider.TYPE_RENT,
                                        bean
                                    )
                                )
                            }
                        }
                        searchAdapter!!.setList(searchPageList)
                    }
                }

                override fun onFailure(errorMsg: String) {
                    Logger.e(errorMsg)
                }
            })
    }

    /**
     * The hotel-row copy of a non-rent result: room type "2" becomes type 1, which opens
     * MsInfoActivity; any other becomes 0, which opens HotalInfoActivity. Each image is copied as a
     * new ImgBean holding only its id and url.
     */
    private fun toHotalBean(bean: RentRoomBean): HotalBean {
        val hotalBean = HotalBean()
        hotalBean.type = if (bean.room_type == "2") 1 else 0
        hotalBean.address = bean.address
        hotalBean.advantage = bean.advantage
        hotalBean.id = bean.id
        // A new list of new ImgBean objects, so later changes to the hotel row's images do not
        // touch bean.img.
        hotalBean.img = ArrayList()
        for (img in bean.img) {
            hotalBean.img.add(HotalBean.ImgBean(img.id, img.url))
        }
        // lat, longX and comment are stored on the hotel row as their string forms.
        hotalBean.lat = bean.lat.toString()
        hotalBean.longX = bean.longX.toString()
        hotalBean.comment = bean.comment.toString()
        hotalBean.rent = bean.rent
        hotalBean.name = bean.name
        hotalBean.base = (bean.bed)
        return hotalBean
    }

    /**
     * Built again on each call, so it reads the current select, openid and city at request time.
     * It always asks for page 1 with limit 50, and no later page is requested here.
     */
    private fun getParam(): HashMap<String, String> {
        val map = HashMap<String, String>()
        map["openid"] = SPUtil.getOpenId()
        map["limit"] = "50"
        map["page"] = "1"
        map["city"] = SPUtil.getCityName()
        map["select"] = select
        return map
    }


    /**
     * Loads the hot search tags through the select endpoint, using the same parameters as a
     * search. When called from initView, select is normally still empty.
     */
    private fun tagList() {
        HttpManager.getInstance()
            .getRetrofitService(APPConfig.HOST_URL, HttpApi::class.java)
            .select(getParam())
            .compose(RxSchedulers.observableIO2MainAct(this))
            .subscribe(object : ResponseObserver<SearchBean>() {
                @SuppressLint("InflateParams")
                override fun onSuccess(result: SearchBean?) {
                    if (result != null) {
                        hotTagRentList.clear()
                        for (bean: SearchBean.HotBean in result.hot) {
                            hotTagRentList.add(bean.name)
                        }
                        // All tag views are removed first, so a repeated successful load rebuilds
                        // the tags instead of adding duplicates.
                        findViewById<FlowLayoutEx>(R.id.flowlayoutTag).removeAllViews()
                        // The hottv heading is hidden when there are no tags and shown otherwise.
                        if (hotTagRentList.isEmpty()) {
                            findViewById<TextView>(R.id.hottv).visibility = View.GONE
                        } else {
                            findViewById<TextView>(R.id.hottv).visibility = View.VISIBLE
                        }
                        for (s in hotTagRentList) {
                            // With a null root, attachToRoot has no effect and the inflated item
                            // itself is returned, ready for addView.
                            val tagView: View = LayoutInflater.from(this@AllSearchActivity)
                                .inflate(R.layout.layotu_adapter_top_search_item, null, true)
                            tagView.findViewById<TextView>(R.id.tvTag).text = s

                            // The tag text is also stored as the view's tag.
                            tagView.tag = s
                            findViewById<FlowLayoutEx>(R.id.flowlayoutTag).addView(tagView)
                        }

                        findViewById<FlowLayoutEx>(R.id.flowlayoutTag).setOnItemClickListener(object :
                            FlowLayoutEx.OnItemClickListener {
                            // i indexes hotTagRentList, which works because the views were added
                            // in list order. setText fires the TextWatcher, which already sets
                            // select. The direct assignment guarantees select holds the tag before
                            // getData runs.
                            override fun onClick(i: Int) {
                                val s = hotTagRentList[i]
                                findViewById<ClearableEditText>(R.id.etShearchS).setText(s)
                                select = s
                                getData()

                            }
                        })
                    }
                }

                // Failure is ignored, so the tag area keeps whatever it was showing.
                override fun onFailure(errorMsg: String) {
                }
            })
    }

    /**
     * Serves searchType 1. The reply already holds HotalBean rows, so no conversion is needed.
     * type is forced to 0 so a tap opens HotalInfoActivity.
     */
    private fun getHotel() {
        HttpManager.getInstance()
            .getRetrofitService(APPConfig.HOST_URL, HttpApi::class.java)
            .hotel(getParam())
            .compose(RxSchedulers.observableIO2MainAct(this))
            .subscribe(object : ResponseObserver<HotalBaseBean>() {
                override fun onSuccess(result: HotalBaseBean?) {
                    if (result != null) {
                        // An empty reply shows the toast, then the clear leaves the list empty and
                        // the empty view returns.
                        if (result.data.isEmpty()) {
                            ToastUtil.showInBottom(this@AllSearchActivity, "暂无数据")
                        }
                        searchPageList.clear()
                        for (bean: HotalBean in result.data) {
                            bean.type = 0
                            searchPageList.add(
                                SearchProvider(
                                    "",
                                    "",
                                    SearchProvider.TYPE_HOTEL,
                                    bean
                                )
                            )
                        }
                        searchAdapter!!.setList(searchPageList)
                    }
                }

                // Failures are silent and not logged, and earlier results stay on screen.
                override fun onFailure(errorMsg: String) {
                }
            })
    }

    /**
     * Serves searchType 2. Same flow as getHotel, except type is forced to 1, so each row opens
     * MsInfoActivity.
     */
    private fun getHome() {
        HttpManager.getInstance()
            .getRetrofitService(APPConfig.HOST_URL, HttpApi::class.java)
            .stayHome(getParam())
            .compose(RxSchedulers.observableIO2MainAct(this))
            .subscribe(object : ResponseObserver<HotalBaseBean>() {
                override fun onSuccess(result: HotalBaseBean?) {
                    if (result != null) {
                        if (result.data.isEmpty()) {
                            ToastUtil.showInBottom(this@AllSearchActivity, "暂无数据")
                        }
                        searchPageList.clear()
                        for (bean: HotalBean in result.data) {
                            bean.type = 1
                            searchPageList.add(
                                SearchProvider(
                                    "",
                                    "",
                                    SearchProvider.TYPE_HOTEL,
                                    bean
                                )
                            )
                        }
                        searchAdapter!!.setList(searchPageList)
                    }
                }

                override fun onFailure(errorMsg: String) {
                }
            })
    }


    /**
     * Runs the base class's handling of the left header button, then closes this screen through
     * closeActivity.
     */
    override fun onClickLeft() {
        super.onClickLeft()
        closeActivity(javaClass)
    }

    /**
     * Row clicks go through the listener given to SearchAdapter in initView. This method and
     * onItemClick below do nothing.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {

    }

    override fun onItemClick(position: Int, view: View?, data: Any?) {

    }

}
