/*
 * Opens the agent's alliance activity tabs, an activity's tasks, the distributor list leading to a
 * salesman's page, both order ranking tables, and the store tab for a deputy distributor. Each
 * screen is built from the intent its caller would use. Tests wait until fragments have views and
 * adapters hold the served rows, measuring and laying out lists by hand so that rows can be
 * clicked. The refused refresh test advances the main looper in 100 ms steps so the refresh
 * layout's animation can finish.
 */
package com.valtaza.agent.activity.secondarypage

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.R
import com.valtaza.agent.activity.DistributorListActivity
import com.valtaza.agent.activity.ranking.RankingNewActivity
import com.valtaza.agent.activity.ranking.fragments.RankingFragment
import com.valtaza.agent.api.data.DisIndexBean
import com.valtaza.agent.api.data.ShopProActivityListBean
import com.valtaza.agent.modules.RankingDetail
import com.valtaza.agent.modules.TableBundle
import com.valtaza.agent.view.fragment.DealerShopFragment
import com.valtaza.agent.view.fragment.shop.viewModels.BranchDistributorFragment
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
import java.util.concurrent.TimeUnit

/** The agent's alliance activities and an activity's tasks, a salesman dealer's page, and the order ranking. */
@RunWith(RobolectricTestRunner::class)
class DealerScreensTest {

    @Test
    fun allianceActivitiesListTheOngoingOnesAndOneOpensWithItsDates() {
        AppTest.signIn()
        // As the agent home's "promotional activities" card opens it.
        val screen = Robolectric.buildActivity(PromotionEvenActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), PromotionEvenActivity::class.java)).setup().get()
        // The tabs' fragments are attached asynchronously, so the test waits for one with a view
        // before reading its list.
        AppTest.idleUntil { screen.supportFragmentManager.fragments.any { it is ActivitiesUnionFragment && it.view != null } }
        // The first ActivitiesUnionFragment is the ongoing tab, whose request carries status 0.
        val doing = screen.supportFragmentManager.fragments.filterIsInstance<ActivitiesUnionFragment>().first()
        val list = doing.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        @Suppress("UNCHECKED_CAST")
        val adapter = list.adapter as BaseQuickAdapter<ShopProActivityListBean, *>
        AppTest.idleUntil { adapter.data.size == 2 }
        assertEquals(listOf("夏季联盟", "冰柜陈列联盟"), adapter.data.map { it.act_name })
        assertEquals(0, StubServer.shared().posted("store/dist/getActList").first().get("status").asInt)

        // The list is laid out by hand to 1080 by 2000 so view holders exist for the click.
        list.measure(0, 0); list.layout(0, 0, 1080, 2000)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(ShopPurStateUnionActivity::class.java.name, next.component!!.className)
        // The first activity's id 801 and name travel in the started intent.
        assertEquals(801, next.getIntExtra("_pro_id", 0))
        assertEquals("夏季联盟", next.getStringExtra("act_pur_name"))
    }

    @Test
    fun anAllianceActivityShowsItsDisplayTasks() {
        AppTest.signIn()
        val intent = Intent(RuntimeEnvironment.getApplication(), ShopPurStateUnionActivity::class.java)
            .putExtras(Bundle().apply { putInt("_pro_id", 801); putString("act_pur_name", "夏季联盟") })
        val screen = Robolectric.buildActivity(ShopPurStateUnionActivity::class.java, intent).setup().get()
        val tasks = screen.findViewById<RecyclerView>(R.id.rw_list_order_dis)
        // The cast is guarded with as?, so the wait tolerates an adapter that is not yet set.
        AppTest.idleUntil { (tasks.adapter as? BaseQuickAdapter<*, *>)?.data?.size == 2 }
        assertEquals(listOf("端架陈列", "堆箱陈列"), (tasks.adapter as BaseQuickAdapter<*, *>).data.map { (it as DisIndexBean).dis_name })
        // The date label includes the activity's served start date.
        assertTrue(screen.findViewById<TextView>(R.id.tv_cl_date).text.contains("2026-06-01"))
        // The detail request uses the id from the extras.
        assertEquals(801, StubServer.shared().posted("store/dist/getActDetail").last().get("act_id").asInt)
    }

    @Test
    fun aSalesmanDealerOpensItsOwnPage() {
        AppTest.signIn()
        val opener = Robolectric.buildActivity(Activity::class.java).setup().get()
        DistributorListActivity.start(opener)
        val dealers = Robolectric.buildActivity(DistributorListActivity::class.java, shadowOf(opener).nextStartedActivity).setup().get()
        val list = dealers.findViewById<RecyclerView>(R.id.recyclerView)
        // Waits for all three dealers; the third, position 2, is the salesman dealer.
        AppTest.idleUntil { (list.adapter as BaseQuickAdapter<*, *>).data.size == 3 }
        list.measure(0, 0); list.layout(0, 0, 1080, 4000)
        // A click on the third row starts SalesmanActivity, built from the dealer screen's queued
        // intent.
        list.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        val salesman = Robolectric.buildActivity(SalesmanActivity::class.java, shadowOf(dealers).nextStartedActivity).setup().get()
        assertEquals("北区业务员", salesman.findViewById<TextView>(R.id.tv_salesman_tip).text.toString())
        assertEquals("上海市宝山区大场镇沪太路1500号", salesman.findViewById<TextView>(R.id.tv_salesman_address).text.toString())
        // The phone view holds more than the number, so contains is used.
        assertTrue(salesman.findViewById<TextView>(R.id.tv_salesman_phone).text.contains("13800003333"))
    }

    @Test
    fun theOrderRankingListsTheServedTeams() {
        AppTest.signIn()
        // As the order data's team board opens it.
        val intent = Intent(RuntimeEnvironment.getApplication(), RankingNewActivity::class.java)
            .putExtras(Bundle().apply { putParcelable("_entity", TableBundle(0)); putInt("table_index", 0) })
        val screen = Robolectric.buildActivity(RankingNewActivity::class.java, intent).setup().get()
        AppTest.idleUntil { screen.supportFragmentManager.fragments.any { it is RankingFragment && it.view != null } }
        // With table_index 0 the activity holds exactly one RankingFragment; single() fails
        // otherwise.
        val ranking = screen.supportFragmentManager.fragments.filterIsInstance<RankingFragment>().single()
        @Suppress("UNCHECKED_CAST")
        val rows = ranking.requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter as BaseQuickAdapter<RankingDetail, *>
        AppTest.idleUntil { rows.data.size == 2 }
        assertEquals(listOf("东城团队", "西城团队"), rows.data.map { it.customerName })
        // The first request asks for pages of 20 rows.
        assertEquals(20, StubServer.shared().posted("store/data/getOrderRank").last().get("page_size").asInt)
    }

    @Test
    fun theActivityRankingAsksForItsFirstPageSortedByItsFirstColumnOnOpening() {
        AppTest.signIn()
        // As the order data's board opens its second page.
        val intent = Intent(RuntimeEnvironment.getApplication(), RankingNewActivity::class.java)
            .putExtras(Bundle().apply { putParcelable("_entity", TableBundle(0)); putInt("table_index", 1) })
        // table_index 1 selects the team ranking; only the request is checked, not the rows.
        Robolectric.buildActivity(RankingNewActivity::class.java, intent).setup().get()
        assertTrue(AppTest.idleUntil { StubServer.shared().posted("store/data/getMyTeamRank").isNotEmpty() })
        // The first request sorts by the sort column value the screen starts with.
        assertEquals("bsbq", StubServer.shared().posted("store/data/getMyTeamRank").last().get("sort_col").asString)
    }

    @Test
    fun aRefusedPullDownOfTheAllianceActivitiesStopsItsSpinnerAndLeavesPagingOn() {
        AppTest.signIn("13800000098") // the server refuses this account's activities
        // The baseline, because the posts recorded by earlier tests stay on the shared server.
        val asked = StubServer.shared().posted("store/dist/getActList").size
        val screen = Robolectric.buildActivity(PromotionEvenActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), PromotionEvenActivity::class.java)).setup().get()
        // each of the three tabs asks once; their refusals land before the pull
        AppTest.idleUntil { StubServer.shared().posted("store/dist/getActList").size >= asked + 3 }
        // The condition never holds, so this idles for the whole span, letting the refusals'
        // toasts and state settle before the pull.
        AppTest.idleUntil(1_000) { false }
        val doing = screen.supportFragmentManager.fragments.filterIsInstance<ActivitiesUnionFragment>().first()
        val refresh = doing.requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
        val rows = doing.requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter as BaseQuickAdapter<*, *>
        // A second baseline, so that only the pull's own request counts.
        val before = StubServer.shared().posted("store/dist/getActList").size
        // autoRefresh starts the pull-down in code, the same as a user's gesture.
        refresh.autoRefresh()
        assertTrue(AppTest.idleUntil {
            // The layout's spinner animates on the main looper, so each poll advances it 100 ms
            // until the new request has landed and refreshing has stopped.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            StubServer.shared().posted("store/dist/getActList").size > before && !refresh.isRefreshing
        })
        // After a refused refresh, load-more stays enabled, so paging is not left switched off.
        assertTrue(rows.loadMoreModule.isEnableLoadMore)
        assertEquals("暂无权限查看活动", Screens.toast()) // the refusal's msg is shown
    }

    @Test
    fun aDeputyDistributorsStoreTabOpensTheBranchDistributorPage() {
        AppTest.signIn("13800000303")
        // The 商城 tab's page, as HomeActivity gives it to a deputy distributor (303) online.
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).also { it.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light) }.setup().get()
        val shop = DealerShopFragment()
        // commitNow attaches the fragment at once, so its child fragments can be polled right
        // away.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, shop).commitNow()
        // For this account, the store tab's child page is BranchDistributorFragment.
        assertTrue(AppTest.idleUntil { shop.childFragmentManager.fragments.any { it is BranchDistributorFragment } })
    }
}
