/*
 * Opens the settings screen, taps its system permissions row and builds
 * PermissionManagementActivity from the intent that tap recorded, then waits until the 相机 row
 * shows and checks that 位置信息 is listed as well.
 */
package com.valtaza.agent.activity.agent

import android.content.Intent
import android.view.View
import com.valtaza.agent.R
import com.valtaza.agent.compose.activity.PermissionManagementActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testing.AppTest
import testing.Screens

/** The system permissions screen, as the settings open it, lists each permission the app asks for. */
@RunWith(RobolectricTestRunner::class)
class PermissionManagementTest {

    @Test
    fun thePermissionRowsShow() {
        AppTest.signIn()
        val app = RuntimeEnvironment.getApplication()
        val settings = Robolectric.buildActivity(SettingActivity::class.java, Intent(app, SettingActivity::class.java)).setup().get()
        // The row only records an intent on the settings screen; the next line builds the screen
        // from it.
        settings.findViewById<View>(R.id.system_rights_management).performClick()
        val screen = Robolectric.buildActivity(PermissionManagementActivity::class.java, shadowOf(settings).nextStartedActivity).setup().get()
        // waitFor returns the screen's texts once 相机 appears among them.
        val texts = Screens.waitFor(screen, "相机")
        // The message prints every text found, if the location row is missing.
        assertTrue(texts.toString(), "位置信息" in texts)
    }
}
