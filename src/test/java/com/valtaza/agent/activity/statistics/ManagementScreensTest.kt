package com.valtaza.agent.activity.statistics

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.R
import com.valtaza.agent.activity.RankingActivity
import com.valtaza.agent.activity.officeDirector.activity.PromotionalHistoryActivity
import com.valtaza.agent.activity.newStore.DeliveryStoreDetailsActivity
import com.valtaza.agent.activity.secondarypage.ActivitiesFragment
import com.valtaza.agent.activity.secondarypage.AgentSalesmanListActivity
import com.valtaza.agent.activity.secondarypage.ShopPurStateActivity
import com.valtaza.agent.api.data.AgentActListBean
import com.valtaza.agent.api.data.CustomerBean
import com.valtaza.agent.api.data.ShopProActivityListBean
import com.valtaza.agent.modules.MyTeamLeaderBoard
import com.valtaza.agent.modules.MyTeamStoreRanking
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
import sales.Promotional
import testing.AppTest
import testing.Screens
import java.util.concurrent.TimeUnit

/**
 * Management screens: the promotions' timeline, a dealer salesperson's stores, an activity's
 * buy-and-get rules and the team and store rankings. The timeline and the rankings are opened
 * directly (nothing in the code opens them); the salesperson's stores directly too, with the
 * extras the shop-info card's CardNavigationAction (type 1) gives, as that action is not built.
 * ActivitiesFragment has no host in the code: a plain activity holds it.
 */
@RunWith(RobolectricTestRunner::class)
class ManagementScreensTest {

    private fun intent(type: Class<out Activity>) = Intent(RuntimeEnvironment.getApplication(), type)

    /** The bound row [position] of [list]: scrolled to and laid out, as on a screen. */
    private fun rowAt(list: RecyclerView, position: Int): View {
        list.scrollToPosition(position)
        Screens.layOut(list, 2000)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun promotionalHistoryShowsThePromotionsWithTheirStates() {
        AppTest.signIn("13800000007")
        val screen = Robolectric.buildActivity(PromotionalHistoryActivity::class.java, intent(PromotionalHistoryActivity::class.java)).setup().get()
        AppTest.idleUntil { Screens.rows(screen, R.id.timeLineRecyclerView).size == 3 }
        assertEquals(listOf("2021.08.01-2021.08.30", "2021.07.01-2021.07.30", "2021.05.01-2021.05.30"),
            Screens.rows(screen, R.id.timeLineRecyclerView).map { (it as Promotional).timeFormat })
        val list = Screens.views<RecyclerView>(screen).first { it.id == R.id.timeLineRecyclerView }
        assertEquals(listOf(screen.getString(R.string.text_not_started), screen.getString(R.string.text_in_progress), screen.getString(R.string.text_finished)),
            (0..2).map { rowAt(list, it).findViewById<TextView>(R.id.listItemPromotionalStatus).text.toString() })
    }

    @Test
    fun aRotatedPromotionalHistoryStillListsThePromotions() {
        AppTest.signIn("13800000007")
        val screen = Robolectric.buildActivity(PromotionalHistoryActivity::class.java, intent(PromotionalHistoryActivity::class.java)).setup().recreate().get()
        assertTrue(AppTest.idleUntil(2000) { Screens.rows(screen, R.id.timeLineRecyclerView).size == 3 })
    }

    @Test
    fun salespersonStoresOpenOnTheRelatedTabWithTheServedStores() {
        AppTest.signIn("13800000305")
        // As CardNavigationAction opens it for the shop-info card of type 1.
        val screen = Robolectric.buildActivity(AgentSalesmanListActivity::class.java, intent(AgentSalesmanListActivity::class.java)
            .putExtras(Bundle().apply { putInt("_index", 1) })).setup().get()
        AppTest.idleUntil { Screens.rows(screen, R.id.rv_customer).size >= 2 }
        assertEquals(listOf("万家便利店", "好邻居超市"), Screens.rows(screen, R.id.rv_customer).map { (it as CustomerBean).name })
        // The related-stores tab asks for type 4.
        assertTrue(StubServer.shared().posted("store/shop/getSalesmanShopList").any { it.get("type").asInt == 4 })

        // A store row's tap opens its delivery-store details.
        val list = Screens.views<RecyclerView>(screen).first { it.id == R.id.rv_customer && (it.adapter as BaseQuickAdapter<*, *>).data.size >= 2 }
        rowAt(list, 0).findViewById<View>(R.id.tv_delete).performClick()
        val opened = shadowOf(screen).nextStartedActivity
        assertEquals(DeliveryStoreDetailsActivity::class.java.name, opened.component?.className)
        assertEquals(611, opened.getIntExtra("_key_sid", 0))
    }

    @Test
    fun aStoreWithOrdersNotYetReceivedAsksToCallItOrOpenTheOrder() {
        AppTest.signIn("13800000305")
        // Choosing the customer of an order (jo_type 1): the store's unreceived orders stop the choice with a dialog.
        val screen = Robolectric.buildActivity(AgentSalesmanListActivity::class.java, intent(AgentSalesmanListActivity::class.java)
            .putExtras(Bundle().apply { putInt("jo_type", 1) })).setup().get()
        AppTest.idleUntil { Screens.rows(screen, R.id.rv_customer).size >= 2 }
        val list = Screens.views<RecyclerView>(screen).first { it.id == R.id.rv_customer && (it.adapter as BaseQuickAdapter<*, *>).data.size >= 2 }
        rowAt(list, 0).findViewById<View>(R.id.tv_delete).performClick()
        assertTrue(AppTest.idleUntil { screen.supportFragmentManager.findFragmentByTag("OrderDialog")?.view != null })
    }

    @Test
    fun anActivityRowOpensItsBuyAndGetRules() {
        AppTest.signIn()
        // ActivitiesFragment has no host in the code: a plain activity holds it, with the state a host would pass.
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).also { it.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light) }.setup().get()
        val fragment = ActivitiesFragment().apply { arguments = Bundle().apply { putInt("_parameter", 0) } }
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        AppTest.idleUntil { Screens.rows(host, R.id.recyclerView).size == 2 }
        assertEquals(listOf("夏季联盟", "冰柜陈列联盟"), Screens.rows(host, R.id.recyclerView).map { (it as ShopProActivityListBean).act_name })

        rowAt(list, 1).performClick()
        val next = shadowOf(host).nextStartedActivity
        val screen = Robolectric.buildActivity(ShopPurStateActivity::class.java, next).setup().get()
        AppTest.idleUntil { Screens.rows(screen, R.id.rw_list_order_pur).size == 2 }
        assertEquals(listOf("红牛250ml满赠", "战马满购"), Screens.rows(screen, R.id.rw_list_order_pur).map { (it as AgentActListBean).name })
        assertEquals("冰柜陈列联盟", screen.findViewById<TextView>(R.id.TvSetMealTitle).text.toString())
        assertTrue(screen.findViewById<TextView>(R.id.tv_cl_date).text.contains("2026-05-01"))
        assertEquals(802, StubServer.shared().posted("store/dist/getActDetail").last().get("act_id").asInt)
    }

    @Test
    fun aRefusedPullDownOfTheActivitiesStopsItsSpinnerAndLeavesPagingOn() {
        AppTest.signIn("13800000098") // the server refuses this account's activities
        val asked = StubServer.shared().posted("store/dist/getActList").size
        // ActivitiesFragment has no host in the code: a plain activity holds it, with the state a host would pass.
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).also { it.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light) }.setup().get()
        val fragment = ActivitiesFragment().apply { arguments = Bundle().apply { putInt("_parameter", 0) } }
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        AppTest.idleUntil { StubServer.shared().posted("store/dist/getActList").size > asked }
        AppTest.idleUntil(1_000) { false } // the refusal lands before the pull
        val refresh = fragment.requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
        val rows = fragment.requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter as BaseQuickAdapter<*, *>
        val before = StubServer.shared().posted("store/dist/getActList").size
        refresh.autoRefresh()
        assertTrue(AppTest.idleUntil {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            StubServer.shared().posted("store/dist/getActList").size > before && !refresh.isRefreshing
        })
        assertTrue(rows.loadMoreModule.isEnableLoadMore)
        assertEquals("暂无权限查看活动", Screens.toast()) // the refusal's msg is shown
    }

    @Test
    fun rankingShowsTheTeamBoardAndTheStoreTabTheStores() {
        AppTest.signIn("13800000007")
        val screen = Robolectric.buildActivity(RankingActivity::class.java, intent(RankingActivity::class.java)).setup().get()
        AppTest.idleUntil { Screens.rows(screen, R.id.recyclerView).size == 3 }
        assertEquals(listOf("王强", "测试业务员", "李娜"), Screens.rows(screen, R.id.recyclerView).map { (it as MyTeamLeaderBoard).salesman_name })
        assertTrue(screen.findViewById<TextView>(R.id.myRankingTv).text.endsWith(screen.getString(R.string.count, "2")))

        // The store tab asks for the team's stores ranked by their open boxes.
        screen.findViewById<android.view.ViewGroup>(R.id.titleTableSelect).getChildAt(1).performClick()
        AppTest.idleUntil { Screens.rows(screen, R.id.recyclerView).firstOrNull() is MyTeamStoreRanking }
        assertEquals(listOf("好邻居便利店", "快客超市"), Screens.rows(screen, R.id.recyclerView).map { (it as MyTeamStoreRanking).shop_name })
        assertEquals("sq", StubServer.shared().posted("store/data/getTeamShopRank").last().get("sort_col").asString)
    }
}
