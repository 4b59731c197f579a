/*
 * Opens the open-box ranking signed in with a second account and reads the list straight from its
 * BaseQuickAdapter's data. The test waits for two ranked users, checks their names in order, and
 * confirms that getUserSum was requested. It then waits until the participating-shops text
 * includes the served count.
 */
package com.valtaza.agent.activity.unboxing

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtaza.agent.R
import com.valtaza.agent.activity.unboxing.data.UnBoxingRank
import com.valtaza.agent.activity.unboxing.data.UnBoxingUserRank
import com.valtaza.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testing.AppTest

/** Open-box ranking (a home feature): a salesman (condition 7) sees the users' totals and ranking. */
@RunWith(RobolectricTestRunner::class)
class UnBoxingTest {

    @Test
    fun aSalesmanSeesTheTotalsAndTheUserRanking() {
        AppTest.signIn("13800000007")
        val screen = Robolectric.buildActivity(UnBoxingActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), UnBoxingActivity::class.java)).setup().get()
        // The adapter's type arguments are erased at runtime, so the cast cannot be checked and
        // the warning is suppressed.
        @Suppress("UNCHECKED_CAST")
        val rank = screen.findViewById<RecyclerView>(R.id.recyclerView).adapter as BaseQuickAdapter<UnBoxingRank, *>
        assertTrue(AppTest.idleUntil { rank.data.size == 2 })
        // The adapter holds UnBoxingRank items; the user ranking's entries are cast to
        // UnBoxingUserRank to read the salesman names.
        assertEquals(listOf("王强", "李娜"), rank.data.map { (it as UnBoxingUserRank).salesmanName })
        assertTrue(StubServer.shared().posted("api2/actdata/getUserSum").isNotEmpty())
        // contains allows label text around the number, and the wait covers the totals arriving
        // after the ranking.
        assertTrue(AppTest.idleUntil {
            screen.findViewById<android.widget.TextView>(R.id.unBoxingParticipatingShops).text.contains("12")
        })
    }
}
