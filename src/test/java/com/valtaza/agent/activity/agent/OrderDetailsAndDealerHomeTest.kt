/*
 * Checks two screens as the program opens them for the delivery salesperson signed in as
 * 13800000305. The first test builds HomeActivity from its start intent, reads the 功能 tab's texts
 * until the order cards show, checks the three labels with their counts in sequence and taps one
 * to switch the home pager to the 订单 page. The second opens order 9102's details, taps 通过 and
 * checks that the approval was posted with that order id.
 */
package com.valtaza.agent.activity.agent

import android.app.Activity
import androidx.viewpager2.widget.ViewPager2
import com.valtaza.agent.R
import com.valtaza.agent.activity.universal.HomeActivity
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
import testing.Screens
import java.util.concurrent.TimeUnit

/** The delivery salesperson's home (功能) and an order's details screen, as the program opens them. */
@RunWith(RobolectricTestRunner::class)
class OrderDetailsAndDealerHomeTest {

    @Test
    fun theDeliverySalespersonsHomeShowsItsOrderCardsAndATapOpensTheOrders() {
        AppTest.signIn("13800000305")
        val opener = Robolectric.buildActivity(Activity::class.java).setup().get()
        HomeActivity.start(opener)
        val home = Robolectric.buildActivity(HomeActivity::class.java, shadowOf(opener).nextStartedActivity).setup().get()
        // homeTab index 1 is the 功能 page; requireView throws if its view is not created yet.
        val features = Screens.homeTab(home, 1).requireView() // 功能
        // Each check first runs the main looper for 50 ms, letting posted work and loads advance
        // between reads.
        AppTest.idleUntil { ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS); "待收货" in Screens.texts(features) }
        val shown = Screens.texts(features) // the order tab's own strip names its pages the same: only this page counts
        // the online delivery orders' counts as served (store/order/getAllOrderSum)
        assertTrue(shown.toString(), java.util.Collections.indexOfSubList(shown, listOf("待接单", "2", "待送货", "1", "待收货", "3")) >= 0)
        // click returns false when no view shows that text.
        assertTrue(Screens.click(home, "待接单"))
        // Page 0 of home_VP is the 订单 page.
        AppTest.idleUntil { home.findViewById<ViewPager2>(R.id.home_VP).currentItem == 0 }
        assertEquals(0, home.findViewById<ViewPager2>(R.id.home_VP).currentItem) // 订单
    }

    @Test
    fun anOrdersDetailsScreenApprovesTheOrder() {
        AppTest.signIn("13800000305")
        val opener = Robolectric.buildActivity(Activity::class.java).setup().get()
        OrderNewDetailsActivity.startActivity(opener, 9102) // as the order lists open it
        val screen = Robolectric.buildActivity(OrderNewDetailsActivity::class.java, shadowOf(opener).nextStartedActivity).setup().get()
        // Waits for the 通过 button text before tapping it.
        Screens.waitFor(screen, "通过")
        assertTrue(Screens.click(screen, "通过"))
        // The wait ends at the first body posted to salesAuditApprove; the last one is the one
        // checked.
        AppTest.idleUntil { StubServer.shared().posted("api2/order/salesAuditApprove").isNotEmpty() }
        assertEquals(9102, StubServer.shared().posted("api2/order/salesAuditApprove").last().get("oid").asInt)
    }
}
