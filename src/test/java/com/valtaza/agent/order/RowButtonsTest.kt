package com.valtaza.agent.order

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import com.flyco.tablayout.SegmentTabLayout
import com.valtaza.agent.activity.universal.HomeActivity
import com.valtaza.agent.adapter.ShopOrderListAdapter
import com.valtaza.agent.order.adapter.AllDistributorAdapter
import com.valtaza.agent.order.adapter.AllOrderListAdapter
import com.valtaza.agent.order.adapter.DistributorShopAdapter
import com.valtaza.agent.order.adapter.YwyAllDistributorAdapter
import java.util.concurrent.TimeUnit
import android.widget.EditText
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtaza.agent.R
import com.valtaza.agent.activity.agent.OrderListActivity
import com.valtaza.agent.activity.kpi.visit.VisitOrderActivity
import com.valtaza.agent.activity.statistics.ShopSearchActivity
import com.valtaza.agent.order.ui.ApplyVerificationListSFActivity
import com.valtaza.agent.order.ui.DistributorSearchActivity
import com.valtaza.agent.order.ui.OffLineOrderCheckActivity
import com.valtaza.agent.order.ui.OnWayOrderActivity
import com.valtaza.agent.order.ui.SalesOrderActivity
import com.valtaza.agent.order.ui.SelectAgentActivity
import com.valtaza.agent.utils.scancode.EnvelopeScanActivity
import com.valtaza.agent.view.PermissionDialog
import com.valtaza.agent.view.PromptDialog
import com.valtaza.agent.view.SelectCancelReasonDialog
import com.valtaza.agent.view.SelectDistributorDialog
import com.valtaza.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import testing.AppTest
import testing.Screens

/**
 * An order row's buttons (built in code for each row) and a list row's views reach what they show:
 * each test taps one button of a list as the program opens it and sees its request reach the
 * stand-in server, or its screen open.
 */
@RunWith(RobolectricTestRunner::class)
class RowButtonsTest {

    private val app = RuntimeEnvironment.getApplication()

    /** Each test sees only what it posts itself. */
    @Before
    fun freshServer() = StubServer.shared().reset()

    /** The screen [start] opens from a plain caller, built and shown. */
    private fun <T : Activity> opened(screen: Class<T>, start: (Activity) -> Unit): T {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        start(caller)
        return Robolectric.buildActivity(screen, shadowOf(caller).nextStartedActivity).setup().get()
    }

    private fun fragments(manager: FragmentManager): List<Fragment> =
        manager.fragments.flatMap { f -> listOf(f) + if (f.isAdded) fragments(f.childFragmentManager) else emptyList() }

    /** The fragments of [activity]'s window, nested ones too, of type [T]. */
    private inline fun <reified T : Fragment> shown(activity: FragmentActivity): List<T> =
        fragments(activity.supportFragmentManager).filterIsInstance<T>()

    /** The first list with [id] under [root] (a screen or a page) once it holds [rows] rows. */
    private fun listIn(root: () -> View?, id: Int, rows: Int): RecyclerView {
        lateinit var list: RecyclerView
        assertTrue("no $rows rows", AppTest.idleUntil {
            root()?.let { Screens.views(it) }?.filterIsInstance<RecyclerView>()
                ?.firstOrNull { it.id == id && ((it.adapter as? BaseQuickAdapter<*, *>)?.data?.size ?: 0) >= rows }
                ?.also { list = it } != null
        })
        return list
    }

    /** The first list under [root] whose adapter is a [type] once it holds [rows] rows. */
    private fun listWith(root: View, type: Class<*>, rows: Int): RecyclerView {
        lateinit var list: RecyclerView
        assertTrue("no $rows rows", AppTest.idleUntil {
            Screens.views(root).filterIsInstance<RecyclerView>()
                .firstOrNull { type.isInstance(it.adapter) && (it.adapter as BaseQuickAdapter<*, *>).data.size >= rows }
                ?.also { list = it } != null
        } || throw AssertionError("no $rows rows among " + Screens.views(root).filterIsInstance<RecyclerView>()
            .map { "${it.adapter?.javaClass?.simpleName}:${(it.adapter as? BaseQuickAdapter<*, *>)?.data?.size}" }))
        return list
    }

    /** Home as sign-in opens it, on its first tab (订单) and that page's tab [orderTab]. */
    private fun home(orderTab: Int): HomeActivity {
        val home = opened(HomeActivity::class.java) { HomeActivity.start(it) }
        Screens.homeTab(home, 0)
        val orderTabs = home.findViewById<SegmentTabLayout>(R.id.container_list_table)
        (orderTabs.getChildAt(0) as ViewGroup).getChildAt(orderTab).performClick()
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
        return home
    }

    /** Taps the button reading [text] that row [position] of [list] holds. */
    private fun tap(list: RecyclerView, position: Int, text: String) {
        Screens.layOut(list)
        val row = list.findViewHolderForAdapterPosition(position)!!.itemView
        val buttons = Screens.views(row).filterIsInstance<TextView>().filter { it.hasOnClickListeners() }
        (buttons.firstOrNull { it.text.toString() == text } ?: throw AssertionError("no $text among ${buttons.map { it.text }}"))
            .performClick()
        ShadowLooper.idleMainLooper()
    }

    /** Confirms the prompt [activity] shows. */
    private fun confirm(activity: FragmentActivity) {
        lateinit var prompt: PromptDialog
        assertTrue("no prompt", AppTest.idleUntil { shown<PromptDialog>(activity).firstOrNull { it.isAdded }?.also { prompt = it } != null })
        prompt.requireView().findViewById<View>(R.id.btn_confirm).performClick()
    }

    /** Picks the second reason ("库存不足") in the cancel-reason dialog [activity] shows. */
    private fun pickReason(activity: FragmentActivity) {
        lateinit var dialog: SelectCancelReasonDialog
        assertTrue("no reasons", AppTest.idleUntil { shown<SelectCancelReasonDialog>(activity).firstOrNull { it.isAdded }?.also { dialog = it } != null })
        val reasons = dialog.requireView().findViewById<RecyclerView>(R.id.dialog_select_RV)
        AppTest.idleUntil { (reasons.adapter as BaseQuickAdapter<*, *>).data.size == 3 }
        Screens.layOut(reasons)
        reasons.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(com.valtaza.network.R.id.app_item_btn).performClick()
    }

    /** Picks the deliverer [name] in the distributor picker [activity] shows. */
    private fun pickDeliverer(activity: FragmentActivity, name: String) {
        lateinit var dialog: SelectDistributorDialog
        assertTrue("no picker", AppTest.idleUntil { shown<SelectDistributorDialog>(activity).firstOrNull { it.isAdded }?.also { dialog = it } != null })
        val picker = dialog.requireView().findViewById<RecyclerView>(R.id.dialog_select_RV)
        val names = { (picker.adapter as BaseQuickAdapter<*, *>).data.map { (it as com.valtaza.agent.order.bean.Distributor).name } }
        assertTrue(AppTest.idleUntil { names().contains(name) })
        Screens.layOut(picker)
        picker.findViewHolderForAdapterPosition(names().indexOf(name))!!.itemView.findViewById<View>(R.id.item_select_tickler_tv).performClick()
    }

    private fun posted(path: String): com.google.gson.JsonObject {
        assertTrue("nothing posted to $path", AppTest.idleUntil { StubServer.shared().posted(path).isNotEmpty() })
        return StubServer.shared().posted(path).last()
    }

    /** A1: a visit order waiting at status 1 is refused from the shop's visit orders. */
    @Test
    fun aVisitOrderIsRefusedFromItsRow() {
        AppTest.signIn()
        // the extras VisitDataFragment gives the order step of a recorded visit
        val intent = Intent(app, VisitOrderActivity::class.java).putExtras(bundleOf("step_visit_id" to 601, "step_visit_office_id" to 0,
            "_key_visit_record" to true, "_key_sid" to 88, "place_order_type" to 0, "order_party_name" to "Maple Grocery",
            "tab_index" to 0, "go_type" to 1))
        val orders = Robolectric.buildActivity(VisitOrderActivity::class.java, intent).setup().get()
        val list = listIn({ orders.window.decorView }, R.id.all_order_RV, 2)
        tap(list, 0, "拒绝")
        confirm(orders)
        assertEquals(5101, posted("sfa/order/cancel")["oid"].asInt)
    }

    /** A2: a distributor refuses an online order from its orders, with a chosen reason. */
    @Test
    fun aDistributorRefusesAnOrderFromItsRow() {
        AppTest.signIn("13800000003")
        val screen = opened(OrderListActivity::class.java) { OrderListActivity.start(it, 0, 0) }
        val list = listWith(screen.window.decorView, AllDistributorAdapter::class.java, 2)
        tap(list, 0, "拒绝")
        pickReason(screen)
        assertEquals(8101, posted("api2/order/cancel2")["oid"].asInt)
    }

    /** A3: the distributor search accepts an online order from its row's 接受. */
    @Test
    fun theDistributorSearchAcceptsAnOrderFromItsRowsButton() {
        AppTest.signIn()
        val search = opened(DistributorSearchActivity::class.java) { DistributorSearchActivity.start(it) }
        search.findViewById<EditText>(R.id.search_Edt).setText("线上")
        search.findViewById<TextView>(R.id.order_list_search_bt).performClick()
        val list = listIn({ search.window.decorView }, R.id.search_order_RV, 1)
        tap(list, 0, "接受")
        confirm(search)
        assertEquals(8103, posted("api2/order/accept2")["oid"].asInt)
    }

    /** A5: the salesperson's transfer list opens the agent picker from a row's 转单. */
    @Test
    fun aTransferRowOpensTheAgentPicker() {
        AppTest.signIn()
        val orders = opened(SalesOrderActivity::class.java) { SalesOrderActivity.launch(it, 1) }
        val list = listWith(orders.window.decorView, AllOrderListAdapter::class.java, 2)
        tap(list, 0, "转单")
        assertEquals(SelectAgentActivity::class.java.name, shadowOf(orders).nextStartedActivity?.component?.className)
    }

    /** A5: a transfer row's call explains the phone permission it has not been given. */
    @Test
    fun aTransferRowsCallExplainsThePhonePermission() {
        AppTest.signIn()
        val orders = opened(SalesOrderActivity::class.java) { SalesOrderActivity.launch(it, 1) }
        val list = listWith(orders.window.decorView, AllOrderListAdapter::class.java, 2)
        Screens.layOut(list)
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.call_customer).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(shown<PermissionDialog>(orders).any { it.isAdded })
    }

    /** A7: the office passes an on-the-spot order from its row. */
    @Test
    fun anOnTheSpotOrderIsPassedFromItsRow() {
        AppTest.signIn("13800000007")
        val intent = Intent(app, OffLineOrderCheckActivity::class.java).putExtra("un_check_batch_key", 2)
        val check = Robolectric.buildActivity(OffLineOrderCheckActivity::class.java, intent).setup().get()
        ShadowLooper.idleMainLooper()
        val pending = check.supportFragmentManager.findFragmentByTag("f1")!!
        val list = listIn({ pending.view }, R.id.all_order_RV, 2)
        tap(list, 0, "通过")
        (check.supportFragmentManager.findFragmentByTag("check") as androidx.fragment.app.DialogFragment)
            .requireView().findViewById<View>(R.id.tv_to_sure).performClick()
        assertEquals("[7301]", posted("sfa/order/approve").get("oid_arr").toString())
    }

    /** A8: an order on the way gets another deliverer from its row's 换配送员. */
    @Test
    fun anOrderOnTheWayChangesItsDeliverer() {
        AppTest.signIn()
        val onWay = opened(OnWayOrderActivity::class.java) { OnWayOrderActivity.start(it, 0) }
        ShadowLooper.idleMainLooper()
        val all = onWay.supportFragmentManager.findFragmentByTag("f0")!!
        val list = listIn({ all.view }, R.id.all_order_RV, 2)
        tap(list, 1, "换配送员")
        pickDeliverer(onWay, "刘师傅")
        assertEquals(8202, posted("store/order/replace")["oid"].asInt)
    }

    /** A10: an agent ends an online order from its row, with a chosen reason. */
    @Test
    fun anAgentEndsAnOrderFromItsRow() {
        AppTest.signIn()
        val screen = opened(OrderListActivity::class.java) { OrderListActivity.start(it, 0, 0) }
        val list = listIn({ screen.window.decorView }, R.id.all_order_RV, 2)
        tap(list, 0, "拒绝")
        pickReason(screen)
        assertEquals(8101, posted("api2/order/cancel2")["oid"].asInt)
    }

    /** A4: a salesperson refuses an order of the distribution check (home's 订单, its fourth tab). */
    @Test
    fun aSalespersonRefusesAnOrderToCheckFromItsRow() {
        AppTest.signIn("13800000004")
        val home = home(3)
        val list = listWith(home.window.decorView, YwyAllDistributorAdapter::class.java, 2)
        tap(list, 0, "拒绝")
        pickReason(home)
        assertEquals(8111, posted("api2/order/cancel2")["oid"].asInt)
    }

    /** A6: a distributor accepts a delivery order from home's 订单. */
    @Test
    fun aDistributorAcceptsADeliveryOrderFromItsRow() {
        AppTest.signIn("13800000003")
        val home = home(0)
        val list = listWith(home.window.decorView, DistributorShopAdapter::class.java, 2)
        tap(list, 1, "接受")
        confirm(home)
        assertEquals(8302, posted("store/order/accept")["oid"].asInt)
    }

    /** A9: an agent confirms a paid shop order from home's 订单. */
    @Test
    fun anAgentConfirmsAShopOrderFromItsRow() {
        AppTest.signIn()
        val home = home(0)
        val list = listWith(home.window.decorView, ShopOrderListAdapter::class.java, 2)
        tap(list, 0, "确认订单")
        confirm(home)
        assertEquals(8301, posted("store/order/confirm")["oid"].asInt)
    }

    /** 扫码交货 of a visit order opens the scan with page type 10: the shop's code is checked for the order and its goods list opens. */
    @Test
    fun aVisitOrdersHandoverScanChecksTheCodeAndOpensItsGoods() {
        AppTest.signIn()
        // VisitShopFragment's and VisitOrderDetailsActivity's 扫码交货, once the camera is allowed
        val scan = opened(EnvelopeScanActivity::class.java) { EnvelopeScanActivity.start(it, 5102, 10) }
        EnvelopeScanActivity.handleScanText(scan, "https://shop.example/S/?sid=88")
        assertEquals(5102, posted("sfa/order/scanVerify")["oid"].asInt)
        assertTrue(AppTest.idleUntil { shadowOf(scan).peekNextStartedActivity() != null })
        assertEquals(ApplyVerificationListSFActivity::class.java.name, shadowOf(scan).nextStartedActivity.component?.className)
    }

    /** B: a searched store not yet followed is followed from its row. */
    @Test
    fun aSearchedStoreIsFollowedFromItsRow() {
        AppTest.signIn()
        val screen = opened(ShopSearchActivity::class.java) { ShopSearchActivity.start(it, "惠民") }
        val list = listIn({ screen.window.decorView }, R.id.RV_st_shop_list, 1)
        Screens.layOut(list)
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.text_follow).performClick()
        assertTrue(posted("api2/sdata/setShopFollow").toString().contains("301"))
    }
}
