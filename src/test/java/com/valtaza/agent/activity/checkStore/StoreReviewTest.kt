/*
 * Opens the cash-reward review list of RelatedStoreReviewActivity before each test and checks
 * which approvals reach StubServer. Selecting a row and tapping pass posts that store's shop_id
 * with status 3 to store/user/checkShopCashBatch. Tapping decline with no row selected posts
 * nothing. Both tests first wait until the adapter holds two stores, because the list loads after
 * setup.
 */
package com.valtaza.agent.activity.checkStore

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtaza.agent.R
import com.valtaza.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testing.AppTest

/** Reviewing stores for a cash reward: the waiting stores are listed, the selected ones approved. */
@RunWith(RobolectricTestRunner::class)
class StoreReviewTest {

    /**
     * Rebuilt by openTheWaitingList before each test, so no selection carries over between tests.
     */
    private lateinit var screen: RelatedStoreReviewActivity

    /**
     * Both list-type extras set to 1 select the waiting list, which the stub serves with two
     * stores.
     */
    @Before
    fun openTheWaitingList() {
        AppTest.signIn()
        val intent = Intent(RuntimeEnvironment.getApplication(), RelatedStoreReviewActivity::class.java)
            .putExtra("_list_type", 1).putExtra("_list_type_business", 1)
        screen = Robolectric.buildActivity(RelatedStoreReviewActivity::class.java, intent).setup().get()
    }

    /**
     * Looked up on every call instead of cached, so it always reads the current screen.
     */
    private fun rows(): RecyclerView = screen.findViewById(R.id.recyclerView)

    /** The loaded stores (the adapter's count also holds its load-more footer). */
    private fun stores() = (rows().adapter as BaseQuickAdapter<*, *>).data

    @Test
    fun selectedStoresAreApproved() {
        assertTrue(AppTest.idleUntil { stores().size == 2 })
        // Without a measure and layout pass the RecyclerView binds no holders, and
        // findViewHolderForAdapterPosition would return null.
        rows().measure(0, 0); rows().layout(0, 0, 1080, 1920)
        val first = rows().findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("东湖便利店", first.findViewById<TextView>(R.id.shopNameTv).text.toString())
        // A tap on the row's rootLayout selects the store. Nothing is sent until pass is tapped.
        first.findViewById<View>(R.id.rootLayout).performClick()
        screen.findViewById<View>(R.id.passBtn).performClick()
        assertTrue(AppTest.idleUntil { StubServer.shared().posted("store/user/checkShopCashBatch").isNotEmpty() })
        val sent = StubServer.shared().posted("store/user/checkShopCashBatch").last()
        // Only the selected first row goes out, so shop_id[0] is that store's id, 300101.
        assertEquals(300101, sent.getAsJsonArray("shop_id")[0].asInt)
        assertEquals(3, sent.get("status").asInt)
    }

    @Test
    fun nothingIsSentWhileNoStoreIsSelected() {
        assertTrue(AppTest.idleUntil { stores().size == 2 })
        // This is the count before the tap. The recorded posts may already include earlier ones,
        // so the check compares counts instead of looking for emptiness.
        val before = StubServer.shared().posted("store/user/checkShopCashBatch").size
        screen.findViewById<View>(R.id.declineBtn).performClick()
        // The condition is never true, so this only runs the looper for 500 ms, giving any stray
        // request time to be recorded.
        AppTest.idleUntil(500) { false }
        assertEquals(before, StubServer.shared().posted("store/user/checkShopCashBatch").size)
    }
}
