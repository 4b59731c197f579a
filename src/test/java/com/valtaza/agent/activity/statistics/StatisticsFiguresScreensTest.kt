/*
 * Checks statistics screens whose figures come from the StubServer, each built under Robolectric
 * after AppTest.signIn. A test either opens its screen directly with an Intent to its class, or
 * opens a parent screen, clicks an entry view and builds the next screen from the Intent the
 * parent started. The trend, arrangement and open-box rate screens are opened the second way. Each
 * test waits with AppTest.idleUntil for a value or a row count, then compares text views, bound
 * row objects or chart entries with the served figures; a few tests also check a posted body.
 */
package com.valtaza.agent.activity.statistics

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.github.mikephil.charting.charts.LineChart
import com.valtaza.agent.R
import com.valtaza.agent.api.data.ChartDataResp
import com.valtaza.agent.api.data.ShopFeedBack
import com.valtaza.agent.api.datamodule.OrderDataEntityList
import com.valtaza.agent.order.bean.OpenBoxBean
import com.valtaza.stubserver.StubServer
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

/** Statistics screens of figures: abnormal stores, the year's boxes and open-box rates, trends, reports, write-offs, orders and redemptions. */
@RunWith(RobolectricTestRunner::class)
class StatisticsFiguresScreensTest {

    /**
     * Builds an Intent with no extras, which is how most screens here start unless extras are
     * added.
     */
    private fun intent(type: Class<out Activity>) = Intent(RuntimeEnvironment.getApplication(), type)

    /**
     * Reads the text as a String, so it compares equal to plain literals even when the view holds
     * a spannable.
     */
    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    @Test
    fun abnormalStoresListTheStoresReported() {
        AppTest.signIn()
        // As the store tasks' abnormal mode opens it: no extras.
        val screen = Robolectric.buildActivity(AbnormalShopListActivity::class.java, intent(AbnormalShopListActivity::class.java)).setup().get()
        // The >= 2 lets the wait end as soon as the two stores compared below are bound.
        AppTest.idleUntil { Screens.rows(screen, R.id.recyclerView).size >= 2 }
        assertEquals(listOf("惠民便利店", "幸福超市"), Screens.rows(screen, R.id.recyclerView).map { (it as ShopFeedBack).shop_name })
        // Screens.texts searches every text on the screen, so the process line only has to appear
        // somewhere, formatted with "2".
        assertTrue(Screens.texts(screen).contains(screen.getString(R.string.abnormal_shop_process, "2")))
    }

    @Test
    fun annualSignatureShowsTheYearsBoxesAndTheRankingOpensTheOpenBoxRates() {
        AppTest.signIn("13800000004")
        val screen = Robolectric.buildActivity(AnnualSignatureActivity::class.java, intent(AnnualSignatureActivity::class.java)).setup().get()
        // The wait matches the formatted text, thousands separator included, so it ends only once
        // the figure is both bound and formatted.
        AppTest.idleUntil { text(screen, R.id.tv_annual_cumulative_unpacking) == "12,800" }
        assertEquals("9,600", text(screen, R.id.tv_annual_red_bull_unboxing_box))
        assertEquals("16,000", text(screen, R.id.tv_target_unpacking_box))
        AppTest.idleUntil { Screens.rows(screen, R.id.list_annual_open_proportion).size >= 2 }
        assertEquals(listOf("王强", "李娜"), Screens.rows(screen, R.id.list_annual_open_proportion).map { (it as OpenBoxBean).customerName })

        // The store ranking's details open the open-box rates: the team's figures and the ranked rows.
        screen.findViewById<TextView>(R.id.tv_store_ranking_until_and_details).performClick()
        // Building the rates screen from the Intent the details click started gives it exactly the
        // extras the annual screen chose.
        val rates = Robolectric.buildActivity(OpenBoxRateActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        // endsWith allows a label ahead of the rate, which is shown with two decimals.
        AppTest.idleUntil { text(rates, R.id.tv_open_rate).endsWith("80.00%") }
        assertEquals("关联店铺：240家", text(rates, R.id.tv_relation_shop))
        AppTest.idleUntil { Screens.rows(rates, R.id.RV_open_box_data_view).size >= 2 }
        assertEquals(listOf("王强", "李娜"), Screens.rows(rates, R.id.RV_open_box_data_view).map { (it as OpenBoxBean).customerName })
    }

    @Test
    fun associatedStoresShowTheStoresBoundAndTheirActivityShares() {
        AppTest.signIn()
        val screen = Robolectric.buildActivity(BigDataASStatisticsActivity::class.java, intent(BigDataASStatisticsActivity::class.java)).setup().get()
        AppTest.idleUntil { text(screen, R.id.tv_number_affiliated_stores) == "240" }
        assertEquals("96", text(screen, R.id.tv_red_bull_per_participate_num))
        assertEquals("180", text(screen, R.id.tv_un_exchange_per_participate_num))
    }

    @Test
    fun dataTrendChartsTheServedDaysOldestFirst() {
        AppTest.signIn()
        // The screen is built with no Intent, so Robolectric gives it a default one and the home
        // reads no extras.
        val home = Robolectric.buildActivity(StatisticsMainActivity::class.java).setup().get()
        // The trend entry is clicked only after the home's first figure is bound.
        AppTest.idleUntil { text(home, R.id.tv_associate_shop_num) == "120" }
        home.findViewById<TextView>(R.id.tv_data_trend).performClick()
        val screen = Robolectric.buildActivity(DataTrendActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        AppTest.idleUntil { text(screen, R.id.tv_data_trend_time) == "数据截至时间：2025-04-02 08:00" }
        // getEntryForIndex walks the data set's entries in order. 10f then 15f is therefore the
        // order in which the chart holds the served days.
        val set = screen.findViewById<LineChart>(R.id.chart_trend).data.getDataSetByIndex(0)
        assertEquals(listOf(10f, 15f), (0 until set.entryCount).map { set.getEntryForIndex(it).y })
    }

    @Test
    fun dataArrangementListsTheServedDays() {
        AppTest.signIn()
        val home = Robolectric.buildActivity(StatisticsMainActivity::class.java).setup().get()
        // The title view itself is the entry to the data arrangement screen.
        home.findViewById<TextView>(R.id.tv_statistics_title).performClick()
        val screen = Robolectric.buildActivity(ShopDataArrangeActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        AppTest.idleUntil { Screens.rows(screen, R.id.RV_data_arrange_view).size >= 2 }
        // Unlike the chart, the list has the newer day first: 2025-04-02, then 2025-04-01.
        assertEquals(listOf("2025-04-02", "2025-04-01"), Screens.rows(screen, R.id.RV_data_arrange_view).map { (it as ChartDataResp).date })
        assertEquals("2025-04-02 08:00", text(screen, R.id.tv_st_top_update))
    }

    @Test
    fun associationReportShowsTheOfficesStoresAndSalespeople() {
        AppTest.signIn("13800000007")
        val screen = Robolectric.buildActivity(ReportAssociateActivity::class.java, intent(ReportAssociateActivity::class.java)).setup().get()
        // findViewById returns only the first match for an id. Scanning every TextView lets the
        // check pass whichever of several same-id views holds 240.
        AppTest.idleUntil { Screens.views<TextView>(screen).any { it.id == R.id.tv_store_cumulative_num && it.text.startsWith("240") } }
        val shown = Screens.views<TextView>(screen)
        // startsWith allows text after the count.
        assertTrue(shown.any { it.id == R.id.tv_add_association_num && it.text.startsWith("6") })
        assertTrue(shown.any { it.id == R.id.tv_salesman_num && it.text.startsWith("12") })
        // The day tab asks for type 1 (the view model sends its tab index plus one).
        assertTrue(StubServer.shared().posted("api2/sdata/getRelShopReport").any { it.get("type").asInt == 1 })
    }

    @Test
    fun writeOffDataShowsTheTicketsWrittenOff() {
        AppTest.signIn()
        val screen = Robolectric.buildActivity(WriteOffDataActivity::class.java, intent(WriteOffDataActivity::class.java)).setup().get()
        // The other figures are checked only after this one is bound, without waiting for them
        // separately.
        AppTest.idleUntil { text(screen, R.id.tv_cumulative_lottery_all_num) == "1,200" }
        assertEquals("760", text(screen, R.id.tv_be_usable_number))
        assertEquals("8", text(screen, R.id.tv_pending_receipt_confirmation_number))
    }

    @Test
    fun dealerOrderDataShowsTheOrderMoney() {
        AppTest.signIn()
        val screen = Robolectric.buildActivity(DealerOrderDataActivity::class.java, intent(DealerOrderDataActivity::class.java)).setup().get()
        // endsWith allows a prefix before the amount, which is shown with a separator and two
        // decimals.
        AppTest.idleUntil { text(screen, R.id.tv_seven_cumulative_sales_price).endsWith("12,800.00") }
        assertTrue(text(screen, R.id.tv_cofd_all_price).endsWith("8,600.50"))
    }

    @Test
    fun openBoxRankingDetailsListTheStoresOfTheSalesperson() {
        AppTest.signIn("13800000004")
        // As the open-box tab's ranking details open it.
        val screen = Robolectric.buildActivity(DealerStatisticsActivity::class.java, intent(DealerStatisticsActivity::class.java)
            .putExtras(Bundle().apply { putInt("statistics_type", 3); putString("time_type_str", "本月") })).setup().get()
        // The rows are OrderDataEntityList objects, the same type the redemption test reads. Here
        // they are compared by shop_name.
        AppTest.idleUntil { Screens.rows(screen, R.id.rw_my_top_rank_view).size >= 2 }
        assertEquals(listOf("惠民便利店", "幸福超市"), Screens.rows(screen, R.id.rw_my_top_rank_view).map { (it as OrderDataEntityList).shop_name })
    }

    @Test
    fun redemptionStatisticsListTheDays() {
        AppTest.signIn()
        val screen = Robolectric.buildActivity(RedemptionStatisticsActivity::class.java, intent(RedemptionStatisticsActivity::class.java)).setup().get()
        AppTest.idleUntil { Screens.rows(screen, R.id.rw_my_top_rank_view).size >= 2 }
        // ex_shop is compared as Ints, in the order the rows are bound.
        assertEquals(listOf(12, 9), Screens.rows(screen, R.id.rw_my_top_rank_view).map { (it as OrderDataEntityList).ex_shop })
    }
}
