/*
 * Opens MyHelpActivity and reads the single RedEnvelopeHelpFragment's adapter to check the
 * red-packet list. The first load must show the two served order numbers and post a limit of 10. A
 * load-more must post the next value that the server returned with the first page.
 */
package com.valtaza.agent.activity.delivery

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.valtaza.agent.R
import com.valtaza.agent.activity.delivery.fragment.RedEnvelopeHelpFragment
import com.valtaza.agent.adapter.MyHelpAdapter
import com.valtaza.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testing.AppTest

/** "My help" (the agent's "me" page opens it): the red packets won for helped write-offs. */
@RunWith(RobolectricTestRunner::class)
class MyHelpTest {

    @Test
    fun theRedPacketTabListsTheServedPackets() {
        AppTest.signIn()
        val help = Robolectric.buildActivity(MyHelpActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), MyHelpActivity::class.java)).setup().get()
        // single() fails if the activity hosts no red-packet fragment or more than one.
        val packets = help.supportFragmentManager.fragments.filterIsInstance<RedEnvelopeHelpFragment>().single()
        val adapter = packets.requireView().findViewById<RecyclerView>(R.id.rw_my_help).adapter as MyHelpAdapter
        AppTest.idleUntil { adapter.data.size == 2 }
        assertEquals(listOf("SO20261201001", "SO20261201002"), adapter.data.map { it.order_no })
        // The page size is fixed at 10 in the request.
        assertEquals(10, StubServer.shared().posted("api2/user/getRedpacketList").last().get("limit").asInt)
    }

    @Test
    fun loadMoreAsksForTheNextPageTheServerGave() {
        AppTest.signIn()
        val help = Robolectric.buildActivity(MyHelpActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), MyHelpActivity::class.java)).setup().get()
        val packets = help.supportFragmentManager.fragments.filterIsInstance<RedEnvelopeHelpFragment>().single()
        val adapter = packets.requireView().findViewById<RecyclerView>(R.id.rw_my_help).adapter as MyHelpAdapter
        AppTest.idleUntil { adapter.data.size == 2 }
        // The baseline count, so the load-more request can be told apart from the first load.
        val asked = StubServer.shared().posted("api2/user/getRedpacketList").size
        // Forces the load-more state, which triggers the next-page request the way scrolling to
        // the end would.
        adapter.loadMoreModule.loadMoreToLoading()
        AppTest.idleUntil { StubServer.shared().posted("api2/user/getRedpacketList").size > asked }
        // The next value the server sent with the first page, 1, is posted back as-is.
        assertEquals(1, StubServer.shared().posted("api2/user/getRedpacketList").last().get("next").asInt)
    }
}
