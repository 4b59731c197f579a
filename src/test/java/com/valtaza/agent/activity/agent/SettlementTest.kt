/*
 * Drives SettlementActivity under Robolectric against the StubServer. Each test builds the
 * screen's intent the same way, from an Order parsed with GsonUtils and turned into the
 * "store_order" extra by OrderItemBinder.toStoreOrder. Each test signs in, then waits with
 * AppTest.idleUntil for server data before acting. The password test steps through the Compose
 * PaymentPasswordDialog with the private helpers node, click and type, which search the dialog
 * window's semantics tree rather than Android views, then checks what the stub server recorded as
 * posted. The last test swaps RxJava's global error handler and restores it in finally, so later
 * tests keep the default handling.
 */
package com.valtaza.agent.activity.agent

import android.content.Intent
import android.view.View
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import app.math.OrderItemBinder
import app.util.AppUtils2
import com.blankj.utilcode.util.GsonUtils
import com.valtaza.agent.R
import com.valtaza.agent.compose.activity.paymentPassword.dialog.PaymentPasswordDialog
import com.valtaza.agent.modules.Order
import com.valtaza.agent.view.MoneyView
import com.valtaza.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import testing.AppTest
import testing.Screens

/** An order's settlement, from the shop orders' settle button: the balance pays what it can, the rest is to pay; paid through the bank once a payment password is set and checked. */
@RunWith(RobolectricTestRunner::class)
class SettlementTest {

    @Test
    fun theBalancePaysPartOfTheOrder() {
        AppTest.signIn()
        // The order totals 1500.0 with nothing deducted (d_amount 0.0), so the balance awaited
        // below, 1000.5, leaves 1500.0 − 1000.5 = 499.5 to pay.
        val order = GsonUtils.fromJson("""{"id": 9101, "b_sid": 21, "b_sname": "配送员李四", "c_amount": 1500.0, "d_amount": 0.0, "total_amount": 1500.0}""", Order::class.java)
        // as OrderShopSubFragment's settle button builds it
        val intent = Intent(RuntimeEnvironment.getApplication(), SettlementActivity::class.java)
            .putExtra("store_order", OrderItemBinder.toStoreOrder(order.id, order)).putExtra("distributor_uid", order.b_sid)
        // setup() runs create, start and resume, but the balance only arrives after the server
        // answers, hence the wait that follows.
        val screen = Robolectric.buildActivity(SettlementActivity::class.java, intent).setup().get()
        val fromBalance = screen.findViewById<MoneyView>(R.id.tv_settlement_account_balance)
        // idleUntil reports whether the condition ever held. Formatting the expectation with
        // AppUtils2.formatMoney keeps it in the same text form the MoneyView shows.
        assertTrue(AppTest.idleUntil { fromBalance.moneyText == AppUtils2.formatMoney("1000.5") }) // the account's real balance
        // The remainder 499.5 is what the balance could not cover.
        assertEquals(AppUtils2.formatMoney("499.5"), screen.findViewById<MoneyView>(R.id.tv_settlement_real_payment).moneyText)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.microEnterprisePaymentLayout).visibility)
    }

    @Test
    fun theOrderIsPaidThroughTheBankOnceThePasswordIsSetAndChecked() {
        AppTest.signIn() // no payment password set yet
        val order = GsonUtils.fromJson("""{"id": 9101, "b_sid": 21, "b_sname": "配送员李四", "c_amount": 1500.0, "d_amount": 0.0, "total_amount": 1500.0}""", Order::class.java)
        val intent = Intent(RuntimeEnvironment.getApplication(), SettlementActivity::class.java)
            .putExtra("store_order", OrderItemBinder.toStoreOrder(order.id, order)).putExtra("distributor_uid", order.b_sid)
        val screen = Robolectric.buildActivity(SettlementActivity::class.java, intent).setup().get()
        val fromBalance = screen.findViewById<MoneyView>(R.id.tv_settlement_account_balance)
        assertTrue(AppTest.idleUntil { fromBalance.moneyText == AppUtils2.formatMoney("1000.5") })
        // Submitting opens the password dialog, since the signed-in account has no payment
        // password yet.
        screen.findViewById<View>(R.id.settlement_store_submit).performClick()
        assertTrue(AppTest.idleUntil { screen.supportFragmentManager.fragments.any { it is PaymentPasswordDialog } })
        // The dialog has its own window, so its decorView is the root the semantics helpers
        // search, not the activity's views; the !! checks fail fast if the dialog is not shown.
        val window = screen.supportFragmentManager.fragments.filterIsInstance<PaymentPasswordDialog>().single().dialog!!.window!!.decorView
        val setNow = screen.getString(R.string.settings_immediately)
        assertTrue(AppTest.idleUntil { setNow in Screens.texts(window) })
        assertTrue(click(window, setNow))
        // The first password prompt means the "set now" tap moved the dialog to password entry.
        assertTrue(AppTest.idleUntil { screen.getString(R.string.input_your_password) in Screens.texts(window) })
        assertTrue(type(window, "123456")) // the new password
        // The test takes this text as its sign that the first entry was accepted and a second
        // entry is asked for.
        assertTrue(AppTest.idleUntil { screen.getString(R.string.password_cant_be_blank) in Screens.texts(window) })
        assertTrue(type(window, "123456")) // once more
        // The matching second entry is what posts the new password.
        assertTrue(AppTest.idleUntil { StubServer.shared().posted("api2/User/setPayPwd").isNotEmpty() })
        // After the password is set, the dialog asks for it again before paying.
        assertTrue(AppTest.idleUntil { screen.getString(R.string.input_your_password) in Screens.texts(window) })
        assertTrue(type(window, "123456")) // then checked
        assertTrue(AppTest.idleUntil { StubServer.shared().posted("store/pay/citic2").isNotEmpty() })
        val sent = StubServer.shared().posted("store/pay/citic2").last()
        // oid must be the order's id, 9101.
        assertEquals(9101, sent.get("oid").asInt)
        assertEquals("WQFZF", sent.get("pay_way").asString) // its answer's link is then handed to WeChat
    }

    @Test
    fun aCashBackAnswerWithNoDataLeavesThePageStanding() {
        AppTest.signIn() // the stand-in answers store/cash/wqfUserCash with no data, so the page's cash-back event comes empty
        val errors = mutableListOf<Throwable>()
        // Any error RxJava cannot deliver to a subscriber lands here and is collected, so the test
        // can assert there were none instead of the thread failing.
        io.reactivex.plugins.RxJavaPlugins.setErrorHandler { errors += it }
        try {
            val order = GsonUtils.fromJson("""{"id": 9101, "b_sid": 21, "b_sname": "配送员李四", "c_amount": 1500.0, "d_amount": 0.0, "total_amount": 1500.0}""", Order::class.java)
            val intent = Intent(RuntimeEnvironment.getApplication(), SettlementActivity::class.java)
                .putExtra("store_order", OrderItemBinder.toStoreOrder(order.id, order)).putExtra("distributor_uid", order.b_sid)
            Robolectric.buildActivity(SettlementActivity::class.java, intent).setup()
            assertTrue(AppTest.idleUntil { StubServer.shared().posted("store/cash/wqfUserCash").isNotEmpty() })
            // The boolean result is ignored on purpose: an empty list is the expected outcome, and
            // the wait of up to 3000 ms only gives a late error time to arrive.
            AppTest.idleUntil(3_000) { errors.isNotEmpty() }
            assertEquals(emptyList<Throwable>(), errors)
        } finally {
            // Restores RxJava's default plugins so the collecting handler does not leak into later
            // tests in the same process.
            io.reactivex.plugins.RxJavaPlugins.reset()
        }
    }

    /** The Compose node of [root]'s window found by [matches], after the looper ran and the nodes were placed. */
    private fun node(root: View, matches: (SemanticsNode) -> Boolean): SemanticsNode? {
        // Runs queued main-thread work first, so a dialog shown or a state change posted just
        // before is composed.
        ShadowLooper.idleMainLooper()
        // Without a Compose root among the views, there is no node to find, so the result is null.
        val owner = Screens.views(root).filterIsInstance<ViewRootForTest>().firstOrNull() ?: return null
        // Pending measure or layout is run first, so the semantics tree matches what was last
        // composed.
        if (owner.hasPendingMeasureOrLayout) owner.measureAndLayoutForTest()
        // A depth-first, parent-first search that returns the first match or null.
        fun find(n: SemanticsNode): SemanticsNode? = if (matches(n)) n else n.children.firstNotNullOfOrNull { find(it) }
        // The unmerged tree keeps each Text node separate rather than folded into its clickable
        // parent, so matching on exact text works.
        return find(owner.semanticsOwner.unmergedRootSemanticsNode)
    }

    /**
     * Clicks the element showing exactly [text]. Returns false when no node shows it, no ancestor
     * has a click action, or the action is null.
     */
    private fun click(root: View, text: String): Boolean {
        var n = node(root) { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true } ?: return false
        // The text node itself often carries no OnClick, so this climbs to the nearest ancestor
        // that does.
        while (n.config.getOrNull(SemanticsActions.OnClick) == null) n = n.parent ?: return false
        return n.config[SemanticsActions.OnClick].action?.invoke() ?: false
    }

    /** Clears the window's text field and types [text] into it, as the keyboard would. */
    private fun type(root: View, text: String): Boolean {
        val field = node(root) { n -> n.config.getOrNull(SemanticsActions.SetText) != null } ?: return false
        val setText = field.config[SemanticsActions.SetText].action ?: return false
        // Clearing with an empty string runs first. Because of &&, the text is only typed if
        // clearing succeeds, and the result is true only if both calls succeed.
        return setText(AnnotatedString("")) && setText(AnnotatedString(text))
    }
}
