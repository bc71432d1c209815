package com.lanvevio.user

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanvevio.user.ui.launch.LaunchActivity
import org.junit.Test
import org.junit.runner.Description
import org.junit.runner.RunWith
import org.junit.runner.Runner
import org.junit.runner.notification.RunNotifier
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import standin.server.StandinServer
import java.io.File
import java.time.Duration

/**
 * The start command (README, "Start"): the stand-in server, then the app in Robolectric as Android
 * starts it: the manifest's Application, the launcher activity the manifest names, and whatever the
 * app then starts (activities, services). It prints what each screen shows and saves a PNG of it
 * under target/ where native graphics can load (x86-64); elsewhere it says so and goes on without.
 * Not a test: its name keeps it out of the normal test run.
 */
@RunWith(StartApp.Host::class)
class StartApp {

    /** Starts the server, then runs the screens with the graphics mode this machine can load. */
    class Host(cls: Class<*>) : Runner() {
        private val inner: Runner

        init {
            val arch = System.getProperty("os.arch")
            val native = arch == "amd64" || arch == "x86_64"
            val server = StandinServer.start(0)
            System.setProperty("app.host", server.baseUrl())
            say("stand-in server at ${server.baseUrl()}")
            if (!native) say("native graphics can't load on $arch: going on without PNGs")
            inner = RobolectricTestRunner(if (native) Pictured::class.java else Plain::class.java)
        }

        override fun getDescription(): Description = inner.description
        override fun run(notifier: RunNotifier) = inner.run(notifier)
    }

    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    class Pictured : Screens(true)

    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    class Plain : Screens(false)

    @Config(qualifiers = "w360dp-h720dp-xhdpi")
    abstract class Screens(private val pictures: Boolean) {
        private val app get() = RuntimeEnvironment.getApplication()
        private var shots = 0

        @Test
        fun start() {
            say("application ${app.javaClass.name}")
            val launcher = app.packageManager.queryIntentActivities(
                Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName), 0
            ).first().activityInfo.name
            val start = open(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, launcher).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            show(start)
            val agreement = ShadowDialog.getLatestDialog()
            show(agreement, "${start.javaClass.simpleName}'s dialog")
            say("user taps 同意 (agree)")
            agreement.findViewById<View>(R.id.tipBtnSubmit).performClick()
            val main = open(shadowOf(start).nextStartedActivity) as LaunchActivity
            run(500)
            say("${start.javaClass.simpleName} finished: ${start.isFinishing}")
            shadowOf(main).lastRequestedPermission?.let { say("asks the user for: ${it.requestedPermissions.joinToString()}") }
            val list = main.findViewById<RecyclerView>(R.id.homeRecyclerView)
            val end = System.currentTimeMillis() + 15_000
            while (list.adapter!!.itemCount < 3 && System.currentTimeMillis() < end) run(50)
            run(200)
            show(main)
            startServices()
            shadowOf(app).nextStartedActivity?.let { show(open(it)) }
        }

        /** As the system does with startService: creates the service and hands it the intent. */
        private fun startServices() {
            var id = 0
            while (true) {
                val intent = shadowOf(app).nextStartedService ?: break
                val cls = Class.forName(intent.component!!.className)
                if (!android.app.Service::class.java.isAssignableFrom(cls) || cls.name.startsWith("com.amap")) continue
                say("starts service ${cls.simpleName}")
                @Suppress("UNCHECKED_CAST")
                val service = Robolectric.buildService(cls as Class<android.app.Service>, intent).create().startCommand(0, ++id).get()
                val end = System.currentTimeMillis() + 10_000
                while (!shadowOf(service).isStoppedBySelf && System.currentTimeMillis() < end) run(50)
            }
        }

        @Suppress("UNCHECKED_CAST")
        private fun open(intent: Intent): Activity {
            val cls = Class.forName(intent.component!!.className) as Class<Activity>
            return Robolectric.buildActivity(cls, intent).setup().get().also { run(100) }
        }

        /** Runs the main looper's clock on, in real time, so replies from the server arrive. */
        private fun run(ms: Long) {
            val end = System.currentTimeMillis() + ms
            do {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
                Thread.sleep(16)
            } while (System.currentTimeMillis() < end)
        }

        private fun show(activity: Activity) = show(activity.window.decorView, activity.javaClass.simpleName)

        private fun show(dialog: Dialog, name: String) = show(dialog.window!!.decorView, name)

        private fun show(root: View, name: String) {
            say("== $name")
            texts(root).forEach { say("   | $it") }
            if (!pictures || root.width == 0) return
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val file = File("target/start-${++shots}-${name.replace(Regex("\\W+"), "-")}.png")
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            say("   saved ${file.path}")
        }

        /** The texts a person sees, top to bottom: every shown TextView's text, one a line. */
        private fun texts(view: View): List<String> = when {
            !view.isShown -> emptyList()
            view is TextView -> listOf(view.text.toString().replace("\n", " / ").trim()).filter { it.isNotEmpty() }
            view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else -> emptyList()
        }
    }

    companion object {
        fun say(line: String) = println("[start] $line")
    }
}
