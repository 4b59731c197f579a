package com.valtaza.agent.activity.agent

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import testing.AppTest
import testing.Screens

/** The system permissions screen lists each permission the app asks for. */
@RunWith(RobolectricTestRunner::class)
class PermissionManagementTest {

    @Test
    fun thePermissionRowsShow() {
        AppTest.signIn()
        val screen = Robolectric.buildActivity(PermissionManagementActivity::class.java).setup().get()
        val texts = Screens.waitFor(screen, "相机")
        assertTrue(texts.toString(), "位置信息" in texts)
    }
}
