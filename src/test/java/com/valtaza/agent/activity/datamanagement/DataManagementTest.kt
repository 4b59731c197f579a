/*
 * Exercises DataManagementActivity and the screens it opens, under Robolectric with StubServer.
 * The store search must refuse an empty query with a toast and send nothing, then list the matches
 * for a keyword. The main screen shows the served totals and top lists and opens
 * DataLeaderboardActivity. A brand tab tapped before the first load must be ignored, which a
 * TestScheduler holding that load makes testable. WarHorsePieChartActivity must turn a store's
 * scans into percentages by drink.
 */
package com.valtaza.agent.activity.datamanagement

import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.valtaza.agent.R
import com.valtaza.agent.adapter.CustomerDataSearchAdapter
import com.valtaza.agent.adapter.LotteryAdapter
import com.valtaza.agent.adapter.UnBoxingAdapter
import com.valtaza.agent.modules.ListData
import com.valtaza.agent.modules.ScanList
import com.valtaza.agent.modules.TotalData
import android.app.Activity
import testing.Screens
import com.valtaza.stubserver.StubServer
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import testing.AppTest

/** Data management: its totals and top stores, and the store search opened from it, which refuses an empty query and lists the stores found; a store's scans split by drink. */
@RunWith(RobolectricTestRunner::class)
class DataManagementTest {

    @Test
    fun storeSearchNeedsAKeywordAndListsTheStoresFound() {
        AppTest.signIn()
        val management = Robolectric.buildActivity(DataManagementActivity::class.java).setup().get()
        management.findViewById<ConstraintLayout>(R.id.cons_data_search_shop).performClick()
        val search = Robolectric.buildActivity(CustomerSearchActivity::class.java, shadowOf(management).nextStartedActivity)
            .setup().get()
        // The baseline count, so the empty-query tap can be shown to add no request.
        val before = StubServer.shared().posted("api2/data/getShopDataList").size

        search.findViewById<TextView>(R.id.order_list_search_bt).performClick()
        AppTest.idleUntil(3_000) { ShadowToast.getLatestToast() != null }
        val toast = ShadowToast.getLatestToast().view
        // The toast may carry a custom view, so the text is read from android.R.id.message when
        // present and otherwise from the view itself as a TextView.
        assertEquals("请输入搜索的信息", (toast.findViewById<TextView>(android.R.id.message) ?: toast as TextView).text.toString())
        assertEquals(before, StubServer.shared().posted("api2/data/getShopDataList").size)

        search.findViewById<EditText>(R.id.search_Edt).setText("store")
        // The search button ignores a second tap within one second, so the test waits past that
        // before searching again.
        Thread.sleep(1_100) // the button takes one tap a second
        search.findViewById<TextView>(R.id.order_list_search_bt).performClick()
        val adapter = search.findViewById<RecyclerView>(R.id.RV_customer_View).adapter as CustomerDataSearchAdapter
        AppTest.idleUntil { adapter.data.isNotEmpty() }
        // Only the stores whose names hold the keyword come back, here a single one.
        assertEquals(listOf("Corner store"), adapter.data.map { (it as ListData).shop_name }) // the stores that hold "store"
        assertTrue(StubServer.shared().posted("api2/data/getShopDataList").last().get("keyword").asString == "store")
    }

    @Test
    fun dataManagementShowsTheServedTotalsAndTopStoresAndOpensTheRanking() {
        AppTest.signIn()
        val screen = Robolectric.buildActivity(DataManagementActivity::class.java).setup().get()
        val stores = screen.findViewById<TextView>(R.id.tv_associated_store)
        // Waits for the associated-store total of 36, which signals that the first load has
        // finished.
        AppTest.idleUntil { stores.text.toString() == "36" }
        assertEquals("截止时间：2025-04-02 08:00", screen.findViewById<TextView>(R.id.tv_data_time).text.toString())
        val unboxing = screen.findViewById<RecyclerView>(R.id.rv_list_unboxing).adapter as UnBoxingAdapter
        // The top openers show the served counts in order, 300 and then 260.
        assertEquals(listOf(300, 260), unboxing.data.map { it.number })
        val lottery = screen.findViewById<RecyclerView>(R.id.rv_list_lottery_ranking).adapter as LotteryAdapter
        assertEquals(listOf("幸福超市", "惠民便利店"), lottery.data.map { it.shop_name })

        // "More" beside the top openers opens the whole ranking by boxes opened.
        screen.findViewById<TextView>(R.id.tv_dat_boxing_more).performClick()
        // "More" starts DataLeaderboardActivity, which loads its own ranking (420, 310) with type
        // 1.
        val board = Robolectric.buildActivity(DataLeaderboardActivity::class.java, shadowOf(screen).nextStartedActivity)
            .setup().get()
        val rows = board.findViewById<RecyclerView>(R.id.rv_list_data_leader_board).adapter as UnBoxingAdapter
        AppTest.idleUntil { rows.data.size >= 2 }
        assertEquals(listOf(420, 310), rows.data.map { it.number })
        assertEquals(1, StubServer.shared().posted("api2/data/getShopScanTopList").last().get("type").asInt)
    }

    @Test
    fun aBrandTabTappedBeforeTheFirstLoadIsIgnoredAndWorksAfterIt() {
        AppTest.signIn()
        // The TestScheduler replaces the io scheduler only while the activity is built, so only
        // the first load is held. Clearing the handler right after lets later requests run
        // normally.
        val held = TestScheduler() // holds the first load until the tab has been tapped
        RxJavaPlugins.setIoSchedulerHandler { held }
        val screen = Robolectric.buildActivity(DataManagementActivity::class.java).setup().get()
        RxJavaPlugins.setIoSchedulerHandler(null)
        val warHorse = screen.findViewById<TextView>(R.id.tv_open_zm)
        // The totals are still held, so this tap must be ignored and must not switch the lists.
        warHorse.performClick() // before the totals arrive
        // Releases the held first load.
        held.triggerActions()
        AppTest.idleUntil { screen.findViewById<TextView>(R.id.tv_associated_store).text.toString() == "36" }
        // The looper idles for 1.1 s with no condition, so the next tap is not throttled.
        AppTest.idleUntil(1_100) { false } // past the one-second click throttle
        warHorse.performClick()
        val unboxing = screen.findViewById<RecyclerView>(R.id.rv_list_unboxing).adapter as UnBoxingAdapter
        // Once the load is in, the tab tap takes effect and the openers switch to 120 and 50.
        assertEquals(listOf(120, 50), unboxing.data.map { it.number })
    }

    @Test
    fun aStoresScansOpenAsAPieOfTheDrinksScanned() {
        AppTest.signIn()
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        // As a store row of the war-horse tab opens it: the store's scan count and scans by drink.
        val scans = listOf(ScanList().apply { name = "战马310ml"; number = 2; type = "1" }, ScanList().apply { name = "战马瓶装"; number = 1; type = "2" })
        // The total is 3, from scans of 2 and 1, so the shares are 2/3 = 66.7% and 1/3 = 33.3%.
        WarHorsePieChartActivity.open(caller, TotalData(3, scans, "惠民便利店"))
        val chart = Robolectric.buildActivity(WarHorsePieChartActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        val shown = Screens.texts(chart)
        // Screens.texts collects the screen's visible strings. They are printed as the failure
        // message, so a miss shows everything that was drawn.
        assertTrue(shown.toString(), shown.containsAll(listOf("惠民便利店", "66.7%", "33.3%", "战马310ml", "战马瓶装")))
    }
}
