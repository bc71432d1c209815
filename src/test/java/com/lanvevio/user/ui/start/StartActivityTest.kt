/*
 * Covers the start screen's two paths, chosen by the stored isFirst flag. On the first run, a
 * dialog mentioning the privacy policy must be agreed before LaunchActivity starts, and declining
 * exits without changing the flag. On later runs no dialog shows, and LaunchActivity starts only
 * after the clock passes two seconds.
 */
package com.lanvevio.user.ui.start

import android.widget.Button
import android.widget.TextView
import com.cyleto.common.utils.SPUtil
import com.lanvevio.user.AppTest
import com.lanvevio.user.R
import com.lanvevio.user.ui.launch.LaunchActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class StartActivityTest : AppTest() {

    @Test
    fun firstRunAgreeingStoresTheFlagAndOpensTheMainScreen() {
        val start = open(StartActivity::class.java)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertTrue(dialog.findViewById<TextView>(R.id.content_tip_text).text.contains("[隐私政策]"))
        dialog.findViewById<Button>(R.id.tipBtnSubmit).performClick()
        // Agreeing writes isFirst as false. The default of true in the read means a missing key
        // still counts as a first run.
        assertFalse(SPUtil.getBoolean("isFirst", true))
        assertEquals(LaunchActivity::class.java.name, started(start)!!.component!!.className)
        // The screen finishes only after a short delay, so the clock is moved before the check.
        advance(400)
        assertTrue(start.isFinishing)
    }

    @Test
    fun firstRunDecliningLeavesTheFlagAndExits() {
        val start = open(StartActivity::class.java)
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tipBlueSubmit).performClick()
        assertTrue(SPUtil.getBoolean("isFirst", true))
        assertEquals(null, started(start))
        assertTrue(start.isFinishing)
    }

    @Test
    fun laterRunOpensTheMainScreenAfterTwoSeconds() {
        SPUtil.saveBoolean("isFirst", false)
        val start = open(StartActivity::class.java)
        assertEquals(null, ShadowDialog.getLatestDialog())
        // At 1900 ms nothing has started. The next 100 ms reach 2000 ms, and LaunchActivity opens.
        advance(1900)
        assertEquals(null, started(start))
        advance(100)
        assertEquals(LaunchActivity::class.java.name, started(start)!!.component!!.className)
    }
}
