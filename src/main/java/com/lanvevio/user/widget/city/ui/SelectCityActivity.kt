/*
 * A city picker screen with a letter sidebar, a grouped city list and a search box. initData first
 * builds allCities: two header entries, then the bundled cities sorted by pinyin initial. It then
 * asks the presenter for hot cities and attaches the adapters. Hot cities arrive through the
 * getCityList view callback. Typing swaps the grouped list for a filtered list built from
 * citiesData. Picking a city returns it as JSON in the result intent and closes the screen.
 */
package com.lanvevio.user.widget.city.ui

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.TextView
import com.lanvevio.user.R
import com.lanvevio.user.base.BaseTranMvpActivity
import com.lanvevio.user.widget.city.adapter.CityListAdapter
import com.lanvevio.user.widget.city.adapter.CityOnlyListAdapter
import com.lanvevio.user.widget.city.entity.AllCity
import com.lanvevio.user.widget.city.entity.City
import com.lanvevio.user.widget.city.entity.CityBean
import com.lanvevio.user.widget.city.view.ClearableEditText
import com.lanvevio.user.widget.city.view.LetterListView
import com.orhanobut.logger.Logger
import com.cyleto.common.base.mvp.annotations.CreatePresenterAnnotation
import com.cyleto.common.utils.GsonUtil
import kotlinx.android.synthetic.main.activity_city_select.*
import java.util.regex.Pattern

@CreatePresenterAnnotation(CityPresenter::class)
class SelectCityActivity : BaseTranMvpActivity<CityConstract.View,CityPresenter>(), CityConstract.View,
    LetterListView.OnTouchingLetterChangedListener, CityListAdapter.OnItemCityClick,
    CityOnlyListAdapter.OnItemCityClick, TextWatcher {


    private var cityListAdapter: CityListAdapter? = null
    private var cityOnlyListAdapter: CityOnlyListAdapter? = null
    /**
     * This holds only the sorted bundled cities, without the two header entries. Search filters
     * this list, so headers and hot cities never appear in search results.
     */
    private var citiesData:List<City>? = null
    private val hotCities = arrayListOf<City>()
    private val allCities = arrayListOf<City>()
    private val searchCities = arrayListOf<City>()
    /**
     * Maps a sidebar letter to a list position for onTouchingLetterChanged. This class never
     * writes to it; the same instance is handed to CityListAdapter.
     */
    private val letterIndex = hashMapOf<String, Int>()
    override fun setLayoutId(): Int {
        return R.layout.activity_city_select
    }

    override fun initData() {
        initCity()

        // CityPresenter ignores this argument and reads the openid from SPUtil.
        getPresenter().getCityList("xxxxxxx")

        initViewListener()
    }

    private fun initViewListener() {
        letterContainer.setOnTouchingLetterChangedListener(this)

        // The adapters keep references to these lists. Later updates therefore change the lists in
        // place and call notifyDataSetChanged rather than replacing them.
        cityListAdapter = CityListAdapter(
            this,
            allCities,
            hotCities,
            letterIndex, this
        )
        cityList.adapter = cityListAdapter

        cityOnlyListAdapter = CityOnlyListAdapter(
            this, searchCities,
            this
        )
        cityOnlyList.adapter = cityOnlyListAdapter


        topSearch.findViewById<ClearableEditText>(R.id.editShearch).addTextChangedListener(this)

    }

    override fun initView(savedInstanceState: Bundle?) {
        getViewHeadBar()!!.setTitle("地址选择")


    }

    override fun onClickLeft() {
        super.onClickLeft()
        closeActivity(SelectCityActivity::class.java)
    }


    /**
     * 拼接
     */
    private fun initCity(){


        // These two header entries stay in front of the sorted cities added below.
        val hotCity= City("热门", "0", "0", "x")
        allCities.add(hotCity)
        val city= City("全部", "1", "0", "x")
        allCities.add(city)
        citiesData=getCityList()
        citiesData?.let { allCities.addAll(it) }

    }

    /**
     * 城市列表
     */
    private fun getCityList(): ArrayList<City> {
        val citiesData = AllCity.getCityList()

        // Only the first pinyin character is compared. Both branches return the same value, so
        // cities sharing an initial compare as equal. The stable sort then keeps their source
        // order. For example, "beijing" vs "shanghai" compares "b" to "s" and is negative. An
        // empty pinyin throws in substring.
        val comparator: java.util.Comparator<City> =
            java.util.Comparator<City> { city, t1 ->
                val py1 = city!!.pinyin.substring(0, 1)
                val py2 = t1!!.pinyin.substring(0, 1)
                val result = py1.compareTo(py2)
                if (result == 0) {
                    py1.compareTo(py2)
                } else {
                    result
                }
            }

        citiesData.sortWith(comparator)
        return citiesData


    }

    /**
     * 点击右侧首字母
     */
    override fun onTouchingLetterChanged(s: String?) {
        // The overlay is looked up on every touch; if the layout lacks it, the touch does nothing.
        val textView=findViewById<TextView>(R.id.letterOverlay)

        if (textView != null) {

            // A letter with no entry in letterIndex neither scrolls the list nor shows the
            // overlay.
            letterIndex[s]?.let{

                cityList.setSelection(it)
                // A label of Latin letters only, such as "B", is shown at 40; any other label is
                // shown at 20.
                val pattern = Pattern.compile("^[A-Za-z]+$")
                val matcher = pattern.matcher(s)
                if (matcher.matches()) {
                    textView.textSize = 40f
                } else {
                    textView.textSize = 20f
                }
                textView.text =s
                textView.visibility = View.VISIBLE
                // Each touch posts its own hide and earlier ones are not cancelled. After quick
                // touches, the overlay can therefore vanish less than 2000 ms after the last one.
                textView.postDelayed({textView.visibility = View.GONE},2000L)
            }

        }

    }

    /**
     * 搜索输入回调
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }



    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        //不输入的情况
        if (s!!.toString() == "") {
            cityList.visibility = View.VISIBLE
            cityOnlyList.visibility = View.GONE
        } else {
            cityList.visibility = View.GONE
            cityOnlyList.visibility = View.VISIBLE
            //模糊搜索：拼音或名称相等或包含
            val source = s.toString()
            // Both filters are case-sensitive; py must match exactly, while pinyin and cityName
            // may also contain the input. For example, "bei" matches pinyin "beijing". On the JVM,
            // filter returns an ArrayList, so the cast succeeds.
            val result = citiesData!!.filter {
                it.py == source || it.pinyin == source || it.cityName == source
                        || it.pinyin.contains(source) || it.cityName.contains(source)
            } as ArrayList<City>
            Log.i("SamTag",
                "--"+result.size+"-"
            )

            var comparator = java.util.Comparator<City> { city, t1 ->
                val py1 = city!!.pinyin.substring(0, 1)
                val py2 = t1!!.pinyin.substring(0, 1)
                val compareResult = py1.compareTo(py2)
                if (compareResult == 0) {
                    py1.compareTo(py2)
                } else {
                    compareResult
                }
            }

            // This uses the same initial-letter ordering as getCityList, so results are grouped by
            // pinyin initial.
            result.sortWith(comparator)
            // searchCities is cleared and refilled rather than reassigned, because
            // cityOnlyListAdapter holds this instance.
            searchCities.clear()
            searchCities.addAll(result)
            cityOnlyListAdapter!!.notifyDataSetChanged()
        }
    }

    override fun afterTextChanged(s: Editable?) {
    }

    /**
     * 视图回调
     */

    override fun getCityList(cityList: List<CityBean>?) {
        // A null list adds no city. Each hot city keeps only its name, with the other fields set
        // to "0".
        for (item in cityList.orEmpty()) {
            val city = City(item.cityName, "0", "0", "0")
            hotCities.add(city)
        }
        // Hot cities are appended on each response, never replaced, so a second response would add
        // duplicates.
        cityListAdapter!!.notifyDataSetChanged()
    }

    /**
     * Failures are only logged; the screen shows no error.
     */
    override fun error(errorMsg: String) {
        Logger.i(errorMsg)
    }

    override fun getHasTitle(): Boolean {
        return true
    }

    override fun getIsBlack(): Boolean {
        return false
    }

    /**
     * 城市点击
     */
    override fun itemClick(data: City?) {
        // The caller reads the chosen city from the "city" extra as GsonUtil JSON and must check
        // for result code 995. A null city throws here.
        var intent=Intent()
        intent.putExtra("city",GsonUtil.bean2Json(data!!))
        setResult(995,intent)
        closeActivity(SelectCityActivity::class.java)
    }
}
