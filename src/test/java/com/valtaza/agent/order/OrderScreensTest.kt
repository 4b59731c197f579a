/*
 * Covers five order screens against the stub server. Each is started as its caller would start it:
 * through its static launch or start helper and the recorded Intent, or directly when it needs
 * only a static field or nothing. Rows are read from each RecyclerView's BaseQuickAdapter data.
 * Row views are read only after row() lays the list out. Actions are checked by the last body
 * posted to each path, because the shared server keeps earlier posts.
 */
package com.valtaza.agent.order

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtaza.agent.R
import com.valtaza.agent.modules.Order
import com.valtaza.agent.order.bean.Agent
import com.valtaza.agent.order.bean.OrderDataListBean
import com.valtaza.agent.order.bean.Sku
import com.valtaza.agent.order.ui.SearchShopResultActivity
import com.valtaza.agent.order.ui.SelectAgentActivity
import com.valtaza.agent.order.ui.ShopCommodityListActivity
import com.valtaza.agent.order.ui.ShopDeliveryOrderActivity
import com.valtaza.agent.order.ui.TransferSearchActivity
import com.valtaza.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import testing.AppTest
import testing.Screens

/**
 * Order screens: the order data ranking (nothing opens it but its own drill-down: opened through its
 * launch), the shop search result and the store delivery order (nothing opens them: opened
 * directly with what they read, the static search type and order id), and the transfer from the
 * order search.
 */
@RunWith(RobolectricTestRunner::class)
class OrderScreensTest {

    /** Lays out [list] so its rows exist, and gives row [position]'s view. */
    private fun row(list: RecyclerView, position: Int): View {
        // Without a layout pass the list has no view holders, so findViewHolderForAdapterPosition
        // would return null and the !! would throw.
        Screens.layOut(list)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun theRankingListsTheServedSalespeopleSortsAndOpensOnesStores() {
        AppTest.signIn()
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        OrderDataListActivity.launch(caller, 7, 1)
        val screen = Robolectric.buildActivity(OrderDataListActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.RV_my_order_data_view)
        @Suppress("UNCHECKED_CAST")
        val rows = list.adapter as BaseQuickAdapter<OrderDataListBean, *>
        // The wait is on the adapter's data, not on views, since row views exist only after row()
        // lays the list out.
        assertTrue(AppTest.idleUntil { rows.data.size == 2 })
        assertEquals("王强", row(list, 0).findViewById<TextView>(R.id.tv_agent_name).text.toString())
        assertEquals(listOf("王强", "李娜"), rows.data.map { it.customerName })
        // The first query sorts by orderBoxNum before any column is tapped.
        assertEquals("orderBoxNum", StubServer.shared().posted("store/data/getUserOrderRank").last().get("sort_col").asString)

        // Sorting by the order amount asks again with that column.
        screen.findViewById<View>(R.id.item_order_value_2).performClick()
        // Only the last post's sort_col is compared, so the wait ends on the query the tap
        // started.
        assertTrue(AppTest.idleUntil { StubServer.shared().posted("store/data/getUserOrderRank").last().get("sort_col").asString == "orderAmount" })

        // A salesperson's name opens the ranking of that salesperson's stores.
        row(list, 0).findViewById<View>(R.id.tv_agent_name).performClick()
        val next = shadowOf(screen).nextStartedActivity
        // A default of -1 makes a missing extra fail the check instead of reading as 0.
        assertEquals(0, next.getIntExtra("curCondition", -1))
        Robolectric.buildActivity(OrderDataListActivity::class.java, next).setup()
        // The drill-down screen's query carries the tapped salesperson as salesman_buid 701. `?.`
        // lets the wait keep going while the last post has no such field.
        assertTrue(AppTest.idleUntil { StubServer.shared().posted("store/data/getUserOrderRank").last().get("salesman_buid")?.asInt == 701 })
    }

    @Test
    fun theShopSearchResultListsTheServedOrders() {
        AppTest.signIn()
        val screen = Robolectric.buildActivity(SearchShopResultActivity::class.java).setup().get()
        assertEquals("测试业务员", screen.findViewById<TextView>(R.id.tv_sub_total).text.toString())
        // Screens.rows yields the adapter's items, which are cast to Order below.
        assertTrue(AppTest.idleUntil { Screens.rows(screen, R.id.all_order_RV).size == 2 })
        assertEquals(listOf("SO20261210001", "SO20261210002"), Screens.rows(screen, R.id.all_order_RV).map { (it as Order).order_no })
        // The query is sent with type 0.
        assertEquals(0, StubServer.shared().posted("store/order/getAcceptList2").last().get("type").asInt)
    }

    private fun deliveryOrder(oid: Int): ShopDeliveryOrderActivity {
        AppTest.signIn()
        // The screen reads the order id from this static field, so it is set before building.
        // Being static, it stays set after the test.
        ShopDeliveryOrderActivity.orderId = oid
        val screen = Robolectric.buildActivity(ShopDeliveryOrderActivity::class.java).setup().get()
        // The helper returns only once the detail is drawn, so callers can read views and posts
        // right away.
        assertTrue(AppTest.idleUntil { screen.findViewById<TextView>(R.id.tv_sp_Order_number).text.toString() == "订货单号：TO202612150001" })
        return screen
    }

    @Test
    fun theDeliveryOrderShowsTheServedOrderAndListsItsGoods() {
        val screen = deliveryOrder(7601)
        // The posted oid equals the static id, showing the screen read it.
        assertEquals(7601, StubServer.shared().posted("store/order/getDetail").last().get("oid").asInt)
        val statistics = screen.findViewById<TextView>(R.id.tv_sp_Statistics)
        // The summary combines the served order's item count and box total.
        assertEquals("2个商品 5箱", statistics.text.toString())

        statistics.performClick()
        val next = shadowOf(screen).nextStartedActivity
        // Clicking the summary starts the goods list for the same order.
        assertEquals(ShopCommodityListActivity::class.java.name, next.component!!.className)
        val goods = Robolectric.buildActivity(ShopCommodityListActivity::class.java, next).setup().get()
        assertEquals("订货单：TO202612150001", goods.findViewById<TextView>(R.id.tv_de_order_no).text.toString())
        assertEquals("商品数量：2个", goods.findViewById<TextView>(R.id.tv_de_order_num).text.toString())
        val list = goods.findViewById<RecyclerView>(R.id.RV_Commodity_view)
        @Suppress("UNCHECKED_CAST")
        assertEquals(listOf("能量饮料 250ml", "能量饮料 355ml"), (list.adapter as BaseQuickAdapter<Sku, *>).data.map { it.title })
        assertEquals("能量饮料 250ml", row(list, 0).findViewById<TextView>(R.id.tv_commodity_name).text.toString())
    }

    @Test
    fun theDeliveryOrdersActionsReachTheServer() {
        val screen = deliveryOrder(7602)
        // Each button is paired with the path it posts to, and each post must carry oid 7602.
        mapOf(
            R.id.btn_order_submit to "store/order/pushVerifyConfirm",
            R.id.btn_order_finish_delivery to "store/order/pushPay",
            R.id.btn_order_finish to "store/order/pushDelivery",
        ).forEach { (button, path) ->
            screen.findViewById<View>(button).performClick()
            // lastOrNull keeps the wait going until the path has any post, and comparing oid rules
            // out posts from other tests.
            assertTrue(path, AppTest.idleUntil { StubServer.shared().posted(path).lastOrNull()?.get("oid")?.asInt == 7602 })
        }
    }

    @Test
    fun aSearchedOrderIsTransferredToThePickedDistributor() {
        AppTest.signIn()
        val home = Robolectric.buildActivity(Activity::class.java).setup().get()
        TransferSearchActivity.start(home)
        val search = Robolectric.buildActivity(TransferSearchActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        search.findViewById<EditText>(R.id.search_Edt).setText("饮料")
        search.findViewById<TextView>(R.id.order_list_search_bt).performClick()
        val orders = search.findViewById<RecyclerView>(R.id.search_order_RV)
        // The search click queries the server; the two orders come from the stub's answer.
        assertTrue(AppTest.idleUntil { (orders.adapter as BaseQuickAdapter<*, *>).data.size == 2 })
        // The transfer button is picked from the row's button_group children by its text, since
        // the group holds several buttons.
        val transfer = row(orders, 0).findViewById<ViewGroup>(R.id.button_group).let { g ->
            (0 until g.childCount).map { g.getChildAt(it) as TextView }.first { it.text == "转单" }
        }
        transfer.performClick()
        val toAgents = shadowOf(search).nextStartedActivity
        assertEquals(SelectAgentActivity::class.java.name, toAgents.component!!.className)
        // 8101 is the first searched order's id, passed on to the agent picker as order_id.
        assertEquals(8101, toAgents.getIntExtra("order_id", 0))

        val agents = Robolectric.buildActivity(SelectAgentActivity::class.java, toAgents).setup().get()
        val list = agents.findViewById<RecyclerView>(R.id.select_agent_RV)
        @Suppress("UNCHECKED_CAST")
        assertTrue(AppTest.idleUntil { (list.adapter as BaseQuickAdapter<Agent, *>).data.size == 2 })
        row(list, 0).findViewById<View>(R.id.btn_order_select_agent_add_order).performClick()
        // Idling lets the dialog fragment's commit run, so findFragmentByTag finds it.
        ShadowLooper.idleMainLooper()
        (agents.supportFragmentManager.findFragmentByTag("comment") as DialogFragment).requireView().findViewById<View>(R.id.bt_confirm).performClick()
        assertTrue(AppTest.idleUntil { StubServer.shared().posted("api2/order/transfer2").isNotEmpty() })
        val sent = StubServer.shared().posted("api2/order/transfer2").last()
        assertEquals(8101, sent.get("oid").asInt)
        // uid 301 is the first listed agent, the one whose add button was clicked.
        assertEquals(301, sent.get("uid").asInt)
    }
}
