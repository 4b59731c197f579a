/*
 * Exercises the ranking and team-store statistics screens under Robolectric against the shared
 * StubServer. Where a screen has a static start helper, the test calls it on a bare caller
 * activity and builds the screen from the Intent it started, so the screen reads exactly the
 * helper's extras. Other screens are built directly. Each test waits on adapter data or a bound
 * text, then checks the rows and the newest body posted to the screen's path. A click that opens
 * another screen is checked either through the started Intent or by building that screen and
 * checking its list.
 */
package com.valtaza.agent.activity.statistics

import android.app.Activity
import android.view.View
import android.widget.TextView
import android.widget.ImageView
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.valtaza.agent.R
import com.valtaza.agent.view.LayoutItemView
import testing.Screens
import com.valtaza.agent.adapter.StoreRankLevelAdapter
import com.valtaza.agent.adapter.ProShopAdapter
import com.valtaza.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.AppTest

/** Statistics screens: the store, office and salesman rankings by open-box figures, the team's stores. */
@RunWith(RobolectricTestRunner::class)
class StatisticsScreensTest {

    @Test
    fun storeRankingShowsTheServedStoresAndATabReordersThem() {
        AppTest.signIn()
        // A plain Activity is enough to call startWithUid on; only the Intent it starts is used.
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The uid 3 given here comes back as uid in the first posted request.
        StoreRankLevelActivity.startWithUid(caller, 3)
        val screen = Robolectric.buildActivity(StoreRankLevelActivity::class.java, shadowOf(caller).nextStartedActivity)
            .setup().get()
        // The adapter is kept, so its data and rankType can be read directly rather than through
        // bound views.
        val adapter = screen.findViewById<RecyclerView>(R.id.RV_my_top_rank_view).adapter as StoreRankLevelAdapter
        AppTest.idleUntil { adapter.data.size >= 2 }
        assertEquals(listOf("惠民便利店", "幸福超市"), adapter.data.map { it.shopName })
        val first = StubServer.shared().posted("api2/actdata/getShopRankList").last()
        // Before any tab is chosen, the request carries sort 2. The index tab later switches it to
        // 1.
        assertEquals(2, first.get("sort").asInt)
        assertEquals(3, first.get("uid").asInt)

        // The "index" tab asks for the list sorted by the open-box index.
        screen.findViewById<TextView>(R.id.id_open_box_index).performClick()
        // The wait reads last() on every poll, so it ends only when the request sent after the
        // click carries sort 1.
        AppTest.idleUntil { StubServer.shared().posted("api2/actdata/getShopRankList").last().get("sort").asInt == 1 }
        // The adapter's rankType follows the chosen sort, 1 for the index tab.
        assertEquals(1, adapter.rankType)
    }

    @Test
    fun teamStoresShowTheOfficeFiguresAndOpenTheStoresNotReceived() {
        AppTest.signIn("13800000007")
        val screen = Robolectric.buildActivity(TeamShopActivity::class.java).setup().get()
        val stores = screen.findViewById<TextView>(R.id.textViewTotalNumberStores)
        // startsWith allows text after the count of 12.
        AppTest.idleUntil { stores.text.startsWith("12") }
        // Screens.texts is given the LayoutItemView, so only texts inside that item are searched.
        assertEquals(true, Screens.texts(screen.findViewById<LayoutItemView>(R.id.layoutItemOfficeName)).contains("东城办事处"))
        assertEquals(true, screen.findViewById<TextView>(R.id.textViewUnaccalimed).text.startsWith("3"))

        // An office director (condition 7) opens the stores not received of the office.
        screen.findViewById<TextView>(R.id.textViewUnaccalimed).performClick()
        // The click's salesID and shop_state are read from the started Intent; the target screen
        // itself is never built.
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(DeploymentStoreActivity::class.java.name, next.component!!.className)
        assertEquals(3, next.getIntExtra("salesID", 0))
        assertEquals(3, next.getIntExtra("shop_state", 0))
    }

    @Test
    fun officeRankingListsTheOfficesAndAnOfficeOpensItsSalesmenRanking() {
        AppTest.signIn()
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        ManagerRankLevelActivity.start(caller)
        val offices = Robolectric.buildActivity(ManagerRankLevelActivity::class.java, shadowOf(caller).nextStartedActivity)
            .setup().get()
        // The office list uses the same StoreRankLevelAdapter type as the store ranking, read here
        // through officeName.
        val officeRows = offices.findViewById<RecyclerView>(R.id.RV_my_top_rank_view).adapter as StoreRankLevelAdapter
        AppTest.idleUntil { officeRows.data.size >= 2 }
        assertEquals(listOf("东城办事处", "西城办事处"), officeRows.data.map { it.officeName })

        // The office row opens the salesmen of that office, as the office ranking's click does.
        DirectorRankLevelActivity.startWithTitle(offices, officeRows.data[0].officeId, officeRows.data[0].officeName!!)
        // startWithTitle is called directly with the first office's id and name, doing what the
        // office row's click does, with offices as the caller.
        val salesmen = Robolectric.buildActivity(DirectorRankLevelActivity::class.java, shadowOf(offices).nextStartedActivity)
            .setup().get()
        val rows = salesmen.findViewById<RecyclerView>(R.id.RV_my_top_rank_view).adapter as StoreRankLevelAdapter
        AppTest.idleUntil { rows.data.size >= 2 }
        assertEquals(listOf("王强", "李娜"), rows.data.map { it.salesmanName })
        // The first office's id, 3, is what the salesmen screen posts as office_id.
        assertEquals(3, StubServer.shared().posted("api2/actdata/getUserRankList").last().get("office_id").asInt)
    }

    @Test
    fun statisticsHomeShowsTheServedFiguresAndItsChartsSplitTheBoxesByBrand() {
        AppTest.signIn()
        val home = Robolectric.buildActivity(StatisticsMainActivity::class.java).setup().get()
        val stores = home.findViewById<TextView>(R.id.tv_associate_shop_num)
        AppTest.idleUntil { stores.text.toString() == "120" }
        assertEquals("数据截至时间：2025-04-02 08:00", home.findViewById<TextView>(R.id.tv_time_main_cut_off).text.toString())
        // The rate appears with one decimal inside a longer sentence, so the whole text is
        // compared.
        assertEquals("红牛开箱店铺参与率25.0%", home.findViewById<TextView>(R.id.tv_red_bull_per_participate).text.toString())

        // The chart entry opens with the figures just loaded: boxes opened by brand, 960 and 320.
        home.findViewById<TextView>(R.id.tv_chart_statistics).performClick()
        // No wait follows setup(), so the chart screen's figures must already be set during its
        // start.
        val charts = Robolectric.buildActivity(ChartStatisticsActivity::class.java, shadowOf(home).nextStartedActivity)
            .setup().get()
        // 960 out of 960 + 320 = 1280 boxes gives 75.0%, and 320 out of 1280 gives 25.0% on the
        // next line.
        assertEquals("75.0%", charts.findViewById<TextView>(R.id.tv_open_red_bull_percentage).text.toString())
        assertEquals("25.0%", charts.findViewById<TextView>(R.id.tv_open_war_percentage).text.toString())
    }

    @Test
    fun promotedStoresListTheServedStoresAndTheSearchNarrowsThem() {
        AppTest.signIn()
        val screen = Robolectric.buildActivity(ProShopListActivity::class.java).setup().get()
        val adapter = screen.findViewById<RecyclerView>(R.id.rv_shop_list).adapter as ProShopAdapter
        AppTest.idleUntil { adapter.data.size >= 2 }
        assertEquals(listOf("和平路便利店", "新华超市"), adapter.data.map { it.name })

        // The search screen it opens hands the keyword back, and the list is asked for again with it.
        screen.findViewById<ImageView>(R.id.search_collection_button).performClick()
        val search = Robolectric.buildActivity(SearchActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        search.findViewById<EditText>(R.id.search_Edt).setText("新华")
        search.findViewById<View>(R.id.order_list_search_bt).performClick()
        // One row means the request carrying the keyword has been answered and its rows have
        // replaced the list.
        AppTest.idleUntil { adapter.data.size == 1 }
        assertEquals("新华超市", adapter.data.single().name)
        // The newest getShopList post carries the keyword typed on the search screen.
        assertEquals("新华", StubServer.shared().posted("store/user/getShopList").last().get("keyword").asString)
    }

    @Test
    fun anOfficeDirectorsAllocationListsTheSalespeopleByTheStoresTheyReceived() {
        AppTest.signIn("13800000007")
        val team = Robolectric.buildActivity(TeamShopActivity::class.java).setup().get()
        AppTest.idleUntil { team.findViewById<TextView>(R.id.textViewTotalNumberStores).text.startsWith("12") }
        team.findViewById<TextView>(R.id.teamShopAllocationShop).performClick()
        val next = shadowOf(team).nextStartedActivity
        // The team screen opens the allocation with _edit set to true; the default of false would
        // fail this check.
        assertEquals(true, next.getBooleanExtra("_edit", false))
        val screen = Robolectric.buildActivity(AllocationShopActivity::class.java, next).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        // The adapter's row type is erased at run time, so this cast cannot be checked.
        @Suppress("UNCHECKED_CAST")
        val rows = list.adapter as com.chad.library.adapter.base.BaseQuickAdapter<com.valtaza.agent.api.data.ReceiveStoreSituation, *>
        AppTest.idleUntil { rows.data.size >= 2 }
        assertEquals(listOf("王强", "李娜"), rows.data.map { it.salesmanName })
        // office_id 3 in the newest post to this path is what the allocation screen asks for.
        assertEquals(3, StubServer.shared().posted("api2/Pdata/getUserDataList").last().get("office_id").asInt)
    }
}
