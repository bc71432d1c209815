/*
 * Exercises sign-in with WeChat and with a phone number plus SMS code. For WeChat, the test builds
 * the answer WeChat would send. Each test checks the saved login flag, the sticky UserBean event
 * and the user record read back through HttpApi. WeChat answers are Intents given to a freshly
 * built WXEntryActivity, and installWeChat decides whether the app sees WeChat at all. Success is
 * observed through SPUtil.getIsLogin, and the login screens are expected to finish a short moment
 * after it. The @After hook removes the sticky UserBean, so one test's login is not seen by the
 * next.
 */
package com.lanvevio.user.ui.login

import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import com.cyleto.common.https.APPConfig
import com.cyleto.common.https.HttpManager
import com.cyleto.common.jaextends.ViewClickDelay
import com.cyleto.common.utils.SPUtil
import com.lanvevio.user.AppTest
import com.lanvevio.user.R
import com.lanvevio.user.api.HttpApi
import com.lanvevio.user.ui.launch.LaunchActivity
import com.lanvevio.user.ui.launch.me.MeFragment
import com.lanvevio.user.ui.login.bean.UserBean
import com.lanvevio.user.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Logging in with WeChat (the test plays the WeChat app) and by SMS code. */
class LoginTest : AppTest() {

    /**
     * Latest toast text or null; most login outcomes are shown as toasts.
     */
    private fun toast() = ShadowToast.getTextOfLatestToast()?.toString()

    /**
     * Retrofit service on the same host the app uses, for reading the signed-in user back from the
     * server.
     */
    private fun httpApi() = HttpManager.getInstance().getRetrofitService(APPConfig.HOST_URL, HttpApi::class.java)

    @After
    fun dropStickyUser() {
        EventBus.getDefault().removeStickyEvent(UserBean::class.java)
    }

    /** What WeChat hands the app's WXEntryActivity after the user answered the sign-in request. */
    private fun weChatAnswer(errCode: Int, code: String?): Intent {
        // errCode and code decide the outcome: ERR_OK with a code signs in, while a cancel or an
        // empty code does not.
        val resp = SendAuth.Resp().also { it.errCode = errCode; it.code = code; it.state = "wechat_sdk_demo_test" }
        val sdkVersion = 0x28000000
        // The extras carry the response bundle plus the sender package, SDK version, checksum and
        // command type, so the Intent reads as if it came from the WeChat package.
        return Intent(app, WXEntryActivity::class.java)
            .putExtras(Bundle().also { resp.toBundle(it) })
            .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
            .putExtra("_mmessage_sdkVersion", sdkVersion)
            .putExtra("_mmessage_appPackage", "com.tencent.mm")
            .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(null, sdkVersion, "com.tencent.mm"))
            .putExtra("_wxapi_command_type", resp.type)
    }

    private fun installWeChat() =
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm" })

    @Test
    fun weChatLoginFromTheMePageSavesTheOpenIdAndTheMePageShowsTheUser() {
        installWeChat()
        val launch = open(LaunchActivity::class.java)
        launch.findViewById<RadioButton>(R.id.navItemMe).performClick()
        // Runs the pending fragment transaction so MeFragment can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle()
        val me = launch.supportFragmentManager.findFragmentByTag(MeFragment::class.java.name) as MeFragment
        me.headerView!!.findViewById<View>(R.id.ivHeader).performClick()
        val login = Robolectric.buildActivity(LoginActivity::class.java, started(launch)).setup().get()
        login.findViewById<TextView>(R.id.vvBtnWeChatLogin).performClick()
        // The WeChat request may be started from the activity or from the application context, so
        // both are checked.
        val request = started(login) ?: shadowOf(app).nextStartedActivity
        assertEquals("com.tencent.mm", request!!.component!!.packageName)
        // The request's extras rebuild the SendAuth request, whose scope must ask for user info.
        assertEquals("snsapi_userinfo", SendAuth.Req(request.extras).scope)

        val entry = Robolectric.buildActivity(WXEntryActivity::class.java, weChatAnswer(BaseResp.ErrCode.ERR_OK, "t2-wx-code-1")).setup().get()
        // Login completes only after the code reaches the server, and SPUtil's flag is set once it
        // succeeds.
        waitUntil("WeChat login") { SPUtil.getIsLogin() }
        assertTrue(entry.isFinishing)
        assertEquals("登录成功!!", toast())
        assertNotNull(EventBus.getDefault().getStickyEvent(UserBean::class.java))
        // Fetched by the openid the login saved, to check what the server recorded.
        val user = httpApi().getUserInfo(mapOf("openid" to SPUtil.getOpenId())).blockingFirst().data!!
        assertTrue(user.real_name, user.real_name.startsWith("微信用户"))
        // A WeChat sign-in leaves no phone on the account.
        assertNull(user.phone)
        // The Me page updates from the login without the test reopening it.
        waitUntil("the Me page shows the user") { text(me.headerView, R.id.tvUserName) == user.real_name }
        // The login screen finishes on a short delay, and 400 ms of advanced time covers it.
        advance(400)
        assertTrue(login.isFinishing)
    }

    @Test
    fun weChatMissingCancelledOrRefusedLogsNobodyIn() {
        val login = open(LoginActivity::class.java)
        login.findViewById<TextView>(R.id.vvBtnWeChatLogin).performClick()
        assertEquals("您未安装微信客户端！！", toast())

        installWeChat()
        // A cancelled answer finishes the entry screen at once, with no wait.
        val entry = Robolectric.buildActivity(WXEntryActivity::class.java, weChatAnswer(BaseResp.ErrCode.ERR_USER_CANCEL, null)).setup().get()
        assertTrue(entry.isFinishing)
        // WeChat's sign-in service refuses an empty code.
        val refused = Robolectric.buildActivity(WXEntryActivity::class.java, weChatAnswer(BaseResp.ErrCode.ERR_OK, "")).setup().get()
        waitUntil("refused sign-in") { toast() == "微信登录失败" }
        assertTrue(refused.isFinishing)
        // 500 ms is past the delay after which a successful login closes its screen, so these
        // asserts show that no login happened.
        advance(500)
        assertFalse(SPUtil.getIsLogin())
        assertFalse(login.isFinishing)
    }

    @Test
    fun phoneLoginSendsTheCodeCountsDownAndLogsIn() {
        val phone = "13700000701"
        val screen = open(LoginActivity::class.java)
        screen.findViewById<TextView>(R.id.vvBtnPhoneLogin).performClick()
        val phoneLogin = Robolectric.buildActivity(PhoneLoginActivity::class.java, started(screen)).setup().get()
        val send = phoneLogin.findViewById<TextView>(R.id.tvBtnSendCode)
        // An empty phone field is refused before any request.
        send.performClick()
        assertEquals("请输入手机号!", toast())

        // Ten digits instead of eleven fail the format check.
        phoneLogin.findViewById<EditText>(R.id.etPhoneNum).setText("1370000070")
        // Resets ViewClickDelay's timestamp so the next click is not dropped as a rapid repeat.
        ViewClickDelay.lastClickTime = 0
        send.performClick()
        assertEquals("请输入正确手机号!", toast())
        phoneLogin.findViewById<EditText>(R.id.etPhoneNum).setText(phone)
        ViewClickDelay.lastClickTime = 0
        send.performClick()
        waitUntil("code sent") { toast() == "发送验证码成功！" }
        // One second in, the button is disabled and reads 59s, so the countdown starts at 60 s.
        advance(1000)
        assertFalse(send.isEnabled)
        assertEquals("59s获取验证码", send.text.toString())

        val login = phoneLogin.findViewById<TextView>(R.id.tvBtnLogin)
        login.performClick()
        assertEquals("请输入验证码!", toast())
        // The code the test server issued for this phone.
        val code = server.smsCode(phone)!!
        // A code that surely differs from the real one: 111111 if the real code is 000000, else
        // 000000.
        phoneLogin.findViewById<EditText>(R.id.etVifi).setText(if (code == "000000") "111111" else "000000")
        ViewClickDelay.lastClickTime = 0
        login.performClick()
        val error = phoneLogin.findViewById<TextView>(R.id.tvErrorMsg)
        // A wrong code is reported in the error line, not as a toast.
        waitUntil("wrong code refused") { error.text.isNotEmpty() }
        assertEquals("*验证码错误", error.text.toString())
        assertFalse(SPUtil.getIsLogin())
        // 1 s plus 59 s makes the full 60 s countdown, after which the button is usable again.
        advance(59_000)
        assertTrue(send.isEnabled)
        assertEquals("获取验证码", send.text.toString())

        phoneLogin.findViewById<EditText>(R.id.etVifi).setText(code)
        ViewClickDelay.lastClickTime = 0
        login.performClick()
        waitUntil("phone login") { SPUtil.getIsLogin() }
        assertEquals("登录成功!!", toast())
        // The phone login stores the number on the account, unlike the WeChat one.
        assertEquals(phone, httpApi().getUserInfo(mapOf("openid" to SPUtil.getOpenId())).blockingFirst().data!!.phone)
        assertNotNull(EventBus.getDefault().getStickyEvent(UserBean::class.java))
        advance(400)
        assertTrue(phoneLogin.isFinishing)
    }
}
