/*
 * Robolectric tests drive the order list, the rent, hotel and homestay order details, the
 * room-service forms and the review screen against the server reached through HttpApi. Each test
 * first creates or reads its orders through the API (bookStay, bookHomestay, orders) so it knows
 * which order numbers and statuses to expect, then opens a screen and polls with waitUntil.
 * takePhoto plays the camera by writing a file at the FileProvider URI the screen asked for and
 * returning the result. The @Before hook mounts external storage and empties FileProvider's root
 * cache, and aSecondLater comes before repeated taps because ViewClickDelay's guard is global.
 */
package com.lanvevio.user.ui.launch.me.order

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cyleto.common.https.APPConfig
import com.cyleto.common.https.HttpManager
import com.cyleto.common.ui.ratingbar.SamRatingBar
import com.cyleto.common.utils.GsonUtil
import com.lanvevio.user.AppTest
import com.lanvevio.user.R
import com.lanvevio.user.api.HttpApi
import com.lanvevio.user.ui.PayTypeActivity
import com.lanvevio.user.ui.evaluate.EvaluateListActivity
import com.lanvevio.user.ui.evaluate.bean.EvaluateListBean
import com.lanvevio.user.ui.launch.me.bean.OrderBean
import com.lanvevio.user.ui.launch.me.contract.LookContractActivity
import com.lanvevio.user.ui.toevaluate.ShowImagActivity
import com.lanvevio.user.ui.toevaluate.ToEvaluateActivity
import com.lanvevio.user.widget.city.ui.SelectCityActivity
import com.lanvevio.user.wxapi.EventWeChat
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.lock.LockDevice
import java.io.File
import java.time.LocalDate

/** Jobs 22-27 and the door from an order (34): the order screens against the stand-in server. */
class OrderJobsTest : AppTest() {

    @org.junit.Before
    fun storageMounted() {
        // Makes Environment report external storage mounted for the photos and downloads the
        // screens write.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // FileProvider keeps its roots per authority in a static cache; each test has its own storage folder.
        (androidx.core.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }
            .get(null) as MutableMap<*, *>).clear()
    }

    /**
     * A getter, so the service is looked up on each use.
     */
    private val api get() = HttpManager.getInstance().getRetrofitService(APPConfig.HOST_URL, HttpApi::class.java)

    /** clickDelay ignores a repeat tap within a second of the wall clock; this lets that second pass. */
    private fun aSecondLater() {
        // Moves the last tap 1.1 s back: a tap 50 ms after the previous one then looks 1.15 s
        // apart and passes the guard.
        com.cyleto.common.jaextends.ViewClickDelay.lastClickTime -= 1100
    }

    private fun toast() = ShadowToast.getTextOfLatestToast()?.toString()

    /**
     * Status -1 asks for all orders; the tests use 0 for unpaid, 3 for checked in and 6 for
     * finished.
     */
    private fun orders(openid: String, status: Int = -1): List<OrderBean> =
        api.orderList(mapOf("openid" to openid, "status" to "$status")).blockingFirst().data!!

    private fun rows(list: OrderListActivity): List<View> {
        val recycler = list.findViewById<RecyclerView>(R.id.recyclerViewOrderList)
        // measure(0, 0) is UNSPECIFIED in both directions; the layout that follows gives 720 by
        // 4000 px.
        recycler.measure(0, 0)
        recycler.layout(0, 0, 720, 4000)
        // Returns attached children, the rows laid out within those 4000 px, not every adapter
        // item.
        return (0 until recycler.childCount).map { recycler.getChildAt(it) }
    }

    private fun <T : Activity> follow(from: Activity, cls: Class<T>): T {
        val intent = started(from)!!
        assertEquals(cls.name, intent.component!!.className)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }


    /** Plays the camera: writes a photo where the screen asked, then hands the result back (to `back` when the screen was recreated meanwhile). */
    private fun takePhoto(screen: Activity, back: Activity? = null) {
        // The pending startActivityForResult the screen made for the camera.
        val request = shadowOf(screen).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.action)
        val uri = request.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        assertEquals("com.lanvevio.user.fileprovider", uri.authority)
        // The path after "/external/" is taken relative to external storage, where this test
        // writes the photo.
        File(Environment.getExternalStorageDirectory(), uri.path!!.removePrefix("/external/"))
            .writeBytes(byteArrayOf(-1, -40, -1, -32, 0, 16) + "JFIF photo".toByteArray())
        // The result Intent is empty, so the screen must read the photo from the URI it chose; a
        // recreated screen gets the old request code through callOnActivityResult.
        if (back == null) shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, Intent())
        else shadowOf(back).callOnActivityResult(request.requestCode, Activity.RESULT_OK, Intent())
    }

    /** A stay booked through the server's order endpoint as the pay screen books it, then paid unless `paid` is false. */
    private fun bookStay(openid: String, type: Int, roomId: String, nights: Long, extra: Map<String, String>, paid: Boolean = true): String {
        // Starts tomorrow and ends after the given nights: 2 nights booked on day D run from D+1
        // to D+3.
        val day = LocalDate.now().plusDays(1)
        val map = mutableMapOf("openid" to openid, "type" to "$type", "room_id" to roomId, "room_num" to "1",
            "start_time" to "$day", "end_time" to "${day.plusDays(nights)}") + extra
        val orderNo = api.hotelOrder(map).blockingFirst().data!!.order_no
        // markPaid returns true when the server marked the order paid.
        if (paid) assertTrue(server.markPaid(orderNo))
        return orderNo
    }

    private fun bookHomestay(openid: String, roomId: String = "6", paid: Boolean = true): String {
        // Each call adds these two family members again.
        for ((name, number) in listOf("王五" to "330102199001011234", "赵六" to "330102199202021234")) {
            api.setFamily(mapOf("openid" to openid, "name" to name, "phone" to "13712345678", "number" to number)).blockingFirst()
        }
        // Joins the id of every family member stored for the user, e.g. "4,5", including any added
        // by earlier calls.
        val ids = api.getFamily(mapOf("openid" to openid)).blockingFirst().data!!.joinToString(",") { "${it.id}" }
        // Type 2 is a homestay booked for two nights.
        return bookStay(openid, 2, roomId, 2, mapOf("user_id" to ids), paid)
    }

    @Test
    fun orderListShowsEachStatusTabAndOpensTheDetail() {
        val openid = loginByPhone("13800138000")
        val list = open(OrderListActivity::class.java) { putExtra("pos", 0) }
        waitUntil("unpaid orders") { rows(list).size == 1 }
        val row = rows(list)[0]
        assertEquals("待支付", text(row, R.id.tvOrderRoomStatus))
        assertEquals("立即付款", text(row, R.id.tvAddButton))
        // pos 0 selects tab 1; tab 0 is all orders.
        assertEquals(1, list.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tabLayout).selectedTabPosition)

        val tabs = list.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tabLayout)
        tabs.getTabAt(0)!!.select()
        // Also requires at least two rows so the lone unpaid row still on screen can't satisfy the
        // wait.
        waitUntil("all orders") { rows(list).size == orders(openid).size && rows(list).size >= 2 }
        tabs.getTabAt(4)!!.select()
        // Tab 4 lists the status 6 orders.
        waitUntil("finished orders") { rows(list).size == orders(openid, 6).size }

        tabs.getTabAt(3)!!.select()
        waitUntil("checked-in orders") { rows(list).isNotEmpty() }
        assertEquals("已入住", text(rows(list)[0], R.id.tvOrderRoomStatus))
        assertEquals("开门", text(rows(list)[0], R.id.tvAddButton))
        // A checked-in row opens the rent order detail with type "1".
        rows(list)[0].performClick()
        val detail = started(list)!!
        assertEquals(RentOrderInfoActivity::class.java.name, detail.component!!.className)
        assertEquals(orders(openid, 3)[0].order_no, detail.getStringExtra("order_no"))
        assertEquals("1", detail.getStringExtra("type"))

        val home = open(OrderListActivity::class.java) { putExtra("pos", 3); putExtra("isMyHome", true) }
        waitUntil("my rooms") { rows(home).isNotEmpty() }
        assertEquals("使用中", text(rows(home)[0], R.id.tvOrderRoomStatus))
        // isMyHome hides the tabs.
        assertEquals(View.GONE, home.findViewById<View>(R.id.tabLayout).visibility)
    }

    @Test
    fun openDoorFromAnOrderOpensTheRoomLock() {
        loginByPhone("13800138000")
        val mcode = api.let {
            val body = okhttp3.FormBody.Builder().add("dmac", "D9:D1:B0:E4:89:92").build()
            // Asks the server for the lock's code by MAC, reading data.mcode from the JSON answer.
            val call = okhttp3.Request.Builder().url(server.baseUrl() + "lock/requestPass").post(body).build()
            okhttp3.OkHttpClient().newCall(call).execute().use { r ->
                org.json.JSONObject(r.body()!!.string()).getJSONObject("data").getString("mcode")
            }
        }
        // A lock set up with that code and in range, so the app can open it.
        val lock = LockDevice("D9:D1:B0:E4:89:92", "西溪花园 601").installedWith(mcode).inRange()
        val list = open(OrderListActivity::class.java) { putExtra("pos", 3) }
        waitUntil("checked-in orders") { rows(list).isNotEmpty() }
        rows(list)[0].findViewById<TextView>(R.id.tvAddButton).performClick()
        // Exactly one opening is counted before the success toast is expected.
        waitUntil("the lock opens") { lock.opens() == 1 }
        waitUntil("the lock's answer") { toast() == "开门成功" }
    }

    @Test
    fun rentOrderRenewsByCycleAndOpensTheContract() {
        val openid = loginByPhone("13800138000")
        val orderNo = orders(openid, 3)[0].order_no
        // Fetched first so the expected prices are known.
        val bean = api.orderDetailsRent(mapOf("openid" to openid, "order_no" to orderNo, "type" to "1")).blockingFirst().data!!
        val screen = Robolectric.buildActivity(RentOrderInfoActivity::class.java,
            Intent(app, RentOrderInfoActivity::class.java).putExtra("order_no", orderNo).putExtra("type", "1")).setup()
        val rent = screen.get()
        waitUntil("order details") { text(rent.window.decorView, R.id.tvOrderNum) == orderNo }
        assertEquals(bean.name, text(rent.window.decorView, R.id.tvRoomName))
        assertEquals("¥${bean.price_type.rent}", text(rent.window.decorView, R.id.tvActualMoney))
        waitUntil("renewal history") { rent.findViewById<View>(R.id.rlHistory).visibility == View.VISIBLE }
        // Two earlier renewals appear in the history.
        assertEquals(2, rent.findViewById<RecyclerView>(R.id.recyclerViewHistory).adapter!!.itemCount)

        rent.findViewById<TextView>(R.id.tvPayMoneyType).performClick()
        // Option 1 of the cycle picker is quarterly, and the fee switches to the quarter price.
        pickOption(1)
        assertEquals("季付", text(rent.window.decorView, R.id.tvPayMoneyType))
        assertEquals("¥${bean.price_type.quarter}", text(rent.window.decorView, R.id.tvFangFei))
        val renew = rent.findViewById<Button>(R.id.btnItem2)
        assertEquals("立即续费", renew.text)
        renew.performClick()
        val pay = started(rent)!!
        assertEquals(PayTypeActivity::class.java.name, pay.component!!.className)
        // Renewal hands PayTypeActivity type "rent", the quarter price as money, rentType "2" for
        // quarterly and the order number in the JSON map.
        assertEquals("rent", pay.getStringExtra("type"))
        assertEquals("${bean.price_type.quarter}", pay.getStringExtra("money"))
        assertEquals("2", pay.getStringExtra("rentType"))
        assertTrue(pay.getStringExtra("map")!!.contains("\"order_no\":\"$orderNo\""))
        // Back from the payment screen the details reload: the cycle shown and its fee go back to monthly together.
        screen.pause().resume()
        waitUntil("details reloaded") { text(rent.window.decorView, R.id.tvPayMoneyType) == "月付" }
        assertEquals("¥${bean.price_type.rent}", text(rent.window.decorView, R.id.tvFangFei))

        // Granted so the contract download may write to external storage.
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
        // A download that fails leaves no file behind, so the next tap fetches the contract.
        val pdf = File(Environment.getExternalStorageDirectory(), "Download/id_${bean.price_type.id}.pdf")
        offline()
        rent.findViewById<TextView>(R.id.lookHt).performClick()
        // The failed download leaves no file.
        waitUntil("the failed download") { !pdf.exists() }
        // Nothing is started when the download fails.
        assertEquals(null, started(rent))
        // Restores the server so the second tap can download.
        pointAtServer()
        aSecondLater()
        rent.findViewById<TextView>(R.id.lookHt).performClick()
        var viewer: Intent? = null
        // Keeps the viewer Intent once the download finishes and the viewer is started.
        waitUntil("the contract viewer") { started(rent)?.also { viewer = it } != null }
        assertEquals(Intent.ACTION_VIEW, viewer!!.action)
        assertEquals("application/pdf", viewer!!.type)
        assertEquals("com.lanvevio.user.fileProvider", viewer!!.data!!.authority)
        // The viewer gets read permission on the file URI.
        assertTrue(viewer!!.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        // Read as ISO-8859-1 so each byte maps to one character for the %PDF check.
        assertTrue(String(pdf.readBytes(), Charsets.ISO_8859_1).startsWith("%PDF"))
    }

    @Test
    fun unpaidRentOrderPaysCyclePlusDepositAndContractPageLoadsThePdf() {
        val openid = loginByPhone("13800138000")
        val orderNo = orders(openid, 0)[0].order_no
        val bean = api.orderDetailsRent(mapOf("openid" to openid, "order_no" to orderNo, "type" to "1")).blockingFirst().data!!
        val rent = open(RentOrderInfoActivity::class.java) { putExtra("order_no", orderNo); putExtra("type", "1") }
        waitUntil("order details") { text(rent.window.decorView, R.id.tvOrderNum) == orderNo }
        // An unpaid rent order shows the first rent plus the deposit as the amount to pay.
        assertEquals("¥${bean.price_type.rent + bean.price_type.deposit}", text(rent.window.decorView, R.id.tvActualMoney))
        rent.findViewById<Button>(R.id.btnItem2).performClick()
        val pay = started(rent)!!
        assertEquals("${bean.price_type.rent + bean.price_type.deposit}", pay.getStringExtra("money"))

        val look = open(LookContractActivity::class.java) { putExtra("id", bean.price_type.id) }
        val url = shadowOf(look.findViewById<WebView>(R.id.contentview)).lastLoadedUrl
        assertEquals("${APPConfig.HOST_URL}api/index/setPdf?id=${bean.price_type.id}", url)
        // The URL is fetched directly to check the server sends it as a PDF.
        okhttp3.OkHttpClient().newCall(okhttp3.Request.Builder().url(url).build()).execute().use {
            assertEquals("application/pdf", it.header("Content-Type"))
        }
    }

    @Test
    fun hotelOrderShowsTheWriteOffCodeAndChecksOut() {
        val openid = loginByPhone("13700006002")
        // Type 3 is a hotel room, booked for two nights and paid.
        val orderNo = bookStay(openid, 3, "901", 2, mapOf("user_name" to "钱七", "user_phone" to "13700006002"))
        // pos 2 lists orders waiting to check in.
        val list = open(OrderListActivity::class.java) { putExtra("pos", 2) }
        waitUntil("orders to check in") { rows(list).size == 1 }
        assertEquals("2天", text(rows(list)[0], R.id.tvTotalDay))
        val writeOff = rows(list)[0].findViewById<TextView>(R.id.tvAddButton)
        assertEquals("核销", writeOff.text)
        writeOff.performClick() // opens the detail, where the front desk reads the code
        val hotel = follow(list, HotalOrderInfoActivity::class.java)
        val root = hotel.window.decorView
        waitUntil("order details") { text(root, R.id.tvOrderNum) == orderNo }
        assertEquals(View.VISIBLE, hotel.findViewById<View>(R.id.llCode).visibility)
        // The write-off code is eight digits.
        assertTrue(text(root, R.id.tvReturnCode).matches(Regex("核销码:\\d{8}")))
        assertEquals("湖滨 精品酒店-湖景大床房", text(root, R.id.tvRoomTitle))
        assertEquals("14:00(房间将整完保留)", text(root, R.id.tvInRoomTime))
        assertEquals("2天", text(root, R.id.tvAllDay))
        assertEquals("申请退房", text(root, R.id.tvNowPay))
        hotel.findViewById<TextView>(R.id.tvNowPay).performClick()
        waitUntil("checked out") { toast() == "退房成功！" }
        assertTrue(hotel.isFinishing)
        // Checking out leaves the order at status 7.
        assertEquals(7, orders(openid)[0].status)

        // Booked through the API without markPaid, so it stays unpaid.
        val unpaid = api.hotelOrder(mapOf("openid" to openid, "type" to "3", "room_id" to "1101", "room_num" to "1",
            "start_time" to "${LocalDate.now().plusDays(3)}", "end_time" to "${LocalDate.now().plusDays(4)}",
            "user_name" to "钱七", "user_phone" to "13700006002")).blockingFirst().data!!.order_no
        val toPay = open(HotalOrderInfoActivity::class.java) { putExtra("order_no", unpaid); putExtra("type", "3") }
        waitUntil("unpaid details") { text(toPay.window.decorView, R.id.tvNowPay) == "立即付款" }
        assertEquals(View.GONE, toPay.findViewById<View>(R.id.llCode).visibility)
        toPay.findViewById<TextView>(R.id.tvNowPay).performClick()
        // With no WeChat installed, paying only toasts.
        assertEquals("您未安装微信", toast())
    }

    @Test
    fun homestayOrderListsOccupantsAndChecksOutOnce() {
        val openid = loginByPhone("13700006003")
        val orderNo = bookHomestay(openid)
        val ms = open(MsOrderInfoActivity::class.java) { putExtra("order_no", orderNo); putExtra("type", "2") }
        val root = ms.window.decorView
        waitUntil("order details") { text(root, R.id.tvOrderNum) == orderNo }
        // Both family members added by bookHomestay are listed as occupants.
        assertEquals(2, ms.findViewById<RecyclerView>(R.id.recyclerViewUserList).adapter!!.itemCount)
        assertEquals("2天", text(root, R.id.tvAllDay))
        assertEquals("¥776.0", text(root, R.id.tvFangFei))
        assertEquals("¥976.00", text(root, R.id.tvActualMoney))
        val checkOut = ms.findViewById<Button>(R.id.btnItem2)
        assertEquals("申请退房", checkOut.text)
        checkOut.performClick()
        waitUntil("checked out") { toast() == "退房成功！" }
        assertEquals(7, orders(openid)[0].status)
        aSecondLater()
        checkOut.performClick()
        // The server refuses a second checkout once the order is at status 7.
        waitUntil("refused twice") { toast() == "当前订单不可退房！" }
    }

    @Test
    fun unpaidHomestayOrderHandsItsPaymentToWeChatAndStaysUnpaidWhenCancelled() {
        val openid = loginByPhone("13700006006")
        val orderNo = bookHomestay(openid, "7", paid = false)
        // With the WeChat package present, paying goes on to the payment call instead of toasting.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm" })
        val ms = open(MsOrderInfoActivity::class.java) { putExtra("order_no", orderNo); putExtra("type", "2") }
        val pay = ms.findViewById<Button>(R.id.btnItem2)
        waitUntil("unpaid details") { pay.text == "立即支付" }
        pay.performClick()
        // The order's WeChat payment fields reached PayUtils (a missing signature would show 参数错误).
        assertEquals(null, toast())
        // Posts the payment result code -2, which the screen answers with the cancel toast and by
        // finishing.
        EventBus.getDefault().post(EventWeChat(-2))
        assertEquals("用户取消!", toast())
        assertTrue(ms.isFinishing)
        // The cancelled payment leaves the order at status 0.
        assertEquals(0, orders(openid)[0].status)
    }

    @Test
    fun roomServicesChangeRoomAndCleaningWithAPhoto() {
        val openid = loginByPhone("13700006004")
        val orderNo = bookHomestay(openid)
        val room = open(MsOrderRoomInfoActivity::class.java) {
            putExtra("order_no", orderNo); putExtra("type", "2"); putExtra("status", 2)
        }
        waitUntil("room details") { text(room.window.decorView, R.id.tvRoomName) == "西湖边 湖景民宿" }

        room.findViewById<View>(R.id.llChangeHouse).performClick()
        val change = follow(room, ChageHousesActivity::class.java)
        waitUntil("order loaded") { change.roomBean != null }
        // Submitting with no intended listing name is refused locally.
        change.findViewById<TextView>(R.id.tvBtnSubmit).performClick()
        assertEquals("请输入您的意向房源名称", toast())
        change.findViewById<TextView>(R.id.tvCity).performClick()
        val city = shadowOf(change).nextStartedActivityForResult
        assertEquals(SelectCityActivity::class.java.name, city.intent.component!!.className)
        // The city picker is started with request code 995.
        assertEquals(995, city.requestCode)
        shadowOf(change).receiveResult(city.intent, 995, Intent().putExtra("city", "{\"cityName\":\"深圳市\"}"))
        // The picked city loses its trailing 市: 深圳市 shows as 深圳.
        assertEquals("深圳", text(change.window.decorView, R.id.tvCity))
        change.findViewById<TextView>(R.id.tvTowards).performClick()
        // Option 9 of the orientation picker is 西北.
        pickOption(9)
        change.findViewById<EditText>(R.id.etRoomWantName).setText("两室近地铁")
        aSecondLater()
        change.findViewById<TextView>(R.id.tvBtnSubmit).performClick()
        waitUntil("change request") { toast() == "申请成功" }
        // The last request the server recorded for this user.
        val moved = server.requestsOf(openid).last()
        assertEquals(listOf("换房", "两室近地铁", "西北", "深圳", 6, "0-1000"),
            listOf(moved["kind"], moved["intention"], moved["orientation"], moved["address"], moved["room_id"], moved["price"]))

        room.findViewById<View>(R.id.llKeep).performClick()
        val keep = follow(room, KeepOrMaitaiActivity::class.java)
        waitUntil("order loaded") { keep.roomBean != null }
        keep.findViewById<View>(R.id.ivAddImage).performClick()
        takePhoto(keep)
        keep.findViewById<TextView>(R.id.tvItem3).performClick()
        pickOption(null)
        keep.findViewById<EditText>(R.id.etItem1).setText("孙八")
        // A ten-digit phone number is refused before submitting.
        keep.findViewById<EditText>(R.id.etItem2).setText("1370000600")
        keep.findViewById<EditText>(R.id.etItem3).setText("客厅地面")
        keep.findViewById<TextView>(R.id.tvBtnSubmit).performClick()
        assertEquals("手机号格式错误", toast())
        keep.findViewById<EditText>(R.id.etItem2).setText("13700006004")
        aSecondLater()
        // imgs, read by reflection, stays empty until the photo upload finishes.
        val uploaded = KeepOrMaitaiActivity::class.java.getDeclaredField("imgs").apply { isAccessible = true }
        // Waiting keeps the submit from going out before the uploaded path is set.
        waitUntil("photo uploaded") { uploaded.get(keep) != "" }
        keep.findViewById<TextView>(R.id.tvBtnSubmit).performClick()
        waitUntil("cleaning request") { toast() == "提交成功" }
        val clean = server.requestsOf(openid).last()
        assertEquals("保洁", clean["kind"])
        // The request carries the uploaded path in the form upload/<digits>.jpg.
        assertTrue("${clean["img"]}", "${clean["img"]}".matches(Regex("upload/\\d+\\.jpg")))
    }

    @Test
    fun photoTakenWhileTheCameraHadTheScreenRecreatedIsUploaded() {
        val keep = Robolectric.buildActivity(KeepOrMaitaiActivity::class.java).setup()
        val before = keep.get()
        before.findViewById<View>(R.id.ivAddImage).performClick()
        // Recreated while the camera is open; the result goes to the new instance.
        keep.recreate()
        takePhoto(before, keep.get())
        val uploaded = KeepOrMaitaiActivity::class.java.getDeclaredField("imgs").apply { isAccessible = true }
        waitUntil("photo uploaded") { uploaded.get(keep.get()) != "" }
    }

    @Test
    fun reviewWithStarsTextAndPhotoShowsInTheReviewList() {
        val openid = loginByPhone("13700006005")
        val orderNo = bookStay(openid, 3, "1001", 1, mapOf("user_name" to "周九", "user_phone" to "13700006005"))
        // api.check writes the stay off, and endStay ends it, so the row offers a review.
        api.check(mapOf("openid" to openid, "order_no" to orderNo)).blockingFirst() // the front desk writes it off
        server.endStay(orderNo)
        val list = open(OrderListActivity::class.java)
        waitUntil("the order") { rows(list).size == 1 }
        val button = rows(list)[0].findViewById<TextView>(R.id.tvAddButton)
        assertEquals("评价", button.text.toString())
        button.performClick()
        val review = follow(list, ToEvaluateActivity::class.java)
        review.findViewById<Button>(R.id.btnSubmit).performClick()
        // An empty review is refused locally.
        assertEquals("请填写评论内容", toast())

        val photos = review.findViewById<RecyclerView>(R.id.recyclerViewAddPhoto)
        photos.measure(0, 0); photos.layout(0, 0, 720, 200)
        // With no photos yet, cell 0 is the add place.
        photos.getChildAt(0).findViewById<View>(R.id.ivPhoto).performClick()
        takePhoto(review)
        // One photo plus the add place makes two entries.
        waitUntil("photo uploaded") { review.photoList.size == 2 }
        photos.measure(0, 0); photos.layout(0, 0, 720, 200)
        // Cell 0 is now the photo, which opens the viewer with that one image.
        photos.getChildAt(0).findViewById<View>(R.id.ivPhoto).performClick()
        val viewer = follow(review, ShowImagActivity::class.java)
        assertEquals(1, viewer.findViewById<ViewPager2>(R.id.viewpage2ImageList).adapter!!.itemCount)

        // Ratings 5, 4, 4 and 3 average (5+4+4+3)/4 = 4.0, the star value checked below.
        for ((id, stars) in listOf(R.id.samRatingBarHealth to 5f, R.id.samRatingBarLocal to 4f,
                R.id.samRatingBarFacility to 4f, R.id.samRatingBarService to 3f)) {
            review.findViewById<SamRatingBar>(id).rating = stars
        }
        review.findViewById<EditText>(R.id.etUserRemark).setText("早餐丰富，前台热情")
        aSecondLater()
        review.findViewById<Button>(R.id.btnSubmit).performClick()
        waitUntil("review sent") { toast() == "评价成功！" }
        assertTrue(review.isFinishing)
        // A reviewed order moves to status 6.
        assertEquals(6, orders(openid)[0].status)

        val reviews = open(EvaluateListActivity::class.java) { putExtra("roomId", "10") }
        val adapter = reviews.findViewById<RecyclerView>(R.id.recyclerViewEvaluateList).adapter as BaseQuickAdapter<*, *>
        waitUntil("reviews") { adapter.data.isNotEmpty() }
        val mine = adapter.data.map { it as EvaluateListBean.DataBean }.first { it.content == "早餐丰富，前台热情" }
        assertEquals(4.0, mine.star, 0.01)
        assertEquals(1, mine.img.size)
    }

    @Test
    fun reviewPhotoDeletedFromFourGivesBackTheAddPlace() {
        val review = open(ToEvaluateActivity::class.java)
        val photos = review.findViewById<RecyclerView>(R.id.recyclerViewAddPhoto)
        // Each round taps the last cell, the add place, and waits until n photos have a non-empty
        // msg.
        for (n in 1..4) {
            // A 2000 px width fits every cell in one row.
            photos.measure(0, 0); photos.layout(0, 0, 2000, 200)
            photos.getChildAt(photos.childCount - 1).findViewById<View>(R.id.ivPhoto).performClick()
            takePhoto(review)
            waitUntil("photo $n uploaded") { review.photoList.count { it.msg != "" } == n }
        }
        photos.measure(0, 0); photos.layout(0, 0, 2000, 200)
        photos.getChildAt(0).findViewById<View>(R.id.ivDelete).performClick()
        // Deleting one photo of four leaves three, and the last entry is an empty add place again.
        assertEquals(listOf(true, true, true, false), review.photoList.map { it.msg != "" })
    }
}
