/*
 * Exercises the search screens under Robolectric against the saved city 杭州, which the @Before
 * method sets unless a test saves another. It covers keyword search across all listing kinds, the
 * rent list with its pickers and filter hand-off, the hotel and homestay list with categories,
 * dates and keyword, and the filtered result lists. Each screen loads through its own requests,
 * and the test waits for the adapter to fill. Rows are clicked and the next started intent is
 * checked for its target class and id extra. Several of those intents are then replayed into new
 * activities to test the screen they lead to.
 */
package com.lanvevio.user.ui.searchtype

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import com.cyleto.common.ui.FlowLayoutEx
import com.cyleto.common.utils.SPUtil
import com.lanvevio.user.AppTest
import com.lanvevio.user.R
import com.lanvevio.user.ui.filter.FilterActivity
import com.lanvevio.user.ui.hotal.HotalInfoActivity
import com.lanvevio.user.ui.launch.home.bean.RentRoomBean
import com.lanvevio.user.ui.ms.MsInfoActivity
import com.lanvevio.user.ui.rent.RentInfoActivity
import com.lanvevio.user.ui.searchtype.adapter.SearchAdapter
import com.lanvevio.user.ui.searchtype.adapter.SearchHotalAdapter
import com.lanvevio.user.ui.searchtype.adapter.SearchRentAdapter
import com.lanvevio.user.ui.searchtype.bean.HotalBean
import com.lanvevio.user.widget.calendar.CalendarDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class SearchTest : AppTest() {

    /**
     * Runs before each test, so every screen queries 杭州 unless the test saves another city.
     */
    @Before
    fun city() = SPUtil.setCityName("杭州")

    /**
     * SearchAdapter rows wrap either a RentRoomBean or a HotalBean. The safe cast tries rent
     * first, and the plain cast throws for any other kind. Mixed results therefore reduce to one
     * id list such as [1, 4, 6, 9].
     */
    private fun ids(adapter: SearchAdapter) = adapter.data.map { (it.data as? RentRoomBean)?.id ?: (it.data as HotalBean).id }

    /**
     * Checks the launched intent's target class and the string id under the given key. The key
     * differs by screen: rentInfoId for rentals and roomInfoId for homestays and hotels.
     */
    private fun opened(activity: android.app.Activity, cls: Class<*>, key: String, id: String) {
        val intent = started(activity)!!
        assertEquals(cls.name, intent.component!!.className)
        assertEquals(id, intent.getStringExtra(key))
    }

    @Test
    fun keywordSearchWithHotTagsOpensEachKindOfResult() {
        val search = open(AllSearchActivity::class.java) { putExtra("searchType", 4) }
        val tags = search.findViewById<FlowLayoutEx>(R.id.flowlayoutTag)
        waitUntil("hot tags") { tags.childCount > 0 }
        val input = search.findViewById<EditText>(R.id.etShearchS)
        // With an empty box, the search action stops at a toast.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast())
        // A hot tag fills the box and searches every kind of listing of the city.
        (0 until tags.childCount).map { tags.getChildAt(it) }.first { it.tag == "西湖" }.performClick()
        assertEquals("西湖", input.text.toString())
        val adapter = search.findViewById<RecyclerView>(R.id.recyclerViewThRentList).adapter as SearchAdapter
        waitUntil("results") { adapter.data.isNotEmpty() }
        // Ids 1 and 4 open the rent detail, 6 the homestay detail and 9 the hotel detail, as the
        // clicks below check.
        assertEquals(listOf(1, 4, 6, 9), ids(adapter))
        val list = search.findViewById<RecyclerView>(R.id.recyclerViewThRentList)
        // This list has no header row: position 1 is id 4, 2 is id 6 and 3 is id 9.
        row(list, 1).findViewById<View>(R.id.rootlayout).performClick()
        opened(search, RentInfoActivity::class.java, "rentInfoId", "4")
        row(list, 2).findViewById<View>(R.id.rootlayout).performClick()
        opened(search, MsInfoActivity::class.java, "roomInfoId", "6")
        row(list, 3).findViewById<View>(R.id.rootlayout).performClick()
        opened(search, HotalInfoActivity::class.java, "roomInfoId", "9")
        input.setText("没有这种房")
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // A keyword with no match clears the list and shows a toast instead of keeping the old
        // results.
        waitUntil("no result") { adapter.data.isEmpty() }
        assertEquals("暂无数据", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun rentListingPickersSubmitTheOpenedTypeToTheFilter() {
        // Opened on 合租 (type 1) as the home header does.
        val rent = open(SearchTypeRentActivity::class.java) { putExtra("type", 1) }
        val list = rent.findViewById<RecyclerView>(R.id.recyclerViewSearchType)
        val adapter = list.adapter as SearchRentAdapter
        waitUntil("rentals") { adapter.data.size == 5 }
        // Load-more asks for page 2, which is empty: no row repeats.
        adapter.loadMoreModule.loadMoreToLoading()
        waitUntil("load-more") { adapter.loadMoreModule.loadMoreStatus != LoadMoreStatus.Loading }
        assertEquals(listOf(1, 2, 3, 4, 5), adapter.data.map { it.id })
        // Position 2 is id 2 because the header row takes position 0.
        row(list, 2).findViewById<View>(R.id.rootlayout).performClick()
        opened(rent, RentInfoActivity::class.java, "rentInfoId", "2")
        val header = adapter.headerLayout!!
        // Each picker click is followed by choosing an option index; rent index 1 reads
        // "1000-1500元".
        header.findViewById<View>(R.id.tvRent).performClick(); pickOption(1)
        header.findViewById<View>(R.id.tvFeatures).performClick(); pickOption(1)
        header.findViewById<View>(R.id.tvTowards).performClick(); pickOption(3)
        assertEquals("1000-1500元", text(header, R.id.tvRent))
        // The acreage picker is never touched here, yet it reads "单间配套", so the opened type alone
        // sets it.
        assertEquals("单间配套", text(header, R.id.tvAcreage))
        header.findViewById<View>(R.id.tvBtnSubmit).performClick()
        val intent = started(rent)!!
        assertEquals(FilterActivity::class.java.name, intent.component!!.className)
        val json = intent.getStringExtra("filterBean")!!
        // Worked through: the type extra 1 is sent as renting_type "2", and the rent label drops
        // its unit to become "1000-1500". The json is passed as the failure message, so a mismatch
        // prints it.
        assertTrue(json, json.contains("\"renting_type\":\"2\"") && json.contains("\"rent\":\"1000-1500\""))
        // The filtered list shows the one shared room that fits.
        val filter = Robolectric.buildActivity(FilterActivity::class.java, intent).setup().get()
        val filtered = filter.findViewById<RecyclerView>(R.id.recyclerViewFilterList).adapter as SearchRentAdapter
        waitUntil("filtered rentals") { filtered.data.isNotEmpty() }
        assertEquals(listOf(4), filtered.data.map { it.id })
        // 拎包入住, the word the listings carry, finds the shared room that has it.
        header.findViewById<View>(R.id.tvRent).performClick(); pickOption(2)
        header.findViewById<View>(R.id.tvFeatures).performClick(); pickOption(2)
        header.findViewById<View>(R.id.tvTowards).performClick(); pickOption(1)
        assertEquals("拎包入住", text(header, R.id.tvFeatures))
        tap(header.findViewById(R.id.tvBtnSubmit))
        // The second submit is replayed into a fresh FilterActivity, so its list reflects only the
        // new picks.
        val again = Robolectric.buildActivity(FilterActivity::class.java, started(rent)).setup().get()
        val found = again.findViewById<RecyclerView>(R.id.recyclerViewFilterList).adapter as SearchRentAdapter
        waitUntil("rentals with it") { found.data.isNotEmpty() }
        assertEquals(listOf(5), found.data.map { it.id })
    }

    @Test
    fun hotelAndHomestayListingCategoriesDatesAndSearch() {
        // Saved coordinates come before opening the screen. Its default tab lists 11, 9, 10,
        // unlike the id order of the second tab.
        SPUtil.setLat("30.29")
        SPUtil.setLongit("120.155")
        val hotels = open(SearchTypeHotalActivity::class.java) { putExtra("type", 2) }
        val list = hotels.findViewById<RecyclerView>(R.id.recyclerViewSearchType)
        val adapter = list.adapter as SearchHotalAdapter
        waitUntil("nearby hotels") { adapter.data.size == 3 }
        assertEquals(listOf(11, 9, 10), adapter.data.map { it.id })
        val header = adapter.headerLayout!!
        header.findViewById<View>(R.id.tvBottomItem2).performClick()
        // The second bottom tab relists the same three hotels in id order.
        waitUntil("other hotels") { adapter.data.map { it.id } == listOf(9, 10, 11) }
        adapter.loadMoreModule.loadMoreToLoading()
        waitUntil("load-more") { adapter.loadMoreModule.loadMoreStatus != LoadMoreStatus.Loading }
        // Load-more adds no rows, so no hotel repeats.
        assertEquals(listOf(9, 10, 11), adapter.data.map { it.id })
        // Position 2 is id 10: the header row comes first, then 9, then 10.
        row(list, 2).findViewById<View>(R.id.rootlayout).performClick()
        opened(hotels, HotalInfoActivity::class.java, "roomInfoId", "10")
        // The date range picked in the calendar shows in the header.
        header.findViewById<View>(R.id.llBtnGetTime).performClick()
        (ShadowDialog.getLatestDialog() as CalendarDialog).onDialogCalendarListener
            .OnDialogCalendarListener("2030-05-01", "2030-05-04")
        // The calendar listener is called directly with the range. A range of 05-01 to 05-04 shows
        // as "3天", the difference of the two days, and the start date shows as "05月01日".
        assertEquals("05月01日", text(header, R.id.tvStartTime))
        assertEquals("3天", text(header, R.id.tvAllTime))
        // Rent and keyword go to the filtered hotel list.
        header.findViewById<View>(R.id.tvRent).performClick(); pickOption(6)
        header.findViewById<EditText>(R.id.etInputSearch).setText("湖滨")
        header.findViewById<View>(R.id.tvBtnSubmit).performClick()
        started(hotels)!!.let {
            assertEquals(RentHotalMsSearchActivity::class.java.name, it.component!!.className)
            // searchType 1 sends the filtered list to hotels. Rent index 6 is sent as
            // "8000-999999", and the keyword goes under select.
            assertEquals(1, it.getIntExtra("searchType", -1))
            val json = it.getStringExtra("filterBean")!!
            assertTrue(json, json.contains("\"rent\":\"8000-999999\"") && json.contains("\"select\":\"湖滨\""))
        }
        // A hotel category (商务酒店, the 4th tile) lists that class; its row opens the hotel.
        val tiles = header.findViewById<RecyclerView>(R.id.recyclerViewBottomItemType)
        row(tiles, 3).findViewById<View>(R.id.layoutLinerView).performClick()
        // The category click's intent is replayed into a real RentHotalMsSearchActivity.
        val business = Robolectric.buildActivity(RentHotalMsSearchActivity::class.java, started(hotels)).setup().get()
        val businessList = business.findViewById<RecyclerView>(R.id.recyclerViewThRentList)
        waitUntil("business hotels") { (businessList.adapter as SearchHotalAdapter).data.isNotEmpty() }
        assertEquals(listOf(10), (businessList.adapter as SearchHotalAdapter).data.map { it.id })
        // That list has a header row, so position 1 is its only hotel, id 10.
        row(businessList, 1).findViewById<View>(R.id.rootlayout).performClick()
        opened(business, HotalInfoActivity::class.java, "roomInfoId", "10")
        // Homestay tab: its first tile (可做饭, room class 5) lists homestays that open the homestay detail.
        header.findViewById<View>(R.id.tvItem2).performClick()
        // The homestay tab swaps the same adapter's rows to ids 6 and 7, and the tiles below now
        // hold homestay categories.
        waitUntil("homestays") { adapter.data.map { it.id } == listOf(6, 7) }
        row(tiles, 0).findViewById<View>(R.id.layoutLinerView).performClick()
        val cooking = Robolectric.buildActivity(RentHotalMsSearchActivity::class.java, started(hotels)).setup().get()
        val cookingList = cooking.findViewById<RecyclerView>(R.id.recyclerViewThRentList)
        waitUntil("homestays with a kitchen") { (cookingList.adapter as SearchHotalAdapter).data.isNotEmpty() }
        assertEquals(listOf(6), (cookingList.adapter as SearchHotalAdapter).data.map { it.id })
        row(cookingList, 1).findViewById<View>(R.id.rootlayout).performClick()
        // Homestay 6 opens MsInfoActivity even though its row sits in a SearchHotalAdapter.
        opened(cooking, MsInfoActivity::class.java, "roomInfoId", "6")
    }

    @Test
    fun cityPickedOnTheRentScreenCarriesIntoTheFilter() {
        val rent = open(SearchTypeRentActivity::class.java) { putExtra("type", 0) }
        val adapter = rent.findViewById<RecyclerView>(R.id.recyclerViewSearchType).adapter as SearchRentAdapter
        waitUntil("rentals") { adapter.data.size == 5 }
        val header = adapter.headerLayout!!
        header.findViewById<View>(R.id.tvCity).performClick()
        // The city click starts a screen for a result. receiveResult feeds that intent back with a
        // JSON city, and the list refetches for 上海 without saving it.
        org.robolectric.Shadows.shadowOf(rent).receiveResult(started(rent), android.app.Activity.RESULT_OK,
            android.content.Intent().putExtra("city", "{\"cityName\":\"上海市\"}"))
        waitUntil("上海 rentals") { adapter.data.map { it.id } == listOf(13) }
        header.findViewById<View>(R.id.tvRent).performClick(); pickOption(5)
        header.findViewById<View>(R.id.tvAcreage).performClick(); pickOption(2)
        header.findViewById<View>(R.id.tvFeatures).performClick(); pickOption(1)
        header.findViewById<View>(R.id.tvTowards).performClick(); pickOption(1)
        header.findViewById<View>(R.id.tvBtnSubmit).performClick()
        // The saved city stays 杭州; the filter lists and offers districts of 上海.
        val filter = Robolectric.buildActivity(FilterActivity::class.java, started(rent)).setup().get()
        val filtered = filter.findViewById<RecyclerView>(R.id.recyclerViewFilterList).adapter as SearchRentAdapter
        waitUntil("filtered rentals") { filtered.data.isNotEmpty() }
        // The filter keeps the picked city: it shows listing 13 again and three districts.
        assertEquals(listOf(13), filtered.data.map { it.id })
        val districts = filter.findViewById<android.widget.ListView>(R.id.lvLeft)
        waitUntil("districts") { districts.adapter.count > 0 }
        assertEquals(3, districts.adapter.count)
    }

    @Test
    fun listingsWithoutFeaturesShowNoTags() {
        // 北京's rental and hotel carry no advantage list.
        SPUtil.setCityName("北京")
        val rent = open(SearchTypeRentActivity::class.java) { putExtra("type", 0) }
        val rentList = rent.findViewById<RecyclerView>(R.id.recyclerViewSearchType)
        waitUntil("rentals") { (rentList.adapter as SearchRentAdapter).data.isNotEmpty() }
        // Row 1 is the first rental after the header; an empty flowlayout shows that no tag views
        // are made when the listing has none.
        assertEquals(0, row(rentList, 1).findViewById<FlowLayoutEx>(R.id.flowlayout).childCount)
        val hotels = open(SearchTypeHotalActivity::class.java) { putExtra("type", 2) }
        val hotelList = hotels.findViewById<RecyclerView>(R.id.recyclerViewSearchType)
        waitUntil("hotels") { (hotelList.adapter as SearchHotalAdapter).data.isNotEmpty() }
        assertEquals(0, row(hotelList, 1).findViewById<FlowLayoutEx>(R.id.flowlayout).childCount)
        val search = open(AllSearchActivity::class.java) { putExtra("searchType", 4) }
        val input = search.findViewById<EditText>(R.id.etShearchS)
        input.setText("北京")
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val list = search.findViewById<RecyclerView>(R.id.recyclerViewThRentList)
        // Searching 北京 returns two results and no header row.
        waitUntil("results") { (list.adapter as SearchAdapter).data.size == 2 }
        // The two results hold their tags in different views, flTags in row 0 and flowlayout in
        // row 1.
        assertEquals(0, row(list, 0).findViewById<FlowLayoutEx>(R.id.flTags).childCount)
        assertEquals(0, row(list, 1).findViewById<FlowLayoutEx>(R.id.flowlayout).childCount)
    }

    @Test
    fun filteredListsFollowTheirTypeAndTheirSearchBoxKeepsIt() {
        // 特惠 "look more" (searchType 0): the preferential rentals, each opening the rent detail.
        val deals = open(RentHotalMsSearchActivity::class.java) { putExtra("searchType", 0) }
        val dealList = deals.findViewById<RecyclerView>(R.id.recyclerViewThRentList)
        waitUntil("deals") { (dealList.adapter as SearchRentAdapter).data.isNotEmpty() }
        // Only rentals 1, 3 and 4 come back, and row 3 is id 4 after the header row.
        assertEquals(listOf(1, 3, 4), (dealList.adapter as SearchRentAdapter).data.map { it.id })
        row(dealList, 3).findViewById<View>(R.id.rootlayout).performClick()
        opened(deals, RentInfoActivity::class.java, "rentInfoId", "4")
        // 全查 (searchType 3): the city's rentals in the same rent list.
        val all = open(RentHotalMsSearchActivity::class.java) { putExtra("searchType", 3) }
        val allList = all.findViewById<RecyclerView>(R.id.recyclerViewThRentList)
        // All five 杭州 rentals appear, the same set the rent list shows.
        waitUntil("rentals") { (allList.adapter as SearchRentAdapter).data.size == 5 }
        // The hotel list's search box opens a hotel-only keyword search.
        val hotels = open(RentHotalMsSearchActivity::class.java) { putExtra("searchType", 1) }
        val hotelList = hotels.findViewById<RecyclerView>(R.id.recyclerViewThRentList)
        waitUntil("hotels") { (hotelList.adapter as SearchHotalAdapter).data.size == 3 }
        (hotelList.adapter as SearchHotalAdapter).headerLayout!!.getChildAt(0).performClick()
        // The header's first child passes searchType 1 on, so the search it opens covers hotels
        // only.
        val intent = started(hotels)!!
        assertEquals(1, intent.getIntExtra("searchType", -1))
        val search = Robolectric.buildActivity(AllSearchActivity::class.java, intent).setup().get()
        val input = search.findViewById<EditText>(R.id.etShearchS)
        input.setText("湖滨")
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val adapter = search.findViewById<RecyclerView>(R.id.recyclerViewThRentList).adapter as SearchAdapter
        waitUntil("hotel results") { adapter.data.isNotEmpty() }
        // The same 湖滨 keyword now finds only hotel 9.
        assertEquals(listOf(9), ids(adapter))
    }
}
