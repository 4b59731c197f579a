/*
 * Signs in with the same account in every test and checks the KPI promotion screens through their
 * adapters and the requests recorded by StubServer. The activity list loads page 0. A row's title
 * opens per-salesman data, and its package count opens PackageDataActivity, each posting the row's
 * pro_id. The promotions list's audit button starts IndicatorsActivity with the promotion id and a
 * form type. SPRankingActivity's salesman fragment loads the allotment for the pro_id it is given.
 */
package com.valtaza.agent.activity.kpi

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.fragment.RankingOfSalesmanFragment
import com.valtaza.agent.activity.officeDirector.activity.IndicatorsActivity
import com.valtaza.agent.api.data.EvenExerciseData
import com.valtaza.agent.api.data.ShopProListBean
import com.valtaza.agent.modules.AllocationRoughlySalesman
import com.valtaza.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testing.AppTest

/** Home's frequently used KPI entries: promotion data (activities, then one by salesman or its packages) and promotions. */
@RunWith(RobolectricTestRunner::class)
class ActivityDataTest {

    @Test
    fun anActivitysTitleOpensItsDataBySalesman() {
        // Every test here uses this account, whose area the stub serves with two promotions.
        AppTest.signIn("13800000007")
        val list = Robolectric.buildActivity(ActivityDataListActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), ActivityDataListActivity::class.java)).setup().get()
        val rv = list.findViewById<RecyclerView>(R.id.recyclerView)
        @Suppress("UNCHECKED_CAST")
        val adapter = rv.adapter as BaseQuickAdapter<EvenExerciseData, *>
        AppTest.idleUntil { adapter.data.size == 2 }
        assertEquals(listOf("夏季陈列活动", "冰柜投放活动"), adapter.data.map { it.title })
        // The first page is requested with next 0.
        assertEquals(0, StubServer.shared().posted("store/promote/getProDataList").last().get("next").asInt)

        // A 4000 px layout binds every row, so both holders can be looked up.
        rv.measure(0, 0); rv.layout(0, 0, 1080, 4000)
        // The title icon on the first row starts AgentExerciseActivity for that promotion.
        rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.ivTitleL).performClick()
        val toSalesmen = shadowOf(list).nextStartedActivity
        assertEquals(AgentExerciseActivity::class.java.name, toSalesmen.component?.className)
        val salesmen = Robolectric.buildActivity(AgentExerciseActivity::class.java, toSalesmen).setup().get()
        val rows = salesmen.findViewById<RecyclerView>(R.id.RV_exercise_View).adapter as BaseQuickAdapter<*, *>
        AppTest.idleUntil { rows.data.size == 2 }
        // The salesman screen asks for the first row's promotion, pro_id 41.
        assertEquals(41, StubServer.shared().posted("store/promote/getUserProDataList").last().get("pro_id").asInt)
    }

    @Test
    fun theAreasPromotionsOpenTheirIndicators() {
        AppTest.signIn("13800000007")
        // Start at 0, with the drop filter shown.
        val intent = Intent(RuntimeEnvironment.getApplication(), PromotionsActivity::class.java)
            .putExtra("promotions_starts", 0).putExtra("show_drop_filter", true)
        val promotions = Robolectric.buildActivity(PromotionsActivity::class.java, intent).setup().get()
        val rv = promotions.findViewById<RecyclerView>(R.id.rw_kpi_promotions)
        @Suppress("UNCHECKED_CAST")
        val adapter = rv.adapter as BaseQuickAdapter<ShopProListBean, *>
        AppTest.idleUntil { adapter.data.size == 2 }
        assertEquals(listOf("夏季陈列活动", "冰柜投放活动"), adapter.data.map { it.title })

        rv.measure(0, 0); rv.layout(0, 0, 1080, 4000)
        // The audit button on the second row opens IndicatorsActivity for that promotion.
        rv.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.addAudit).performClick()
        val next = shadowOf(promotions).nextStartedActivity
        assertEquals(IndicatorsActivity::class.java.name, next.component?.className)
        assertEquals(42, next.getIntExtra("_pro_id", 0))
        // The intent carries that row's id, 42, and form type 2.
        assertEquals(2, next.getIntExtra("_form_type", 0))
    }

    @Test
    fun aPromotionsSalesmanRankingShowsTheServedAllotment() {
        AppTest.signIn("13800000007")
        // The indicators screen opens the ranking with the promotion and its purchase type.
        val intent = Intent(RuntimeEnvironment.getApplication(), SPRankingActivity::class.java)
            .putExtra("_pro_id", 41).putExtra("pur_type", 1)
        // Built from the promotion id 41 and purchase type 1.
        val ranking = Robolectric.buildActivity(SPRankingActivity::class.java, intent).setup().get()
        // single() requires exactly one salesman-ranking fragment in the activity.
        val salesmen = ranking.supportFragmentManager.fragments.filterIsInstance<RankingOfSalesmanFragment>().single()
        @Suppress("UNCHECKED_CAST")
        val adapter = salesmen.requireView().findViewById<RecyclerView>(R.id.rw_ranking_list).adapter as BaseQuickAdapter<AllocationRoughlySalesman, *>
        AppTest.idleUntil { adapter.data.size == 2 }
        assertEquals(listOf("张三", "李四"), adapter.data.map { it.name })
        // The allotment is requested for the promotion id passed in the intent.
        assertEquals(41, StubServer.shared().posted("store/promote/getOfficeAllotList").last().get("pro_id").asInt)
    }

    @Test
    fun anActivitysPackageCountOpensItsPackages() {
        AppTest.signIn("13800000007")
        val list = Robolectric.buildActivity(ActivityDataListActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), ActivityDataListActivity::class.java)).setup().get()
        val rv = list.findViewById<RecyclerView>(R.id.recyclerView)
        AppTest.idleUntil { (rv.adapter as BaseQuickAdapter<*, *>).data.size == 2 }
        rv.measure(0, 0); rv.layout(0, 0, 1080, 4000)
        // The package count on the second row opens PackageDataActivity for promotion 42.
        rv.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.tvActivityNum).performClick()
        val packages = Robolectric.buildActivity(PackageDataActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        val rows = packages.findViewById<RecyclerView>(R.id.recyclerView).adapter as BaseQuickAdapter<*, *>
        // Four rows in all: two purchase packages and then two displays.
        AppTest.idleUntil { rows.data.size == 4 } // two purchase packages, then two displays
        assertEquals(42, StubServer.shared().posted("store/promote/getProData").last().get("pro_id").asInt)
    }
}

