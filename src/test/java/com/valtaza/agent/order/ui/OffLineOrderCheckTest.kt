/*
 * Robolectric tests for OffLineOrderCheckActivity, opened with un_check_batch_key set to 2 under a
 * specific signed-in account. The first test waits for the pending tab's fragment, tagged f1, to
 * list orders 7301 and 7302. It then switches to batch mode, checks all, agrees, and confirms the
 * dialog tagged check, expecting both ids in one approve request. The second test counts the type
 * 1 list requests to show that opening the tab asks once and that a further wait brings no second
 * request.
 */
package com.valtaza.agent.order.ui

import android.content.Intent
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtaza.agent.R
import com.valtaza.agent.order.bean.OrderForm
import com.valtaza.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import testing.AppTest
import java.util.concurrent.TimeUnit

/** The office's review of on-the-spot orders (home's to-do entry opens it on the pending tab). */
@RunWith(RobolectricTestRunner::class)
class OffLineOrderCheckTest {

    @Test
    fun thePendingOrdersAreAgreedToTogether() {
        AppTest.signIn("13800000007")
        val intent = Intent(RuntimeEnvironment.getApplication(), OffLineOrderCheckActivity::class.java)
            .putExtra("un_check_batch_key", 2)
        val check = Robolectric.buildActivity(OffLineOrderCheckActivity::class.java, intent).setup().get()
        // Runs the posted work, so the tab fragment and its view exist before they are looked up
        // by tag.
        ShadowLooper.idleMainLooper()
        val pending = check.supportFragmentManager.findFragmentByTag("f1") as OfficeLineOrderFragment
        @Suppress("UNCHECKED_CAST")
        val adapter = pending.requireView().findViewById<RecyclerView>(R.id.all_order_RV).adapter as BaseQuickAdapter<OrderForm, *>
        AppTest.idleUntil { adapter.data.size == 2 }
        assertEquals(listOf(7301, 7302), adapter.data.map { it.id })
        // The pending tab's list request must carry type 1. The second test counts requests by
        // this same value.
        assertEquals(1, StubServer.shared().posted("sfa/order/offlineOrderList").last().get("type").asInt)

        // sl_more_check belongs to the activity, not the fragment. The looper is idled afterwards
        // so that whatever the click posts has run before the fragment's own views are clicked.
        check.findViewById<View>(R.id.sl_more_check).performClick()
        ShadowLooper.idleMainLooper()
        pending.requireView().findViewById<View>(R.id.LL_check_all).performClick()
        pending.requireView().findViewById<View>(R.id.tv_check_agree).performClick()
        ShadowLooper.idleMainLooper()
        val dialog = check.supportFragmentManager.findFragmentByTag("check") as DialogFragment
        dialog.requireView().findViewById<View>(R.id.tv_to_sure).performClick()
        AppTest.idleUntil { StubServer.shared().posted("sfa/order/approve").isNotEmpty() }
        // toString on the posted value gives its JSON text, so the ids must arrive as a single
        // array in list order, which here is [7301,7302].
        assertEquals("[7301,7302]", StubServer.shared().posted("sfa/order/approve").last().get("oid_arr").toString())
    }

    @Test
    fun aTabAsksForItsOrdersOnceWhenItOpens() {
        AppTest.signIn("13800000007")
        val intent = Intent(RuntimeEnvironment.getApplication(), OffLineOrderCheckActivity::class.java)
            .putExtra("un_check_batch_key", 2)
        // Requests are counted against a baseline so that earlier posts to the same path, and
        // posts with any type other than 1, stay out of the check.
        val asked = { StubServer.shared().posted("sfa/order/offlineOrderList").count { it.get("type").asInt == 1 } }
        val before = asked()
        Robolectric.buildActivity(OffLineOrderCheckActivity::class.java, intent).setup()
        assertTrue(AppTest.idleUntil { asked() > before })
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS) // past the start of a pull-to-refresh
        // With a 3000 ms limit, idleUntil returns true only if a second type 1 request arrives.
        // assertFalse therefore turns the timeout into a pass.
        assertFalse(AppTest.idleUntil(3_000) { asked() > before + 1 })
    }
}
