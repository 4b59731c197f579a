/*
 * Runs the office director's signature, ranking-details and month-statistics screens under
 * Robolectric, signed in and served by StubServer. The signature test draws a real stroke and
 * waits out the confirm button's click guard before pressing it again. It then checks both the
 * uploaded body and the result intent handed back to the caller. The ranking tests chain
 * recreate() onto setup(), so they assert on the rebuilt activity after a configuration change.
 * The statistics test follows the store list's footer to the RankingDetailsActivity it starts.
 */
package com.valtaza.agent.activity.officeDirector

import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.valtaza.agent.R
import com.valtaza.agent.activity.officeDirector.activity.HandWrittenSignatureActivity
import com.valtaza.agent.activity.officeDirector.activity.MonthStatisticsActivity
import com.valtaza.agent.activity.officeDirector.activity.RankingDetailsActivity
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtaza.agent.activity.officeDirector.activity.SignatureDrawView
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

/** The office director's screens: a store's contract signed by hand, the month's statistics. */
@RunWith(RobolectricTestRunner::class)
class OfficeDirectorScreensTest {

    @Test
    fun aDrawnSignatureIsSentForTheStoresContractAndItsSigningAddressHandedBack() {
        AppTest.signIn()
        // As the electronic contract's "sign offline" button opens it.
        val intent = Intent(RuntimeEnvironment.getApplication(), HandWrittenSignatureActivity::class.java)
            .putExtras(Bundle().apply { putInt("start_type", 0); putInt("_pro_id", 7); putInt("_key_sid", 501); putInt("_key_result", 1001) })
        val screen = Robolectric.buildActivity(HandWrittenSignatureActivity::class.java, intent).setup().get()
        val affirm = screen.findViewById<View>(R.id.affirmView)
        // Pressed with an empty pad, the button only shows a toast.
        affirm.performClick()
        assertEquals("请签名", Screens.toast())

        val pad = screen.findViewById<SignatureDrawView>(R.id.drawView)
        // The pad must have been laid out by setup(). Otherwise the touch points below would fall
        // outside it.
        assertTrue(pad.height > 0)
        val t = SystemClock.uptimeMillis()
        // One stroke from (20, 10) through (120, 60) to (220, 110), with y = x / 2. All three
        // events share down time and event time t.
        listOf(MotionEvent.ACTION_DOWN to 20f, MotionEvent.ACTION_MOVE to 120f, MotionEvent.ACTION_UP to 220f)
            .forEach { (action, x) -> pad.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, x / 2, 0)) }
        Thread.sleep(3100) // the button takes one click in three seconds
        affirm.performClick()
        AppTest.idleUntil { screen.isFinishing }
        // The newest upload body, checked for the project and store from the extras.
        val sent = StubServer.shared().posted("sfa/visit/uploadDocSignature").last()
        assertEquals("7", sent.get("pro_id").asString)
        assertEquals("501", sent.get("shop_id").asString)
        // The returned address carries pro_id=7 and shop_id=501, the same _pro_id and _key_sid
        // extras.
        assertTrue(shadowOf(screen).resultIntent.getStringExtra("_key_result")!!.endsWith("contract-flow.html?pro_id=7&shop_id=501"))
    }

    @Test
    fun aRotatedRankingScreenStillListsItsRows() {
        AppTest.signIn()
        val intent = Intent(RuntimeEnvironment.getApplication(), RankingDetailsActivity::class.java).putExtra("_ranking_type", 2)
        // recreate() hands back the new activity, so the 14 rows checked are those rebuilt after
        // the rotation for _ranking_type 2.
        val ranking = Robolectric.buildActivity(RankingDetailsActivity::class.java, intent).setup().recreate().get()
        assertEquals(14, (ranking.findViewById<RecyclerView>(R.id.rankingRecyclerView).adapter as BaseQuickAdapter<*, *>).data.size)
        // the month's statistics keep their rankings through a rotation too
        val month = Robolectric.buildActivity(MonthStatisticsActivity::class.java).setup().recreate().get()
        assertEquals(3, (month.findViewById<RecyclerView>(R.id.storeRankingRecyclerView).adapter as BaseQuickAdapter<*, *>).data.size)
    }

    @Test
    fun monthStatisticsRankTheSalespeopleAndStoresAndTheStoreFooterOpensTheStoreRanking() {
        AppTest.signIn()
        val screen = Robolectric.buildActivity(MonthStatisticsActivity::class.java).setup().get()
        val salespeople = screen.findViewById<RecyclerView>(R.id.salespersonRankingRecyclerView).adapter as BaseQuickAdapter<*, *>
        val stores = screen.findViewById<RecyclerView>(R.id.storeRankingRecyclerView).adapter as BaseQuickAdapter<*, *>
        // Both lists are checked right after setup(), without polling.
        assertEquals(3, salespeople.data.size)
        assertEquals(3, stores.data.size)
        // The store header's labels take the store figures.
        assertTrue(stores.headerLayout!!.findViewById<TextView>(R.id.textViewStoreCountTop).text.startsWith("5家"))

        // The footer's first child is the "more" entry of the store ranking.
        stores.footerLayout!!.getChildAt(0).performClick()
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(RankingDetailsActivity::class.java.name, next.component!!.className)
        // The store ranking opens as _ranking_type 2; 0 is the default when the extra is missing.
        assertEquals(2, next.getIntExtra("_ranking_type", 0))
    }
}
