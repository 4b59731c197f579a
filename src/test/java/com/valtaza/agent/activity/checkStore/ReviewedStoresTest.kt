/*
 * Checks the list of store information to review and passing one store from its details. The
 * list's Mavericks CheckShopViewModel is obtained with screenModel and read synchronously with
 * withState once it holds two stores. The first listed row is then passed as a Parcelable to the
 * details screen. The pass button's request is checked, and the screen finishing confirms that the
 * answer came back.
 */
package com.valtaza.agent.activity.checkStore

import android.content.Intent
import app.review.state.CheckShopViewModel
import com.airbnb.mvrx.withState
import com.valtaza.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import com.valtaza.agent.R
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
        // The poll result is not asserted; if the list never reaches two stores, the checks inside
        // withState below fail instead.
        AppTest.idleUntil { withState(model) { it.list.size == 2 } }
        withState(model) { state ->
            assertEquals(listOf("南湖百货", "北门烟酒"), state.list.map { it.shop_name })
            assertEquals("门头照片已更新\n营业时间已改", state.list[0].note)
            // A store without notes is expected to hold an empty string, not null.
            assertEquals("", state.list[1].note)
        }
        // The first load requests from offset 0.
        assertEquals(0, StubServer.shared().posted("api2/shopauth/getCheckShopList").last().get("next").asInt)
    }

    @Test
    fun aListedStoresOpeningIsPassedFromItsDetails() {
        AppTest.signIn()
        val list = Robolectric.buildActivity(ListStoresReviewedActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), ListStoresReviewedActivity::class.java).putExtra("business_or_cash", 0)).setup().get()
        val model = list.screenModel(CheckShopViewModel::class.java)
        AppTest.idleUntil { withState(model) { it.list.size == 2 } }
        // Typed as Parcelable so the putExtra(String, Parcelable) overload is chosen for the row.
        val first: android.os.Parcelable = withState(model) { state -> state.list[0] }
        // As the list's audit button opens a row of a store list.
        val intent = Intent(RuntimeEnvironment.getApplication(), StoreAuditDetailsActivity::class.java)
            .putExtra("_check_shop", first).putExtra("shop_details_business_or_cash", 0).putExtra("_type", 1)
        val details = Robolectric.buildActivity(StoreAuditDetailsActivity::class.java, intent).setup().get()
        assertTrue(testing.Screens.waitFor(details, "南湖百货(新)").contains("南湖路5号"))
        // The details screen loads the store by the row's shop id, 300201.
        assertEquals(300201, StubServer.shared().posted("api2/shopauth/getCheckOpenShop").last().get("shop_id").asInt)
        details.findViewById<android.view.View>(R.id.passBtn).performClick()
        assertTrue(AppTest.idleUntil { details.isFinishing })
        val sent = StubServer.shared().posted("api2/shopauth/checkOpenShop").last()
        // Passing posts the same shop id with status 3.
        assertEquals(listOf(300201, 3), listOf(sent.get("shop_id").asInt, sent.get("status").asInt))
    }
}
