/*
 * Drives the agent's wallet screens under Robolectric. These cover the balance and its movements,
 * the WeChat withdrawal, bank-card unbinding, fund pages, customised vouchers, red envelopes, and
 * withdrawal and income details. Each test signs in and builds one screen directly with the extras
 * its caller would pass. It then waits with AppTest.idleUntil for the StubServer's answers to
 * arrive, and checks either the rendered rows and texts or the body posted to an endpoint. Screens
 * reached by a click are built from shadowOf(screen).nextStartedActivity, which pops that Intent.
 * Since StubServer.shared() is one recorder, every check on a request reads the last body posted
 * to its endpoint.
 */
package com.valtaza.agent.activity.agent

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtaza.agent.R
import com.valtaza.agent.activity.agent.fragment.AmountRecordingFragment
import com.valtaza.agent.adapter.AmountAdapter
import com.valtaza.agent.adapter.MyBalanceAdapter
import com.valtaza.agent.api.data.QueryBalanceListBean
import com.valtaza.agent.api.data.MyBankBean
import com.valtaza.agent.modules.CashList
import com.valtaza.agent.modules.RedPackListBean
import com.valtaza.agent.modules.RecordListBean
import com.valtaza.agent.viewmodel.AgentViewModel
import com.valtaza.network.ResponWrap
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

/** The agent's wallet, from the Me tab: the balance and its movements, a withdrawal to WeChat and its result. */
@RunWith(RobolectricTestRunner::class)
class WalletScreensTest {

    /**
     * Declared as a getter, so each use reads the current Robolectric application instead of one
     * captured when the test instance was created.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun theBalanceShowsItsMovementsAndHandsTheWithdrawableSumOn() {
        AppTest.signIn()
        val screen = Robolectric.buildActivity(MyBalanceActivity::class.java, Intent(app, MyBalanceActivity::class.java)).setup().get()
        val adapter = screen.findViewById<RecyclerView>(R.id.rw_red_envelope).adapter as MyBalanceAdapter
        // The result is not asserted here; if the list never fills, the assertEquals on the next
        // line fails instead.
        AppTest.idleUntil { adapter.data.size == 2 }
        // The second movement has an empty order number and is still listed, so rows without an
        // order are kept.
        assertEquals(listOf("SO20261210001", ""), adapter.data.map { it.order_no })
        // The message argument prints every text on the screen if the formatted "¥1,280.50" never
        // appears.
        assertTrue(Screens.texts(screen).toString(), AppTest.idleUntil { Screens.texts(screen).any { it == "¥1,280.50" } })

        screen.findViewById<TextView>(R.id.bt_red_package).performClick()
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(WithdrawActivity::class.java.name, next.component?.className)
        // The extra handed on is the string "980.5", a different figure from the 1,280.50 shown on
        // the balance screen.
        assertEquals("980.5", next.getStringExtra("balance"))

        screen.findViewById<View>(R.id.cons_envelope_grand_total_price).performClick()
        // Building from nextStartedActivity pops the Intent recorded by the total's click. The
        // bt_red_package Intent was already popped above, so this one is next.
        val records = Robolectric.buildActivity(RecordingActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        val rows = records.findViewById<RecyclerView>(R.id.rv_record_list).adapter as BaseQuickAdapter<*, *>
        // "At least two" lets the page hold more rows; only the two trade numbers below must be
        // among them.
        AppTest.idleUntil { rows.data.size >= 2 }
        assertTrue(rows.data.map { (it as RecordListBean).trade_no }.containsAll(listOf("WD20261201001", "WD20261120001")))
    }

    @Test
    fun aWithdrawalOfZeroIsRefusedAndAConfirmedOneIsSent() {
        AppTest.signIn("13800000011") // WeChat bound
        val screen = Robolectric.buildActivity(WithdrawActivity::class.java,
            Intent(app, WithdrawActivity::class.java).putExtra("balance", "980.5")).setup().get()
        val amount = screen.findViewById<EditText>(R.id.te_withdraw_price)
        AppTest.idleUntil { amount.isEnabled } // the member information passed its audit
        // An amount of 0 must be refused on the device with the toast below.
        amount.setText("0")
        screen.findViewById<TextView>(R.id.bt_withdraw).performClick()
        assertEquals("输入金额不能为0", Screens.toast())

        amount.setText("50")
        Thread.sleep(1100) // past the click throttle
        screen.findViewById<TextView>(R.id.bt_withdraw).performClick()
        screen.supportFragmentManager.executePendingTransactions()
        // The confirmation dialog can be found by its "bind" tag only because the pending
        // transactions were run just above.
        val confirm = screen.supportFragmentManager.findFragmentByTag("bind") as DialogFragment
        confirm.requireView().findViewById<TextView>(R.id.tv_confirm_button).performClick()
        // peekNextStartedActivity leaves the Intent queued, so nextStartedActivity can still pop
        // it for the result screen below.
        AppTest.idleUntil { shadowOf(screen).peekNextStartedActivity() != null }
        // Compared as a double with zero tolerance: the typed "50" must reach the server as
        // exactly 50.0.
        assertEquals(50.0, StubServer.shared().posted("api2/amount/withdraw").last().get("money").asDouble, 0.0)
        val result = Robolectric.buildActivity(WithdrawResultActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        // Only checks that the result screen renders some text; on failure, the message lists what
        // it did render.
        assertTrue(Screens.texts(result).toString(), Screens.texts(result).isNotEmpty())
    }

    @Test
    fun aBoundBankCardIsUnbound() {
        AppTest.signIn()
        val screen = Robolectric.buildActivity(MyBankRechargeListActivity::class.java, Intent(app, MyBankRechargeListActivity::class.java)).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.Rv_recharge_bank_list)
        AppTest.idleUntil { (list.adapter as BaseQuickAdapter<*, *>).data.size == 2 }
        val rows = list.adapter as BaseQuickAdapter<*, *>
        // The served cards in order; position 1, used below, is 建设银行.
        assertEquals(listOf("工商银行", "建设银行"), rows.data.map { (it as MyBankBean).BankShortName })
        // a tap on the second card's unbind button
        rows.getOnItemChildClickListener()!!.onItemChildClick(rows, View(screen).apply { id = R.id.tv_unbind }, 1)
        // Without running pending transactions, the "untie" dialog would not be attached yet.
        screen.supportFragmentManager.executePendingTransactions()
        val confirm = screen.supportFragmentManager.findFragmentByTag("untie") as DialogFragment
        confirm.requireView().findViewById<View>(R.id.btn_confirm).performClick()
        // Waits for the unbind request to be posted at least once before its body is read.
        AppTest.idleUntil { StubServer.shared().posted("store/citic/unBindCard").isNotEmpty() }
        // CardId 12 is the id the card at position 1 must send, read from the body as an int.
        assertEquals(12, StubServer.shared().posted("store/citic/unBindCard").last().get("CardId").asInt)
    }

    @Test
    fun aLaterFundsPageWhoseCursorStaysIsAddedToTheRows() {
        AppTest.signIn()
        // A bare Activity serves only as a launching context; RecordingNewActivity.start fills in
        // whatever Intent it needs, captured through the shadow.
        val from = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        RecordingNewActivity.start(from)
        val screen = Robolectric.buildActivity(RecordingNewActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        // Waits for both the fragment and its view, because the list is looked up inside that
        // view.
        AppTest.idleUntil { screen.supportFragmentManager.fragments.any { it is AmountRecordingFragment && it.view != null } }
        // single() also fails the test unless exactly one AmountRecordingFragment is attached.
        val tab = screen.supportFragmentManager.fragments.filterIsInstance<AmountRecordingFragment>().single()
        val rows = tab.requireView().findViewById<RecyclerView>(R.id.rv_amount_record_list).adapter as AmountAdapter
        assertTrue(AppTest.idleUntil { rows.data.size == 3 })
        // The stand-in server always moves its cursor on, so the next page's answer, whose cursor
        // stays at the one asked (1), is handed to the screen's model.
        val model = ViewModelProvider(tab, ViewModelProvider.NewInstanceFactory())[AgentViewModel::class.java]
        // A page of one row, a copy of row 0, wrapped with the values 1 and 10. Setting
        // LiveData.value on the main thread calls active observers before returning.
        model.balanceListDetail.value = ResponWrap(QueryBalanceListBean(listOf(rows.data[0]), 1, 10), "1", "ok")
        // 3 shown rows plus the 1 delivered gives 4, so the page is appended to the rows, not
        // swapped in for them.
        assertEquals(4, rows.data.size)
    }

    @Test
    fun theCustomisedVouchersShowTheirBalanceAndMovements() {
        AppTest.signIn()
        val screen = Robolectric.buildActivity(MyCashCouponActivity::class.java, Intent(app, MyCashCouponActivity::class.java)).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        val rows = list.adapter as BaseQuickAdapter<*, *>
        AppTest.idleUntil { rows.data.size == 2 }
        // The header shows the voucher balance formatted with two decimals.
        assertEquals("520.00", screen.findViewById<TextView>(R.id.headMoneyTv).text.toString())
        assertEquals(listOf("发放定制券", "代订购抵扣"), rows.data.map { (it as CashList).title })

        // the deduction's link opens the order it paid for
        rows.getOnItemChildClickListener()!!.onItemChildClick(rows, View(screen).apply { id = R.id.address }, 1)
        // Built from the Intent that the click on row 1's link (id address) recorded.
        val order = Robolectric.buildActivity(OrderPrimaryDisCashActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        val number = order.findViewById<TextView>(R.id.tv_order_id)
        // The order screen loads its number asynchronously, so the check waits for it.
        assertTrue(AppTest.idleUntil { number.text.toString() == "SO20261205001" })
    }

    @Test
    fun theVoucherTypeFilterOffersAllTypes() {
        AppTest.signIn()
        val screen = Robolectric.buildActivity(MyCashCouponActivity::class.java, Intent(app, MyCashCouponActivity::class.java)).setup().get()
        val filter = screen.findViewById<TextView>(R.id.filterTypeTv)
        // Opening the filter shows a DialogFragment; single() below fails unless exactly one is
        // attached.
        filter.performClick()
        AppTest.idleUntil { screen.supportFragmentManager.fragments.any { it is DialogFragment } }
        val dialog = screen.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().single()
        // requireDialog is used because the type list sits in the dialog's window and is found
        // through the Dialog.
        val list = dialog.requireDialog().findViewById<RecyclerView>(R.id.recycler_view)
        val types = list.adapter as BaseQuickAdapter<*, *>
        // the first type, 全部, has no type code: choosing it shows every voucher
        types.getOnItemClickListener()!!.onItemClick(types, list, 0)
        // After the first type is picked, the filter label becomes the text of R.string.ts_add.
        assertEquals(screen.getString(R.string.ts_add), filter.text.toString())
        // Picking a type also dismisses the dialog, so it no longer counts as added.
        assertTrue(AppTest.idleUntil { !dialog.isAdded })
    }

    @Test
    fun theRedEnvelopesAreListed() {
        AppTest.signIn()
        // the Me tab's red-envelope row opens the envelopes' tab
        val screen = Robolectric.buildActivity(RedEnvelopeNewActivity::class.java,
            Intent(app, RedEnvelopeNewActivity::class.java).putExtra("red_envelope_type", 1)).setup().get()
        // Screens.views walks the screen's views, and first takes the earliest RecyclerView with
        // id rw_red_envelope; first throws if there is none.
        val envelopes = Screens.views<RecyclerView>(screen).first { it.id == R.id.rw_red_envelope }.adapter as BaseQuickAdapter<*, *>
        AppTest.idleUntil { envelopes.data.size == 2 }
        // The envelopes in the order they were served, by shop name.
        assertEquals(listOf("和平路便利店", "新华超市"), envelopes.data.map { (it as RedPackListBean).name })
    }

    @Test
    fun aBankWithdrawalShowsItsCardAndAmount() {
        AppTest.signIn()
        // as the fund tab's movement list opens a withdrawal
        val screen = Robolectric.buildActivity(WithdrawalDetailsActivity::class.java,
            Intent(app, WithdrawalDetailsActivity::class.java).putExtra("relation_id", "CASH20261208001")).setup().get()
        val card = screen.findViewById<TextView>(R.id.tv_withdraw_to_bank_card)
        // The card line is only checked to begin with the cardholder's name; the rest of it is not
        // compared.
        assertTrue(AppTest.idleUntil { card.text.startsWith("张伟") })
        // The relation_id extra is sent unchanged as the request's RelationId.
        assertEquals("CASH20261208001", StubServer.shared().posted("store/balance/queryCashDetail").last().get("RelationId").asString)
    }

    @Test
    fun anIncomeMovementShowsItsOrder() {
        AppTest.signIn()
        // as the fund tab's movement list opens an income (item type 1)
        val screen = Robolectric.buildActivity(BillDetailsActivity::class.java,
            Intent(app, BillDetailsActivity::class.java).putExtra("relation_id", "PAY20261201001")).setup().get()
        val order = screen.findViewById<TextView>(R.id.tv_bill_join_order_id)
        // The order number and customer name fill in from the pay-detail answer; the name is read
        // once the number has arrived.
        assertTrue(AppTest.idleUntil { order.text.toString() == "SO20261201001" })
        assertEquals("和平路便利店", screen.findViewById<TextView>(R.id.tv_ordering_customer_name).text.toString())
        // Income details post the relation id to queryPayDetail, not to the queryCashDetail
        // endpoint used for withdrawals.
        assertEquals("PAY20261201001", StubServer.shared().posted("store/balance/queryPayDetail").last().get("RelationId").asString)
    }

    @Test
    fun anUnopenedRedEnvelopeIsOpened() {
        AppTest.signIn()
        // A bare Activity acts as the launching context, so RedEnvelopeActivity.start builds its
        // own Intent.
        val home = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        RedEnvelopeActivity.start(home)
        val screen = Robolectric.buildActivity(RedEnvelopeActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        val envelopes = screen.findViewById<RecyclerView>(R.id.rw_red_envelope).adapter as BaseQuickAdapter<*, *>
        assertTrue(AppTest.idleUntil { envelopes.data.size == 2 })
        // Tapping tv_verify on row 0 is the open action for the first envelope.
        envelopes.getOnItemChildClickListener()!!.onItemChildClick(envelopes, View(screen).apply { id = R.id.tv_verify }, 0)
        assertTrue(AppTest.idleUntil { StubServer.shared().posted("api2/amount/openRedpacket").isNotEmpty() })
        // rid 5101 is the id the envelope at position 0 must send.
        assertEquals(5101, StubServer.shared().posted("api2/amount/openRedpacket").last().get("rid").asInt)
        // The same row's status must change to 1 in the adapter's data once the open request has
        // answered.
        assertTrue(AppTest.idleUntil { (envelopes.data[0] as RedPackListBean).status == 1 })
        // The toast carries the amount the opened envelope gave.
        assertEquals("恭喜您获得5.00元", Screens.toast())
    }

    @Test
    fun theRedEnvelopeFilterListsTheDeliveryPeople() {
        AppTest.signIn()
        val home = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        RedEnvelopeActivity.start(home)
        val screen = Robolectric.buildActivity(RedEnvelopeActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        val people = screen.findViewById<Spinner>(R.id.sp_delivery_list)
        // The adapter may still be null at first, so it counts as 0 until more than one entry is
        // present.
        assertTrue(AppTest.idleUntil { (people.adapter?.count ?: 0) > 1 })
        // Position 1 must be "自己"; position 0 is not checked.
        assertEquals("自己", people.adapter.getItem(1))
    }
}
