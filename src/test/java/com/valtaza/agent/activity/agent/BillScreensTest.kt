/*
 * Follows the agent's yearly bill from its overview to the per-customer details and on to one
 * order's details. It checks the year sent, the names listed under each tab and the order id
 * requested. Each following screen is built from the intent its opener recorded.
 */
package com.valtaza.agent.activity.agent

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtaza.agent.R
import com.valtaza.agent.adapter.AgentBillAdapter
import com.valtaza.agent.modules.MultipleBillBean
import com.valtaza.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testing.AppTest
import java.util.Calendar

/** The agent's bills, from the Me tab: last year's by default, by delivery person or by customer. */
@RunWith(RobolectricTestRunner::class)
class BillScreensTest {

    @Test
    fun lastYearsBillShowsThePeopleAndTheCustomers() {
        AppTest.signIn()
        val app = RuntimeEnvironment.getApplication()
        val screen = Robolectric.buildActivity(AgentBillActivity::class.java, Intent(app, AgentBillActivity::class.java)).setup().get()
        val me = screen.findViewById<TextView>(R.id.tv_agent_bill_zj_name)
        AppTest.idleUntil { me.text.isNotEmpty() }
        assertEquals("测试业务员", me.text.toString())
        // The expected year comes from the test machine's calendar, one less than the current
        // year: in 2026 the body must carry "2025".
        val year = (Calendar.getInstance()[Calendar.YEAR] - 1).toString()
        assertEquals(year, StubServer.shared().posted("api2/bill/getYearBill").last().get("year").asString)
        // A lambda rather than a value, so each call reads the adapter the list holds at that
        // moment, as it is after the tab switch.
        val list = { (screen.findViewById<RecyclerView>(R.id.rv_agent_bill_list).adapter as AgentBillAdapter).data.map { it.name } }
        assertEquals(listOf("配送员李四", "配送员王五"), list()) // the agent's own share stands above the list

        screen.findViewById<TextView>(R.id.tv_agent_bill_client).performClick()
        // Tapping the customer tab swaps the rows at once, with no wait needed.
        assertEquals(listOf("和平路便利店", "新华超市"), list())

        screen.findViewById<View>(R.id.rel_bill_details).performClick()
        val details = Robolectric.buildActivity(BillListDetailsActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        val bills = details.findViewById<RecyclerView>(R.id.rv_bill_list).adapter as BaseQuickAdapter<*, *>
        AppTest.idleUntil { bills.data.size == 3 }
        // The first row carries no name and the two customers follow it, which agrees with the
        // count of 2 in the profit line.
        assertEquals(listOf(null, "和平路便利店", "新华超市"), bills.data.map { (it as MultipleBillBean).name })
        assertEquals("共收益2笔", details.findViewById<TextView>(R.id.tv_bill_profit1).text.toString())

        // The child-click listener is fired with a View given the row item's id, since the
        // listener tells clicks apart by that id. Position 1 is the first customer row.
        bills.getOnItemChildClickListener()!!.onItemChildClick(bills, View(details).apply { id = R.id.llyt_bill_item }, 1)
        val order = Robolectric.buildActivity(BillDetailedInfoActivity::class.java, shadowOf(details).nextStartedActivity).setup().get()
        val number = order.findViewById<TextView>(R.id.tv_check_orderNo)
        AppTest.idleUntil { number.text.isNotEmpty() }
        assertEquals("SO20261210001", number.text.toString())
        // The order details request carries the oid of the tapped row.
        assertEquals(9101, StubServer.shared().posted("api2/order/detail2").last().get("oid").asInt)
    }
}
