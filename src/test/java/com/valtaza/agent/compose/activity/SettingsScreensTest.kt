/*
 * Opens the message settings screen as a signed-in agent and checks which switches are drawn. It
 * then taps one and reads the update the stub server received.
 */
package com.valtaza.agent.compose.activity

import android.Manifest
import android.content.Intent
import com.valtaza.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testing.AppTest
import testing.AppTest.idleUntil
import testing.Screens

/** The settings screens of 我的: message switches. */
@RunWith(RobolectricTestRunner::class)
class SettingsScreensTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = AppTest.signIn()

    @Test
    fun anAgentsMessageSwitchesLeaveOutActivitiesAndATapTurnsOneOff() {
        // The notification permission is granted before the screen is built, so it is already held
        // when the screen first draws.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val screen = Robolectric.buildActivity(MessageSettingsActivity::class.java, Intent(app, MessageSettingsActivity::class.java)).setup().get()
        val shown = Screens.waitFor(screen, "订单消息")
        assertTrue(shown.toString(), shown.containsAll(listOf("消息设置", "其他消息", "系统消息")))
        // The agent's list leaves the activity switch out, so its text must be absent.
        assertFalse(shown.contains("活动消息"))
        assertTrue(Screens.click(screen, "订单消息"))
        idleUntil { StubServer.shared().posted("api2/user/updateNoticeStatus").isNotEmpty() }
        // The tapped row maps to type "order", and status 0 is the value this test expects after
        // one tap.
        val posted = StubServer.shared().posted("api2/user/updateNoticeStatus").last()
        assertEquals("order", posted.get("type").asString)
        assertEquals(0, posted.get("status").asInt)
    }
}
