/*
 * Drives the lock bench screen button by button against the test server's lock cloud and an
 * in-range LockDevice, and separately drives DMSPub's login and key-list calls through a
 * DMSCallBack. The bench works asynchronously, so each press is followed by a wait on a toast or
 * on the lock's own record before the next press. That record is the admin code, clock, open count
 * or one-time key. Both bench tests press button1 first, which fetches the admin code that the
 * later commands carry. cloudAdminPass reads the same pass straight from the server, so the lock's
 * state can be compared with it.
 */
package com.lanvevio.user.ui.lock

import android.widget.Button
import android.widget.TextView
import com.dh.bluelock.libtest.common.DMSCallBack
import com.dh.bluelock.libtest.common.DMSPub
import com.dh.bluelock.libtest.common.KeyObject
import com.dh.bluelock.libtest.common.Utils
import com.lanvevio.user.AppTest
import com.lanvevio.user.R
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.lock.LockDevice

/** The lock bench (LockActivity) against the lock cloud and the lock stand-in; DMSPub's key service. */
class LockTest : AppTest() {

    /**
     * Text of the most recent toast, or null before any toast was shown; the bench reports most
     * step results this way.
     */
    private fun toast() = ShadowToast.getTextOfLatestToast()?.toString()

    private fun LockActivity.press(id: Int) = findViewById<Button>(id).performClick()

    @Test
    fun benchAddsTheLockThenSyncsOpensAndGetsATemporaryPassword() {
        val mac = "D9:D1:B0:E4:89:92" // the bench's fixed lock
        val lock = LockDevice(mac, "西溪花园 601").inRange()
        val bench = open(LockActivity::class.java)
        bench.press(R.id.button1)
        // The add and open steps use the admin code this step obtains, so nothing else is pressed
        // before its toast.
        waitUntil("admin code from the lock cloud") { toast() == "获取管理员成功" }
        // Read after the toast so it returns the pass the bench has just received.
        val admin = cloudAdminPass(mac)

        bench.press(R.id.button2)
        waitUntil("lock added on the cloud") { toast() == "添加锁（网络）成功" }
        // The add step wrote the cloud's mcode to the lock as its admin code; a mismatch means the
        // lock got another code.
        assertEquals(admin.getString("mcode"), lock.adminCode())

        bench.press(R.id.button3)
        // The sync step shows only as the lock recording a clock value, so the wait polls the lock
        // rather than a toast.
        waitUntil("clock synced") { lock.clock() != null }
        bench.press(R.id.button4)
        waitUntil("door opened") { lock.opens() == 1 }
        assertEquals("操作成功", toast())

        bench.press(R.id.button5)
        val pass = bench.findViewById<TextView>(R.id.pass)
        waitUntil("temporary password from the cloud") { pass.text.startsWith("临时密码") }
        assertTrue(pass.text.toString(), pass.text.matches(Regex("临时密码\\d{8}")))
        val mkey = admin.getString("mkey")
        // The one-time key must equal the first five bytes of mkey read as hex pairs: index 0
        // takes chars 0-1, index 4 takes chars 8-9, and a pair such as FF becomes 255, then the
        // byte -1.
        assertArrayEquals(ByteArray(5) { mkey.substring(2 * it, 2 * it + 2).toInt(16).toByte() }, lock.oneTimeKey())
    }

    @Test
    fun benchCommandWithAnotherAdminCodeIsRefusedByTheLock() {
        val mac = "D9:D1:B0:E4:89:92"
        // The lock already holds admin code 999999, so the bench's commands carry a code the lock
        // refuses.
        val lock = LockDevice(mac, "西溪花园 601").installedWith("999999").inRange()
        val bench = open(LockActivity::class.java)
        bench.press(R.id.button1)
        waitUntil("admin code from the lock cloud") { toast() == "获取管理员成功" }
        bench.press(R.id.button4)
        waitUntil("the lock's answer") { toast() == "管理员code错误" }
        assertEquals(0, lock.opens())
        // A refused add is not registered on the lock cloud.
        val shown = ShadowToast.shownToastCount()
        bench.press(R.id.button2)
        // The refusal text may already be the latest toast, so the wait watches the toast count
        // instead of the text.
        waitUntil("the lock's answer to the add") { ShadowToast.shownToastCount() > shown }
        // The pause and the looper drain give any later toast time to appear, so the assert below
        // sees the last one.
        Thread.sleep(1000)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals("管理员code错误", toast())
    }

    @Test
    fun dmsLoginThenKeyListThroughTheKeyService() {
        // Token results are appended, so later waits tell a new result from an older one by the
        // list size.
        val tokens = ArrayList<Pair<Int, String>>()
        var keys: Pair<Int, List<KeyObject>>? = null
        val callBack = object : DMSCallBack {
            override fun onDMSKeyListCallBack(result: Int, keyList: List<KeyObject>) {
                keys = result to keyList
            }

            override fun onTokenCallBack(result: Int, token: String) {
                tokens.add(result to token)
            }

            override fun onOpenLockResult(state: Int, reason: Int, address: String?) {}
        }
        val appKey = "00112233445566778899AABBCCDDEEFF"
        val dms = DMSPub.instance(app)
        // The first init points at a path the server answers with 404, which the token callback
        // reports as -1.
        dms.dmsPubInit(app, server.baseUrl() + "nowhere", "dmsapp01", appKey, "manager", "123456")
        dms.addResultCallBack(callBack)
        dms.loginDMS()
        waitUntil("a 404 ends as a failed request") { tokens.isNotEmpty() }
        // removeAt empties the list again, so the next wait only passes on the refused login's own
        // result.
        assertEquals(-1, tokens.removeAt(0).first)

        dms.dmsPubInit(app, server.baseUrl().trimEnd('/'), "dmsapp01", appKey, "manager", "bad")
        dms.addResultCallBack(callBack)
        dms.loginDMS()
        waitUntil("refused login") { tokens.isNotEmpty() }
        assertEquals(1001, tokens[0].first) // signed, so the service gets as far as the password
        dms.getDMSKeyList()
        // Asserted without a wait: the -2 result reaches the callback before getDMSKeyList
        // returns.
        assertEquals(-2, keys!!.first) // no token yet: nothing is asked

        dms.dmsPubInit(app, server.baseUrl().trimEnd('/'), "dmsapp01", appKey, "manager", "123456")
        dms.addResultCallBack(callBack)
        dms.loginDMS()
        // The refused login stays at index 0, so the good login's token lands at index 1 and the
        // size reaches 2.
        waitUntil("token") { tokens.size == 2 }
        assertEquals(0, tokens[1].first)
        assertTrue(tokens[1].second.isNotEmpty())
        // Cleared so the wait below ignores the earlier -2 and only passes on the real key list.
        keys = null
        dms.getDMSKeyList()
        waitUntil("key list") { keys != null }
        assertEquals(0, keys!!.first)
        assertEquals(listOf("D9:D1:B0:E4:89:92", "D9:D1:B0:E4:89:93", "D9:D1:B0:E4:89:94", "D9:D1:B0:E4:89:95"),
            keys!!.second.map { it.keylockmac })
        // The lock password as DMSPub.openLock decrypts it with the app key.
        assertEquals("20261001", Utils.d(keys!!.second[0].keylockpassword, appKey).substring(0, 8))
        // Unregisters the callback so later DMSPub results no longer reach this test's variables.
        dms.removeResultCallBack(callBack)
    }

    /** The admin pass the lock cloud holds for a MAC, asked the way RequestManager asks. */
    private fun cloudAdminPass(mac: String): JSONObject {
        // The lock MAC goes as form field dmac, posted to lock/requestPass on the test server.
        val body = okhttp3.FormBody.Builder().add("dmac", mac).build()
        val request = okhttp3.Request.Builder().url(server.baseUrl() + "lock/requestPass").post(body).build()
        // use closes the response; the data object holds the mcode and mkey compared above.
        okhttp3.OkHttpClient().newCall(request).execute().use {
            return JSONObject(it.body()!!.string()).getJSONObject("data")
        }
    }
}
