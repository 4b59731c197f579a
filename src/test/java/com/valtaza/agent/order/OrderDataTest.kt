package com.valtaza.agent.order

import android.app.Activity
import android.view.ViewGroup
import com.flyco.tablayout.SegmentTabLayout
import com.valtaza.agent.R
import com.valtaza.agent.utils.PileLayout
import com.valtaza.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.AppTest
import testing.Screens

/** The order data screen, as a salesperson's features tab opens it: the team's and the user's own order figures. */
@RunWith(RobolectricTestRunner::class)
class OrderDataTest {

    @Test
    fun theServedFiguresOfTheTeamAndThenOfTheUserAreShown() {
        AppTest.signIn("13800000004")
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        OrderDataActivity.start(caller)
        val screen = Robolectric.buildActivity(OrderDataActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        assertTrue(Screens.texts(screen).toString(), AppTest.idleUntil { Screens.texts(screen).any { "120.5" in it } })
        assertTrue(Screens.texts(screen).toString(), Screens.texts(screen).any { "80.5" in it })
        assertEquals(1, StubServer.shared().posted("store/data/getUserOrderTotal").last().get("stat_type").asInt)
        // The team's leader board: one avatar a member in the pile.
        val pile = screen.findViewById<PileLayout>(R.id.pl_my_ranking)
        assertTrue(AppTest.idleUntil { pile.childCount == 3 })

        // The second tab (the user without the team) asks again with stat_type 2.
        val tabs = screen.findViewById<SegmentTabLayout>(R.id.SG_top_select_table)
        ((tabs.getChildAt(0) as ViewGroup).getChildAt(1)).performClick()
        assertTrue(Screens.texts(screen).toString(), AppTest.idleUntil { Screens.texts(screen).any { "30.0" in it } })
        assertEquals(2, StubServer.shared().posted("store/data/getUserOrderTotal").last().get("stat_type").asInt)
    }
}
