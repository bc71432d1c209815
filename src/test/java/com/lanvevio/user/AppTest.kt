package com.lanvevio.user

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.cyleto.common.https.APPConfig
import com.cyleto.common.utils.SPUtil
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.server.StandinServer

/**
 * Base of the screens' tests: the stand-in server runs in the test JVM and APPConfig's hosts point at
 * it; the app is the real Application of the manifest.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    companion object {
        val server: StandinServer by lazy {
            StandinServer.start(0).also { System.setProperty("app.host", it.baseUrl()) }
        }
    }

    val app: android.app.Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun pointAtServer() {
        val url = server.baseUrl()
        APPConfig.IP = url
        APPConfig.HOST_URL = url
        APPConfig.DEBUG_PIC_HOST_URL = url
        APPConfig.DEBUG_SIG_HOST_URL = url
    }

    /** Runs the main looper until the condition holds (replies arrive there), failing after 10 s. */
    fun waitUntil(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for: $what")
            Thread.sleep(10)
        }
    }

    /** Lets the main looper's clock run on, for work the screens post with a delay. */
    fun advance(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms))

    /** Opens a screen the way its caller does, with the caller's extras. */
    fun <T : Activity> open(cls: Class<T>, extras: Intent.() -> Unit = {}): T =
        Robolectric.buildActivity(cls, Intent(app, cls).apply(extras)).setup().get()

    /** The next screen the activity started, or null. */
    fun started(activity: Activity): Intent? = shadowOf(activity).nextStartedActivity

    /** Logs in by SMS as the app's phone login does, through the server, and stores what the app keeps. */
    fun loginByPhone(phone: String): String {
        val api = com.cyleto.common.https.HttpManager.getInstance()
            .getRetrofitService(APPConfig.HOST_URL, com.lanvevio.user.api.HttpApi::class.java)
        api.setSms(mapOf("phone" to phone)).blockingFirst()
        val user = api.phoneLogin(mutableMapOf("phone" to phone, "code" to server.smsCode(phone))).blockingFirst().data!!
        SPUtil.setOpenId(user.openid)
        SPUtil.setIsLogin(true)
        return user.openid
    }

    fun text(view: View?, id: Int): String = view!!.findViewById<TextView>(id).text.toString()

    /** Screens an earlier test left open stay subscribed to the app's EventBus: each test starts with a fresh bus, as a new process would. */
    @org.junit.After
    fun freshEventBus() {
        org.greenrobot.eventbus.EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
    }
}
