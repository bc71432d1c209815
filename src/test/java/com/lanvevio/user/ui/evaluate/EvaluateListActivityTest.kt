/*
 * Checks the review list screen against the comment API. Opened with a room id, the list must hold
 * the same reviews, in the same order, as the API returns for that room, and its header must show
 * the score summary. A room without reviews must give an empty list under zero scores.
 */
package com.lanvevio.user.ui.evaluate

import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lanvevio.user.AppTest
import com.lanvevio.user.R
import com.lanvevio.user.ui.evaluate.adapter.EvaluateListadapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class EvaluateListActivityTest : AppTest() {

    @Test
    fun listShowsEveryReviewOfTheRoomUnderItsScores() {
        // Opened as the hotel and homestay details do: extra "roomId".
        val screen = open(EvaluateListActivity::class.java) { putExtra("roomId", "9") }
        val list = screen.findViewById<RecyclerView>(R.id.recyclerViewEvaluateList)
        val adapter = list.adapter as EvaluateListadapter
        waitUntil("reviews") { adapter.data.isNotEmpty() }
        // Asks the API directly with a limit of 1000, so the whole set comes back in one page and
        // serves as the reference the rows are compared with.
        val held = api().comment(mapOf("room_id" to "9", "limit" to "1000")).blockingFirst().data!!
        assertEquals(held.total, adapter.data.size)
        assertTrue(adapter.data.map { it.real_name }.containsAll(listOf("李先生", "赵女士")))
        assertEquals(held.data.map { it.content }, adapter.data.map { it.content })
        // Position 1, because position 0 of the RecyclerView is the header layout holding the
        // scores.
        assertEquals(held.data[0].real_name, text(row(list, 1), R.id.tvUserName))
        val header = (adapter as BaseQuickAdapter<*, *>).headerLayout!!
        assertEquals(held.star.toString(), text(header, R.id.tvEvaluaeAllStar))
        assertEquals("卫生${held.hygiene}", text(header, R.id.tvHygieneStar))
        // The bar holds the score times ten, rounded, e.g. hygiene 4.7 gives progress 47.
        assertEquals(Math.round(held.hygiene * 10).toInt(), header.findViewById<ProgressBar>(R.id.pbHygieneStar).progress)

        // A room nobody reviewed: an empty list under zero scores.
        val none = open(EvaluateListActivity::class.java) { putExtra("roomId", "13") }
        val noneAdapter = none.findViewById<RecyclerView>(R.id.recyclerViewEvaluateList).adapter as EvaluateListadapter
        // Waits on the header text, since waiting for rows would never end when the list stays
        // empty.
        waitUntil("zero scores") { text(noneAdapter.headerLayout, R.id.tvEvaluaeAllStar) == "0.0" }
        assertEquals(0, noneAdapter.data.size)
    }
}
