package com.valtaza.agent.activity.checkStore

import android.content.Intent
import com.valtaza.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testing.AppTest
import testing.Screens

/**
 * The history of reviewed store information (Compose), opened by [OpenHistoryAction] from the list of
 * stores to review; no built screen runs that action, so the test runs it on the list as its toolbar would.
 */
@RunWith(RobolectricTestRunner::class)
class ReviewedStoresHistoryTest {

    @Test
    fun historyShowsTheServedReviewsWithTheirReviewersAndNotes() {
        AppTest.signIn()
        val list = Robolectric.buildActivity(ListStoresReviewedActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), ListStoresReviewedActivity::class.java).putExtra("business_or_cash", 0)).setup().get()
        OpenHistoryAction(list)()
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(ListStoresReviewedHistoryCPActivity::class.java.name, next.component!!.className)
        val history = Robolectric.buildActivity(ListStoresReviewedHistoryCPActivity::class.java, next).setup().get()
        val texts = Screens.waitFor(history, "北岸便利店(ID:300302)")
        assertTrue(texts.toString(), texts.containsAll(listOf("西湖副食店(ID:300301)", "审核人：", "王强", "赵敏", "2026-12-05 11:20:00", "门头照片已更新\n营业时间已改")))
        assertEquals(0, StubServer.shared().posted("api2/shopauth/getCheckShopLogList").last().get("next").asInt)
    }
}
