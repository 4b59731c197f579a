/*
 * Tests two screens that the tests open directly. The first test checks that data management shows
 * today's date in year-month-day form. The second signs in, opens the customer-service page with a
 * URL and title, and checks the title and the loaded URL with the signed-in token.
 */
package com.valtaza.agent.activity.universal

import android.content.Intent
import android.webkit.WebView
import android.widget.TextView
import com.valtaza.agent.R
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testing.AppTest
import java.util.Calendar

/** The two screens no other screen opens yet: data management and the customer-service page. */
@RunWith(RobolectricTestRunner::class)
class UniversalScreensTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun dataManagementOpensOnToday() {
        val screen = Robolectric.buildActivity(DataManagerActivity::class.java, Intent(app, DataManagerActivity::class.java)).setup().get()
        val today = Calendar.getInstance()
        // Calendar.MONTH counts from 0, hence +1, and no part is zero-padded, e.g. month index 2
        // and day 5 give "…-3-5".
        val date = "${today[Calendar.YEAR]}-${today[Calendar.MONTH] + 1}-${today[Calendar.DAY_OF_MONTH]}"
        assertEquals(date, screen.findViewById<TextView>(R.id.data_date).text.toString())
    }

    @Test
    fun customerServiceLoadsItsPageWithTheSignedInToken() {
        AppTest.signIn()
        val url = StubServer.shared().url() + "static/web/privacy.html"
        val intent = Intent(app, CustomerServiceActivity::class.java).putExtra("protocol_url", url).putExtra("title", "在线客服")
        val screen = Robolectric.buildActivity(CustomerServiceActivity::class.java, intent).setup().get()
        assertEquals("在线客服", screen.findViewById<TextView>(R.id.mTitleTv).text.toString())
        val web = screen.findViewById<WebView>(R.id.wb_customer_web_view)
        // The token is that of the cached login bean, appended as the URL's first query parameter.
        assertEquals(url + "?token=" + PrefsCache.loginBean?.token, shadowOf(web).lastLoadedUrl)
    }
}
