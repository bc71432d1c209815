/*
 * Tests the main screen. The bottom tabs must swap the home and me fragments, and back must move
 * the task to the home screen instead of finishing. The permission request and the location
 * callback decide the home city. The location tests call the application's AMap listener directly
 * with fixes built by fix, then read the results from preferences and the home header.
 */
package com.lanvevio.user.ui.launch

import android.Manifest
import android.content.Intent
import android.view.KeyEvent
import android.widget.RadioButton
import com.amap.api.location.AMapLocation
import com.cyleto.common.utils.SPUtil
import com.lanvevio.user.AppTest
import com.lanvevio.user.Application
import com.lanvevio.user.R
import com.lanvevio.user.ui.launch.home.HomeFragment
import com.lanvevio.user.ui.launch.home.adapter.provider.HomeBaseProvider
import com.lanvevio.user.ui.launch.home.bean.RentRoomBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

class LaunchActivityTest : AppTest() {

    /**
     * The full set the screen is expected to request, in this order; the location test grants it
     * up front and the no-permission test compares it with the last request.
     */
    private val asked = arrayOf(
        Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.KILL_BACKGROUND_PROCESSES, Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    private fun home(launch: LaunchActivity) = launch.mHomeFragment as HomeFragment

    /**
     * Names of the special-offer rows in the home feed, used to tell which city's feed is loaded.
     */
    private fun rows(launch: LaunchActivity) = home(launch).homePageList
        .filter { it.type == HomeBaseProvider.SPECIAL }.map { (it.data as RentRoomBean).name }

    /**
     * Builds a fix with the given error code and city at fixed coordinates; code 0 is the one the
     * listener acts on, as the last test shows.
     */
    private fun fix(code: Int, city: String) = AMapLocation("lbs").apply {
        errorCode = code
        this.city = city
        latitude = 31.23
        longitude = 121.47
    }

    @Test
    fun tabsSwitchBetweenHomeAndMe() {
        val launch = open(LaunchActivity::class.java)
        val home = launch.mHomeFragment!!
        val me = launch.mMeFragment!!
        assertTrue(home.isVisible)
        // The me fragment is not added until its tab is chosen.
        assertFalse(me.isAdded)
        launch.findViewById<RadioButton>(R.id.navItemMe).performClick()
        waitUntil("me shown") { me.isVisible && home.isHidden }
        assertEquals("游客", text(me.view, R.id.tvUserName))
        launch.findViewById<RadioButton>(R.id.navItemHome).performClick()
        waitUntil("home shown") { home.isVisible && me.isHidden }
    }

    @Test
    fun backGoesToTheHomeScreenAndReArmsTheUpgradeCheck() {
        val launch = open(LaunchActivity::class.java)
        // Opening sets isFirstUpload to 1; back clears it to 0, so the upgrade check runs again.
        assertEquals(1, SPUtil.getInt("isFirstUpload", 0))
        // onKeyDown returns true, consuming the key, and starts a home-category intent while the
        // activity stays alive.
        assertTrue(launch.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        assertTrue(started(launch)!!.hasCategory(Intent.CATEGORY_HOME))
        assertFalse(launch.isFinishing)
        assertEquals(0, SPUtil.getInt("isFirstUpload", 1))
    }

    @Test
    fun withAllPermissionsALocationFixBecomesHomesCityAndReloadsItsFeed() {
        shadowOf(app).grantPermissions(*asked)
        val launch = open(LaunchActivity::class.java)
        // The log line under SamTag shows that the granted path ran.
        assertEquals("授权成功!!", ShadowLog.getLogsForTag("SamTag").last().msg)
        // Moves the clock 300 ms so the home feed's delayed load starts.
        advance(300)
        waitUntil("the feed of every city") { rows(launch).contains("西溪花园 两室一厅") }
        (app as Application).mAMapLocationListener.onLocationChanged(fix(0, "上海市"))
        // The trailing 市 of the fix's city is dropped for the label.
        assertEquals("上海", text(home(launch).headerView, R.id.tvCity))
        assertEquals("31.23", SPUtil.getLat())
        // The new city reloads the feed; Shanghai has no special offers, so the list empties.
        waitUntil("Shanghai's feed (no offers there)") { rows(launch).isEmpty() }
    }

    @Test
    fun withoutPermissionsOrACityTheHomeCityStays() {
        val launch = open(LaunchActivity::class.java)
        // Without grants, the screen asks for the whole set in one request, and nothing is logged
        // under SamTag.
        assertEquals(asked.toList(), shadowOf(launch).lastRequestedPermission.requestedPermissions.toList())
        assertTrue(ShadowLog.getLogsForTag("SamTag").isEmpty())
        val listener = (app as Application).mAMapLocationListener
        // A null fix and a fix with error 12 store nothing.
        listener.onLocationChanged(null)
        listener.onLocationChanged(fix(12, "上海市"))
        assertEquals("", SPUtil.getLat())
        // A successful fix with an empty city still stores its coordinates, but leaves the city
        // name and label empty.
        listener.onLocationChanged(fix(0, ""))
        assertEquals("31.23", SPUtil.getLat())
        assertEquals("", text(home(launch).headerView, R.id.tvCity))
        assertEquals("", SPUtil.getCityName())
    }
}
