package com.valtaza.agent.activity.overseer

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.core.os.bundleOf
import app.overseer.PageType
import app.util.PhotoResultHolder
import app.util.TakePhotoIntegrityAnnotation
import com.airbnb.mvrx.ActivityViewModelContext
import com.airbnb.mvrx.InternalMavericksApi
import com.airbnb.mvrx.MavericksState
import com.airbnb.mvrx.MavericksViewModel
import com.airbnb.mvrx.MavericksViewModelProvider
import com.tencent.map.geolocation.TencentLocation
import com.tencent.map.geolocation.TencentLocationListener
import com.valtaza.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import overseer.LostVisitViewModel
import overseer.OverseerLostState
import testing.AppTest
import java.io.File
import java.lang.reflect.Proxy

/** The supervisor's steps at a store (activity/overseer): check-in, check-out and a visit that could not be made. */
@RunWith(RobolectricTestRunner::class)
class OverseerScreensTest {

    private val app get() = RuntimeEnvironment.getApplication()

    /** As a visit record opens a step: read-only, the step's record comes from the server. */
    private fun <A : Activity> openRecord(cls: Class<A>): A = Robolectric.buildActivity(cls, Intent(app, cls).putExtras(
        bundleOf("audit_id" to 34, "_key_visit_record" to true, "page_type" to PageType.Terminal.value, "_key_sid" to 12)
    )).setup().get()

    @Test
    fun aRecordedCheckInAndCheckOutShowWhatTheServerKept() {
        AppTest.signIn()
        val checkIn = openRecord(OverseerCheckIActivity::class.java)
        AppTest.idleUntil { "上海市黄浦区南京东路100号" in Screen.texts(checkIn) }
        assertTrue(Screen.texts(checkIn).containsAll(listOf("检核-终端进店签到", "上海市黄浦区南京东路98号")))
        assertTrue("提交" !in Screen.texts(checkIn))

        val checkOut = openRecord(OverseerCheckOActivity::class.java)
        AppTest.idleUntil { "店内陈列已整改" in Screen.texts(checkOut) }
        assertTrue(Screen.texts(checkOut).containsAll(listOf("检核-终端离店签退", "上海市黄浦区南京东路102号")))
    }

    @Test
    fun theInspectionReportShowsOneColumnPerOffice() {
        AppTest.signIn()
        // as the supervisor's management page opens it: no extras
        val screen = Robolectric.buildActivity(OverseerInspectionReportActivity::class.java,
            Intent(app, OverseerInspectionReportActivity::class.java)).setup().get()
        AppTest.idleUntil { "杭州办" in Screen.texts(screen) }
        assertTrue(Screen.texts(screen).containsAll(listOf("上海办", "杭州办")))
        assertTrue(StubServer.shared().posted("sfa/audit/getReport").isNotEmpty())
    }
}
