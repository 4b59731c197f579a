/*
 * Follows a concession voucher from the store's list to an exchange point and the note screen,
 * each screen built from the intent the previous one recorded. The test checks that the use button
 * stays disabled until a voucher is picked, and that the order posted to api2/order/createRepOrder
 * carries the shop, the uid and the typed note.
 */
package com.valtaza.agent.activity.kpi

import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.RecyclerView
import com.valtaza.agent.R
import com.valtaza.agent.order.ui.ExchangeActivity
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

/** A store's concession vouchers: the served list, a picked row enables the button, and it is used at a chosen exchange point. */
@RunWith(RobolectricTestRunner::class)
class ProxyConcessionVoucherTest {

    @Test
    fun aPickedVoucherIsUsedAtTheChosenExchangePoint() {
        AppTest.signIn("13800000001")
        val intent = Intent(RuntimeEnvironment.getApplication(), ProxyConcessionVoucherActivity::class.java)
            .putExtra("shop_id", 11)
        val activity = Robolectric.buildActivity(ProxyConcessionVoucherActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // Waiting for two vouchers ensures the list has bound before it is laid out and a row is
        // tapped.
        AppTest.idleUntil { (list.adapter?.itemCount ?: 0) == 2 }
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        val button = activity.findViewById<AppCompatButton>(R.id.btnUseVoucher)
        // The use button stays disabled until a voucher row is picked.
        assertEquals(false, button.isEnabled)
        // Tapping the whole row at position 1 is the pick; the button turns enabled at once,
        // without idling.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertTrue(button.isEnabled)

        button.performClick()
        val exchange = Robolectric.buildActivity(ExchangeActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        val points = exchange.findViewById<RecyclerView>(R.id.rv_exchange_list)
        // At least three exchange rows must be present before position 1 is tapped.
        AppTest.idleUntil { (points.adapter?.itemCount ?: 0) >= 3 }
        points.measure(0, 0); points.layout(0, 0, 1080, 2000)
        // tv_edit on exchange row 1 opens the note screen, whose intent the exchange screen
        // recorded.
        points.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.tv_edit).performClick()
        val enter = Robolectric.buildActivity(EnterConcessionVoucherActivity::class.java, shadowOf(exchange).nextStartedActivity).setup().get()
        enter.findViewById<EditText>(R.id.enterConcessionVoucherEdit).setText("Summer display fee")
        enter.findViewById<View>(R.id.enterConcessionVoucherBtnTv).performClick()
        AppTest.idleUntil { enter.isFinishing }
        val sent = StubServer.shared().posted("api2/order/createRepOrder").last()
        // shop_id 11 comes from the first screen's extra; the uid sent is 3102.
        assertEquals(listOf(11, 3102), listOf(sent["shop_id"].asInt, sent["uid"].asInt))
        assertEquals("Summer display fee", sent["note"].asString)
    }
}
