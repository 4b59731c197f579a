package com.valtaza.agent

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.SlidingTab2Layout
import com.flyco.tablayout.SlidingTabLayout
import com.valtaza.agent.activity.DistributorListActivity
import com.valtaza.agent.activity.agent.OrderListActivity
import com.valtaza.agent.activity.agent.SettlementActivity
import com.valtaza.agent.activity.newStore.StoreInfoActivity
import com.valtaza.agent.activity.ranking.RankingNewActivity
import com.valtaza.agent.activity.universal.HomeActivity
import com.valtaza.agent.api.data.PaymentBean
import com.valtaza.agent.modules.DeviceLocationInfo
import com.valtaza.agent.modules.TableBundle
import com.valtaza.agent.order.ui.ApplyVerificationListActivity
import com.valtaza.agent.order.ui.SearchShopResultActivity
import com.valtaza.agent.pay.PaymentResultActivity
import com.valtaza.agent.utils.LocationHelper
import com.valtaza.agent.view.WaterMarkView
import com.valtaza.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import testing.AppTest
import testing.Screens
import java.util.concurrent.TimeUnit

/**
 * Values one screen saves and another reads back: each job from the screen where the value is
 * saved to the screen that uses it.
 */
@RunWith(RobolectricTestRunner::class)
class KeysJoinedTest {

    private val app get() = RuntimeEnvironment.getApplication()

    private fun opener(): Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun aPaidReceiptSendsTheDeliveryId() {
        AppTest.signIn()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        LocationHelper(app).saveLastLocation(DeviceLocationInfo(31.23, 121.47, "88 Test Road"))
        val orders = opener()
        ApplyVerificationListActivity.start(orders, 7402)
        val receipt = Robolectric.buildActivity(ApplyVerificationListActivity::class.java, shadowOf(orders).nextStartedActivity).setup().get()
        val confirm = receipt.findViewById<Button>(R.id.bt_com_confirm)
        assertTrue(AppTest.idleUntil { confirm.text.toString() == "收货并支付" })
        confirm.performClick()
        val settlement = shadowOf(receipt).nextStartedActivity
        assertEquals(SettlementActivity::class.java.name, settlement.component!!.className)

        // Paid: the settlement screen opens the result with the order and its pay_start.
        val paid = Intent(app, PaymentResultActivity::class.java).putExtras(Bundle().apply {
            putSerializable("payment_bean", PaymentBean("1", "ok", 7402, settlement.getIntExtra("pay_start", 0)))
        })
        Robolectric.buildActivity(PaymentResultActivity::class.java, paid).setup()
        val received = { StubServer.shared().posted("store/order/verifyConfirm").filter { it.get("oid").asInt == 7402 } }
        assertTrue(AppTest.idleUntil { received().isNotEmpty() })
        assertEquals(9301, received().last().get("did")?.asInt)
    }

    @Test
    fun anUnpaidShopOrdersCountdownFollowsTheServedPaymentWindow() {
        AppTest.signIn()
        val screen = Robolectric.buildActivity(SearchShopResultActivity::class.java).setup().get()
        assertTrue(AppTest.idleUntil { Screens.rows(screen, R.id.all_order_RV).size == 2 })
        Screens.layOut(screen.window.decorView)
        val countdown = Screens.views<TextView>(screen).single { it.id == R.id.tvDeliveryCountdownTips && it.visibility == View.VISIBLE }
        // SO20261210001, unpaid, placed today at 00:00 with a two-day window (over_time 172801 s):
        // more than 24 hours are left (a one-day window would leave fewer).
        val shown = countdown.text.toString()
        val hours = shown.removePrefix(screen.getString(R.string.key148)).substringBefore(screen.getString(R.string.key69))
        assertTrue(shown, hours.toInt() >= 24)
    }

    @Test
    fun aDeliveryWriteOffListShowsItsCountsOnItsTabs() {
        AppTest.signIn()
        val home = opener()
        OrderListActivity.start(home, 0, 1)
        val screen = Robolectric.buildActivity(OrderListActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        assertEquals("送货核销", screen.findViewById<TextView>(R.id.mTitleTv).text.toString())
        val tabs = screen.findViewById<SlidingTab2Layout>(R.id.order_list_table)
        // Served counts: 2 to handle (tab 1), none to deliver (tab 2), 1 to write off (tab 3).
        assertTrue(AppTest.idleUntil { tabs.getMsgView(1).visibility == View.VISIBLE })
        assertEquals(View.VISIBLE, tabs.getMsgView(3).visibility)
        assertNotEquals(View.VISIBLE, tabs.getMsgView(2).visibility)
    }

    @Test
    fun theStorePreviewFromTheDealerListLoadsItsGoodsAndOpensASpec() {
        AppTest.signIn()
        val opener = opener()
        DistributorListActivity.start(opener)
        val dealers = Robolectric.buildActivity(DistributorListActivity::class.java, shadowOf(opener).nextStartedActivity).setup().get()
        val list = dealers.findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(AppTest.idleUntil { (list.adapter as BaseQuickAdapter<*, *>).data.isNotEmpty() })
        Screens.layOut(dealers.window.decorView)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val preview = shadowOf(dealers).nextStartedActivity
        val storeId = preview.getIntExtra("store_id", 0)
        val store = Robolectric.buildActivity(StoreInfoActivity::class.java, preview).setup().get()
        val goods = store.findViewById<RecyclerView>(R.id.storeInfoRecyclerView)
        assertTrue(AppTest.idleUntil { (goods.adapter as BaseQuickAdapter<*, *>).data.size == 1 })
        assertEquals(storeId, StubServer.shared().posted("store/goods/getOrderGoodsList").last().get("shop_id")?.asInt)

        Screens.layOut(store.window.decorView)
        goods.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.itemStoreInfoOptionProducts).performClick()
        assertTrue(AppTest.idleUntil { store.supportFragmentManager.findFragmentByTag("productDetails") != null })
        assertEquals(storeId, StubServer.shared().posted("store/goods/getSkuOptions").last().get("shop_id")?.asInt)
    }

    @Test
    fun anOfflineSalespersonsCustomerTabLoadsItsStores() {
        AppTest.signIn("13800000040")
        val opener = opener()
        HomeActivity.start(opener)
        val home = Robolectric.buildActivity(HomeActivity::class.java, shadowOf(opener).nextStartedActivity).setup().get()
        val tabs = home.findViewById<CommonTabLayout>(R.id.home_bottomView)
        val customers = (0 until tabs.tabCount).first { tabs.getTitleView(it).text.toString() == "客户" }
        // A salesperson's 客户 page opens on its agents; the first tab holds the stores.
        val page = Screens.homeTab(home, customers).requireView()
        val storesTab = Screens.views(page).filterIsInstance<SlidingTabLayout>().first { it.id == R.id.shop_list_table }
        (storesTab.getChildAt(0) as ViewGroup).getChildAt(0).performClick()
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
        val loaded = AppTest.idleUntil { Screens.layOut(home.window.decorView); Screens.rows(home, R.id.shop_auto_RV).size == 2 }
        fun names(fm: FragmentManager): List<String> = fm.fragments.flatMap { listOf(it.javaClass.simpleName + (if (it.isResumed) "+" else "")) + names(it.childFragmentManager) }
        assertTrue("${StubServer.shared().posted("store/shop/getSalesmanShopList").size} requests; ${names(home.supportFragmentManager)}", loaded)
        assertEquals(0, StubServer.shared().posted("store/shop/getSalesmanShopList").last().get("next").asInt)
    }

    @Test
    fun aScreenShowsTheServedWatermark() {
        AppTest.signIn()
        val opener = opener()
        HomeActivity.start(opener)
        Robolectric.buildActivity(HomeActivity::class.java, shadowOf(opener).nextStartedActivity).setup()
        assertTrue(AppTest.idleUntil { StubServer.shared().posted("api2/user/getUserWatermark").isNotEmpty() })
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)

        // As the order data's team board opens it.
        val intent = Intent(app, RankingNewActivity::class.java)
            .putExtras(Bundle().apply { putParcelable("_entity", TableBundle(0)); putInt("table_index", 0) })
        val ranking = Robolectric.buildActivity(RankingNewActivity::class.java, intent).setup().get()
        val mark = ranking.window.decorView.findViewWithTag<WaterMarkView>("view_tag")
        val text = WaterMarkView::class.java.getDeclaredField("markText").apply { isAccessible = true }.get(mark)
        assertEquals("测试业务员 1001", text)
    }
}
