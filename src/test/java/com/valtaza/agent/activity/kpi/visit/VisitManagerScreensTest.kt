/*
 * Drives the visit manager's tiles and follow-on screens the way a user reaches them, each test on
 * a signed-in app. Tiles are opened by calling the view model's navigation on a bare Activity and
 * reading back the intent it started. That intent is then built into the real screen. Lists are
 * checked through their BaseQuickAdapter data once rows have loaded. Clicks go through the
 * adapters' own listeners, and the test asserts either the requests the stub server recorded or
 * the extras on the next started intent.
 */
package com.valtaza.agent.activity.kpi.visit

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.RecyclerView
import app.evvonor.VisitManagerState
import app.evvonor.VisitManagerViewModel
import app.visit.ui.VisitManagementState
import app.visit.ui.VisitManagementViewModel
import com.valtaza.agent.activity.kpi.visit.model.AppealListItemBean
import com.valtaza.agent.activity.kpi.visit.model.AssetInfoBean
import com.valtaza.agent.activity.kpi.visit.model.HelpManagerItem
import com.valtaza.agent.activity.kpi.visit.model.VisitListItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtaza.agent.R
import com.valtaza.agent.api.data.CheckLogList
import com.valtaza.agent.activity.someonePromoting.SomeonePromotingRecordActivity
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
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import testing.AppTest
import testing.Screens

/** The visit manager's tiles, each opening its screen as VisitManagerViewModel.navigateTo opens it. */
@RunWith(RobolectricTestRunner::class)
class VisitManagerScreensTest {

    @Before
    fun setUp() = AppTest.signIn()

    /** Opens the screen that the visit manager's tile [type] starts. */
    private fun tile(type: Int): Activity {
        // This bare Activity only serves as the place navigateTo starts from, so its shadow
        // records the started intent.
        val manager = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The tile number picks the screen, as the tests assert: 6 opens VisitShopExamineActivity,
        // 2 VisitCustomManagerActivity, 4 VisitHelpManagerActivity and 10
        // VisitAssetParentActivity.
        VisitManagerViewModel(VisitManagerState()).navigateTo(manager, type)
        return next(manager)
    }

    private fun next(from: Activity): Activity {
        // nextStartedActivity takes the intent out of the shadow's queue, so each call reads the
        // next start. When nothing was started it returns null, and the !! below then fails the
        // test.
        val intent = shadowOf(from).nextStartedActivity
        // The target class is looked up by name from the intent's component, so any screen can be
        // set up from the exact intent it was started with, extras included.
        return Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup().get()
    }

    private fun list(screen: Activity, id: Int): BaseQuickAdapter<*, *> {
        // The cast fails for any list that is not backed by a BaseQuickAdapter.
        val adapter = screen.findViewById<RecyclerView>(id).adapter as BaseQuickAdapter<*, *>
        // Every list checked through this helper expects two rows from the stub server, so waiting
        // for at least two means the loaded data is in before the test reads it.
        AppTest.idleUntil { adapter.data.size >= 2 }
        return adapter
    }

    @Test
    fun theReviewTileListsNewCustomersAndPassesTheChosenOnes() {
        val screen = tile(6)
        assertTrue(screen is VisitShopExamineActivity)
        // Waiting for one customer's name ensures the list has loaded before the second name is
        // looked for in the same result.
        val shown = Screens.waitFor(screen, "Harbour Kiosk")
        assertTrue(shown.toString(), shown.contains("Maple Grocery"))
        // Selecting all and then passing sends one checkBatch request that covers both shown
        // customers.
        screen.findViewById<TextView>(R.id.checkAllBtn).performClick()
        screen.findViewById<TextView>(R.id.passBtn).performClick()
        // The batch request goes out asynchronously, so the test idles until the stub server has
        // recorded one.
        AppTest.idleUntil { StubServer.shared().posted("sfa/shop/checkBatch").isNotEmpty() }
        val sent = StubServer.shared().posted("sfa/shop/checkBatch").last()
        // The ids are sorted first, so only which customers were sent is checked, not their order
        // in the request.
        assertEquals(listOf(731, 732), sent["id"].asJsonArray.map { it.asInt }.sorted())
        // The pass button sends status 2 with the batch.
        assertEquals(2, sent["status"].asInt)

        // the title bar's menu opens the audit records
        (screen as VisitShopExamineActivity).onClickMenu(screen.window.decorView)
        val records = list(next(screen), R.id.rw_audit_record)
        // The audit records appear in the order the server returned them.
        assertEquals(listOf("浦东便利店", "徐汇超市"), records.data.map { (it as CheckLogList).shop_name })
    }

    @Test
    fun anApprovedCustomerOpensForEditingAndIsSubmittedAgain() {
        val customers = tile(2)
        assertTrue(customers is VisitCustomManagerActivity)
        // The customer list is read from RV_v_shop_list once both approved customers have loaded.
        val adapter = list(customers, R.id.RV_v_shop_list)
        assertEquals(listOf("Maple Grocery", "Birch Market"), adapter.data.map { (it as VisitListItem).name })
        // Clicking position 1 opens the second customer, Birch Market, in the editor.
        adapter.getOnItemClickListener()!!.onItemClick(adapter, customers.findViewById(R.id.RV_v_shop_list), 1)
        val editor = next(customers)
        val name = editor.findViewById<AppCompatEditText>(R.id.tv_store_name)
        // The editor fills its fields asynchronously, so the test submits only after the chosen
        // customer's name has arrived.
        AppTest.idleUntil { name.text.toString() == "Birch Market" }
        editor.findViewById<TextView>(R.id.tv_bottom_new_customer_submit).performClick()
        // Waiting for the editor to finish gives the submit time to post its request before that
        // request is read.
        AppTest.idleUntil { editor.isFinishing }
        val sent = StubServer.shared().posted("sfa/shop/create").last()
        // The edit goes through the same create endpoint but carries the existing customer's id,
        // 733.
        assertEquals(733, sent["id"].asInt)
        assertEquals(listOf("Birch Market", "Liu Yang", "111"), listOf(sent["name"].asString, sent["contact"].asString, sent["channel3"].asString))
    }

    @Test
    fun aNewCustomerWithoutAPhotoIsRefused() {
        // a new customer, as the customer list's add button (tv_add_custom) opens it: mode 0 is the default
        val editor = Robolectric.buildActivity(NewCustomerActivity::class.java, Intent(RuntimeEnvironment.getApplication(), NewCustomerActivity::class.java)).setup().get()
        // Clears earlier toasts so that getLatestToast below can only return a toast shown after
        // this point.
        ShadowToast.reset()
        // Counts the create requests before the click, so an unchanged count afterwards shows the
        // refused submit posted nothing.
        val created = StubServer.shared().posted("sfa/shop/create").size
        editor.findViewById<TextView>(R.id.tv_bottom_new_customer_submit).performClick()
        // Runs the main looper's queued work so the toast raised by the click is shown.
        ShadowLooper.idleMainLooper()
        val toast = ShadowToast.getLatestToast()!!.view!!
        // The toast's view may itself be the TextView or may hold one under android.R.id.message,
        // so both are tried. The message is the store-photo prompt.
        assertEquals("新增门店照片", (toast.findViewById<TextView>(android.R.id.message) ?: toast as TextView).text.toString())
        assertEquals(created, StubServer.shared().posted("sfa/shop/create").size)
    }

    @Test
    fun theHelpTileListsTheSalespeopleAndOpensOnesVisits() {
        val helpers = tile(4)
        assertTrue(helpers is VisitHelpManagerActivity)
        // The salespeople load into RV_V_List_view; list() waits for both of them.
        val adapter = list(helpers, R.id.RV_V_List_view)
        assertEquals(listOf("张专员", "李专员"), adapter.data.map { (it as HelpManagerItem).name })
        // Clicking position 1 picks the second salesperson.
        adapter.getOnItemClickListener()!!.onItemClick(adapter, helpers.findViewById(R.id.RV_V_List_view), 1)
        val visits = shadowOf(helpers).nextStartedActivity
        assertEquals(VisitParentActivity::class.java.name, visits.component!!.className)
        // The started visits screen receives that salesperson's id as the int extra uid, which is
        // 22 here.
        assertEquals(22, visits.getIntExtra("uid", 0))
    }

    @Test
    fun theAssetTileListsTheShopsAssetsAndOpensOnesRecord() {
        val assets = tile(10)
        assertTrue(assets is VisitAssetParentActivity)
        // The asset screen hosts its shop list in a fragment, and single() fails unless exactly
        // one such fragment is attached.
        val shops = (assets as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<VisitAssetShopListFragment>().single()
        val list = shops.requireView().findViewById<RecyclerView>(R.id.RV_list_view)
        val adapter = list.adapter as BaseQuickAdapter<*, *>
        // Waits for exactly two rows, because the names are compared as a whole list right after.
        AppTest.idleUntil { adapter.data.size == 2 }
        assertEquals(listOf("Cooler 300L", "Display shelf"), adapter.data.map { (it as AssetInfoBean).asset_name })
        // the row's record link
        adapter.getOnItemChildClickListener()!!.onItemChildClick(adapter, View(assets).apply { id = R.id.ttv_asset_record }, 1)
        val record = shadowOf(assets).nextStartedActivity
        assertEquals(VisitAssetManagerRecordActivity::class.java.name, record.component!!.className)
        assertEquals(902, record.getIntExtra("asset_id", 0))
    }

    @Test
    fun theHelpRecordsTileListsVisitsAndPromotingDaysAndOpensADay() {
        val records = tile(3)
        val adapter = list(records, R.id.RV_v_shop_list)
        // This list mixes shop visits with promoting days. Row 1, Hill Store, is the promoting day
        // that the click below opens.
        assertEquals(listOf("Maple Grocery", "Hill Store"), adapter.data.map { (it as VisitListItem).name })
        val list = records.findViewById<RecyclerView>(R.id.RV_v_shop_list)
        adapter.getOnItemClickListener()!!.onItemClick(adapter, list, 1)
        // next() builds whatever screen the click started, and the assertion that follows requires
        // the promoting record screen.
        val day = next(records)
        assertTrue(day is SomeonePromotingRecordActivity)
        // Once the last step label shows, the day and the first step must be in the same shown
        // content.
        val steps = Screens.waitFor(day, "Sign out")
        assertTrue(steps.toString(), steps.containsAll(listOf("2026-12-01", "Sign in")))
        // The step list is requested with exec_id 841, the id the clicked promoting day carries.
        assertEquals(841, StubServer.shared().posted("sfa/people_promo/getStepList").last()["exec_id"].asInt)
    }

    @Test
    fun theShopVisitRecordsTileListsVisitsAndOpensOnesSteps() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // This tile comes from VisitManagementViewModel rather than VisitManagerViewModel.
        VisitManagementViewModel(VisitManagementState()).openFeatureByType(host, 3)
        // The record screen's intent is read from the application's shadow, not the host's, and is
        // then built into DeliverSalesVisitShopRecordActivity.
        val records = Robolectric.buildActivity(DeliverSalesVisitShopRecordActivity::class.java, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity).setup().get()
        val adapter = list(records, R.id.RV_v_shop_list)
        assertEquals(listOf("Maple Grocery", "Birch Market"), adapter.data.map { (it as VisitListItem).name })
        // Row 1, Birch Market, is the visit whose steps are opened.
        adapter.getOnItemClickListener()!!.onItemClick(adapter, records.findViewById(R.id.RV_v_shop_list), 1)
        val steps = shadowOf(records).nextStartedActivity
        assertEquals(DeliverSalesVisitStepRecordActivity::class.java.name, steps.component!!.className)
        // The step screen receives that visit's id, 602, as step_visit_id.
        assertEquals(602, steps.getIntExtra("step_visit_id", 0))
        val visit = Robolectric.buildActivity(DeliverSalesVisitStepRecordActivity::class.java, steps).setup().get()
        // Waiting for the salesperson's name ensures the step record has loaded before its other
        // fields are checked.
        val shown = Screens.waitFor(visit, "李专员")
        assertTrue(shown.toString(), "2026-12-13" in shown)
        // The step log is fetched with the same id the record list passed on.
        assertEquals(602, StubServer.shared().posted("sfa/Shop_visit/getLogStep").last()["visit_id"].asInt)
    }

    @Test
    fun theAppealTodoListsAppealsAndOpensOnesDetails() {
        // the home screen's appeal to-do opens the screen with a plain intent
        val appeals = Robolectric.buildActivity(VisitReviewAppealActivity::class.java, Intent(RuntimeEnvironment.getApplication(), VisitReviewAppealActivity::class.java)).setup().get()
        // The appeal list lives in a child fragment of a top-level fragment, so the test waits
        // until one such child is attached.
        AppTest.idleUntil { appeals.supportFragmentManager.fragments.any { f -> f.childFragmentManager.fragments.any { it is VisitReviewAppealListFragment } } }
        // Searches every top-level fragment's children and takes the first appeal-list tab found.
        val tab = appeals.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<VisitReviewAppealListFragment>().first()
        val list = tab.requireView().findViewById<RecyclerView>(R.id.rvAppealList)
        val adapter = list.adapter as BaseQuickAdapter<*, *>
        // Waits for exactly two appeals, because the shop names are compared as a complete list.
        AppTest.idleUntil { adapter.data.size == 2 }
        assertEquals(listOf("Maple Grocery", "Birch Market"), adapter.data.map { (it as AppealListItemBean).shop_name })
        // Clicking position 1 opens the second appeal, Birch Market.
        adapter.getOnItemClickListener()!!.onItemClick(adapter, list, 1)
        val details = shadowOf(appeals).nextStartedActivity
        assertEquals(VisitReviewDetailsActivity::class.java.name, details.component!!.className)
        // The details screen receives that appeal's audit_id, which is 72 here.
        assertEquals(72, details.getIntExtra("audit_id", 0))
    }
}
