package com.valtaza.agent.activity.checkStore

import android.content.Intent
import app.review.state.CheckShopViewModel
import com.airbnb.mvrx.withState
import com.valtaza.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testing.AppTest
import testing.screenModel

/** Store information to review, opened from the agent's to-do on home. */
@RunWith(RobolectricTestRunner::class)
class ReviewedStoresTest {

    @Test
    fun storesToReviewAreListedWithTheirNotesOnePerLine() {
        AppTest.signIn()
        // The extras of the home to-do entry.
        val intent = Intent(RuntimeEnvironment.getApplication(), ListStoresReviewedActivity::class.java)
            .putExtra("business_or_cash", 0)
        val screen = Robolectric.buildActivity(ListStoresReviewedActivity::class.java, intent).setup().get()
        val model = screen.screenModel(CheckShopViewModel::class.java)
        AppTest.idleUntil { withState(model) { it.list.size == 2 } }
        withState(model) { state ->
            assertEquals(listOf("南湖百货", "北门烟酒"), state.list.map { it.shop_name })
            assertEquals("门头照片已更新\n营业时间已改", state.list[0].note)
            assertEquals("", state.list[1].note)
        }
        assertEquals(0, StubServer.shared().posted("api2/shopauth/getCheckShopList").last().get("next").asInt)
    }
}
