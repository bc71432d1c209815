/*
 * Tests the hotel detail, its room sheet and the hotel checkout, all on hotel 9. openHotel stores
 * a city and coordinates, opens the detail by id and waits until the header title and the room
 * list are filled. headers and rooms reach into the header layout of the detail's RecyclerView,
 * where those views live. toCheckout builds on openHotel: it logs in, picks a stay in the calendar
 * dialog, books the first room from the sheet and builds the checkout from the intent the detail
 * fired. The tests then check texts, started intents, toasts and the order map the checkout passes
 * on.
 */
package com.lanvevio.user.ui.hotal

import android.content.Intent
import android.content.pm.PackageInfo
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cyleto.common.utils.GsonUtil
import com.cyleto.common.utils.SPUtil
import com.lanvevio.user.AppTest
import com.lanvevio.user.R
import com.lanvevio.user.ui.PayTypeActivity
import com.lanvevio.user.ui.evaluate.EvaluateListActivity
import com.lanvevio.user.ui.hotal.adapter.HotalRoomAdapter
import com.lanvevio.user.ui.rent.adapter.RentRoomInfoAdapter
import com.lanvevio.user.ui.searchtype.adapter.SearchHotalAdapter
import com.lanvevio.user.widget.calendar.CalendarAdapter
import com.lanvevio.user.widget.calendar.CalendarFilter
import com.lanvevio.user.widget.calendar.DateBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Calendar

class HotalInfoActivityTest : AppTest() {

    /** Opens the hotel as the listings do (extra "roomInfoId") and waits for its details and rooms. */
    private fun openHotel(id: String): HotalInfoActivity {
        // Stored before opening so the detail's first queries carry a known city and position.
        SPUtil.setCityName("杭州")
        SPUtil.setLat("30.25")
        SPUtil.setLongit("120.16")
        val hotel = open(HotalInfoActivity::class.java) { putExtra("roomInfoId", id) }
        // Both conditions are needed because the title and the room rows fill separate views,
        // which can be ready at different times.
        waitUntil("hotel details and rooms") {
            text(headers(hotel), R.id.tvHotalRoomTitle).isNotEmpty() && rooms(hotel).adapter!!.itemCount > 0
        }
        return hotel
    }

    private fun headers(hotel: HotalInfoActivity): View =
        (hotel.findViewById<RecyclerView>(R.id.recyclerViewHotalInfo).adapter as BaseQuickAdapter<*, *>).headerLayout!!

    private fun rooms(hotel: HotalInfoActivity) = headers(hotel).findViewById<RecyclerView>(R.id.recyclerViewHotalRoom)

    /**
     * Formats today shifted by offset days, so expected dates follow the device clock, e.g. day(2,
     * "MM-dd") is the date two days ahead.
     */
    private fun day(offset: Int, pattern: String) =
        SimpleDateFormat(pattern).format(Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, offset) }.time)

    /** Logs in, opens hotel 9, picks the stay, books its first room from the room sheet and opens the checkout. */
    private fun toCheckout(phone: String): HotalPayActivity {
        loginByPhone(phone)
        val hotel = openHotel("9")
        tap(headers(hotel).findViewById(R.id.rlClickTime))
        // Check-in one day from today and check-out three days from today: two nights, which the
        // checkout shows as 2天.
        pickDates(1, 3)
        row(rooms(hotel), 0).findViewById<View>(R.id.tvBtnDestine).performClick()
        // The room sheet is the latest dialog, and its reserve button starts the checkout.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tvNowReserve))
        // The checkout is built from the intent the detail started, so it receives exactly the
        // extras that booking produced.
        return Robolectric.buildActivity(HotalPayActivity::class.java, started(hotel)).setup().get()
    }

    @Test
    fun detailShowsTheHotelRoomsReviewsAndNearbyHotelsAndItsLinks() {
        val hotel = openHotel("9")
        val header = headers(hotel)
        assertEquals("高端酒店", text(header, R.id.tvHotalType))
        assertEquals("杭州上城区", text(header, R.id.tvLocationAddress))
        assertEquals("14:00以后入住，12:00以前离店", text(header, R.id.tvInOrOutTime))
        assertEquals("入住当天 18:00 前可取消", text(header, R.id.tvOutRoomRemark))
        val facilities = (header.findViewById<RecyclerView>(R.id.recyclerViewMsRoomInfo).adapter as RentRoomInfoAdapter).data
        assertEquals(listOf("床", "空调", "电视", "wifi", "浴霸"), facilities.map { it.title })
        assertEquals(listOf("湖景大床房", "湖景双床房"), (rooms(hotel).adapter as HotalRoomAdapter).data.map { it.room_name })

        // A one-review page is enough: total still counts all reviews, and data[0] is the review
        // the header shows.
        val reviews = api().comment(mapOf("room_id" to "9", "limit" to "1")).blockingFirst().data!!
        val nearby = hotel.findViewById<RecyclerView>(R.id.recyclerViewHotalInfo).adapter as SearchHotalAdapter
        waitUntil("review summary and nearby hotels") {
            text(header, R.id.tvEvaluateUserNum) == "${reviews.total}条评论" && nearby.data.isNotEmpty()
        }
        assertEquals(reviews.data[0].real_name, text(header, R.id.tvEvaluateUserName))
        assertEquals("服务${reviews.service}", text(header, R.id.tvServiceStar))
        // The nearby list holds the open hotel (9) as well, in this order.
        assertEquals(listOf(9, 11, 10), nearby.data.map { it.id })
        // Row 3 is the third nearby hotel, id 10, because row 0 of the detail list is the header
        // layout.
        val third = row(hotel.findViewById(R.id.recyclerViewHotalInfo), 3)
        assertEquals("滨江 商务酒店", text(third, R.id.tvRoomName))
        third.findViewById<View>(R.id.rootlayout).performClick()
        assertEquals("10", started(hotel)!!.getStringExtra("roomInfoId"))

        // With no stay picked yet, the detail shows today and a length of 1天.
        assertEquals(day(0, "MM月dd日") to "1天", text(header, R.id.tvInTime) to text(header, R.id.tvAllTIme))
        header.findViewById<View>(R.id.rlClickTime).performClick()
        pickDates(2, 5)
        assertEquals(day(2, "MM月dd日") to "3天", text(header, R.id.tvInTime) to text(header, R.id.tvAllTIme))
        // A day cell that showed 开始, scrolled off and reused for a day inside the range, loses the label.
        val calendar = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recyclerViewCalendar)
        val days = calendar.adapter as CalendarAdapter
        // One cell is created and bound twice, first to the begin date and then to a selected day
        // inside the range, as RecyclerView reuse would do; the second bind must hide the label
        // the first one set.
        val cell = days.createViewHolder(calendar, DateBean.item_type_day)
        days.bindViewHolder(cell, days.data.indexOfFirst { it.itemState == DateBean.ITEM_STATE_BEGIN_DATE })
        days.bindViewHolder(cell, days.data.indexOfFirst { it.itemState == DateBean.ITEM_STATE_SELECTED })
        assertEquals(View.INVISIBLE, cell.itemView.findViewById<View>(R.id.tv_check_in_check_out).visibility)

        // No manager phone: the hotel's own number is dialled.
        header.findViewById<View>(R.id.ivCallPhone).performClick()
        assertEquals("tel:057188880006", started(hotel)!!.dataString)
        // Registers the map app's package, so the map link takes the branch that targets that app.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.baidu.BaiduMap" })
        header.findViewById<View>(R.id.llMapView).performClick()
        val baidu = started(hotel)!!
        assertEquals("com.baidu.BaiduMap", baidu.`package`)
        // Only the prefix is compared; the coordinates are the hotel's own, not the 30.25/120.16
        // stored for the user.
        assertTrue(baidu.dataString!!.startsWith("baidumap://map/marker?location=30.2567,120.1636"))

        header.findViewById<View>(R.id.tvEvaluateUserNum).performClick()
        val all = started(hotel)!!
        // The review count opens the full list with extra roomId equal to the hotel id.
        assertEquals(EvaluateListActivity::class.java.name to "9", all.component!!.className to all.getStringExtra("roomId"))
    }

    @Test
    fun roomSheetCollectsTheHotelAndBooksTheRoom() {
        // The openid is kept to read the favourites list straight from the API afterwards.
        val openid = loginByPhone("13700004101")
        val hotel = openHotel("9")
        tap(headers(hotel).findViewById(R.id.ivCollton))
        waitUntil("collected") { ShadowToast.getTextOfLatestToast() == "收藏成功!" }

        // Row 1 is the second room, the twin room, priced 759.
        row(rooms(hotel), 1).findViewById<View>(R.id.tvBtnDestine).performClick()
        val sheet = ShadowDialog.getLatestDialog() as HotalRoomInfoDialog
        assertEquals("湖景双床房" to "759", text(sheet.window!!.decorView, R.id.tvRoomName) to text(sheet.window!!.decorView, R.id.tvRoomMoney))
        // The sheet reflects the collection just made on the detail header.
        assertEquals("已收藏", text(sheet.window!!.decorView, R.id.tvShouChange))
        tap(sheet.findViewById(R.id.llBtnShouChang))
        waitUntil("uncollected") { ShadowToast.getTextOfLatestToast() == "取消收藏成功!" }
        assertEquals("收藏", text(sheet.window!!.decorView, R.id.tvShouChange))
        tap(sheet.findViewById(R.id.llBtnPhone))
        assertEquals("tel:057188880006", started(hotel)!!.dataString)
        // After the sheet un-collects, the API's favourites list for this user must hold no room.
        val held = api().collectionList(mapOf("openid" to openid)).blockingFirst().data!!.data
        assertEquals(emptyList<Int>(), held.map { it.room_id })

        tap(sheet.findViewById(R.id.tvNowReserve))
        val pay = started(hotel)!!
        assertEquals(HotalPayActivity::class.java.name, pay.component!!.className)
        // contentInfo is JSON; Gson turns a JSON number in a Map into a Double, hence 902.0 for
        // the id while the price stays the string "759".
        val content = GsonUtil.json2Bean(pay.getStringExtra("contentInfo"), Map::class.java)
        assertEquals("759", content["price"])
        assertEquals(902.0, content["id"])
        // The checkout's cancellation remark is the hotel's retreat_info (GAPS F7).
        assertEquals("入住当天 18:00 前可取消", content["retreat_info"])
        // Reserving also dismisses the sheet.
        assertTrue(!sheet.isShowing)
    }

    @Test
    fun checkoutTotalsNightsTimesPriceTimesRoomsAndChecksTheGuest() {
        val pay = toCheckout("13700004102")
        val root = pay.window.decorView
        assertEquals("湖景大床房", text(root, R.id.tvRoomTitle))
        assertEquals("入住当天 18:00 前可取消", text(root, R.id.tvOutRoomRemark))
        // The stay picked on the detail carries over.
        assertEquals(day(1, "MM-dd") to "2天", text(root, R.id.tvInTime) to text(root, R.id.tvAllDay))
        // The first room costs 699: 699 × 2 nights × 1 room = 1398.0.
        assertEquals("¥1398.0", text(root, R.id.tvRoomMoney))
        tap(pay.findViewById(R.id.tvRoomNum))
        // Option index 2 is three rooms: 699 × 2 × 3 = 4194.
        pickOption(2)
        assertEquals("¥4194.0" to "¥4194.0", text(root, R.id.tvRoomMoney) to text(root, R.id.tvFangFei))
        tap(pay.findViewById(R.id.rlClickTime))
        pickDates(2, 5)
        assertEquals(day(2, "MM-dd") to "3天", text(root, R.id.tvInTime) to text(root, R.id.tvAllDay))
        // Three nights now: 699 × 3 × 3 = 6291.
        assertEquals("¥6291.0", text(root, R.id.tvRoomMoney))
        tap(pay.findViewById(R.id.tvInRoomTime))
        // Option index 4 is the 18:00 arrival time.
        pickOption(4)
        assertEquals("18:00(房间将整完保留)", text(root, R.id.tvInRoomTime))

        tap(pay.findViewById(R.id.detail))
        // The price breakdown is a popup window, reached through the application shadow's latest
        // popup.
        val pop = shadowOf(app).latestPopupWindow.contentView
        val rows = pop.findViewById<android.view.ViewGroup>(R.id.llDetailRows)
        assertEquals(listOf("入住天数", "房间数", "房费", "合计"), (0 until rows.childCount).map {
            ((rows.getChildAt(it) as android.view.ViewGroup).getChildAt(0) as TextView).text.toString() })
        // The last row, 合计, repeats the total.
        assertEquals("¥6291.0", ((rows.getChildAt(3) as android.view.ViewGroup).getChildAt(1) as TextView).text.toString())

        val submit = pay.findViewById<View>(R.id.tvNowPay)
        tap(submit)
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast())
        pay.findViewById<EditText>(R.id.etInRoomUserName).setText("周五")
        // A ten-digit number fails the phone check, and no screen may start for it.
        pay.findViewById<EditText>(R.id.etInRoomUserPhone).setText("1230000000")
        tap(submit)
        assertEquals("请输入正确得电话号码", ShadowToast.getTextOfLatestToast())
        assertEquals(null, started(pay))
        pay.findViewById<EditText>(R.id.etInRoomUserPhone).setText("13700004102")
        tap(submit)
        val next = started(pay)!!
        assertEquals(PayTypeActivity::class.java.name, next.component!!.className)
        // The payment choice screen receives type "hotel" and the total as a string.
        assertEquals("hotel" to "6291.0", next.getStringExtra("type") to next.getStringExtra("money"))
        val order = GsonUtil.json2Bean(next.getStringExtra("dataContent"), Map::class.java)
        // openid is left out because it depends on the logged-in user. time joins the check-in
        // date with the 18:00 arrival, and room_num 3 comes from the room option.
        assertEquals(mapOf("type" to "3", "room_id" to "901", "company_id" to "16", "room_num" to "3",
            "start_time" to day(2, "yyyy-MM-dd"), "end_time" to day(5, "yyyy-MM-dd"), "user_name" to "周五",
            "user_phone" to "13700004102", "time" to day(2, "yyyy-MM-dd") + " 18:00", "pay_type" to "1"),
            order.filterKeys { it != "openid" })
    }

    @Test
    fun checkoutTotalOfAPriceWithCentsKeepsTheCents() {
        // Sets the calendar singleton to a one-night stay directly, so the checkout can open
        // without going through the detail.
        CalendarFilter.getInstance()!!.initTimeMapOrList(day(0, "yyyy-MM-dd"), day(1, "yyyy-MM-dd"))
        val pay = open(HotalPayActivity::class.java) { putExtra("contentInfo", "{\"price\":\"19.99\"}") }
        // One night of one room at 19.99 keeps both decimals in the total.
        assertEquals("¥19.99", text(pay.window.decorView, R.id.tvRoomMoney))
    }
}
