/*
 * Drives PayTypeActivity with the extras each caller passes (hotel, homestay as ms, rent renewal,
 * VIP) against the test server, then reads the order back through the app's own HttpApi. Each test
 * logs in with its own phone number, so an order list holds only that test's orders. order() taps
 * 确认支付 and waits for the confirm dialog: its positive button goes on to pay, and its negative one
 * leads to the order list. A WeChat result arrives only when weChatAnswers() creates
 * WXPayEntryActivity, and server.markPaid() must run first for the server to report the order
 * paid.
 */
package com.lanvevio.user.ui

import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.cyleto.common.https.APPConfig
import com.cyleto.common.https.HttpManager
import com.cyleto.common.utils.GsonUtil
import com.cyleto.common.utils.SPUtil
import com.lanvevio.user.AppTest
import com.lanvevio.user.R
import com.lanvevio.user.api.HttpApi
import com.lanvevio.user.ui.launch.me.order.OrderListActivity
import com.lanvevio.user.ui.launch.me.order.RentOrderInfoActivity
import com.lanvevio.user.ui.vipcenter.VipCenterPayActivity
import com.lanvevio.user.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.modelpay.PayResp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.LocalDate
import com.tencent.mm.opensdk.channel.a.a as WxChecksum

/** Job 21: choosing the payment method, creating the order on the server and handing it to WeChat or Alipay. */
class PayTypeActivityTest : AppTest() {

    private val api get() = HttpManager.getInstance().getRetrofitService(APPConfig.HOST_URL, HttpApi::class.java)
    /**
     * An ISO date offset from today: day(30) is the date 30 days ahead, written as yyyy-MM-dd.
     */
    private fun day(plus: Long) = LocalDate.now().plusDays(plus).toString()

    /**
     * The screen counts WeChat as installed once the package manager knows com.tencent.mm. Without
     * this call, the WeChat button only toasts 您未安装微信.
     */
    private fun installWeChat() =
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm" })

    /** WeChat handing the payment's result to WXPayEntryActivity, as its SDK's handleIntent reads it. */
    private fun weChatAnswers(errCode: Int) {
        val content = "weixin://sendresp?appid=" + app.getString(R.string.wechat_appid)
        val sdk = 0x28000000
        // errCode picks the outcome the tests check: 0 gives 支付成功!, -2 gives 用户取消! and -1 gives
        // 支付错误!.
        val extras = Bundle().also { PayResp().apply { this.errCode = errCode }.toBundle(it) }
        Robolectric.buildActivity(WXPayEntryActivity::class.java, Intent(app, WXPayEntryActivity::class.java).putExtras(extras)
            .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
            .putExtra("_mmessage_content", content)
            .putExtra("_mmessage_sdkVersion", sdk)
            .putExtra("_mmessage_appPackage", "com.tencent.mm")
            .putExtra("_mmessage_checksum", WxChecksum.a(content, sdk, "com.tencent.mm"))).setup()
    }

    private fun payScreen(extras: Intent.() -> Unit): ActivityController<PayTypeActivity> =
        Robolectric.buildActivity(PayTypeActivity::class.java, Intent(app, PayTypeActivity::class.java).apply(extras)).setup()

    /** The order fields as HotalPayActivity builds them. */
    private fun hotelExtras(openid: String, name: String = "王五"): Intent.() -> Unit = {
        putExtra("type", "hotel")
        putExtra("money", "699.0")
        putExtra("dataContent", GsonUtil.bean2Json(hashMapOf("company_id" to "16", "type" to "3", "time" to day(0) + " 14:00",
            "user_phone" to "13700005099", "user_name" to name, "room_num" to "1", "start_time" to day(30), "end_time" to day(31),
            "pay_type" to if (SPUtil.getIsVip()) "2" else "1", "room_id" to "901", "openid" to openid)))
    }

    /** Taps 确认支付 (after choosing Alipay if asked) and waits for the order's confirm dialog. */
    private fun order(screen: PayTypeActivity, alipay: Boolean = false): AlertDialog {
        // Without this tap the screen keeps WeChat as the method, which is why WeChat must be
        // installed for the plain order() calls.
        if (alipay) screen.findViewById<View>(R.id.layoutCheckBoxAliPay).performClick()
        screen.findViewById<Button>(R.id.btnOkPay).performClick()
        // The order is created on the server asynchronously. Only a showing dialog with this exact
        // message counts as success; a stale or closed dialog does not.
        waitUntil("the order's confirm dialog") {
            (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }
                ?.findViewById<TextView>(android.R.id.message)?.text == "订单生成成功,是否立即支付？"
        }
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    /** Taps one of the dialog's buttons; the dialog hands the tap on through the main looper. */
    private fun AlertDialog.tap(which: Int) {
        getButton(which).performClick()
        // advance(0) runs the messages already due on the main looper without moving its clock,
        // which delivers the button's click to the dialog's listener.
        advance(0)
    }

    /**
     * The server's order status: the tests see 0 before payment, and 2 once markPaid and a WeChat
     * success have both happened.
     */
    private fun status(openid: String, orderNo: String) =
        api.orderDetails(mapOf("openid" to openid, "order_no" to orderNo)).blockingFirst().data!!.status

    @Test
    fun hotelPaidWithWeChatOpensPaySuccessAndTheServerHoldsItPaid() {
        val openid = loginByPhone("13700005001")
        installWeChat()
        val screen = payScreen(hotelExtras(openid)).get()
        assertEquals("699.0", text(screen.window.decorView, R.id.tvAllMoney))
        val dialog = order(screen)
        dialog.tap(AlertDialog.BUTTON_POSITIVE)
        // The number the screen stored after creating the order, which is the only handle the test
        // has on it.
        val orderNo = SPUtil.getOrderNo()
        assertEquals(0, status(openid, orderNo))

        // markPaid returns true when the server knows the order number, and it runs before
        // WeChat's success is delivered.
        assertTrue(server.markPaid(orderNo))
        weChatAnswers(0)
        assertEquals("支付成功!", ShadowToast.getTextOfLatestToast())
        val suc = started(screen)!!
        assertEquals(PaySucActivity::class.java.name, suc.component!!.className)
        assertTrue(screen.isFinishing)
        assertEquals(2, status(openid, orderNo))

        val sucScreen = Robolectric.buildActivity(PaySucActivity::class.java, suc).setup().get()
        sucScreen.findViewById<View>(R.id.tvBtnLookOrder).performClick()
        assertEquals(OrderListActivity::class.java.name, started(sucScreen)!!.component!!.className)
    }

    @Test
    fun hotelWithoutWeChatIsRefusedButAlipayOrdersAndDecliningGoesToTheOrderList() {
        val openid = loginByPhone("13700005002")
        val screen = payScreen(hotelExtras(openid)).get()
        // Without WeChat the tap is refused before any order exists, so the list for status -1
        // comes back empty.
        screen.findViewById<Button>(R.id.btnOkPay).performClick()
        assertEquals("您未安装微信", ShadowToast.getTextOfLatestToast())
        assertTrue(api.orderList(mapOf("openid" to openid, "status" to "-1")).blockingFirst().data!!.isEmpty())

        // Alipay needs no WeChat; its stand-in answers unpaid, which the screen reads as cancelled.
        val ali = payScreen(hotelExtras(openid)).get()
        order(ali, alipay = true).tap(AlertDialog.BUTTON_POSITIVE)
        waitUntil("Alipay's answer") { ali.isFinishing }
        assertEquals("用户取消!", ShadowToast.getTextOfLatestToast())

        installWeChat()
        val again = payScreen(hotelExtras(openid)).get()
        order(again).tap(AlertDialog.BUTTON_NEGATIVE)
        val list = started(again)!!
        assertEquals(OrderListActivity::class.java.name, list.component!!.className)
        assertEquals(0, list.getIntExtra("pos", -1))
        // Two unpaid hotel orders exist by now, the Alipay one and this one, hence the types [3,
        // 3].
        val orders = api.orderList(mapOf("openid" to openid, "status" to "0")).blockingFirst().data!!
        assertEquals(listOf(3, 3), orders.map { it.type })
    }

    @Test
    fun homestayWithWeChatCancelledOrAlipayStaysUnpaid() {
        val openid = loginByPhone("13700005003")
        installWeChat()
        // Registers an occupant and takes the id of the first family entry, which the homestay
        // screen receives as userList.
        api.setFamily(mapOf("openid" to openid, "name" to "赵六", "phone" to "13700005098", "number" to "330106199001011234")).blockingFirst()
        val occupant = api.getFamily(mapOf("openid" to openid)).blockingFirst().data!![0].id
        val homestay = { start: Long ->
            payScreen {
                putExtra("type", "ms")
                putExtra("money", "888.0")
                putExtra("dataContent", GsonUtil.bean2Json(hashMapOf("company_id" to "15", "type" to "2", "room_num" to "1",
                    "start_time" to day(start), "end_time" to day(start + 1), "pay_type" to "1", "room_id" to "8", "openid" to openid)))
                putIntegerArrayListExtra("userList", arrayListOf(occupant))
            }.get()
        }
        val wx = homestay(61)
        order(wx).tap(AlertDialog.BUTTON_POSITIVE)
        assertEquals(0, status(openid, SPUtil.getOrderNo()))
        // A cancelled WeChat payment toasts 用户取消! and closes the screen; the order stays at status
        // 0.
        weChatAnswers(-2)
        assertEquals("用户取消!", ShadowToast.getTextOfLatestToast())
        assertTrue(wx.isFinishing)

        val ali = homestay(64)
        order(ali, alipay = true).tap(AlertDialog.BUTTON_POSITIVE)
        waitUntil("Alipay's answer") { ali.isFinishing }
        val orders = api.orderList(mapOf("openid" to openid, "status" to "0")).blockingFirst().data!!
        // Both homestay orders, the WeChat one and the Alipay one, stay unpaid: two type-2 orders
        // under status 0.
        assertEquals(listOf(2, 2), orders.map { it.type })
    }

    @Test
    fun rentRenewalLeftUnpaidGoesOnToTheOrderList() {
        val openid = loginByPhone("13800138000")
        // This account already holds orders on the server, so the test takes its first status-3
        // order of type 1 instead of creating one.
        val rent = api.orderList(mapOf("openid" to openid, "status" to "3")).blockingFirst().data!!.first { it.type == 1 }
        val info = open(RentOrderInfoActivity::class.java) { putExtra("order_no", rent.order_no); putExtra("type", "1") }
        waitUntil("the rent order") { info.findViewById<Button>(R.id.btnItem2).text == "立即续费" }
        info.findViewById<Button>(R.id.btnItem2).performClick()
        val intent = started(info)!!
        // The renewal intent names the pay type rent and rentType 1, and the same intent opens
        // both pay screens below.
        assertEquals("rent", intent.getStringExtra("type"))
        assertEquals("1", intent.getStringExtra("rentType"))
        // Alipay first (its stand-in answers unpaid), then WeChat, left unanswered.
        val ali = Robolectric.buildActivity(PayTypeActivity::class.java, intent).setup().get()
        order(ali, alipay = true).tap(AlertDialog.BUTTON_POSITIVE)
        waitUntil("Alipay's answer") { ali.isFinishing }
        // Kept as a controller so the lifecycle can be driven after WeChat is opened.
        val controller = Robolectric.buildActivity(PayTypeActivity::class.java, intent).setup()
        order(controller.get()).tap(AlertDialog.BUTTON_POSITIVE)
        // A renewal pays the existing rent order: the stored number is the rent order's own, not a
        // new one.
        assertEquals(rent.order_no, SPUtil.getOrderNo())

        // Coming back from WeChat with nothing paid.
        controller.pause().stop().restart().start().resume()
        assertEquals(OrderListActivity::class.java.name, started(controller.get())!!.component!!.className)
        assertTrue(controller.get().isFinishing)
        val paid = api.payOrderStatus(mapOf("openid" to openid, "order_no" to rent.order_no)).blockingFirst()
        assertEquals("订单未支付", paid.msg)
    }

    @Test
    fun vipBoughtWithWeChatMakesAMemberWithoutThePaySuccessScreen() {
        val openid = loginByPhone("13700005004")
        installWeChat()
        val vipPay = open(VipCenterPayActivity::class.java)
        // The VIP screen loads its price from the server; ￥2000 on that screen becomes 2000 on the
        // pay screen.
        waitUntil("the price") { text(vipPay.window.decorView, R.id.tvMoney) == "￥2000" }
        vipPay.findViewById<View>(R.id.tvBtnNowPay).performClick()
        val screen = Robolectric.buildActivity(PayTypeActivity::class.java, started(vipPay)).setup().get()
        assertEquals("2000", text(screen.window.decorView, R.id.tvAllMoney))
        order(screen).tap(AlertDialog.BUTTON_POSITIVE)
        // Creating the VIP order does not make the user a member yet.
        assertNull(api.getUserInfo(mapOf("openid" to openid)).blockingFirst().data!!.member)

        assertTrue(server.markPaid(SPUtil.getOrderNo()))
        weChatAnswers(0)
        assertEquals("支付成功!", ShadowToast.getTextOfLatestToast())
        // A VIP purchase starts no success screen: the screen finishes, and the server then
        // reports a member of type 1.
        assertNull(started(screen))
        assertTrue(screen.isFinishing)
        assertEquals(1, api.getUserInfo(mapOf("openid" to openid)).blockingFirst().data!!.member!!.type)
    }

    @Test
    fun refusedOrdersAndWeChatErrorsCloseNothingPaid() {
        val openid = loginByPhone("13700005005")
        installWeChat()
        // The server refuses a hotel order without the guest's name: the code's own message.
        val screen = payScreen(hotelExtras(openid, name = "")).get()
        screen.findViewById<Button>(R.id.btnOkPay).performClick()
        waitUntil("the refusal") { ShadowToast.getTextOfLatestToast() == "订单生成失败!" }
        assertFalse(screen.isFinishing)

        // WeChat reporting an error closes the screen with no success screen; the order stays unpaid.
        val second = payScreen(hotelExtras(openid)).get()
        order(second).tap(AlertDialog.BUTTON_POSITIVE)
        weChatAnswers(-1)
        assertEquals("支付错误!", ShadowToast.getTextOfLatestToast())
        assertNull(started(second))
        assertTrue(second.isFinishing)
        assertEquals(0, status(openid, SPUtil.getOrderNo()))
    }
}
