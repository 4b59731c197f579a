/*
 * Checks the salesman's store application lists, whose tabs change the status parameter of the
 * list request. It also checks the manager's batch review, the manager's review log and a row
 * opening its customer. Screens.waitFor returns the texts on screen once the given text shows up,
 * and Screens.click clicks the view with a given text and reports whether one was found. Each
 * request the screens send is read back from StubServer.shared() with last(), because the server
 * keeps every post.
 */
package com.valtaza.agent.activity.checkStore

import com.valtaza.agent.activity.checkStore.manager.OfflineCustomerReviewActivity
import com.valtaza.agent.activity.checkStore.manager.OfflineCustomerReviewRecordActivity
import com.valtaza.agent.activity.checkStore.salesman.OfflineStoreSalesmanActivity
import com.valtaza.agent.activity.checkStore.salesman.RelatedStoresSalesmanActivity
import com.valtaza.agent.activity.kpi.visit.NewCustomerActivity
import com.valtaza.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testing.AppTest
import testing.Screens

/** Store applications: the salesman's lists by review status, the manager's review of offline stores. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp") // a store card is tall: room for two in the list

class OfflineStoreTest {

    @Test
    fun storesUnderReviewAreListedByTabAndOpenTheirCustomer() {
        AppTest.signIn()
        val screen = Robolectric.buildActivity(OfflineStoreSalesmanActivity::class.java).setup().get()
        // The default tab lists two of the three served stores; the one checked as absent appears
        // only under another tab.
        val shown = Screens.waitFor(screen, "北门烟酒")
        assertTrue(shown.containsAll(listOf("南湖百货", "北门烟酒")))
        assertFalse("河西超市" in shown)

        assertTrue(Screens.click(screen, "已通过"))
        assertTrue("河西超市" in Screens.waitFor(screen, "河西超市"))
        // Switching to the "已通过" tab re-requests the list with status 3.
        assertEquals(3, StubServer.shared().posted("sfa/Delivery_shop/getCheckList").last().get("status").asInt)

        assertTrue(Screens.click(screen, "河西超市"))
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(NewCustomerActivity::class.java.name, next.component!!.className)
        // A row opens NewCustomerActivity in mode 2 with that store's id, 803; the 0 default makes
        // a missing extra fail the check.
        assertEquals(2, next.getIntExtra("is_eit_or_add", 0))
        assertEquals(803, next.getIntExtra("new_customer_id", 0))
    }

    @Test
    fun relatedStoresAreListedByReviewStatus() {
        AppTest.signIn()
        val screen = Robolectric.buildActivity(RelatedStoresSalesmanActivity::class.java).setup().get()
        val shown = Screens.waitFor(screen, "松林小卖部")
        assertTrue(shown.containsAll(listOf("青山副食店", "松林小卖部")))
        assertFalse("桥头烟酒" in shown)

        assertTrue(Screens.click(screen, "已拒绝"))
        assertTrue("桥头烟酒" in Screens.waitFor(screen, "桥头烟酒"))
        // The "已拒绝" tab sends check_status 2 on this endpoint, unlike the status field that the
        // offline list uses.
        assertEquals(2, StubServer.shared().posted("store/shop/getSalesmanCheckShopList").last().get("check_status").asInt)
    }

    @Test
    fun managerPassesAllOfflineStoresUnderReview() {
        AppTest.signIn()
        val screen = Robolectric.buildActivity(OfflineCustomerReviewActivity::class.java).setup().get()
        assertTrue(Screens.waitFor(screen, "北门烟酒").contains("南湖百货"))
        assertTrue(Screens.click(screen, "全选"))
        // Select-all marks both listed stores, and the footer is expected to count them as 2.
        assertTrue("已选择2家门店" in Screens.waitFor(screen, "已选择2家门店"))
        assertTrue(Screens.click(screen, "通过"))
        assertTrue(AppTest.idleUntil { StubServer.shared().posted("sfa/Delivery_shop/checkBatch").isNotEmpty() })
        val sent = StubServer.shared().posted("sfa/Delivery_shop/checkBatch").last()
        // The batch pass sends the ids of both selected stores, 801 and 802, in list order,
        // together with status 3.
        assertEquals(listOf(801, 802), sent.getAsJsonArray("id").map { it.asInt })
        assertEquals(3, sent.get("status").asInt)
    }

    @Test
    fun reviewRecordListsPastReviewsOfTheDefaultPeriod() {
        AppTest.signIn()
        // OpenRecordAction starts it with no extras.
        val screen = Robolectric.buildActivity(OfflineCustomerReviewRecordActivity::class.java).setup().get()
        val shown = Screens.waitFor(screen, "东街便利")
        assertTrue(shown.containsAll(listOf("河西超市", "通过", "东街便利", "驳回")))
        val sent = StubServer.shared().posted("sfa/Delivery_shop/getCheckLog").last()
        // The dates are compared as strings, which follows date order only when both use the same
        // zero-padded format; this checks that the default period's start comes before its end.
        assertTrue(sent.get("start_time").asString < sent.get("end_time").asString)
    }
}
