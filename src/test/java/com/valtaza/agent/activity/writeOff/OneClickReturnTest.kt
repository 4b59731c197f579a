/*
 * Exercises the one-click return screens against the stub server: the agent's card bag with a
 * return button per brand, the confirm screen that orders a brand's SKUs from a dealer, the empty
 * bag's loading dialog, and the salesperson's variant for a shop. Each screen that another starts
 * is built from the Intent recorded by shadowOf(...).nextStartedActivity. The model is taken from
 * the built activity, so the test acts on the state the screen draws. Posted bodies are read from
 * the end of the shared server's lists, since earlier tests may post to the same paths.
 */
package com.valtaza.agent.activity.writeOff

import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import app.returnflow.DealerEvent
import com.valtaza.agent.R
import com.valtaza.agent.activity.writeOff.viewModels.ConfirmOrderViewModel
import com.valtaza.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testing.AppTest
import testing.Screens

/** One-click return (the agent's home opens it): the card bag by brand, then a brand's order to a dealer. */
@RunWith(RobolectricTestRunner::class)
class OneClickReturnTest {

    @Test
    fun aBrandsSkusAreOrderedFromTheChosenDealer() {
        AppTest.signIn()
        val bag = Robolectric.buildActivity(OneClickReturnActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), OneClickReturnActivity::class.java)).setup().get()
        val shown = Screens.waitFor(bag, bag.getString(R.string.one_clock_return))
        assertEquals(2, shown.count { it == bag.getString(R.string.one_clock_return) }) // one a brand
        assertTrue(shown.containsAll(listOf("12", "5")))

        assertTrue(Screens.click(bag, bag.getString(R.string.one_clock_return)))
        val confirm = Robolectric.buildActivity(ConfirmOrderActivity::class.java, shadowOf(bag).nextStartedActivity).setup().get()
        val model = ViewModelProvider(confirm)[ConfirmOrderViewModel::class.java]
        // At least two dealers must be loaded before the first is picked below.
        AppTest.idleUntil { model.uiState.dealers.size >= 2 }
        assertEquals(listOf("S101", "S102"), model.uiState.selectedBrand.list.map { it.sku_no })
        // This click fills skuBrandItems with the brand's two SKUs, which the next wait checks.
        assertTrue(Screens.click(confirm, "确认"))
        AppTest.idleUntil { model.uiState.skuBrandItems.size == 2 }

        model.handleAction(DealerEvent.SelectDealer(model.uiState.dealers[0])) // as the dealer sheet does
        AppTest.idleUntil { model.uiState.selectedDealer != null }
        // SubmitFirstAction is built on the activity and invoked only once a dealer is selected,
        // which the wait above makes sure of.
        SubmitFirstAction(confirm)()
        AppTest.idleUntil { model.uiState.skuBrandItems.toList().all { it.orderSuccess == 1 } } // one snapshot: the orders update the list meanwhile
        val posted = StubServer.shared().posted("api2/order/create").takeLast(2)
        assertEquals(listOf("S101", "S102"), posted.map { it.get("sku_no").asString })
        // The two posts are compared by position, so the SKUs must be ordered one after the other:
        // S101 with 8, then S102 with 4.
        assertEquals(listOf(8, 4), posted.map { it.get("num").asInt })
    }

    @Test
    fun anEmptyCardBagTakesTheLoadingDialogDownOnceItsQueryEnds() {
        AppTest.signIn("13800000045") // an agent whose card bag is empty
        // The count is taken before the screen opens, so the wait below ends only on this screen's
        // own query, not on an earlier test's.
        val asked = StubServer.shared().posted("api2/card/getCardbag").size
        Robolectric.buildActivity(OneClickReturnActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), OneClickReturnActivity::class.java)).setup()
        AppTest.idleUntil { StubServer.shared().posted("api2/card/getCardbag").size > asked }
        // `!= true` also holds when no dialog exists (null), so this checks that the dialog is
        // down, not that it ever appeared.
        assertTrue(AppTest.idleUntil { ShadowDialog.getLatestDialog()?.isShowing != true })
    }

    @Test
    fun theSalespersonOpensABrandOfTheShopsCardBag() {
        AppTest.signIn()
        // As the store details' return entry opens it: the shop id as a String.
        val intent = Intent(RuntimeEnvironment.getApplication(), OneClickReturnSalespersonActivity::class.java).putExtra("_key_sid", "5001")
        val bag = Robolectric.buildActivity(OneClickReturnSalespersonActivity::class.java, intent).setup().get()
        assertTrue(Screens.waitFor(bag, "维生素饮料 500ml").containsAll(listOf("能量饮料 250ml", "能量饮料 355ml")))
        assertEquals("5001", StubServer.shared().posted("api2/card/getShopCard").last().get("shop_id").asString)

        assertTrue(Screens.click(bag, "维生素饮料 500ml"))
        // (the location permission's request screen opens first)
        var next: Intent? = null
        AppTest.idleUntil {
            // Earlier started activities, such as the permission screen, are drained and skipped;
            // `next` keeps the first match, so later passes stop searching.
            next = next ?: generateSequence { shadowOf(bag).nextStartedActivity }
                .firstOrNull { it.component!!.className == ConfirmOrderSalespersonActivity::class.java.name }
            next != null
        }
        assertEquals("5001", next!!.getStringExtra("_key_sid"))
        // The parcelled Product must carry the clicked row's group, B, so the order screen works
        // on that brand.
        assertEquals("B", next!!.getParcelableExtra<com.valtaza.agent.api.data.Product>("_parameter")!!.group)
        val order = Robolectric.buildActivity(ConfirmOrderSalespersonActivity::class.java, next).setup().get()
        // the shop's dealers to order from are offered first
        assertTrue(Screens.waitFor(order, "城南商贸行").contains("华东饮品经销部"))
    }
}
