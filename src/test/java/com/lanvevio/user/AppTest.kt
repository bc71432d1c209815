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

    /** No network: the app's requests fail to connect until pointAtServer() runs again. */
    fun offline() { APPConfig.HOST_URL = "http://127.0.0.1:1/" }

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

    /** The app's own HttpApi on the stand-in server, to read what the server holds. */
    fun api(): com.lanvevio.user.api.HttpApi = com.cyleto.common.https.HttpManager.getInstance()
        .getRetrofitService(APPConfig.HOST_URL, com.lanvevio.user.api.HttpApi::class.java)

    /** A tap that comes after clickDelay's one-second repeat guard (a second tap on the same button). */
    fun tap(view: View) {
        com.cyleto.common.jaextends.ViewClickDelay.lastClickTime = 0
        view.performClick()
    }

    /** The item view at an adapter position of a list, laying the list out first when it has not been. */
    fun row(list: androidx.recyclerview.widget.RecyclerView, position: Int): View {
        list.scrollToPosition(position)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** In the open picker (pickerview stand-in), chooses the row (null: keeps what it shows) and confirms. */
    fun pickOption(index: Int?) {
        val root = org.robolectric.shadows.ShadowDialog.getLatestDialog().window!!.decorView
        fun find(v: View, test: (View) -> Boolean): View? = if (test(v)) v else (v as? android.view.ViewGroup)?.let { g ->
            (0 until g.childCount).asSequence().mapNotNull { find(g.getChildAt(it), test) }.firstOrNull() }
        if (index != null) (find(root) { it is android.widget.NumberPicker } as android.widget.NumberPicker).value = index
        find(root) { it is TextView && it.text == "确定" }!!.performClick()
    }

    /** In the open CalendarDialog, taps the days `from` and `to` days after today, then lets it close. */
    fun pickDates(from: Int, to: Int) {
        val list = org.robolectric.shadows.ShadowDialog.getLatestDialog()
            .findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerViewCalendar)
        val days = (list.adapter as com.lanvevio.user.widget.calendar.CalendarAdapter).data
        val format = java.text.SimpleDateFormat("yyyy-MM-dd")
        for (offset in listOf(from, to)) {
            val day = format.format(java.util.Calendar.getInstance().apply { add(java.util.Calendar.DAY_OF_MONTH, offset) }.time)
            val at = days.indexOfFirst { it.itemType == 0 && it.date != null && !it.day.isNullOrEmpty() && format.format(it.date) == day }
            row(list, at).performClick()
        }
        advance(400)
    }

    /** Screens an earlier test left open stay subscribed to the app's EventBus: each test starts with a fresh bus, as a new process would. */
    @org.junit.After
    fun freshEventBus() {
        org.greenrobot.eventbus.EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
    }
}
