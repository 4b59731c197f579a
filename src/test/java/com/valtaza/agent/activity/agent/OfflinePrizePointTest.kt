/*
 * Opens the offline prize points screen directly, waits for the two served points, then edits the
 * second one through ModifyPointActivity and checks both the posted body and the refreshed row.
 * The list's child click listener is invoked by hand, the edit screen is built from the intent the
 * list recorded, and the save is confirmed by waiting for the edit screen to finish before reading
 * what the stub server received.
 */
package com.valtaza.agent.activity.agent

import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtaza.agent.R
import com.valtaza.agent.modules.PointBean
import com.valtaza.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testing.AppTest

/** The offline prize points, from home: the served points, one edited and saved. */
@RunWith(RobolectricTestRunner::class)
class OfflinePrizePointTest {

    @Test
    fun anEditedPointIsSavedAndShownInTheList() {
        AppTest.signIn()
        val app = RuntimeEnvironment.getApplication()
        val screen = Robolectric.buildActivity(OfflineCashPrizeActivity::class.java, Intent(app, OfflineCashPrizeActivity::class.java)).setup().get()
        val rows = screen.findViewById<RecyclerView>(R.id.recyclerView).adapter as BaseQuickAdapter<*, *>
        // idleUntil returns whether the condition came true, so a list that never fills fails here
        // instead of at the next line.
        assertTrue(AppTest.idleUntil { rows.data.size == 2 })
        assertEquals(listOf("和平路便利店", "新华超市"), rows.data.map { (it as PointBean).shop_name })

        // The adapter's child click listener is called directly with a bare View carrying the
        // tv_edit id, at position 1, the second row, so no layout pass is needed.
        rows.getOnItemChildClickListener()!!.onItemChildClick(rows, View(screen).apply { id = R.id.tv_edit }, 1)
        val edit = Robolectric.buildActivity(ModifyPointActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        val name = edit.findViewById<EditText>(R.id.et_shop_name)
        // The edit screen fills its fields asynchronously; an empty name means it has not loaded
        // yet.
        assertTrue(AppTest.idleUntil { name.text.isNotEmpty() })
        assertEquals("新华超市", name.text.toString())
        name.setText("新华超市二店")
        edit.findViewById<View>(R.id.tv_submit_info).performClick()
        // The edit screen finishing is the sign that the save went through.
        assertTrue(AppTest.idleUntil { edit.isFinishing })
        // The last body posted to addPoint is the one this save sent.
        val sent = StubServer.shared().posted("api2/shopauth/addPoint").last()
        // The saved point is identified by id 802, together with zm_pet_point 1.
        assertEquals(802, sent.get("id").asInt)
        assertEquals(1, sent.get("zm_pet_point").asInt)
        // Back on the list, the second row must show the new name once it refreshes.
        assertTrue(AppTest.idleUntil { (rows.data[1] as PointBean).shop_name == "新华超市二店" })
    }
}
