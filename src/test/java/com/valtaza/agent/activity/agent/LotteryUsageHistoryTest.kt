/*
 * Checks the voucher usage history screen that LotteryUsageHistoryActivity.start opens from a bare
 * host activity: its list fills with the two used vouchers, and its tab strip carries both titles
 * and moves its pager on a tap. Each test signs in, asks the host to start the screen, then builds
 * the screen from the intent the host recorded, so the screen sees exactly the extras start puts
 * in. Rows are found by searching the whole view tree rather than by id.
 */
package com.valtaza.agent.activity.agent

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import androidx.viewpager.widget.ViewPager
import com.valtaza.agent.R
import com.valtaza.agent.api.data.LotteryData
import com.valtaza.agent.view.SelectTextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.AppTest
import testing.Screens

/** The voucher usage history (from the lottery card bag): the used lottery vouchers the server lists. */
@RunWith(RobolectricTestRunner::class)
class LotteryUsageHistoryTest {

    @Test
    fun theUsedLotteryVouchersShow() {
        AppTest.signIn()
        val home = Robolectric.buildActivity(Activity::class.java).setup().get()
        // start only records an intent on the host; the screen itself is created from that intent
        // on the next line.
        LotteryUsageHistoryActivity.start(home, null)
        val screen = Robolectric.buildActivity(LotteryUsageHistoryActivity::class.java, shadowOf(home).nextStartedActivity)
            .setup().get()
        // The list loads asynchronously, so the test waits until exactly two voucher rows are
        // bound before reading their names.
        AppTest.idleUntil { lotteryRows(screen.window.decorView).size == 2 }
        // The order is checked as well as the names.
        assertEquals(listOf("春季开盖有奖", "五一抽奖"), lotteryRows(screen.window.decorView).map { it.name })
    }

    @Test
    fun theUsedAndExpiredTabsShowTheirTitlesAndATapOpensTheExpiredList() {
        AppTest.signIn()
        val home = Robolectric.buildActivity(Activity::class.java).setup().get()
        LotteryUsageHistoryActivity.start(home, null)
        val screen = Robolectric.buildActivity(LotteryUsageHistoryActivity::class.java, shadowOf(home).nextStartedActivity)
            .setup().get()
        AppTest.idleUntil { Screens.views<SelectTextView>(screen).isNotEmpty() }
        val tabs = Screens.views<SelectTextView>(screen).first()
        // Only the two tab titles are kept, so other texts inside the tab view do not affect the
        // check, but their order still does.
        assertEquals(listOf("已使用", "已过期"), Screens.texts(tabs).filter { it == "已使用" || it == "已过期" })
        // itemTabLayout2 is the second tab of the strip.
        tabs.findViewById<View>(R.id.itemTabLayout2).performClick()
        // The pager is looked up from the tab strip's parent, so it must sit under that parent;
        // item 1 is the second page.
        assertEquals(1, (tabs.parent as View).findViewById<ViewPager>(R.id.viewPage).currentItem)
    }

    /**
     * Searches the view tree depth first and returns the data of the first RecyclerView whose
     * BaseQuickAdapter holds LotteryData, or an empty list when none does.
     */
    private fun lotteryRows(v: View): List<LotteryData> {
        val data = ((v as? RecyclerView)?.adapter as? BaseQuickAdapter<*, *>)?.data
        // Empty data gives a null first element, which is not LotteryData, so an empty list is
        // passed over and its children are searched in turn.
        if (data != null && data.firstOrNull() is LotteryData) return data.filterIsInstance<LotteryData>()
        // The first child subtree that yields rows wins; the return inside let leaves lotteryRows,
        // not just the lambda.
        if (v is ViewGroup) for (i in 0 until v.childCount) lotteryRows(v.getChildAt(i)).takeIf { it.isNotEmpty() }?.let { return it }
        return emptyList()
    }
}
