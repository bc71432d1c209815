/*
 * Runs a hotel and stay-home search screen: one vertical list whose header view holds two mode
 * tabs, a banner, city, rent and date filters, category tiles and a nearby/other toggle, with
 * paged results beneath it. The launch extra "type" sets checkType (2 for hotel, 3 for the other
 * mode), and checkType decides which request getData issues, which tile list the grid shows and
 * which result list the main adapter holds. Requests go through HttpManager with Rx and write into
 * the activity's lists, the shared page counter and the load-more state. The submit button and the
 * tiles pass a HotalFilter as JSON to RentHotalMsSearchActivity, and list rows open a detail
 * screen chosen by mode. initView must fill the tile and rent lists before it builds the header,
 * and must create bannerAdapter before the first getData.
 */
package com.lanvevio.user.ui.searchtype

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.lanvevio.user.R
import com.lanvevio.user.api.HttpApi
import com.lanvevio.user.base.BaseTranFitsSystemActivity
import com.lanvevio.user.ui.hotal.HotalInfoActivity
import com.lanvevio.user.ui.launch.home.HomeFragment
import com.lanvevio.user.ui.launch.home.adapter.SearchTypeBannerAdapter
import com.lanvevio.user.ui.launch.home.bean.BannerBean
import com.lanvevio.user.ui.ms.MsInfoActivity
import com.lanvevio.user.ui.searchtype.adapter.SearchHotalAdapter
import com.lanvevio.user.ui.searchtype.adapter.SearchHotalBottomTypedapter
import com.lanvevio.user.ui.searchtype.bean.HotalBaseBean
import com.lanvevio.user.ui.searchtype.bean.HotalBean
import com.lanvevio.user.ui.searchtype.bean.HotalBottomType
import com.lanvevio.user.ui.searchtype.bean.HotalFilter
import com.lanvevio.user.widget.calendar.CalendarDialog
import com.lanvevio.user.widget.calendar.CalendarFilter
import com.lanvevio.user.widget.calendar.CommonTools
import com.lanvevio.user.widget.city.entity.City
import com.lanvevio.user.widget.city.ui.SelectCityActivity
import com.cyleto.common.https.APPConfig
import com.cyleto.common.https.HttpManager
import com.cyleto.common.https.observers.ResponseObserver
import com.cyleto.common.https.scheduler.RxSchedulers
import com.cyleto.common.jaextends.clickDelay
import com.cyleto.common.ui.banner.MZBannerView
import com.cyleto.common.ui.banner.holder.MZHolderCreator
import com.cyleto.common.utils.GsonUtil
import com.cyleto.common.utils.SPUtil
import com.cyleto.common.utils.TimeUtils
import com.cyleto.common.utils.Utils

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap

/**
 * Acts as the click listener for both the result adapter and the tile grid adapter, so
 * onItemChildClick tells them apart by adapter class.
 */
@SuppressLint("SetTextI18n")
class SearchTypeHotalActivity : BaseTranFitsSystemActivity(),OnItemChildClickListener {


    /**
     * Inflated once in initView and added as the result adapter's header; every filter, tab,
     * banner and date label is looked up inside it, so the methods that use !! on it must run
     * after initView.
     */
    var headerView: View? = null
    /**
     * Built over hotalHotalList at first; the tab clicks later swap its data between
     * hotalHotalList and hotalMsList with setNewInstance.
     */
    var searchTypeAdapter: SearchHotalAdapter? = null
    /**
     * Created only when checkType is 2 or 3, fed the matching four-tile list; any other launch
     * type leaves it null.
     */
    var searchHotalBottomTypeAdapter: SearchHotalBottomTypedapter? = null
    var checkBottomType: Int = 0 //底部筛选类型 0:附近 1:其他
    /**
     * Four hotel category tiles; a tapped tile's grid position plus 1 becomes room_class.
     */
    var searchHotalBottomList = ArrayList<HotalBottomType>()
    /**
     * Four tiles for mode 3; a tapped tile's grid position plus 5 becomes room_class.
     */
    var searchMsBottomList = ArrayList<HotalBottomType>()
    /**
     * Result rows for mode 2; cleared on every non-load-more hotel response and appended to on
     * load-more.
     */
    var hotalHotalList = ArrayList<HotalBean>()
    /**
     * Result rows for mode 3, kept apart from the hotel rows so switching tabs can show the list
     * last loaded for that mode.
     */
    var hotalMsList = ArrayList<HotalBean>()
    /**
     * Cleared and refilled on each banner response, then handed to the banner view with setPages.
     */
    var bannerData = ArrayList<BannerBean>()
    var bannerAdapter: SearchTypeBannerAdapter? = null

    /**
     * Replaced with a new dialog on every tap of the date row; the chosen dates survive in
     * CalendarFilter, not in this dialog.
     */
    var calendarDialog: CalendarDialog? = null


    private var rentPosition = 0  //选择租金下标
    /**
     * Filled in initTempData; the header's rent label starts at index 0 and getRent turns the
     * chosen label into a range string.
     */
    private var rentList = arrayListOf<String>() //租金选项
    var checkType: Int = 2           //启动类型 默认为获取酒店
    /**
     * Read from SPUtil once, when the activity is constructed, and afterwards changed only by the
     * city picker result; the list requests read SPUtil directly, while this value feeds only the
     * filter built on submit.
     */
    var cityName = SPUtil.getCityName()
    /**
     * One counter shared by both modes; it is reset to 1 by any response that is not a non-empty
     * load-more page.
     */
    var page = 1


    override fun setLayoutId(): Int {
        return R.layout.activity_type_search_item
    }

    override fun initView(savedInstanceState: Bundle?) {
        val bundle = intent.extras
        if (bundle != null) {
            // When no extras arrive, checkType keeps its default of 2.
            checkType = bundle.get("type") as Int
        }
        // Must run before initHeaderView, which reads rentList[0] for the rent label.
        initTempData()
        // The result adapter starts on the hotel list whatever checkType is; getHome later pushes
        // hotalMsList into it with setList.
        searchTypeAdapter = SearchHotalAdapter(hotalHotalList)
        when (checkType) {
            2 -> {
                searchHotalBottomTypeAdapter = SearchHotalBottomTypedapter(searchHotalBottomList)
            }
            3 -> {
                searchHotalBottomTypeAdapter = SearchHotalBottomTypedapter(searchMsBottomList)
            }
        }
        searchHotalBottomTypeAdapter?.setOnItemChildClickListener(this)
        headerView = LayoutInflater.from(applicationContext)
            .inflate(R.layout.layout_top_hotal_header, null, false)
        searchTypeAdapter?.setOnItemChildClickListener(this)
        // A scroll to the end calls getData(true), which also reloads the banner before it
        // requests the next page.
        searchTypeAdapter?.loadMoreModule?.isEnableLoadMore = true
        searchTypeAdapter?.loadMoreModule?.setOnLoadMoreListener(OnLoadMoreListener {
            getData(true)
        })

        headerView?.let {
            // The header is attached before initHeaderView wires its click handlers and fills its
            // labels.
            searchTypeAdapter!!.addHeaderView(it)
            initHeaderView()
        }

        findViewById<RecyclerView>(R.id.recyclerViewSearchType)?.let {
            val layoutManager = LinearLayoutManager(Utils.getContext())
            it.layoutManager = layoutManager
            // Keeps up to five off-screen row views cached so they can be shown again without
            // rebinding.
            it.setItemViewCacheSize(5)
            it.adapter = searchTypeAdapter
        }

        headerView!!.findViewById<RecyclerView>(R.id.recyclerViewBottomItemType)?.let {
            // Four columns, so each mode's four tiles sit in one row.
            val layoutManager = GridLayoutManager(Utils.getContext(), 4)
            it.layoutManager = layoutManager
            it.adapter = searchHotalBottomTypeAdapter
        }

        headerView!!.findViewById<MZBannerView>(R.id.topBanner)
            .setIndicatorRes(
                R.drawable.indicator_normal_y,
                R.drawable.indicator_selected_y
            )

        // Must exist before the banner response arrives, because the holder creator in getBanner
        // returns this same instance every time.
        bannerAdapter = SearchTypeBannerAdapter()
        // First load, asking for page 1.
        getData(false)
    }

    private fun initTempData() {
        rentList.add("1000元以下")
        rentList.add("1000-1500元")
        rentList.add("1500-2000元")
        rentList.add("2000-3000元")
        rentList.add("3000-5000元")
        rentList.add("5000-8000元")
        rentList.add("8000元以上")

        searchHotalBottomList.add(
            HotalBottomType(
                R.drawable.gdjd,
                "高端酒店"
            )
        )
        searchHotalBottomList.add(
            HotalBottomType(
                R.drawable.jjls,
                "经济连锁"
            )
        )
        searchHotalBottomList.add(
            HotalBottomType(
                R.drawable.qljd,
                "情侣酒店"
            )
        )
        searchHotalBottomList.add(
            HotalBottomType(
                R.drawable.swjd,
                "商务酒店"
            )
        )

        searchMsBottomList.add(
            HotalBottomType(
                R.drawable.kzf,
                "可做饭"
            )
        )
        searchMsBottomList.add(
            HotalBottomType(
                R.drawable.lsyt,
                "两室一厅"
            )
        )
        searchMsBottomList.add(
            HotalBottomType(
                R.drawable.jhhp,
                "聚会轰趴"
            )
        )
        searchMsBottomList.add(
            HotalBottomType(
                R.drawable.kztcz,
                "整套出租"
            )
        )
    }

    /**
     * Loads banner images for the current mode, sending class "4" in mode 2 and "3" otherwise; a
     * null body or a failure leaves the banner as it was.
     */
    private fun getBanner() {
        val params: MutableMap<String, String> = HashMap()
        params["openid"] = SPUtil.getOpenId()
        params["class"] = if (checkType == 2) "4" else "3"
        HttpManager.getInstance()
            .getRetrofitService(APPConfig.HOST_URL, HttpApi::class.java)
            .getBanner(params)
            .compose(RxSchedulers.observableIO2MainAct(this))
            .subscribe(object : ResponseObserver<ArrayList<BannerBean>>() {
                override fun onSuccess(userBean: ArrayList<BannerBean>?) {
                    // Only a non-null list replaces bannerData and resets the banner pages.
                    userBean.let {
                        if (it != null) {
                            bannerData.clear()
                            bannerData.addAll(it)
                            headerView!!.findViewById<MZBannerView>(R.id.topBanner)
                                .setPages(bannerData, object : MZHolderCreator<SearchTypeBannerAdapter> {
                                    override fun createViewHolder(): SearchTypeBannerAdapter? {
                                        return bannerAdapter
                                    }
                                })
                        }
                    }
                }

                override fun onFailure(errorMsg: String) {

                }
            })
    }

    /**
     * Requests one page of up to 20 hotels for the city stored in SPUtil; checkBottomType 0 sends
     * type "1" with the stored longitude and latitude, and 1 sends type "2" with no coordinates.
     */
    private fun getHotel(isLoadMore: Boolean) {
        var params: MutableMap<String, String> = HashMap()
        params["openid"] = SPUtil.getOpenId()
        params["limit"] = "20"
        params["city"] = SPUtil.getCityName()
        params["type"] = if (checkBottomType == 0) "1" else "2"
        if (checkBottomType == 0) {
            params["long"] = SPUtil.getLongit()
            params["lat"] = SPUtil.getLat()
        }

        // A fresh load asks for page 1, and load-more asks for page + 1: with page at 2 it
        // requests "3".
        params.put("page", (if (isLoadMore) page + 1 else 1).toString())
        HttpManager.getInstance()
            .getRetrofitService(APPConfig.HOST_URL, HttpApi::class.java)
            .hotel(params)
            .compose(RxSchedulers.observableIO2MainAct(this))
            .subscribe(object : ResponseObserver<HotalBaseBean?>() {
                override fun onSuccess(result: HotalBaseBean?) {
                    // A fresh load drops the old hotel rows first; load-more keeps them and
                    // appends.
                    if(!isLoadMore)
                        hotalHotalList.clear()

                    if (result != null) {
                        // page moves forward only when a load-more page brings rows; for example,
                        // page 1 plus a 20-row load-more response gives 2. A fresh load, or an
                        // empty load-more page, sets it back to 1.
                        if(result.data.size > 0 && isLoadMore){
                            page++
                        }else {
                            page = 1
                        }
                        for (index in 0 until result.data.size) {
                            // Tags each hotel row with type 0, while getHome tags its rows 1, so
                            // the rows carry which request produced them.
                            result.data[index].type = 0
                        }
                        hotalHotalList.addAll(result.data)
                        searchTypeAdapter!!.setList(hotalHotalList)
                        // A page shorter than the 20-row limit marks the end, so the load-more
                        // footer stops asking; a full page leaves it open for the next request.
                        if (result.data.size < 20){
                            searchTypeAdapter?.loadMoreModule?.loadMoreEnd()
                        }else{
                            searchTypeAdapter?.loadMoreModule?.loadMoreComplete()
                        }
                    }
                }
                // On failure the load-more footer is released and the lists and page stay as they
                // were.
                override fun onFailure(errorMsg: String?) {
                    searchTypeAdapter?.loadMoreModule?.loadMoreComplete()
                }
            })
    }

    /**
     * Uses the same paging, location and type rules as getHotel, but calls stayHome, fills
     * hotalMsList and tags each row with type 1.
     */
    private fun getHome(isLoadMore: Boolean) {
        var params: MutableMap<String, String> = HashMap()
        params["openid"] = SPUtil.getOpenId()
        params["limit"] = "20"
        params["city"] = SPUtil.getCityName()
        params["page"] = (if (isLoadMore) page + 1 else 1).toString()
        params["type"] = if (checkBottomType == 0) "1" else "2"
        if (checkBottomType == 0) {
            params["long"] = SPUtil.getLongit()
            params["lat"] = SPUtil.getLat()
        }
        HttpManager.getInstance()
            .getRetrofitService(APPConfig.HOST_URL, HttpApi::class.java)
            .stayHome(params)
            .compose(RxSchedulers.observableIO2MainAct(this))
            .subscribe(object : ResponseObserver<HotalBaseBean>() {
                override fun onSuccess(result: HotalBaseBean?) {
                    // As in getHotel, a fresh load clears this mode's rows before it appends.
                    if(!isLoadMore)
                        hotalMsList.clear()

                    if (result != null) {
                        if(result.data.size > 0 && isLoadMore){
                            page++
                        }else {
                            page = 1
                        }
                        for (index in 0 until result.data.size) {
                            result.data[index].type = 1
                        }
                        hotalMsList.addAll(result.data)
                        // Pushes the mode-3 list into the shared result adapter, which was created
                        // over the hotel list.
                        searchTypeAdapter!!.setList(hotalMsList)
                        if (result.data.size < 20){
                            searchTypeAdapter?.loadMoreModule?.loadMoreEnd()
                        }else{
                            searchTypeAdapter?.loadMoreModule?.loadMoreComplete()
                        }
                    }
                }

                override fun onFailure(errorMsg: String?) {
                    searchTypeAdapter?.loadMoreModule?.loadMoreComplete()
                }
            })
    }

    /**
     * Turns a rent label into a min-max string by its suffix: "1000元以下" gives "0-1000", "8000元以上"
     * gives "8000-999999", and a middle label such as "1000-1500元" only loses its 元 and gives
     * "1000-1500".
     */
    @SuppressLint("UseRequireInsteadOfGet")
    fun getRent(str: String): String {
        if (str.contains("元以下")) {
            return "0-1000"
        } else if (str.contains("元以上")) {
            return str.replace("元以上", "") + "-999999"
        } else {
            return str.replace("元", "")
        }
    }


    override fun initData() {

    }

    /**
     * The banner's auto-scroll stops while the screen is paused and starts again in onResume.
     */
    override fun onPause() {
        super.onPause()
        headerView?.let { it.findViewById<MZBannerView>(R.id.topBanner).pause() }
    }

    override fun onResume() {
        super.onResume()
        headerView?.let { it.findViewById<MZBannerView>(R.id.topBanner).start() }
    }

    /**
     * Styles a two-item toggle: when isClick is true the first text gets the dark color and the
     * first indicator gets the all_black background, while the second item is dimmed with a
     * transparent indicator; false does the reverse.
     */
    fun itemTextStatu(
        isClick: Boolean,
        vv1: View,
        tv1: TextView,
        vv2: View,
        tv2: TextView
    ) {

        if (isClick) {
            tv1.setTextColor(
                resources.getColor(
                    R.color.txt_333_color
                )
            )
            tv2.setTextColor(
                resources.getColor(
                    R.color.text_7b_color
                )
            )
            vv1.background = resources.getDrawable(R.drawable.all_black)
            vv2.background = resources.getDrawable(R.drawable.transparent)
        } else {
            tv1.setTextColor(
                resources.getColor(
                    R.color.text_7b_color
                )
            )
            tv2.setTextColor(
                resources.getColor(
                    R.color.txt_333_color
                )
            )
            vv2.background = resources.getDrawable(R.drawable.all_black)
            vv1.background = resources.getDrawable(R.drawable.transparent)
        }
    }

    /**
     * Every call reloads the banner, including load-more calls; checkType 2 loads hotels, and any
     * other value loads the mode-3 list.
     */
    fun getData(isLoadMore : Boolean) {
        getBanner()
        if (checkType == 2) {
            getHotel(isLoadMore)
        } else {
            getHome(isLoadMore)
        }
    }

    /**
     * Sets the header's starting state and wires its controls; every handler reads views through
     * head, the header view, so it needs headerView inflated.
     */
    private fun initHeaderView() {
        headerView?.let { head ->

            when (checkType) {
                2 -> {
                    itemTextStatu(
                        true,
                        head.findViewById<View>(R.id.vvItem1),
                        head.findViewById<TextView>(R.id.tvItem1),
                        head.findViewById<View>(R.id.vvItem2),
                        head.findViewById<TextView>(R.id.tvItem2)
                    )
                }
                3 -> {
                    itemTextStatu(
                        false,
                        head.findViewById<View>(R.id.vvItem1),
                        head.findViewById<TextView>(R.id.tvItem1),
                        head.findViewById<View>(R.id.vvItem2),
                        head.findViewById<TextView>(R.id.tvItem2)
                    )
                }
            }


            // Switching to hotels swaps the tile grid and the result adapter to the hotel lists,
            // showing the rows loaded earlier, before getData(false) reloads page 1.
            head.findViewById<TextView>(R.id.tvItem1).clickDelay {
                checkType = 2
                itemTextStatu(
                    true,
                    head.findViewById<View>(R.id.vvItem1),
                    head.findViewById<TextView>(R.id.tvItem1),
                    head.findViewById<View>(R.id.vvItem2),
                    head.findViewById<TextView>(R.id.tvItem2)
                )
                searchHotalBottomTypeAdapter!!.setNewInstance(searchHotalBottomList)
                searchTypeAdapter!!.setNewInstance(hotalHotalList)
                getData(false)
            }


            // Switching to mode 3 shows the mode-3 tiles and whatever rows hotalMsList still holds
            // until the fresh request answers.
            head.findViewById<TextView>(R.id.tvItem2).clickDelay {
                checkType = 3

                itemTextStatu(
                    false,
                    head.findViewById<View>(R.id.vvItem1),
                    head.findViewById<TextView>(R.id.tvItem1),
                    head.findViewById<View>(R.id.vvItem2),
                    head.findViewById<TextView>(R.id.tvItem2)
                )
                searchHotalBottomTypeAdapter!!.setNewInstance(searchMsBottomList)
                searchTypeAdapter!!.setNewInstance(hotalMsList)
                getData(false)
            }

            // Selects nearby (0), so the next request sends type "1" with coordinates; the reload
            // starts again from page 1.
            head.findViewById<TextView>(R.id.tvBottomItem1).clickDelay {
                itemTextStatu(
                    true,
                    head.findViewById<View>(R.id.vvBottomItem1),
                    head.findViewById<TextView>(R.id.tvBottomItem1),
                    head.findViewById<View>(R.id.vvBottomItem2),
                    head.findViewById<TextView>(R.id.tvBottomItem2)
                )
                checkBottomType = 0
                getData(false)
            }

            // Selects the other filter (1), which sends type "2" with no coordinates.
            head.findViewById<TextView>(R.id.tvBottomItem2).clickDelay {
                itemTextStatu(
                    false,
                    head.findViewById<View>(R.id.vvBottomItem1),
                    head.findViewById<TextView>(R.id.tvBottomItem1),
                    head.findViewById<View>(R.id.vvBottomItem2),
                    head.findViewById<TextView>(R.id.tvBottomItem2)
                )
                checkBottomType = 1
                getData(false)
            }

            head.findViewById<ImageView>(R.id.ivBtnBack).clickDelay {
                closeActivity(SearchTypeHotalActivity::class.java)
            }
            // Shows the city stored in SPUtil; picking a city later rewrites this label in
            // onActivityResult.
            head.findViewById<TextView>(R.id.tvCity).text = SPUtil.getCityName()
            head.findViewById<TextView>(R.id.tvCity).clickDelay {
                //995: 选择城市请求码
                openActivityRes(SelectCityActivity::class.java, null, HomeFragment.REQUEST_SELECT_CITY)
            }
            head.findViewById<TextView>(R.id.tvRent).clickDelay {
                showRentPicker(head.findViewById<TextView>(R.id.tvRent))
            }
            // The rent label starts at the first option, which matches rentPosition 0, so the
            // picker opens on the same entry.
            head.findViewById<TextView>(R.id.tvRent).text = rentList[0]

            // The date range starts as today to tomorrow; the dates shown use the MM月dd日 form,
            // while the copies kept in CalendarFilter use yyyy-MM-dd, the form the dialog listener
            // parses back.
            var nextDay = Calendar.getInstance()
            nextDay.add(Calendar.DAY_OF_MONTH, 1)

            val nowDayTemp = Calendar.getInstance()
            var startTime = TimeUtils.dateToString(nowDayTemp.time, "yyyy-MM-dd")
            var endTime = TimeUtils.dateToString(nextDay.time, "yyyy-MM-dd")
            setInTimeOrOutTime(Calendar.getInstance().time, nextDay.time)
            //初始化日历筛选的起止日期
            CalendarFilter.getInstance()?.initTimeMapOrList(
                startTime,
                endTime
            )
            // The dialog opens at the bottom of the screen, starting on the dates last stored in
            // CalendarFilter, and only if that singleton exists.
            head.findViewById<LinearLayout>(R.id.llBtnGetTime).clickDelay {
                calendarDialog = CalendarDialog(this)
                calendarDialog!!.setOnDialogCalendarListener(object :
                    CalendarDialog.OnDialogCalendarListener {
                    override fun OnDialogCalendarListener(startDate: String?, endDate: String?) {
                        // Stores the picked range back into CalendarFilter, so the next dialog
                        // opens on it, then redraws the header labels.
                        CalendarFilter.getInstance()!!.startTime = startDate!!
                        CalendarFilter.getInstance()!!.endTime = endDate!!
                        setInTimeOrOutTime(
                            SimpleDateFormat("yyyy-MM-dd").parse(startDate),
                            SimpleDateFormat("yyyy-MM-dd").parse(endDate)
                        )
                    }
                })
                CalendarFilter.getInstance()?.let {
                    calendarDialog!!.window!!.setGravity(Gravity.BOTTOM)
                    calendarDialog!!.setInitDate(
                        true,
                        it.startTime,
                        it.endTime,
                        it.holidayList,
                        it.workdayList,
                        it.holidayTagMap
                    )
                    calendarDialog!!.window!!.setWindowAnimations(R.style.calendarstyle)
                    calendarDialog!!.show()
                }
            }

            // Sends the mode as searchType (1 for hotels, 2 otherwise) together with a filter of
            // the picked city, the rent range from getRent and the typed keyword; the chosen dates
            // are not part of this filter.
            head.findViewById<TextView>(R.id.tvBtnSubmit).clickDelay {
                val bundle = Bundle()
                bundle.putInt("searchType",if(checkType == 2) 1 else 2)
                val filterBean = HotalFilter()
                filterBean.city = cityName
                filterBean.rent = getRent(head.findViewById<TextView>(R.id.tvRent).text.toString())
                filterBean.select = head.findViewById<EditText>(R.id.etInputSearch).text.toString()
                bundle.putString("filterBean", GsonUtil.bean2Json(filterBean))
                openActivity(RentHotalMsSearchActivity::class.java, bundle)
            }
        }
    }

    /**
     * Writes the start and end dates, their weekdays and the day count with the 天 suffix into the
     * header, as counted by CommonTools.getDayCount; it uses headerView with !!, so it must run
     * after inflation.
     */
    fun setInTimeOrOutTime(nowDay: Date, nextDay: Date) {
        headerView!!.findViewById<TextView>(R.id.tvStartTime).text =
            TimeUtils.dateToString(nowDay, "MM月dd日")
        headerView!!.findViewById<TextView>(R.id.tvStartTimeWeek).text =
            CommonTools.DateToWeek(nowDay)
        headerView!!.findViewById<TextView>(R.id.tvEndTime).text =
            TimeUtils.dateToString(nextDay, "MM月dd日")
        headerView!!.findViewById<TextView>(R.id.tvEndTimeWeek).text = CommonTools.DateToWeek(nextDay)
        headerView!!.findViewById<TextView>(R.id.tvAllTime).text =
            CommonTools.getDayCount(nowDay, nextDay).toString() + "天"
    }


    /**
     * Opens a single-column picker on the saved rentPosition; a choice stores its index and writes
     * that rent label into the given TextView.
     */
    fun showRentPicker(textView: TextView) {
        val pvOptions = OptionsPickerBuilder(
            this, OnOptionsSelectListener { options1, option2, options3, v ->
                //返回的分别是三个级别的选中位置
                rentPosition = options1
                val tx = rentList[options1]
                textView.text = tx
            })
            .setSelectOptions(resources.getColor(R.color.bg_f5_color))
            .setTitleBgColor(Color.WHITE)
            .setSubmitColor(ContextCompat.getColor(this, R.color.all_yellow))
            .setCancelColor(ContextCompat.getColor(this, R.color.txt_999_color))
            .setTitleColor(Color.WHITE)
            .isCenterLabel(false)
            .build<String>()
        pvOptions.setSelectOptions(rentPosition)
        pvOptions.setPicker(rentList)
        pvOptions.show()
    }

    /**
     * Handles only the city picker result. It reads the "city" extra as City JSON, strips 市 from
     * the name, and updates cityName and the header label; it does not reload the list.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == HomeFragment.REQUEST_SELECT_CITY && data != null && data.extras != null && headerView != null) {
            val city = GsonUtil.json2Bean<City>(
                data.extras!!["city"]?.toString(),
                City::class.java
            )
            cityName = city.cityName.replace("市", "")
            headerView?.findViewById<TextView>(R.id.tvCity)?.text = cityName
        }
    }

    /**
     * Dispatches by mode and by which adapter raised the click. A result row opens
     * HotalInfoActivity in mode 2 or MsInfoActivity in mode 3 with the row id, a tile opens
     * RentHotalMsSearchActivity with a room_class filter, and any other checkType does nothing.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        when(checkType){
            2 -> {
                if (adapter is SearchHotalAdapter) {
                    val bundle = Bundle()
                    bundle.putString("roomInfoId", adapter.getItem(position).id.toString())
                    openActivity(HotalInfoActivity::class.java, bundle)
                } else if (adapter is SearchHotalBottomTypedapter) {
                    val bundle = Bundle()
                    bundle.putInt("searchType", 1)
                    val filterBean = HotalFilter()
                    // Hotel tiles at positions 0 to 3 send room_class "1" to "4"; for example, the
                    // third tile sends "3".
                    filterBean.room_class = (position+1).toString()
                    bundle.putString("filterBean", GsonUtil.bean2Json(filterBean))
                    openActivity(RentHotalMsSearchActivity::class.java, bundle)
                }
            }
            3 -> {
                if (adapter is SearchHotalAdapter) {
                    val bundle = Bundle()
                    bundle.putString("roomInfoId", adapter.getItem(position).id.toString())
                    openActivity(MsInfoActivity::class.java, bundle)
                } else if (adapter is SearchHotalBottomTypedapter) {
                    val bundle = Bundle()
                    bundle.putInt("searchType", 2)
                    val filterBean = HotalFilter()
                    // Grid positions 0–3 of the other list map to room_class 5–8. For example, the
                    // first tile sends "5".
                    filterBean.room_class = (position + 5).toString()
                    bundle.putString("filterBean", GsonUtil.bean2Json(filterBean))
                    openActivity(RentHotalMsSearchActivity::class.java,bundle)
                }
            }
        }
    }

    /**
     * Hooks read by BaseTranFitsSystemActivity; this screen answers false to both.
     */
    override fun getHasTitle(): Boolean {
        return false
    }

    override fun getIsBlack(): Boolean {
        return false
    }

}
