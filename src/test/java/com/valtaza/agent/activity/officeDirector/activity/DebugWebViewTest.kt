/*
 * Opens the debug web page on about:blank, so nothing has to be fetched, and checks the title
 * extra is among the texts on screen.
 */
package com.valtaza.agent.activity.officeDirector.activity

import android.content.Intent
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testing.AppTest
import testing.Screens

/** The debug page reads its title and address from the "_title" and "_path" extras. */
@RunWith(RobolectricTestRunner::class)
class DebugWebViewTest {

    @Test
    fun theExtrasTitleThePage() {
        AppTest.signIn("13800000001")
        val intent = Intent(RuntimeEnvironment.getApplication(), DebugWebViewActivity::class.java)
            .putExtra("_path", "about:blank").putExtra("_title", "调试页面")
        val activity = Robolectric.buildActivity(DebugWebViewActivity::class.java, intent).setup().get()
        // Screens.texts spans every visible text, so the title may sit in any view, not one fixed
        // id.
        assertTrue(Screens.texts(activity).contains("调试页面"))
    }
}
