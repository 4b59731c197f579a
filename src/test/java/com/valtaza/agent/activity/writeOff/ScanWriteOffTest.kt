/*
 * Checks the three write-off screens a scan opens. Each is built from the same kind of Intent: a
 * JxsScanQr2Result under `_entity` plus shop_id, with the mark argument varying. On the to-store
 * screen, mark 2 fills returnProducts and mark 1 fills brandItems. The confirm screen loads the
 * shop's orders grouped by brand. Each test drives its view model in the order the screens need:
 * select, confirm into a chosen list, submit that list, then read the posted bodies back from the
 * stub server.
 */
package com.valtaza.agent.activity.writeOff

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import app.returnflow.WriteOffEvent
import com.valtaza.agent.activity.writeOff.viewModels.ScantConfirmWriteOffViewModel
import com.valtaza.agent.activity.writeOff.viewModels.ScantToStoreWriteOffViewModel
import com.valtaza.agent.api.data.JxsScanQr2Result
import com.valtaza.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testing.AppTest

/** Write-off after scanning a shop's code: the screens the scan's type sheet opens. */
@RunWith(RobolectricTestRunner::class)
class ScanWriteOffTest {

    /** The intent TypeSelectionHandler builds from the scan answer. */
    private fun scanIntent(cls: Class<*>, mark: Int) = Intent(RuntimeEnvironment.getApplication(), cls).apply {
        putExtras(Bundle().apply {
            // Only the third value differs between tests; the first, 7001, comes back as the uid
            // posted by the card-bag order.
            putParcelable("_entity", JxsScanQr2Result(7001, 5001, mark, 0, 2, null, null))
            putInt("shop_id", 5001)
        })
    }

    @Test
    fun toStoreShowsTheShopsCouponsAndWritesOffTheChosenOnes() {
        AppTest.signIn()
        val activity = Robolectric.buildActivity(ScantToStoreWriteOffActivity::class.java,
            scanIntent(ScantToStoreWriteOffActivity::class.java, 2)).setup().get()
        val model = ViewModelProvider(activity)[ScantToStoreWriteOffViewModel::class.java]
        AppTest.idleUntil { model.state.returnProducts.size == 2 }
        assertEquals("便民超市(张江店)", model.state.verifyShopInfo?.f_name)
        assertEquals(listOf("A", "B"), model.state.returnProducts.map { it.group })

        // The selections (0, 1) and (1, 0) are the ones that come back as sku_arg 102 and 201
        // below.
        model.handleAction(WriteOffEvent.CheckBoxItem(0, 1, true))
        model.handleAction(WriteOffEvent.CheckBoxItem(1, 0, true))
        // Confirm is sent only after isEnabled is seen, so it acts on a state that already holds
        // both choices.
        AppTest.idleUntil { model.state.isEnabled }
        model.handleAction(WriteOffEvent.Confirm)
        AppTest.idleUntil { model.state.writeOffProducts.size == 2 }
        // A new list from toList is handed over, since the items are then updated with each
        // order's orderSuccess as the posts finish.
        model.handleAction(WriteOffEvent.WriteOffOrder(model.state.writeOffProducts.toList()))
        AppTest.idleUntil { model.state.writeOffProducts.flatMap { it.sku_list }.all { it.orderSuccess == 1 } }

        val posted = StubServer.shared().posted("api2/order/createShopOrder").takeLast(2)
        // takeLast(2) relies on these two orders being the latest posts to this path, in selection
        // order.
        assertEquals(listOf(102, 201), posted.map { it.get("sku_arg").asInt })
        assertEquals(listOf(4, 5), posted.map { it.get("num").asInt })
    }

    @Test
    fun toStoreFromAUsersCardBagOrdersTheChosenSkus() {
        AppTest.signIn()
        val activity = Robolectric.buildActivity(ScantToStoreWriteOffActivity::class.java,
            scanIntent(ScantToStoreWriteOffActivity::class.java, 1)).setup().get()
        val model = ViewModelProvider(activity)[ScantToStoreWriteOffViewModel::class.java]
        AppTest.idleUntil { model.state.brandItems.size == 1 }
        assertEquals("便民超市(张江店)", model.state.verifyShopInfo?.f_name)

        model.handleAction(WriteOffEvent.CheckBoxItem(0, 1, true))
        AppTest.idleUntil { model.state.brandItems[0].list[1].selected }
        // A chosen SKU also needs a quantity before isSubmitEnabled holds; the "3" typed here is
        // the num posted below.
        model.handleAction(WriteOffEvent.InputNumber(0, 1, "3"))
        AppTest.idleUntil { model.state.isSubmitEnabled }
        model.handleAction(WriteOffEvent.Confirm)
        AppTest.idleUntil { model.state.selectedBrands.size == 1 }
        model.handleAction(WriteOffEvent.WriteOffBrandOrder(model.state.selectedBrands.toList()))
        AppTest.idleUntil { model.state.selectedBrands[0].list.all { it.orderSuccess == 1 } }

        val posted = StubServer.shared().posted("api2/order/createUserOrder").last()
        assertEquals("7001", posted.get("uid").asString)
        assertEquals("S102", posted.get("sku_no").asString)
        assertEquals(3, posted.get("num").asInt)
    }

    @Test
    fun confirmShowsTheShopsOrdersByBrandAndVerifiesTheChosenOnes() {
        AppTest.signIn()
        val activity = Robolectric.buildActivity(ScantConfirmWriteOffActivity::class.java,
            scanIntent(ScantConfirmWriteOffActivity::class.java, 1)).setup().get()
        val model = ViewModelProvider(activity)[ScantConfirmWriteOffViewModel::class.java]
        // Loading ends with one order already selected. That is why 9001 is in the selection later
        // without being clicked.
        AppTest.idleUntil { model.uiState.selectedOrder?.selected == true }
        assertEquals("WO20261201001", model.uiState.selectedOrder?.order_no)
        assertEquals(listOf(listOf(9002), listOf(9003)), model.uiState.groupedOrders.map { g -> g.map { it.id } })

        // The handler is bound to group 1, so (0, true) selects that group's first order, 9003.
        IndexedFlagHandler(model, 1)(0, true)
        AppTest.idleUntil { model.uiState.groupedOrders[1][0].selected && model.uiState.editEnabled }
        // The handler fills selectedOrders at once, since the next assertion reads them with no
        // wait.
        ConfirmClickHandler(model)()
        assertEquals(listOf(9001, 9003), model.uiState.selectedOrders.map { it.id })
        ScanClickHandler(model)()
        AppTest.idleUntil { model.uiState.selectedOrders.all { it.orderSuccess == 1 } }

        val posted = StubServer.shared().posted("api2/order/verify2").takeLast(2)
        assertEquals(listOf("9001", "9003"), posted.map { it.get("oid").asString })
        // Here num is posted as a string, unlike the integer num of the other order paths.
        assertEquals(listOf("6", "3"), posted.map { it.get("num").asString })
    }
}
