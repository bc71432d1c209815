/*
 * Shows a rental search screen: a RecyclerView whose header holds a banner, two type tabs, a city
 * selector, four filter pickers and a submit button, and whose rows are recommended rentals loaded
 * page by page. initView reads the "type" extra into checkType, fills the option lists, builds the
 * adapter and header, then calls getData, which sends the banner and recommendation requests
 * together. Tab clicks, a city returned from SelectCityActivity and the load-more callback all
 * lead back to getData. The pickers only change the stored filter values, which go to
 * FilterActivity as JSON when submit is pressed. Child clicks on a row open RentInfoActivity with
 * that row's id.
 */
package com.lanvevio.user.ui.searchtype

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.lanvevio.user.R
import com.lanvevio.user.api.HttpApi
import com.lanvevio.user.base.BaseTranFitsSystemActivity
import com.lanvevio.user.ui.filter.FilterActivity
import com.lanvevio.user.ui.launch.home.HomeFragment
import com.lanvevio.user.ui.launch.home.adapter.SearchTypeBannerAdapter
import com.lanvevio.user.ui.launch.home.bean.BannerBean
import com.lanvevio.user.ui.launch.home.bean.PreferentialRentBean
import com.lanvevio.user.ui.launch.home.bean.RentRoomBean
import com.lanvevio.user.ui.rent.RentInfoActivity
import com.lanvevio.user.ui.searchtype.adapter.SearchRentAdapter
import com.lanvevio.user.ui.searchtype.bean.SearchFilterBean
import com.lanvevio.user.widget.city.entity.City
import com.lanvevio.user.widget.city.ui.SelectCityActivity
import com.orhanobut.logger.Logger
import com.cyleto.common.https.APPConfig
import com.cyleto.common.https.HttpManager
import com.cyleto.common.https.observers.ResponseObserver
import com.cyleto.common.https.scheduler.RxSchedulers
import com.cyleto.common.jaextends.clickDelay
import com.cyleto.common.ui.banner.MZBannerView
import com.cyleto.common.utils.GsonUtil
import com.cyleto.common.utils.SPUtil
import com.cyleto.common.utils.Utils

/**
 * Acts as the adapter's child-click listener itself, registered in initView, so onItemChildClick
 * receives the clicks from the rows.
 */
class SearchTypeRentActivity : BaseTranFitsSystemActivity(),
    OnItemChildClickListener {


    /**
     * Backing list for the adapter. A refresh clears it and a load-more appends to it, and
     * onItemChildClick indexes into it by position.
     */
    private var rentRecommentList: ArrayList<RentRoomBean> = ArrayList()
    private var searchTypeAdapter: SearchRentAdapter? = null
    /**
     * Inflated once in initView and added as the adapter's header. Every header lookup below,
     * including the banner, the tabs and the filter labels, goes through this view.
     */
    var headerView: View? = null

    // 头部轮播图
    lateinit var bannerAdapter: SearchTypeBannerAdapter
    /**
     * Filled from the banner response and handed to the header's MZBannerView as its pages.
     */
    var bannerData: ArrayList<BannerBean?> = ArrayList()

    // 搜索类型：0（默认）、1
    var checkType: Int = 0

    /**
     * 筛选条件
     */
    private var rentList = arrayListOf<String>()
    /**
     * Each picker index below is the option last confirmed for its list. The matching picker
     * preselects it when it is reopened, and it starts at 0, the first option.
     */
    private var rentPosition: Int = 0
    private var acreageList = arrayListOf<String>()
    private var acreagePosition: Int = 0
    private var towardseList = arrayListOf<String>()
    private var towardsPosition: Int = 0
    private var featuresList = arrayListOf<String>()
    private var featuresPosition: Int = 0
    /**
     * City sent with the recommendation request and shown in the header. It starts from the stored
     * city and is replaced when a city is picked in SelectCityActivity.
     */
    private var cityName: String = SPUtil.getCityName()
    /**
     * The filter values sent on submit. rent holds the range form made by getRent, while house,
     * advantage and orientation hold the option text unchanged.
     */
    private var rent: String = ""
    private var house: String = ""
    private var advantage: String = ""
    private var orientation: String = ""
    /**
     * "1" for tab 0 and "2" for tab 1: derived again from checkType once initView has read the
     * extras, and on each tab click.
     */
    var renting_type: String = if (checkType == 0) "1" else "2"
    /**
     * These four are not assigned anywhere in this class, so they keep their initial values when
     * submit builds SearchFilterBean.
     */
    private var select = ""
    private var area = ""
    private var street = ""
    private var initial_area = ""

    override fun initImmersionBar() {
        mImmersionBar!!.statusBarColor(R.color.transparent).statusBarDarkFont(false)
            .fitsSystemWindows(false).init()
    }

    override fun setLayoutId(): Int = R.layout.activity_type_search_item

    override fun getHasTitle(): Boolean = false

    override fun getIsBlack(): Boolean = false

    /**
     * The order matters here: checkType must be read before initHeaderView highlights a tab, and
     * initTestData must fill the lists before the header labels read rentList[0].
     */
    override fun initView(savedInstanceState: Bundle?) {
        intent.extras?.let {
            // Reads the "type" extra as an Int: 0 selects the first tab, and 1 selects the second.
            checkType = it.get("type") as Int
        }
        renting_type = if (checkType == 0) "1" else "2"
        initTestData()
        searchTypeAdapter = SearchRentAdapter(rentRecommentList)
        searchTypeAdapter!!.setOnItemChildClickListener(this)
        //加载更多
        searchTypeAdapter?.loadMoreModule?.isEnableLoadMore = true
        searchTypeAdapter?.loadMoreModule?.setOnLoadMoreListener {
            getData(true)
        }
        // Inflated with the application context and no parent, then attached as the adapter
        // header. initHeaderView is only called once the view exists.
        headerView = LayoutInflater.from(applicationContext)
            .inflate(R.layout.layout_top_rent_header, null, false)
        headerView?.let {
            searchTypeAdapter!!.addHeaderView(it)
            initHeaderView()
        }
        val rvSearchType = findViewById<RecyclerView>(R.id.recyclerViewSearchType)
        rvSearchType?.let { recyclerView ->
            recyclerView.layoutManager = LinearLayoutManager(Utils.getContext())
            recyclerView.setItemViewCacheSize(5)
            recyclerView.adapter = searchTypeAdapter
        }
        bannerAdapter = SearchTypeBannerAdapter()
        // The indicator drawables are set first, but the indicator is then hidden on the next
        // line.
        headerView!!.findViewById<MZBannerView>(R.id.topBanner)
            .setIndicatorRes(R.drawable.indicator_normal_y, R.drawable.indicator_selected_y)
        headerView!!.findViewById<MZBannerView>(R.id.topBanner).setShowIndicator(false)
        headerView?.let { header ->
            header.findViewById<TextView>(R.id.tvCity).text = cityName
            // The rent label shows the option text, "1000元以下", while the rent field holds its
            // converted form, "0-1000".
            header.findViewById<TextView>(R.id.tvRent).text = rentList[0]
            header.findViewById<TextView>(R.id.tvFeatures).text = advantage
            header.findViewById<TextView>(R.id.tvTowards).text = orientation
            header.findViewById<TextView>(R.id.tvAcreage).text = house
        }

        // The first load is a refresh, so page 1 is requested.
        getData(false)
    }

    /**
     * Fills the four option lists and sets each filter value to the list's first entry. The rent
     * value is then converted through getRent, so it ends up as "0-1000" and not as the label
     * text.
     */
    private fun initTestData() {
        rentList.add("1000元以下")
        rentList.add("1000-1500元")
        rentList.add("1500-2000元")
        rentList.add("2000-3000元")
        rentList.add("3000-5000元")
        rentList.add("5000-8000元")
        rentList.add("8000元以上")
        rent = rentList[0]

        acreageList.add("单间配套")
        acreageList.add("一室一厅")
        acreageList.add("两室一厅")
        acreageList.add("三室一厅")
        acreageList.add("配套别墅")
        house = acreageList[0]

        featuresList.add("必看好房")
        featuresList.add("近地铁")
        featuresList.add("拎包入住")
        featuresList.add("精装修")
        featuresList.add("特价房源")
        advantage = featuresList[0]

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

        rent = getRent(rentList[0])
    }

    /**
     * Requests the header banners for the current tab: class "2" when checkType is 0 and "3"
     * otherwise. On success it replaces bannerData and resets the banner's pages. A failure is
     * ignored and leaves the old pages in place.
     */
    private fun getBanner() {
        val map: MutableMap<String, String> = HashMap()
        val openId: String = SPUtil.getOpenId()
        map["openid"] = openId
        map["class"] = if (checkType == 0) "2" else "3"
        HttpManager.getInstance().getRetrofitService(
            APPConfig.HOST_URL,
            HttpApi::class.java
        ).getBanner(map).compose(
            RxSchedulers.observableIO2MainAct(this)
        ).subscribe(object : ResponseObserver<ArrayList<BannerBean>>() {
            override fun onSuccess(userBean: ArrayList<BannerBean>?) {
                userBean?.let {
                    bannerData.clear()
                    bannerData.addAll(userBean)
                    // The page factory returns the same SearchTypeBannerAdapter instance every
                    // time.
                    headerView!!.findViewById<MZBannerView>(R.id.topBanner)
                        .setPages(
                            bannerData
                        ) { bannerAdapter }
                }

            }

            override fun onFailure(errorMsg: String) {

            }
        })
    }

    /**
     * Requests 20 recommendations for cityName and the page worked out below. A refresh replaces
     * the list; a load-more appends to it.
     */
    private fun getRecommend(isLoadMore: Boolean) {
        val map: MutableMap<String, String> = HashMap()
        val openId: String = SPUtil.getOpenId()
        map["openid"] = openId
        map["city"] = cityName
        map["limit"] = "20"
        // page holds the last page shown: a refresh asks for page 1 and a load-more for the next
        // one. It is only changed after the response arrives.
        map["page"] = (if (isLoadMore) page + 1 else 1).toString()
        HttpManager.getInstance().getRetrofitService(
            APPConfig.HOST_URL,
            HttpApi::class.java
        ).general(map).compose(
            RxSchedulers.observableIO2MainAct(this)
        ).subscribe(object : ResponseObserver<PreferentialRentBean?>() {
            override fun onSuccess(userBean: PreferentialRentBean?) {
                // On a refresh the old rows are cleared before the response body is checked.
                if (!isLoadMore) {
                    rentRecommentList.clear()
                }
                userBean?.let {
                    // Example: with page 2, a load-more asks for 3. If it gets 12 rows, page
                    // becomes 3, and because 12 is less than 20 the load-more is marked ended. Any
                    // refresh, or any load-more that returns no rows, sets page to 1.
                    if (it.data.size > 0 && isLoadMore)
                        page += 1
                    else
                        page = 1
                    rentRecommentList.addAll(userBean.data)
                    // The adapter is given the whole accumulated list each time, not only the new
                    // rows.
                    searchTypeAdapter!!.setList(rentRecommentList)
                    // A page shorter than the limit of 20 means no more pages, so load-more is
                    // turned off. A full page keeps load-more on.
                    if (userBean.data.size < 20) {
                        searchTypeAdapter?.loadMoreModule?.loadMoreEnd()
                    } else {
                        searchTypeAdapter?.loadMoreModule?.loadMoreComplete()
                    }
                }

            }

            override fun onFailure(errorMsg: String) {
                Logger.e(errorMsg)
                // On failure, load-more is marked complete so that the next scroll can try the
                // same page again.
                searchTypeAdapter?.loadMoreModule?.loadMoreComplete()
            }
        })
    }

    /**
     * Last page that was successfully applied. It is read when building the next load-more
     * request.
     */
    var page: Int = 1
    /**
     * Sends both the banner and the recommendation requests. They run independently, and neither
     * waits for the other.
     */
    fun getData(isLoadMore: Boolean) {
        getBanner()
        getRecommend(isLoadMore)
    }

    override fun initData() {
    }


    /**
     * The banner is paused while the screen is not visible and restarted in onResume.
     */
    override fun onPause() {
        super.onPause()
        headerView?.findViewById<MZBannerView>(R.id.topBanner)?.pause()
    }

    override fun onResume() {
        super.onResume()
        headerView?.findViewById<MZBannerView>(R.id.topBanner)?.start()
    }


    /**
     * Toggles the two tab items. When isClick is true, the first gets dark text and the all_black
     * background and the second is dimmed with a transparent background. When isClick is false,
     * the styles are swapped.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    fun itemTextStatu(
        isClick: Boolean,
        vv1: View,
        tv1: TextView,
        vv2: View,
        tv2: TextView
    ) {
        if (isClick) {
            tv1.setTextColor(resources.getColor(R.color.txt_333_color))
            tv2.setTextColor(resources.getColor(R.color.text_7b_color))
            vv1.background = resources.getDrawable(R.drawable.all_black)
            vv2.background = resources.getDrawable(R.drawable.transparent)
        } else {
            tv1.setTextColor(resources.getColor(R.color.text_7b_color))
            tv2.setTextColor(resources.getColor(R.color.txt_333_color))
            vv2.background = resources.getDrawable(R.drawable.all_black)
            vv1.background = resources.getDrawable(R.drawable.transparent)
        }
    }

    /**
     * Takes the row from rentRecommentList at the given position and passes its id to
     * RentInfoActivity as a string under "rentInfoId".
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val bundle = Bundle()
        val rentRoom = rentRecommentList[position]
        bundle.putString("rentInfoId", rentRoom.id.toString())
        openActivity(RentInfoActivity::class.java, bundle)
    }


    /**
     * Styles the tabs to match checkType and wires every header click. A checkType other than 0 or
     * 1 leaves the tabs unstyled.
     */
    private fun initHeaderView() {
        headerView?.let { header ->
            if (checkType == 0) {
                itemTextStatu(
                    true,
                    vv1 = header.findViewById(R.id.vvItem1),
                    tv1 = header.findViewById(R.id.tvItem1),
                    vv2 = header.findViewById(R.id.vvItem2),
                    tv2 = header.findViewById(R.id.tvItem2)
                )
            } else if (checkType == 1) {
                itemTextStatu(
                    false,
                    vv1 = header.findViewById(R.id.vvItem1),
                    tv1 = header.findViewById(R.id.tvItem1),
                    vv2 = header.findViewById(R.id.vvItem2),
                    tv2 = header.findViewById(R.id.tvItem2)
                )
            }
            // Switching tabs updates checkType and the styling, then refreshes from page 1.
            // renting_type is updated afterwards; getData does not read it.
            header.findViewById<TextView>(R.id.tvItem1).clickDelay {
                checkType = 0
                itemTextStatu(
                    true,
                    vv1 = header.findViewById(R.id.vvItem1),
                    tv1 = header.findViewById(R.id.tvItem1),
                    vv2 = header.findViewById(R.id.vvItem2),
                    tv2 = header.findViewById(R.id.tvItem2)
                )
                getData(false)
                renting_type = if (checkType == 0) "1" else "2"
            }

            header.findViewById<TextView>(R.id.tvItem2).clickDelay {
                checkType = 1
                itemTextStatu(
                    false,
                    vv1 = header.findViewById(R.id.vvItem1),
                    tv1 = header.findViewById(R.id.tvItem1),
                    vv2 = header.findViewById(R.id.vvItem2),
                    tv2 = header.findViewById(R.id.tvItem2)
                )
                getData(false)
                renting_type = if (checkType == 0) "1" else "2"
            }

            header.findViewById<ImageView>(R.id.ivBtnBack).clickDelay {
                closeActivity(SearchTypeRentActivity::class.java)
            }
            header.findViewById<TextView>(R.id.tvCity).clickDelay {
                // The chosen city comes back through onActivityResult under the same request code.
                openActivityRes(SelectCityActivity::class.java, null, HomeFragment.REQUEST_SELECT_CITY)
            }
            // Each filter label opens its picker and passes the label, so the picker can update it
            // on confirm.
            header.findViewById<TextView>(R.id.tvRent).clickDelay {
                showRentPicker(header.findViewById(R.id.tvRent))
            }
            header.findViewById<TextView>(R.id.tvAcreage).clickDelay {
                showAcreagePicker(header.findViewById(R.id.tvAcreage))
            }
            header.findViewById<TextView>(R.id.tvTowards).clickDelay {
                showTowardsPicker(header.findViewById(R.id.tvTowards))
            }
            header.findViewById<TextView>(R.id.tvFeatures).clickDelay {
                showFeaturesPicker(header.findViewById(R.id.tvFeatures))
            }
            // Collects the current filter values and the tab's renting_type into SearchFilterBean,
            // then passes its JSON to FilterActivity under "filterBean". Submitting does not
            // reload this screen.
            header.findViewById<TextView>(R.id.tvBtnSubmit).clickDelay {
                val searchFilterBean = SearchFilterBean(
                    rent = rent, house = house, advantage = advantage,
                    orientation = orientation,
                    renting_type = renting_type,
                    city = cityName,
                    select = select,
                    area = area,
                    street = street,
                    initial_area = initial_area,
                )
                Logger.i(GsonUtil.bean2Json(searchFilterBean))
                val bundle = Bundle()
                bundle.putString("filterBean", GsonUtil.bean2Json(searchFilterBean))
                openActivity(FilterActivity::class.java, bundle)

            }

        }
    }

    /**
     * Turns a rent option label into a range string. "1000元以下" gives "0-1000", "8000元以上" gives
     * "8000-999999", and "1500-2000元" becomes "1500-2000" once the unit is removed.
     */
    private fun getRent(str: String): String {
        return when {
            str.contains("元以下") -> {
                "0-1000"
            }
            str.contains("元以上") -> {
                str.replace("元以上", "") + "-999999"
            }
            else -> {
                str.replace("元", "")
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 选择城市
        if (requestCode == HomeFragment.REQUEST_SELECT_CITY) {
            // Only acts when the result carries extras. The "city" extra is parsed from its string
            // form as a JSON City, and the header and the data are then refreshed for that city.
            data?.extras?.let { bundle ->
                val cityJson = bundle.get("city")
                val city = GsonUtil.json2Bean(cityJson?.toString(), City::class.java)
                // 这里城市后会带一个“市”字，搜索框中不显示
                cityName = city.cityName.replace("市", "")
                headerView?.findViewById<TextView>(R.id.tvCity)?.text = cityName
                getData(false)
            }
        }
    }

    /**
     * Builds a new picker each time it is opened and preselects the last confirmed rent index. On
     * confirm, it stores the index, shows the label and stores the range made by getRent.
     */
    fun showRentPicker(textView: TextView?) {
        val pv = OptionsPickerBuilder(
            this@SearchTypeRentActivity, OnOptionsSelectListener { options1, option2, options3, v ->
                rentPosition = options1
                // 返回的分别是三个级别的选中位置
                textView?.text = rentList[options1]
                // 返回的分别是三个级别的选中位置
                val tx: String = rentList[options1]
                // 租金价格
                rent = getRent(tx)

            })
            .setSelectOptions(resources.getColor(R.color.bg_f5_color))
            .setTitleBgColor(Color.WHITE)
            .setSubmitColor(ContextCompat.getColor(this@SearchTypeRentActivity, R.color.all_yellow))
            .setCancelColor(ContextCompat.getColor(this@SearchTypeRentActivity, R.color.txt_999_color))
            .setTitleColor(Color.WHITE)
            .isCenterLabel(false)
            .build<String>()
        pv.setSelectOptions(rentPosition)
        pv.setPicker(rentList)
        pv.show()
    }

    /**
     * Works like the rent picker, except that the chosen label text is stored in house without
     * conversion.
     */
    fun showAcreagePicker(textView: TextView?) {
        val pv = OptionsPickerBuilder(
            this@SearchTypeRentActivity,
            OnOptionsSelectListener { options1, option2, options3, v ->
                acreagePosition = options1
                //返回的分别是三个级别的选中位置
                textView?.text = acreageList[options1]
                val tx = acreageList[options1]
                // 房屋大小
                house = tx
            })
            .setSelectOptions(resources.getColor(R.color.bg_f5_color))
            .setTitleBgColor(Color.WHITE)
            .setTitleColor(Color.WHITE)
            .setSubmitColor(
                ContextCompat.getColor(
                    this@SearchTypeRentActivity, R.color.all_yellow
                )
            )
            .setCancelColor(ContextCompat.getColor(this@SearchTypeRentActivity, R.color.txt_999_color))
            .isCenterLabel(false)
            .build<String>()
        pv.setSelectOptions(acreagePosition)
        pv.setPicker(acreageList)
        pv.show()
    }


    /**
     * Works like the rent picker, except that the chosen label text is stored in advantage without
     * conversion.
     */
    fun showFeaturesPicker(textView: TextView?) {
        val pv = OptionsPickerBuilder(
            this@SearchTypeRentActivity,
            OnOptionsSelectListener { options1, option2, options3, v ->
                featuresPosition = options1
                //返回的分别是三个级别的选中位置
                textView?.text = featuresList[options1]
                val tx = featuresList[options1]
                // 特色
                advantage = tx
            })
            .setSelectOptions(resources.getColor(R.color.bg_f5_color))
            .setTitleBgColor(Color.WHITE)
            .setSubmitColor(ContextCompat.getColor(this@SearchTypeRentActivity, R.color.all_yellow))
            .setCancelColor(ContextCompat.getColor(this@SearchTypeRentActivity, R.color.txt_999_color))
            .setTitleColor(Color.WHITE)
            .isCenterLabel(false)
            .build<String>()
        pv.setSelectOptions(featuresPosition)
        pv.setPicker(featuresList)
        pv.show()
    }

    /**
     * Works like the rent picker, except that the chosen direction text is stored in orientation
     * without conversion.
     */
    fun showTowardsPicker(textView: TextView?) {
        val pv = OptionsPickerBuilder(
            this@SearchTypeRentActivity,
            OnOptionsSelectListener { options1, option2, options3, v ->
                towardsPosition = options1
                //返回的分别是三个级别的选中位置
                textView?.text = towardseList[options1]
                val tx = towardseList[options1]
                // 朝向
                orientation = tx
            })
            .setSelectOptions(resources.getColor(R.color.bg_f5_color))
            .setTitleBgColor(Color.WHITE)
            .setSubmitColor(ContextCompat.getColor(this@SearchTypeRentActivity, R.color.all_yellow))
            .setCancelColor(ContextCompat.getColor(this@SearchTypeRentActivity, R.color.txt_999_color))
            .setTitleColor(Color.WHITE)
            .isCenterLabel(false)
            .build<String>()
        // Preselects the last confirmed direction. It starts at index 0, "东".
        pv.setSelectOptions(towardsPosition)
        pv.setPicker(towardseList)
        pv.show()
    }


}
