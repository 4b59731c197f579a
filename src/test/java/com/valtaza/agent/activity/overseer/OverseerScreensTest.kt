package com.valtaza.agent.activity.overseer

import android.app.Activity
import android.content.Intent
import androidx.core.os.bundleOf
import app.overseer.PageType
import com.valtaza.stubserver.StubServer
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testing.AppTest
import testing.Screens

/** The supervisor's steps at a store (activity/overseer): the check-in and check-out records, and the inspection report. */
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
        AppTest.idleUntil { "上海市黄浦区南京东路100号" in Screens.texts(checkIn) }
        assertTrue(Screens.texts(checkIn).containsAll(listOf("检核-终端进店签到", "上海市黄浦区南京东路98号")))
        assertTrue("提交" !in Screens.texts(checkIn))

        val checkOut = openRecord(OverseerCheckOActivity::class.java)
        AppTest.idleUntil { "店内陈列已整改" in Screens.texts(checkOut) }
        assertTrue(Screens.texts(checkOut).containsAll(listOf("检核-终端离店签退", "上海市黄浦区南京东路102号")))
    }

    @Test
    fun theInspectionReportShowsOneColumnPerOffice() {
        AppTest.signIn()
        // as the supervisor's management page opens it: no extras
        val screen = Robolectric.buildActivity(OverseerInspectionReportActivity::class.java,
            Intent(app, OverseerInspectionReportActivity::class.java)).setup().get()
        AppTest.idleUntil { "杭州办" in Screens.texts(screen) }
        assertTrue(Screens.texts(screen).containsAll(listOf("上海办", "杭州办")))
        assertTrue(StubServer.shared().posted("sfa/audit/getReport").isNotEmpty())
    }
}
