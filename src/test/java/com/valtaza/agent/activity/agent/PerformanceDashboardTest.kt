/*
 * Opens the performance dashboard, waits for the ranking list to hold two dealers and checks them,
 * together with the key the ranking request posted and the measures the targets list shows.
 * Tapping rank details then starts PerformanceRankListActivity with the same key as the sku extra,
 * so the ranking and the full list refer to one measure.
 */
package com.valtaza.agent.activity.agent

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtaza.agent.R
import com.valtaza.agent.activity.agent.delAccount.data.BoardFinishedRankBean
import com.valtaza.agent.activity.agent.delAccount.data.DashBoardSkuBean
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

/** The performance dashboard, from home: the month's targets by measure and the dealers' ranking of the first measure. */
@RunWith(RobolectricTestRunner::class)
class PerformanceDashboardTest {

    @Test
    fun theTargetsAndTheRankingOfTheFirstMeasureAreShown() {
        AppTest.signIn()
        val app = RuntimeEnvironment.getApplication()
        val screen = Robolectric.buildActivity(PerformanceDashboardActivity::class.java, Intent(app, PerformanceDashboardActivity::class.java)).setup().get()
        val ranks = screen.findViewById<RecyclerView>(R.id.recyclerView_office_rank).adapter as BaseQuickAdapter<*, *>
        // The ranking loads after the targets request, so the wait is on the ranking rows.
        assertTrue(AppTest.idleUntil { ranks.data.size == 2 })
        assertEquals(listOf("汉口经销商", "武昌经销商"), ranks.data.map { (it as BoardFinishedRankBean).fdealer_name })
        // The ranking request posted nd1_number as sku_no.
        assertEquals("nd1_number", StubServer.shared().posted("api2/Branchkpi/getFdealerFinishRank").last().get("sku_no").asString)
        val targets = screen.findViewById<RecyclerView>(R.id.RvDashBoard).adapter as BaseQuickAdapter<*, *>
        // containsAll lets the targets hold other measures, in any order, besides these two.
        assertTrue(targets.data.map { (it as DashBoardSkuBean).sku_name }.containsAll(listOf("红牛进货箱数", "进货金额")))

        screen.findViewById<View>(R.id.tv_rank_details).performClick()
        // The tap only records the intent; it is read, not started.
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(PerformanceRankListActivity::class.java.name, next.component?.className)
        // The full ranking is asked for the same nd1_number key the dashboard ranked.
        assertEquals("nd1_number", next.getStringExtra("sku"))
    }
}
