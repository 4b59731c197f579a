package com.valtaza.agent.activity.salesman

import android.app.Activity
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valtaza.agent.R
import com.valtaza.agent.adapter.AwardListAdapter
import com.valtaza.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.AppTest

/** The salesman's screens: prize orders and an order's details. */
@RunWith(RobolectricTestRunner::class)
class SalesmanScreensTest {

    @Test
    fun prizeOrdersListTheServedOrdersAndOneOpensItsDetails() {
        AppTest.signIn()
        val home = Robolectric.buildActivity(Activity::class.java).setup().get()
        AwardOrderListActivity.start(home)
        val screen = Robolectric.buildActivity(AwardOrderListActivity::class.java, shadowOf(home).nextStartedActivity)
            .setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.RV_award_record)
        val adapter = list.adapter as AwardListAdapter
        AppTest.idleUntil { adapter.data.size >= 2 }
        assertEquals(listOf("惠民便利店", "幸福超市"), adapter.data.map { it.shop_name })
        assertEquals("全部(2)", screen.findViewById<TextView>(R.id.tv_award_total).text.toString())

        // "查看" on the second order opens its details, asked for by its id.
        list.measure(0, 0); list.layout(0, 0, 1080, 4000)
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(R.id.tvLook).performClick()
        val details = Robolectric.buildActivity(AwardOrderDetailsActivity::class.java, shadowOf(screen).nextStartedActivity)
            .setup().get()
        val shop = details.findViewById<TextView>(R.id.tv_shop_name)
        AppTest.idleUntil { shop.text.toString() == "名称：幸福超市" }
        assertEquals("名称：幸福超市", shop.text.toString())
        assertEquals(902, StubServer.shared().posted("api2/act/getAct").last().get("id").asInt)
    }
}
