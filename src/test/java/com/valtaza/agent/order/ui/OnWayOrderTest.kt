/*
 * Robolectric tests for the on-the-way order screens, each opened through its start method from a
 * plain host activity after AppTest signs in. One test waits for the all tab's fragment, tagged
 * f0, to list the two served order numbers, and checks that its list request carried type 0. The
 * other opens the empty variant and waits for its message text.
 */
package com.valtaza.agent.order.ui

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtaza.agent.R
import com.valtaza.agent.modules.Order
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

/** The agent's orders on the way (the balance page opens them with start on the "all" tab). */
@RunWith(RobolectricTestRunner::class)
class OnWayOrderTest {

    @Test
    fun theAllTabListsTheServedOrdersOnTheWay() {
        AppTest.signIn()
        val balance = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The second argument is 0, and the tab's fragment is then looked up under the tag f0
        // below.
        OnWayOrderActivity.start(balance, 0)
        val onWay = Robolectric.buildActivity(OnWayOrderActivity::class.java, shadowOf(balance).nextStartedActivity).setup().get()
        ShadowLooper.idleMainLooper()
        // The !! fails the test at once if no fragment has that tag after the looper is idled.
        val all = onWay.supportFragmentManager.findFragmentByTag("f0")!!
        @Suppress("UNCHECKED_CAST")
        val adapter = all.requireView().findViewById<RecyclerView>(R.id.all_order_RV).adapter as BaseQuickAdapter<Order, *>
        // The result is not asserted here. A list that never reaches two rows fails the
        // assertEquals that follows.
        AppTest.idleUntil { adapter.data.size == 2 }
        assertEquals(listOf("SO20261210001", "SO20261210002"), adapter.data.map { it.order_no })
        assertEquals(0, StubServer.shared().posted("store/order/getAcceptList2").last().get("type").asInt)
    }

    @Test
    fun withNoOrderOnTheWayTheEmptyPageSaysSo() {
        AppTest.signIn()
        val balance = Robolectric.buildActivity(Activity::class.java).setup().get()
        OnWayEmptyOrderActivity.start(balance) // the balance page, while its count is 0
        val empty = Robolectric.buildActivity(OnWayEmptyOrderActivity::class.java, shadowOf(balance).nextStartedActivity).setup().get()
        // Screens.waitFor returns the screen's text, and the in check then searches it. The same
        // message is both what the test waits for and what it expects to find.
        assertTrue("没有在途的订单哦" in Screens.waitFor(empty, "没有在途的订单哦"))
    }
}
