package com.valtaza.agent.activity.agent

import android.app.Activity
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.util.CommonUtils
import com.valtaza.agent.R
import com.valtaza.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.AppTest
import java.time.Duration

/** Exchanging vouchers for a chosen user (opened from the exchange list): balance, checks, order. */
@RunWith(RobolectricTestRunner::class)
class ExchangeNumberTest {

    @Test
    fun theBalanceIsSummedAndAConfirmedExchangeIsSent() {
        AppTest.signIn()
        CommonUtils.saveExchangeTicketType(1) // the red-bull voucher tab, as the card package sets it
        val home = Robolectric.buildActivity(Activity::class.java).setup().get()
        ExchangeNumberActivity.start(home, 7)
        val screen = Robolectric.buildActivity(ExchangeNumberActivity::class.java, shadowOf(home).nextStartedActivity)
            .setup().get()
        val balance = screen.findViewById<TextView>(R.id.tv_exchange_number)
        AppTest.idleUntil { balance.text.isNotEmpty() }
        assertEquals("15", balance.text.toString()) // (10-2) + (5-1) + (3-0) + (0-0)

        screen.findViewById<TextView>(R.id.tv_confirm_true).performClick() // nothing entered yet
        assertNull(screen.supportFragmentManager.findFragmentByTag("exchange"))

        screen.findViewById<EditText>(R.id.et_enter_number).setText("5")
        Thread.sleep(1100) // past the click debounce
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        screen.findViewById<TextView>(R.id.tv_confirm_true).performClick()
        screen.supportFragmentManager.executePendingTransactions()
        val dialog = screen.supportFragmentManager.findFragmentByTag("exchange") as DialogFragment
        dialog.requireView().findViewById<TextView>(R.id.confirm_btn).performClick()
        AppTest.idleUntil { StubServer.shared().posted("api2/order/add").isNotEmpty() }
        val sent = StubServer.shared().posted("api2/order/add").last()
        assertEquals(7, sent.get("uid").asInt)
        assertEquals(5, sent.get("num").asInt)
    }
}
