package com.valtaza.agent.activity.overseer.terminal

import android.content.Intent
import androidx.core.os.bundleOf
import app.overseer.PageType
import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.R
import com.valtaza.agent.activity.overseer.OverseerCheckIActivity
import com.valtaza.agent.activity.overseer.Screen
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testing.AppTest

/** The supervisor's check of a store or distributor, step by step (activity/overseer/terminal). */
@RunWith(RobolectricTestRunner::class)
class TerminalScreensTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun theStepsOfADistributorCheckOpenInOrder() {
        AppTest.signIn()
        // as the distributor's page opens it when the server allows the check (code "1")
        val intent = Intent(app, TerminalStepActivity::class.java)
            .putExtras(bundleOf("_key_sid" to 88, "page_type" to PageType.Route.value))
        val screen = Robolectric.buildActivity(TerminalStepActivity::class.java, intent).setup().get()
        AppTest.idleUntil { "通路离店签退" in Screen.texts(screen) }
        assertEquals(listOf("通路进店签到", "通路店况检测", "通路离店签退", "通路失访"),
            Screen.texts(screen).filter { it.startsWith("通路") })

        // a required step after the first waits for the check-in to be committed
        Screen.click(screen, "通路店况检测")
        assertEquals(StringUtils.getString(R.string.back_commit_required), Screen.toast())
        assertEquals(null, shadowOf(app).nextStartedActivity)

        Screen.click(screen, "通路进店签到")
        val next = shadowOf(app).nextStartedActivity
        assertEquals(OverseerCheckIActivity::class.java.name, next.component?.className)
        assertEquals(88, next.getIntExtra("_key_sid", 0))
        assertEquals(true, next.getBooleanExtra("_key_visit_record", false))
    }
}
