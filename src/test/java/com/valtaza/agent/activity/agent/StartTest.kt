package com.valtaza.agent.activity.agent

import android.widget.EditText
import android.widget.TextView
import com.valtaza.agent.R
import com.valtaza.agent.activity.universal.BindPhoneActivity
import com.valtaza.agent.activity.universal.HomeActivity
import com.valtaza.agent.view.FirstShotDialog
import com.valtaza.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** The start: the launcher asks for consent, the phone and SMS code sign in, and home opens. */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    private fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }
    }

    @Test
    fun firstStartAgreesSignsInAndOpensHome() {
        StubServer.shared()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        val consent = splash.supportFragmentManager.findFragmentByTag("paper_code_dialog") as FirstShotDialog
        consent.requireView().findViewById<TextView>(com.valtaza.network.R.id.link_3).performClick()
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS)
        val toBind = shadowOf(splash).nextStartedActivity
        assertEquals(BindPhoneActivity::class.java.name, toBind.component?.className)

        val bind = Robolectric.buildActivity(BindPhoneActivity::class.java, toBind).setup().get()
        bind.findViewById<EditText>(R.id.et_bind_phone).setText("13800000001")
        bind.findViewById<EditText>(R.id.ed_bind_code).setText("123456")
        bind.findViewById<TextView>(R.id.tv_determine).performClick()
        idleUntil { shadowOf(bind).peekNextStartedActivity() != null }
        val toHome = shadowOf(bind).nextStartedActivity
        assertEquals(HomeActivity::class.java.name, toHome.component?.className)

        val home = Robolectric.buildActivity(HomeActivity::class.java, toHome).setup().get()
        val pending = { home.findViewById<TextView>(R.id.rptCloseDownValueTextView)?.text?.toString() }
        idleUntil { pending() == "1" }
        assertEquals("测试业务员", home.findViewById<TextView>(R.id.tv_total_name).text.toString())
        assertEquals("1", pending())
    }
}
