/*
 * Drives the supervisor's visit screens against the stub server. Each test opens a screen with the
 * extras its caller would pass and waits for the served rows. It then clicks through to the next
 * screen and checks what is shown and the last body posted to each endpoint. A click only records
 * an intent, so `next` must build the started activity before anything on it can be checked.
 * `clickStep` needs a hand layout because nested lists have no view holders otherwise.
 */
package com.valtaza.agent.activity.kpi.visit

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.overseer.PageType
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.visit.model.ReportAgentRecordReq
import com.valtaza.agent.activity.kpi.visit.model.ReportLogRecordReq
import com.valtaza.agent.activity.kpi.visit.model.VisitListItem
import com.valtaza.agent.activity.kpi.visit.model.VisitSupAgentItem
import com.valtaza.agent.activity.kpi.visit.model.VisitSupRecordItem
import com.valtaza.agent.activity.kpi.visit.model.VisitSupStepListItem
import com.valtaza.agent.utils.scancode.EnvelopeScanActivity
import com.valtaza.network.LiveDataBus
import com.valtaza.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testing.AppTest
import testing.Screens

/** The supervisor's visit lists and records: the inspection report's drill-downs, the visit manager's tabs and a distributor's site check. */
@RunWith(RobolectricTestRunner::class)
class SupervisionScreensTest {

    /**
     * Signs in before each test, so every screen here is opened as a signed-in user.
     */
    @Before
    fun setUp() = AppTest.signIn()

    /**
     * Runs the activity `type` through create, start and resume, with `extras` delivered the way a
     * caller's `startActivity` would deliver them, and returns the live activity.
     */
    private fun <T : Activity> open(type: Class<T>, extras: Bundle): T =
        Robolectric.buildActivity(type, Intent(RuntimeEnvironment.getApplication(), type).putExtras(extras)).setup().get()

    /**
     * Robolectric records `startActivity` instead of launching. This takes the last intent
     * recorded on `from`, loads its target class by name and builds that activity with the same
     * intent, so the extras arrive. It throws if `from` started nothing or the intent names no
     * component.
     */
    private fun next(from: Activity): Activity {
        val intent = shadowOf(from).nextStartedActivity
        return Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup().get()
    }

    /**
     * Returns the adapter after waiting until it holds at least `size` rows (default 1). The wait
     * is not asserted, so a shortfall surfaces in the caller's later checks.
     */
    private fun adapter(list: RecyclerView, size: Int = 1): BaseQuickAdapter<*, *> {
        val adapter = list.adapter as BaseQuickAdapter<*, *>
        AppTest.idleUntil { adapter.data.size >= size }
        return adapter
    }

    /** Clicks step [position] of record row [row] in [list] (a row's nested step list). */
    private fun clickStep(list: RecyclerView, stepsId: Int, row: Int, position: Int) {
        // Under Robolectric a RecyclerView is not laid out on its own, so no view holder exists
        // until it is measured and laid out. The 4000 px height leaves room for the row and its
        // nested list.
        list.measure(0, 0); list.layout(0, 0, 1080, 4000)
        val steps = list.findViewHolderForAdapterPosition(row)!!.itemView.findViewById<RecyclerView>(stepsId)
        val stepAdapter = steps.adapter as BaseQuickAdapter<*, *>
        // Calls the nested adapter's click listener directly with the step's position, as a tap
        // would. The `!!` fails the test if the row set no listener.
        stepAdapter.getOnItemClickListener()!!.onItemClick(stepAdapter, steps, position)
    }

    @Test
    fun theReportsShopCellListsItsShopsAndAShopsVisits() {
        // the request SuperviseViewModel.onCellClick puts under "_parameter" for a shop column
        val request = ReportLogRecordReq(uid = 7, start_time = "2026-12-01", end_time = "2026-12-15", office_id = 3, pro_pur = 1)
        // The report request travels as a parcel under `_parameter`, which is how the shop screen
        // receives it.
        val shops = open(VisitSupShopManagerActivity::class.java, Bundle().apply { putParcelable("_parameter", request) })
        val list = shops.findViewById<RecyclerView>(R.id.RV_v_shop_list)
        val adapter = adapter(list, 2)
        assertEquals(listOf("Maple Grocery", "Birch Market"), adapter.data.map { (it as VisitListItem).name })
        // The `pro_pur` set in the request reaches the shop list request unchanged.
        assertEquals(1, StubServer.shared().posted("sfa/audit/getReportLogList").last()["pro_pur"].asInt)

        // Clicking the second shop (index 1) starts that shop's visit record screen.
        adapter.getOnItemClickListener()!!.onItemClick(adapter, list, 1)
        val visits = next(shops)
        assertTrue(visits is ReportSupStepRecordActivity)
        val shown = Screens.waitFor(visits, "王督导")
        assertTrue(shown.toString(), shown.containsAll(listOf("2026-12-10", "在店: 25分钟")))
        val records = visits.findViewById<RecyclerView>(R.id.RV_V_List_view)
        // Laid out by hand so the first record's view holder, and the step list nested in it,
        // exist.
        records.measure(0, 0); records.layout(0, 0, 1080, 4000)
        val steps = records.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<RecyclerView>(R.id.item_rv_visit_new_allowance_item)
        assertEquals(listOf("2026-12-10 10:00", "2026-12-10 10:25"), (steps.adapter as BaseQuickAdapter<*, *>).data.map { (it as VisitSupStepListItem).create_time })
        val sent = StubServer.shared().posted("sfa/audit/getReportStepList").last()
        // The step list is asked for the clicked shop and for the office taken from the original
        // report request (3). So the office carries through from the report, via the shop list, to
        // the visits.
        assertEquals(listOf(89, 3), listOf(sent["shop_id"].asInt, sent["office_id"].asInt))
    }

    @Test
    fun theReportsDistributorCellListsItsDistributorsAndOpensAVisitsSiteCheck() {
        // The distributor column's request has no office and no `pro_pur`; `signed` is set to 1.
        val request = ReportAgentRecordReq(uid = 7, start_time = "2026-12-01", end_time = "2026-12-15", signed = 1)
        val agents = open(VisitSupAgentManagerActivity::class.java, Bundle().apply { putParcelable("_parameter", request) })
        val list = agents.findViewById<RecyclerView>(R.id.RV_v_shop_list)
        val adapter = adapter(list, 2)
        assertEquals(listOf("测试经销商", "浦东配送商"), adapter.data.map { (it as VisitSupAgentItem).name })

        // Clicking the first distributor starts its visit record screen.
        adapter.getOnItemClickListener()!!.onItemClick(adapter, list, 0)
        val visits = next(agents)
        assertTrue(visits is ReportSupAgentRecordActivity)
        val records = visits.findViewById<RecyclerView>(R.id.RV_V_List_view)
        // One audit record is served, so `adapter(records)` waits for its default single row.
        assertEquals(listOf(961), adapter(records).data.map { (it as VisitSupRecordItem).audit_id })
        // The record list is requested by the clicked distributor's `b_uid`.
        assertEquals(31, StubServer.shared().posted("sfa/delivery_supervision/getReportStepList").last()["b_uid"].asInt)

        // its second step is the distributor's information, checked and closed: shown read only
        clickStep(records, R.id.rv_step, 0, 1)
        // The step click started the site check screen, which is built here from that intent.
        val site = next(visits)
        assertTrue(site is VisitSupAgentInfoActivity)
        val shown = Screens.waitFor(site, "南京东路200号仓库")
        assertTrue(shown.toString(), shown.containsAll(listOf("通路实地检核记录", "上海一级批发")))
        assertEquals("李经理 13800000031", site.findViewById<EditText>(R.id.edSupProductInfo).text.toString())
        // For a checked and closed step the relation field is disabled, so the form is read only.
        assertEquals(false, site.findViewById<EditText>(R.id.edSupProductInfo).isEnabled)
    }

    @Test
    fun anOpenSiteCheckIsSubmitted() {
        // the bundle TerminalStepState gives the route page's verification step
        val site = open(VisitSupAgentInfoActivity::class.java, Bundle().apply {
            // The distributor's id, the audit, the location as strings, and the page type taken
            // from `PageType.Route`.
            putInt("_key_sid", 31); putInt("audit_id", 963); putString("_lat", "31.2304"); putString("_lng", "121.4737")
            putInt("page_type", PageType.Route.value)
        })
        val relation = site.findViewById<EditText>(R.id.edSupProductInfo)
        // Waits until the served relation and channel have filled the form. The `setText` below
        // then replaces served text instead of being overwritten by it.
        AppTest.idleUntil { relation.text.toString() == "李经理 13800000031" && "上海一级批发" in Screens.texts(site) }
        relation.setText("王经理 13800000032")
        // The bottom bar acts as the submit button; its click posts the site content.
        site.findViewById<android.view.View>(R.id.LL_bottom_view).performClick()
        AppTest.idleUntil { StubServer.shared().posted("sfa/delivery_supervision/siteContent").isNotEmpty() }
        val sent = StubServer.shared().posted("sfa/delivery_supervision/siteContent").last()
        // `audit_id` and `b_uid` come from the extras. The test sets neither `p_id` nor
        // `purchase_quantity`, so these come from the served form data.
        assertEquals(listOf(963, 31, 41), listOf(sent["audit_id"].asInt, sent["b_uid"].asInt, sent["p_id"].asInt))
        assertEquals("王经理 13800000032", sent["p_relation"].asString)
        assertEquals(300, sent["purchase_quantity"].asInt)
        // The screen closes after its post is answered. The assertion after it fails if the screen
        // has not closed by the end of the wait.
        AppTest.idleUntil { site.isFinishing }
        assertTrue(site.isFinishing)
    }

    @Test
    fun aProductScannedInASiteCheckJoinsItsProducts() {
        LiveDataBus.clearAllEven() // as at a fresh start: no product left on the bus by an earlier test
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val site = open(VisitSupAgentInfoActivity::class.java, Bundle().apply {
            putInt("_key_sid", 31); putInt("audit_id", 963); putString("_lat", "31.2304"); putString("_lng", "121.4737")
            putInt("page_type", PageType.Route.value)
        })
        // The scan option starts `EnvelopeScanActivity`. `next` builds it so a scanned text can be
        // handed to it directly.
        site.findViewById<android.view.View>(R.id.tvScantOption).performClick()
        val scan = next(site) as EnvelopeScanActivity
        // Feeds the code as if the camera had read it. The scan screen then posts it to
        // `sfa/audit/scanQr` and closes.
        EnvelopeScanActivity.handleScanText(scan, "ND1-1-B20260312")
        assertTrue(AppTest.idleUntil { scan.isFinishing })
        assertEquals("ND1-1-B20260312", StubServer.shared().posted("sfa/audit/scanQr").last()["qr"].asString)
        val products = site.findViewById<android.view.ViewGroup>(R.id.RVSkuList)
        // The text is searched only inside the product list, so a match elsewhere on the screen
        // cannot satisfy the wait.
        assertTrue(AppTest.idleUntil { "上海分公司" in Screens.texts(products) }) // the scanned product's branch, in its row
    }

    @Test
    fun theSupervisionRecordTileListsVisitedShopsAndDistributorsWithTheirVisits() {
        // the overseer manager's detail tile: VisitSupParentActivity.start(activity, 2)
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // `start` only records an intent on the bare host. `next` then builds the parent screen
        // from it, with the 2 the tile passes.
        VisitSupParentActivity.start(host, 2)
        val parent = next(host) as FragmentActivity
        assertTrue(parent is VisitSupParentActivity)
        // This list is read once, before the page change. It is searched again for the distributor
        // tab further down, so that tab's fragment must already be present at this point.
        val fragments = parent.supportFragmentManager.fragments
        val shopTab = fragments.filterIsInstance<VisitSupShopListFragment>().single()
        val shopList = shopTab.requireView().findViewById<RecyclerView>(R.id.RV_v_shop_list)
        val shops = adapter(shopList, 2)
        assertEquals(listOf("Maple Grocery", "Birch Market"), shops.data.map { (it as VisitListItem).name })
        // Clicking the first shop starts its visit record screen.
        shops.getOnItemClickListener()!!.onItemClick(shops, shopList, 0)
        val shopVisits = next(parent)
        assertTrue(shopVisits is VisitSupRecordActivity)
        val shown = Screens.waitFor(shopVisits, "2026-12-02")
        assertTrue(shown.toString(), shown.containsAll(listOf("2026-12-10", "王督导", "在店: 25分钟")))
        // The visit list is requested with the first shop's id, 88.
        assertEquals(88, StubServer.shared().posted("sfa/visit/getStepList").last()["shop_id"].asInt)

        // the distributors' tab
        parent.findViewById<ViewPager>(R.id.shop_list_pager).currentItem = 1
        // Found in the fragment list read before the pager moved to this tab.
        val agentTab = fragments.filterIsInstance<VisitSupAgentFragment>().single()
        val agentList = agentTab.requireView().findViewById<RecyclerView>(R.id.RV_v_shop_list)
        val agents = adapter(agentList, 2)
        // Distributors are matched by `b_uid` here rather than by name.
        assertEquals(listOf(31, 32), agents.data.map { (it as VisitSupAgentItem).b_uid })
        agents.getOnItemClickListener()!!.onItemClick(agents, agentList, 0)
        val agentVisits = next(parent)
        assertTrue(agentVisits is VisitSupAgentRecordActivity)
        // Waits for the later visit time to appear; the earlier one must be on screen as well.
        val visits = Screens.waitFor(agentVisits, "2026-12-12 09:45")
        assertTrue(visits.toString(), "2026-12-12 09:30" in visits)
        // The distributor visit list is requested with the first distributor's `b_uid`, 31.
        assertEquals(31, StubServer.shared().posted("sfa/delivery_supervision/getStepList").last()["b_uid"].asInt)
    }
}
