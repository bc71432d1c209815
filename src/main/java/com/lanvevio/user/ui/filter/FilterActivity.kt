/*
 * Shows a drop-down filter menu above a paged list of rental listings, and reloads the list
 * whenever a filter tab is confirmed. initData builds the local option lists and reads an optional
 * JSON filter from the launching intent. It then wires the menu adapter and starts both the
 * district request and the first page request. Districts fill the menu's left column; when a
 * district is opened, its streets are fetched and stored into that district's child list.
 * onFilterDone copies the selections held by the FilterUtils singleton into a new
 * SearchFilterBean, keeps it in filterBeanIntent so later load-more pages reuse it, and requests
 * page one again.
 */
package com.lanvevio.user.ui.filter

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
import com.lanvevio.user.ui.launch.home.bean.PreferentialRentBean
import com.lanvevio.user.ui.launch.home.bean.RentRoomBean
import com.lanvevio.user.ui.rent.RentInfoActivity
import com.lanvevio.user.ui.searchtype.AllSearchActivity
import com.lanvevio.user.ui.searchtype.adapter.SearchRentAdapter
import com.lanvevio.user.ui.searchtype.bean.SearchFilterBean
import com.lanvevio.user.widget.filter.DropMenuAdapter
import com.lanvevio.user.widget.filter.bean.AcreageBean
import com.lanvevio.user.widget.filter.bean.AreaBean
import com.lanvevio.user.widget.filter.bean.FilterBean
import com.lanvevio.user.widget.filter.bean.HighlightsBean
import com.lanvevio.user.widget.filter.bean.RentBean
import com.lanvevio.user.widget.filter.bean.TowardsBean
import com.lanvevio.user.widget.filter.bean.TownBean
import com.lanvevio.user.widget.filter.bean.UnitTypeBean
import com.lanvevio.user.widget.filter.filter.DropDownMenu
import com.lanvevio.user.widget.filter.filter.interfaces.OnFilterDoneListener
import com.lanvevio.user.widget.filter.filter.util.FilterUtils
import com.orhanobut.logger.Logger
import com.cyleto.common.https.APPConfig
import com.cyleto.common.https.HttpManager
import com.cyleto.common.https.observers.ResponseObserver
import com.cyleto.common.https.scheduler.RxSchedulers
import com.cyleto.common.jaextends.clickDelay
import com.cyleto.common.utils.GsonUtil
import com.cyleto.common.utils.SPUtil
import com.cyleto.common.utils.Utils

/**
 * 筛选***/
class FilterActivity : BaseTranActivity(), OnFilterDoneListener, OnItemChildClickListener {

    /**
     * Assigned in initData and then dereferenced with !!, so the network callbacks that use
     * dropMenuAdapter rely on initData having run first.
     */
    private var dropMenuAdapter: DropMenuAdapter? = null
    private var dropDownMenu: DropDownMenu? = null
    private var searchTypeAdapter: SearchRentAdapter? = null

    /**
     * Holds the option lists handed to the menu adapter; initDataTest creates it, and it must run
     * before initData dereferences it.
     */
    private var filterBean: FilterBean? = null
    /**
     * The filter used by every listing request. It starts as the intent's "filterBean" extra, or
     * null without extras, and is replaced by each onFilterDone.
     */
    private var filterBeanIntent: SearchFilterBean? = null

    /**
     * Filled by initDataTest and then placed into filterBean by reference.
     */
    private var rentList: ArrayList<RentBean>? = null
    private var unitTypeList: ArrayList<UnitTypeBean>? = null
    private var acreageList: ArrayList<AcreageBean>? = null
    private var highlightList: ArrayList<HighlightsBean>? = null
    private var towardsList: ArrayList<TowardsBean>? = null

    /**
     * Backing list of the listing adapter: cleared on a fresh query and appended to on load-more.
     * onItemChildClick indexes it by adapter position.
     */
    private var rentRecommentList: ArrayList<RentRoomBean> = arrayListOf()

    /**
     * Districts shown in the left column. getArea appends to it, and getAddChild swaps one
     * district's child list in place.
     */
    var leftData: ArrayList<AreaBean> =
        arrayListOf<AreaBean>()

    /**
     * Last page loaded: reset to 1 by a fresh query, and advanced only when a load-more response
     * has at least one item.
     */
    var page = 1

    /**
     * Tab titles. The when in onFilterDone reads the area selection for 0, rent for 1, house type
     * for 2 and the remaining filters for 3, in this same order.
     */
    private val titleList = arrayOf("区域", "租金", "户型", "筛选")

    override fun setLayoutId(): Int {
        return R.layout.activity_filter_room
    }

    override fun getIsBlack(): Boolean {
        return false
    }

    override fun initView(savedInstanceState: Bundle?) {}
    override fun initData() {
        // Order matters here: initDataTest must run before the filterBean lines, and the intent
        // must be parsed before getArea and getRecommend, because both read filterBeanIntent.
        viewHeadBar!!.setTitle("搜索选项")

        dropDownMenu = findViewById(R.id.dropDownMenu)

        initDataTest()

        // With no extras, filterBeanIntent stays null, and requests fall back to the saved city
        // with no filter fields.
        val launchIntent = intent
        if (null != launchIntent) {
            val extras = launchIntent.extras
            if (null != extras) {
                filterBeanIntent =
                    GsonUtil.json2Bean(extras.getString("filterBean"), SearchFilterBean::class.java)
            }
        }

        dropMenuAdapter = DropMenuAdapter(this, titleList, this)
        filterBean!!.acreageList = acreageList
        filterBean!!.rentList = rentList
        // Slider bounds and default range stored on the shared FilterUtils singleton. Unless the
        // slider moves them, onFilterDone sends rent as "500-3000".
        FilterUtils.instance().rangeSliceValue = 100
        FilterUtils.instance().rangeRentMin = 0
        FilterUtils.instance().rangeRentMax = 8000
        FilterUtils.instance().rangeRentStart = 500
        FilterUtils.instance().rangeRentEnd = 3000
        filterBean!!.unitTypeList = unitTypeList
        filterBean!!.highlightList = highlightList
        filterBean!!.towardsList = towardsList

        // The adapter receives its option lists before it is attached to the menu.
        dropMenuAdapter!!.setFilterBean(filterBean)
        dropDownMenu!!.setMenuAdapter(dropMenuAdapter!!)

        // Choosing a district in the left column fetches its streets; i is passed on as the
        // position for setLeftListData.
        dropMenuAdapter!!.setOnItemGetChildData(object : DropMenuAdapter.OnItemGetChildData {
            override fun onFatherData(bean: AreaBean, i: Int) {
                getAddChild(bean, i)
            }

        })

        // Besides the districts, this also fetches the streets of the first district.
        getArea()

        searchTypeAdapter = SearchRentAdapter(rentRecommentList, true)
        searchTypeAdapter?.loadMoreModule?.isEnableLoadMore = true
        // Reads filterBeanIntent when the callback fires, so load-more pages follow the most
        // recent filter from onFilterDone.
        searchTypeAdapter?.loadMoreModule?.setOnLoadMoreListener {
            getRecommend(true, filterBeanIntent)
        }
        val emptyView =
            LayoutInflater.from(this).inflate(R.layout.layout_not_data, null, false)

        searchTypeAdapter!!.setOnItemChildClickListener(this)
        searchTypeAdapter!!.setEmptyView(emptyView)
        searchTypeAdapter!!.setOnItemChildClickListener(this@FilterActivity)
        val rvList = findViewById<RecyclerView>(R.id.recyclerViewFilterList)
        // When the layout has no such RecyclerView, the adapter is set up but never shown.
        if (null != rvList) {
            rvList.layoutManager = LinearLayoutManager(Utils.getContext())
            rvList.setItemViewCacheSize(5)
            rvList.adapter = searchTypeAdapter
        }

        // Fresh query: requests page 1 and replaces the list when it returns.
        getRecommend(false, filterBeanIntent)

        // The menu's top search view opens AllSearchActivity with searchType 0.
        dropDownMenu?.getTopSearchView()?.let {
            it.clickDelay {
                val bundle = Bundle()
                bundle.putInt("searchType", 0)
                openActivity(AllSearchActivity::class.java, bundle)
            }
        }
    }

    /**
     * Builds fixed option lists in code; only the first acreage, highlight and orientation entries
     * are created with true. Rent names are later parsed by getRent, so "1000-1500元" is sent as
     * "1000-1500".
     */
    private fun initDataTest() {
        filterBean = FilterBean()

        rentList = ArrayList()
        rentList!!.add(RentBean(0, "不限"))
        rentList!!.add(RentBean(1, "<=1000"))
        rentList!!.add(RentBean(2, "1000-1500元"))
        rentList!!.add(RentBean(3, "1500-2000元"))
        rentList!!.add(RentBean(4, "2000-3000元"))

        unitTypeList = ArrayList()
        unitTypeList!!.add(UnitTypeBean(0, "单间配套"))
        unitTypeList!!.add(UnitTypeBean(1, "一室一厅"))
        unitTypeList!!.add(UnitTypeBean(2, "两室一厅"))
        unitTypeList!!.add(UnitTypeBean(3, "三室一厅"))
        unitTypeList!!.add(UnitTypeBean(4, "配套别墅"))

        acreageList = ArrayList()
        acreageList!!.add(AcreageBean(0, "40㎡以下", true))
        acreageList!!.add(AcreageBean(1, "40-60㎡", false))
        acreageList!!.add(AcreageBean(2, "60-80㎡", false))
        acreageList!!.add(AcreageBean(3, "80-100㎡", false))
        acreageList!!.add(AcreageBean(4, "100-120㎡", false))
        acreageList!!.add(AcreageBean(5, "120㎡以上", false))

        highlightList = ArrayList()
        highlightList!!.add(HighlightsBean(0, "必看好房", true))
        highlightList!!.add(HighlightsBean(1, "近地铁", false))
        highlightList!!.add(HighlightsBean(2, "拎包入住", false))
        highlightList!!.add(HighlightsBean(3, "精装修", false))
        highlightList!!.add(HighlightsBean(4, "特价房源", false))

        towardsList = ArrayList()
        towardsList!!.add(TowardsBean(0, "东", true))
        towardsList!!.add(TowardsBean(1, "西", false))
        towardsList!!.add(TowardsBean(2, "南", false))
        towardsList!!.add(TowardsBean(3, "北", false))
        towardsList!!.add(TowardsBean(4, "西北", false))
        towardsList!!.add(TowardsBean(5, "东北", false))
    }

    /**
     * Loads the districts for the filter's city, else the saved city. A null response or a failure
     * leaves the left column unchanged.
     */
    private fun getArea() {

        val parameters = HashMap<String, String>()
        // Uses the filter's city when it is present and not empty; otherwise it uses the city
        // saved in SPUtil.
        val mCity = filterBeanIntent?.city?.takeIf { it != "" } ?: SPUtil.getCityName()
        parameters["city"] = mCity

        HttpManager.getInstance().getRetrofitService(APPConfig.HOST_URL, HttpApi::class.java)
            .getArea(parameters)
            .compose(RxSchedulers.observableIO2MainAct(this))
            .subscribe(object : ResponseObserver<ArrayList<AreaBean>>() {
                // Appends the districts, then starts the street request for the first one, then
                // pushes leftData to the menu. The streets arrive later and refresh the menu again
                // at position 0.
                override fun onSuccess(userBean: ArrayList<AreaBean>?) {
                    if (userBean != null) {
                        leftData.addAll(userBean)
                        if (userBean.size > 0) {
                            getAddChild(userBean[0], 0)
                        }
                        dropMenuAdapter!!.setLeftListData(leftData)
                    }
                }

                override fun onFailure(errorMsg: String) {}
            })

    }

    /**
     * Finds the district by matching code in leftData, not by position, and replaces the child
     * list of the first match with a copy of the response. The menu is refreshed at position even
     * when no district matches; a null response changes nothing.
     */
    private fun getAddChild(bean: AreaBean, position: Int) {
        val parameters = HashMap<String, String>()
        parameters["code"] = bean.code
        HttpManager.getInstance().getRetrofitService(APPConfig.HOST_URL, HttpApi::class.java)
            .getStreet(parameters)
            .compose(RxSchedulers.observableIO2MainAct(this))
            .subscribe(object : ResponseObserver<ArrayList<TownBean>>() {
                override fun onSuccess(childBean: ArrayList<TownBean>?) {
                    if (childBean != null) {
                        for (data in leftData) {
                            if (data.code == bean.code) {
                                val childData = arrayListOf<TownBean>()
                                for (it in childBean) {
                                    childData.add(
                                        it
                                    )
                                }
                                // Emptying the old list before reassigning means any holder of the
                                // old child list reference now sees it empty.
                                data.child.clear()
                                data.child = childData
                                break
                            }
                        }
                        dropMenuAdapter!!.setLeftListData(leftData, position)
                    }
                }

                override fun onFailure(errorMsg: String) {}
            })
    }

    /**
     * Requests one page of listings. Empty-string filter fields are left out of the query, and a
     * null filter sends only openid, the saved city, limit, page and offset.
     */
    private fun getRecommend(isLoadMore: Boolean, filterBean: SearchFilterBean?) {
        val parameters = HashMap<String, String>()
        parameters["openid"] = SPUtil.getOpenId()
        val mCity = filterBean?.city?.takeIf { it != "" } ?: SPUtil.getCityName()
        parameters["city"] = mCity
        // The page size of 20 is the same number onSuccess compares against to decide whether more
        // pages exist.
        parameters["limit"] = "20"
        // The page is sent as a string: 1 for a fresh query, the next page for load-more. page is
        // only advanced after a non-empty load-more response.
        parameters["page"] = (if (isLoadMore) page + 1 else 1).toString() + ""
        parameters["offset"] = "1"
        if (filterBean != null) {
            if (filterBean.renting_type != "") {
                parameters["renting_type"] = filterBean.renting_type
            }
            if (filterBean.rent != "") {
                parameters["rent"] = filterBean.rent
            }
            if (filterBean.select != "") {
                parameters["select"] = filterBean.select
            }
            if (filterBean.area != "") {
                parameters["area"] = filterBean.area
            }
            if (filterBean.street != "") {
                parameters["street"] = filterBean.street
            }
            if (filterBean.house != "") {
                parameters["house"] = filterBean.house
            }
            if (filterBean.advantage != "") {
                parameters["advantage"] = filterBean.advantage
            }
            if (filterBean.initial_area != "") {
                parameters["initial_area"] = filterBean.initial_area
            }
            if (filterBean.orientation != "") {
                parameters["orientation"] = filterBean.orientation
            }
        }

        HttpManager.getInstance().getRetrofitService(APPConfig.HOST_URL, HttpApi::class.java)
            .general(parameters)
            .compose(RxSchedulers.observableIO2MainAct(this@FilterActivity))
            .subscribe(object : ResponseObserver<PreferentialRentBean>() {
                // Worked example: page is 1, so load-more sends 2. If 20 items come back, page
                // becomes 2 and loading completes. The next load-more sends 3; if 7 come back,
                // page becomes 3 and loading ends. A null response changes neither the list nor
                // the load-more state.
                override fun onSuccess(userBean: PreferentialRentBean?) {
                    if (userBean != null) {
                        if (!isLoadMore) {
                            page = 1
                            rentRecommentList.clear()
                        }
                        if (userBean.data.size > 0 && isLoadMore) {
                            page++
                        }
                        rentRecommentList.addAll(userBean.data)
                        searchTypeAdapter!!.setList(rentRecommentList)
                        // A page with fewer than 20 items, including an empty one, ends load-more.
                        if (userBean.data.size < 20) {
                            searchTypeAdapter?.loadMoreModule?.loadMoreEnd()
                        }else{
                            searchTypeAdapter?.loadMoreModule?.loadMoreComplete()
                        }
                    }
                }

                // The list is left as it was. A failed load-more stops further paging, while a
                // failed fresh query only completes the load-more state.
                override fun onFailure(errorMsg: String) {
                    if (isLoadMore) {
                        searchTypeAdapter?.loadMoreModule?.loadMoreEnd()
                    } else {
                        searchTypeAdapter?.loadMoreModule?.loadMoreComplete()
                    }
                }
            })
    }

    /**
     * 筛选完毕的回调函数
     *
     * @param itemPs 回调函数参数，是当前选定的是第几个条目
     */
    override fun onFilterDone(itemPs: Int) {
        Logger.i("clickPosition:$itemPs")
        // Closes the drop-down before the new query is built and sent.
        dropDownMenu!!.close()

        // Each call builds a fresh bean. Only renting_type and city carry over from the previous
        // query, so choices made under another tab are not sent with this one.
        var bean = SearchFilterBean()
        if (filterBeanIntent != null) {
            bean.renting_type = filterBeanIntent!!.renting_type
            bean.city = filterBeanIntent!!.city
        }

        when (itemPs) {
            // Area tab: the district and street names are sent separately, and either one is
            // omitted when no selection is held.
            0 -> {
                if (FilterUtils.instance().areaBean != null) {
                    val areaBean =
                        FilterUtils.instance()
                            .areaBean
                    bean.area = areaBean.name
                }
                if (FilterUtils.instance()
                        .townBean != null
                ) {
                    val streetBean =
                        FilterUtils.instance()
                            .townBean
                    bean.street = streetBean.name
                }
            }
            // A chosen rent bucket is converted by getRent; without one, the slider range is sent
            // instead, for example "500-3000".
            1 -> {
                if (FilterUtils.instance().rentBean != null) {
                    val priceBean =
                        FilterUtils.instance()
                            .rentBean
                    bean.rent = getRent(priceBean.name)
                } else {
                    bean.rent =
                        FilterUtils.instance().rangeRentStart.toString() + "-" + FilterUtils.instance().rangeRentEnd
                }
            }
            // House type names also pass through getRent. The names from initDataTest contain none
            // of its markers and no "元", so they are sent unchanged.
            2 -> {
                if (FilterUtils.instance().unitTypeBean != null) {
                    val unitTypeBean =
                        FilterUtils.instance()
                            .unitTypeBean

                    bean.house = getRent(unitTypeBean.name)
                }
            }
            // More tab: acreage is converted by the String overload of getArea, so "40-60㎡"
            // becomes "40-60". Highlight and orientation are sent by name, and rent is always the
            // slider range here.
            3 -> {
                if (FilterUtils.instance().acreage != null) {
                    val acreage =
                        FilterUtils.instance()
                            .acreage
                    bean.initial_area = getArea(acreage.name)
                }
                if (FilterUtils.instance().highlights != null) {
                    val highlights =
                        FilterUtils.instance()
                            .highlights
                    bean.advantage = highlights.name
                }
                if (FilterUtils.instance().towards != null) {
                    val towards =
                        FilterUtils.instance()
                            .towards
                    bean.orientation = towards.name
                }

                bean.rent =
                    FilterUtils.instance().rangeRentStart.toString() + "-" + FilterUtils.instance().rangeRentEnd
            }
        }
        // Stored so that later load-more pages reuse this filter, and the next onFilterDone
        // carries over its renting_type and city.
        filterBeanIntent = bean
        getRecommend(false, bean)
    }

    /**
     * Turns a rent label into a "min-max" string: "<=1000" gives "0-1000", "不限" gives "0-999999",
     * "3000元以上" gives "3000-999999" and "2000-3000元" gives "2000-3000". Labels without these
     * markers are returned unchanged.
     */
    private fun getRent(str: String): String {
        if (str.contains("<=")) {
            return 0.toString() + "-" + 1000
        } else if (str.contains("不限")) {
            return 0.toString() + "-" + 999999
        } else if (str.contains("元以上")) {
            return str.replace("元以上", "") + "-" + 999999
        } else {
            return str.replace("元", "")
        }
    }

    /**
     * Overload of the no-argument getArea that turns an area label into a "min-max" string:
     * "40㎡以下" gives "0-40", "120㎡以上" gives "120-99999" and "80-100㎡" gives "80-100".
     */
    private fun getArea(str: String): String {
        if (str.contains("以下")) {
            return 0.toString() + "-" + str.replace("㎡以下", "")
        } else if (str.contains("以上")) {
            return str.replace("㎡以上", "") + "-" + 99999
        } else {
            return str.replace("㎡", "")
        }
    }

    override fun onFilterReset(itemPos: Int) {
    }

    override fun onClickLeft() {
        super.onClickLeft()
        // Runs the base handling first, then closes this activity through closeActivity.
        closeActivity(FilterActivity::class.java)
    }

    override fun getHasTitle(): Boolean {
        return true
    }

    /**
     * position indexes rentRecommentList, which is the same list given to the adapter by setList.
     * The listing id is passed as the "rentInfoId" string and is also put on this activity's own
     * intent.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val bundle = Bundle()
        val bean = rentRecommentList[position]
        bundle.putString("rentInfoId", bean.id.toString() + "")
        intent.putExtras(bundle)
        openActivity(RentInfoActivity::class.java, bundle)
    }
}
