/*
 * Tests the virtual bill screen, opened with an order id and key type 1. The first test waits for
 * the confirmed bill, taps its transaction receipt, captures the started
 * OrderReturnRecordNewActivity, and checks that the receipt shows the amount, the order id and the
 * dealer. The second test taps cancel on a pending bill, then drives the screen's
 * PayDetailViewModel to set a reason and cancel. It checks the posted order id and reason.
 */
package com.valtaza.agent.activity.virtualOrder

import android.content.Intent
import app.billdetails.PayDetailViewModel
import com.valtaza.agent.R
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
import testing.Screens
import testing.screenModel

/** A bill of the balance, opened as the placing-order form opens the bill of the order it built. */
@RunWith(RobolectricTestRunner::class)
class BillDetailsTest {

    @Test
    fun aConfirmedBillOpensItsTransactionReceipt() {
        AppTest.signIn()
        // As the placing-order form opens the bill of the order it built.
        val intent = Intent(RuntimeEnvironment.getApplication(), BillDetailsVirtualActivity::class.java)
            .putExtra("_pro_id", "CO202612150001").putExtra("_key_type", 1)
        val bill = Robolectric.buildActivity(BillDetailsVirtualActivity::class.java, intent).setup().get()
        val receipt = bill.getString(R.string.transaction_receipt)
        // waitFor returns the texts once the receipt label appears, so the dealer name is checked
        // on the loaded bill.
        assertTrue(Screens.waitFor(bill, receipt).contains("示例经销商"))
        assertTrue(Screens.click(bill, receipt))
        var next: Intent? = null
        // next keeps the first intent found, so later polls that find nothing cannot reset it to
        // null.
        AppTest.idleUntil { next = next ?: shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity; next != null }
        assertEquals(OrderReturnRecordNewActivity::class.java.name, next!!.component?.className)
        val shown = Screens.waitFor(Robolectric.buildActivity(OrderReturnRecordNewActivity::class.java, next).setup().get(), "￥100.00")
        // The receipt shows the amount in figures, awaited above, and in words.
        assertTrue(shown.containsAll(listOf("壹佰元整", "CO202612150001", "示例经销商")))
    }

    @Test
    fun aPendingBillIsCancelledWithAReason() {
        AppTest.signIn()
        val intent = Intent(RuntimeEnvironment.getApplication(), BillDetailsVirtualActivity::class.java)
            .putExtra("_pro_id", "CO202612150002").putExtra("_key_type", 1)
        val bill = Robolectric.buildActivity(BillDetailsVirtualActivity::class.java, intent).setup().get()
        val cancel = bill.getString(R.string.tv_cancel_order)
        // Waits until the cancel action is shown before tapping it.
        Screens.waitFor(bill, cancel)
        assertTrue(Screens.click(bill, cancel))
        val model = bill.screenModel(PayDetailViewModel::class.java)
        // The dialog's text field and its cancel button, as the user types a reason and confirms.
        model.setNote("不需要了")
        model.cancelOrder()
        // The cancel request goes out asynchronously, so the test waits for it before reading its
        // body.
        assertTrue(AppTest.idleUntil { StubServer.shared().posted("store/companyorder/CancelOrder").isNotEmpty() })
        val sent = StubServer.shared().posted("store/companyorder/CancelOrder").last()
        assertEquals("CO202612150002", sent.get("app_order_id").asString)
        assertEquals("不需要了", sent.get("reason").asString)
    }
}
