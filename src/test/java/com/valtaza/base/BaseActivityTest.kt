/*
 * Checks the two delays of BaseActivity's loading dialog by advancing the main looper's clock by
 * hand. showWithDelay must not show the dialog yet, and dismissWithDelay must not hide it yet.
 * Each changes only after 500 ms of looper time.
 */
package com.valtaza.base

import com.blankj.utilcode.util.Utils
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** The loading dialog every screen gets from BaseActivity: no flash for short work, no blink on close. */
@RunWith(RobolectricTestRunner::class)
class BaseActivityTest {

    @Test
    fun loadingAppearsAfterItsDelayAndStaysItsMinimumTime() {
        Utils.init(RuntimeEnvironment.getApplication())
        val controller = Robolectric.buildActivity(BaseActivity::class.java)
        // The theme is set on the instance before setup() runs onCreate, so the screen's views
        // inflate with an AppCompat theme.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
        val loading = controller.setup().get().getLoading()!!

        loading.showWithDelay()
        assertFalse(loading.isShowing)
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
        assertTrue(loading.isShowing)

        loading.dismissWithDelay()
        assertTrue(loading.isShowing)
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
        assertFalse(loading.isShowing)
    }
}
