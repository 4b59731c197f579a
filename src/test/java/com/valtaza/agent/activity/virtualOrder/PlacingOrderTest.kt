/*
 * Drives the virtual order form against the stub server. It waits for the account and a two-entry
 * brand filter, types an amount, picks the second brand and submits. It then checks the posted
 * BuildOrder body and the bill screen the form starts. Each step waits on the model's state
 * through AppTest.idleUntil, because loading and submitting finish asynchronously.
 */
package com.valtaza.agent.activity.virtualOrder

import android.content.Intent
import app.billdetails.OrderViewModel
import com.airbnb.mvrx.withState
import com.valtaza.agent.R
import com.valtaza.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testing.AppTest
import testing.screenModel

/** A virtual order paid from the agent's account (the balance page opens the form). */
@RunWith(RobolectricTestRunner::class)
class PlacingOrderTest {

    @Test
    fun anAmountForAChosenBrandIsOrderedAndItsBillOpens() {
        AppTest.signIn()
        val form = Robolectric.buildActivity(PlacingOrderActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), PlacingOrderActivity::class.java)).setup().get()
        val model = form.screenModel(OrderViewModel::class.java)
        // Both conditions are needed: the balance text asserted next comes from the account, and
        // index 1 of the filter list is read below.
        AppTest.idleUntil { withState(model) { it.account != null && it.filter.list.size == 2 } }
        assertEquals("1000.50", withState(model) { it.availableBalanceText })

        AmountInputHandler(model)("100")
        AppTest.idleUntil { withState(model) { it.inputAvailableAmount == "100" } }
        assertFalse(withState(model) { it.canSubmit }) // no brand chosen yet
        model.selectBrand(withState(model) { it.filter.list[1] })
        AppTest.idleUntil { withState(model) { it.canSubmit } }
        assertTrue(AppTest.idleUntil { testing.Screens.click(form, form.getString(R.string.submit)) }) // once the form shows it enabled
        AppTest.idleUntil { form.isFinishing }
        val posted = StubServer.shared().posted("store/companyorder/BuildOrder").last()
        assertEquals("100", posted.get("balance").asString)
        assertEquals(2, posted.get("brand_type").asInt)
        val bill = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(BillDetailsVirtualActivity::class.java.name, bill.component?.className)
        // The default of 0 differs from the expected 1, so an absent `_key_type` extra fails this
        // check.
        assertEquals(1, bill.getIntExtra("_key_type", 0))
    }
}
