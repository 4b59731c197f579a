/*
 * Exercises the orders tied to a withdrawal with relation id "CASH20261208001", passed in through
 * WithdrawalRelationOrderActivity.launch. One test adds an order on AddRelationOrderActivity and
 * then confirms the relation through the dialog tagged "relation". The other deletes a tied order
 * through its swipe menu. The relation id must travel from launch into every request body, which
 * each test checks on the last body the StubServer recorded.
 */
package com.valtaza.agent.activity.agent

import android.app.Activity
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtaza.agent.R
import com.valtaza.agent.api.data.AddItemBean
import com.valtaza.agent.api.data.RelationOrderItem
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

/** The orders tied to a withdrawal, from its details: an order added, then the relation confirmed; an order untied. */
@RunWith(RobolectricTestRunner::class)
class WithdrawalOrdersTest {

    @Test
    fun anOrderIsAddedAndTheRelationConfirmed() {
        AppTest.signIn()
        val details = Robolectric.buildActivity(Activity::class.java).setup().get()
        // launch builds the Intent, with the relation id among its extras, from the bare Activity
        // used as context.
        WithdrawalRelationOrderActivity.launch(details, "CASH20261208001")
        val screen = Robolectric.buildActivity(WithdrawalRelationOrderActivity::class.java, shadowOf(details).nextStartedActivity).setup().get()
        val orders = screen.findViewById<RecyclerView>(R.id.all_order_RV).adapter as BaseQuickAdapter<*, *>
        assertTrue(AppTest.idleUntil { orders.data.size == 2 })
        // The two orders already tied to the withdrawal, in served order.
        assertEquals(listOf("SO20261201001", "SO20261203002"), orders.data.map { (it as RelationOrderItem).out_trade_no })

        screen.findViewById<View>(R.id.SL_add_order).performClick()
        // Built from the Intent the add button recorded.
        val add = Robolectric.buildActivity(AddRelationOrderActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        val more = add.findViewById<RecyclerView>(R.id.all_order_RV).adapter as BaseQuickAdapter<*, *>
        assertTrue(AppTest.idleUntil { more.data.size == 2 })
        // The add screen asks for candidate orders under the same RelationId it was started with.
        assertEquals("CASH20261208001", StubServer.shared().posted("store/balanceorder/getOrderList").last().get("RelationId").asString)
        // Toggles row 1's check box through its child-click handler, as a tap on check_state
        // would.
        more.getOnItemChildClickListener()!!.onItemChildClick(more, View(add).apply { id = R.id.check_state }, 1)
        // Only the toggled row is checked, so the toggle touches just the row at that position.
        assertEquals(listOf(false, true), more.data.map { (it as AddItemBean).isCheckState })
        add.findViewById<View>(R.id.bt_sure).performClick()
        assertTrue(AppTest.idleUntil { StubServer.shared().posted("store/balanceorder/addOrder").isNotEmpty() })
        // oid_arr holds the checked order's id, and its first entry is 9104.
        assertEquals(9104, StubServer.shared().posted("store/balanceorder/addOrder").last().getAsJsonArray("oid_arr")[0].asInt)

        // sl_view opens the tip dialog; the transactions are run next so the "relation" tag can be
        // found.
        screen.findViewById<View>(R.id.sl_view).performClick()
        screen.supportFragmentManager.executePendingTransactions()
        val tip = screen.supportFragmentManager.findFragmentByTag("relation") as DialogFragment
        tip.requireView().findViewById<View>(R.id.bt_confirm).performClick()
        assertTrue(AppTest.idleUntil { StubServer.shared().posted("store/balanceorder/create").isNotEmpty() })
        val sent = StubServer.shared().posted("store/balanceorder/create").last()
        assertEquals("CASH20261208001", sent.get("RelationId").asString)
        // note_arr lists the orders tied on this screen, 9101 and 9102, in list order. The 9104
        // added on the other screen does not appear.
        assertEquals(listOf(9101, 9102), sent.getAsJsonArray("note_arr").map { it.asJsonObject.get("oid").asInt })
    }

    @Test
    fun anOrderIsUntied() {
        AppTest.signIn()
        val details = Robolectric.buildActivity(Activity::class.java).setup().get()
        WithdrawalRelationOrderActivity.launch(details, "CASH20261208001")
        val screen = Robolectric.buildActivity(WithdrawalRelationOrderActivity::class.java, shadowOf(details).nextStartedActivity).setup().get()
        val orders = screen.findViewById<RecyclerView>(R.id.all_order_RV).adapter as BaseQuickAdapter<*, *>
        assertTrue(AppTest.idleUntil { orders.data.size == 2 })
        val list = screen.findViewById<RecyclerView>(R.id.all_order_RV)
        // The list is laid out, because findViewHolderForAdapterPosition returns holders only for
        // laid-out rows.
        Screens.layOut(screen.window.decorView)
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.swipe_menu_btn).performClick() // the delete its swipe reveals
        assertTrue(AppTest.idleUntil { StubServer.shared().posted("store/balanceorder/deleteOrder").isNotEmpty() })
        val sent = StubServer.shared().posted("store/balanceorder/deleteOrder").last()
        assertEquals("CASH20261208001", sent.get("RelationId").asString)
        // Row 1's delete sends that order's oid, 9102, with the withdrawal's RelationId.
        assertEquals(9102, sent.get("oid").asInt)
    }
}
