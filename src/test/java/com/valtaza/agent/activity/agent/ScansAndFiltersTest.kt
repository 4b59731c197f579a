/*
 * Covers screens reached by scanning or filtering. These are relating an unregistered store to a
 * scanned QR code, filling a dealer asset form from a scan, refusing data deletion while a
 * red-packet balance remains, and the office contract list's type filter. Each next screen is
 * built by open from the intent its caller started. Scans are fed as text through
 * EnvelopeScanActivity.handleScanText instead of a camera. Assertions pair on-screen text with the
 * fields of the last request the stub server recorded.
 */
package com.valtaza.agent.activity.agent

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.PromotionsActivity
import com.valtaza.agent.activity.kpi.visit.VisitAssetAgentAddActivity
import com.valtaza.agent.activity.personal.DelPersonalDataActivity
import com.valtaza.agent.activity.personal.dialogs.DelPersonalDialog
import com.valtaza.agent.api.data.FilterItem
import com.valtaza.agent.compose.widget.filters.DropDownFilterAndroidView
import com.valtaza.agent.modules.DeviceLocationInfo
import com.valtaza.agent.utils.LocationHelper
import com.valtaza.agent.utils.scancode.EnvelopeScanActivity
import com.valtaza.network.LiveDataBus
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

/**
 * Scans opened for one store or asset (an unregistered store related to its QR code, a dealer's asset
 * scanned into its form), deleting one's data with a red-packet balance, and the office contract list's filters.
 */
@RunWith(RobolectricTestRunner::class)
class ScansAndFiltersTest {

    /**
     * Declared as a getter, so each use returns the application of the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Pops the next started intent and builds whatever activity class it names, so a test can
     * follow a screen without naming its class in advance. With no started intent or no component,
     * the call fails on the null.
     */
    private fun open(from: Activity): Activity {
        val intent = shadowOf(from).nextStartedActivity
        // Class.forName loads the target by name, and asSubclass checks it is an Activity before
        // it is built.
        return Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup().get()
    }

    @Test
    fun anUnregisteredStoreIsRelatedThroughItsScan() {
        AppTest.signIn()
        // Camera and location are granted up front, so permission checks pass without dialogs.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // A last known position is saved before the store list is built, so it is already in place
        // when the screen starts.
        LocationHelper(app).saveLastLocation(DeviceLocationInfo(30.58, 114.27, "和平路"))
        val stores = Robolectric.buildActivity(UnRegisterShopActivity::class.java, Intent(app, UnRegisterShopActivity::class.java)).setup().get()
        val rows = stores.findViewById<RecyclerView>(R.id.RvBillList).adapter as BaseQuickAdapter<*, *>
        // Waits for the two unregistered stores.
        assertTrue(AppTest.idleUntil { rows.data.size == 2 })
        // Row 1's details button is clicked; S1002, checked below in the scan request, is expected
        // to be that row's id.
        rows.getOnItemChildClickListener()!!.onItemChildClick(rows, View(stores).apply { id = R.id.UnReigsetDetailBt }, 1)
        val details = open(stores)
        // The relate button starts the scan screen.
        details.findViewById<View>(R.id.passBtn).performClick() // 关联

        // Cast so the scan handler can be called on it.
        val scan = open(details) as EnvelopeScanActivity
        // The scanned text is handed to the handler as if the camera had read it.
        EnvelopeScanActivity.handleScanText(scan, "https://shop.example/s?c=3101")
        // peek leaves the intent in place, so open can still pop it below.
        assertTrue(AppTest.idleUntil { shadowOf(scan).peekNextStartedActivity() != null })
        val sent = StubServer.shared().posted("api2/shopauth/scanBindSfaShop").last()
        // The bind request carries the row's id and the raw scanned text unchanged.
        assertEquals(listOf("S1002", "https://shop.example/s?c=3101"), listOf(sent["id"].asString, sent["qr"].asString))
        val relate = open(scan)
        // The scan leads to the relate screen, which names the bound shop.
        assertTrue(relate is UnRegisterRelateShopActivity)
        assertEquals("新华超市", relate.findViewById<TextView>(R.id.tvShopName).text.toString())
    }

    @Test
    fun aScannedAssetFillsTheDealersAssetForm() {
        // User types 0, 4 and 5 get the scan screen's type pager, whose rows don't fill it (a crash here, left alone).
        AppTest.signIn()
        // Only the camera is granted for this scan.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        LiveDataBus.clearAllEven()
        // the dealer asset list's add button: VisitAssetAgentAddActivity.start(requireContext())
        val list = Robolectric.buildActivity(Activity::class.java).setup().get()
        VisitAssetAgentAddActivity.start(list)
        val form = open(list)
        assertTrue(form is VisitAssetAgentAddActivity)
        // Tapping the asset number opens the scan screen.
        form.findViewById<TextView>(R.id.tv_as_number).performClick()

        val scan = open(form) as EnvelopeScanActivity
        EnvelopeScanActivity.handleScanText(scan, "FR-0907")
        // The scan result travels back to the form, which shows the code in the number field;
        // scanQR is asked with the same text.
        assertTrue(AppTest.idleUntil { form.findViewById<TextView>(R.id.tv_as_number).text.toString() == "FR-0907" })
        assertEquals("FR-0907", StubServer.shared().posted("sfa/Delivery_assets/scanQR").last()["qr"].asString)
        // The scan screen finishes once it has handed the result back.
        assertTrue(scan.isFinishing)
    }

    @Test
    fun deletingOnesDataWithABalanceAsksToWithdrawFirst() {
        // This account is signed in because it holds a balance, which leads to the withdraw-first
        // dialog.
        AppTest.signIn("13800000035") // still holds a red-packet balance
        val screen = Robolectric.buildActivity(DelPersonalDataActivity::class.java).setup().get()
        screen.findViewById<TextView>(R.id.delDefinite).performClick()
        // The dialog shows after the balance is checked, so the test waits for its tag.
        assertTrue(AppTest.idleUntil { screen.supportFragmentManager.findFragmentByTag("DelPersonalDialog") != null })
        val dialog = screen.supportFragmentManager.findFragmentByTag("DelPersonalDialog") as DelPersonalDialog
        // The dialog's texts must include its title string.
        assertTrue(StringUtils.getString(R.string.overseer_del_personal_data_dialog_title) in Screens.texts(dialog.requireView()))
        // Exactly one sum request: the click checks the balance once.
        assertEquals(1, StubServer.shared().posted("api2/user/getRedpacketSum").size)
    }

    @Test
    fun theOfficeContractListSendsItsTypeFilter() {
        AppTest.signIn()
        // The role 81 home tile's intent
        val intent = Intent(app, PromotionsActivity::class.java).putExtra("promotions_starts", 5).putExtra("show_drop_filter", true)
        val screen = Robolectric.buildActivity(PromotionsActivity::class.java, intent).setup().get()
        // The first load is sent without a type; the test waits for it before picking one.
        assertTrue(AppTest.idleUntil { StubServer.shared().posted("store/promote/getOfficeProList").isNotEmpty() })
        // Robolectric never goes idle while a Compose menu is open (it asks for a frame after each frame), so the
        // type drop-down's pick is handed to its listener as a tap on the menu's "Brand activities" row does.
        val types = screen.findViewById<DropDownFilterAndroidView>(R.id.dropDownFilterATypeView)
        // onItemSelected is private, so reflection reads it. The unchecked cast assumes its
        // function type is (Int, FilterItem) -> Unit.
        @Suppress("UNCHECKED_CAST")
        val picked = DropDownFilterAndroidView::class.java.getDeclaredField("onItemSelected").apply { isAccessible = true }
            .get(types) as (Int, FilterItem) -> Unit
        // The pick passes index 2 and an item whose value is 2.
        picked(2, FilterItem(StringUtils.getString(R.string.brand_activities), 2))
        // Waits for a list request carrying type, which the first load lacked.
        assertTrue(AppTest.idleUntil { StubServer.shared().posted("store/promote/getOfficeProList").last().has("type") })
        assertEquals(2, StubServer.shared().posted("store/promote/getOfficeProList").last()["type"].asInt)
    }
}
