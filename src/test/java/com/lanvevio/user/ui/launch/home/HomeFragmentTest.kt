/*
 * Tests the home fragment inside the main screen. It covers the feed with banners and two tabs
 * (special offers and all rentals), a city change, pull-to-refresh, load-more with and without a
 * server, the waiting-contract prompt for a logged-in user, and the screens opened from the
 * header. home() builds the main screen through an ActivityController kept in a field, so close()
 * can end it after each test. ids() and list() read the special rows' ids and the RecyclerView.
 * pull() imitates a swipe by setting the spinner and calling the private listener.
 */
package com.lanvevio.user.ui.launch.home

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import com.cyleto.common.utils.SPUtil
import com.lanvevio.user.AppTest
import com.lanvevio.user.R
import com.lanvevio.user.ui.filter.FilterActivity
import com.lanvevio.user.ui.launch.LaunchActivity
import com.lanvevio.user.ui.launch.home.adapter.provider.HomeBaseProvider
import com.lanvevio.user.ui.launch.home.bean.RentRoomBean
import com.lanvevio.user.ui.launch.me.ContractActivity
import com.lanvevio.user.ui.login.LoginActivity
import com.lanvevio.user.ui.message.SystemMessageListActivity
import com.lanvevio.user.ui.rent.RentInfoActivity
import com.lanvevio.user.ui.searchtype.AllSearchActivity
import com.lanvevio.user.ui.searchtype.RentHotalMsSearchActivity
import com.lanvevio.user.ui.searchtype.SearchTypeHotalActivity
import com.lanvevio.user.ui.searchtype.SearchTypeRentActivity
import com.lanvevio.user.widget.city.ui.SelectCityActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class HomeFragmentTest : AppTest() {

    private lateinit var launch: LaunchActivity
    /**
     * Nullable, so close() does nothing when a test never built the screen.
     */
    private var controller: org.robolectric.android.controller.ActivityController<LaunchActivity>? = null

    /** Ends the main screen, so its fragments leave the shared EventBus. */
    @org.junit.After
    fun close() {
        // The safe calls skip everything when no controller was built, and the steps follow the
        // order of a real close.
        controller?.pause()?.stop()?.destroy()
    }

    /** Opens the main screen as the launcher does and lets the home feed load (300 ms after onResume). */
    private fun home(): HomeFragment {
        controller = org.robolectric.Robolectric.buildActivity(LaunchActivity::class.java).setup()
        launch = controller!!.get()
        advance(300)
        // Taken from the fragment manager, the fragment is the one actually attached to this
        // activity.
        val home = launch.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().first()
        // Ends on rows beyond the first (the tab row) or on the spinner going off, so an empty
        // feed still ends the wait.
        waitUntil("the home feed") { home.homeAdapter!!.data.size > 1 || !refreshing(home) }
        return home
    }

    private fun refreshing(home: HomeFragment) = home.view!!.findViewById<SwipeRefreshLayout>(R.id.swipeLayout).isRefreshing

    private fun ids(home: HomeFragment) =
        home.homeAdapter!!.data.filter { it.type == HomeBaseProvider.SPECIAL }.map { (it.data as RentRoomBean).id }

    private fun list(home: HomeFragment) = home.view!!.findViewById<RecyclerView>(R.id.homeRecyclerView)

    /** Pull-to-refresh: the spinner shows and the refresh listener runs, as a swipe does. */
    private fun pull(swipe: SwipeRefreshLayout) {
        // Setting isRefreshing alone does not notify SwipeRefreshLayout's listener, so the private
        // mListener is read by reflection and called.
        swipe.isRefreshing = true
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    @Test
    fun feedShowsBannersAndBothTabsAndRowsOpenTheRentDetail() {
        SPUtil.setCityName("杭州")
        val home = home()
        // 特惠 tab: the city's preferential rentals, under the header and the tab row.
        assertEquals(listOf(1, 3, 4), ids(home))
        waitUntil("banners") { home.bannerData.size == 3 }
        assertEquals(View.VISIBLE, home.headerView!!.findViewById<View>(R.id.ivOpenVip).visibility)
        // Row 2 is the first rental, because row 0 is the header and row 1 the tab row.
        assertEquals("西溪花园 两室一厅", text(row(list(home), 2), R.id.tvName))
        row(list(home), 2).findViewById<View>(R.id.rlRootView).performClick()
        started(launch)!!.let {
            assertEquals(RentInfoActivity::class.java.name, it.component!!.className)
            assertEquals("1", it.getStringExtra("rentInfoId"))
        }
        // The other tab lists every rental of the city; a shared room (type 4) opens the rent detail too.
        row(list(home), 1).findViewById<View>(R.id.tvHit1).performClick()
        waitUntil("the general tab") { ids(home) == listOf(1, 2, 3, 4, 5) }
        // Rows 2 to 6 hold ids 1 to 5, so row 5 is id 4.
        row(list(home), 5).findViewById<View>(R.id.rlRootView).performClick()
        assertEquals("4", started(launch)!!.getStringExtra("rentInfoId"))
        // A guest is never offered the contract.
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun cityPickRefreshAndLoadMore() {
        SPUtil.setCityName("杭州")
        val home = home()
        row(list(home), 1).findViewById<View>(R.id.tvHit1).performClick()
        waitUntil("the general tab") { ids(home).size == 5 }
        // Load-more asks for the next page: nothing more here, so no row repeats.
        home.homeAdapter!!.loadMoreModule.loadMoreToLoading()
        waitUntil("load-more") { home.homeAdapter!!.loadMoreModule.loadMoreStatus != LoadMoreStatus.Loading }
        assertEquals(listOf(1, 2, 3, 4, 5), ids(home))
        // The city picker's answer (995) changes the label; pull-to-refresh reloads for that city.
        home.onActivityResult(995, Activity.RESULT_OK, Intent().putExtra("city", "{\"cityName\":\"上海市\"}"))
        assertEquals("上海", SPUtil.getCityName())
        assertEquals("上海", text(home.headerView, R.id.tvCity))
        val swipe = home.view!!.findViewById<SwipeRefreshLayout>(R.id.swipeLayout)
        pull(swipe)
        // After the refresh, only id 13, the Shanghai rental, is listed on the all-rentals tab.
        waitUntil("the refresh") { ids(home) == listOf(13) }
        assertTrue(!swipe.isRefreshing)
        // Back on the 特惠 tab: 上海 has no preferential rental.
        row(list(home), 1).findViewById<View>(R.id.tvHit).performClick()
        // currentDataMode 0 is the 特惠 tab.
        waitUntil("the 特惠 tab") { home.currentDataMode == 0 }
        assertEquals(emptyList<Int>(), ids(home))
    }

    @Test
    fun failedLoadMoreAndRefreshEndTheirSpinners() {
        SPUtil.setCityName("杭州")
        val home = home()
        // With the network off, load-more must end in Fail rather than staying in Loading;
        // pointAtServer restores it afterwards.
        offline()
        home.homeAdapter!!.loadMoreModule.loadMoreToLoading()
        waitUntil("特惠 load-more fails") { home.homeAdapter!!.loadMoreModule.loadMoreStatus == LoadMoreStatus.Fail }
        pointAtServer()
        row(list(home), 1).findViewById<View>(R.id.tvHit1).performClick()
        waitUntil("the general tab") { ids(home).size == 5 }
        offline()
        val swipe = home.view!!.findViewById<SwipeRefreshLayout>(R.id.swipeLayout)
        pull(swipe)
        // A failed refresh must still stop the spinner and keep the rows already shown.
        waitUntil("the refresh fails") { !swipe.isRefreshing }
        assertEquals(listOf(1, 2, 3, 4, 5), ids(home))
    }

    @Test
    fun waitingContractIsOfferedToLoggedInUserAndOpensIt() {
        loginByPhone("13800138000")
        // The fragment itself is not needed here, only the dialog it raises.
        home()
        waitUntil("the contract prompt") { ShadowDialog.getLatestDialog() != null }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Runs the tasks posted by the click before the started intent is read.
        advance(0)
        val intent = started(launch)!!
        assertEquals(ContractActivity::class.java.name, intent.component!!.className)
        // The contract id is pulled from the JSON extra with a regex and must equal the id stored
        // in preferences.
        val id = Regex("\"id\":(\\d+)").find(intent.getStringExtra("json")!!)!!.groupValues[1]
        assertEquals(id, SPUtil.getContractId())
    }

    @Test
    fun headerEntriesOpenTheirScreens() {
        SPUtil.setCityName("杭州")
        val home = home()
        val header = home.headerView!!
        // Clicks a header view, asserts the class of the screen started and runs an optional extra
        // check on the intent.
        fun opens(id: Int, cls: Class<*>, check: (Intent) -> Unit = {}) {
            header.findViewById<View>(id).performClick()
            val intent = started(launch)!!
            assertEquals(cls.name, intent.component!!.className)
            check(intent)
        }
        // Entries sharing a screen differ only by the type extra: 0 and 1 for the rent searches, 2
        // and 3 for the hotel searches.
        opens(R.id.layoutZz, SearchTypeRentActivity::class.java) { assertEquals(0, it.getIntExtra("type", -1)) }
        opens(R.id.layoutHz, SearchTypeRentActivity::class.java) { assertEquals(1, it.getIntExtra("type", -1)) }
        opens(R.id.layoutHotal, SearchTypeHotalActivity::class.java) { assertEquals(2, it.getIntExtra("type", -1)) }
        opens(R.id.layoutMs, SearchTypeHotalActivity::class.java) { assertEquals(3, it.getIntExtra("type", -1)) }
        opens(R.id.fLyaoutVeryNew, FilterActivity::class.java)
        opens(R.id.fLayoutHotal, RentHotalMsSearchActivity::class.java) { assertEquals(1, it.getIntExtra("searchType", -1)) }
        opens(R.id.fLayoutGoodMs, RentHotalMsSearchActivity::class.java) { assertEquals(2, it.getIntExtra("searchType", -1)) }
        opens(R.id.ivSystemMessage, SystemMessageListActivity::class.java)
        opens(R.id.editShearchHome, AllSearchActivity::class.java) { assertEquals(4, it.getIntExtra("searchType", -1)) }
        opens(R.id.tvCity, SelectCityActivity::class.java)
        // A guest tapping the VIP picture is sent to log in.
        opens(R.id.ivOpenVip, LoginActivity::class.java)
        assertEquals("请先登录账号！！", ShadowToast.getTextOfLatestToast())
        // "Look more" follows the tab shown: 特惠 → the preferential list, the other tab → the filter.
        val tabs = row(list(home), 1)
        // "Look more" on the 特惠 tab opens the preferential search with searchType 0.
        tabs.findViewById<View>(R.id.tvLookMore).performClick()
        // Read from the application shadow, which hands back the next started intent.
        shadowOf(app).nextStartedActivity.let {
            assertEquals(RentHotalMsSearchActivity::class.java.name, it.component!!.className)
            assertEquals(0, it.getIntExtra("searchType", -1))
        }
        tabs.findViewById<View>(R.id.tvHit1).performClick()
        tabs.findViewById<View>(R.id.tvLookMore).performClick()
        assertEquals(FilterActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }
}
