/*
 * Robolectric tests that drive the statistics screens against a shared stub server. Most tests
 * sign in with AppTest first, then build an activity, either from an explicit intent or from the
 * intent an earlier screen started, captured with shadowOf(...).nextStartedActivity. Each test
 * waits with AppTest.idleUntil until the served rows or texts appear. It then checks two things:
 * what the screen shows, and the body the screen posted, read as posted(path).last(), the most
 * recent request sent to that path. Screens.rows yields a list's data items, which the tests cast
 * to their model types, so assertions compare served fields rather than views.
 */
package com.valtaza.agent.activity.statistics

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.tencent.map.geolocation.TencentLocation
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.KpiShopDetailsActivity
import com.valtaza.agent.activity.kpi.visit.viewModels.VisitViewModel
import com.valtaza.agent.api.data.AssociatedStoreData
import com.valtaza.agent.api.data.ListRelData
import com.valtaza.agent.api.data.OfficeInfoResult
import com.valtaza.agent.api.data.ShopDataList
import com.valtaza.agent.api.data.ShopPaperBean
import com.valtaza.agent.modules.DeviceLocationInfo
import com.valtaza.agent.modules.MyTeamLeaderBoard
import com.valtaza.agent.modules.StoreRanking
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.utils.LocationHelper
import com.valtaza.agent.view.customs.spinner.NiceSpinner
import com.valtaza.base.BaseFragment
import com.valtaza.stubserver.StubServer
import java.lang.reflect.Proxy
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

/** Statistics screens of stores and people: store lists and rankings, the search, the offices, leads, a store's details, associating a store, the store tasks and their map. */
@RunWith(RobolectricTestRunner::class)
class StatisticsStoreScreensTest {

    /**
     * Builds an explicit intent for screens that a test starts directly instead of capturing them
     * from another screen.
     */
    private fun intent(type: Class<out Activity>) = Intent(RuntimeEnvironment.getApplication(), type)

    /**
     * Reads a TextView's current text; if the id is not in the activity's layout, findViewById
     * yields null and the call fails with a NullPointerException.
     */
    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    @Test
    fun relatedStoresListTheServedStores() {
        AppTest.signIn()
        val home = Robolectric.buildActivity(StatisticsMainActivity::class.java).setup().get()
        // Tapping the card only records the start; Robolectric does not launch the next activity,
        // so the test builds it from the captured intent.
        home.findViewById<View>(R.id.cons_war_percentage).performClick()
        val next = shadowOf(home).nextStartedActivity
        // The default 0 makes a missing extra fail, since the card is expected to pass 2.
        assertEquals(2, next.getIntExtra("filterType", 0))
        val screen = Robolectric.buildActivity(ShopListActivity::class.java, next).setup().get()
        // The rows arrive asynchronously from the stub server; the wait's result is ignored
        // because the next assertion fails anyway if fewer rows came.
        AppTest.idleUntil { Screens.rows(screen, R.id.RV_st_shop_list).size >= 2 }
        assertEquals(listOf("惠民便利店", "幸福超市"), Screens.rows(screen, R.id.RV_st_shop_list).map { (it as ListRelData).shopName })
    }

    @Test
    fun relatedStoresFilterAsksForTheSecondOption() {
        AppTest.signIn()
        val screen = Robolectric.buildActivity(ShopListActivity::class.java, intent(ShopListActivity::class.java).putExtra("filterType", 2)).setup().get()
        AppTest.idleUntil { Screens.rows(screen, R.id.RV_st_shop_list).size >= 2 }
        // first throws NoSuchElementException when no RelationShopFragment is attached, which is
        // why it follows the wait for rows.
        val page = screen.supportFragmentManager.fragments.first { it is RelationShopFragment }
        // The option's radio button stands in the group whose listener reloads the list.
        page.requireView().findViewById<View>(R.id.rb2).performClick()
        // toString prints a JSON number without quotes, so this matches only invert sent as the
        // number 1. lastOrNull keeps the check from throwing while no request has been posted yet.
        assertTrue(AppTest.idleUntil { StubServer.shared().posted("store/data/getRelShopList").lastOrNull()?.get("invert")?.toString() == "1" })
    }

    @Test
    fun storeTopListShowsTheTotalsAndTheStoresByBoxesOpened() {
        AppTest.signIn()
        val screen = Robolectric.buildActivity(ShopListRankTopActivity::class.java, intent(ShopListRankTopActivity::class.java)).setup().get()
        AppTest.idleUntil { Screens.rows(screen, R.id.RV_my_top_rank_view).size >= 2 }
        assertEquals(listOf("惠民便利店", "幸福超市"), Screens.rows(screen, R.id.RV_my_top_rank_view).map { (it as ShopDataList).shop_name })
        // The update time is filled separately from the rows, so it gets its own wait.
        AppTest.idleUntil { text(screen, R.id.tv_st_top_update) == "数据更新时间至：2025-04-02 08:00" }
        // The opened-box total is shown with a thousands separator.
        assertEquals("1,280", text(screen, R.id.tv_st_open_box))
    }

    @Test
    fun myRankingListsTheTeamLeaderBoard() {
        AppTest.signIn()
        val home = Robolectric.buildActivity(StatisticsMainActivity::class.java).setup().get()
        home.findViewById<View>(R.id.cons_my_leader_board).performClick()
        val screen = Robolectric.buildActivity(ShopListTopDataActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        // Three entries are expected, so the wait needs at least three rows.
        AppTest.idleUntil { Screens.rows(screen, R.id.RV_my_top_rank_view).size >= 3 }
        assertEquals(listOf("王强", "测试业务员", "李娜"), Screens.rows(screen, R.id.RV_my_top_rank_view).map { (it as MyTeamLeaderBoard).salesman_name })
    }

    @Test
    fun rankingPagesWhoseViewsAreGoneLeaveTheScreenTouchable() {
        AppTest.signIn()
        // Each pass rebuilds the screen under another operate_province value. The test passes if
        // the touch after detaching the pages throws nothing.
        for (province in listOf(0, 1)) { // province 1 opens the other pair of pages
            // apply changes the cached bean in place and writes it back; the !! fails if the
            // signed-in bean has no user_info.
            PrefsCache.setLoginBean(PrefsCache.getLoginBean()!!.apply { user_info!!.operate_province = province })
            val screen = Robolectric.buildActivity(ShopListTopDataActivity::class.java).setup().get()
            // Kept as a lambda so each call re-reads the fragments; detached fragments drop their
            // views and so leave this list.
            val pages = { screen.supportFragmentManager.fragments.filterIsInstance<BaseFragment>().filter { it.view != null } }
            assertTrue(AppTest.idleUntil { pages().size == 2 })
            // commitNow applies the detaches at once, so the touch below reaches a screen whose
            // pages have no views.
            screen.supportFragmentManager.beginTransaction().apply { pages().forEach { detach(it) } }.commitNow()
            // The arguments are downTime, eventTime, action, x, y and metaState: a single press at
            // (1, 1).
            screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        }
    }

    @Test
    fun storeSearchListsTheStoresMatchingTheKeyword() {
        AppTest.signIn()
        // A bare Activity serves as the caller, so start() builds the same intent the app would
        // use.
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        ShopSearchActivity.start(caller, "幸福")
        val screen = Robolectric.buildActivity(ShopSearchActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        AppTest.idleUntil { Screens.rows(screen, R.id.RV_st_shop_list).isNotEmpty() }
        assertEquals(listOf("幸福超市"), Screens.rows(screen, R.id.RV_st_shop_list).map { (it as ListRelData).shopName })
        // The search goes through the same getRelShopList endpoint as the related-store list, with
        // the keyword in its search field.
        assertEquals("幸福", StubServer.shared().posted("store/data/getRelShopList").last().get("search").asString)
    }

    @Test
    fun officeSituationListsTheOfficesAndTheirTotals() {
        // Signs in with a different account than the default one used by the other tests.
        AppTest.signIn("13800000007")
        val screen = Robolectric.buildActivity(OfficeSituationActivity::class.java, intent(OfficeSituationActivity::class.java)).setup().get()
        AppTest.idleUntil { Screens.rows(screen, R.id.recyclerView).size >= 2 }
        assertEquals(listOf("东城办事处", "西城办事处"), Screens.rows(screen, R.id.recyclerView).map { (it as OfficeInfoResult).officeName })
        // Compares against the count string formatted with 20, so the check follows the resource's
        // wording, not a hard-coded label.
        assertEquals(screen.getString(R.string.count, 20), text(screen, R.id.allocationShopItemHead2))
    }

    @Test
    fun leadStatisticsShowTheProjectsLeadsAndTheStoresRanked() {
        AppTest.signIn("13800000004")
        val screen = Robolectric.buildActivity(LeadStatisticsActivity::class.java, intent(LeadStatisticsActivity::class.java)).setup().get()
        // Screens.texts gathers every text on the screen; the lead total arrives in its own
        // response, so it is awaited first.
        AppTest.idleUntil { Screens.texts(screen).contains("线索总量：48") }
        assertTrue(Screens.texts(screen).contains("春季铺货项目"))
        AppTest.idleUntil { Screens.rows(screen, R.id.rv_lead_store_ranking).size >= 2 }
        assertEquals(listOf("惠民便利店", "幸福超市"), Screens.rows(screen, R.id.rv_lead_store_ranking).map { (it as StoreRanking).shop_name })
        // The ranking request carries the project id 11 in pro_id.
        assertEquals(11, StubServer.shared().posted("store/promote/getUserShopProList").last().get("pro_id").asInt)
    }

    @Test
    fun associatedStoreDetailsShowTheStoreAndItsBoxes() {
        AppTest.signIn()
        // As the promoted stores' "bind" opens it.
        val screen = Robolectric.buildActivity(AssociateShopActivity::class.java, intent(AssociateShopActivity::class.java)
            .putExtras(Bundle().apply { putInt("shop_id", 300101) })).setup().get()
        // The address only appears once the getShopInfo reply is applied, so it marks that the
        // details are loaded.
        AppTest.idleUntil { text(screen, R.id.tv_kpi_address) == "和平路12号" }
        // startsWith allows the name view to carry more text after the store name.
        assertTrue(text(screen, R.id.tv_pki_shop_name).startsWith("和平路便利店"))
        assertEquals("420", text(screen, R.id.tv_total_open_num))
        assertEquals(300101, StubServer.shared().posted("api2/sdata/getShopInfo").last().get("shop_id").asInt)
    }

    @Test
    fun associatingAStoreShowsTheScannedStoreAndSendsTheChosenChannel() {
        AppTest.signIn()
        val app = RuntimeEnvironment.getApplication()
        // A saved last location is in place before the screen opens; the confirm request later
        // carries its latitude.
        LocationHelper(app).saveLastLocation(DeviceLocationInfo(39.9, 116.4, "和平路12号"))
        // As the home screen opens it for a scanned store.
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        val paper = ShopPaperBean(sid = 501, paper_id = 88, shop_name = "惠民便利店", shop_contact = "张三", shop_mobile = "13900000001",
            shop_address = "和平路12号", msg = null, bind_name = null, bind_mobile = null, is_blacklist = 0, type = 1)
        AssociatedStoreActivity.start(caller, paper)
        val screen = Robolectric.buildActivity(AssociatedStoreActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        assertTrue(text(screen, R.id.dialogStoreName).endsWith("惠民便利店"))
        assertTrue(text(screen, R.id.dialogPaperID).endsWith("88"))
        val areas = screen.findViewById<NiceSpinner>(R.id.sales_spinner)
        // runCatching covers getItemAtPosition failing while fewer than three areas are loaded.
        AppTest.idleUntil { runCatching { areas.getItemAtPosition(2) }.getOrNull() == "Riverside" }
        assertEquals(listOf("West", "East", "Riverside"), (0..2).map { areas.getItemAtPosition(it) })

        // The channel list pops up once the channels are served; its first row sets the three levels.
        val channels = ViewModelProvider(screen)[VisitViewModel::class.java].getSfaChannel()
        AppTest.idleUntil { channels.value != null }
        screen.findViewById<View>(R.id.fragment_channel_segmentation_spinner).performClick()
        // The channel list lives in a popup window, so it is reached through the application's
        // latest popup rather than the activity's views.
        val list = shadowOf(app).latestPopupWindow.contentView.findViewById<RecyclerView>(R.id.recyclerView)
        // A popup's list is never laid out under Robolectric; measuring and laying it out creates
        // the child rows, without which getChildAt(0) is null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, list.measuredHeight)
        list.getChildAt(0).findViewById<View>(R.id.tv_sub_item).performClick()
        assertEquals("Supermarket", text(screen, R.id.channel_segmentation_spinner))

        // Confirming posts the scanned store and finishes the screen, so isFinishing signals that
        // the request was sent.
        screen.findViewById<View>(R.id.dialogConfirm).performClick()
        AppTest.idleUntil { screen.isFinishing }
        val sent = StubServer.shared().posted("api2/shopauth/scanShopPaperConfirm").last()
        assertEquals(501, sent.get("sid").asInt)
        // channel3 carries the third level that the first channel row set.
        assertEquals(111, sent.get("channel3").asInt)
        assertEquals(39.9, sent.get("lat").asDouble, 0.001)
        // After confirming, the screen opens the KPI shop details for the same sid.
        val details = shadowOf(screen).nextStartedActivity
        assertEquals(KpiShopDetailsActivity::class.java.name, details.component!!.className)
        assertEquals(501, details.getIntExtra("shop_id", 0))
    }

    @Test
    fun myTasksListTheStoresNearby() {
        AppTest.signIn()
        // As the store tasks open it: the agent's place and the task count.
        val screen = Robolectric.buildActivity(MyTaskActivity::class.java, intent(MyTaskActivity::class.java)
            .putExtras(Bundle().apply { putParcelable("_location", LatLng(39.9, 116.4)); putInt("_taskNumber", 2) })).setup().get()
        // The place and the task count come only from the extras; the wait is for the nearby
        // stores.
        AppTest.idleUntil { Screens.rows(screen, R.id.recyclerView).size >= 2 }
        assertEquals(listOf("阳光便利店", "百姓超市"), Screens.rows(screen, R.id.recyclerView).map { (it as AssociatedStoreData).shop_name })
        // The request's lat is the one passed in _location.
        assertEquals(39.9, StubServer.shared().posted("api2/sdata/getRelShopTaskList6").last().get("lat").asDouble, 0.001)
    }

    @Test
    fun storeTasksListTheStoresNearTheFixAndAssociateOne() {
        AppTest.signIn()
        // Granting fine location lets the screen go on to wait for a fix instead of stopping at a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // as the team's store count opens it (TeamShopActivity), with no extras
        val screen = Robolectric.buildActivity(AssociatedStoreTaskActivity::class.java, intent(AssociatedStoreTaskActivity::class.java)).setup().get()
        // the location SDK reports a fix to the screen, its listener
        val fix = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(TencentLocation::class.java)) { _, m, _ ->
            when (m.name) { "getLatitude" -> 39.9; "getLongitude" -> 116.4; "getAccuracy" -> 25f; else -> null }
        } as TencentLocation
        // Delivering the fix directly stands in for the location SDK calling the screen as its
        // listener.
        screen.onLocationChanged(fix, TencentLocation.ERROR_OK, null)
        // An exact count, so a duplicated load would also fail.
        AppTest.idleUntil { Screens.rows(screen, R.id.recyclerView).size == 2 }
        assertEquals(listOf("晨光便利店", "河畔超市"), Screens.rows(screen, R.id.recyclerView).map { (it as AssociatedStoreData).shop_name })
        assertEquals(39.9, StubServer.shared().posted("api2/Pdata/getShopDataList6").last().get("lat").asDouble, 0.001)
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        // Lays the list out so that findViewHolderForAdapterPosition has view holders to return.
        Screens.layOut(list)
        val first = Screens.texts(list.findViewHolderForAdapterPosition(0)!!.itemView)
        // The row's texts are passed as the failure message, so a failed check shows what the row
        // showed.
        assertTrue(first.toString(), first.containsAll(listOf("晨光便利店", "晨光路8号")))

        // a row's status button associates its store, and the row leaves the list
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.statusTv).performClick()
        // 611 is the first row's store; the click requests that store's info before associating
        // it.
        assertTrue(AppTest.idleUntil { StubServer.shared().posted("api2/sdata/getShopInfo").any { it.get("shop_id").asInt == 611 } })
        // Once associated, the row is removed and only the second store remains.
        AppTest.idleUntil { Screens.rows(screen, R.id.recyclerView).size == 1 }
        assertEquals(listOf("河畔超市"), Screens.rows(screen, R.id.recyclerView).map { (it as AssociatedStoreData).shop_name })
    }
}
