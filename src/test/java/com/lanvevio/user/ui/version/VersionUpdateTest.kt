/*
 * Drives the app's version check end to end under Robolectric: the launch screen asks
 * UnUiDataService to check, the test runs that service itself and, when the served version is
 * newer, expects VersionUpdateActivity with the offer. The served version and its force flag are
 * set on the test server per test and put back after each. An optional offer hands the download to
 * DownLoadService and closes. A forced one keeps its screen and downloads in a dialog. Both end in
 * an installer intent, and the archive on disk is checked by the version line it packs, while
 * denied storage permission stops the download before any service starts.
 */
package com.lanvevio.user.ui.version

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Environment
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.lanvevio.user.AppTest
import com.lanvevio.user.R
import com.lanvevio.user.ui.launch.LaunchActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.zip.ZipFile

class VersionUpdateTest : AppTest() {

    private val storage = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)

    /**
     * Restores version 2, not forced, so a test that serves another version leaves the next test
     * the default the other tests expect.
     */
    @After
    fun servedVersionBack() = server.setVersion(2, "0")

    /** The next service the app asked to start, of that class. */
    private fun startedService(cls: Class<*>): Intent =
        generateSequence { shadowOf(app).nextStartedService }.first { it.component?.className == cls.name }

    /** Opens the main screen and runs the version check Home asks for, as the system would. */
    private fun checkFromHome(): UnUiDataService {
        open(LaunchActivity::class.java)
        // Pops started services until the one for UnUiDataService, dropping any before it; if none
        // was started, the sequence ends at null and first throws NoSuchElementException.
        val ask = startedService(UnUiDataService::class.java)
        // Runs the service for the intent LaunchActivity sent, since Robolectric only records
        // start requests and runs no service by itself.
        val service = Robolectric.buildService(UnUiDataService::class.java, ask).create().startCommand(0, 1).get()
        // The check counts as done once the service stops itself; waiting on that keeps the next
        // screen from being read too early.
        waitUntil("version checked") { shadowOf(service).isStoppedBySelf }
        return service
    }

    /** The next screen the app opened, past the permission requests the main screen made. */
    private fun nextScreen(): Intent? = generateSequence { shadowOf(app).nextStartedActivity }
        .firstOrNull { it.action != "android.content.pm.action.REQUEST_PERMISSIONS" }

    /**
     * Like nextScreen, but the offer must be there: null or another activity fails the test.
     */
    private fun offer(): Intent = nextScreen()!!.also {
        assertEquals(VersionUpdateActivity::class.java.name, it.component!!.className)
    }

    /**
     * Where the download is expected, named by version: version 2 gives hkhstore_2.apk under
     * HEAD_DOWNLOAD_PATH.
     */
    private fun apk(version: Int) = File(VersionUpdateActivity.HEAD_DOWNLOAD_PATH, "hkhstore_$version.apk")

    /**
     * Reads the first line of META-INF/VERSION.txt inside the downloaded archive, e.g. version=2,
     * which tells which served build landed on disk; a missing entry makes getEntry return null
     * and the read throw.
     */
    private fun packaged(file: File) = ZipFile(file).use { z ->
        z.getInputStream(z.getEntry("META-INF/VERSION.txt")).reader().readText().lines()[0]
    }

    @Test
    fun anOptionalUpdateDownloadsInTheBackgroundThenOpensTheInstaller() {
        checkFromHome()
        val offer = offer()
        assertEquals("0", offer.getStringExtra("force"))
        // Granted before the screen is built, so the update click goes straight to the download
        // instead of asking for permissions as in the third test.
        shadowOf(app).grantPermissions(*storage)
        val screen = Robolectric.buildActivity(VersionUpdateActivity::class.java, offer).setup().get()
        assertEquals("1. 新增会员中心\n2. 修复已知问题", screen.findViewById<TextView>(R.id.detail).text.toString())
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.cancel).visibility)
        // An optional update hands the download to a service and closes the screen at once.
        screen.findViewById<View>(R.id.update).performClick()
        assertTrue(screen.isFinishing)
        val download = startedService(DownLoadService::class.java)
        assertEquals("hkhstore_2.apk", download.getStringExtra("fileName"))
        // The download service is run by hand, as the check was.
        Robolectric.buildService(DownLoadService::class.java, download).create().startCommand(0, 1)
        var opened: Intent? = null
        // nextScreen consumes the queue, so the first intent found is kept in opened and not
        // polled again.
        waitUntil("installer opened") { opened = opened ?: nextScreen(); opened != null }
        val install = opened!!
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        assertEquals("version=2", packaged(apk(2)))
        val shown = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications
        assertEquals("下载完成", shown.last().extras.getString("android.title"))
    }

    @Test
    fun aForcedUpdateCannotBeDismissedAndDownloadsOnItsScreen() {
        server.setVersion(3, "1")
        // Marks external storage as mounted before the forced flow starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        checkFromHome()
        shadowOf(app).grantPermissions(*storage)
        val screen = Robolectric.buildActivity(VersionUpdateActivity::class.java, offer()).setup().get()
        assertEquals(View.GONE, screen.findViewById<View>(R.id.close).visibility)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.cancel).visibility)
        // Back is swallowed on a forced update: the screen stays open.
        screen.onBackPressed()
        assertFalse(screen.isFinishing)
        screen.findViewById<View>(R.id.update).performClick()
        // The forced download runs in a dialog on this screen; its install button's label changes
        // once the file is complete, which is what the wait watches.
        val dialog = ShadowDialog.getLatestDialog()
        waitUntil("downloaded") { dialog.findViewById<TextView>(R.id.install).text.toString() == "安装" }
        assertEquals("下载完成", dialog.findViewById<TextView>(R.id.text2).text.toString())
        assertEquals(100, dialog.findViewById<ProgressBar>(R.id.progress).progress)
        assertEquals("version=3", packaged(apk(3)))
        // The installer is opened while the forced screen stays behind it.
        assertEquals(Intent.ACTION_VIEW, nextScreen()!!.action)
        assertFalse(screen.isFinishing)
    }

    @Test
    fun noNewerVersionOpensNothingAndRefusedStorageDownloadsNothing() {
        server.setVersion(1, "0")
        checkFromHome()
        // Served version 1 is not newer, so nothing past the permission requests is opened.
        assertNull(nextScreen())
        server.setVersion(2, "0")
        checkFromHome()
        // Storage is not granted in this test, so the update click asks for it first.
        val screen = Robolectric.buildActivity(VersionUpdateActivity::class.java, offer()).setup().get()
        screen.findViewById<View>(R.id.update).performClick()
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(screen).lastRequestedPermission.requestedPermissions[0])
        // Answers the request as denied: -1 is PackageManager.PERMISSION_DENIED, given for both
        // permissions.
        screen.onRequestPermissionsResult(10, storage, intArrayOf(-1, -1))
        assertEquals("请开启存储权限", ShadowToast.getTextOfLatestToast())
        // A denial starts no download service and leaves the screen open.
        assertNull(shadowOf(app).nextStartedService)
        assertFalse(screen.isFinishing)
    }
}
