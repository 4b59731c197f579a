/*
 * Drives several order-confirmation screens under Robolectric, each opened the way its caller
 * would open it. A bare activity calls the screen's start, and nextStartedActivity supplies the
 * intent. Most tests tap a confirm button, confirm a DialogFragment found by tag through the
 * confirm helper, wait for the screen to finish, and read the last body StubServer recorded for
 * the endpoint. ConfirmCheckInfoActivity is tested for an entered quantity, for recreation after
 * its static fields are reset, and for blank or non-numeric quantities that must post nothing.
 * Other tests cover delivery, cancel, verification-list and receipt screens.
 */
package com.valtaza.agent.order.ui

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.GsonUtils
import com.valtaza.agent.R
import com.valtaza.agent.modules.OrderDetailsBean
import com.valtaza.agent.viewmodel.AllOrderViewModel
import com.valtaza.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.AppTest
import testing.Screens

/** Confirming a scanned write-off and a store's delivery. */
@RunWith(RobolectricTestRunner::class)
class ConfirmOrderScreensTest {

    /**
     * Clicks [button] inside the dialog shown under [tag]; a null lookup fails the cast and so the
     * test.
     */
    private fun confirm(screen: androidx.fragment.app.FragmentActivity, tag: String, button: Int) {
        // The dialog's show transaction may still be pending after the click, and executing it
        // makes findFragmentByTag see the dialog.
        screen.supportFragmentManager.executePendingTransactions()
        (screen.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).requireView().findViewById<View>(button).performClick()
    }

    @Test
    fun theScannedOrderIsWrittenOffWithTheQuantityEntered() {
        AppTest.signIn()
        val scan = Robolectric.buildActivity(Activity::class.java).setup().get()
        // What the scan screen hands on from the served order (EnvelopeScanActivity).
        val order = GsonUtils.fromJson("""{"id": 71, "t_type": 0, "f_name": "东湖便利店", "f_mobile": "13800000021",
            "f_address": "东湖路1号", "goods_name": "能量饮料", "num": 3, "c_uid": 12}""", OrderDetailsBean::class.java)
        // The scanned text "QR-71", the order id and the parsed order are handed to start, as a
        // scan result would be.
        ConfirmCheckInfoActivity.start(scan, "QR-71", 71, order)
        val screen = Robolectric.buildActivity(ConfirmCheckInfoActivity::class.java, shadowOf(scan).nextStartedActivity).setup().get()
        assertEquals("东湖便利店", screen.findViewById<TextView>(R.id.check_shop).text.toString())
        // The order serves num 3. Entering 2 makes the asserted num 2 prove that the typed
        // quantity is sent, not the order's quantity.
        screen.findViewById<EditText>(R.id.check_num).setText("2")
        screen.findViewById<View>(R.id.check_Confirm).performClick()
        confirm(screen, "check_confirm", R.id.btn_confirm)
        assertTrue(AppTest.idleUntil { screen.isFinishing })
        val sent = StubServer.shared().posted("api2/order/verify").last()
        // c_uid 12 and oid 71 both come from the order JSON parsed above.
        assertEquals(listOf(12, 71, 2), listOf(sent.get("c_uid").asInt, sent.get("oid").asInt, sent.get("num").asInt))
    }

    @Test
    fun aPageRestoredAfterItsProcessDiedKeepsItsOrder() {
        AppTest.signIn()
        val scan = Robolectric.buildActivity(Activity::class.java).setup().get()
        val order = GsonUtils.fromJson("""{"id": 74, "t_type": 0, "f_name": "西湖便利店", "num": 3, "c_uid": 14}""", OrderDetailsBean::class.java)
        ConfirmCheckInfoActivity.start(scan, "QR-74", 74, order)
        // The intent is kept so that both builds below use the same one.
        val opened = shadowOf(scan).nextStartedActivity
        val saved = Bundle()
        // Saving state after setup captures the bundle the system would keep before killing the
        // process.
        Robolectric.buildActivity(ConfirmCheckInfoActivity::class.java, opened).setup().saveInstanceState(saved)
        // A new process starts with the companion's fields at their defaults.
        listOf("orderDetails" to null, "oid" to 0, "uid" to 0).forEach { (name, value) ->
            ConfirmCheckInfoActivity::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, value)
        }
        // With the static fields reset, the shop name and c_uid 14 checked below can only come
        // from the intent or the saved bundle.
        val screen = Robolectric.buildActivity(ConfirmCheckInfoActivity::class.java, opened).setup(saved).get()
        assertEquals("西湖便利店", screen.findViewById<TextView>(R.id.check_shop).text.toString())
        screen.findViewById<View>(R.id.check_Confirm).performClick()
        confirm(screen, "check_confirm", R.id.btn_confirm)
        // Filtering by oid 74 keeps a body posted for another order from satisfying the check.
        assertTrue(AppTest.idleUntil { StubServer.shared().posted("api2/order/verify").any { it.get("oid").asInt == 74 } })
        // last with a predicate throws if no body for oid 74 exists.
        assertEquals(14, StubServer.shared().posted("api2/order/verify").last { it.get("oid").asInt == 74 }.get("c_uid").asInt)
    }

    @Test
    fun anEmptyQuantityIsNotSent() {
        AppTest.signIn()
        val scan = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Only the fields the screen needs to open are served; the quantity is what matters here.
        val order = GsonUtils.fromJson("""{"id": 72, "t_type": 0, "num": 3, "c_uid": 12}""", OrderDetailsBean::class.java)
        ConfirmCheckInfoActivity.start(scan, "QR-72", 72, order)
        val screen = Robolectric.buildActivity(ConfirmCheckInfoActivity::class.java, shadowOf(scan).nextStartedActivity).setup().get()
        screen.findViewById<EditText>(R.id.check_num).setText("")
        screen.findViewById<View>(R.id.check_Confirm).performClick()
        confirm(screen, "check_confirm", R.id.btn_confirm)
        // The same toast text is expected for a blank quantity and for a non-numeric one.
        assertEquals("请输入正确的核销数量", Screens.toast())
        // none passes both when nothing was posted and when only other orders' bodies exist.
        assertTrue(StubServer.shared().posted("api2/order/verify").none { it.get("oid").asInt == 72 })
    }

    @Test
    fun aQuantityThatIsNoNumberIsRefusedWithoutACrash() {
        AppTest.signIn()
        val scan = Robolectric.buildActivity(Activity::class.java).setup().get()
        val order = GsonUtils.fromJson("""{"id": 73, "t_type": 0, "num": 3, "c_uid": 12}""", OrderDetailsBean::class.java)
        ConfirmCheckInfoActivity.start(scan, "QR-73", 73, order)
        val screen = Robolectric.buildActivity(ConfirmCheckInfoActivity::class.java, shadowOf(scan).nextStartedActivity).setup().get()
        // Reaching the toast assertion shows that the tap on the non-numeric text did not throw.
        screen.findViewById<EditText>(R.id.check_num).setText("abc")
        screen.findViewById<View>(R.id.check_Confirm).performClick()
        confirm(screen, "check_confirm", R.id.btn_confirm)
        assertEquals("请输入正确的核销数量", Screens.toast())
        assertTrue(StubServer.shared().posted("api2/order/verify").none { it.get("oid").asInt == 73 })
    }

    @Test
    fun theDeliveryIsConfirmedAndItsResultShown() {
        AppTest.signIn()
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        ConfirmDeliverySFAActivity.start(caller, 5501)
        val screen = Robolectric.buildActivity(ConfirmDeliverySFAActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        val goods = screen.findViewById<RecyclerView>(R.id.RV_Commodity_view)
        // The screen loads its two goods rows for order 5501 before confirming.
        assertTrue(AppTest.idleUntil { goods.adapter!!.itemCount == 2 })
        assertEquals("订货单号：TO202612150007", screen.findViewById<TextView>(R.id.tv_delivery_no).text.toString())
        screen.findViewById<View>(R.id.bt_com_confirm).performClick()
        // This screen's dialog uses the tag "confirm_delivery_sfa" and the button bt_confirm, not
        // btn_confirm.
        confirm(screen, "confirm_delivery_sfa", R.id.bt_confirm)
        assertTrue(AppTest.idleUntil { screen.isFinishing })
        assertEquals(5501, StubServer.shared().posted("sfa/order/verify").last().get("oid").asInt)
        // After finishing, the screen has started CheckResultActivity; this reads that intent.
        val result = shadowOf(screen).nextStartedActivity
        assertEquals(CheckResultActivity::class.java.name, result.component!!.className)
        assertTrue(result.getBooleanExtra("extra_offline_sfa", false))
        val shown = Robolectric.buildActivity(CheckResultActivity::class.java, result).setup().get()
        // Opened with extra_offline_sfa set to true, the result screen hides tv_check_result.
        assertEquals(View.GONE, shown.findViewById<View>(R.id.tv_check_result).visibility)
    }

    /** Opens the cancel screen on order [oid] as OpenCancelInstructionsAction builds it, picks the second reason and submits. */
    private fun cancelWithSecondReason(oid: Int) {
        // The intent is built directly with the order id under the "ShopOid" extra.
        val intent = android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), CancelInstructionsActivity::class.java)
            .putExtra("ShopOid", oid)
        val screen = Robolectric.buildActivity(CancelInstructionsActivity::class.java, intent).setup().get()
        // The two SKU rows show that order 6601 has loaded.
        assertTrue(AppTest.idleUntil { screen.findViewById<RecyclerView>(R.id.RV_Order_SKU_list).adapter!!.itemCount == 2 })
        val orders = ViewModelProvider(screen)[AllOrderViewModel::class.java] // the screen's own: it holds the reasons served
        // The wait makes sure the served reasons are in the view model before the button is
        // tapped.
        assertTrue(AppTest.idleUntil { orders.getCancelEvent().value != null })
        screen.findViewById<View>(R.id.btn_prompt_ok).performClick() // no reason yet: the reasons open
        screen.supportFragmentManager.executePendingTransactions()
        val reasons = (screen.supportFragmentManager.findFragmentByTag("cancel_dialogs") as DialogFragment).requireView()
        val list = reasons.findViewById<RecyclerView>(R.id.rw_list_instructions)
        // The dialog's list is measured and laid out by hand so view holders exist; without this,
        // findViewHolderForAdapterPosition returns null and the !! throws.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        // Adapter position 1 is the second reason, whose text "库存不足" is asserted on the screen
        // below.
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.cslRoot).performClick()
        reasons.findViewById<View>(R.id.btn_cancel_ins).performClick()
        assertEquals("库存不足", screen.findViewById<TextView>(R.id.tv_reason_content).text.toString())
        AppTest.idleUntil(1000) { false } // past the button's click throttle
        // With a reason now set, this second tap submits instead of reopening the reasons.
        screen.findViewById<View>(R.id.btn_prompt_ok).performClick()
        assertTrue(AppTest.idleUntil { screen.isFinishing })
    }

    @Test
    fun anOrderIsRefusedWithTheReasonPicked() {
        AppTest.signIn() // role 1 refuses
        cancelWithSecondReason(6601)
        // Under this sign-in the cancel goes to cancelCitic, and note carries the picked reason's
        // text.
        val sent = StubServer.shared().posted("store/order/cancelCitic").last()
        assertEquals(6601, sent.get("oid").asInt)
        assertEquals("库存不足", sent.get("note").asString)
    }

    @Test
    fun anOrderIsRevokedWithTheReasonPicked() {
        AppTest.signIn("13800000000") // role 0 revokes
        cancelWithSecondReason(6601)
        val sent = StubServer.shared().posted("store/order/revokeCitic").last()
        // Under role 0 the same flow posts to revokeCitic; oid and note are compared as strings
        // here.
        assertEquals(listOf("6601", "库存不足"), listOf(sent.get("oid").asString, sent.get("note").asString))
    }

    @Test
    fun aVerifiedOrdersDeliveryIsConfirmedFromItsList() {
        AppTest.signIn()
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        DeliveryVerificationListActivity.start(caller, 7701) // as the delivery order page's verify list does
        val screen = Robolectric.buildActivity(DeliveryVerificationListActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        val goods = screen.findViewById<RecyclerView>(R.id.RV_Commodity_view)
        assertTrue(AppTest.idleUntil { goods.adapter!!.itemCount == 2 })
        screen.findViewById<View>(R.id.bt_com_confirm_delivery).performClick()
        // The delivery list's confirm dialog is found under the tag "comment" and confirmed with
        // bt_confirm.
        confirm(screen, "comment", R.id.bt_confirm)
        assertTrue(AppTest.idleUntil { screen.isFinishing })
        assertEquals(7701, StubServer.shared().posted("store/order/verify").last().get("oid").asInt)
        val result = shadowOf(screen).nextStartedActivity
        assertEquals(CheckResultActivity::class.java.name, result.component!!.className)
        // The result screen receives the verified order id as the "oid" extra.
        assertEquals(7701, result.getIntExtra("oid", 0))
    }

    /**
     * The expected c_amount 10.0 is the served 120.0 minus the paid 110.0, and the delta 0.0
     * demands an exact match.
     */
    @Test
    fun confirmingADeliverySendsTheAmountStillOwed() {
        AppTest.signIn()
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        DeliveryVerificationListActivity.start(caller, 7701)
        val screen = Robolectric.buildActivity(DeliveryVerificationListActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        assertTrue(AppTest.idleUntil { screen.findViewById<RecyclerView>(R.id.RV_Commodity_view).adapter!!.itemCount == 2 })
        screen.findViewById<View>(R.id.bt_com_confirm_delivery).performClick()
        confirm(screen, "comment", R.id.bt_confirm)
        assertTrue(AppTest.idleUntil { screen.isFinishing })
        // Served: c_amount 120.0, of which p_amount 110.0 is paid.
        assertEquals(10.0, StubServer.shared().posted("store/order/verify").last().get("c_amount").asDouble, 0.0)
    }

    @Test
    fun aPaidOrdersReceiptShowsItsNumberAndAmount() {
        AppTest.signIn()
        val payment = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Order 7702 is opened as the payment result would open it.
        OrderReturnRecordActivity.start(payment, 7702) // as the payment result does
        val receipt = Robolectric.buildActivity(OrderReturnRecordActivity::class.java, shadowOf(payment).nextStartedActivity).setup().get()
        val number = receipt.findViewById<TextView>(R.id.tv_orderNo)
        // The order number appears only after the receipt loads, so the test waits for the text
        // instead of reading it once.
        assertTrue(AppTest.idleUntil { number.text.toString() == "TO202612150001" })
        // contains("120") checks the total without fixing how the amount is formatted.
        assertTrue(receipt.findViewById<TextView>(R.id.tv_amount_total_value).text.contains("120"))
    }
}
