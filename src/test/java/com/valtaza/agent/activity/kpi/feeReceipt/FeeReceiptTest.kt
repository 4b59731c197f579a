package com.valtaza.agent.activity.kpi.feeReceipt

import android.content.Intent
import app.kpi.feereceipt.ProListPresenter
import com.airbnb.mvrx.withState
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

/** Fee receipts (the visit manager opens the promotions list): a promotion leads to its shops. */
@RunWith(RobolectricTestRunner::class)
class FeeReceiptTest {

    @Test
    fun aServedPromotionOpensItsShopList() {
        AppTest.signIn()
        val sales = Robolectric.buildActivity(FeeReceiptSaleListActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), FeeReceiptSaleListActivity::class.java)).setup().get()
        Screens.waitFor(sales, "夏季陈列活动")
        // The list is lazy: the second promotion is served but below the test screen's fold.
        val model = sales.screenModel(ProListPresenter::class.java)
        assertEquals(listOf(41, 42), withState(model) { it.list.map { p -> p.pro_id } })

        assertTrue(Screens.click(sales, "夏季陈列活动"))
        val toShops = shadowOf(sales).nextStartedActivity
        assertEquals(FeeReceiptStoreListActivity::class.java.name, toShops.component?.className)
        assertEquals(41, toShops.getIntExtra("_pro_id", 0))
    }
}
