/*
 * Robolectric tests drive the Me tab of LaunchActivity and the screens its header, menu rows and
 * footer links start, checking what each shows against data read straight from HttpApi through the
 * same Retrofit service the app uses. A typical test logs in with loginByPhone, opens a screen,
 * then polls with waitUntil until asynchronous loads reach the views. Navigation is checked on the
 * next started Intent without running the target; follow builds the target only when its own
 * content needs checking. ViewClickDelay's repeat guard is static state shared by every screen, so
 * press clears it before each tap that submits a form.
 */
package com.lanvevio.user.ui.launch.me

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyleto.common.https.APPConfig
import com.cyleto.common.https.HttpManager
import com.cyleto.common.jaextends.ViewClickDelay
import com.cyleto.common.utils.GsonUtil
import com.cyleto.common.utils.SPUtil
import com.lanvevio.user.AppTest
import com.lanvevio.user.R
import com.lanvevio.user.api.HttpApi
import com.lanvevio.user.ui.YHXYAct
import com.lanvevio.user.ui.hotal.HotalInfoActivity
import com.lanvevio.user.ui.launch.LaunchActivity
import com.lanvevio.user.ui.launch.me.adapter.provider.MeBaseProvider
import com.lanvevio.user.ui.launch.me.collect.CollectActivity
import com.lanvevio.user.ui.launch.me.order.OrderListActivity
import com.lanvevio.user.ui.launch.me.order.RentOrderInfoActivity
import com.lanvevio.user.ui.login.LoginActivity
import com.lanvevio.user.ui.ms.MsInfoActivity
import com.lanvevio.user.ui.rent.RentInfoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

/** The Me tab and the screens it opens: profile, real-name check, phone, collections, wallet, contract. */
class MeTest : AppTest() {

    /**
     * Null while no toast has been shown, which the null assertions rely on.
     */
    private fun toast() = ShadowToast.getTextOfLatestToast()?.toString()

    /**
     * Same base URL as the app, so what the tests read here is the server state the screens just
     * changed.
     */
    private fun httpApi() = HttpManager.getInstance().getRetrofitService(APPConfig.HOST_URL, HttpApi::class.java)

    /**
     * Blocks for the first emission and unwraps data with !!, so a failed call ends the test with
     * an exception instead of a null.
     */
    private fun userInfo(openid: String) = httpApi().getUserInfo(mapOf("openid" to openid)).blockingFirst().data!!

    /**
     * Reads the shared head bar from the decor view, so it works for any screen that includes that
     * header.
     */
    private fun title(activity: Activity) = text(activity.window.decorView, R.id.ViewHeadBar_tvTitle)

    /**
     * Checks the destination before building it, so a wrong target fails as an assertion; setup()
     * runs the lifecycle up to resumed.
     */
    private fun <T : Activity> follow(cls: Class<T>, intent: Intent?): T {
        assertEquals(cls.name, intent!!.component!!.className)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /**
     * A list in a test has no window size, so it is measured and laid out at a fixed 1080 by 20000
     * px; the tall height binds every row the tests ask for at once, so position 9 still has a
     * holder.
     */
    private fun rowAt(list: RecyclerView, position: Int): View {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 20000)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * setText on the field, as typing would leave it; no key events are sent.
     */
    private fun type(activity: Activity, id: Int, value: String) = activity.findViewById<EditText>(id).setText(value)

    /** A tap after clickDelay's one-second repeat guard (the guard reads the wall clock). */
    private fun press(activity: Activity, id: Int) {
        // Zero looks more than a second in the past to the guard, so the next click is never
        // swallowed as a repeat.
        ViewClickDelay.lastClickTime = 0
        activity.findViewById<View>(id).performClick()
    }

    /**
     * Set by mePage and read by opened(), so opened() is only meaningful after mePage in the same
     * test.
     */
    private lateinit var launch: LaunchActivity

    /** The main screen with its bottom bar switched to the Me tab, as a user does. */
    private fun mePage(): MeFragment {
        launch = open(LaunchActivity::class.java)
        // The bottom bar switches tabs on the radio button's click, like a real tap.
        launch.findViewById<RadioButton>(R.id.navItemMe).performClick()
        // Runs the pending fragment transaction, without which findFragmentByTag below finds
        // nothing.
        shadowOf(Looper.getMainLooper()).idle()
        // The fragment is added under its class name as tag.
        return launch.supportFragmentManager.findFragmentByTag(MeFragment::class.java.name) as MeFragment
    }

    private fun list(me: MeFragment) = me.view!!.findViewById<RecyclerView>(R.id.recyclerViewMe)

    private fun opened(): Intent? = started(launch)

    @Test
    fun mePageShowsTheUserMenuOrdersAndContractAndOpensEachEntry() {
        val openid = loginByPhone("13800138000")
        // Unwraps the first order with status "3"; first() throws if the user has none, so the
        // expected row must exist on the server.
        val order = httpApi().orderList(mutableMapOf("openid" to openid, "status" to "3")).blockingFirst().data!!.first()
        // Fetched before the page opens, so the id the contract row stores can be compared later.
        val contract = httpApi().contract(mapOf("openid" to openid, "type" to "2")).blockingFirst().data!!
        val me = mePage()
        val header = me.headerView!!
        // The header fills in only after the user request returns.
        waitUntil("user header") { text(header, R.id.tvUserName) == "张三" }
        assertEquals("13800138000", text(header, R.id.tvUserPhone))
        assertEquals("张三", text(me.view, R.id.tvMenuUserName))
        // Order rows are appended to the adapter after the menu, once the in-progress orders load.
        waitUntil("orders in progress") { me.meAdapter!!.data.any { it.type == MeBaseProvider.ORDER_ING } }

        val list = list(me)
        // Menu rows start at position 1 and run to 8 in this fixed order.
        val titles = (1..8).map { text(rowAt(list, it), R.id.tvTitle) }
        assertEquals(listOf("个人资料", "我的房间", "实名认证", "绑定手机号", "联系客服", "我的收藏", "我的钱包", "待签合同"), titles)
        // Position 9 is the first row after the eight menu entries, which is the in-progress
        // order.
        val orderRow = rowAt(list, 9)
        // Uses the raw id value; the next assertion ties that value to R.id.tvOrderNum.
        assertEquals("订单编号" + order.order_no, orderRow.findViewById<TextView>(2131231448).text.toString())
        assertEquals(R.id.tvOrderNum, 2131231448)
        assertEquals("使用中", text(orderRow, R.id.tvOrderRoomStatus))
        assertTrue(text(orderRow, R.id.tvTitle).startsWith("租房"))

        // A tap on the row's root opens the rent order detail with type "1".
        orderRow.findViewById<View>(R.id.llRootView).performClick()
        opened()!!.let {
            assertEquals(RentOrderInfoActivity::class.java.name, it.component!!.className)
            assertEquals(order.order_no, it.getStringExtra("order_no"))
            assertEquals("1", it.getStringExtra("type"))
        }
        // 开门: the lock's MAC comes from getDeviceList for the order's equipment number.
        ShadowLog.clear()
        // The log was cleared just before this tap, so the search below sees only what this
        // open-door tap wrote.
        orderRow.findViewById<TextView>(R.id.tvAddButton).also { assertEquals("开门", it.text.toString()) }.performClick()
        waitUntil("open-door with the lock's MAC") {
            // The OneKeyClock log line carries both the equipment number and the MAC looked up for
            // it.
            ShadowLog.getLogsForTag("OneKeyClock").any { it.msg.contains("equipment_no=EQ1001 mac=D9:D1:B0:E4:89:92") }
        }

        // The header's wait-pay status opens the order list at tab position 0.
        header.findViewById<View>(R.id.layoutStatusWaitPay).performClick()
        opened()!!.let {
            assertEquals(OrderListActivity::class.java.name, it.component!!.className)
            assertEquals(0, it.getIntExtra("pos", -1))
        }
        // Row 2 opens the same list at position 3 with isMyHome set.
        rowAt(list, 2).performClick()
        opened()!!.let {
            assertEquals(OrderListActivity::class.java.name, it.component!!.className)
            assertEquals(3, it.getIntExtra("pos", -1))
            assertTrue(it.getBooleanExtra("isMyHome", false))
        }
        // The real-name row passes type "3" and the phone row type "0"; the bind-phone test below
        // gets type "1".
        assertEquals("3", opened(3, list, UserVerifiedActivity::class.java).getStringExtra("type"))
        assertEquals("0", opened(4, list, ChagePhoneActivity::class.java).getStringExtra("type"))
        // Dialling starts no activity class, so the Intent is checked by action and tel: data.
        rowAt(list, 5).performClick()
        opened()!!.let {
            assertEquals(Intent.ACTION_DIAL, it.action)
            assertEquals("tel:057188880000", it.dataString)
        }
        opened(6, list, CollectActivity::class.java)
        opened(7, list, BalanceActivity::class.java)
        // Before starting ContractActivity the row stores the contract id via SPUtil and passes
        // the contract as JSON under "json".
        val sign = opened(8, list, ContractActivity::class.java)
        assertEquals(contract.id.toString(), SPUtil.getContractId())
        // Parses the JSON extra back into ContractBean to compare ids.
        assertEquals(contract.id, GsonUtil.json2Bean(sign.getStringExtra("json"), com.lanvevio.user.ui.launch.me.bean.ContractBean::class.java).id)

        // 个人资料 shows what the Me page kept of the user.
        val profile = follow(MeUserInfoActivity::class.java, opened(1, list, MeUserInfoActivity::class.java))
        assertEquals("个人资料", title(profile))
        assertEquals("张三", text(profile.window.decorView, R.id.tvUserInfoName))
        assertEquals("13800138000", text(profile.window.decorView, R.id.tvUserInfoPhone))
        // The membership line is built from member.end_time, read fresh from the server.
        assertEquals("年会员 ${userInfo(openid).member.end_time} 到期", text(profile.window.decorView, R.id.tvUserInfoVip))
    }

    /**
     * Overload of opened() that taps a row and checks the class of what it started.
     */
    private fun <T : Activity> opened(position: Int, list: RecyclerView, cls: Class<T>): Intent {
        rowAt(list, position).performClick()
        val intent = opened()!!
        assertEquals(cls.name, intent.component!!.className)
        return intent
    }

    @Test
    fun withoutNetworkTheMePageStopsAskingAndTheWalletWaitsForTheBalance() {
        loginByPhone("13800138000")
        // offline() cuts the server, so every request in this test fails.
        offline()
        val wallet = open(BalanceActivity::class.java)
        // With no balance loaded the withdraw button starts nothing.
        wallet.viewHeader!!.findViewById<View>(R.id.tvBtnMoneyToBank).performClick()
        assertEquals(null, started(wallet))

        mePage()
        // The fragment's failures are counted as log entries whose tag begins with its class name.
        val failures = { ShadowLog.getLogs().count { it.tag.startsWith(MeFragment::class.java.name) } }
        // At least two failures: the contract request and the orders request.
        waitUntil("contract and orders fail") { failures() >= 2 }
        // Five rounds of 100 ms sleeps and looper idles, about half a second.
        fun settle() = repeat(5) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idle() }
        settle()
        val settled = failures()
        settle()
        // An unchanged count after a second settle shows the page stopped retrying instead of
        // looping.
        assertEquals(settled, failures())
    }

    @Test
    fun guestSeesTheGuestHeaderIsSentToLoginAndReadsTheAgreements() {
        val me = mePage()
        // A guest sees the guest name and no status label.
        assertEquals("游客", text(me.headerView, R.id.tvUserName))
        assertEquals(View.GONE, me.headerView!!.findViewById<View>(R.id.tvUserStatus).visibility)
        // A guest's adapter holds seven entries; the logged-in page above reaches position 9.
        assertEquals(7, me.meAdapter!!.data.size)
        // Row 7 needs a login: it toasts and starts LoginActivity.
        rowAt(list(me), 7).performClick()
        assertEquals("请先登录账号!", toast())
        assertEquals(LoginActivity::class.java.name, opened()!!.component!!.className)

        val footer = me.view!!.findViewById<TextView>(R.id.tipTipContent)
        // The footer text is a Spanned whose ClickableSpans are the two agreement links.
        val links = (footer.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java) }
        assertEquals(2, links.size)
        val shown = links.map { link ->
            link.onClick(footer)
            val intent = opened()!!
            val screen = follow(YHXYAct::class.java, intent)
            Triple(intent.getIntExtra("type", -1), title(screen), text(screen.window.decorView, R.id.tvContent))
        }
        // The first link opens YHXYAct with type 1, the second with type 0.
        assertEquals(listOf(1, 0), shown.map { it.first })
        assertEquals(listOf("用户协议", "隐私政策"), shown.map { it.second })
        assertTrue(shown[0].third.startsWith("用户协议"))
        assertTrue(shown[1].third.startsWith("隐私政策"))
    }

    /** MeFragment keeps the user under "user_info"; the screens it opens read it from there. */
    private fun keepUserInfo(openid: String) = SPUtil.saveObject("user_info", userInfo(openid))

    @Test
    fun realNameCheckRefusesIncompleteOrBadIdsThenShowsTheVerifiedName() {
        val openid = loginByPhone("13700001402")
        // Stores the current user where the verify screen reads it.
        keepUserInfo(openid)
        val verify = open(UserVerifiedActivity::class.java) { putExtra("type", "3") }
        // The checks run in order: name empty, then id empty, then the server's format check.
        press(verify, R.id.btnVerified)
        assertEquals("请输入姓名!", toast())
        type(verify, R.id.etName, "赵六")
        press(verify, R.id.btnVerified)
        assertEquals("请输入身份证号!", toast())
        type(verify, R.id.etCardNum, "12345")
        press(verify, R.id.btnVerified)
        // The format refusal comes from the server, hence waitUntil instead of a direct assert.
        waitUntil("bad id refused") { toast() == "身份证号码格式不正确" }
        type(verify, R.id.etCardNum, "33010619900101123X")
        press(verify, R.id.btnVerified)
        waitUntil("verified") { toast() == "认证成功!" }
        // Success finishes the screen.
        assertTrue(verify.isFinishing)
        assertEquals("赵六", userInfo(openid).authentication.name)

        // Refreshes the stored user so the reopened screen sees the verified state.
        keepUserInfo(openid)
        val again = open(UserVerifiedActivity::class.java) { putExtra("type", "3") }
        assertEquals("已认证", text(again.window.decorView, R.id.btnVerified))
        assertEquals("赵六", again.findViewById<EditText>(R.id.etName).text.toString())
        // A verified user gets the name filled in and the id field disabled.
        assertFalse(again.findViewById<EditText>(R.id.etCardNum).isEnabled)
    }

    @Test
    fun userWithoutPhoneIsAskedToBindOneWithAnSmsCode() {
        // appAuth with a unionid and openid registers a user with no phone number.
        val openid = httpApi().appAuth(mutableMapOf("unionid" to "t2-union-1403", "openid" to "t2-open-1403",
            "nickName" to "微信用户T2", "avatarUrl" to "")).blockingFirst().data!!.openid
        // Login state is written straight into SPUtil rather than going through a login screen.
        SPUtil.setOpenId(openid)
        SPUtil.setIsLogin(true)
        mePage()
        // MeFragment starts the bind-phone screen by itself once it sees the user has no phone.
        waitUntil("the bind-phone screen") { shadowOf(launch).peekNextStartedActivity() != null }
        val bind = follow(ChagePhoneActivity::class.java, opened())
        assertEquals("1", bind.intent.getStringExtra("type"))
        assertEquals("绑定手机号", title(bind))
        // Type "1" hides the top layout used when changing an existing phone.
        assertEquals(View.GONE, bind.findViewById<View>(R.id.topLayout).visibility)

        val phone = "13700001403"
        type(bind, R.id.etNewPhone, phone)
        press(bind, R.id.tvGetCode)
        waitUntil("code sent") { toast() == "发送验证码成功！" }
        // One second later the countdown label reads 59s, so a countdown starting at 60 has ticked
        // once.
        advance(1000)
        assertEquals("59s获取验证码", text(bind.window.decorView, R.id.tvGetCode))
        // Picks a code certain to differ from the one issued: 111111 if the server sent 000000,
        // otherwise 000000.
        type(bind, R.id.etVifiCode, if (server.smsCode(phone) == "000000") "111111" else "000000")
        press(bind, R.id.btnSubmit)
        waitUntil("wrong code refused") { toast() == "验证码错误" }
        // server.smsCode returns the code the server sent to this phone.
        type(bind, R.id.etVifiCode, server.smsCode(phone)!!)
        press(bind, R.id.btnSubmit)
        waitUntil("phone bound") { toast() == "修改成功!!" }
        assertEquals(phone, userInfo(openid).phone)
    }

    @Test
    fun collectionsListEachKindAndOpenItsListing() {
        val openid = loginByPhone("13700001405")
        // Collects rooms 1, 6 and 9 with type "1".
        for (room in listOf("1", "6", "9")) {
            httpApi().collection(mapOf("openid" to openid, "room_id" to room, "type" to "1")).blockingFirst()
        }
        val collect = open(CollectActivity::class.java)
        waitUntil("collections") { collect.collectAdapter.data.size == 3 }
        val list = collect.findViewById<RecyclerView>(R.id.recyclerViewCollect)
        // The list shows hotel, homestay and rent in that order, which is not the order they were
        // collected in.
        assertEquals("酒店湖滨 精品酒店", text(rowAt(list, 0), R.id.tvHotalName))
        assertEquals("民宿西湖边 湖景民宿", text(rowAt(list, 1), R.id.tvHotalName))
        assertEquals("租房西溪花园 两室一厅", text(rowAt(list, 2), R.id.tvHotalName))
        // Each kind opens its own detail screen: hotel and homestay rows use rootlayout and pass
        // roomInfoId, the rent row uses rlRootView and passes rentInfoId.
        val targets = listOf(
            Triple(R.id.rootlayout, HotalInfoActivity::class.java, "roomInfoId" to "9"),
            Triple(R.id.rootlayout, MsInfoActivity::class.java, "roomInfoId" to "6"),
            Triple(R.id.rlRootView, RentInfoActivity::class.java, "rentInfoId" to "1"))
        targets.forEachIndexed { i, (view, cls, extra) ->
            rowAt(list, i).findViewById<View>(view).performClick()
            // Read from the application's shadow, not from a single activity.
            val intent = shadowOf(app).nextStartedActivity
            assertEquals(cls.name, intent.component!!.className)
            assertEquals(extra.second, intent.getStringExtra(extra.first))
        }
    }

    @Test
    fun walletShowsBalanceIncomeAndLogAndOffersTheBalanceForWithdrawal() {
        loginByPhone("13800138000")
        val wallet = open(BalanceActivity::class.java)
        val header = wallet.viewHeader!!
        // The balance shows with thousands separator and two decimals: 1280 becomes "1,280.00".
        waitUntil("balance") { text(header, R.id.tvAllMoney) == "1,280.00" }
        waitUntil("income log") { wallet.adapterBalance!!.data.size == 3 }
        assertEquals("累计收入：1,800.00", text(header, R.id.tvAllMoneyList))
        val list = wallet.findViewById<RecyclerView>(R.id.recyclerViewBalance)
        // Row 0 is the header; log entries start at row 1, withdrawals shown negative, income with
        // a plus sign.
        assertEquals("提现", text(rowAt(list, 1), R.id.tvMoneyType))
        assertEquals("-520.00", text(rowAt(list, 1), R.id.tvMoneyNum))
        assertEquals("+300.00", text(rowAt(list, 2), R.id.tvMoneyNum))
        header.findViewById<View>(R.id.tvBtnMoneyToBank).performClick()
        // The withdraw button passes the balance as a double under moneyNum.
        assertEquals(1280.0, started(wallet)!!.getDoubleExtra("moneyNum", -1.0), 0.001)
    }

    @Test
    fun bankCardIsAddedWhenTheFormIsCompleteThenChanged() {
        val openid = loginByPhone("13700001406")
        // Built directly and kept as a controller so it can be paused and resumed later.
        val withdraw = Robolectric.buildActivity(WithdrawActivity::class.java,
            Intent(app, WithdrawActivity::class.java).putExtra("moneyNum", 0.0)).setup()
        waitUntil("no card yet") { withdraw.get().findViewById<View>(R.id.layoutNotBankCard).visibility == View.VISIBLE }
        // Without a card, withdrawal is refused before any request.
        press(withdraw.get(), R.id.btnSucWithdraw)
        assertEquals("请选择银行卡！", toast())
        press(withdraw.get(), R.id.btnAddBankCard)
        val add = follow(AddChangeBankActivity::class.java, started(withdraw.get()))
        // The button reads 保存 when adding and 修改 when changing, and that word starts the result
        // toast.
        assertEquals("保存", text(add.window.decorView, R.id.btnSucWithdraw))
        type(add, R.id.etBankNum, "6222 0202")
        type(add, R.id.etBankName, "工商银行")
        press(add, R.id.btnSucWithdraw)
        // Local checks stop at the missing branch address, before the card number is sent.
        assertEquals("请输入开户行地址!", toast())
        type(add, R.id.etBankAddress, "杭州文三路支行")
        type(add, R.id.etUserName, "孙七")
        type(add, R.id.etUserPhone, "13700001406")
        press(add, R.id.btnSucWithdraw)
        // The short number is refused by the server and the screen stays open.
        waitUntil("short card number refused") { toast() == "保存 失败,银行卡号不正确" }
        assertFalse(add.isFinishing)
        type(add, R.id.etBankNum, "6222020202020202")
        press(add, R.id.btnSucWithdraw)
        waitUntil("card saved") { toast() == "保存 成功" }

        // Pausing and resuming makes the screen load the new card.
        withdraw.pause().resume()
        waitUntil("the card") { text(withdraw.get().window.decorView, R.id.tvBankName) == "工商银行" }
        press(withdraw.get(), R.id.layoutBankCard)
        val change = follow(AddChangeBankActivity::class.java, started(withdraw.get()))
        assertEquals("修改", text(change.window.decorView, R.id.btnSucWithdraw))
        assertEquals("孙七", change.findViewById<EditText>(R.id.etUserName).text.toString())
        type(change, R.id.etBankName, "建设银行")
        press(change, R.id.btnSucWithdraw)
        waitUntil("card changed") { toast() == "修改 成功" }
        val cards = httpApi().bankGet(mapOf("openid" to openid)).blockingFirst().data!!
        // A single card remains, so a change replaces the card instead of adding one.
        assertEquals(listOf("建设银行"), cards.map { it.bank_name })
    }

    @Test
    fun withdrawalChecksTheAmountAndGoesToTheFirstCard() {
        val openid = loginByPhone("13700001401")
        // A card is registered first so the withdraw screen has one to show.
        httpApi().bankSet(mapOf("openid" to openid, "bank_num" to "6217000010001401", "bank_name" to "农业银行",
            "bank_address" to "杭州", "bank_user" to "王五", "bank_phone" to "13700001401")).blockingFirst()
        val balance = userInfo(openid).money.toDouble()
        val wallet = open(BalanceActivity::class.java)
        // Waits for userInfo, since before it loads the withdraw button starts nothing.
        waitUntil("balance") { wallet.userInfo != null }
        wallet.viewHeader!!.findViewById<View>(R.id.tvBtnMoneyToBank).performClick()
        val withdraw = follow(WithdrawActivity::class.java, started(wallet))
        waitUntil("the card") { text(withdraw.window.decorView, R.id.tvBankName) == "农业银行" }
        // Checks in order: empty, zero, a lone "." treated as empty, then more than the balance.
        press(withdraw, R.id.btnSucWithdraw)
        assertEquals("请填写金额！", toast())
        type(withdraw, R.id.etMoney, "0")
        press(withdraw, R.id.btnSucWithdraw)
        assertEquals("提现金额不能为0！", toast())
        type(withdraw, R.id.etMoney, ".")
        press(withdraw, R.id.btnSucWithdraw)
        assertEquals("请填写金额！", toast())
        type(withdraw, R.id.etMoney, (balance + 1).toString())
        press(withdraw, R.id.btnSucWithdraw)
        assertEquals("填写金额不能大于所拥有金额！", toast())
        // The all-money button fills the field with the balance's toString form.
        press(withdraw, R.id.tvGetAllMoney)
        assertEquals(balance.toString(), withdraw.findViewById<EditText>(R.id.etMoney).text.toString())
        type(withdraw, R.id.etMoney, "100")
        press(withdraw, R.id.btnSucWithdraw)
        waitUntil("withdrawn") { toast() == "提现成功！" }
        // The balance drops by exactly the 100 withdrawn.
        assertEquals(balance - 100, userInfo(openid).money.toDouble(), 0.001)
    }

    @Test
    fun contractIsShownAndSigned() {
        val openid = loginByPhone("13700001401")
        val contract = httpApi().contract(mapOf("openid" to openid, "type" to "2")).blockingFirst().data!!
        // Passes the contract as JSON under "json", the same way the Me page row does.
        val sign = open(ContractActivity::class.java) { putExtra("json", GsonUtil.bean2Json(contract)) }
        assertEquals("合同编号：${contract.id}", text(sign.window.decorView, R.id.tvContractNo))
        val shownUrl = shadowOf(sign.findViewById<WebView>(R.id.wvContract)).lastLoadedUrl
        // The WebView loads the PDF endpoint with the contract id.
        assertEquals("${APPConfig.HOST_URL}api/index/setPdf?id=${contract.id}", shownUrl)
        press(sign, R.id.btnSignContract)
        waitUntil("signed") { toast() == "签署成功" }
        assertTrue(sign.isFinishing)
        // Once signed, the type "2" contract request no longer answers with code 200.
        assertNotEquals(200, httpApi().contract(mapOf("openid" to openid, "type" to "2")).blockingFirst().code)
    }
}
