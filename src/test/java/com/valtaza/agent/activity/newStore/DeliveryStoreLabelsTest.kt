/*
 * Opens DeliveryStoreDetailsActivity as a delivery salesperson with shop id 89, the way the store
 * lists open it. The first test counts earlier getLabelList posts so that it can detect the new
 * one. It then reads the screen's private labelList field by reflection, because no view shows the
 * labels. The second test clicks the visit block and expects a getStep request for shop 89,
 * followed by JalraDexStepListActivity starting.
 */
package com.valtaza.agent.activity.newStore

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.ds.JalraDexStepListActivity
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

/** A delivery store's details screen, opened as the store lists open it: its labels, its visit. */
@RunWith(RobolectricTestRunner::class)
class DeliveryStoreLabelsTest {

    @Test
    fun theDetailsScreenRequestsTheStoreLabelsAndHoldsThem() {
        AppTest.signIn("13800000305") // a delivery salesperson
        // The shared stub server may already hold label requests from sign-in or earlier tests.
        // Counting them first lets the wait below look for a new one.
        val asked = StubServer.shared().posted("api2/Shopauth/getLabelList").size
        val intent = Intent(RuntimeEnvironment.getApplication(), DeliveryStoreDetailsActivity::class.java)
            .putExtras(Bundle().apply { putInt("_key_sid", 89) }) // as CustomerListFragment opens it
        val screen = Robolectric.buildActivity(DeliveryStoreDetailsActivity::class.java, intent).setup().get()
        assertTrue(AppTest.idleUntil { StubServer.shared().posted("api2/Shopauth/getLabelList").size > asked })
        // No view of the screen shows them: it keeps them in its label list.
        val labels = DeliveryStoreDetailsActivity::class.java.getDeclaredField("labelList").apply { isAccessible = true }
        // The field is read by reflection and cast to a list; the wait ends once the stub's labels
        // have been stored in it.
        AppTest.idleUntil { (labels.get(screen) as List<*>).isNotEmpty() }
        // The four labels must match the stub's answer in order.
        assertEquals(listOf("社区店", "学校周边", "写字楼", "24小时营业"), labels.get(screen))
    }

    @Test
    fun visitingTheStoreOpensItsStepList() {
        AppTest.signIn("13800000305")
        val intent = Intent(RuntimeEnvironment.getApplication(), DeliveryStoreDetailsActivity::class.java)
            .putExtras(Bundle().apply { putInt("_key_sid", 89) })
        val screen = Robolectric.buildActivity(DeliveryStoreDetailsActivity::class.java, intent).setup().get()
        screen.findViewById<View>(R.id.cons_kpi_visit_for_shop).performClick()
        // peekNextStartedActivity leaves the intent in place, so nextStartedActivity on the next
        // line can still read it.
        assertTrue(AppTest.idleUntil { shadowOf(screen).peekNextStartedActivity() != null })
        assertEquals(JalraDexStepListActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        // The step request carries the _key_sid extra, 89, as shop_id.
        assertEquals(89, StubServer.shared().posted("sfa/visit/getStep").last().get("shop_id").asInt)
    }
}
