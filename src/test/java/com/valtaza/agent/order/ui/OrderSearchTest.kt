/*
 * Robolectric tests for the order search screens. TransferSearchActivity is reached from
 * SalesOrderActivity's search image, while AgentSearchActivity and DistributorSearchActivity are
 * opened through their start methods. searchShows types the same keyword, taps search and returns
 * the two served order numbers, which depend on the account signed in. row lays out the result
 * list and returns one row's view. The later tests use it to refuse a transfer row with a chosen
 * reason, once and then twice, or to accept a distributor row. Each then checks the order id and
 * note that StubServer received.
 */
package com.valtaza.agent.order.ui

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.valtaza.agent.view.SelectCancelReasonDialog
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valtaza.agent.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtaza.agent.modules.Order
import com.valtaza.agent.order.adapter.AllOrderListAdapter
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

/** The salesperson's orders and their search (home opens SalesOrderActivity on a tab). */
@RunWith(RobolectricTestRunner::class)
class OrderSearchTest {

    @Test
    fun searchFromTheOrderTabsListsTheServedOrders() {
        AppTest.signIn()
        val home = Robolectric.buildActivity(Activity::class.java).setup().get()
        // SalesOrderActivity is built from the intent that launch put on the host, with tab 1
        // passed in.
        SalesOrderActivity.launch(home, 1)
        val orders = Robolectric.buildActivity(SalesOrderActivity::class.java,
            shadowOf(home).nextStartedActivity).setup().get()
        orders.findViewById<android.view.View>(R.id.mSearchImage).performClick()
        val toSearch = shadowOf(orders).nextStartedActivity
        // component is read null-safely, so a started intent with no component fails the equality
        // check instead of throwing.
        assertEquals(TransferSearchActivity::class.java.name, toSearch.component?.className)

        val search = Robolectric.buildActivity(TransferSearchActivity::class.java, toSearch).setup().get()
        search.findViewById<EditText>(R.id.search_Edt).setText("饮料")
        search.findViewById<TextView>(R.id.order_list_search_bt).performClick()
        val adapter = search.findViewById<RecyclerView>(R.id.search_order_RV).adapter as AllOrderListAdapter
        AppTest.idleUntil { adapter.data.size == 2 }
        assertEquals(listOf("SO20261201001", "SO20261201002"), adapter.data.map { it.order_no })
        // The keyword typed into the field must be the one posted to getAcceptList, read from the
        // last recorded request.
        assertEquals("饮料", StubServer.shared().posted("api2/order/getAcceptList").last().get("keyword").asString)
    }

    /** Types a keyword into a search screen, taps search and waits for its list. */
    private fun searchShows(activity: Activity): List<String?> {
        activity.findViewById<EditText>(R.id.search_Edt).setText("饮料")
        activity.findViewById<TextView>(R.id.order_list_search_bt).performClick()
        // The adapter is cast with star types so that one helper serves every search screen. Each
        // row is then cast to Order, so a screen whose rows are not Order throws
        // ClassCastException.
        val adapter = activity.findViewById<RecyclerView>(R.id.search_order_RV).adapter as BaseQuickAdapter<*, *>
        // The result is not asserted here. A list that never reaches two rows shows up as a
        // mismatch in the caller's assertEquals.
        AppTest.idleUntil { adapter.data.size == 2 }
        return adapter.data.map { (it as Order).order_no }
    }

    @Test
    fun theAgentAndDistributorSearchesListTheServedOrders() {
        AppTest.signIn()
        val orderList = Robolectric.buildActivity(Activity::class.java).setup().get()
        AgentSearchActivity.start(orderList)
        val agent = Robolectric.buildActivity(AgentSearchActivity::class.java, shadowOf(orderList).nextStartedActivity).setup().get()
        // One host is the caller for both screens. nextStartedActivity consumes each intent, so
        // the second read gets the intent from DistributorSearchActivity.start.
        assertEquals(listOf("SO20261201001", "SO20261201002"), searchShows(agent))
        DistributorSearchActivity.start(orderList)
        val distributor = Robolectric.buildActivity(DistributorSearchActivity::class.java, shadowOf(orderList).nextStartedActivity).setup().get()
        assertEquals(listOf("SO20261201001", "SO20261201002"), searchShows(distributor))
    }

    @Test
    fun userType0sSearchListsTheServedOrders() {
        AppTest.signIn("13800000000")
        val orderList = Robolectric.buildActivity(Activity::class.java).setup().get()
        AgentSearchActivity.start(orderList)
        val agent = Robolectric.buildActivity(AgentSearchActivity::class.java, shadowOf(orderList).nextStartedActivity).setup().get()
        // Signing in with this other account makes the same keyword return a different pair of
        // order numbers.
        assertEquals(listOf("SO20261202001", "SO20261202002"), searchShows(agent))
    }

    /** Lays out the search's list so its rows exist, and gives row [position]'s view. */
    private fun row(activity: Activity, position: Int): View {
        val list = activity.findViewById<RecyclerView>(R.id.search_order_RV)
        Screens.layOut(list)
        // The !! throws if the position has no bound holder, for example when the search returned
        // fewer rows.
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun aTransferSearchRowIsRefusedWithAChosenReason() {
        AppTest.signIn()
        val home = Robolectric.buildActivity(Activity::class.java).setup().get()
        TransferSearchActivity.start(home)
        val search = Robolectric.buildActivity(TransferSearchActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        searchShows(search)
        // The refuse button is found by its text, not by an id. Every child of button_group is
        // cast to TextView, and first throws if no child has that text.
        val refuse = (row(search, 0).findViewById<ViewGroup>(R.id.button_group)).let { g ->
            (0 until g.childCount).map { g.getChildAt(it) as TextView }.first { it.text == "拒绝" }
        }
        refuse.performClick()
        ShadowLooper.idleMainLooper()
        // single fails if the reason dialog was not added or was added more than once.
        val dialog = search.supportFragmentManager.fragments.filterIsInstance<SelectCancelReasonDialog>().single()
        val reasons = dialog.requireView().findViewById<RecyclerView>(R.id.dialog_select_RV)
        AppTest.idleUntil { (reasons.adapter as BaseQuickAdapter<*, *>).data.size == 3 }
        Screens.layOut(reasons)
        // Row 1 of the three reasons is tapped. Its button id comes from the network module's R,
        // not the app's.
        reasons.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(com.valtaza.network.R.id.app_item_btn).performClick()
        AppTest.idleUntil { StubServer.shared().posted("api2/order/cancel2").isNotEmpty() }
        val posted = StubServer.shared().posted("api2/order/cancel2").last()
        assertEquals(8101, posted.get("oid").asInt)
        // The oid must be that of the first search row, 8101, and the note must be the text of the
        // tapped reason row.
        assertEquals("库存不足", posted.get("note").asString)
    }

    @Test
    fun aTransferSearchRowRefusedTwiceListsTheReasonsBothTimes() {
        AppTest.signIn()
        val home = Robolectric.buildActivity(Activity::class.java).setup().get()
        TransferSearchActivity.start(home)
        val search = Robolectric.buildActivity(TransferSearchActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        searchShows(search)
        // The count before any refusal is the baseline. Each pass must raise the count to exactly
        // sent + time, so a double post or a missing post fails.
        val sent = StubServer.shared().posted("api2/order/cancel2").size
        for (time in 1..2) { // the second time, the same dialog makes its view again
            (row(search, 0).findViewById<ViewGroup>(R.id.button_group)).let { g ->
                (0 until g.childCount).map { g.getChildAt(it) as TextView }.first { it.text == "拒绝" }
            }.performClick()
            ShadowLooper.idleMainLooper()
            val dialog = search.supportFragmentManager.fragments.filterIsInstance<SelectCancelReasonDialog>().single()
            val reasons = dialog.requireView().findViewById<RecyclerView>(R.id.dialog_select_RV)
            // as? keeps the wait running, without throwing, while the view has no adapter yet. The
            // result is asserted, so a reason list that never fills fails the test.
            assertTrue(AppTest.idleUntil { (reasons.adapter as? BaseQuickAdapter<*, *>)?.data?.size == 3 })
            Screens.layOut(reasons)
            reasons.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(com.valtaza.network.R.id.app_item_btn).performClick()
            assertTrue(AppTest.idleUntil { StubServer.shared().posted("api2/order/cancel2").size == sent + time })
            assertEquals("库存不足", StubServer.shared().posted("api2/order/cancel2").last().get("note").asString)
            AppTest.idleUntil(1000) { false } // past the row button's click interval
        }
    }

    @Test
    fun aDistributorSearchRowIsAccepted() {
        AppTest.signIn()
        val orderList = Robolectric.buildActivity(Activity::class.java).setup().get()
        DistributorSearchActivity.start(orderList)
        val search = Robolectric.buildActivity(DistributorSearchActivity::class.java, shadowOf(orderList).nextStartedActivity).setup().get()
        searchShows(search)
        // Accepting opens no dialog, so the click alone must post accept2 with the first row's
        // oid.
        row(search, 0).findViewById<View>(R.id.btn_order_accept).performClick()
        AppTest.idleUntil { StubServer.shared().posted("api2/order/accept2").isNotEmpty() }
        assertEquals(8101, StubServer.shared().posted("api2/order/accept2").last().get("oid").asInt)
    }
}
