/*
 * Opens the system message list and checks that messages arrive newest first. It then taps a row
 * and checks that the tap starts SystemMessageContentActivity with the message id. The content
 * screen is built from that same Intent, and its title, body and time are checked against the list
 * entry. Both screens load their data asynchronously, so each check first waits on the adapter or
 * on the shown title.
 */
package com.lanvevio.user.ui.message

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lanvevio.user.AppTest
import com.lanvevio.user.R
import com.lanvevio.user.ui.message.adapter.SystemMessageListAdapter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

class SystemMessageTest : AppTest() {

    @Test
    fun messagesListNewestFirstAndOpenTheirContent() {
        val messages = open(SystemMessageListActivity::class.java)
        val list = messages.findViewById<RecyclerView>(R.id.recyclerViewMessageList)
        val adapter = list.adapter as SystemMessageListAdapter
        waitUntil("messages") { adapter.data.isNotEmpty() }
        assertEquals(listOf("会员季", "欢迎使用"), adapter.data.map { it.name })
        // Row 0 of the list is the empty header.
        assertEquals("活动通知", text(row(list, 1), R.id.messageContent))
        row(list, 1).findViewById<View>(R.id.carRootView).performClick()
        val intent = started(messages)!!
        assertEquals(SystemMessageContentActivity::class.java.name, intent.component!!.className)
        // The id is sent as a string under msgId, not as an int extra.
        assertEquals(adapter.data[0].id.toString(), intent.getStringExtra("msgId"))
        val content = Robolectric.buildActivity(SystemMessageContentActivity::class.java, intent).setup().get()
        // The content arrives after the screen opens, so the title is polled before the other
        // fields are read.
        waitUntil("the message") { text(content.window.decorView, R.id.tvMessageTitle) == "会员季" }
        assertEquals("年度会员限时开通，免房费入住。", text(content.window.decorView, R.id.tvMessageContent).trim())
        assertEquals(adapter.data[0].create_time, text(content.window.decorView, R.id.tvMessageTime))
    }
}
