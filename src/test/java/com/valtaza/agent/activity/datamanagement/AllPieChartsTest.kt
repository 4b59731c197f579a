/*
 * Fetches customer totals through AgentRepository, passes them to AllPieChartsActivity.launch, and
 * rebuilds the screen from the intent that launch started. It then checks the pie's entries and
 * each brand's percentage. The second test clears the shared totals with setSharedData(null) and
 * expects the empty layout in place of the chart. setUp wires the network layer by hand, since
 * this class does not call AppTest.signIn.
 */
package com.valtaza.agent.activity.datamanagement

import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.Utils
import com.github.mikephil.charting.charts.PieChart
import com.valtaza.agent.R
import com.valtaza.agent.modules.CustomerResp
import com.valtaza.network.RetrofitFactory
import com.valtaza.stubserver.StubServer
import app.repository.AgentRepository
import config.ServerUrls
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import storage.SpHelper

/** Customer data: "view all" opens the pie of boxes opened by brand, totals from the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class AllPieChartsTest {

    /**
     * StubServer, Utils, RetrofitFactory and the saved token must all be ready before any
     * repository call, or the request has no context or no auth token.
     */
    @Before
    fun setUp() {
        StubServer.shared()
        Utils.init(RuntimeEnvironment.getApplication())
        RetrofitFactory.setContext(RuntimeEnvironment.getApplication())
        // Stores the token directly under ServerUrls.tokenKey() instead of signing in.
        SpHelper.put(ServerUrls.tokenKey(), "test-token")
    }

    @Test
    fun viewAllShowsEachBrandsShareOfTheBoxesOpened() {
        var resp: CustomerResp? = null
        // The response's data goes through a Gson round trip to turn the untyped payload into a
        // CustomerResp. Errors are rethrown so a failed request fails the test.
        AgentRepository.getInstance().getShopDataList(0, 1, "", 10).subscribe({
            resp = GsonUtils.fromJson(GsonUtils.toJson(it.data), CustomerResp::class.java)
        }, { throw it })
        // Polls for up to 10 s, draining the main looper every 20 ms so the Rx callback that sets
        // resp can run on it.
        val deadline = System.currentTimeMillis() + 10_000
        while (resp == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }
        // The search screen opens it from its own activity.
        val caller = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        // launch only starts an intent from caller, so the activity is built from that captured
        // intent.
        AllPieChartsActivity.launch(caller, resp!!.total!!)
        val intent = shadowOf(caller).nextStartedActivity
        val activity = Robolectric.buildActivity(AllPieChartsActivity::class.java, intent).setup().get()

        assertEquals(2, activity.findViewById<PieChart>(R.id.all_chart).data.entryCount)
        assertEquals("Classic", activity.findViewById<TextView>(R.id.all_pie_zm_title).text.toString())
        // The two entries split the boxes 75.0% and 25.0%, and the first label is "Classic".
        assertEquals("75.0%", activity.findViewById<TextView>(R.id.tv_pie_one_baifenbi).text.toString())
        assertEquals("25.0%", activity.findViewById<TextView>(R.id.tv_pie_two_baifenbi).text.toString())
    }

    @Test
    fun withoutTotalsTheEmptyLayoutShows() {
        // Clears the shared totals, so a screen built with no intent has nothing to chart and
        // shows cons_no_data_layout.
        AllPieChartsActivity.setSharedData(null)
        val activity = Robolectric.buildActivity(AllPieChartsActivity::class.java).setup().get()

        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.cons_no_data_layout).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.cons_data_init_layout).visibility)
    }
}
