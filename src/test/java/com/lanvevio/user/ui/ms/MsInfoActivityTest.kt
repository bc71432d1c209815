/*
 * Covers a homestay from its detail screen (MsInfoActivity) through checkout (MsPayActivity) and
 * the occupant screens. It uses the test server both through the UI and directly through api(),
 * for setup and for checks. openHome opens the detail by roomInfoId and waits for the header to
 * fill, and headers() reaches the detail content in the RecyclerView's header layout. Occupants
 * are added through the API before a checkout opens, because the checkout loads them when it
 * starts and picks the first. Prices in the asserts follow rent × nights + 200 deposit, and day()
 * builds the yyyy-MM-dd dates the order carries.
 */
package com.lanvevio.user.ui.ms

import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.maps.MapView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cyleto.common.utils.GsonUtil
import com.cyleto.common.utils.SPUtil
import com.lanvevio.user.AppTest
import com.lanvevio.user.R
import com.lanvevio.user.ui.PayTypeActivity
import com.lanvevio.user.ui.login.LoginActivity
import com.lanvevio.user.ui.ms.adapter.MsCheckUserListAdapter
import com.lanvevio.user.ui.rent.adapter.RentRoomInfoAdapter
import com.lanvevio.user.ui.searchtype.adapter.SearchHotalAdapter
import com.lanvevio.user.widget.calendar.CalendarFilter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Calendar

class MsInfoActivityTest : AppTest() {

    /** Opens the homestay as the listings do (extra "roomInfoId") and waits for its details. */
    private fun openHome(id: String): MsInfoActivity {
        SPUtil.setCityName("杭州")
        val home = open(MsInfoActivity::class.java) { putExtra("roomInfoId", id) }
        // The title is filled only once the detail request has returned.
        waitUntil("homestay details") { text(headers(home), R.id.tvMsRoomTitle).isNotEmpty() }
        return home
    }

    private fun headers(home: MsInfoActivity): View =
        (home.findViewById<RecyclerView>(R.id.recyclerView).adapter as BaseQuickAdapter<*, *>).headerLayout!!

    private fun day(offset: Int) =
        SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, offset) }.time)

    private fun addOccupant(openid: String, name: String, number: String) =
        api().setFamily(mapOf("openid" to openid, "name" to name, "number" to number, "phone" to "13700004200")).blockingFirst()

    private fun family(openid: String) = api().getFamily(mapOf("openid" to openid)).blockingFirst().data!!

    /** Homestay 6's 现在预约, opening the checkout it starts once the occupants have loaded. */
    private fun toCheckout(): MsPayActivity {
        val home = openHome("6")
        tap(home.findViewById(R.id.tvNowReserve))
        // The checkout is built from the Intent the detail screen started.
        return Robolectric.buildActivity(MsPayActivity::class.java, started(home)).setup().get()
    }

    @Test
    fun detailShowsTheHomestayRecommendationsReviewsAndItsLinks() {
        val home = openHome("6")
        val header = headers(home)
        assertEquals("388" to "整套", text(header, R.id.tvMsRoomMoney) to text(header, R.id.tvRoomTypeNum))
        assertEquals("2室" to "2床", text(header, R.id.tvRoomNum) to text(header, R.id.tvBed))
        assertEquals("入住前 1 天可免费取消", text(header, R.id.tvOutRoomRemark))
        val facilities = (header.findViewById<RecyclerView>(R.id.recyclerViewMsRoomInfo).adapter as RentRoomInfoAdapter).data
        // Twenty facility entries; entry 1 is flagged "0", shown as not provided.
        assertEquals(20, facilities.size)
        assertEquals("衣柜" to "0", facilities[1].title to facilities[1].isEnable)
        // The map camera centres on the homestay's latitude, to within 1e-9.
        assertEquals(30.2604, header.findViewById<MapView>(R.id.mapView).map.cameraPosition.target.latitude, 1e-9)

        val recommended = home.findViewById<RecyclerView>(R.id.recyclerView).adapter as SearchHotalAdapter
        // limit 1 is enough: only the review total is read, to match the header's count.
        val total = api().comment(mapOf("room_id" to "6", "limit" to "1")).blockingFirst().data!!.total
        waitUntil("recommendations and reviews") {
            recommended.data.isNotEmpty() && text(header, R.id.tvEvaluateUserNum) == "${total}条评论"
        }
        assertEquals(listOf(6, 7), recommended.data.map { it.id })

        assertEquals("1天", text(header, R.id.tvAllTime))
        tap(header.findViewById(R.id.rlClickTime))
        // Days shown equal end minus start offset: 4 - 0 gives 4天 here, and 4 - 1 gives 3天 at
        // checkout.
        pickDates(0, 4)
        assertEquals("4天", text(header, R.id.tvAllTime))

        tap(home.findViewById(R.id.llBtnPhone))
        // The phone button starts a dial Intent for the host's number.
        assertEquals(Intent.ACTION_DIAL to "tel:13700000004", started(home)!!.let { it.action to it.dataString })
        tap(home.findViewById(R.id.tvNowReserve))
        // Without a login, reserving only prompts and opens LoginActivity.
        assertEquals("请先登录账号!", ShadowToast.getTextOfLatestToast())
        assertEquals(LoginActivity::class.java.name, started(home)!!.component!!.className)

        // Logged in after the screen opened; the collect tap below uses this openid.
        val openid = loginByPhone("13700004201")
        tap(home.findViewById(R.id.llBtnShouChang))
        waitUntil("collected") { ShadowToast.getTextOfLatestToast() == "收藏成功!" }
        assertEquals("已收藏", text(home.window.decorView, R.id.tvShouChange))
        // The server's collection list for this user now holds homestay 6 alone.
        assertEquals(listOf(6), api().collectionList(mapOf("openid" to openid)).blockingFirst().data!!.data.map { it.room_id })
    }

    @Test
    fun checkoutTakesTheFirstOccupantAndTotalsRentTimesNightsPlusDeposit() {
        val openid = loginByPhone("13700004202")
        var pay = toCheckout()
        // With no occupants, the pay tap only shows a toast, and started(pay) stays null.
        tap(pay.findViewById(R.id.tvNowPay))
        assertEquals("请选择入住人！", ShadowToast.getTextOfLatestToast())
        assertEquals(null, started(pay))

        addOccupant(openid, "吴一", "330100199001010011")
        addOccupant(openid, "吴二", "330100199001010022")
        val firstId = family(openid).first { it.name == "吴一" }.id
        // Reopened so the checkout loads the two occupants just added.
        pay = toCheckout()
        val root = pay.window.decorView
        // The first occupant is chosen by default once the list has loaded.
        waitUntil("first occupant chosen") { text(root, R.id.tvCheckNum) == "已选择1人" }
        assertEquals("吴一", text(row(pay.findViewById(R.id.recyclerViewUserList), 0), R.id.tvUserName))
        // One night: rent 388, total 388 + 200 = 588.
        assertEquals("¥388.0" to "¥588.0", text(root, R.id.tvFangFei) to text(root, R.id.tvRoomMoney))
        tap(pay.findViewById(R.id.chooseTime))
        pickDates(1, 4)
        // Dates 1 to 4 give 3 nights: 388 × 3 = 1164, plus 200 makes 1364.
        assertEquals("3天" to "¥1364.0", text(root, R.id.tvAllDay) to text(root, R.id.tvRoomMoney))

        tap(pay.findViewById(R.id.tvNowPay))
        val next = started(pay)!!
        assertEquals(PayTypeActivity::class.java.name, next.component!!.className)
        // The money extra is the total as a string, keeping the .0 of a whole amount.
        assertEquals("ms" to "1364.0", next.getStringExtra("type") to next.getStringExtra("money"))
        // Only the default first occupant is sent, not both.
        assertEquals(arrayListOf(firstId), next.getIntegerArrayListExtra("userList"))
        // Gson reads the order into a Map; every value is compared as a string, with dates from
        // day().
        val order = GsonUtil.json2Bean(next.getStringExtra("dataContent"), Map::class.java)
        assertEquals(mapOf("type" to "2", "room_id" to "6", "company_id" to "14", "room_num" to "1",
            "start_time" to day(1), "end_time" to day(4), "pay_type" to "1", "openid" to openid), order)
    }

    @Test
    fun occupantsAreAddedChangedAndChosenForTheCheckout() {
        val openid = loginByPhone("13700004203")
        addOccupant(openid, "郑一", "330100199001010033")
        val pay = toCheckout()
        waitUntil("first occupant chosen") { text(pay.window.decorView, R.id.tvCheckNum) == "已选择1人" }
        tap(pay.findViewById(R.id.tvAddOrChange))
        val toChoose = started(pay)!!
        val choose = Robolectric.buildActivity(MsCheckUserActivity::class.java, toChoose).setup()
        val list = choose.get().findViewById<RecyclerView>(R.id.recyclerViewUserList)
        val rows = list.adapter as MsCheckUserListAdapter
        waitUntil("occupants") { rows.data.isNotEmpty() }
        // The single occupant arrives already checked.
        assertEquals(listOf("郑一" to true), rows.data.map { it.name to it.isCheck })

        tap(choose.get().findViewById(R.id.btnAddUser))
        val add = Robolectric.buildActivity(AddOrChangeUserActivity::class.java, started(choose.get())).setup().get()
        add.findViewById<EditText>(R.id.etName).setText("郑二")
        tap(add.findViewById(R.id.btnSumit))
        // A name alone is refused until an ID number is given.
        assertEquals("请输入您的身份证号码！", ShadowToast.getTextOfLatestToast())
        add.findViewById<EditText>(R.id.etIdCardNum).setText("330100199001010044")
        // A ten-digit number starting with 2 fails the phone check.
        add.findViewById<EditText>(R.id.etPhoneNum).setText("2370000420")
        tap(add.findViewById(R.id.btnSumit))
        assertEquals("请输入正确得手机号！", ShadowToast.getTextOfLatestToast())
        add.findViewById<EditText>(R.id.etPhoneNum).setText("13700004204")
        tap(add.findViewById(R.id.btnSumit))
        waitUntil("added") { add.isFinishing }
        assertEquals("新增成功!", ShadowToast.getTextOfLatestToast())

        // Pausing and resuming makes the choose screen load the list again.
        choose.pause().resume()
        waitUntil("reloaded") { rows.data.size == 2 }
        val second = rows.data.indexOfFirst { it.name == "郑二" }
        // With two rows, 1 - second is the row of the other occupant: second 0 gives row 1, and
        // second 1 gives row 0.
        row(list, 1 - second).findViewById<View>(R.id.ivChange).performClick()
        val change = Robolectric.buildActivity(AddOrChangeUserActivity::class.java, started(choose.get())).setup().get()
        // The edit screen opens filled with the chosen occupant's data.
        assertEquals("郑一", change.findViewById<EditText>(R.id.etName).text.toString())
        change.findViewById<EditText>(R.id.etPhoneNum).setText("13700004205")
        tap(change.findViewById(R.id.btnSumit))
        waitUntil("changed") { change.isFinishing }
        assertEquals("修改成功!", ShadowToast.getTextOfLatestToast())
        assertEquals(setOf("郑一" to "13700004205", "郑二" to "13700004204"), family(openid).map { it.name to it.phone }.toSet())

        choose.pause().resume()
        waitUntil("reloaded") { rows.data.any { it.phone == "13700004205" } }
        // Checks the new occupant too, so two are chosen.
        row(list, second).findViewById<View>(R.id.rlRootView).performClick()
        tap(choose.get().findViewById(R.id.btnOk))
        val result = shadowOf(choose.get())
        // The confirm tap finishes the choose screen with result code 995.
        assertEquals(995, result.resultCode)
        // The choose screen was built separately, so the test hands its result to the checkout
        // itself.
        shadowOf(pay).receiveResult(toChoose, result.resultCode, result.resultIntent)
        waitUntil("two chosen") { text(pay.window.decorView, R.id.tvCheckNum) == "已选择2人" }
        tap(pay.findViewById(R.id.tvNowPay))
        // Both occupants' ids now go to payment.
        assertEquals(family(openid).map { it.id }.toSet(), started(pay)!!.getIntegerArrayListExtra("userList")!!.toSet())

        // Deleting one of the two lasts: the server's list holds only the other.
        val again = Robolectric.buildActivity(MsCheckUserActivity::class.java, toChoose).setup().get()
        val left = again.findViewById<RecyclerView>(R.id.recyclerViewUserList)
        waitUntil("occupants") { (left.adapter as MsCheckUserListAdapter).data.size == 2 }
        // The row to delete is found by name, since the order of rows may vary.
        row(left, (left.adapter as MsCheckUserListAdapter).data.indexOfFirst { it.name == "郑二" }).findViewById<View>(R.id.ivDelete).performClick()
        waitUntil("deleted") { ShadowToast.getTextOfLatestToast() == "删除成功!!" }
        assertEquals(listOf("郑一"), family(openid).map { it.name })
    }

    @Test
    fun reserveWhenTheDetailsFailedOpensNothing() {
        loginByPhone("13700004206")
        // Id 99 makes the detail request fail.
        val home = open(MsInfoActivity::class.java) { putExtra("roomInfoId", "99") }
        // Waits for the loading dialog to close after the failure.
        waitUntil("the refusal") { !ShadowDialog.getLatestDialog().isShowing }
        tap(home.findViewById(R.id.tvNowReserve))
        // Without loaded details, the reserve tap starts nothing.
        assertEquals(null, started(home))
    }

    @Test
    fun checkoutOfARentWithCentsKeepsTheCents() {
        val openid = loginByPhone("13700004207")
        addOccupant(openid, "钱一", "330100199001010055")
        // Details fetched directly, with the rent overwritten by a value with cents.
        val home = api().roomDetails(mapOf("openid" to openid, "id" to "6")).blockingFirst().data!!.apply { rent = "19.99" }
        // Presets a stay from today to day 2, which is two nights.
        CalendarFilter.getInstance()!!.initTimeMapOrList(day(0), day(2))
        // The checkout takes the homestay as JSON under roomInfoBean.
        val pay = open(MsPayActivity::class.java) { putExtra("roomInfoBean", GsonUtil.bean2Json(home)) }
        val root = pay.window.decorView
        waitUntil("first occupant chosen") { text(root, R.id.tvCheckNum) == "已选择1人" }
        // 19.99 × 2 = 39.98, plus 200 gives 239.98, with no stray decimals.
        assertEquals("¥39.98" to "¥239.98", text(root, R.id.tvFangFei) to text(root, R.id.tvRoomMoney))
        tap(pay.findViewById(R.id.chooseTime))
        pickDates(0, 3)
        // Three nights: 19.99 × 3 = 59.97, for a total of 259.97.
        assertEquals("¥59.97" to "¥259.97", text(root, R.id.tvFangFei) to text(root, R.id.tvRoomMoney))
        tap(pay.findViewById(R.id.tvNowPay))
        // The money extra keeps the two decimals of the total.
        assertEquals("259.97", started(pay)!!.getStringExtra("money"))
    }
}
