package com.valtaza.agent.activity.agent

import android.content.Intent
import android.view.View
import app.math.OrderItemBinder
import app.util.AppUtils2
import com.blankj.utilcode.util.GsonUtils
import com.valtaza.agent.R
import com.valtaza.agent.modules.Order
import com.valtaza.agent.view.MoneyView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testing.AppTest

/** An order's settlement, from the shop orders' settle button: the balance pays what it can, the rest is to pay. */
@RunWith(RobolectricTestRunner::class)
class SettlementTest {

    @Test
    fun theBalancePaysPartOfTheOrder() {
        AppTest.signIn()
        val order = GsonUtils.fromJson("""{"id": 9101, "b_sid": 21, "b_sname": "配送员李四", "c_amount": 1500.0, "d_amount": 0.0, "total_amount": 1500.0}""", Order::class.java)
        // as OrderShopSubFragment's settle button builds it
        val intent = Intent(RuntimeEnvironment.getApplication(), SettlementActivity::class.java)
            .putExtra("store_order", OrderItemBinder.toStoreOrder(order.id, order)).putExtra("distributor_uid", order.b_sid)
        val screen = Robolectric.buildActivity(SettlementActivity::class.java, intent).setup().get()
        val fromBalance = screen.findViewById<MoneyView>(R.id.tv_settlement_account_balance)
        assertTrue(AppTest.idleUntil { fromBalance.moneyText == AppUtils2.formatMoney("1000.5") }) // the account's real balance
        assertEquals(AppUtils2.formatMoney("499.5"), screen.findViewById<MoneyView>(R.id.tv_settlement_real_payment).moneyText)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.microEnterprisePaymentLayout).visibility)
    }
}
