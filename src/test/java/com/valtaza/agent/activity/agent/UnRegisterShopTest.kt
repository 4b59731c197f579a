/*
 * Runs the unregistered-shop list and its decline flow under Robolectric, against the shared
 * StubServer, which records each posted request body. The steps must run in this order. First sign
 * in, grant both location permissions and save a last location, so the list request carries that
 * latitude. Then open the list and build the details screen from the Intent the row click
 * recorded. Last, confirm a reason in the dialog tagged "change_send_dialog". Assertions check the
 * rendered rows and the last body posted to each endpoint.
 */
package com.valtaza.agent.activity.agent

import android.Manifest
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtaza.agent.R
import com.valtaza.agent.api.data.UnRegisterBean
import com.valtaza.agent.modules.DeviceLocationInfo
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
import testing.AppTest

/** The sales system's shops not yet registered, from home: the ones near the last fix, one declined with a reason. */
@RunWith(RobolectricTestRunner::class)
class UnRegisterShopTest {

    @Test
    fun aNearbyShopIsDeclinedWithItsReason() {
        AppTest.signIn()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // The saved latitude 30.58 must come back as the string "30.58" in the "lat" field of the
        // getSfaShopList body.
        LocationHelper(app).saveLastLocation(DeviceLocationInfo(30.58, 114.27, "和平路"))
        val screen = Robolectric.buildActivity(UnRegisterShopActivity::class.java, Intent(app, UnRegisterShopActivity::class.java)).setup().get()
        val rows = screen.findViewById<RecyclerView>(R.id.RvBillList).adapter as BaseQuickAdapter<*, *>
        // idleUntil returns whether its condition became true, so assertTrue fails here rather
        // than letting the test go on with an empty list.
        assertTrue(AppTest.idleUntil { rows.data.size == 2 })
        assertEquals(listOf("和平路便利店", "新华超市"), rows.data.map { (it as UnRegisterBean).storename })
        assertEquals("30.58", StubServer.shared().posted("api2/shopauth/getSfaShopList").last().get("lat").asString)

        // The listener is called directly with a bare View that carries only the detail button's
        // id, so the handler sees just that id and position 1, the row holding 新华超市.
        rows.getOnItemChildClickListener()!!.onItemChildClick(rows, View(screen).apply { id = R.id.UnReigsetDetailBt }, 1)
        // nextStartedActivity pops the Intent recorded by the row click, so the details screen
        // gets the extras the list put in it.
        val details = Robolectric.buildActivity(UnRegisterRelateDetailsActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        val title = details.findViewById<TextView>(R.id.tvTitle)
        assertTrue(AppTest.idleUntil { title.text.toString() == "新华超市" })
        details.findViewById<View>(R.id.declineBtn).performClick()
        // Runs the pending fragment transaction now, otherwise the reason dialog would not yet be
        // findable by its tag.
        details.supportFragmentManager.executePendingTransactions()
        val reason = (details.supportFragmentManager.findFragmentByTag("change_send_dialog") as DialogFragment).requireView()
        reason.findViewById<EditText>(R.id.ed_not_note).setText("已转给其他经销商")
        reason.findViewById<View>(R.id.btn_send_shop_confirm).performClick()
        // The details screen finishing is the signal that the decline round trip has completed.
        assertTrue(AppTest.idleUntil { details.isFinishing })
        val sent = StubServer.shared().posted("api2/shopauth/unrelatedSfaShop").last()
        // "S1002" is the id the row at position 1 must send, and the typed reason goes out
        // unchanged as "note".
        assertEquals("S1002", sent.get("id").asString)
        assertEquals("已转给其他经销商", sent.get("note").asString)
    }
}
