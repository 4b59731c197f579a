/*
 * Drives the ranking and voucher write-off screens through Robolectric against the stub server.
 * Each test signs in, builds its first activity directly, then follows the intents that screen
 * starts. The helper next waits for a started intent and builds its activity from it. The helper
 * rows waits until a list's quick adapter holds an expected row count, so assertions run only
 * after the server's answer is bound. Each test checks what the screen shows and the fields of the
 * last request the stub server recorded for an endpoint.
 */
package com.valtaza.agent.activity.agent

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtaza.agent.R
import com.valtaza.agent.activity.agent.delAccount.data.BoardFinishedRankBean
import com.valtaza.agent.activity.agent.delAccount.data.REDRankListBean
import com.valtaza.agent.activity.agent.fragment.TicketRecordCheckingFragment
import com.valtaza.agent.activity.newStore.DeliveryStoreDetailsActivity
import com.valtaza.agent.adapter.CustomerAdapter
import com.valtaza.agent.api.data.TKCheckIngBean
import com.valtaza.agent.modules.OfflineScanBean
import com.valtaza.agent.modules.ShopBean
import com.valtaza.agent.viewmodel.OfflineViewModel
import com.valtaza.stubserver.StubServer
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

/** The rankings (a red-envelope task's, the performance board's), a scanned store's vouchers written off, the write-offs being settled and the store picker (its related stores, and a chosen store opening). */
@RunWith(RobolectricTestRunner::class)
class RanksAndWriteOffTest {

    /**
     * Declared as a getter, so each use returns the application Robolectric set up for the test
     * currently running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Waits until the source activity has started another screen and checks that the intent
     * targets the expected class. It then builds that class from the very same intent, so every
     * extra the caller put in reaches the new screen. The test fails if AppTest.idleUntil returns
     * false first.
     */
    private fun <T : Activity> next(from: Activity, type: Class<T>): T {
        var intent: Intent? = null
        // nextStartedActivity pops the intent it returns, so the elvis keeps the first one found
        // and later polls cannot replace it with null or a later start.
        assertTrue(AppTest.idleUntil { intent = intent ?: shadowOf(from).nextStartedActivity; intent != null })
        // Class names are compared, so a null component fails here instead of when the activity is
        // built.
        assertEquals(type.name, intent!!.component?.className)
        ShadowLooper.idleMainLooper() // what the caller posted for the screen
        // setup runs create, start, post-create, resume and visible in order, so the returned
        // screen has already sent its first requests.
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /**
     * Polls every RecyclerView in the screen for the one with the given id whose BaseQuickAdapter
     * holds exactly size rows. An empty list, or one with another count, keeps the wait going, so
     * the call also waits for the server's rows to be bound.
     */
    private fun rows(screen: Activity, list: Int, size: Int): BaseQuickAdapter<*, *> {
        var rows: BaseQuickAdapter<*, *>? = null
        assertTrue(AppTest.idleUntil {
            // The safe casts make a list with another adapter type count as not found instead of
            // throwing.
            rows = Screens.views<RecyclerView>(screen).firstOrNull { it.id == list && (it.adapter as? BaseQuickAdapter<*, *>)?.data?.size == size }
                ?.adapter as BaseQuickAdapter<*, *>?
            rows != null
        })
        return rows!!
    }

    @Test
    fun anOfficeDirectorSeesTheSalesmenOfARedTaskRanked() {
        // Signs in with this specific account; the office_id checked below is expected to follow
        // from it.
        AppTest.signIn("13800000007")
        val tasks = Robolectric.buildActivity(REDManagerActivity::class.java, Intent(app, REDManagerActivity::class.java)).setup().get()
        // Two tasks are expected. Invoking the item click listener directly with a throwaway View
        // reaches the adapter's handler without laying the list out.
        val list = rows(tasks, R.id.recyclerView, 2)
        list.getOnItemClickListener()!!.onItemClick(list, View(tasks), 0)
        val rank = next(tasks, REDRankListActivity::class.java)
        val ranked = rows(rank, R.id.RV_red_data_view, 2)
        // The names are compared as an ordered list, so the rank screen must keep the order the
        // server sent.
        assertEquals(listOf("张伟", "李娜"), ranked.data.map { (it as REDRankListBean).y_name })
        // last() reads the most recent post, which must carry the clicked task's red_id and the
        // office id.
        val sent = StubServer.shared().posted("store/red/getUserRankList").last()
        assertEquals(31, sent.get("red_id").asInt)
        assertEquals(1007, sent.get("office_id").asInt)
        // a row's columns start with its income, and a row bound again keeps one column per KPI
        Screens.layOut(rank.window.decorView)
        val holder = rank.findViewById<RecyclerView>(R.id.RV_red_data_view).findViewHolderForAdapterPosition(0)!!
        val columns = holder.itemView.findViewById<ViewGroup>(R.id.ll_title)
        assertEquals(R.id.tv_income, columns.getChildAt(0).id)
        // The column count is captured before a second bind, so any columns appended by binding
        // again would show up as a larger count.
        val count = columns.childCount
        // Binds the same holder again as the RecyclerView does when it reuses a row. The cast is
        // unchecked because the adapter's holder type is a wildcard here.
        @Suppress("UNCHECKED_CAST") (ranked as RecyclerView.Adapter<RecyclerView.ViewHolder>).bindViewHolder(holder, 0) // as when the row is reused
        assertEquals(count, columns.childCount)
        // a salesman's name opens his rewards of the task
        ranked.getOnItemChildClickListener()!!.onItemChildClick(ranked, View(rank).apply { id = R.id.tv_account }, 0)
        // The child click starts the details screen at once, so the intent is read directly
        // instead of through next.
        assertEquals(REDDetailsActivity::class.java.name, shadowOf(rank).nextStartedActivity?.component?.className)
    }

    @Test
    fun thePerformanceBoardsRankingListsTheSalesmen() {
        AppTest.signIn()
        val board = Robolectric.buildActivity(PerformanceDashboardActivity::class.java, Intent(app, PerformanceDashboardActivity::class.java)).setup().get()
        // Only waits for the board's finish-rank request, so the board has loaded before the
        // details link is clicked; the wait's result is not asserted.
        AppTest.idleUntil { StubServer.shared().posted("api2/Branchkpi/getFdealerFinishRank").isNotEmpty() }
        board.findViewById<View>(R.id.tv_rank_details).performClick()
        val rank = next(board, PerformanceRankListActivity::class.java)
        // RV_open_box_data_view is the rank screen's list; two salesmen are expected.
        val ranked = rows(rank, R.id.RV_open_box_data_view, 2)
        assertEquals(listOf("李强", "张伟"), ranked.data.map { (it as BoardFinishedRankBean).name })
        // The salesman ranking request must carry this sku_no.
        assertEquals("nd1_number", StubServer.shared().posted("api2/Branchkpi/getSalemanFinishRank").last().get("sku_no").asString)
    }

    @Test
    fun aScannedStoresExchangeVouchersOfABrandAreWrittenOff() {
        AppTest.signIn()
        // As the scanner does: the store's code asked of the server, the screen opened with what it answered.
        val scan = OfflineViewModel()
        var scanned: OfflineScanBean? = null
        // observeForever needs no lifecycle owner; only the data of each result is kept.
        scan.offlineScanResult.observeForever { scanned = it?.data }
        scan.scanOfflineQr("QR-300101")
        assertTrue(AppTest.idleUntil { scanned != null })
        // A plain Activity is the caller, so only OfflineAgentActivity.start and the intent it
        // builds are exercised.
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        OfflineAgentActivity.start(from, scanned!!)
        val screen = next(from, OfflineAgentActivity::class.java)
        // The shop name and the total exchange count of 9 come from the scanned result passed to
        // start.
        assertEquals("和平路便利店", screen.findViewById<TextView>(R.id.tv_offline_agent_shop_name).text.toString())
        assertEquals("9", screen.findViewById<TextView>(R.id.tv_all_exchange_number).text.toString())

        // Two brands are expected. The card icon of row 0 is clicked through the child click
        // listener, which fills the number field.
        val brands = rows(screen, R.id.rv_list_offline_redemption, 2)
        brands.getOnItemChildClickListener()!!.onItemChildClick(brands, View(screen).apply { id = R.id.iv_card }, 0)
        val number = screen.findViewById<EditText>(R.id.et_offline_number)
        // Picking the first brand puts 6 in the number field, the same count later sent as num.
        assertEquals("6", number.text.toString())
        screen.findViewById<View>(R.id.tv_offline_agent_write_off).performClick()
        // Commits the confirm dialog's show at once, so it can be found by its tag.
        screen.supportFragmentManager.executePendingTransactions()
        val confirm = screen.supportFragmentManager.findFragmentByTag("offline_agent") as DialogFragment
        confirm.requireView().findViewById<View>(R.id.btn_confirm).performClick()
        // The order is posted only after confirmation, so the test waits for it.
        assertTrue(AppTest.idleUntil { StubServer.shared().posted("api2/order/addScanOrder").isNotEmpty() })
        val sent = StubServer.shared().posted("api2/order/addScanOrder").last()
        // The request carries 2101 as f_uid, the 6 from the field as num, and brand 1 for the row
        // clicked.
        assertEquals(2101, sent.get("f_uid").asInt)
        assertEquals(6, sent.get("num").asInt)
        assertEquals(1, sent.get("brand").asInt)
    }

    @Test
    fun theWriteOffsBeingSettledAreListed() {
        AppTest.signIn()
        val vouchers = Robolectric.buildActivity(TicketInfoNewActivity::class.java, Intent(app, TicketInfoNewActivity::class.java)).setup().get()
        // The usage record entry opens the record screen.
        vouchers.findViewById<View>(R.id.cons_usage_record).performClick()
        val records = next(vouchers, TicketRecordInfoActivity::class.java)
        var settling: BaseQuickAdapter<*, *>? = null
        // The list lives in a fragment of the record screen. Each poll therefore looks up the
        // TicketRecordCheckingFragment again and waits until its view exists and its adapter holds
        // two rows.
        assertTrue(AppTest.idleUntil {
            val page = records.supportFragmentManager.fragments.filterIsInstance<TicketRecordCheckingFragment>().firstOrNull()
            settling = page?.view?.findViewById<RecyclerView>(R.id.RV_Voucher_View)?.adapter as BaseQuickAdapter<*, *>?
            settling?.data?.size == 2
        })
        // The order numbers are compared in order, so the page must keep the server's order.
        assertEquals(listOf("HX20261201001", "HX20261203002"), settling!!.data.map { (it as TKCheckIngBean).order_no })
    }

    @Test
    fun theRelatedStoresAreOfferedAfterAScan() {
        AppTest.signIn()
        val home = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Passing 1 opens the picker on the related-stores tab.
        ShopAuthSlidingTabActivity.start(home, 1) // home's scan dialog, "related stores"
        val picker = next(home, ShopAuthSlidingTabActivity::class.java)
        // One store is expected.
        val stores = rows(picker, R.id.shop_auto_RV, 1)
        assertEquals(listOf("和平路便利店"), stores.data.map { (it as ShopBean).name })
        // This tab asks getShopList with type 3.
        assertEquals(3, StubServer.shared().posted("store/user/getShopList").last().get("type").asInt)
    }

    @Test
    fun aChosenStoreRowOpensItsDeliveryDetails() {
        AppTest.signIn()
        val home = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Passing 2 opens the store-choice tab.
        ShopAuthSlidingTabActivity.start(home, 2) // home's store entry: the store-choice tab
        val picker = next(home, ShopAuthSlidingTabActivity::class.java)
        var list: RecyclerView? = null
        // The store list is found by its adapter type, not by its id.
        assertTrue(AppTest.idleUntil {
            list = Screens.views<RecyclerView>(picker).firstOrNull { it.adapter is CustomerAdapter }
            list != null
        })
        // Online, the store-choice page loads when its filter panel is confirmed.
        var page: View = list!!
        // findViewById searches a view and its descendants, so climbing until it succeeds reaches
        // the closest ancestor that holds the filter panel's confirm button.
        while (page.findViewById<View>(R.id.tv_sure_view) == null) page = page.parent as View
        page.findViewById<View>(R.id.tv_sure_view).performClick()
        // The rows arrive only after the confirm click, so the test waits for two.
        assertTrue(AppTest.idleUntil { (list!!.adapter as CustomerAdapter).data.size == 2 })
        assertEquals(listOf("万家便利店", "好邻居超市"), (list!!.adapter as CustomerAdapter).data.map { it.name })
        // Row 1's holder is read next, so the list must be laid out first.
        Screens.layOut(list!!, 2000)
        // On a store row the tv_delete view is what opens the store; here it is clicked on the
        // second row.
        list!!.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.tv_delete).performClick()
        val opened = shadowOf(picker).nextStartedActivity
        assertEquals(DeliveryStoreDetailsActivity::class.java.name, opened.component?.className)
        // 612 is expected to be row 1's store, passed under _key_sid; getIntExtra returns the
        // default 0 if the extra is absent.
        assertEquals(612, opened.getIntExtra("_key_sid", 0))
    }
}
