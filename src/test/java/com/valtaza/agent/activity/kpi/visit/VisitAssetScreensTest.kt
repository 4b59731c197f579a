/*
 * Opens the asset-photo and loss screens of a recorded visit with the extras their callers set. It
 * then waits until text from the stub server's reply is on screen and checks the visit id that the
 * screen posted. Each test signs in first and builds its activity through Robolectric's full
 * lifecycle. It then reads the last request that the stub server recorded for the screen's
 * endpoint.
 */
package com.valtaza.agent.activity.kpi.visit

import android.content.Intent
import androidx.core.os.bundleOf
import com.valtaza.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testing.AppTest
import testing.Screens

/** The asset and loss screens of a visit (activity/kpi/visit). */
@RunWith(RobolectricTestRunner::class)
class VisitAssetScreensTest {

    @Before
    fun setUp() = AppTest.signIn()

    @Test
    fun aRecordedStoreVisitsAssetPhotosShowTheStoresAssets() {
        // the extras the visit record's step list (VisitStepClickListener, step 6) puts on its intent
        val intent = Intent(RuntimeEnvironment.getApplication(), TakePhotoAssetActivity::class.java)
            .putExtras(bundleOf("step_visit_id" to 5601, "_key_sid" to 301, "_form_type" to 6, "_key_complete" to true))
        val screen = Robolectric.buildActivity(TakePhotoAssetActivity::class.java, intent).setup().get()
        // waitFor gives back what the screen shows once the first text appears, and the second
        // expected text must be in that same result.
        assertTrue(Screens.waitFor(screen, "ZC-S-0872").contains("ZC-S-0871"))
        // last() picks the most recent getAssets request, which is the one this screen sent with
        // the visit id from its extras.
        assertEquals(5601, StubServer.shared().posted("sfa/visit/getAssets").last()["visit_id"].asInt)
    }

    @Test
    fun aRecordedLostVisitShowsWhatTheServerKept() {
        // the extras the visit record's step list (VisitStepClickListener, step 7) puts on its intent
        val intent = Intent(RuntimeEnvironment.getApplication(), LostVisitActivity::class.java)
            .putExtras(bundleOf("step_visit_id" to 603, "step_visit_office_id" to 0, "_key_visit_record" to true, "_key_sid" to 88))
        val screen = Robolectric.buildActivity(LostVisitActivity::class.java, intent).setup().get()
        // The screen shows the first text only once the loss reply has arrived, so the second text
        // is checked against the same loaded content.
        assertTrue(Screens.waitFor(screen, "2026-12-14 10:20").contains("张专员"))
        // The getLoss request must carry the step_visit_id extra, 603, as its visit_id.
        assertEquals(603, StubServer.shared().posted("sfa/visit/getLoss").last()["visit_id"].asInt)
    }
}
