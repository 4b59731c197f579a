/*
 * Drives ShopDetailsActivity, UnRegisterRelateShopActivity and AgentSearchActivity under
 * Robolectric against the StubServer, checking both the screens and the last body posted to each
 * endpoint. ShopDetailsActivity takes its shop from static fields, which openShopDetails sets
 * before building, so any later build in the same test sees that shop too. dialog() flushes
 * pending fragment transactions, then returns a DialogFragment's view by tag. The agent-search
 * tests go through searchOnlineOrder, which starts the search from a bare activity, submits a
 * keyword and maps the single result row's buttons by label. pick then chooses a deliverer in the
 * SelectDistributorDialog those buttons open.
 */
package com.valtaza.agent.activity.agent

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtaza.agent.R
import com.valtaza.agent.api.data.CurrentShopBean
import com.valtaza.agent.api.data.RelateShopInfo
import com.valtaza.agent.api.data.SFABean
import com.valtaza.agent.api.data.ScanBindSfaShop
import com.valtaza.agent.api.data.ScanShopBean
import com.valtaza.agent.order.event.SystemScanShop
import com.valtaza.agent.order.ui.AgentSearchActivity
import com.valtaza.agent.view.PromptDialog
import com.valtaza.agent.view.SelectCancelReasonDialog
import com.valtaza.agent.view.SelectDistributorDialog
import com.valtaza.network.ResponWrap
import com.valtaza.stubserver.StubServer
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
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

/**
 * The shop's can-bottom code permission (ShopDetailsActivity), the sales-system shop bound to the agent's
 * shop (UnRegisterRelateShopActivity), both opened directly as a launcher would with what their onCreate
 * reads (no code of the program opens them), and the agent search's accept, transfer, reject and withdraw buttons.
 */
@RunWith(RobolectricTestRunner::class)
class ShopAuthAndAgentSearchTest {

    /**
     * The static fields must be set before buildActivity, because onCreate reads them. As the
     * tests show, status "1" shows the permission as opened and "0" as not opened.
     */
    private fun openShopDetails(status: String): ShopDetailsActivity {
        AppTest.signIn()
        ShopDetailsActivity.shopIndex = 21
        ShopDetailsActivity.shopName = "惠民便利店"
        ShopDetailsActivity.shopPicUrl = ""
        ShopDetailsActivity.authStatus = status
        val app = RuntimeEnvironment.getApplication()
        return Robolectric.buildActivity(ShopDetailsActivity::class.java, Intent(app, ShopDetailsActivity::class.java)).setup().get()
    }

    private fun dialog(screen: FragmentActivity, tag: String): View {
        // DialogFragment.show commits asynchronously, so pending transactions are run first.
        // Otherwise a dialog shown just before would not yet be found by tag.
        screen.supportFragmentManager.executePendingTransactions()
        // When no fragment holds the tag, the cast of null fails the test at once.
        return (screen.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).requireView()
    }

    @Test
    fun shopDetailsClosesTheCodePermission() {
        val screen = openShopDetails("1")
        val auth = screen.findViewById<TextView>(R.id.tv_shop_details_auth)
        assertEquals("惠民便利店", screen.findViewById<TextView>(R.id.tv_shop_details_name).text.toString())
        assertEquals("该店铺已开通罐底码权限", auth.text.toString())

        screen.findViewById<TextView>(R.id.bt_shop_auth_close).performClick()
        // The close confirmation uses the tag "show_scan_shop", the same tag as the scan dialogs.
        val confirm = dialog(screen, "show_scan_shop")
        assertEquals("您确认关闭【惠民便利店】店铺的罐底码权限吗？", confirm.findViewById<TextView>(R.id.tv_close_content).text.toString())
        // In this dialog, tv_open_content_record is the confirming button.
        confirm.findViewById<View>(R.id.tv_open_content_record).performClick()
        assertTrue(AppTest.idleUntil { auth.text.toString() == "该店铺已关闭罐底码权限" })
        val sent = StubServer.shared().posted("api2/shopauth/scanShopAuth").last()
        assertEquals(21, sent.get("id").asInt)
        // Closing sends status 1 together with id 21, the shopIndex set in openShopDetails.
        assertEquals(1, sent.get("status").asInt)
        // Once closed, the close button offers to reopen the permission.
        assertEquals("重新开通权限", screen.findViewById<TextView>(R.id.bt_shop_auth_close).text.toString())
    }

    @Test
    fun theCloseConfirmationKeepsItsShopAcrossARotation() {
        // Used only to sign in and set the static shop fields; the screen under test is the second
        // one built below.
        openShopDetails("1")
        val controller = Robolectric.buildActivity(ShopDetailsActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), ShopDetailsActivity::class.java)).setup()
        controller.get().findViewById<TextView>(R.id.bt_shop_auth_close).performClick()
        dialog(controller.get(), "show_scan_shop")
        // recreate() destroys and rebuilds the activity and its fragments, so the restored dialog
        // must still carry the shop name in its text.
        controller.recreate()
        assertEquals("您确认关闭【惠民便利店】店铺的罐底码权限吗？",
            dialog(controller.get(), "show_scan_shop").findViewById<TextView>(R.id.tv_close_content).text.toString())
    }

    @Test
    fun aScannedShopHasTheCodePermissionOpened() {
        val screen = openShopDetails("0")
        val auth = screen.findViewById<TextView>(R.id.tv_shop_details_auth)
        assertEquals("该店铺未开通罐底码权限", auth.text.toString())

        // The scanner posts the scanned shop; its first dialog leads to the second, which opens the permission.
        val shop = ScanShopBean(0, 3101, 0, null, null, 0, null, "新华便利店", "解放路8号", null, null)
        // Posting on the default EventBus reaches the screen's subscriber, with the shop wrapped
        // in a ResponWrap.
        EventBus.getDefault().post(SystemScanShop(ResponWrap(shop, "1", "ok")))
        dialog(screen, "show_scan_shop").findViewById<View>(R.id.tv_open_content_record).performClick()
        // The second dialog replaces the first under the same tag. dialog() runs pending
        // transactions again, so this lookup finds the new one.
        dialog(screen, "show_scan_shop").findViewById<View>(R.id.tv_open_content_record).performClick()
        assertTrue(AppTest.idleUntil { auth.text.toString() == "该店铺已开通罐底码权限" })
        assertEquals(3101, StubServer.shared().posted("api2/shopauth/scanShopConfirm").last().get("sid").asInt)
        // After the permission opens, the dialog under the same tag shows the success text with
        // the scanned shop's name.
        assertEquals("您已为【新华便利店】店铺开通罐底码权限",
            dialog(screen, "show_scan_shop").findViewById<TextView>(R.id.tv_open_success_content).text.toString())
    }

    @Test
    fun aSalesSystemShopIsBoundToTheAgentsShop() {
        AppTest.signIn()
        val app = RuntimeEnvironment.getApplication()
        // Pairs the sales-system shop (SFABean, id "S1002") with the agent's shop
        // (CurrentShopBean, id 3101, note "老客户"); the bind request below sends fields from both.
        val entity = ScanBindSfaShop(
            SFABean("S1002", "新华超市", "传统", "解放路8号"),
            CurrentShopBean(3101, "新华便利店", "王五", "13900003333", "解放路8号", 0, "老客户",
                "东区", "便利店", "社区店", "社区便利店")
        )
        // The activity reads the pair from the "_entity" extra.
        val intent = Intent(app, UnRegisterRelateShopActivity::class.java).putExtra("_entity", entity)
        val screen = Robolectric.buildActivity(UnRegisterRelateShopActivity::class.java, intent).setup().get()
        assertEquals("新华超市", screen.findViewById<TextView>(R.id.tvShopName).text.toString())
        val rows = screen.findViewById<RecyclerView>(R.id.RvRelateView).adapter as BaseQuickAdapter<*, *>
        // Rows 0 and 2 hold the shop's name and address; row 1 is not checked.
        assertEquals(listOf("新华便利店", "解放路8号"), rows.data.map { (it as RelateShopInfo).value }.let { listOf(it[0], it[2]) })

        screen.findViewById<View>(R.id.passBtn).performClick()
        // The "register" dialog appears only after the bind request is answered, so the posted
        // body can be read once it shows.
        assertTrue(AppTest.idleUntil { screen.supportFragmentManager.findFragmentByTag("register") != null })
        val sent = StubServer.shared().posted("api2/shopauth/bindSfaShop").last()
        // id comes from the SFABean, while shop_id and note come from the CurrentShopBean.
        assertEquals("S1002", sent.get("id").asString)
        assertEquals(3101, sent.get("shop_id").asInt)
        assertEquals("老客户", sent.get("note").asString)
        assertEquals("关联成功", dialog(screen, "register").findViewById<TextView>(R.id.tv_dialog_content).text.toString())
    }

    /** Opens the agent search as the order list does and searches [keyword]; gives the first row's buttons. */
    private fun searchOnlineOrder(keyword: String = "线上"): Pair<AgentSearchActivity, Map<String, TextView>> {
        AppTest.signIn()
        // A bare activity takes the order list's place. start() only records the intent on its
        // shadow, and nextStartedActivity hands that exact intent to the search.
        val orderList = Robolectric.buildActivity(Activity::class.java).setup().get()
        AgentSearchActivity.start(orderList)
        val search = Robolectric.buildActivity(AgentSearchActivity::class.java, shadowOf(orderList).nextStartedActivity).setup().get()
        search.findViewById<EditText>(R.id.search_Edt).setText(keyword)
        search.findViewById<TextView>(R.id.order_list_search_bt).performClick()
        val list = search.findViewById<RecyclerView>(R.id.search_order_RV)
        // Each keyword used here must match exactly one order on the stub server.
        assertTrue(AppTest.idleUntil { (list.adapter as BaseQuickAdapter<*, *>).data.size == 1 })
        // Rows have no view holders until laid out; without this, findViewHolderForAdapterPosition
        // would return null.
        Screens.layOut(list)
        val buttons = list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<LinearLayout>(R.id.rl_order_buttons)
        // Keys are button labels; if two buttons shared a label, only the last would be kept.
        return search to (0 until buttons.childCount).map { buttons.getChildAt(it) as TextView }.associateBy { it.text.toString() }
    }

    /** Picks the deliverer [name] in the distributor picker the search shows. */
    private fun pick(search: AgentSearchActivity, name: String) {
        // Runs queued work so the picker, shown asynchronously, is added before the search.
        ShadowLooper.idleMainLooper()
        val shown = search.supportFragmentManager.fragments
        // Only an added picker counts, so one already dismissed is not picked. When none or
        // several are added, the error lists the fragments shown.
        val picker = shown.filterIsInstance<SelectDistributorDialog>().singleOrNull { it.isAdded }
            ?.requireView()?.findViewById<RecyclerView>(R.id.dialog_select_RV)
            ?: throw AssertionError("no distributor picker among $shown")
        // A lambda, so each call reads the adapter's current data while the names load.
        val names = { (picker.adapter as BaseQuickAdapter<*, *>).data.map { (it as com.valtaza.agent.order.bean.Distributor).name } }
        assertTrue(AppTest.idleUntil { names().contains(name) })
        Screens.layOut(picker)
        // The row's position is the name's index in the adapter's data, so the tap lands on that
        // deliverer.
        picker.findViewHolderForAdapterPosition(names().indexOf(name))!!.itemView
            .findViewById<View>(R.id.item_select_tickler_tv).performClick()
    }

    @Test
    fun theAgentSearchAcceptsAnOrderForAChosenDeliverer() {
        val (search, buttons) = searchOnlineOrder()
        buttons.getValue("接受").performClick()
        pick(search, "张师傅")
        assertTrue(AppTest.idleUntil { StubServer.shared().posted("api2/order/accept2").isNotEmpty() })
        val sent = StubServer.shared().posted("api2/order/accept2").last()
        // 8103 is the order the search returned, and uid is the id of the deliverer picked.
        assertEquals(8103, sent.get("oid").asInt)
        assertEquals(5101, sent.get("uid").asInt)
    }

    @Test
    fun theAgentSearchTransfersAnOrderAfterItsPrompt() {
        val (search, buttons) = searchOnlineOrder()
        buttons.getValue("转单").performClick()
        ShadowLooper.idleMainLooper()
        // Transferring asks through exactly one PromptDialog before the picker opens.
        val prompt = search.supportFragmentManager.fragments.filterIsInstance<PromptDialog>().single()
        prompt.requireView().findViewById<View>(R.id.btn_confirm).performClick()
        pick(search, "刘师傅")
        assertTrue(AppTest.idleUntil { StubServer.shared().posted("api2/order/transfer2").isNotEmpty() })
        val sent = StubServer.shared().posted("api2/order/transfer2").last()
        assertEquals(8103, sent.get("oid").asInt)
        // uid 5102 belongs to the deliverer picked for the transfer, unlike 5101 in the accept
        // test.
        assertEquals(5102, sent.get("uid").asInt)
    }

    @Test
    fun theAgentSearchRejectsAnOrderWithAChosenReason() {
        val (search, buttons) = searchOnlineOrder()
        buttons.getValue("拒绝").performClick()
        ShadowLooper.idleMainLooper()
        val reasons = search.supportFragmentManager.fragments.filterIsInstance<SelectCancelReasonDialog>().single()
            .requireView().findViewById<RecyclerView>(R.id.dialog_select_RV)
        // Waits for all three reasons to load; the second one, at position 1, is sent as the note
        // "库存不足".
        assertTrue(AppTest.idleUntil { (reasons.adapter as BaseQuickAdapter<*, *>).data.size == 3 })
        Screens.layOut(reasons)
        // The reason row's button id comes from the network module's R, not the app's.
        reasons.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(com.valtaza.network.R.id.app_item_btn).performClick()
        assertTrue(AppTest.idleUntil { StubServer.shared().posted("api2/order/cancel2").isNotEmpty() })
        val sent = StubServer.shared().posted("api2/order/cancel2").last()
        assertEquals(8103, sent.get("oid").asInt)
        assertEquals("库存不足", sent.get("note").asString)
    }

    @Test
    fun theAgentSearchWithdrawsAVerificationRequestAfterItsPrompt() {
        val (search, buttons) = searchOnlineOrder("待核销")
        // An order awaiting verification shows exactly these three buttons and no others.
        assertEquals(setOf("撤回", "取消核销", "核销"), buttons.keys)
        buttons.getValue("撤回").performClick()
        ShadowLooper.idleMainLooper()
        // The withdraw prompt is found by its tag "revoke"; the cast fails the test if it is
        // absent.
        val prompt = search.supportFragmentManager.findFragmentByTag("revoke") as PromptDialog
        prompt.requireView().findViewById<View>(R.id.btn_confirm).performClick()
        assertTrue(AppTest.idleUntil { StubServer.shared().posted("api2/order/revoke2").isNotEmpty() })
        assertEquals(8104, StubServer.shared().posted("api2/order/revoke2").last().get("oid").asInt)
    }
}
