/*
 * Starts the screen with and without an `_entity` extra. Each test checks that one title is drawn
 * and the other is absent, proving the start screen.
 */
package com.valtaza.agent.compose.activity

import android.content.Intent
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testing.Screens

/** MainComposeActivity, which no code opens: started by an Intent as a launcher would, it shows home, or the route its `_entity` extra names. */
@RunWith(RobolectricTestRunner::class)
class MainComposeActivityTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun withNoExtraItShowsHome() {
        val screen = Robolectric.buildActivity(MainComposeActivity::class.java, Intent(app, MainComposeActivity::class.java)).setup().get()
        val shown = Screens.waitFor(screen, "首页")
        assertTrue(shown.toString(), "首页" in shown && "详情" !in shown)
    }

    @Test
    fun theEntityExtraNamesTheStartScreen() {
        // The extra's value is Routes.Detail's own route string, so the test follows whatever form
        // that class produces.
        val intent = Intent(app, MainComposeActivity::class.java).putExtra("_entity", Routes.Detail().route())
        val screen = Robolectric.buildActivity(MainComposeActivity::class.java, intent).setup().get()
        val shown = Screens.waitFor(screen, "详情")
        assertTrue(shown.toString(), "详情" in shown && "首页" !in shown)
    }
}
