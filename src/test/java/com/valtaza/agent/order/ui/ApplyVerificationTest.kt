/*
 * Drives ApplyVerificationListActivity under Robolectric. A bare activity calls start with order
 * 7401, and the intent it fires builds the verification screen. Each test waits for the two goods
 * rows loaded after the getDetail post. It then taps refuse or confirm and reads the last body
 * StubServer recorded for verifyCancel or verifyConfirm. The confirm test first grants fine
 * location and saves a last location, so the latitude it expects can be matched against what was
 * posted.
 */
package com.valtaza.agent.order.ui

import android.Manifest
import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtaza.agent.R
import com.valtaza.agent.modules.DeviceLocationInfo
import com.valtaza.agent.order.bean.Sku
import com.valtaza.agent.utils.LocationHelper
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

/** A shop's verification of a delivered order (the shop's order list opens it with start). */
@RunWith(RobolectricTestRunner::class)
class ApplyVerificationTest {

    @Test
    fun theDeliveredSkusAreShownAndTheOrderIsRefused() {
        AppTest.signIn()
        val orders = Robolectric.buildActivity(Activity::class.java).setup().get()
        ApplyVerificationListActivity.start(orders, 7401)
        // nextStartedActivity takes the intent that start fired from the bare caller, so the
        // screen gets exactly the extras a real caller would pass.
        val verify = Robolectric.buildActivity(ApplyVerificationListActivity::class.java, shadowOf(orders).nextStartedActivity).setup().get()
        @Suppress("UNCHECKED_CAST")
        val skus = verify.findViewById<RecyclerView>(R.id.RV_Commodity_view).adapter as BaseQuickAdapter<Sku, *>
        // The wait's result is not asserted here; if the rows fail to load, the title comparison
        // below fails instead.
        AppTest.idleUntil { skus.data.size == 2 }
        assertEquals(listOf("能量饮料 250ml", "能量饮料 355ml"), skus.data.map { it.title })
        // Checking the posted oid ties the two shown rows to order 7401.
        assertEquals(7401, StubServer.shared().posted("store/order/getDetail").last().get("oid").asInt)

        verify.findViewById<View>(R.id.bt_com_refuse).performClick()
        ShadowLooper.idleMainLooper()
        // Idling the main looper after the tap lets the refuse dialog's transaction commit, so the
        // "comment" tag is found; otherwise the cast of null fails the test.
        val dialog = verify.supportFragmentManager.findFragmentByTag("comment") as DialogFragment
        dialog.requireView().findViewById<View>(R.id.bt_confirm).performClick()
        // last() throws if nothing was posted, so the test waits for the screen to finish before
        // reading the cancel body.
        AppTest.idleUntil { verify.isFinishing }
        assertEquals(7401, StubServer.shared().posted("store/order/verifyCancel").last().get("oid").asInt)
    }

    @Test
    fun theDeliveredOrderIsConfirmedWhereTheShopIs() {
        AppTest.signIn()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // The "31.23" asserted at the end is this saved latitude, and it is compared as a string.
        LocationHelper(RuntimeEnvironment.getApplication()).saveLastLocation(DeviceLocationInfo(31.23, 121.47, "88 Test Road"))
        val orders = Robolectric.buildActivity(Activity::class.java).setup().get()
        ApplyVerificationListActivity.start(orders, 7401)
        val verify = Robolectric.buildActivity(ApplyVerificationListActivity::class.java, shadowOf(orders).nextStartedActivity).setup().get()
        val skus = verify.findViewById<RecyclerView>(R.id.RV_Commodity_view).adapter as BaseQuickAdapter<*, *>
        AppTest.idleUntil { skus.data.size == 2 }

        // Unlike refusing, confirming needs no dialog tap before the screen finishes.
        verify.findViewById<View>(R.id.bt_com_confirm).performClick()
        assertTrue(AppTest.idleUntil { verify.isFinishing })
        val sent = StubServer.shared().posted("store/order/verifyConfirm").last()
        assertEquals(7401, sent.get("oid").asInt)
        assertEquals("31.23", sent.get("lat").asString)
    }
}
