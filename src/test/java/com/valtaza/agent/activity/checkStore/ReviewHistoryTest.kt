/*
 * Reaches the dealer's review history the way the pending stores' toolbar does. StartHistoryAction
 * is invoked on the pending screen, and the intent it starts is used to build
 * ListStoresReviewedHistoryActivity. Rows are read from the list's BaseQuickAdapter data once two
 * have loaded. The type drop-down then narrows the request to one status.
 */
package com.valtaza.agent.activity.checkStore

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtaza.agent.R
import com.valtaza.agent.activity.checkStore.manager.PendingStoreReviewActivity
import com.valtaza.agent.activity.checkStore.manager.StartHistoryAction
import com.valtaza.agent.modules.CheckShopLog
import com.valtaza.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import testing.AppTest

/** The dealer's past reviews of stores' applications to open, from the pending stores' toolbar. */
@RunWith(RobolectricTestRunner::class)
class ReviewHistoryTest {

    @Test
    fun theDealersPastReviewsAreListed() {
        AppTest.signIn()
        val pending = Robolectric.buildActivity(PendingStoreReviewActivity::class.java).setup().get()
        // Invoking the action starts the history screen from the pending activity, and the test
        // catches that start with nextStartedActivity.
        StartHistoryAction(pending)() // the toolbar's history entry
        val history = Robolectric.buildActivity(ListStoresReviewedHistoryActivity::class.java, shadowOf(pending).nextStartedActivity).setup().get()
        val rows = history.findViewById<RecyclerView>(R.id.recyclerView).adapter as BaseQuickAdapter<*, *>
        assertTrue(AppTest.idleUntil { rows.data.size == 2 })
        assertEquals(listOf("长江副食店", "北门小卖部"), rows.data.map { (it as CheckShopLog).shop_name })
        // Even the first, unfiltered request carries a start_time.
        assertTrue(StubServer.shared().posted("store/shop/getJxsCheckOpenShopLogList").last().has("start_time"))
    }

    @Test
    fun choosingRefusedAsksForTheRefusedReviewsOnly() {
        AppTest.signIn()
        val pending = Robolectric.buildActivity(PendingStoreReviewActivity::class.java).setup().get()
        StartHistoryAction(pending)()
        val history = Robolectric.buildActivity(ListStoresReviewedHistoryActivity::class.java, shadowOf(pending).nextStartedActivity).setup().get()
        val rows = history.findViewById<RecyclerView>(R.id.recyclerView).adapter as BaseQuickAdapter<*, *>
        assertTrue(AppTest.idleUntil { rows.data.size == 2 })
        val types = history.findViewById<ViewGroup>(R.id.selectTypeLayout)
        // The first child of the type layout opens the drop-down, and idling the main looper runs
        // its posted display so that the options become visible.
        types.getChildAt(0).performClick() // the drop-down opens
        ShadowLooper.idleMainLooper()
        // Child 2 is expected to be the refused option.
        val refused = types.getChildAt(2) as TextView
        assertEquals("拒绝" to View.VISIBLE, refused.text.toString() to refused.visibility)
        refused.performClick()
        // Earlier requests may have no status field, hence the safe call; the test waits until the
        // latest request carries status 2.
        assertTrue(AppTest.idleUntil { StubServer.shared().posted("store/shop/getJxsCheckOpenShopLogList").last().get("status")?.asInt == 2 })
    }
}
