/*
 * Exercises the VIP centre against the test server as three kinds of user, each signed in by
 * phone: a main member, a child member under the main card, and someone with no membership.
 * Screens are opened or built from the intents the previous screen started, and each list is read
 * by laying it out fully and taking one text per row. After UI actions the test asks the server
 * directly through HttpApi, so a change shown on screen is also checked as stored. Payment goes
 * through PayTypeActivity; the Alipay PayTask in stubs answers every order as cancelled, so
 * renewal is checked to leave the end time unchanged.
 */
package com.lanvevio.user.ui.vipcenter

import android.content.Intent
import android.content.pm.PackageInfo
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.cyleto.common.https.APPConfig
import com.cyleto.common.https.HttpManager
import com.cyleto.common.utils.GsonUtil
import com.lanvevio.user.AppTest
import com.lanvevio.user.R
import com.lanvevio.user.api.HttpApi
import com.lanvevio.user.ui.PaySucActivity
import com.lanvevio.user.ui.PayTypeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.LocalDate

/** Job 29: the VIP centre, its children, usage records, bills and renewal. */
class VipCenterActivityTest : AppTest() {

    /**
     * Built through HttpManager on each read, for the same host the app talks to; blockingFirst on
     * its calls waits for the server's answer.
     */
    private val api get() = HttpManager.getInstance().getRetrofitService(APPConfig.HOST_URL, HttpApi::class.java)

    private fun shown(activity: android.app.Activity, id: Int) = activity.findViewById<View>(id).visibility == View.VISIBLE
    /**
     * Finds the view with that id anywhere in the window's view tree.
     */
    private fun textOf(activity: android.app.Activity, id: Int) = text(activity.window.decorView, id)

    /** The rows a list shows, laid out in full, as the text of one view of each row. */
    private fun rows(list: RecyclerView, id: Int): List<String> {
        // Exactly 1080 px wide and unbounded in height, so the list lays out a row for every item
        // rather than only those a screen would fit; without a layout a RecyclerView has no child
        // views to read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        list.layout(0, 0, 1080, list.measuredHeight)
        // One string per row, in adapter order from the top: a list of two children gives two
        // phones, and row i is getChildAt(i), which the delete step relies on.
        return (0 until list.childCount).map { text(list.getChildAt(it), id) }
    }

    /**
     * Opens the centre and waits for the member info, marked by the status text no longer being
     * empty.
     */
    private fun center(): VipCenterActivity = open(VipCenterActivity::class.java).also { vip ->
        waitUntil("the member info") { textOf(vip, R.id.tvVipStatus).isNotEmpty() }
    }

    @Test
    fun mainMemberSeesCardChildrenRulesAndRecords() {
        loginByPhone("13800138000")
        val vip = center()
        // A member's status is a date followed by the expiry word, so only the suffix is checked.
        assertTrue(textOf(vip, R.id.tvVipStatus).endsWith(" 到期"))
        assertEquals("张三", textOf(vip, R.id.tvUserName))
        assertTrue(shown(vip, R.id.layoutMainVip))
        // For a main member the open button carries the records label and leads to usage records.
        assertEquals("查看使用记录", textOf(vip, R.id.tvBtnNowOpen))
        waitUntil("the rules") { textOf(vip, R.id.tvYearVipDes).contains("年度会员") }
        val children = vip.findViewById<RecyclerView>(R.id.recyclerViewChild)
        // Children load after the screen; the list must include the account that
        // childMemberSeesTheMainNumber signs in with.
        waitUntil("the children") { rows(children, R.id.tvChildPhone).contains("13900139000") }

        vip.findViewById<View>(R.id.tvBtnNowOpen).performClick()
        // The records screen is told which card to list through number_no.
        val records = started(vip)!!
        assertEquals(UsageRecordActivity::class.java.name, records.component!!.className)
        assertEquals("VIP20260001", records.getStringExtra("number_no"))
        vip.findViewById<View>(R.id.tvBayList).performClick()
        assertEquals(VipCenterPayRecordActivity::class.java.name, started(vip)!!.component!!.className)
    }

    @Test
    fun childMemberSeesTheMainNumber() {
        loginByPhone("13900139000")
        val vip = center()
        assertTrue(shown(vip, R.id.layoutChildVip))
        assertTrue(!shown(vip, R.id.layoutMainVip))
        // A child sees the main member's card number in its hint instead of the main-member block.
        assertTrue(textOf(vip, R.id.tvVipHit).contains("VIP20260001"))
    }

    @Test
    fun nonMemberOpenButtonOnlyToasts() {
        loginByPhone("13700005011")
        val vip = center()
        assertEquals("未开通会员/会员已过期", textOf(vip, R.id.tvVipStatus))
        assertTrue(shown(vip, R.id.layoutNotVip))
        // Renewal is hidden without a membership.
        assertEquals(View.GONE, vip.findViewById<View>(R.id.tvVipRenewal).visibility)
        // The price comes from the server after setup, so the button's text is awaited before
        // clicking.
        waitUntil("the price") { textOf(vip, R.id.tvBtnNowOpen) == "￥2000立即开通" }
        vip.findViewById<View>(R.id.tvBtnNowOpen).performClick()
        // The click only toasts and starts no screen.
        assertEquals("该服务暂未开通", ShadowToast.getTextOfLatestToast())
        assertNull(started(vip))
    }

    @Test
    fun mainMemberAddsAChildAndTheFormRefusesBadPhones() {
        // Keeps the openid to query the server's child list directly later.
        val openid = loginByPhone("13800138000")
        val vip = center()
        waitUntil("the children") { rows(vip.findViewById(R.id.recyclerViewChild), R.id.tvChildPhone).contains("13900139000") }
        vip.findViewById<View>(R.id.ivBtnMoreChild).performClick()
        val intent = started(vip)!!
        // The add screen gets the card number under numberNo, a different key from the one the
        // records screen reads.
        assertEquals("VIP20260001", intent.getStringExtra("numberNo"))
        val add = Robolectric.buildActivity(VipCenterAddChildActivity::class.java, intent).setup().get()
        val list = add.findViewById<RecyclerView>(R.id.recyclerViewAddChild)
        waitUntil("the children") { rows(list, R.id.tvChildPhone).contains("13900139000") }
        val phone = add.findViewById<EditText>(R.id.etChildPhoneNum)
        val button = add.findViewById<View>(R.id.tvBtnAddChildPhone)

        phone.setText("1370000")
        button.performClick()
        // Too short a number is refused with a toast.
        assertEquals("请输入正确得手机号!", ShadowToast.getTextOfLatestToast())

        // Each later step builds a new add screen from the same intent, which loads the server's
        // current list on setup.
        Robolectric.buildActivity(VipCenterAddChildActivity::class.java, intent).setup().get().let { again ->
            again.findViewById<EditText>(R.id.etChildPhoneNum).setText("13700005012")
            again.findViewById<View>(R.id.tvBtnAddChildPhone).performClick()
            waitUntil("the add") { ShadowToast.getTextOfLatestToast() == "添加成功!!" }
            waitUntil("the reload") { rows(again.findViewById(R.id.recyclerViewAddChild), R.id.tvChildPhone).contains("13700005012") }
        }
        // Checks that the server, not only the screen, kept the added phone.
        val held = api.memberList(mapOf("openid" to openid, "number" to "VIP20260001")).blockingFirst().data!!
        assertTrue(held.any { it["phone"] == "13700005012" })
        // A phone that is already a member: the server's refusal is shown as it is.
        Robolectric.buildActivity(VipCenterAddChildActivity::class.java, intent).setup().get().let { third ->
            third.findViewById<EditText>(R.id.etChildPhoneNum).setText("13900139000")
            third.findViewById<View>(R.id.tvBtnAddChildPhone).performClick()
            waitUntil("the refusal") { ShadowToast.getTextOfLatestToast() == "该手机号已是会员" }
        }
        // Deleting one of the two children lasts: the server's list holds only the other.
        Robolectric.buildActivity(VipCenterAddChildActivity::class.java, intent).setup().get().let { fourth ->
            val children = fourth.findViewById<RecyclerView>(R.id.recyclerViewAddChild)
            // Waits for both the original and the added child before picking a row, so the index
            // below matches the laid-out rows.
            waitUntil("the children") { rows(children, R.id.tvChildPhone).size == 2 }
            val at = rows(children, R.id.tvChildPhone).indexOf("13700005012")
            // Rows were just laid out in adapter order, so the phone's index in rows is the child
            // view to tap.
            children.getChildAt(at).findViewById<View>(R.id.tvBtnDeleteChild).performClick()
            // The screen reloads its list after the delete.
            waitUntil("the delete") { rows(children, R.id.tvChildPhone) == listOf("13900139000") }
        }
        assertEquals(listOf("13900139000"), api.memberList(mapOf("openid" to openid, "number" to "VIP20260001")).blockingFirst().data!!.map { it["phone"] })
    }

    @Test
    fun newMembersStayIsCoveredAndShowsInUsageRecordsAndBills() {
        val openid = loginByPhone("13700005013")
        // Marks the new user's membership order paid on the test server, making this user a member
        // without a payment screen; markPaid must answer true.
        assertTrue(server.markPaid(api.member(mapOf("openid" to openid)).blockingFirst().data!!.order_no))
        // The card number later handed to the usage-records screen.
        val card = api.getUserInfo(mapOf("openid" to openid)).blockingFirst().data!!.member!!.number_no
        // Makes the package manager report that package as installed before the pay screen is
        // built.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm" })
        // A hotel booking as HotalPayActivity hands it on: pay_type "2" for a member, sent by PayTypeActivity as "1";
        // the membership covers it, so no payment step follows.
        val day = { plus: Long -> LocalDate.now().plusDays(plus).toString() }
        val pay = Robolectric.buildActivity(PayTypeActivity::class.java, Intent(app, PayTypeActivity::class.java)
            .putExtra("type", "hotel").putExtra("money", "199.0")
            .putExtra("dataContent", GsonUtil.bean2Json(hashMapOf("company_id" to "18", "type" to "3", "time" to day(0) + " 14:00",
                "user_phone" to "13700005013", "user_name" to "钱七", "room_num" to "1", "start_time" to day(20),
                "end_time" to day(21), "pay_type" to "2", "room_id" to "1101", "openid" to openid)))).setup().get()
        pay.findViewById<Button>(R.id.btnOkPay).performClick()
        // The screen finishing is the sign that the order call has returned.
        waitUntil("the order") { pay.isFinishing }
        assertEquals("下单成功", ShadowToast.getTextOfLatestToast())
        assertEquals(PaySucActivity::class.java.name, started(pay)!!.component!!.className)
        assertNull((ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing })

        val usage = open(UsageRecordActivity::class.java) { putExtra("number_no", card) }
        val used = usage.findViewById<RecyclerView>(R.id.recyclerViewUsageRecord)
        // The covered stay is the only usage record on the new card.
        waitUntil("the usage records") { rows(used, R.id.tvRecordUserName).size == 1 }
        assertTrue(rows(used, R.id.tvRecordRoomName)[0].contains("经济连锁"))

        val bills = open(VipCenterPayRecordActivity::class.java)
        val paid = bills.findViewById<RecyclerView>(R.id.recyclerViewPayRecord)
        // Only the membership order shows in the bills, at 2000.00; the covered stay adds none.
        waitUntil("the bills") { rows(paid, R.id.tvPayRecordMoney) == listOf("￥2000.00") }
    }

    @Test
    fun renewalReachesThePayScreenAndStaysUnpaid() {
        val openid = loginByPhone("13800138000")
        // End time before renewal, compared after the cancelled payment.
        val before = api.getUserInfo(mapOf("openid" to openid)).blockingFirst().data!!.member!!.end_time
        val vip = center()
        vip.findViewById<View>(R.id.tvVipRenewal).performClick()
        val renew = Robolectric.buildActivity(VipCenterPayActivity::class.java, started(vip)).setup().get()
        waitUntil("the rules") { textOf(renew, R.id.tvMoney) == "￥2000" && textOf(renew, R.id.tvVipContent).contains("年度会员") }
        renew.findViewById<View>(R.id.tvBtnNowPay).performClick()
        val intent = started(renew)!!
        // The pay screen is told this order is a membership payment.
        assertEquals("vip", intent.getStringExtra("type"))
        val pay = Robolectric.buildActivity(PayTypeActivity::class.java, intent).setup().get()
        // Chooses Alipay, whose PayTask in stubs answers every order with resultStatus 6001 and
        // pays nothing.
        pay.findViewById<View>(R.id.layoutCheckBoxAliPay).performClick()
        pay.findViewById<Button>(R.id.btnOkPay).performClick()
        // Paying first shows an AlertDialog, which the test confirms with its positive button.
        waitUntil("the order") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The pay screen closes after the cancelled answer and toasts it.
        waitUntil("Alipay's answer") { pay.isFinishing }
        assertEquals("用户取消!", ShadowToast.getTextOfLatestToast())
        // An unpaid renewal must leave the membership's end time as it was.
        assertEquals(before, api.getUserInfo(mapOf("openid" to openid)).blockingFirst().data!!.member!!.end_time)
    }
}
