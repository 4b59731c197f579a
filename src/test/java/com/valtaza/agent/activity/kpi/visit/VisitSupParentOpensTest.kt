/*
 * Opens VisitSupParentActivity through its own start method from a bare opener activity, then
 * builds it from the intent that call started. After advancing the main looper, it checks that
 * exactly one VisitSupShopListLineFragment exists, that it is resumed, and that its shop list is
 * shown.
 */
package com.valtaza.agent.activity.kpi.visit

import android.app.Activity
import com.valtaza.agent.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import testing.AppTest
import java.util.concurrent.TimeUnit

/** The supervisor's inspection list (督查's list tile) opens on its shop list. */
@RunWith(RobolectricTestRunner::class)
class VisitSupParentOpensTest {

    @Test
    fun theListTileOpensTheShopList() {
        AppTest.signIn()
        val opener = Robolectric.buildActivity(Activity::class.java).setup().get()
        VisitSupParentActivity.start(opener, 0) // as OverseerManagerFragment's list tile does
        val screen = Robolectric.buildActivity(VisitSupParentActivity::class.java, shadowOf(opener).nextStartedActivity).setup().get()
        // Advancing the main looper by one second runs the work the screen posts, such as fragment
        // transactions. Without it, the list fragment may not exist or be resumed yet.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        // single() throws if there is no list fragment or more than one.
        val shops = screen.supportFragmentManager.fragments.filterIsInstance<VisitSupShopListLineFragment>().single()
        assertTrue(shops.isResumed)
        assertTrue(shops.requireView().findViewById<android.view.View>(R.id.RV_v_shop_list).isShown)
    }
}
