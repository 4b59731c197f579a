/*
 * Walks the invoice screens with Robolectric, building each screen from the intent the previous
 * one started and checking what it shows and the request bodies StubServer recorded. The first
 * test goes from the withdrawal records through a header choice, that header's orders and the
 * invoice details to a confirmed apply request. The other two start on the application records
 * list: the first record is mailed and lists its orders, and the second is applied for again. next
 * consumes one started intent per call, so it must come right after the click that started a
 * screen.
 */
package com.valtaza.agent.activity.agent

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtaza.agent.R
import com.valtaza.agent.api.data.BillBodyBean
import com.valtaza.agent.api.data.BillRecordBean
import com.valtaza.agent.api.data.BillSubBean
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

/** Invoices for the service fees of withdrawals, from the withdrawal records: apply, then follow the applications. */
@RunWith(RobolectricTestRunner::class)
class ApplyBillTest {

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Takes the next intent the application recorded as started and checks that it targets type.
     * It then builds the activity from that intent through setup, so the screen gets the extras
     * its opener put in. A different target fails with both class names in the message.
     */
    private fun <T : Activity> next(type: Class<T>): T {
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(type.name, intent.component?.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /**
     * Waits for the list's BaseQuickAdapter to hold exactly size items and fails otherwise, so
     * extra rows fail as much as missing ones. It returns the adapter so callers can read its data
     * or fire its item clicks.
     */
    private fun rows(screen: Activity, list: Int, size: Int): BaseQuickAdapter<*, *> {
        val adapter = screen.findViewById<RecyclerView>(list).adapter as BaseQuickAdapter<*, *>
        assertTrue(AppTest.idleUntil { adapter.data.size == size })
        return adapter
    }

    @Test
    fun anInvoiceIsAppliedForTheOrdersOfTheChosenHeader() {
        AppTest.signIn()
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        RecordingNewActivity.start(from)
        val records = next(RecordingNewActivity::class.java)
        val entry = records.findViewById<View>(R.id.mApplyBillLayout)
        // Waits for the getInfo request to be posted before the entry's visibility is read, which
        // happens only once.
        AppTest.idleUntil { StubServer.shared().posted("store/citic/getInfo").isNotEmpty() }
        assertEquals(View.VISIBLE, entry.visibility) // the bank account is certified
        entry.performClick()

        val headers = next(ApplyBillActivity::class.java)
        val choices = rows(headers, R.id.RvBillList, 2)
        // Confirming before a header is chosen only shows a toast and starts nothing, so next is
        // not called here.
        headers.findViewById<View>(R.id.bt_sure).performClick()
        assertEquals("请选择开票主体", Screens.toast())
        // Fires the adapter's item listener for position 1 directly with a throwaway View, so no
        // row has to be laid out.
        choices.getOnItemClickListener()!!.onItemClick(choices, View(headers), 1)
        assertEquals(listOf(false, true), choices.data.map { (it as BillBodyBean).isSelected })
        Thread.sleep(1100) // past the click throttle
        headers.findViewById<View>(R.id.bt_sure).performClick()

        val orders = next(ApplyBillSubActivity::class.java)
        assertEquals(listOf("TX20261101001", "TX20261115002"), rows(orders, R.id.RvBillList, 2).data.map { (it as BillSubBean).orderNo })
        // The order query carries the chosen header's name, the same name the info screen later
        // shows prefilled.
        assertEquals("和平路商贸有限公司", StubServer.shared().posted("store/invoice/queryList").last().get("Header").asString)
        orders.findViewById<View>(R.id.bt_sure).performClick()

        val info = next(ApplyBillInfoActivity::class.java)
        assertEquals("和平路商贸有限公司", info.findViewById<EditText>(R.id.edHeader).text.toString())
        assertEquals("￥20.5", info.findViewById<TextView>(R.id.tvBillAmount).text.toString())
        info.findViewById<View>(R.id.bt_sure).performClick()
        // Commits the pending transaction so the tip dialog is added and can be found by its tag.
        // The dialog's own confirm button, not the screen's, sends the request.
        info.supportFragmentManager.executePendingTransactions()
        val tip = info.supportFragmentManager.findFragmentByTag("billInfoTip") as DialogFragment
        tip.requireView().findViewById<View>(R.id.bt_sure).performClick()
        AppTest.idleUntil { StubServer.shared().posted("store/invoice/apply").isNotEmpty() }
        val sent = StubServer.shared().posted("store/invoice/apply").last()
        // The chosen header sends HeaderType 2, while the refused record in the last test
        // reapplies with 1. TotalAmount must equal the shown ￥20.5 exactly, with no tolerance.
        assertEquals(2, sent.get("HeaderType").asInt)
        assertEquals(20.5, sent.get("TotalAmount").asDouble, 0.0)
        assertEquals("cw@heping.example", sent.get("Email").asString)
    }

    @Test
    fun anIssuedInvoiceIsMailedAndShowsItsOrders() {
        AppTest.signIn()
        // Builds the records screen straight from an explicit intent, so next is first used for
        // the details screen.
        val screen = Robolectric.buildActivity(ApplyBillRecordActivity::class.java, Intent(app, ApplyBillRecordActivity::class.java)).setup().get()
        val records = rows(screen, R.id.RvBillList, 2)
        // The ids arrive in this order, so position 0 is record 31, the id that the mail and order
        // requests below must carry.
        assertEquals(listOf(31, 32), records.data.map { (it as BillRecordBean).id })
        records.getOnItemClickListener()!!.onItemClick(records, View(screen), 0)

        val details = next(ApplyBillDetailsActivity::class.java)
        val mail = details.findViewById<TextView>(R.id.edMail)
        assertTrue(AppTest.idleUntil { "cw@heping.example" in mail.text })
        details.findViewById<View>(R.id.btSendMail).performClick()
        details.supportFragmentManager.executePendingTransactions()
        // The confirm dialog is looked up as the last DialogFragment attached, not by a tag.
        val dialog = details.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().last()
        dialog.requireView().findViewById<View>(R.id.tv_confirm).performClick()
        AppTest.idleUntil { StubServer.shared().posted("store/invoice/sendEmail").isNotEmpty() }
        assertEquals(31, StubServer.shared().posted("store/invoice/sendEmail").last().get("Id").asInt)

        details.findViewById<View>(R.id.tvOrderInfo).performClick()
        val orders = next(ApplyBillOrderActivity::class.java)
        assertEquals(listOf("TX20261001001", "TX20261012002"), rows(orders, R.id.RvBillList, 2).data.map { (it as BillSubBean).orderNo })
        assertEquals(31, StubServer.shared().posted("store/invoice/getListByInvoiceId").last().get("Id").asInt)
    }

    @Test
    fun aRefusedInvoiceIsAppliedForAgainWithItsDetails() {
        AppTest.signIn()
        val screen = Robolectric.buildActivity(ApplyBillRecordActivity::class.java, Intent(app, ApplyBillRecordActivity::class.java)).setup().get()
        val records = rows(screen, R.id.RvBillList, 2)
        // Position 1 is record 32, whose reapply button becomes visible only after the wait below.
        records.getOnItemClickListener()!!.onItemClick(records, View(screen), 1)
        val details = next(ApplyBillDetailsActivity::class.java)
        val again = details.findViewById<View>(R.id.btReApply)
        assertTrue(AppTest.idleUntil { again.visibility == View.VISIBLE })
        again.performClick()

        val info = next(ApplyBillInfoActivity::class.java)
        // The info screen is prefilled from the refused record's header, with the same amount as
        // in the first test.
        assertEquals("张伟", info.findViewById<EditText>(R.id.edHeader).text.toString())
        assertEquals("￥20.5", info.findViewById<TextView>(R.id.tvBillAmount).text.toString())
        info.findViewById<View>(R.id.bt_sure).performClick()
        info.supportFragmentManager.executePendingTransactions()
        (info.supportFragmentManager.findFragmentByTag("billInfoTip") as DialogFragment).requireView().findViewById<View>(R.id.bt_sure).performClick()
        AppTest.idleUntil { StubServer.shared().posted("store/invoice/reapply").isNotEmpty() }
        val sent = StubServer.shared().posted("store/invoice/reapply").last()
        // Reapply names the record by Id 32 and sends HeaderType 1. Both are compared as one list,
        // so a mismatch shows both values.
        assertEquals(listOf(32, 1), listOf(sent.get("Id").asInt, sent.get("HeaderType").asInt))
        assertEquals(20.5, sent.get("TotalAmount").asDouble, 0.0)
    }
}
