/*
 * Each test opens a delivery screen through open. It signs in, builds the screen from a scan
 * Intent, and waits until the list query has been posted three more times. Selection and delivery
 * are then driven both by clicking drawn text and through the view model. A delivery runs as
 * select, submit, then a reset or clear handler that sends the verify posts. The tests wait until
 * every selected order is answered and refreshing is off before reading the server's last post.
 * The last test reads only an unpaid order's drawn price line.
 */
package com.valtaza.agent.activity.writeOff

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.valtaza.agent.activity.writeOff.viewModels.ScantDeliveryDownViewModel
import com.valtaza.agent.activity.writeOff.viewModels.ScantDeliveryViewModel
import com.valtaza.agent.api.data.JxsScanQr2Result
import com.valtaza.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testing.AppTest
import testing.Screens

/**
 * Delivery of a scanned store's or user's orders, by the dealer (ScantDeliveryActivity) and by the
 * salesperson (ScantDeliveryDownActivity). No code of the app opens either screen: each is opened
 * here as a launcher would, with the scan answer under "_entity" that its onCreate reads.
 */
@RunWith(RobolectricTestRunner::class)
class ScantDeliveryTest {

    private fun scanIntent(cls: Class<*>) = Intent(RuntimeEnvironment.getApplication(), cls).apply {
        // Unlike ScanWriteOffTest's intent, no shop_id extra is added here; only the parcelled
        // scan answer is passed.
        putExtras(Bundle().apply { putParcelable("_entity", JxsScanQr2Result(7001, 5001, 2, 0, null, null, null)) })
    }

    /**
     * Opens [cls] and waits for its list: the screen asks for it again on each lifecycle event
     * (create, start, resume), so all three answers land before a row is chosen.
     */
    private fun <T : android.app.Activity> open(cls: Class<T>, path: String): T {
        AppTest.signIn()
        // Counted before building, since the shared stub server keeps posts that earlier tests
        // made to the same path.
        val before = StubServer.shared().posted(path).size
        val activity = Robolectric.buildActivity(cls, scanIntent(cls)).setup().get()
        AppTest.idleUntil { StubServer.shared().posted(path).size >= before + 3 }
        // The condition never holds, so this only lets up to 500 ms of queued work, such as late
        // answers and redraws, run.
        AppTest.idleUntil(timeoutMs = 500) { false }
        return activity
    }

    @Test
    fun dealerDeliversTheChosenOrder() {
        val activity = open(ScantDeliveryActivity::class.java, "store/order/getVerifyList")
        val model = ViewModelProvider(activity)[ScantDeliveryViewModel::class.java]
        val shown = Screens.waitFor(activity, "便民超市(张江店)")
        assertTrue(shown.toString(), shown.any { "DO20261201001" in it } && shown.any { "DO20261201002" in it })

        assertTrue(Screens.click(activity, shown.first { "DO20261201001" in it }))
        // The click sets select on the model's first order at once, so it is read without waiting.
        assertTrue(model.scanState.orders[0].select == true)
        // The button is enabled once the screen has drawn the choice.
        assertTrue(AppTest.idleUntil { Screens.click(activity, activity.getString(com.valtaza.agent.R.string.label_immediate_delivery)) })
        // The button click ends with allChecked set and the one clicked order, 9731, in
        // selectedOrders.
        AppTest.idleUntil { model.scanState.allChecked }
        assertEquals(listOf(9731), model.scanState.selectedOrders.map { it.id })
        // ResetScanAction sends the verify post for the selected orders. The wait needs each order
        // marked done and refreshing off before the post is read.
        ResetScanAction(model)()
        AppTest.idleUntil { model.scanState.selectedOrders.all { it.orderSuccess == 1 } && !model.scanState.refreshing }
        assertEquals(9731, StubServer.shared().posted("store/order/verify").last().get("oid").asInt)

        // With every selected order done, AllOrdersDoneCheck calls its callback, here finishing
        // the screen.
        AllOrdersDoneCheck(model) { activity.finish() }()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun anOrderTheServerRefusesKeepsItsMessage() {
        val activity = open(ScantDeliveryActivity::class.java, "store/order/getVerifyList")
        val model = ViewModelProvider(activity)[ScantDeliveryViewModel::class.java]
        AppTest.idleUntil { model.scanState.orders.size == 2 }
        // Both orders are selected and submitted through dispatch, so selectedOrders holds the two
        // of them.
        model.dispatch(app.returnflow.VerifyAction.CheckBoxItemAll(true))
        model.dispatch(app.returnflow.VerifyAction.SubmitAction)
        ResetScanAction(model)()
        // The wait treats -1 as not yet answered. The refused order ends at 0, so a wait for 1 on
        // every order would never end.
        AppTest.idleUntil { model.scanState.selectedOrders.none { it.orderSuccess == -1 } && !model.scanState.refreshing }
        assertEquals(listOf(1, 0), model.scanState.selectedOrders.map { it.orderSuccess })
        // The refused order keeps the stub server's message in failDes while the other one is
        // marked 1.
        assertEquals("该订单已配送，请勿重复核销", model.scanState.selectedOrders[1].failDes)
    }

    @Test
    fun salespersonDeliversTheChosenOrder() {
        val activity = open(ScantDeliveryDownActivity::class.java, "sfa/order/getVerifyList")
        val model = ViewModelProvider(activity)[ScantDeliveryDownViewModel::class.java]
        val shown = Screens.waitFor(activity, "便民超市(张江店)")
        assertTrue(shown.toString(), shown.any { "SD20261201001" in it } && shown.any { "SD20261201002" in it })

        assertTrue(Screens.click(activity, shown.first { "SD20261201002" in it }))
        // Clicking the second row sets select on orders[1], as the dealer test does for orders[0].
        assertTrue(model.getViewState().orders[1].select == true)
        // After the select_all_label button is clicked, selectedOrders still ends with only the
        // clicked order, 9752.
        assertTrue(AppTest.idleUntil { Screens.click(activity, activity.getString(com.valtaza.agent.R.string.select_all_label)) })
        AppTest.idleUntil { model.getViewState().allChecked }
        assertEquals(listOf(9752), model.getViewState().selectedOrders.map { it.id })
        // ScantDeliveryDownOnClear sends the sfa verify post, the salesperson counterpart of
        // ResetScanAction.
        ScantDeliveryDownOnClear(model)()
        AppTest.idleUntil { model.getViewState().selectedOrders.all { it.orderSuccess == 1 } && !model.getViewState().refreshing }
        assertEquals(9752, StubServer.shared().posted("sfa/order/verify").last().get("oid").asInt)

        // ScantDeliveryDownOnReset calls its callback, here finish, once the orders are done, as
        // AllOrdersDoneCheck does.
        ScantDeliveryDownOnReset(model) { activity.finish() }()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun anUnpaidOrdersPriceIsItsAmountPlusTheBalanceUsed() {
        val activity = open(ScantDeliveryDownActivity::class.java, "sfa/order/getVerifyList")
        val shown = Screens.waitFor(activity, "便民超市(张江店)")
        assertTrue(shown.toString(), shown.any { it.startsWith("成交价:") && it.endsWith("65.00") }) // SD20261201001: 60.00 + 5.00
    }
}
