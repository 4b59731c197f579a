package com.valtaza.agent.activity.reviewAppeal

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.valtaza.agent.activity.kpi.visit.VisitReviewDetailsActivity
import com.valtaza.agent.activity.overseer.Screen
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

/** The appeals of checked stores (activity/reviewAppeal), as the "me" page opens them. */
@RunWith(RobolectricTestRunner::class)
class ReviewAppealTest {

    @Test
    fun thePendingAppealsAreListedAndOneOpensItsDetails() {
        AppTest.signIn()
        val app = RuntimeEnvironment.getApplication()
        val screen = Robolectric.buildActivity(BranchCompanyReviewAppealActivity::class.java,
            Intent(app, BranchCompanyReviewAppealActivity::class.java)).setup().get()
        AppTest.idleUntil { "测试门店乙(ID:102)" in Screen.viewTexts(screen) }
        assertTrue(Screen.viewTexts(screen).containsAll(listOf("测试门店甲(ID:101)", "测试门店乙(ID:102)")))
        // the first tab asks for the pending appeals (status 1)
        assertTrue(StubServer.shared().posted("sfa/appeal/getBranchList").any { it.get("status").asInt == 1 })

        val list = Screen.views(screen).filterIsInstance<RecyclerView>().first { it.adapter?.itemCount == 2 }
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val next = shadowOf(app).nextStartedActivity
        assertEquals(VisitReviewDetailsActivity::class.java.name, next.component?.className)
        assertEquals(9002, next.getIntExtra("audit_id", 0))
    }
}
