/*
 * Tests the home screen. openHome starts HomeActivity through its own start() from a bare activity
 * and builds it from the captured intent. The first test checks the four tab titles and that
 * selecting each tab, through Screens.homeTab, resumes the expected fragment. The second test taps
 * the first feature tile that carries an Intent and compares the started component. The third test
 * signs out through the confirm dialog, then checks that phone sign-in opens, logout is posted,
 * and the cached user_info is cleared.
 */
package com.valtaza.agent.activity.universal

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.flyco.tablayout.CommonTabLayout
import com.valtaza.agent.R
import com.valtaza.agent.activity.editApp.adapter.EditAppAdapter
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import testing.AppTest
import testing.AppTest.idleUntil
import testing.Screens

/** Home after sign-in: the tabs of the signed-in role, and signing out from 我的. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {

    /**
     * The captured intent carries whatever extras HomeActivity.start puts in it.
     */
    private fun openHome(): HomeActivity {
        val opener = Robolectric.buildActivity(Activity::class.java).setup().get()
        HomeActivity.start(opener)
        return Robolectric.buildActivity(HomeActivity::class.java, shadowOf(opener).nextStartedActivity).setup().get()
    }

    @Test
    fun aSupervisorsHomeOpensFeaturesVisitsCustomersAndMe() {
        AppTest.signIn("13800000007")
        val home = openHome()
        val tabs = home.findViewById<CommonTabLayout>(R.id.home_bottomView)
        val pages = listOf("HomeAgencyFeaturesFragment", "VisitManagerComposeFragment", "CustomerParentFragment", "MeFragment")
        assertEquals(listOf("功能", "协访", "客户", "我的"), (0 until tabs.tabCount).map { tabs.getTitleView(it).text.toString() })
        pages.forEachIndexed { i, page ->
            val shown = Screens.homeTab(home, i)
            assertEquals(page, shown.javaClass.simpleName)
            // The page name is the failure message, showing which tab did not resume.
            assertTrue(page, shown.isResumed)
        }
        Screens.homeTab(home, 1) // 协访's store card: the month's customers not yet visited (the stand-in's 32)
        // waitFor returns the screen's texts once the given text appears on the 协访 tab.
        assertTrue("本月未拜访客户32家" in Screens.waitFor(home, "本月未拜访客户32家"))
    }

    @Test
    fun theAgentsFeatureTilesShowAndATapOpensItsScreen() {
        AppTest.signIn()
        val home = openHome()
        val grid = Screens.homeTab(home, 1).requireView().findViewById<RecyclerView>(R.id.RV_list_Applications)
        // Laying out the whole window creates the grid's view holders; without it,
        // findViewHolderForAdapterPosition returns null.
        Screens.layOut(home.window.decorView)
        val tiles = grid.adapter as EditAppAdapter
        // indexOfFirst gives -1 when no tile carries an Intent, and the view-holder lookup below
        // then fails.
        val tile = tiles.data.indexOfFirst { it.tag is Intent }
        grid.findViewHolderForAdapterPosition(tile)!!.itemView.performClick()
        assertEquals((tiles.getItem(tile).tag as Intent).component, shadowOf(home).nextStartedActivity.component)
    }

    @Test
    fun signingOutFromMeRevokesTheTokenAndOpensPhoneSignIn() {
        AppTest.signIn()
        val home = openHome()
        val me = Screens.homeTab(home, 3)
        me.requireView().findViewById<TextView>(R.id.me_out_login).performClick()
        // Idling lets the confirm dialog fragment be added before it is looked up by its
        // "outlogin" tag.
        ShadowLooper.idleMainLooper()
        val confirm = home.supportFragmentManager.findFragmentByTag("outlogin")!!
        confirm.requireView().findViewById<TextView>(R.id.btn_enter).performClick()
        // peekNextStartedActivity leaves the intent in place, so the line below can still take it
        // with nextStartedActivity.
        idleUntil { shadowOf(home).peekNextStartedActivity()?.component?.className == BindPhoneActivity::class.java.name }
        assertEquals(BindPhoneActivity::class.java.name, shadowOf(home).nextStartedActivity.component?.className)
        assertTrue(StubServer.shared().posted("api2/user/logout").isNotEmpty())
        // The login bean may remain, but its user_info must be gone after signing out.
        assertNull(PrefsCache.getLoginBean()?.user_info)
    }
}
