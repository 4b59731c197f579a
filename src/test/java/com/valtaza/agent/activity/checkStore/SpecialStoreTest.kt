/*
 * Drives the manager's special-store screens under Robolectric and checks the requests each one
 * posts, as read back from StubServer.shared().posted(path). Each test signs in with
 * AppTest.signIn before building its activity, because every screen loads from the server during
 * setup. A batch pass from the list and a pass from the details screen both post to
 * store/shop/checkJxsSalesmanShopBatch with check_status 3. The pending-store screen posts to
 * checkJxsOpenShopBatch, which has its own field names, and the history screen is only checked for
 * its rows and its list request.
 */
package com.valtaza.agent.activity.checkStore

import android.content.Intent
import com.valtaza.agent.R
import com.valtaza.agent.activity.checkStore.manager.PendingStoreReviewActivity
import com.valtaza.agent.activity.checkStore.manager.ReviewDetailsActivity
import com.valtaza.agent.activity.checkStore.manager.SpecialStoreActivity
import com.valtaza.agent.activity.checkStore.manager.SpecialStoreHistoryActivity
import com.valtaza.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import testing.AppTest
import testing.Screens

/** The manager's review of special stores that salesmen applied for. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp") // a store card is tall: room for the served ones
class SpecialStoreTest {

    @Test
    fun allSpecialStoresArePassedAtOnce() {
        AppTest.signIn()
        val screen = Robolectric.buildActivity(SpecialStoreActivity::class.java).setup().get()
        // waitFor returns the screen's text once the first store name shows, and the second name
        // must be in that same text, so the list holds several stores before "全选" selects them.
        assertTrue(Screens.waitFor(screen, "新华超市").contains("和平路便利店"))
        assertTrue(Screens.click(screen, "全选"))
        // The click goes inside idleUntil and is retried until it returns true, because
        // Screens.click reports false while the pass button is not yet clickable.
        assertTrue(AppTest.idleUntil { Screens.click(screen, "通过") })
        assertTrue(AppTest.idleUntil { StubServer.shared().posted("store/shop/checkJxsSalesmanShopBatch").isNotEmpty() })
        val sent = StubServer.shared().posted("store/shop/checkJxsSalesmanShopBatch").last()
        // Select-all sends every loaded id in one request, in list order, so all three stores go
        // out as [501, 502, 503].
        assertEquals(listOf(501, 502, 503), sent.getAsJsonArray("id").map { it.asInt })
        assertEquals(3, sent.get("check_status").asInt)
    }

    @Test
    fun aSpecialStoreIsPassedFromItsDetails() {
        AppTest.signIn()
        // As the list's review link opens it.
        val intent = Intent(RuntimeEnvironment.getApplication(), ReviewDetailsActivity::class.java).putExtra("_key_sid", 502)
        val screen = Robolectric.buildActivity(ReviewDetailsActivity::class.java, intent).setup().get()
        assertTrue("和平路便利店" in Screens.waitFor(screen, "和平路便利店"))
        // The details screen fetches the one store named by the extra, so the posted id must be
        // 502.
        assertEquals(502, StubServer.shared().posted("store/shop/getJxsSalesmanCheckShop").last().get("id").asInt)
        assertTrue(Screens.click(screen, screen.getString(R.string.approved)))
        // any() rather than last() finds the body whose id array is exactly [502] among every
        // recorded batch post, so only this single-store pass counts.
        assertTrue(AppTest.idleUntil { StubServer.shared().posted("store/shop/checkJxsSalesmanShopBatch").any { it.getAsJsonArray("id").map { i -> i.asInt } == listOf(502) } })
        assertEquals(3, StubServer.shared().posted("store/shop/checkJxsSalesmanShopBatch").last().get("check_status").asInt)
    }

    @Test
    fun theDealerOpensAllPendingStores() {
        AppTest.signIn()
        val screen = Robolectric.buildActivity(PendingStoreReviewActivity::class.java).setup().get()
        assertTrue(Screens.waitFor(screen, "丰收粮油店").contains("江滨便利店"))
        assertTrue(Screens.click(screen, "全选"))
        // The pass label comes from R.string.check_store_pass rather than a literal, and the click
        // is retried until that button responds.
        assertTrue(AppTest.idleUntil { Screens.click(screen, screen.getString(R.string.check_store_pass)) })
        assertTrue(AppTest.idleUntil { StubServer.shared().posted("store/shop/checkJxsOpenShopBatch").isNotEmpty() })
        val sent = StubServer.shared().posted("store/shop/checkJxsOpenShopBatch").last()
        // This endpoint names its ids shop_id and its verdict status, unlike the special-store
        // batch's id and check_status. Both pending stores are sent.
        assertEquals(listOf(300201, 300202), sent.getAsJsonArray("shop_id").map { it.asInt })
        assertEquals(3, sent.get("status").asInt)
    }

    @Test
    fun theReviewedSpecialStoresAreListed() {
        AppTest.signIn()
        // OpenHistoryAction starts it with no extras.
        val screen = Robolectric.buildActivity(SpecialStoreHistoryActivity::class.java).setup().get()
        assertTrue(Screens.waitFor(screen, "北门小卖部").contains("长江副食店"))
        // Rows showing is not enough on its own, so the test also checks that the history came
        // from getJxsSalesmanCheckShopLogList.
        assertTrue(StubServer.shared().posted("store/shop/getJxsSalesmanCheckShopLogList").isNotEmpty())
    }
}
