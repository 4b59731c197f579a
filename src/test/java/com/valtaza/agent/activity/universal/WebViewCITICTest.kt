/*
 * Tests a system message's page. The test opens WebViewCITICActivity with a page URL and a token
 * extra, then checks that the web view loaded the URL with that token added.
 */
package com.valtaza.agent.activity.universal

import android.content.Intent
import android.webkit.WebView
import com.valtaza.agent.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testing.AppTest

/** A system message's web page, as the message list opens it: the page is loaded with the user's token. */
@RunWith(RobolectricTestRunner::class)
class WebViewCITICTest {

    @Test
    fun aMessagesPageIsLoadedWithTheToken() {
        AppTest.signIn()
        val intent = Intent(RuntimeEnvironment.getApplication(), WebViewCITICActivity::class.java)
            .putExtra("protocol_url", "https://example.com/notice?id=7").putExtra("web_data_token", "tk-1")
        val page = Robolectric.buildActivity(WebViewCITICActivity::class.java, intent).setup().get()
        val web = page.findViewById<WebView>(R.id.wb_protocol_web_view)
        // The token joins the existing id parameter with &. It is the web_data_token extra, not
        // the signed-in token.
        assertEquals("https://example.com/notice?id=7&token=tk-1", shadowOf(web).lastLoadedUrl)
    }
}
