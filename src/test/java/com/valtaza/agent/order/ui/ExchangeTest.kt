/*
 * Robolectric tests for ExchangeActivity, opened by passing a plain host activity to its launch
 * method and building the screen from the intent that launch started. Each test signs in and waits
 * until the adapter holds the three exchange points that StubServer serves. One test then taps a
 * row's edit view and checks the OtherCardActivity intent it starts. The other runs a search that
 * matches nothing and checks that the list empties and that the keyword was posted.
 */
package com.valtaza.agent.order.ui

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.valtaza.agent.R
import com.valtaza.agent.activity.agent.OtherCardActivity
import com.valtaza.agent.adapter.ExchangeAdapter
import com.valtaza.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.AppTest

/** The exchange points a card is exchanged at (the card package opens it with launch). */
@RunWith(RobolectricTestRunner::class)
class ExchangeTest {

    @Test
    fun choosingAServedExchangePointOpensItsCards() {
        val exchange = openFromTheCardPackage()
        val list = exchange.findViewById<RecyclerView>(R.id.rv_exchange_list)
        val adapter = list.adapter as ExchangeAdapter
        AppTest.idleUntil { adapter.data.size == 3 }
        assertEquals(listOf("华东饮品经销部", "城南商贸行", "北区批发中心"), adapter.data.map { it.name })
        // The last request recorded for this path must ask for a page size of 10. Reading only the
        // last entry keeps earlier posts to the same path out of the check.
        assertEquals(10, StubServer.shared().posted("api2/order/getOrderUserList").last().get("limit").asInt)

        // Measuring and then laying out at 1080 by 2000 gives the RecyclerView real bounds, so it
        // binds view holders. Without this, findViewHolderForAdapterPosition returns null and the
        // !! throws.
        list.measure(0, 0); list.layout(0, 0, 1080, 2000)
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<android.view.View>(R.id.tv_edit).performClick()
        val next = shadowOf(exchange).nextStartedActivity
        assertEquals(OtherCardActivity::class.java.name, next.component?.className)
        // Row 1 is the second served point. The default of 0 means a missing superuser_id extra
        // fails the check instead of passing unnoticed.
        assertEquals(3102, next.getIntExtra("superuser_id", 0))
    }

    @Test
    fun aSearchThatFindsNoPointClearsTheList() {
        val exchange = openFromTheCardPackage()
        val adapter = exchange.findViewById<RecyclerView>(R.id.rv_exchange_list).adapter as ExchangeAdapter
        AppTest.idleUntil { adapter.data.size == 3 }

        exchange.findViewById<android.widget.EditText>(R.id.search_agentEdt).setText("无此网点")
        exchange.findViewById<android.view.View>(R.id.search_agentBt).performClick()
        // The result of idleUntil is asserted here, so a list that never empties fails the test.
        assertTrue(AppTest.idleUntil { adapter.data.isEmpty() })
        assertEquals("无此网点", StubServer.shared().posted("api2/order/getOrderUserList").last().get("keyword").asString)
    }

    /** Signs in and opens the exchange points as the card package does, with launch. */
    private fun openFromTheCardPackage(): ExchangeActivity {
        AppTest.signIn()
        val cards = Robolectric.buildActivity(Activity::class.java).setup().get()
        // launch only starts an intent on the host. The test reads that intent back from the
        // host's shadow and builds ExchangeActivity from it, so the screen gets exactly the extras
        // that launch puts in.
        ExchangeActivity.launch(cards)
        return Robolectric.buildActivity(ExchangeActivity::class.java,
            shadowOf(cards).nextStartedActivity).setup().get()
    }
}
