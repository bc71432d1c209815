/*
 * Tests the city picker under Robolectric. Picked from the home header, a hot city comes back to
 * LaunchActivity as result code 995 and is shown and saved as the home city. Typed search filters
 * by pinyin or Chinese name into a second list, and touching the letter bar shows the letter and
 * scrolls the full list to it. Lists are read from their adapters, so items off screen count too.
 */
package com.lanvevio.user.widget.city.ui

import android.content.pm.PackageManager
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.GridView
import android.widget.ListView
import android.widget.TextView
import com.cyleto.common.utils.SPUtil
import com.lanvevio.user.AppTest
import com.lanvevio.user.R
import com.lanvevio.user.ui.launch.LaunchActivity
import com.lanvevio.user.ui.launch.home.HomeFragment
import com.lanvevio.user.widget.city.entity.City
import com.lanvevio.user.widget.city.view.LetterListView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class SelectCityActivityTest : AppTest() {

    /**
     * Reads every item the adapter holds, not just the visible rows.
     */
    private fun names(list: ListView) = (0 until list.adapter.count).map { (list.adapter.getItem(it) as City).cityName }

    @Test
    fun aHotCityPickedFromHomeGoesBackAs995AndBecomesHomesCity() {
        // Granted before: an unanswered permission request would take the fragment's result.
        shadowOf(app).grantPermissions(*app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions)
        val launch = open(LaunchActivity::class.java)
        val header = (launch.mHomeFragment as HomeFragment).headerView!!
        header.findViewById<TextView>(R.id.tvCity).performClick()
        // The header click starts the picker for a result.
        val ask = shadowOf(launch).nextStartedActivityForResult
        assertEquals(SelectCityActivity::class.java.name, ask.intent.component!!.className)
        val picker = Robolectric.buildActivity(SelectCityActivity::class.java, ask.intent).setup().get()
        // The hot-city grid sits inside the first row of the full list.
        val hot = picker.findViewById<ListView>(R.id.cityList).getChildAt(0).findViewById<GridView>(R.id.gridHotCity)
        // Hot cities come from the server after setup; six are expected.
        waitUntil("hot cities from the server") { hot.adapter.count == 6 }
        assertEquals("上海", (hot.adapter.getItem(1) as City).cityName)
        // Position 1 is the second hot city, checked just above.
        hot.performItemClick(null, 1, 1)
        assertEquals(995, shadowOf(picker).resultCode)
        assertTrue(picker.isFinishing)
        // Hands the picker's result back to LaunchActivity, which Robolectric does not do by
        // itself; the header and the saved city then follow the pick.
        shadowOf(launch).receiveResult(ask.intent, 995, shadowOf(picker).resultIntent)
        assertEquals("上海", text(header, R.id.tvCity))
        assertEquals("上海", SPUtil.getCityName())
    }

    @Test
    fun searchByPinyinInitialsOrNameAndTheLetterIndex() {
        val picker = Robolectric.buildActivity(SelectCityActivity::class.java).setup().get()
        val all = picker.findViewById<ListView>(R.id.cityList)
        val found = picker.findViewById<ListView>(R.id.cityOnlyList)
        val edit = picker.findViewById<EditText>(R.id.editShearch)
        // Setting the text filters at once, so the found list is read right after.
        fun search(q: String): List<String> = edit.setText(q).let { names(found) }
        // Matching runs anywhere in the full pinyin, not only at its start: changzhou holds
        // hangzhou, so both cities come back.
        assertEquals(listOf("常州", "杭州"), search("hangzhou"))
        // Initials match too.
        assertTrue(search("hz").contains("杭州"))
        assertEquals(listOf("武汉"), search("wuhan"))
        assertEquals(listOf("庆阳"), search("qingyang"))
        // A Chinese character matches by name.
        assertTrue(search("州").containsAll(listOf("杭州", "广州", "苏州")))
        assertEquals(View.GONE, all.visibility)
        // Matching is case-sensitive: a capital letter finds nothing.
        assertEquals(emptyList<String>(), search("Hangzhou"))
        // Clearing the text swaps back to the full list.
        edit.setText("")
        assertEquals(View.VISIBLE, all.visibility)
        assertEquals(View.GONE, found.visibility)
        // The full list starts with two header items before the first city.
        assertEquals(listOf("热门", "全部", "阿尔山"), names(all).take(3))

        val bar = picker.findViewById<LetterListView>(R.id.letterContainer)
        // The middle of the third of 27 equal slots inside the padding: 540 px with no padding
        // gives y = 540 × 2.5 / 27 = 50, and that slot is expected to be B.
        val y = bar.paddingTop + (bar.height - bar.paddingTop - bar.paddingBottom) * 2.5f / 27
        val now = SystemClock.uptimeMillis()
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5f, y, 0))
        assertEquals("B", picker.findViewById<TextView>(R.id.letterOverlay).text.toString())
        // Gives the list 100 ms to move to the letter's section.
        advance(100)
        val first = (all.adapter.getItem(all.firstVisiblePosition) as City).pinyin
        // The first visible city starts with b and the one above it does not, so the list sits at
        // the start of the B section; first doubles as the failure message.
        assertTrue(first, first.startsWith("b") && !(all.adapter.getItem(all.firstVisiblePosition - 1) as City).pinyin.startsWith("b"))
        advance(2000)
        // The overlay hides itself within two seconds of the touch.
        assertEquals(View.GONE, picker.findViewById<View>(R.id.letterOverlay).visibility)
    }
}
