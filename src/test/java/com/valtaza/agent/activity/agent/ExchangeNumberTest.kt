/*
 * Checks the exchange-count screen on two paths. On the first it is opened directly for user 7,
 * with the voucher type saved beforehand; on the second it is reached from the activity vouchers
 * through a chosen exchange point. Both paths wait for the balance, tap confirm, confirm again in
 * the dialog tagged "exchange" and read the order body StubServer recorded after that tap.
 */
package com.valtaza.agent.activity.agent

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.util.CommonUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtaza.agent.R
import com.valtaza.agent.order.ui.ExchangeActivity
import com.valtaza.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testing.AppTest
import testing.Screens
import java.time.Duration

/** Exchanging vouchers for a chosen user (opened from the exchange list): balance, checks, order. */
@RunWith(RobolectricTestRunner::class)
class ExchangeNumberTest {

    @Test
    fun theBalanceIsSummedAndAConfirmedExchangeIsSent() {
        AppTest.signIn()
        CommonUtils.saveExchangeTicketType(1) // the red-bull voucher tab, as the card package sets it
        val home = Robolectric.buildActivity(Activity::class.java).setup().get()
        // 7 is the uid the order request must carry below.
        ExchangeNumberActivity.start(home, 7)
        val screen = Robolectric.buildActivity(ExchangeNumberActivity::class.java, shadowOf(home).nextStartedActivity)
            .setup().get()
        val balance = screen.findViewById<TextView>(R.id.tv_exchange_number)
        AppTest.idleUntil { balance.text.isNotEmpty() }
        assertEquals("15", balance.text.toString()) // (10-2) + (5-1) + (3-0) + (0-0)

        screen.findViewById<TextView>(R.id.tv_confirm_true).performClick() // nothing entered yet
        // An empty entry opens no dialog.
        assertNull(screen.supportFragmentManager.findFragmentByTag("exchange"))

        screen.findViewById<EditText>(R.id.et_enter_number).setText("5")
        Thread.sleep(1100) // past the click debounce
        // Also advances the main looper's clock by the same 1.1 s, so anything scheduled within
        // that span runs before the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        screen.findViewById<TextView>(R.id.tv_confirm_true).performClick()
        // Commits the pending transaction so the dialog can be found by its tag.
        screen.supportFragmentManager.executePendingTransactions()
        val dialog = screen.supportFragmentManager.findFragmentByTag("exchange") as DialogFragment
        // Counting the bodies before the tap lets the wait below look for a new one rather than
        // one sent earlier.
        val before = StubServer.shared().posted("api2/order/add").size
        dialog.requireView().findViewById<TextView>(R.id.confirm_btn).performClick()
        AppTest.idleUntil { StubServer.shared().posted("api2/order/add").size > before }
        val sent = StubServer.shared().posted("api2/order/add").last()
        assertEquals(7, sent.get("uid").asInt)
        // num is the 5 typed into the field.
        assertEquals(5, sent.get("num").asInt)
    }

    @Test
    fun anExchangeFromTheActivityVouchersShowsTheirBalanceAndSendsIt() {
        AppTest.signIn("13800000000") // role 0 exchanges at a chosen point
        val lottery = Robolectric.buildActivity(LotteryActivity::class.java, // as the orders page's activity entry opens it
            Intent(RuntimeEnvironment.getApplication(), LotteryActivity::class.java).putExtra("lottery_type", 2)).setup().get()
        val vouchers = lottery.findViewById<RecyclerView>(R.id.rv_event_voucher)
        AppTest.idleUntil { (vouchers.adapter as BaseQuickAdapter<*, *>).data.size == 2 }
        Screens.layOut(vouchers)
        // Checks the first event voucher through its check box. That row exists only because of
        // the layOut call above.
        vouchers.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.cb_item).performClick()
        Thread.sleep(1100) // each button takes one tap a second
        lottery.findViewById<View>(R.id.btn_event_voucher).performClick()
        val points = Robolectric.buildActivity(ExchangeActivity::class.java, shadowOf(lottery).nextStartedActivity).setup().get()
        val list = points.findViewById<RecyclerView>(R.id.rv_exchange_list)
        AppTest.idleUntil { (list.adapter as BaseQuickAdapter<*, *>).data.size == 3 }
        Screens.layOut(list)
        // The first exchange point's edit button opens the exchange-count screen for that point.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.tv_edit).performClick()
        val screen = Robolectric.buildActivity(ExchangeNumberActivity::class.java, shadowOf(points).nextStartedActivity).setup().get()
        val balance = screen.findViewById<TextView>(R.id.tv_exchange_number)
        AppTest.idleUntil { balance.text.isNotEmpty() }
        assertEquals("2", balance.text.toString()) // hd: 2 held - 0 locked

        Thread.sleep(1100)
        // Confirm is tapped here with nothing typed, and unlike in the first test it opens the
        // dialog.
        screen.findViewById<TextView>(R.id.tv_confirm_true).performClick()
        screen.supportFragmentManager.executePendingTransactions()
        val before = StubServer.shared().posted("api2/order/add").size
        (screen.supportFragmentManager.findFragmentByTag("exchange") as DialogFragment).requireView().findViewById<TextView>(R.id.confirm_btn).performClick()
        AppTest.idleUntil { StubServer.shared().posted("api2/order/add").size > before }
        val sent = StubServer.shared().posted("api2/order/add").last()
        // uid is the chosen point's 3101 and num is 2, the same as the shown balance. All three
        // values are compared as one list, so a mismatch shows every value.
        assertEquals(listOf(3101, 2, 2), listOf(sent.get("uid").asInt, sent.get("num").asInt, sent.get("t_type").asInt))
    }
}
