/*
 * Exercises the action buttons on the details screen of order 9103, each ending in a body the stub
 * server records. details signs in as one phone number, starts the screen the way the order lists
 * do and waits until the 撤回 text shows, taken as the sign that the buttons are laid out.
 * tapAndConfirm taps a button, waits for the PromptDialog it opens under a given fragment tag,
 * presses confirm and returns the newest body posted to a path. The transfer test goes through
 * SelectDistributorDialog instead of a prompt, and the write-off confirmation test first grants
 * location and saves a last location so the post carries coordinates.
 */
package com.valtaza.agent.activity.agent

import android.Manifest
import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.JsonObject
import com.valtaza.agent.R
import com.valtaza.agent.modules.DeviceLocationInfo
import com.valtaza.agent.order.bean.Distributor
import com.valtaza.agent.utils.LocationHelper
import com.valtaza.agent.view.PromptDialog
import com.valtaza.agent.view.SelectDistributorDialog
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

/** An order's details screen acts on the order through the buttons its flags show (order 9103 carries them). */
@RunWith(RobolectricTestRunner::class)
class OrderDetailsActionsTest {

    /** Opens order 9103's details as the order lists open them, signed in, once its buttons show. */
    private fun details(): OrderNewDetailsActivity {
        AppTest.signIn("13800000305")
        val opener = Robolectric.buildActivity(Activity::class.java).setup().get()
        // startActivity records the intent on the opener; the screen is built from it so it
        // receives order id 9103 as the lists pass it.
        OrderNewDetailsActivity.startActivity(opener, 9103)
        val screen = Robolectric.buildActivity(OrderNewDetailsActivity::class.java, shadowOf(opener).nextStartedActivity).setup().get()
        // Waits for the 撤回 text, which shows only once the order has loaded.
        Screens.waitFor(screen, "撤回")
        return screen
    }

    /** Taps the button [id], confirms the prompt it opens (shown under [tag]) and waits for [path] to be posted. */
    private fun tapAndConfirm(screen: OrderNewDetailsActivity, id: Int, tag: String, path: String): JsonObject {
        val before = StubServer.shared().posted(path).size // another test of the class may have posted there
        screen.findViewById<View>(id).performClick()
        // The tag is the failure message, so a prompt that never shows names itself.
        assertTrue(tag, AppTest.idleUntil { screen.supportFragmentManager.findFragmentByTag(tag)?.view != null })
        val prompt = screen.supportFragmentManager.findFragmentByTag(tag) as PromptDialog
        // btn_confirm is the prompt's confirming button.
        prompt.requireView().findViewById<View>(R.id.btn_confirm).performClick()
        // Comparing with before makes the wait need a new post, not one left by an earlier test.
        assertTrue(path, AppTest.idleUntil { StubServer.shared().posted(path).size > before })
        return StubServer.shared().posted(path).last()
    }

    @Test
    fun theDetailsScreenWithdrawsTheReturnRequest() {
        // Revoke confirms through the prompt tagged revoke and posts to revoke2.
        val sent = tapAndConfirm(details(), R.id.txt_revoke, "revoke", "api2/order/revoke2")
        assertEquals(9103, sent.get("oid").asInt)
    }

    @Test
    fun theDetailsScreenCancelsTheWriteOff() {
        // The write-off cancel and the delivery buttons both open their prompt under the tag
        // write.
        val sent = tapAndConfirm(details(), R.id.txt_verify_cancel, "write", "api2/order/verifyCancel2")
        assertEquals(9103, sent.get("oid").asInt)
    }

    @Test
    fun theDetailsScreenTakesTheOrderForDelivery() {
        val sent = tapAndConfirm(details(), R.id.txt_delivery_done, "write", "api2/order/delivery2")
        assertEquals(9103, sent.get("oid").asInt)
    }

    @Test
    fun theDetailsScreenTransfersTheOrderToAChosenDistributor() {
        val screen = details()
        screen.findViewById<View>(R.id.txt_transfer).performClick()
        // A lambda, so every check fetches the dialog again: it is null until the screen has
        // created it.
        val shown = { OrderNewDetailsActivity.getDistributorDialog(screen) as SelectDistributorDialog? }
        // On failure the message lists the dialog and every fragment the screen holds.
        assertTrue("${shown()} ${screen.supportFragmentManager.fragments}", AppTest.idleUntil { shown()?.view != null })
        val picker = shown()!!
        val rows = picker.requireView().findViewById<RecyclerView>(R.id.dialog_select_RV)
        val names = { (rows.adapter as BaseQuickAdapter<*, *>).data.map { (it as Distributor).name } }
        // The distributor list loads asynchronously; the wait ends once 刘师傅 is among the names.
        assertTrue(AppTest.idleUntil { "刘师傅" in names() })
        // Lays the list out so view holders exist for its rows.
        Screens.layOut(rows)
        // The row is found by the name's position in the adapter data, not by a fixed index.
        rows.findViewHolderForAdapterPosition(names().indexOf("刘师傅"))!!.itemView
            .findViewById<View>(R.id.item_select_tickler_tv).performClick()
        assertTrue(AppTest.idleUntil { StubServer.shared().posted("api2/order/transfer2").isNotEmpty() })
        val sent = StubServer.shared().posted("api2/order/transfer2").last()
        assertEquals(9103, sent.get("oid").asInt)
        // 5102 is the uid posted for 刘师傅.
        assertEquals(5102, sent.get("uid").asInt)
    }

    @Test
    fun theDetailsScreenConfirmsTheWriteOffWhereThePhoneIs() {
        val screen = details()
        // Without the granted permission the screen could not use the saved location.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // Saves a last location so the confirmation can post it; latitude 31.23, longitude 121.47.
        LocationHelper(RuntimeEnvironment.getApplication()).saveLastLocation(DeviceLocationInfo(31.23, 121.47, "88 Test Road"))
        val sent = tapAndConfirm(screen, R.id.txt_verify_confirm, "verify_confirm", "api2/order/verifyConfirm2")
        assertEquals(9103, sent.get("oid").asInt)
        // The coordinates are posted as strings, so they are compared as text.
        assertEquals("31.23", sent.get("lat").asString)
        assertEquals("121.47", sent.get("lng").asString)
    }
}
