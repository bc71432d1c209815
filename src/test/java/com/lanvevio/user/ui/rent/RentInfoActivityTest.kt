/*
 * Drives the rent listing detail screen under Robolectric and checks what it shows and what it
 * launches. Each test opens the detail through openRent, which saves the city and waits for the
 * header to fill. It then reads views from the RecyclerView's header layout, or clicks buttons and
 * inspects the intent returned by started. The collection and booking tests log in first. They
 * then confirm the result by querying api() directly, so the server state is checked as well as
 * the screen.
 */
package com.lanvevio.user.ui.rent

import android.content.Intent
import android.content.pm.PackageInfo
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.maps.MapView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import com.cyleto.common.utils.SPUtil
import com.lanvevio.user.AppTest
import com.lanvevio.user.R
import com.lanvevio.user.ui.login.LoginActivity
import com.lanvevio.user.ui.rent.adapter.RentRoomInfoAdapter
import com.lanvevio.user.ui.searchtype.adapter.SearchRentAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class RentInfoActivityTest : AppTest() {

    /** Opens the detail as the listings do (extra "rentInfoId") and waits for roomDetails. */
    private fun openRent(id: String): RentInfoActivity {
        // The city is saved before the activity starts, so anything the screen reads from the
        // saved city at start sees 杭州.
        SPUtil.setCityName("杭州")
        val rent = open(RentInfoActivity::class.java) { putExtra("rentInfoId", id) }
        // The header title stays empty until the detail request returns. Waiting on it keeps every
        // later assertion from reading a half-filled screen.
        waitUntil("room details") { text(headers(rent), R.id.tvRentRoomTitle).isNotEmpty() }
        return rent
    }

    private fun list(rent: RentInfoActivity) = rent.findViewById<RecyclerView>(R.id.recyclerView)

    /**
     * All header views of the adapter live in one layout. The !! makes a test fail at once if the
     * screen added none.
     */
    private fun headers(rent: RentInfoActivity): View = (list(rent).adapter as BaseQuickAdapter<*, *>).headerLayout!!

    /**
     * A limit of 9999 fetches the whole collection in one page, and only room_id is kept. Tests
     * can then compare plain id lists such as [2] or an empty list.
     */
    private fun collected(openid: String): List<Int> =
        api().collectionList(mapOf("openid" to openid, "limit" to "9999")).blockingFirst().data!!.data.map { it.room_id }

    @Test
    fun detailShowsTheListingItsFacilitiesAndMapAndDialsTheAgent() {
        val rent = openRent("1")
        val header = headers(rent)
        assertEquals("西溪花园 两室一厅", text(header, R.id.tvRentRoomTitle))
        assertEquals("3200", text(header, R.id.tvRentRoomMoney))
        assertEquals("两室一厅", text(header, R.id.tvHouse))
        assertEquals("89㎡", text(header, R.id.tvInitialArea))
        assertEquals("6层", text(header, R.id.tvFloor))
        assertEquals("南", text(header, R.id.tvRoomOrientation))
        assertEquals("租金: 3200元/月", text(header, R.id.tvRoomRent))
        // Listing 1 is expected to render exactly three views in tag_layout.
        assertEquals(3, header.findViewById<LinearLayout>(R.id.tag_layout).childCount)
        val banner = header.findViewById<com.cyleto.common.ui.banner.MZBannerView>(R.id.topBanner)
        // The banner's first child is its ViewPager2, and an item count of 2 means listing 1 bound
        // two pages.
        assertEquals(2, (banner.getChildAt(0) as androidx.viewpager2.widget.ViewPager2).adapter!!.itemCount)
        // Twenty positional flags: the eighth facility (镜子) is off.
        val facilities = (header.findViewById<RecyclerView>(R.id.recyclerViewRoomInfo).adapter as RentRoomInfoAdapter).data
        // Index 7 is the eighth flag, and pairing its title with isEnable "0" shows that flags are
        // matched to facility titles by position.
        assertEquals(20, facilities.size)
        assertEquals("镜子" to "0", facilities[7].title to facilities[7].isEnable)

        val map = header.findViewById<MapView>(R.id.mapView).map
        // The camera centre and the single marker are both checked against the listing's
        // coordinates. The 1e-9 tolerance only absorbs double rounding.
        assertEquals(30.2795, map.cameraPosition.target.latitude, 1e-9)
        assertEquals(120.1301, map.mapScreenMarkers.single().position.longitude, 1e-9)
        assertEquals("杭州市西湖区文三路 88 号", text(header, R.id.tvLocationTitleAddress))
        header.findViewById<View>(R.id.rlMapLocal).performClick()
        // With no map app installed, the click shows a toast and starts nothing.
        assertEquals("请安装地图", ShadowToast.getTextOfLatestToast())

        rent.findViewById<View>(R.id.llBtnPhone).performClick()
        val dial = started(rent)!!
        // ACTION_DIAL opens the dialer with the agent's number filled in rather than placing the
        // call.
        assertEquals(Intent.ACTION_DIAL to "tel:13700000001", dial.action to dial.dataString)

        // Registering the package with the shadow package manager lets the same click find a map
        // app. It then launches an intent aimed at that package, with the coordinates in its data.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.autonavi.minimap" })
        header.findViewById<View>(R.id.rlMapLocal).performClick()
        val amap = started(rent)!!
        assertEquals("com.autonavi.minimap", amap.`package`)
        assertTrue(amap.dataString!!.contains("lat=30.2795&lon=120.1301"))
    }

    @Test
    fun flagsPastTheTwentyFacilitiesAreLeftOut() {
        val rent = openRent("14")
        // Listing 14 carries more flags than there are facilities, yet the adapter holds exactly
        // 20, so the extra flags are left out.
        assertEquals(20, (headers(rent).findViewById<RecyclerView>(R.id.recyclerViewRoomInfo).adapter as RentRoomInfoAdapter).data.size)
    }

    @Test
    fun recommendationsLoadTheCityAndLoadMoreAsksForTheNextPage() {
        val rent = openRent("1")
        val adapter = list(rent).adapter as SearchRentAdapter
        // Recommendations arrive separately from the detail, so they need their own wait.
        waitUntil("recommendations") { adapter.data.isNotEmpty() }
        assertEquals(listOf(1, 2, 3, 4, 5), adapter.data.map { it.id })
        // All headers sit in one header row; the recommendations follow it.
        val second = row(list(rent), 2)
        // Position 0 is the header row, 1 holds id 1 and 2 holds id 2. This is why the click below
        // opens rentInfoId "2".
        assertEquals("钱江新城 三室一厅" to "3室 | 126㎡ | 钱江苑", text(second, R.id.tvRoomName) to text(second, R.id.tvSizeOrOption))
        second.findViewById<View>(R.id.rootlayout).performClick()
        val next = started(rent)!!
        assertEquals(RentInfoActivity::class.java.name to "2", next.component!!.className to next.getStringExtra("rentInfoId"))
        // Load-more after the first page must ask for page 2, not page 1 again (GAPS F12).
        adapter.loadMoreModule.loadMoreToLoading()
        // The wait ends once loading stops, whether it completed or failed. The unchanged ids then
        // show that page 1 was not appended a second time.
        waitUntil("next page") { adapter.loadMoreModule.loadMoreStatus != LoadMoreStatus.Loading }
        assertEquals(listOf(1, 2, 3, 4, 5), adapter.data.map { it.id })
    }

    @Test
    fun collectingNeedsLoginThenTheServerHoldsAndDropsIt() {
        var rent = openRent("2")
        // Without a login, the collect button only shows a toast and routes to LoginActivity.
        rent.findViewById<View>(R.id.llBtnShouChang).performClick()
        assertEquals("请先登录账号!", ShadowToast.getTextOfLatestToast())
        assertEquals(LoginActivity::class.java.name, started(rent)!!.component!!.className)

        val openid = loginByPhone("13700004001")
        // The detail is reopened after login, so the collect label reflects this user's state as
        // read when the screen starts.
        rent = openRent("2")
        assertEquals("收藏", text(rent.window.decorView, R.id.tvShouChange))
        tap(rent.findViewById(R.id.llBtnShouChang))
        waitUntil("collected") { text(rent.window.decorView, R.id.tvShouChange) == "已收藏" }
        assertEquals("收藏成功!", ShadowToast.getTextOfLatestToast())
        // Reading the server list shows that the toggle reached the API and did not only change
        // the label.
        assertEquals(listOf(2), collected(openid))

        // Reopening shows that the "已收藏" label is loaded from the server; a second tap then
        // removes the entry.
        rent = openRent("2")
        assertEquals("已收藏", text(rent.window.decorView, R.id.tvShouChange))
        tap(rent.findViewById(R.id.llBtnShouChang))
        waitUntil("uncollected") { text(rent.window.decorView, R.id.tvShouChange) == "收藏" }
        assertEquals("取消收藏成功!", ShadowToast.getTextOfLatestToast())
        assertEquals(emptyList<Int>(), collected(openid))
    }

    @Test
    fun bookingAViewingChecksTheFormAndTheAgentGetsIt() {
        val openid = loginByPhone("13700004002")
        val rent = openRent("1")
        rent.findViewById<View>(R.id.tvNowReserve).performClick()
        val intent = started(rent)!!
        // The booking form is given the agent and room ids; listing 1 carries admin_id 101.
        assertEquals("101" to "1", intent.getStringExtra("admin_id") to intent.getStringExtra("room_id"))
        // The launched intent is replayed into a real ReserveLookRoomActivity so the form can be
        // filled and submitted.
        val form = Robolectric.buildActivity(ReserveLookRoomActivity::class.java, intent).setup().get()
        val submit = form.findViewById<View>(R.id.tvBtnSubmit)

        form.findViewById<EditText>(R.id.etUserName).setText("陈一")
        form.findViewById<EditText>(R.id.etUserPhoneNum).setText("1370000")
        tap(submit)
        // The seven-digit phone is rejected first. Only once the phone passes is the missing
        // check-in time reported.
        assertEquals("请输入正确得电话号码!!", ShadowToast.getTextOfLatestToast())
        form.findViewById<EditText>(R.id.etUserPhoneNum).setText("13700004002")
        tap(submit)
        assertEquals("请选择入住时间!!", ShadowToast.getTextOfLatestToast())

        tap(form.findViewById(R.id.tvLookRoomTime))
        // The time picker is given no index, and the assertion below shows it then holds today's
        // date as yyyy-MM-dd.
        pickOption(null)
        tap(form.findViewById(R.id.tvInUserNum))
        pickOption(2)
        tap(form.findViewById(R.id.tvIsPet))
        pickOption(1)
        assertEquals("3人" to "无", text(form.window.decorView, R.id.tvInUserNum) to text(form.window.decorView, R.id.tvIsPet))
        val day = text(form.window.decorView, R.id.tvLookRoomTime)
        assertEquals(java.text.SimpleDateFormat("yyyy-MM-dd").format(java.util.Date()), day)
        tap(submit)
        waitUntil("booked") { ShadowToast.getTextOfLatestToast() == "提交预约成功!" }
        // A successful submit shows the success toast and finishes the form.
        assertTrue(form.isFinishing)
        // The first news entry for this openid is the booking notice. Its text carries the listing
        // title and the chosen day.
        val notice = api().newsList(mapOf("openid" to openid)).blockingFirst().data!!.first()
        assertEquals("预约看房", notice.name)
        assertTrue(notice.info.contains("西溪花园 两室一厅，看房时间 $day"))
    }
}
