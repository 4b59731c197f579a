/*
 * Tests that ProtocolActivity loads its content two ways. When given a URL, the web view loads it
 * directly. When given signer details instead, the screen requests the agreement text from the
 * stub server and loads the returned HTML. openFrom starts the screen through
 * ProtocolActivity.open from a bare activity and returns its web view.
 */
package com.valtaza.agent.activity.universal

import android.app.Activity
import android.webkit.WebView
import com.blankj.utilcode.util.Utils
import com.valtaza.agent.R
import com.valtaza.network.RetrofitFactory
import com.valtaza.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** The agreement screen: a linked page loads as it is, a service agreement comes from the server. */
@RunWith(RobolectricTestRunner::class)
class ProtocolActivityTest {

    private lateinit var server: StubServer

    /**
     * Each test starts by initialising the utility library and the network factory with the
     * application, before any screen is built.
     */
    @Before
    fun setUp() {
        server = StubServer.shared()
        Utils.init(RuntimeEnvironment.getApplication())
        RetrofitFactory.setContext(RuntimeEnvironment.getApplication())
    }

    private fun openFrom(open: (Activity) -> Unit): WebView {
        val opener = Robolectric.buildActivity(Activity::class.java).setup().get()
        open(opener)
        val intent = shadowOf(opener).nextStartedActivity
        // Started, not resumed: BaseActivity.onResume writes to the Room database, which has no
        // generated implementation in this build yet.
        val screen = Robolectric.buildActivity(ProtocolActivity::class.java, intent).create().start().get()
        return screen.findViewById(R.id.wb_protocol_web_view)
    }

    @Test
    fun linkedAgreementLoadsItsUrl() {
        // The page URL is taken from the stub server's own base URL, so the page is served
        // locally.
        val url = server.url() + "static/web/privacy.html"
        val web = openFrom { ProtocolActivity.open(it, url, "隐私协议") }
        assertEquals(url, shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun serviceAgreementShowsTheTextTheServerWritesForTheSigner() {
        // With no URL, the remaining arguments describe the agreement to fetch: 1, "A-7", the
        // signer and the company.
        val web = openFrom { ProtocolActivity.open(it, null, "服务协议", 1, "A-7", "张三", "华东商贸") }
        // Polls for up to ten seconds, idling the main looper each round so the server reply,
        // which arrives off the main thread, can reach the web view. If time runs out, the .data
        // access below fails on null.
        val deadline = System.currentTimeMillis() + 10_000
        while (shadowOf(web).lastLoadDataWithBaseURL == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }
        val html = shadowOf(web).lastLoadDataWithBaseURL.data
        // The HTML itself is the failure message.
        assertTrue(html, html.contains("乙方：张三") && html.contains("A-7"))
        // The company name passed to open is sent as CORP_NM.
        assertEquals("华东商贸", server.posted("store/citic/serviceAgreement.html").last().get("CORP_NM").asString)
    }
}
