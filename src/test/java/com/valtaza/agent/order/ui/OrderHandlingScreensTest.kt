/*
 * Robolectric tests that take a store order from VisitOrderDetailsActivity into the screens that
 * act on it, checking both what they show and what StubServer receives. orderDetails opens the
 * details for an order id and waits for the operation record text before any click, so the order
 * has loaded. From there the tests open the operation records, run the receipt check with a stored
 * location and confirm it, and cancel the order through a dialog. pickFirstAgent opens
 * SelectAgentActivity, picks the first of two distributors and confirms a comment dialog. The last
 * two tests differ only in the salesAudit flag and the endpoint that flag leads to.
 */
package com.valtaza.agent.order.ui

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.visit.VisitOrderDetailsActivity
import com.valtaza.agent.modules.DeviceLocationInfo
import com.valtaza.agent.order.bean.Act
import com.valtaza.agent.order.bean.Agent
import com.valtaza.agent.order.bean.Sku
import com.valtaza.agent.utils.LocationHelper
import com.valtaza.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import testing.AppTest
import testing.Screens

/** Screens a store order passes through: its operation records and receipt check (from the salesperson's order details), and the distributor it is handed to. */
@RunWith(RobolectricTestRunner::class)
class OrderHandlingScreensTest {

    /**
     * Builds a plain host activity, lets start put its intent on that host, then builds
     * VisitOrderDetailsActivity from the intent. The assert waits until the operation record text
     * holds the expected status, so callers find the order's data and buttons filled in. If that
     * text never shows, the assert fails the test.
     */
    private fun orderDetails(oid: Int): VisitOrderDetailsActivity {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        VisitOrderDetailsActivity.start(caller, oid)
        val details = Robolectric.buildActivity(VisitOrderDetailsActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        assertTrue(AppTest.idleUntil { details.findViewById<TextView>(R.id.tv_operation_record).text.contains("已接单") })
        return details
    }

    @Test
    fun theOrdersRecordsAreListedNewestFirst() {
        AppTest.signIn("13800000004")
        val details = orderDetails(7403)
        // Clicking the record text is what starts OperationRecordActivity, and its intent is then
        // read from the details screen's shadow.
        details.findViewById<TextView>(R.id.tv_operation_record).performClick()
        val records = Robolectric.buildActivity(OperationRecordActivity::class.java, shadowOf(details).nextStartedActivity).setup().get()
        @Suppress("UNCHECKED_CAST")
        val rows = records.findViewById<RecyclerView>(R.id.RV_operation_record).adapter as BaseQuickAdapter<Act, *>
        // Rows are compared in adapter order against the two served events, the later one first.
        // Names are checked at the same positions, so each name must match its event.
        assertEquals(listOf("已接单，待送货", "提交订单"), rows.data.map { it.event })
        assertEquals(listOf("测试业务员", "和平路便利店"), rows.data.map { it.name })
    }

    @Test
    fun theReceiptCheckShowsTheGoodsAndConfirmsWhereTheUserIs() {
        AppTest.signIn("13800000004")
        // A last location is saved before the details open. This is how the confirm request below
        // can carry 31.23 as its lat value.
        LocationHelper(RuntimeEnvironment.getApplication()).saveLastLocation(DeviceLocationInfo(31.23, 121.47, "88 Test Road"))
        val details = orderDetails(7403)
        // The order's action row: "确认收货" for an order on its way.
        val receipt = details.findViewById<ViewGroup>(R.id.FL_item_button).findViewById<TextView>(R.id.CheckLostCodeTakeTv)
        assertEquals("确认收货", receipt.text.toString())
        receipt.performClick()
        // The click may post the start of the next screen, so the main looper is idled before
        // nextStartedActivity is read.
        ShadowLooper.idleMainLooper()
        val next = shadowOf(details).nextStartedActivity
        assertEquals(ApplyVerificationListSFActivity::class.java.name, next.component!!.className)
        val check = Robolectric.buildActivity(ApplyVerificationListSFActivity::class.java, next).setup().get()
        @Suppress("UNCHECKED_CAST")
        val goods = check.findViewById<RecyclerView>(R.id.RV_Commodity_view).adapter as BaseQuickAdapter<Sku, *>
        // The result is not asserted here. single() below throws if the list did not end up with
        // exactly one item.
        AppTest.idleUntil { goods.data.size == 1 }
        assertEquals("能量饮料 250ml", goods.data.single().title)
        assertEquals("订货单号：TO202612150403", check.findViewById<TextView>(R.id.tv_delivery_no).text.toString())

        check.findViewById<View>(R.id.bt_com_confirm).performClick()
        // The request is read only after the screen is finishing. lat is read with asString and
        // must equal the text 31.23.
        assertTrue(AppTest.idleUntil { check.isFinishing })
        val sent = StubServer.shared().posted("sfa/order/verifyConfirm").last()
        assertEquals(7403, sent.get("oid").asInt)
        assertEquals("31.23", sent.get("lat").asString)
    }

    @Test
    fun anOrderIsCancelledOnceConfirmed() {
        AppTest.signIn("13800000004")
        val details = orderDetails(7403)
        details.findViewById<ViewGroup>(R.id.FL_item_button).findViewById<TextView>(R.id.cancelOrderTakeTv).performClick()
        ShadowLooper.idleMainLooper()
        // Idling the looper and then executing pending transactions ensures the dialog tagged
        // cancel has been added and has a view. Without this, findFragmentByTag gives null and the
        // cast throws.
        details.supportFragmentManager.executePendingTransactions()
        (details.supportFragmentManager.findFragmentByTag("cancel") as DialogFragment).requireView().findViewById<View>(R.id.btn_confirm).performClick()
        assertTrue(AppTest.idleUntil { Screens.toast() == "订单已取消" })
        val sent = StubServer.shared().posted("sfa/order/cancel").last()
        // Both fields are read as strings: the id must be the text 7403, and the note must be
        // empty, since the test types nothing into the dialog.
        assertEquals(listOf("7403", ""), listOf(sent.get("oid").asString, sent.get("note").asString))
    }

    /**
     * Signs in and opens SelectAgentActivity for the given order and salesAudit flag. It waits for
     * the two served distributors, taps the add button on the first row and confirms the dialog
     * tagged comment. It returns only once the screen is finishing, so callers can read the
     * request it sent and its result code.
     */
    private fun pickFirstAgent(orderId: Int, salesAudit: Boolean): Activity {
        AppTest.signIn("13800000004")
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        SelectAgentActivity.start(caller, orderId, salesAudit)
        val screen = Robolectric.buildActivity(SelectAgentActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.select_agent_RV)
        @Suppress("UNCHECKED_CAST")
        val agents = list.adapter as BaseQuickAdapter<Agent, *>
        AppTest.idleUntil { agents.data.size == 2 }
        assertEquals(listOf("东城配送商", "西城配送商"), agents.data.map { it.name })
        // Lays out the list so that row 0 has a view holder. findViewHolderForAdapterPosition
        // returns null on a list that has not been laid out.
        Screens.layOut(list)
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.btn_order_select_agent_add_order).performClick()
        ShadowLooper.idleMainLooper()
        val dialog = (screen as SelectAgentActivity).supportFragmentManager.findFragmentByTag("comment") as DialogFragment
        dialog.requireView().findViewById<View>(R.id.bt_confirm).performClick()
        assertTrue(AppTest.idleUntil { screen.isFinishing })
        return screen
    }

    @Test
    fun anOrderIsHandedToThePickedDistributor() {
        pickFirstAgent(7501, salesAudit = false)
        val sent = StubServer.shared().posted("api2/order/transfer2").last()
        assertEquals(7501, sent.get("oid").asInt)
        // 301 is the uid expected for row 0, the distributor that was picked.
        assertEquals(301, sent.get("uid").asInt)
    }

    @Test
    fun aSalesAuditPassesWithThePickedDistributor() {
        val screen = pickFirstAgent(7502, salesAudit = true)
        // With salesAudit true, the screen must also set RESULT_OK, and the pick goes to
        // salesAuditApprove instead of transfer2.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        val sent = StubServer.shared().posted("api2/order/salesAuditApprove").last()
        assertEquals(7502, sent.get("oid").asInt)
        assertEquals(301, sent.get("uid").asInt)
    }
}
