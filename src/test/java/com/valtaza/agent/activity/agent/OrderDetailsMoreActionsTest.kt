/*
 * Exercises the remaining action buttons on order 9103's details screen, each checked by the body
 * the stub server records. details and tapAndConfirm work as in the other details test: open the
 * screen, wait for 撤回, then tap, confirm the PromptDialog under its tag and wait for a new post.
 * Rejection goes through SelectCancelReasonDialog and posts the chosen reason, accepting goes
 * through SelectDistributorDialog, and the scan button starts EnvelopeScanActivity once the camera
 * permission is granted.
 */
package com.valtaza.agent.activity.agent

import android.Manifest
import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.JsonObject
import com.valtaza.agent.R
import com.valtaza.agent.order.bean.Distributor
import com.valtaza.agent.utils.scancode.EnvelopeScanActivity
import com.valtaza.agent.view.PromptDialog
import com.valtaza.agent.view.SelectCancelReasonDialog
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

/** The order lists' other buttons on an order's details screen: 拒绝, 接受, 退回, 接受 (receive) and 扫码核销 (order 9103 carries their flags). */
@RunWith(RobolectricTestRunner::class)
class OrderDetailsMoreActionsTest {

    /** Opens order 9103's details as the order lists open them, signed in, once its buttons show. */
    private fun details(): OrderNewDetailsActivity {
        AppTest.signIn("13800000305")
        val opener = Robolectric.buildActivity(Activity::class.java).setup().get()
        OrderNewDetailsActivity.startActivity(opener, 9103)
        val screen = Robolectric.buildActivity(OrderNewDetailsActivity::class.java, shadowOf(opener).nextStartedActivity).setup().get()
        Screens.waitFor(screen, "撤回")
        return screen
    }

    /** Taps the button [id], confirms the prompt it opens (shown under [tag]) and waits for [path] to be posted. */
    private fun tapAndConfirm(screen: OrderNewDetailsActivity, id: Int, tag: String, path: String): JsonObject {
        val before = StubServer.shared().posted(path).size // another test of the class may have posted there
        // The confirm press waits for the prompt's view, since the dialog is added asynchronously.
        screen.findViewById<View>(id).performClick()
        assertTrue(tag, AppTest.idleUntil { screen.supportFragmentManager.findFragmentByTag(tag)?.view != null })
        val prompt = screen.supportFragmentManager.findFragmentByTag(tag) as PromptDialog
        prompt.requireView().findViewById<View>(R.id.btn_confirm).performClick()
        // The post count must grow past before, so an older post to the same path cannot satisfy
        // it.
        assertTrue(path, AppTest.idleUntil { StubServer.shared().posted(path).size > before })
        return StubServer.shared().posted(path).last()
    }

    @Test
    fun theDetailsScreenCancelsTheOrderWithTheChosenReason() {
        val screen = details()
        screen.findViewById<View>(R.id.txt_reject).performClick()
        // singleOrNull gives null while no dialog, or more than one, is attached, so the wait
        // keeps polling until exactly one is.
        val shown = { screen.supportFragmentManager.fragments.filterIsInstance<SelectCancelReasonDialog>().singleOrNull() }
        assertTrue(AppTest.idleUntil { shown()?.view != null })
        val reasons = shown()!!.requireView().findViewById<RecyclerView>(R.id.dialog_select_RV)
        // The reasons load asynchronously; three rows are expected.
        assertTrue(AppTest.idleUntil { (reasons.adapter as BaseQuickAdapter<*, *>).data.size == 3 })
        Screens.layOut(reasons)
        // Position 1 is the second reason; its button id lives in the network module's R.
        reasons.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(com.valtaza.network.R.id.app_item_btn).performClick()
        assertTrue(AppTest.idleUntil { StubServer.shared().posted("api2/order/cancel2").isNotEmpty() })
        val sent = StubServer.shared().posted("api2/order/cancel2").last()
        assertEquals(9103, sent.get("oid").asInt)
        // The chosen reason's text is posted as note.
        assertEquals("库存不足", sent.get("note").asString)
    }

    @Test
    fun theDetailsScreenHandsTheOrderToAChosenDistributor() {
        val screen = details()
        screen.findViewById<View>(R.id.txt_delivery_accept).performClick()
        // Read again on each poll, for the same reason as the reasons dialog.
        val shown = { screen.supportFragmentManager.fragments.filterIsInstance<SelectDistributorDialog>().singleOrNull() }
        assertTrue(AppTest.idleUntil { shown()?.view != null })
        val rows = shown()!!.requireView().findViewById<RecyclerView>(R.id.dialog_select_RV)
        val names = { (rows.adapter as BaseQuickAdapter<*, *>).data.map { (it as Distributor).name } }
        assertTrue(AppTest.idleUntil { "刘师傅" in names() })
        Screens.layOut(rows)
        // The row is picked by 刘师傅's position in the adapter data.
        rows.findViewHolderForAdapterPosition(names().indexOf("刘师傅"))!!.itemView
            .findViewById<View>(R.id.item_select_tickler_tv).performClick()
        assertTrue(AppTest.idleUntil { StubServer.shared().posted("api2/order/accept2").isNotEmpty() })
        val sent = StubServer.shared().posted("api2/order/accept2").last()
        assertEquals(9103, sent.get("oid").asInt)
        // 5102 is the uid posted for 刘师傅.
        assertEquals(5102, sent.get("uid").asInt)
    }

    @Test
    fun theDetailsScreenReturnsTheOrder() {
        // 退回 posts to the same cancel2 path as the reject button, through a prompt tagged return.
        val sent = tapAndConfirm(details(), R.id.tv_return, "return", "api2/order/cancel2")
        assertEquals(9103, sent.get("oid").asInt)
    }

    @Test
    fun theDetailsScreenReceivesTheOrder() {
        val sent = tapAndConfirm(details(), R.id.tv_receive, "accept", "api2/order/accept2")
        // 接受 (receive) posts to accept2 like the distributor choice, but with uid 1305 and no
        // picker.
        assertEquals(listOf(9103, 1305), listOf(sent.get("oid").asInt, sent.get("uid").asInt))
    }

    @Test
    fun theDetailsScreenOpensTheScanToWriteTheOrderOff() {
        val screen = details()
        // Granted before the tap, so the scan button can start the scanner.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        screen.findViewById<View>(R.id.txt_delivery_scan).performClick()
        // peekNextStartedActivity leaves the intent in place; the next line takes it.
        assertTrue(AppTest.idleUntil { shadowOf(screen).peekNextStartedActivity() != null })
        assertEquals(EnvelopeScanActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }
}
