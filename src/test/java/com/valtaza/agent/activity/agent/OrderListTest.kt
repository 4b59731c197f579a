/*
 * Checks OrderListActivity as it is started with two integer arguments. For the default signed-in
 * agent, start(home, 0, 0) gives the title 返货申请 and a list holding the two served order numbers.
 * For the user 13800000003, start(home, 1, 0) shows the page fragment tagged f1 with its check
 * view, whose number reads 2 and whose tip reads the my_sub_check_num string.
 */
package com.valtaza.agent.activity.agent

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valtaza.agent.R
import com.valtaza.agent.adapter.OrderListAdapter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.AppTest

/** The return-request orders of an agent, as the function pages open them. */
@RunWith(RobolectricTestRunner::class)
class OrderListTest {

    @Test
    fun anAgentSeesTheReturnRequestsTheServerHolds() {
        AppTest.signIn()
        val home = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Like the other tests, the screen is built from the intent start recorded on the host.
        OrderListActivity.start(home, 0, 0)
        val screen = Robolectric.buildActivity(OrderListActivity::class.java, shadowOf(home).nextStartedActivity)
            .setup().get()
        // The title is set as soon as the screen is created, so it is read without waiting.
        assertEquals("返货申请", screen.findViewById<TextView>(R.id.mTitleTv).text.toString())
        // Safe casts keep the condition false, not throwing, while the list or its adapter is not
        // ready yet.
        AppTest.idleUntil { (screen.findViewById<RecyclerView>(R.id.all_order_RV)?.adapter as? OrderListAdapter)?.data?.size == 2 }
        val adapter = screen.findViewById<RecyclerView>(R.id.all_order_RV).adapter as OrderListAdapter
        // Order numbers are compared in the order the adapter holds them.
        assertEquals(listOf("SO20261201001", "SO20261201002"), adapter.data.map { it.order_no })
    }

    @Test
    fun aDistributorsToHandleTabLabelsItsCountAsToHandle() {
        // Signs in as a different phone number from the first test.
        AppTest.signIn("13800000003")
        val home = Robolectric.buildActivity(Activity::class.java).setup().get()
        OrderListActivity.start(home, 1, 0)
        val screen = Robolectric.buildActivity(OrderListActivity::class.java, shadowOf(home).nextStartedActivity)
            .setup().get()
        // A lambda, so each call looks the page up again: its view is null until the fragment is
        // created.
        val page = { screen.supportFragmentManager.findFragmentByTag("f1")?.view }
        // The check view becomes visible once the counts have loaded.
        AppTest.idleUntil { page()?.findViewById<View>(R.id.CL_check_view)?.visibility == View.VISIBLE }
        // Served: 2 orders to handle (o_ticket_check_num), none to deliver.
        assertEquals("2", page()!!.findViewById<TextView>(R.id.tv_num_value).text.toString())
        // The tip must be the to-handle label from the string resources, not some other label.
        assertEquals(screen.getString(R.string.my_sub_check_num), page()!!.findViewById<TextView>(R.id.tv_tip).text.toString())
    }
}
