/*
 * Follows the customer-data screens from DataManagementActivity under Robolectric, reading rows
 * from the adapters of the fragments the pager creates. The type-1 tab of CustomerDataActivity
 * lists a totals row and then stores, and a store row feeds RedBullPieChartsActivity through
 * TotalData. A refused load followed by a pull-down must stop the spinner and leave load-more on,
 * and a recreated screen must restore one fragment for each type 0, 1 and 2.
 * CustomerDataExActivity's first CustomerTopRankFragment lists binders and posts getShopTop with
 * type 1.
 */
package com.valtaza.agent.activity.datamanagement

import android.app.Activity
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.valtaza.agent.R
import com.valtaza.agent.adapter.CustomerDataAdapter
import com.valtaza.agent.adapter.ItemRankTopDataAdapter
import com.valtaza.agent.modules.TotalData
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit
import testing.AppTest

/** Customer data: the Red Bull tab's stores and a store's Red Bull pie, and the stores bound by area level. */
@RunWith(RobolectricTestRunner::class)
class CustomerDataScreensTest {

    @Test
    fun theRedBullTabListsItsStoresAndAStoreOpensItsTicketsPie() {
        AppTest.signIn()
        val management = Robolectric.buildActivity(DataManagementActivity::class.java).setup().get()
        // Tapping this card starts CustomerDataActivity, which is built from the intent the card
        // started.
        management.findViewById<ConstraintLayout>(R.id.cons_red_bull_data).performClick()
        val screen = Robolectric.buildActivity(CustomerDataActivity::class.java, shadowOf(management).nextStartedActivity)
            .setup().get()
        // The pager attaches its fragments after setup, so the test waits until the type-1
        // fragment exists and has a view before reading its RecyclerView.
        AppTest.idleUntil { screen.supportFragmentManager.fragments.any { it is CustomerDataFragment && it.type == 1 && it.view != null } }
        val tab = screen.supportFragmentManager.fragments.filterIsInstance<CustomerDataFragment>().single { it.type == 1 }
        val adapter = tab.requireView().findViewById<RecyclerView>(R.id.RV_customer_View).adapter as CustomerDataAdapter
        AppTest.idleUntil { adapter.data.size >= 3 }
        // The first row is the totals above the stores.
        assertEquals(listOf("惠民便利店", "幸福超市"), adapter.data.drop(1).map { it.shop_name })
        // The totals row carries scan_number_total, 30 in the served data, instead of a store
        // name.
        assertEquals(30, adapter.data[0].scan_number_total)
        assertEquals(1, StubServer.shared().posted("api2/data/getShopDataList").last().get("type").asInt)

        // A store row opens its pie with its scans and tickets, as the Red Bull tab does.
        val row = adapter.data[1]
        // The TotalData arguments follow its constructor order: scans, scan list, name, ticket
        // count, then the ticket breakdown. A null scan_list becomes an empty list.
        RedBullPieChartsActivity.start(screen, TotalData(row.scan_number, row.scan_list.orEmpty(), row.shop_name, row.ticket_number,
            row.ex_ticket_number, row.no_ticket_number, row.ex_ticket_number_3, row.ex_ticket_number_4))
        val pie = Robolectric.buildActivity(RedBullPieChartsActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        assertEquals("惠民便利店", pie.findViewById<TextView>(R.id.tv_data_shop_name).text.toString())
        // The card count shows 12, split 25.0% and 75.0% between the pie's two halves.
        assertEquals("12", pie.findViewById<TextView>(R.id.tv_all_card_number).text.toString())
        assertEquals("25.0%", pie.findViewById<TextView>(R.id.all_pie_left_percentage).text.toString())
        assertEquals("75.0%", pie.findViewById<TextView>(R.id.all_pie_right_percentage).text.toString())
    }

    @Test
    fun aRefusedPullDownOfTheStoresStopsItsSpinnerAndLeavesPagingOn() {
        // This account's customer-data request is refused, so the tab starts from a failed load.
        AppTest.signIn("13800000098") // the server refuses this account's customer data
        val management = Robolectric.buildActivity(DataManagementActivity::class.java).setup().get()
        management.findViewById<ConstraintLayout>(R.id.cons_red_bull_data).performClick()
        val screen = Robolectric.buildActivity(CustomerDataActivity::class.java, shadowOf(management).nextStartedActivity)
            .setup().get()
        AppTest.idleUntil { screen.supportFragmentManager.fragments.any { it is CustomerDataFragment && it.type == 1 && it.view != null } }
        val tab = screen.supportFragmentManager.fragments.filterIsInstance<CustomerDataFragment>().single { it.type == 1 }
        // Counts only the type-1 list requests, so other tabs' loads don't count as a refresh.
        val asked = { StubServer.shared().posted("api2/data/getShopDataList").count { it.get("type").asInt == 1 } }
        AppTest.idleUntil { asked() > 0 }
        // The condition never holds, so this runs the looper for one second and lets the first
        // refusal land before the pull.
        AppTest.idleUntil(1_000) { false } // the refusal lands before the pull
        val refresh = tab.requireView().findViewById<SmartRefreshLayout>(R.id.Customer_SmartRL)
        val before = asked()
        refresh.autoRefresh()
        assertTrue(AppTest.idleUntil {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            // Each pass idles the main looper for 100 ms, so the refresh animation can finish. The
            // wait ends only when a new request went out and the spinner has stopped.
            asked() > before && !refresh.isRefreshing
        })
        val adapter = tab.requireView().findViewById<RecyclerView>(R.id.RV_customer_View).adapter as CustomerDataAdapter
        // After a refused refresh, paging must stay enabled so the user can still load more.
        assertTrue(adapter.loadMoreModule.isEnableLoadMore)
    }

    @Test
    fun aRecreatedScreenKeepsEachTabsBrand() {
        AppTest.signIn()
        // Set before building with no intent, so the screen opens on tab 1.
        CustomerDataActivity.setDefaultTab(1)
        val controller = Robolectric.buildActivity(CustomerDataActivity::class.java).setup()
        val tabs = { controller.get().supportFragmentManager.fragments.filterIsInstance<CustomerDataFragment>() }
        assertTrue(AppTest.idleUntil { tabs().size == 3 })
        // After a rotation the pager shows the tabs the system restored: all, 红牛 and 战马.
        controller.recreate()
        // After recreate the fragments come from saved state, so the test waits again for three.
        assertTrue(AppTest.idleUntil { tabs().size == 3 })
        // Sorted because the restore order is not fixed. Each type 0, 1 and 2 must appear exactly
        // once.
        assertEquals(listOf(0, 1, 2), tabs().map { it.type }.sorted())
    }

    @Test
    fun theAreaRankingListsTheServedBindersOfTheFirstLevel() {
        AppTest.signIn()
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        // start only fires an intent from caller, and the screen is built from it.
        CustomerDataExActivity.start(caller)
        val screen = Robolectric.buildActivity(CustomerDataExActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        AppTest.idleUntil { screen.supportFragmentManager.fragments.any { it is CustomerTopRankFragment && it.view != null } }
        // The first CustomerTopRankFragment found is taken as the first level.
        val level = screen.supportFragmentManager.fragments.filterIsInstance<CustomerTopRankFragment>().first()
        val adapter = level.requireView().findViewById<RecyclerView>(R.id.RV_my_top_rank_view).adapter as ItemRankTopDataAdapter
        AppTest.idleUntil { adapter.data.size >= 2 }
        assertEquals(listOf("王强", "李娜"), adapter.data.map { it.name })
        // The count label shows 3, the total the server reports, even though two rows are loaded.
        assertEquals("3", level.requireView().findViewById<TextView>(R.id.tv_my_top_rank_num).text.toString())
        assertEquals(1, StubServer.shared().posted("api2/data/getShopTop").last().get("type").asInt)
    }
}
