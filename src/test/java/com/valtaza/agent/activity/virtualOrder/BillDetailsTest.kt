package com.valtaza.agent.activity.virtualOrder

import android.content.Intent
import com.valtaza.agent.R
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
        assertTrue(Screens.waitFor(bill, receipt).contains("示例经销商"))
        assertTrue(Screens.click(bill, receipt))
        var next: Intent? = null
        AppTest.idleUntil { next = next ?: shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity; next != null }
        assertEquals(OrderReturnRecordNewActivity::class.java.name, next!!.component?.className)
        val shown = Screens.waitFor(Robolectric.buildActivity(OrderReturnRecordNewActivity::class.java, next).setup().get(), "￥100.00")
        assertTrue(shown.containsAll(listOf("壹佰元整", "CO202612150001", "示例经销商")))
    }
}
