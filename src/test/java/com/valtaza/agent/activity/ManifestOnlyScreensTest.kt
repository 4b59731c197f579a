package com.valtaza.agent.activity

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.flyco.tablayout.CommonTabLayout
import com.github.mikephil.charting.charts.HorizontalBarChart
import com.valtaza.agent.R
import com.valtaza.agent.activity.statistics.SalesmanStatisticsActivity
import com.valtaza.agent.activity.unboxing.UnBoxingMoreListActivity
import com.valtaza.agent.adapter.OPenBoxTotalAdapter
import com.valtaza.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testing.Screens
import testing.AppTest

/**
 * Screens the manifest declares and no code of the program opens (the salesman statistics page,
 * marked deprecated for LeadStatisticsActivity; the unboxing ranking's longer list): each is
 * opened directly with the extras its onCreate reads, as a launcher would.
 */
@RunWith(RobolectricTestRunner::class)
class ManifestOnlyScreensTest {

    @Test
    fun salesmanStatisticsShowsTheServedFiguresSectionAfterSection() {
        AppTest.signIn("13800000004")
        // onCreate reads no extras.
        val screen = Robolectric.buildActivity(SalesmanStatisticsActivity::class.java).setup().get()
        val associated = screen.findViewById<TextView>(R.id.tv_number_all_associate_number)
        // The related-shop trend is the last link of the chain the page walks on opening.
        AppTest.idleUntil { associated.text.isNotEmpty() }
        assertEquals("156", associated.text.toString())
        assertEquals("128,600.50", screen.findViewById<TextView>(R.id.tv_amount_settled_number_sal).text.toString())
        assertEquals("86", screen.findViewById<TextView>(R.id.tv_quantity_of_order_number).text.toString())
        assertEquals("3,860", screen.findViewById<TextView>(R.id.tv_cumulative_number_unpacked_boxes_number).text.toString())
        val days = screen.findViewById<RecyclerView>(R.id.rv_open_box_total_list).adapter as OPenBoxTotalAdapter
        assertEquals(listOf("12-14", "12-15"), days.data.map { "${it.month}-${it.day}" })
        // A salesperson's open-box shops are asked for under the signed-in user's id.
        assertEquals(1004, StubServer.shared().posted("store/data/getScanShopRank").last().get("salesman_buid").asInt)
    }

    @Test
    fun theOpenBoxBarsKeepTheirShopNamesWhenAnotherFigureIsPicked() {
        AppTest.signIn("13800000004")
        val screen = Robolectric.buildActivity(SalesmanStatisticsActivity::class.java).setup().get()
        // A trend button tapped before the trend has come.
        screen.findViewById<View>(R.id.tv_type_number_unpacking).performClick()
        AppTest.idleUntil { screen.openBoxShopList != null }
        val chart = screen.findViewById<HorizontalBarChart>(R.id.chart_open_box_total)
        // Bar 0 is drawn at the bottom: the last served shop, its name cut to four characters.
        val names = { (0..1).map { chart.xAxis.valueFormatter.getFormattedValue(it.toFloat()) } }
        assertEquals(listOf("幸福超市", "惠民便利"), names())
        val figures = screen.findViewById<CommonTabLayout>(R.id.salesman_open_data_type_table)
        (figures.getChildAt(0) as ViewGroup).getChildAt(1).performClick()
        assertEquals(listOf("幸福超市", "惠民便利"), names())
    }

    @Test
    fun unboxingMoreListShowsTheServedRankingOfTheSignedInIdentity() {
        // A salesperson (condition 4) gets the shop ranking, sorted by its second column.
        AppTest.signIn("13800000004")
        val intent = Intent(RuntimeEnvironment.getApplication(), UnBoxingMoreListActivity::class.java)
            .putExtra("_title", "拆箱榜单")
        val screen = Robolectric.buildActivity(UnBoxingMoreListActivity::class.java, intent).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        AppTest.idleUntil { (list.adapter?.itemCount ?: 0) >= 2 }
        Screens.layOut(list)
        // The first two rows (a load-more footer follows them).
        val names = (0 until 2).map { list.getChildAt(it).findViewById<TextView>(R.id.unBoxingItemStoreName).text.toString() }
        assertEquals(listOf("惠民便利店", "幸福超市"), names)
        assertEquals("96", list.getChildAt(0).findViewById<TextView>(R.id.unBoxingScrollItem_0).text.toString())
        assertEquals(true, "拆箱榜单" in Screens.texts(screen))
        val asked = StubServer.shared().posted("api2/actdata/getShopRankList").last()
        assertEquals(2, asked.get("sort").asInt)
        assertEquals(0, asked.get("next").asInt)
    }
}
