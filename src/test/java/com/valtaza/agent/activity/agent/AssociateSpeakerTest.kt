/*
 * Opens the speaker screen after signing in, checks the tied speakers' list, and checks that a
 * reused screen switches its pager to the tab a new intent names.
 */
package com.valtaza.agent.activity.agent

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtaza.agent.R
import com.valtaza.agent.modules.SpeakerItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testing.AppTest
import testing.Screens

/** The speakers tied to the agent's shops, from home's frequently used entries: the served ones. */
@RunWith(RobolectricTestRunner::class)
class AssociateSpeakerTest {

    @Test
    fun theTiedSpeakersAreListed() {
        AppTest.signIn()
        val app = RuntimeEnvironment.getApplication()
        val screen = Robolectric.buildActivity(AssociateSpeakerDataActivity::class.java, Intent(app, AssociateSpeakerDataActivity::class.java)).setup().get()
        // Kept outside the condition so the adapter found on the last poll can still be read after
        // the wait.
        var speakers: BaseQuickAdapter<*, *>? = null
        assertTrue(AppTest.idleUntil {
            // The list is searched among all the screen's views on every poll, so a RecyclerView
            // added or given its adapter after setup is still found. A missing view or adapter
            // leaves null, and the poll repeats.
            speakers = Screens.views<RecyclerView>(screen).firstOrNull { it.id == R.id.recyclerview }?.adapter as BaseQuickAdapter<*, *>?
            speakers?.data?.size == 2
        })
        assertEquals(listOf("和平路便利店", "新华超市"), speakers!!.data.map { (it as SpeakerItem).fMerchantName })
    }

    @Test
    fun aReusedScreenOpensTheTabItsNewIntentAsksFor() {
        AppTest.signIn()
        val app = RuntimeEnvironment.getApplication()
        // The controller is kept so that newIntent reaches the same, already resumed instance
        // rather than a new one.
        val controller = Robolectric.buildActivity(AssociateSpeakerDataActivity::class.java, Intent(app, AssociateSpeakerDataActivity::class.java)).setup()
        controller.newIntent(Intent(app, AssociateSpeakerDataActivity::class.java)
            .putExtra(AssociateSpeakerDataActivity.EXTRA_FRAGMENT_TYPE, AssociateSpeakerDataActivity.DETAILS_TAB_INDEX))
        // The pager must now show DETAILS_TAB_INDEX, the value the extra carried.
        assertEquals(AssociateSpeakerDataActivity.DETAILS_TAB_INDEX, controller.get().findViewById<ViewPager>(R.id.viewPager).currentItem)
    }
}
