/*
 * Drives the scan screen the way home opens it and feeds it scanned text directly. The setup signs
 * in, has a bare activity call start, then builds the scan activity from the intent that call
 * queued. The two codes differ only in the uid parameter, 1001 or 2002. The test expects the first
 * to open the order form and the second to show the error toast and finish.
 */
package com.valtaza.agent.utils.scancode

import android.app.Activity
import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.R
import com.valtaza.agent.order.ui.ShopOrderFormActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import testing.AppTest

/** The scan screen, opened from home: a store order's code opens the order, unless it is another user's. */
@RunWith(RobolectricTestRunner::class)
class EnvelopeScanActivityTest {

    private lateinit var scan: EnvelopeScanActivity

    @Before
    fun openFromHome() {
        AppTest.signIn()
        // HomeFragment's scan button, once the camera is allowed: EnvelopeScanActivity.start(context, 0)
        val home = Robolectric.buildActivity(Activity::class.java).setup().get()
        EnvelopeScanActivity.start(home, 0)
        // nextStartedActivity takes the intent start queued; without it the screen would be built
        // without the intent start made.
        scan = Robolectric.buildActivity(EnvelopeScanActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
    }

    @Test
    fun theSignedInUsersOrderCodeOpensTheOrder() {
        EnvelopeScanActivity.handleScanText(scan, "https://shop.example/pay?oid=12&uid=1001&from=xnapp")
        val next = shadowOf(scan).nextStartedActivity
        assertEquals(ShopOrderFormActivity::class.java.name, next.component?.className)
    }

    @Test
    fun anotherUsersOrderCodeIsRefusedAndTheScreenCloses() {
        EnvelopeScanActivity.handleScanText(scan, "https://shop.example/pay?oid=12&uid=2002&from=xnapp")
        val toast = ShadowToast.getLatestToast()?.view
        // The toast's message may sit in a child TextView with the platform message id or be the
        // toast view itself, so both are tried.
        val text = (toast?.findViewById<android.widget.TextView>(android.R.id.message) ?: toast as? android.widget.TextView)?.text
        assertEquals(StringUtils.getString(R.string.scan_identification_error_tip), text?.toString())
        assertTrue(scan.isFinishing)
    }
}
