/*
 * Tests the delivery salesperson's visit management tiles and a shop page opened in offline mode.
 * tile() builds a bare host activity, lets VisitManagementViewModel.openFeatureByType start a
 * screen from it, and then builds whatever class that intent names. list() finds the shop
 * RecyclerView on that screen and waits until it holds at least two rows. The tests click a row
 * through the adapter's listener and read the extras of the intent that click starts. setUp turns
 * animations off before every test, and each test signs in again itself.
 */
package com.valtaza.agent.activity.kpi.visit

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.provider.Settings
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.visit.ui.VisitManagementState
import app.visit.ui.VisitManagementViewModel
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.KpiShopDetailsNonCitationActivity
import com.valtaza.agent.activity.kpi.visit.model.VisitListItem
import com.valtaza.agent.activity.newStore.DeliveryStoreDetailsActivity
import com.valtaza.agent.modules.DeviceLocationInfo
import com.valtaza.agent.utils.LocationHelper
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

/** The delivery salesperson's shop lists (the visit management tiles) and a shop's page as offline mode opens it. */
@RunWith(RobolectricTestRunner::class)
class VisitShopScreensTest {

    /**
     * The Robolectric application, shared by tile() and the tests for reading started intents and
     * granting permissions.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // load-more spinners would keep Robolectric's frames going: animations off, as on a test device
        Settings.Global.putFloat(app.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
    }

    /** Opens the screen that the visit management tile [type] starts. */
    private fun tile(type: Int): Activity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // A fresh view model with a default state is enough here, because openFeatureByType only
        // needs the host and the tile type.
        VisitManagementViewModel(VisitManagementState()).openFeatureByType(host, type)
        // The started intent is read from the application's shadow, and reading it removes it from
        // the queue of started intents.
        val intent = shadowOf(app).nextStartedActivity
        // Class.forName with asSubclass lets one helper build any screen a tile opens; a class
        // that is not an Activity throws ClassCastException here.
        return Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup().get()
    }

    private fun list(screen: Activity): Pair<RecyclerView, BaseQuickAdapter<*, *>> {
        val list = screen.findViewById<RecyclerView>(R.id.RV_v_shop_list)
        val adapter = list.adapter as BaseQuickAdapter<*, *>
        // The wait asks for at least two rows, but callers then compare the exact names, so a
        // third row would fail their assertion.
        AppTest.idleUntil { adapter.data.size >= 2 }
        return list to adapter
    }

    @Test
    fun theVisitTileListsTheShopsNearbyAndOpensOne() {
        // This number signs in as a delivery salesperson. Without it the visit management tiles
        // may open other screens than the ones asserted below.
        AppTest.signIn("13800000305") // a delivery salesperson
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // The saved location is stored before the tile opens so the shop list can send it. The
        // check at 127 expects lat 31.23 and lng 121.47, sent as strings.
        LocationHelper(app).saveLastLocation(DeviceLocationInfo(31.23, 121.47, "88 Test Road"))
        val shops = tile(1)
        assertTrue(shops is DeliverSalesVisitShopActivity)
        val (list, adapter) = list(shops)
        assertEquals(listOf("Maple Grocery", "Birch Market"), adapter.data.map { (it as VisitListItem).name })
        val sent = StubServer.shared().posted("sfa/Shop_visit/getShopList").last()
        assertEquals(listOf("31.23", "121.47"), listOf(sent["lat"].asString, sent["lng"].asString))
        // Position 1 is the second shop; the assertion at 131 expects its _key_sid, 89, on the
        // started intent.
        adapter.getOnItemClickListener()!!.onItemClick(adapter, list, 1)
        val shop = shadowOf(shops).nextStartedActivity
        assertEquals(DeliveryStoreDetailsActivity::class.java.name, shop.component!!.className)
        assertEquals(89, shop.getIntExtra("_key_sid", 0))
    }

    @Test
    fun theCustomersTileListsTheAddedCustomersAndOpensOne() {
        AppTest.signIn("13800000305")
        // Tile 2 opens the customer manager. Clicking its second row should start the customer
        // editor with new_customer_id 733 from the stub's data.
        val customers = tile(2)
        assertTrue(customers is DSVisitCustomManagerActivity)
        val (list, adapter) = list(customers)
        assertEquals(listOf("Maple Grocery", "Birch Market"), adapter.data.map { (it as VisitListItem).name })
        adapter.getOnItemClickListener()!!.onItemClick(adapter, list, 1)
        val editor = shadowOf(customers).nextStartedActivity
        assertEquals(NewCustomerActivity::class.java.name, editor.component!!.className)
        assertEquals(733, editor.getIntExtra("new_customer_id", 0))
    }

    @Test
    fun aShopsPageInOfflineModeShowsTheServedShop() {
        // This test signs in as the default user, not the delivery salesperson used by the tile
        // tests.
        AppTest.signIn()
        // the shop list's order button in offline mode (ShopAuthorityFragment)
        val intent = Intent(app, KpiShopDetailsNonCitationActivity::class.java).putExtra("shop_id", 5001)
        val shop = Robolectric.buildActivity(KpiShopDetailsNonCitationActivity::class.java, intent).setup().get()
        val name = shop.findViewById<TextView>(R.id.tv_original_shop_name)
        // The name is empty until the shop detail answer is bound, so this wait marks that the
        // detail request has returned.
        AppTest.idleUntil { name.text.isNotEmpty() }
        assertEquals("便民超市(张江店)", name.text.toString())
        assertEquals("门店编码：SH5001", shop.findViewById<TextView>(R.id.sfa_shop_code).text.toString())
        // the shop's channel, bound after its picture
        val channel = shop.findViewById<TextView>(R.id.tv_shop_type_old)
        // A second wait is needed because the channel text can still be empty after the name has
        // been filled.
        AppTest.idleUntil { channel.text.isNotEmpty() }
        assertEquals("便利店", channel.text.toString())
        // The detail request carries the shop_id extra, 5001, that the intent was given.
        assertEquals(5001, StubServer.shared().posted("store/shop/getDetail").last()["shop_id"].asInt)
    }
}
