/*
 * Opens the branch company's appeal list with a plain intent and waits until both served stores
 * show. It checks that the first tab asks for status 1. It then fires the list's item click
 * listener for the second row, expecting VisitReviewDetailsActivity with that appeal's audit id.
 */
package com.valtaza.agent.activity.reviewAppeal

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtaza.agent.activity.kpi.visit.VisitReviewDetailsActivity
import com.valtaza.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testing.AppTest
import testing.Screens

/** The appeals of checked stores (activity/reviewAppeal), as the "me" page opens them. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp") // tall enough for both appeals to show
class ReviewAppealTest {

    @Test
    fun thePendingAppealsAreListedAndOneOpensItsDetails() {
        AppTest.signIn()
        val app = RuntimeEnvironment.getApplication()
        val screen = Robolectric.buildActivity(BranchCompanyReviewAppealActivity::class.java,
            Intent(app, BranchCompanyReviewAppealActivity::class.java)).setup().get()
        // The list loads asynchronously; the second store's label shows once both rows are bound.
        AppTest.idleUntil { "测试门店乙(ID:102)" in Screens.texts(screen) }
        assertTrue(Screens.texts(screen).toString(), Screens.texts(screen).containsAll(listOf("测试门店甲(ID:101)", "测试门店乙(ID:102)")))
        // the first tab asks for the pending appeals (status 1)
        assertTrue(StubServer.shared().posted("sfa/appeal/getBranchList").any { it.get("status").asInt == 1 })

        // The screen can hold several lists, so the one to use is picked by its adapter holding
        // exactly two rows.
        val list = Screens.views<RecyclerView>(screen).first { (it.adapter as? BaseQuickAdapter<*, *>)?.data?.size == 2 }
        val rows = list.adapter as BaseQuickAdapter<*, *>
        // Calls the adapter's click listener directly for position 1; !! fails if no listener is
        // set.
        rows.getOnItemClickListener()!!.onItemClick(rows, list, 1) // a tap on the second appeal
        val next = shadowOf(app).nextStartedActivity
        assertEquals(VisitReviewDetailsActivity::class.java.name, next.component?.className)
        // Audit 9002 belongs to the second appeal in the served list.
        assertEquals(9002, next.getIntExtra("audit_id", 0))
    }
}
