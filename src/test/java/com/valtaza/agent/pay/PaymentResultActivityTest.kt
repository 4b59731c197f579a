/*
 * A single Robolectric test for PaymentResultActivity, built from an intent that carries a
 * serializable PaymentBean under payment_bean, as the settlement screen passes it. The test waits
 * until the order number is shown and a store/order/confirm request has been posted. It then
 * checks the result text, the order number, the goods summary and the confirmed oid.
 */
package com.valtaza.agent.pay

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.AppCompatTextView
import com.valtaza.agent.R
import com.valtaza.agent.api.data.PaymentBean
import com.valtaza.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testing.AppTest

/** The payment result screen, opened as the settlement screen opens it after a payment. */
@RunWith(RobolectricTestRunner::class)
class PaymentResultActivityTest {

    @Test
    fun aPaidOrderShowsItsNumberAndGoodsAndIsConfirmed() {
        AppTest.signIn()
        val intent = Intent(RuntimeEnvironment.getApplication(), PaymentResultActivity::class.java)
            .putExtras(Bundle().apply { putSerializable("payment_bean", PaymentBean("1", "ok", 12, 0)) })
        val screen = Robolectric.buildActivity(PaymentResultActivity::class.java, intent).setup().get()
        val number = screen.findViewById<AppCompatTextView>(R.id.tv_payment_order_number)
        // Both conditions are waited for together, so the assertions below never run before the
        // loaded text and the confirm post are both in place.
        AppTest.idleUntil { number.text.isNotEmpty() && StubServer.shared().posted("store/order/confirm").isNotEmpty() }

        assertEquals("支付成功", screen.findViewById<AppCompatTextView>(R.id.tv_payment_result).text.toString())
        assertEquals("TO202612150001", number.text.toString())
        assertEquals("Lemon Tea*2箱、Green Tea 500ml*3箱",
            screen.findViewById<AppCompatTextView>(R.id.tv_payment_number_products).text.toString())
        assertEquals(12, StubServer.shared().posted("store/order/confirm").last().get("oid").asInt)
    }
}
