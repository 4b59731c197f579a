/*
 * Drives a dealer visit from its step list into the asset photo step against the stub server. The
 * step list is built with the dealer id, visit id, fix and start time a visit start passes, and
 * the test waits for it to list its steps. Tapping the asset step opens a screen that lists the
 * served assets; submitting posts each asset's check and closes it.
 */
package com.valtaza.agent.activity.kpi.mileMex

import android.app.Activity
import android.content.Intent
import androidx.core.os.bundleOf
import com.valtaza.agent.activity.kpi.visit.TakePhotoAssetDealerActivity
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

/** A dealer visit's steps (activity/kpi/mileMex), each opened from the step list. */
@RunWith(RobolectricTestRunner::class)
class MileMexScreensTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = AppTest.signIn()

    /** The step list as the dealer page's visit start opens it. */
    private fun steps(): Activity {
        // The dealer id 301 comes back as b_uid in the step and update requests, and the visit id
        // 5601 as visit_id.
        val intent = Intent(app, MileMexStepActivity::class.java).putExtras(bundleOf("_key_sid" to 301, "step_visit_id" to 5601,
            "_lat" to "31.2", "_lng" to "121.4", "visit_start_time" to "2026-12-15 09:00"))
        val screen = Robolectric.buildActivity(MileMexStepActivity::class.java, intent).setup().get()
        // The asset step's title only appears once the served steps are shown.
        AppTest.idleUntil { "资产拍照" in Screens.texts(screen) }
        return screen
    }

    @Test
    fun theAssetStepListsTheDealersAssetsAndSavesTheirChecks() {
        val steps = steps()
        assertEquals(301, StubServer.shared().posted("sfa/Deliveryvisit/getStep").last()["b_uid"].asInt)
        assertTrue(Screens.click(steps, "资产拍照"))
        val intent = shadowOf(steps).nextStartedActivity
        assertEquals(TakePhotoAssetDealerActivity::class.java.name, intent.component!!.className)
        val assets = Robolectric.buildActivity(TakePhotoAssetDealerActivity::class.java, intent).setup().get()
        // Waits for the second asset's code, then checks the first one is shown as well.
        assertTrue(Screens.waitFor(assets, "ZC-D-0862").contains("ZC-D-0861"))
        assertEquals(5601, StubServer.shared().posted("sfa/Deliveryvisit/getAssets").last()["visit_id"].asInt)
        // Tapping the button under this label submits the checks, after which the screen finishes.
        AppTest.idleUntil { Screens.click(assets, "拍照（限一次拜访）") }
        AppTest.idleUntil { assets.isFinishing }
        val sent = StubServer.shared().posted("sfa/Deliveryvisit/updateAssets").last()
        assertEquals(listOf(5601, 301), listOf(sent["visit_id"].asInt, sent["b_uid"].asInt))
        // The assets are posted in served order with their is_normal values, 1 for the first and 0
        // for the second.
        assertEquals(listOf(861, 862), sent["assets"].asJsonArray.map { it.asJsonObject["asset_id"].asInt })
        assertEquals(listOf(1, 0), sent["assets"].asJsonArray.map { it.asJsonObject["is_normal"].asInt })
    }
}
