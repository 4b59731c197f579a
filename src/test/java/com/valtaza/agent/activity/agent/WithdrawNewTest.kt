/*
 * Follows a withdrawal to the bound bank card. WithdrawNewActivity is built with Withdraw_type 0
 * and waits for the card-list request and for its amount field to enable. It then asks calcCashFee
 * for the fee of the typed amount, and sends applyCashCitic once the dialog tagged
 * "AmountWithdrawDialog" is confirmed. Each step waits on a posted body or a view state because
 * the requests complete asynchronously.
 */
package com.valtaza.agent.activity.agent

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import com.valtaza.agent.R
import com.valtaza.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.AppTest

/** A withdrawal of the fund balance to the bound bank card, from the balance tab: its fees confirmed, then sent. */
@RunWith(RobolectricTestRunner::class)
class WithdrawNewTest {

    @Test
    fun aWithdrawalToTheFirstCardIsSentOnceItsFeesAreConfirmed() {
        AppTest.signIn()
        val balance = Robolectric.buildActivity(Activity::class.java).setup().get()
        // as AmountBalanceFragment's withdraw button opens it
        val intent = Intent(balance, WithdrawNewActivity::class.java).putExtra("Withdraw_type", 0)
        val screen = Robolectric.buildActivity(WithdrawNewActivity::class.java, intent).setup().get()
        val amount = screen.findViewById<EditText>(R.id.ed_content_price)
        // Both must hold: the card list was requested and the amount field was enabled.
        assertTrue(AppTest.idleUntil { StubServer.shared().posted("store/citic/getCardList").isNotEmpty() && amount.isEnabled })
        amount.setText("50")
        screen.findViewById<View>(R.id.btn_right_now_withdraw).performClick()
        assertTrue(AppTest.idleUntil { StubServer.shared().posted("store/balance/calcCashFee").isNotEmpty() })
        // The fee request carries the typed amount unchanged, as the string "50".
        assertEquals("50", StubServer.shared().posted("store/balance/calcCashFee").last().get("apply_amount").asString)
        // Declared outside the lambda so that the dialog found inside idleUntil is still available
        // after it returns.
        var fees: DialogFragment? = null
        // Polls until the fragment is found and has created its view, since the confirm button is
        // looked up in that view.
        assertTrue(AppTest.idleUntil {
            fees = screen.supportFragmentManager.findFragmentByTag("AmountWithdrawDialog") as DialogFragment?
            fees?.view != null
        })
        fees!!.requireView().findViewById<View>(R.id.confirmBtn).performClick()
        assertTrue(AppTest.idleUntil { shadowOf(screen).peekNextStartedActivity() != null })
        val sent = StubServer.shared().posted("store/balance/applyCashCitic").last()
        assertEquals("50", sent.get("apply_amount").asString)
        // The card sent is CardId 11, which the test's name calls the first card.
        assertEquals(11, sent.get("CardId").asInt)
        // After the request, the next screen started is the withdrawal details.
        assertEquals(WithdrawalDetailsActivity::class.java.name, shadowOf(screen).nextStartedActivity.component?.className)
    }
}
