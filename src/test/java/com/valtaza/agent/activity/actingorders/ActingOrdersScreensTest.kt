/*
 * Opens screens that no app code launches by building an Intent with just the extras each one's
 * onCreate reads, then runs it under Robolectric with the stub server answering. Results are
 * checked three ways: on the views, in the bodies the stub server recorded for an endpoint, and as
 * the values left on LiveDataBus channels the screens post to. The cash coupon, contracts and
 * offline write-off tests also check that the screen finishes once its result is handed on. The
 * last test works on the Compose tree of a demo screen through its semantics nodes.
 */
package com.valtaza.agent.activity.actingorders

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.valtaza.agent.R
import com.valtaza.agent.activity.agent.OrderNewDetailsActivity
import com.valtaza.agent.activity.cashCoupon.TradeInIncentiveActivity
import com.valtaza.agent.activity.delivery.OfflineDeliveryActivity
import com.valtaza.agent.adapter.SigningTopPurAdapter
import com.valtaza.agent.api.data.ActingToSigningBean
import com.valtaza.agent.api.data.Logs
import com.valtaza.agent.api.data.ShopBrandList
import com.valtaza.agent.api.data.SkuArrRequest
import com.valtaza.agent.modules.OfflineScanBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtaza.network.LiveDataBus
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

/**
 * Acting-order pieces and write-off screens that no code of the app opens: each is opened here with
 * an Intent carrying the extras its onCreate reads, as a launcher would (the cash coupon amount, the
 * shop's contracts to sign, the trade-in rewards, the courier's offline write-off, the Compose demo).
 */
@RunWith(RobolectricTestRunner::class)
class ActingOrdersScreensTest {

    /**
     * A getter, so every access returns the application Robolectric set up for the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun theCashCouponAmountIsCappedAtTheMostAndPostedBack() {
        AppTest.signIn()
        val intent = Intent(app, CashCouponsActivity::class.java)
            .putExtra("cash_price", 120).putExtra("cash_edit_maxmun", 50).putExtra("cash_chang_amount", 30)
        val screen = Robolectric.buildActivity(CashCouponsActivity::class.java, intent).setup().get()
        val amount = screen.findViewById<EditText>(R.id.et_cash_coupons_price)
        assertEquals("30", amount.text.toString())
        assertTrue(screen.findViewById<TextView>(R.id.tv_cash_coupons_available_all).text.endsWith("120.00"))

        amount.setText("80")
        // 80 is above the cap of 50, so the field is reset to 50 as it is typed, with a toast,
        // before any submit.
        assertEquals("50", amount.text.toString())
        assertEquals("您输入的现金券超过最多可抵扣金额", Screens.toast())
        screen.findViewById<View>(R.id.btn_cash_coupons_submit).performClick()
        // The capped amount is read back as the value left on the "live_acting_cash" channel.
        assertEquals(50, LiveDataBus.instance.with("live_acting_cash", Int::class.java).value)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun theShopsContractsAreListedWithThePurchasePassedInPickedAndSentBack() {
        AppTest.signIn()
        val intent = Intent(app, ShopSigningActivity::class.java)
            .putExtra("_key_sid", 8101)
            .putExtra("acting_to_signing", arrayListOf(ActingToSigningBean(501, 6001, 1, 1)))
            .putExtra("acting_sku_list", arrayListOf(SkuArrRequest("8011", "S101", 4.5, "10")))
            .putExtra("acting_order_type", 0)
        val screen = Robolectric.buildActivity(ShopSigningActivity::class.java, intent).setup().get()
        val adapter = screen.findViewById<RecyclerView>(R.id.rw_list_order_pur).adapter as SigningTopPurAdapter
        AppTest.idleUntil { adapter.data.size == 2 }
        // Both contracts the server has for the shop are listed, not only the one passed in.
        assertEquals(listOf("能量饮料建单合同", "维生素饮料点单合同"), adapter.data.map { it.pro.title })
        // waitFor returns the screen's texts once the given text is drawn; the contract title must
        // be among them.
        assertTrue("能量饮料建单合同" in Screens.waitFor(screen, "能量饮料进货10箱")) // the first contract's row, as drawn
        // The shop id posted is the one from the "_key_sid" extra.
        assertEquals(8101, StubServer.shared().posted("store/promote/getOrderShopProList").last().get("shop_id").asInt)
        val submit = screen.findViewById<View>(R.id.btn_store_submit)
        // Submit is enabled from the start because the passed-in purchase already counts as
        // ticked.
        assertTrue(submit.isEnabled)

        // A tap on the second contract's purchase row ticks it too.
        val contracts = screen.findViewById<RecyclerView>(R.id.rw_list_order_pur)
        // 2000 pixels give room for the second contract's row and its nested purchase list.
        Screens.layOut(contracts, 2000)
        val purchases = contracts.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<RecyclerView>(R.id.rec_top_pur)
        purchases.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.app_order_pur_support_view).performClick()
        assertEquals(1, adapter.data[1].pur_list.single().is_selected)

        submit.performClick()
        @Suppress("UNCHECKED_CAST")
        val sent = LiveDataBus.instance.with("signing_transmit_bean", ArrayList::class.java).value as List<ShopBrandList>
        // Both contracts come back, in the listed order, with their single purchase ticked: the
        // first from the extras, the second from the tap.
        assertEquals(listOf(501, 502), sent.map { it.pro.pro_id })
        assertEquals(listOf(1, 1), sent.map { it.pur_list.single().is_selected })
        assertTrue(screen.isFinishing)
    }

    @Test
    fun tradeInRewardsShowTheServedTotalsAndRecords() {
        AppTest.signIn()
        val screen = Robolectric.buildActivity(TradeInIncentiveActivity::class.java,
            Intent(app, TradeInIncentiveActivity::class.java)).setup().get()
        @Suppress("UNCHECKED_CAST")
        val adapter = screen.findViewById<RecyclerView>(R.id.recyclerView).adapter as BaseQuickAdapter<Logs, *>
        // The wait's result is not asserted; the list check below fails if the two records never
        // arrive.
        AppTest.idleUntil { adapter.data.size == 2 }
        assertEquals(listOf("拉环核销奖励", "兑换扣减"), adapter.data.map { it.title })
        // The first record's row is drawn with an amount starting "+12".
        assertTrue(Screens.waitFor(screen, "拉环核销奖励").any { it.startsWith("+12") }) // the first record's row, as drawn
        assertEquals("36", screen.findViewById<TextView>(R.id.tradeInIncentiveNumberTextView).text.toString())
        // The type filter starts on "全部", the all option.
        assertEquals("全部", screen.findViewById<TextView>(R.id.tradeInIncentiveTypeFilteringTextView).text.toString())
        // The box-code accumulation: 24 given plus 6 exchanged.
        assertTrue(screen.findViewById<TextView>(R.id.rewardAccumulation1Tv).text.endsWith("30"))
        // The log request the screen posts has brand set to 1.
        assertEquals(1, StubServer.shared().posted("api2/exc/getExcLogList").last().get("brand").asInt)
    }

    @Test
    fun theCourierWritesOffTheCountTypedAndTheOrderOpens() {
        AppTest.signIn()
        val screen = Robolectric.buildActivity(OfflineDeliveryActivity::class.java,
            Intent(app, OfflineDeliveryActivity::class.java)).setup().get()
        val number = screen.findViewById<EditText>(R.id.et_offline_delivery_number)
        // The modify button clears the count field, which the empty-count check below depends on.
        screen.findViewById<View>(R.id.tv_offline_delivery_modify).performClick()
        assertEquals("", number.text.toString())
        // An empty count is refused before any confirmation.
        screen.findViewById<View>(R.id.tv_offline_delivery_write_off).performClick()
        // The empty count is refused by a toast, and no confirmation dialog is added.
        assertEquals("兑换的数量不能为空", Screens.toast())
        assertEquals(null, screen.supportFragmentManager.findFragmentByTag("offline_agent"))

        number.setText("3")
        // The condition never holds, so this only lets 1.5 seconds pass before the next tap.
        AppTest.idleUntil(1_500) { false } // the write-off button takes one tap a second
        screen.findViewById<View>(R.id.tv_offline_delivery_write_off).performClick()
        screen.supportFragmentManager.executePendingTransactions()
        // A valid count opens a confirmation dialog under "offline_agent", and the post happens
        // only after its confirm.
        val confirm = screen.supportFragmentManager.findFragmentByTag("offline_agent") as DialogFragment
        confirm.requireView().findViewById<View>(R.id.btn_confirm).performClick()
        // Waits for the post with num 3 in particular, so a post from another test cannot satisfy
        // it.
        assertTrue(AppTest.idleUntil { StubServer.shared().posted("api2/order/addScanOrder").any { it.get("num").asInt == 3 } })
        val sent = StubServer.shared().posted("api2/order/addScanOrder").last()
        assertEquals(3, sent.get("num").asInt)
        // Opened without a scan, the post carries t_type 0.
        assertEquals(0, sent.get("t_type").asInt)
        assertTrue(AppTest.idleUntil { screen.isFinishing })
        val order = shadowOf(screen).nextStartedActivity
        assertEquals(OrderNewDetailsActivity::class.java.name, order.component!!.className)
        // The screen opens the order details for the order id 7301 the stub server answered with.
        assertEquals(7301, order.getIntExtra("order_oid", 0))
    }

    @Test
    fun theScannedShopIsShownAndItsUserAndSourceSent() {
        AppTest.signIn()
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The scan's 4101 is expected as f_uid, its 3 as from, and its 2 as the count shown in the
        // field.
        OfflineDeliveryActivity.start(caller, OfflineScanBean(4101, 3101, null, "东湖便利店", "王芳", "东湖路1号",
            2, 0, 0, 3, 0, 0, null, null))
        val screen = Robolectric.buildActivity(OfflineDeliveryActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        assertEquals("东湖便利店", screen.findViewById<TextView>(R.id.tv_offline_delivery_shop_name).text.toString())
        assertEquals("2", screen.findViewById<EditText>(R.id.et_offline_delivery_number).text.toString())
        // The count comes prefilled from the scan, so no typing is needed before the write-off.
        screen.findViewById<View>(R.id.tv_offline_delivery_write_off).performClick()
        screen.supportFragmentManager.executePendingTransactions()
        (screen.supportFragmentManager.findFragmentByTag("offline_agent") as DialogFragment).requireView().findViewById<View>(R.id.btn_confirm).performClick()
        assertTrue(AppTest.idleUntil { StubServer.shared().posted("api2/order/addScanOrder").any { it.get("f_uid").asInt == 4101 } })
        // Looks up the post by its f_uid, so a post from another test cannot be read.
        assertEquals(3, StubServer.shared().posted("api2/order/addScanOrder").last { it.get("f_uid").asInt == 4101 }.get("from").asInt)
    }

    @Test
    fun aCountThatIsNoNumberIsRefusedBeforeAnyConfirmation() {
        AppTest.signIn()
        val screen = Robolectric.buildActivity(OfflineDeliveryActivity::class.java,
            Intent(app, OfflineDeliveryActivity::class.java)).setup().get()
        // The literal text "null" is not a number and gets its own toast, "兑换的数量无效", not the
        // empty-count one.
        screen.findViewById<EditText>(R.id.et_offline_delivery_number).setText("null")
        screen.findViewById<View>(R.id.tv_offline_delivery_write_off).performClick()
        assertEquals("兑换的数量无效", Screens.toast())
        assertEquals(null, screen.supportFragmentManager.findFragmentByTag("offline_agent"))
    }

    @Test
    fun theComposeDemoDrawsItsBoxesAndTakesATap() {
        val screen = Robolectric.buildActivity(ComposableTextActivity::class.java,
            Intent(app, ComposableTextActivity::class.java)).setup().get()
        // The Compose host view is the only view in the window that implements ViewRootForTest.
        val root = Screens.views(screen.window.decorView).filterIsInstance<ViewRootForTest>().single()
        // Measures and lays out first if needed, so the semantics nodes have positions and
        // isPlaced below is meaningful.
        if (root.hasPendingMeasureOrLayout) root.measureAndLayoutForTest()
        fun clickable(node: SemanticsNode): SemanticsNode? =
            if (node.config.getOrNull(SemanticsActions.OnClick) != null) node else node.children.firstNotNullOfOrNull { clickable(it) }
        val column = clickable(root.semanticsOwner.unmergedRootSemanticsNode)!!
        assertTrue(column.layoutInfo.isPlaced)
        // The OnClick action returns true when it handles the tap.
        assertEquals(true, column.config[SemanticsActions.OnClick].action?.invoke())
        AppTest.idleUntil(500) { false }
        // After half a second the screen is still open, so the tap does not close it.
        assertTrue(!screen.isFinishing)
    }
}
