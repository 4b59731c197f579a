/*
 * Opens the delivery-men screen through its own start method and checks the served list and the
 * keyword search. The screen is built from the intent that start sent from a bare activity. The
 * test then types a name, taps search, and waits until the stub server records a request carrying
 * that keyword.
 */
package com.valtaza.agent.activity

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valtaza.agent.R
import com.valtaza.agent.adapter.DistributorAdapter
import com.valtaza.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.AppTest

/** The agent's team screens opened from home: delivery men. */
@RunWith(RobolectricTestRunner::class)
class TeamScreensTest {

    @Test
    fun deliveryMenShowTheServedListAndSearchSendsTheKeyword() {
        AppTest.signIn()
        val home = Robolectric.buildActivity(Activity::class.java).setup().get()
        DistributorManagerActivity.start(home)
        // The screen is built from the intent that DistributorManagerActivity.start sent, so it
        // gets its caller's extras.
        val screen = Robolectric.buildActivity(DistributorManagerActivity::class.java, shadowOf(home).nextStartedActivity)
            .setup().get()
        val adapter = screen.findViewById<RecyclerView>(R.id.distributor_RV).adapter as DistributorAdapter
        // Rows arrive asynchronously, so the test waits until at least two are in the adapter.
        AppTest.idleUntil { adapter.data.size >= 2 }
        assertEquals(listOf("张师傅", "刘师傅"), adapter.data.map { it.name })

        screen.findViewById<EditText>(R.id.et_manager_search).setText("张")
        screen.findViewById<TextView>(R.id.tv_search).performClick()
        // Only a request carrying the typed "张" ends the wait, so the earlier list request does
        // not count.
        AppTest.idleUntil { StubServer.shared().posted("api2/user/getdeliverymanlist").last().get("keyword")?.asString == "张" }
        assertEquals("张", StubServer.shared().posted("api2/user/getdeliverymanlist").last().get("keyword").asString)
    }
}
