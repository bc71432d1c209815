/*
 * Drives the rental filter screen from its unfiltered first load of five rentals through each
 * drop-down tab. The tabs are area and street, unit type, rent, and the features panel. Each tab
 * is opened from the tab row, an entry is picked in the visible panel and confirmed with its Done
 * button, and the test then waits for the list to hold the expected ids. The panel, visibleList
 * and clickDone helpers find the one panel shown at that moment. The last result row opens the
 * rent detail, and the search box opens the keyword search.
 */
package com.lanvevio.user.ui.filter

import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import com.cyleto.common.utils.SPUtil
import com.lanvevio.user.AppTest
import com.lanvevio.user.R
import com.lanvevio.user.ui.rent.RentInfoActivity
import com.lanvevio.user.ui.searchtype.AllSearchActivity
import com.lanvevio.user.ui.searchtype.adapter.SearchRentAdapter
import com.lanvevio.user.widget.filter.filter.DropDownMenu
import org.junit.Assert.assertEquals
import org.junit.Test

class FilterActivityTest : AppTest() {

    @Test
    fun areaStreetUnitTypeAndRentNarrowTheList() {
        // Stored before the screen opens, so its first query is for this city.
        SPUtil.setCityName("杭州")
        // Opened from the home 精选 tile, with no filter.
        val filter = open(FilterActivity::class.java)
        val list = filter.findViewById<RecyclerView>(R.id.recyclerViewFilterList)
        val adapter = list.adapter as SearchRentAdapter
        waitUntil("rentals") { adapter.data.size == 5 }
        // Load-more asks for page 2, which is empty: no row repeats.
        adapter.loadMoreModule.loadMoreToLoading()
        waitUntil("load-more") { adapter.loadMoreModule.loadMoreStatus != LoadMoreStatus.Loading }
        assertEquals(listOf(1, 2, 3, 4, 5), adapter.data.map { it.id })
        val menu = filter.findViewById<DropDownMenu>(R.id.dropDownMenu)
        // Child 1 of the DropDownMenu is the tab row; its children 0 to 3 are the area, rent, unit
        // type and features tabs, which is the order the clicks below rely on.
        val tabs = (menu.getChildAt(1) as ViewGroup)
        // 区域: the city's districts on the left, the first district's streets once they arrive.
        tabs.getChildAt(0).performClick()
        val left = filter.findViewById<ListView>(R.id.lvLeft)
        val right = filter.findViewById<ListView>(R.id.lvRight)
        waitUntil("districts") { left.adapter.count == 4 }
        // Moves the clock on 100 ms before awaiting the streets, so a delayed load of the
        // right-hand list can run.
        advance(100)
        waitUntil("streets") { right.adapter.count == 3 }
        // Position 0 on each side is the first district and its first street; clickDone then
        // applies the area tab.
        left.performItemClick(null, 0, 0)
        right.performItemClick(null, 0, 0)
        clickDone(filter, 0)
        waitUntil("西湖区 文三路") { adapter.data.map { it.id } == listOf(1, 4) }
        // 户型 两室一厅, a fresh query without the district.
        tabs.getChildAt(2).performClick()
        // Position 2 of the unit-type list is the entry named above; the id argument just mirrors
        // the position.
        visibleList(filter).performItemClick(null, 2, 2)
        clickDone(filter, 2)
        waitUntil("两室一厅") { adapter.data.map { it.id } == listOf(1) }
        // 租金 1000-1500元.
        tabs.getChildAt(1).performClick()
        visibleList(filter).performItemClick(null, 2, 2)
        clickDone(filter, 1)
        waitUntil("1000-1500元") { adapter.data.map { it.id } == listOf(4) }
        // 筛选: 40-60㎡, 特价房源, 东, with the panel's rent range (500-3000).
        tabs.getChildAt(3).performClick()
        val grid = panel(filter).findViewById<RecyclerView>(R.id.recycler_view)
        // The features grid mixes option cells and the confirm row in one RecyclerView, so options
        // are toggled by position and the button is found as row 20.
        for (position in listOf(2, 12, 14)) row(grid, position).findViewById<View>(R.id.tv_item).performClick()
        row(grid, 20).findViewById<View>(R.id.btnOk).performClick()
        waitUntil("the features query") { adapter.data.map { it.id } == listOf(3) }
        // Row 0 is the only result, id 3, and tapping it must start the rent detail with that id
        // as a string extra.
        row(list, 0).findViewById<View>(R.id.rootlayout).performClick()
        started(filter)!!.let {
            assertEquals(RentInfoActivity::class.java.name, it.component!!.className)
            assertEquals("3", it.getStringExtra("rentInfoId"))
        }
        // The search box above the tabs opens the keyword search for rentals.
        menu.getTopSearchView().performClick()
        started(filter)!!.let {
            assertEquals(AllSearchActivity::class.java.name, it.component!!.className)
            assertEquals(0, it.getIntExtra("searchType", -1))
        }
    }

    /** The shown panel of the drop-down (its only visible child among the panels). */
    private fun panel(filter: FilterActivity): View {
        val menu = filter.findViewById<DropDownMenu>(R.id.dropDownMenu)
        // Child 3 of the menu holds the panels; the last child of that container is the group
        // whose children are the per-tab panels.
        val container = menu.getChildAt(3) as ViewGroup
        val panels = container.getChildAt(container.childCount - 1) as ViewGroup
        // first throws NoSuchElementException when no panel is visible, so a tab must be opened
        // before any helper here is used.
        return (0 until panels.childCount).map { panels.getChildAt(it) }.first { it.visibility == View.VISIBLE }
    }

    private fun visibleList(filter: FilterActivity): ListView = panel(filter).findViewById(R.id.lvList)

    /**
     * Done is looked up in the visible panel, so it applies whichever tab was opened just before.
     */
    private fun clickDone(filter: FilterActivity, tab: Int) = panel(filter).findViewById<View>(R.id.tvBtnSuc).performClick()
}
