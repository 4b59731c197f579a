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
    fun aDealersAssetPhotosListTheAssetsAndSaveTheirChecks() {
        // the extras a visit step puts on its intent (MileMexStepViewModel.buildStepIntent)
        val intent = Intent(RuntimeEnvironment.getApplication(), TakePhotoAssetDealerActivity::class.java)
            .putExtras(bundleOf("_key_sid" to 301, "step_visit_id" to 5602, "_lat" to "31.2", "_lng" to "121.4"))
        val screen = Robolectric.buildActivity(TakePhotoAssetDealerActivity::class.java, intent).setup().get()
        assertTrue(Screens.waitFor(screen, "ZC-D-0862").contains("ZC-D-0861"))
        assertEquals(5602, StubServer.shared().posted("sfa/Deliveryvisit/getAssets").last()["visit_id"].asInt)
        AppTest.idleUntil { Screens.click(screen, "拍照（限一次拜访）") }
        AppTest.idleUntil { screen.isFinishing }
        val sent = StubServer.shared().posted("sfa/Deliveryvisit/updateAssets").last()
        assertEquals(listOf(5602, 301), listOf(sent["visit_id"].asInt, sent["b_uid"].asInt))
        assertEquals(listOf(1, 0), sent["assets"].asJsonArray.map { it.asJsonObject["is_normal"].asInt })
    }

    @Test
    fun aRecordedLostVisitShowsWhatTheServerKept() {
        // the extras the visit record's step list (VisitStepClickListener, step 7) puts on its intent
        val intent = Intent(RuntimeEnvironment.getApplication(), LostVisitActivity::class.java)
            .putExtras(bundleOf("step_visit_id" to 603, "step_visit_office_id" to 0, "_key_visit_record" to true, "_key_sid" to 88))
        val screen = Robolectric.buildActivity(LostVisitActivity::class.java, intent).setup().get()
        assertTrue(Screens.waitFor(screen, "2026-12-14 10:20").contains("张专员"))
        assertEquals(603, StubServer.shared().posted("sfa/visit/getLoss").last()["visit_id"].asInt)
    }
}
