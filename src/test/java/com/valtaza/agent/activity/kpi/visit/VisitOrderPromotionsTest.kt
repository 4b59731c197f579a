/*
 * Opens a store order's details through the same static start helper its callers use, on a bare
 * Activity. It then builds the started intent into the real screen and reads the promotion titles
 * that the screen adds as TextView children.
 */
package com.valtaza.agent.activity.kpi.visit

import android.app.Activity
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.view.children
import com.valtaza.agent.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.AppTest

/** A store order that takes part in promotions, opened from the salesperson's visit as its callers open it. */
@RunWith(RobolectricTestRunner::class)
class VisitOrderPromotionsTest {

    @Test
    fun anOrderWithPromotionsShowsTheirTitles() {
        // Signs in with a specific account instead of the default sign-in that the other visit
        // tests use in their setup.
        AppTest.signIn("13800000004")
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        // start() only starts an intent on the caller, so the details screen is built from the
        // intent read back from the caller's shadow.
        VisitOrderDetailsActivity.start(caller, 7406)
        val details = Robolectric.buildActivity(VisitOrderDetailsActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        val promotions = details.findViewById<LinearLayoutCompat>(R.id.LL_pro_name_view)
        // The promotion rows are added after the order loads; idleUntil returns true once at least
        // one row is present.
        assertTrue(AppTest.idleUntil { promotions.childCount > 0 })
        // Every child of the promotion container is expected to be a TextView, one per promotion,
        // in the order the server returned them.
        assertEquals(listOf("满5箱送1箱", "开盖有奖"), promotions.children.map { (it as TextView).text.toString() }.toList())
    }
}
