package com.valtaza.agent.activity.quarterly

import android.content.Intent
import com.valtaza.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testing.AppTest
import testing.Screens

/** The quarterly report: the served quarters, the first quarter's totals, and the report asked for. */
@RunWith(RobolectricTestRunner::class)
class QuarterlyDataTest {

    @Test
    fun theFirstServedQuarterShowsItsTotalsAndTheButtonAsksForItsReport() {
        AppTest.signIn()
        // As the "me" page's quarterly item opens it: a plain intent.
        val screen = Robolectric.buildActivity(QuarterlyDataActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), QuarterlyDataActivity::class.java)).setup().get()
        val shown = Screens.waitFor(screen, "季度数据按已完成订单统计")
        assertTrue(shown.toString(), "2026年7月-9月" in shown)
        assertEquals("2026-07-01", StubServer.shared().posted("store/quarterly/getOrderStats").last().get("startDate").asString)

        // "download" is checked by default: the button asks for the quarter's file.
        AppTest.idleUntil { Screens.click(screen, screen.getString(com.valtaza.agent.R.string.query_payment_proof)) }
        AppTest.idleUntil { StubServer.shared().posted("store/quarterly/download").isNotEmpty() }
        assertEquals("2026-09-30", StubServer.shared().posted("store/quarterly/download").last().get("endDate").asString)
    }
}
