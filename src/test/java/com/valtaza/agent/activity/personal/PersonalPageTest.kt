/*
 * Opens the personal page through PersonalActivity.start from a plain host activity, so the intent
 * is the one start builds, and checks the signed-in user's name. It then signs out through the
 * page's confirm dialog, comparing the logout post count before and after.
 */
package com.valtaza.agent.activity.personal

import android.app.Activity
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.valtaza.agent.R
import com.valtaza.agent.activity.agent.PersonalActivity
import com.valtaza.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import testing.AppTest

/** The personal page, opened as the 我的 page's header opens it: what it shows and signing out from it. */
@RunWith(RobolectricTestRunner::class)
class PersonalPageTest {

    /**
     * Signs in a given account, starts the page from a blank activity, builds it from the queued
     * intent, and idles the main looper so the work it posted on opening has run.
     */
    private fun personalPage(): PersonalActivity {
        AppTest.signIn("13800000001")
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        PersonalActivity.start(caller)
        val page = Robolectric.buildActivity(PersonalActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        ShadowLooper.idleMainLooper()
        return page
    }

    @Test
    fun showsTheUsersName() {
        val name = personalPage().findViewById<TextView>(R.id.tv_information_id)
        assertEquals("测试业务员", name.text.toString())
        // Being shown with a nonzero size means the name is laid out and visible, not only present
        // in the tree.
        assertTrue("the name is on the page", name.isShown && name.width > 0 && name.height > 0)
    }

    @Test
    fun itsSignOutViewSignsOutThroughItsDialog() {
        val page = personalPage()
        val signOut = page.findViewById<TextView>(R.id.tv_out_login)
        assertTrue("the sign-out view can be seen and tapped",
            signOut.isShown && signOut.width > 0 && signOut.height > 0 && signOut.text.isNotBlank())
        // StubServer keeps posts across tests, so the test counts earlier logouts as a baseline.
        val before = StubServer.shared().posted("api2/user/logout").size
        signOut.performClick()
        ShadowLooper.idleMainLooper()
        // The confirm dialog is found by its tag "outlogin"; the cast fails if the fragment is not
        // a dialog.
        val dialog = page.supportFragmentManager.findFragmentByTag("outlogin") as DialogFragment
        dialog.requireDialog().findViewById<TextView>(R.id.btn_enter).performClick()
        // Only a post beyond the baseline proves this page's sign-out reached the server.
        assertTrue(AppTest.idleUntil { StubServer.shared().posted("api2/user/logout").size > before })
    }
}
