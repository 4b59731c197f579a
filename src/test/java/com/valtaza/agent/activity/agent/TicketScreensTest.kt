/*
 * Opens the agent's voucher screen, TicketInfoNewActivity, after sign-in and checks what it loads
 * from the StubServer: totals, the brand list and the source list. The tests then follow taps into
 * TicketDetailsDateActivity and TicketBrandInfoActivity, each built from the intent the previous
 * screen started, as read from its Robolectric shadow. Lists are BaseQuickAdapters and are read
 * through their data. The offline test removes the active network through the ConnectivityManager
 * shadow, then checks the toast, the refresh state and load-more on the details list.
 */
package com.valtaza.agent.activity.agent

import android.content.Intent
import android.net.ConnectivityManager
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.R
import com.valtaza.agent.api.data.TKCarListBrand
import com.valtaza.agent.api.data.TKDetailsDataBean
import com.valtaza.agent.api.data.TKOneList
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
import java.util.concurrent.TimeUnit
import testing.AppTest
import testing.Screens

/** The agent's vouchers (the Me tab's voucher row): totals, by brand, and where they came from. */
@RunWith(RobolectricTestRunner::class)
class TicketScreensTest {

    /**
     * A getter, so each use reads the application of the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun theVouchersShowTheirTotalsBrandsAndSources() {
        AppTest.signIn()
        val screen = Robolectric.buildActivity(TicketInfoNewActivity::class.java, Intent(app, TicketInfoNewActivity::class.java)).setup().get()
        val total = screen.findViewById<TextView>(R.id.tv_ticket_total_num)
        // The wait's result is not asserted; if the total never reaches 30, the assertions that
        // follow fail instead.
        AppTest.idleUntil { total.text.toString() == "30" }
        // 18 of the 30 vouchers are counted as used.
        assertEquals("18", screen.findViewById<TextView>(R.id.tv_use_tk_num).text.toString())
        val brands = screen.findViewById<RecyclerView>(R.id.RV_Voucher_View).adapter as BaseQuickAdapter<*, *>
        assertEquals(listOf("红牛", "战马"), brands.data.map { (it as TKCarListBrand).brand_name })
        assertEquals(2, (screen.findViewById<RecyclerView>(R.id.Rv_ticket_from_view).adapter as BaseQuickAdapter<*, *>).data.size)
    }

    @Test
    fun aBrandsDiscountVouchersAreListed() {
        AppTest.signIn()
        val screen = Robolectric.buildActivity(TicketInfoNewActivity::class.java, Intent(app, TicketInfoNewActivity::class.java)).setup().get()
        val brands = screen.findViewById<RecyclerView>(R.id.RV_Voucher_View).adapter as BaseQuickAdapter<*, *>
        AppTest.idleUntil { brands.data.size == 2 }
        // the first brand's first kind: 红牛's discount vouchers (t_type 1)
        Screens.views<TextView>(screen).first { it.id == R.id.ll_item }.performClick()
        // nextStartedActivity consumes the intent the tap started. Its extras lead to the request
        // checked below, with t_type 1 and brand 1.
        val details = Robolectric.buildActivity(TicketDetailsDateActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        val rows = details.findViewById<RecyclerView>(R.id.RV_Voucher_View).adapter as BaseQuickAdapter<*, *>
        AppTest.idleUntil { rows.data.size == 2 }
        assertEquals(listOf("红牛开盖有奖", "红牛买二赠一"), rows.data.map { (it as TKDetailsDataBean).title })
        // The last getActCard body is the one the details screen sent when it opened.
        val sent = StubServer.shared().posted("api2/card/getActCard").last()
        assertEquals(1, sent.get("t_type").asInt)
        assertEquals(1, sent.get("brand").asInt)
    }

    @Test
    fun anOfflinePullDownOfTheVouchersStopsItsSpinnerAndLeavesPagingOn() {
        AppTest.signIn()
        val screen = Robolectric.buildActivity(TicketInfoNewActivity::class.java, Intent(app, TicketInfoNewActivity::class.java)).setup().get()
        val brands = screen.findViewById<RecyclerView>(R.id.RV_Voucher_View).adapter as BaseQuickAdapter<*, *>
        AppTest.idleUntil { brands.data.size == 2 }
        Screens.views<TextView>(screen).first { it.id == R.id.ll_item }.performClick()
        val details = Robolectric.buildActivity(TicketDetailsDateActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        val rows = details.findViewById<RecyclerView>(R.id.RV_Voucher_View).adapter as BaseQuickAdapter<*, *>
        AppTest.idleUntil { rows.data.size == 2 }
        // With no active network info, the app sees no connection for the refresh that follows.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val refresh = details.findViewById<SmartRefreshLayout>(R.id.SL_voucher_layout)
        // autoRefresh starts a pull-down refresh as a user's drag would.
        refresh.autoRefresh()
        // 30 steps of 100 ms give 3 seconds of main-looper time for the refresh animation and the
        // failed load to settle.
        repeat(30) { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS) }
        assertEquals(app.getString(R.string.network_error), Screens.toast())
        // After the failed refresh, the spinner must have stopped and loading more must still be
        // enabled.
        assertTrue(!refresh.isRefreshing && rows.loadMoreModule.isEnableLoadMore)
    }

    @Test
    fun theUsageStatisticsListTheBrands() {
        AppTest.signIn()
        val screen = Robolectric.buildActivity(TicketInfoNewActivity::class.java, Intent(app, TicketInfoNewActivity::class.java)).setup().get()
        screen.findViewById<TextView>(R.id.tv_cons_usage_statistics).performClick()
        // The usage-statistics tap starts TicketBrandInfoActivity; its intent is taken from the
        // shadow as before.
        val usage = Robolectric.buildActivity(TicketBrandInfoActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        val brands = usage.findViewById<RecyclerView>(R.id.Rv_brand_list).adapter as BaseQuickAdapter<*, *>
        AppTest.idleUntil { brands.data.size == 2 }
        assertEquals(listOf("红牛", "战马"), brands.data.map { (it as TKOneList).brand_name })
    }
}
