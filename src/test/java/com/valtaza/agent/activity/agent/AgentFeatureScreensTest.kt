/*
 * Opens the agent's feature screens under Robolectric with a plain Intent each (or the activity's
 * own opener for store search) and the stub server behind them. Each test waits for the list or
 * figures the server answers with, then checks what is drawn or what the screen posts when
 * searched. Search goes three ways: the keyboard's search action, live typing that the screen
 * filters after a delay, and a search button. The speakers screen is also given a new Intent while
 * open, to check that its extras are read then too.
 */
package com.valtaza.agent.activity.agent

import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtaza.agent.R
import com.valtaza.agent.activity.agent.delAccount.data.REDShopBean
import com.valtaza.agent.api.data.MarketingEvenBean
import com.valtaza.agent.modules.Reward
import com.valtaza.agent.modules.ShopBean
import com.valtaza.agent.modules.SpeakerItem
import com.valtaza.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import testing.AppTest
import testing.Screens
import java.util.concurrent.TimeUnit

/** The agent's feature pages opened from the home features grid. */
@RunWith(RobolectricTestRunner::class)
class AgentFeatureScreensTest {

    /**
     * A getter, so every access returns the application Robolectric set up for the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun theRedTasksAreListedAndSearched() {
        AppTest.signIn()
        val screen = Robolectric.buildActivity(REDManagerActivity::class.java, Intent(app, REDManagerActivity::class.java)).setup().get()
        val rows = screen.findViewById<RecyclerView>(R.id.recyclerView).adapter as BaseQuickAdapter<*, *>
        AppTest.idleUntil { rows.data.size == 2 }
        assertEquals(listOf("12月进货陈列任务", "11月进货陈列任务"), rows.data.map { (it as REDShopBean).title })
        // waitFor returns the drawn texts once the quota amount, shown with a thousands separator,
        // is among them.
        val texts = Screens.waitFor(screen, "5,400.00元") // a task's quota amount in yuan
        assertTrue(texts.toString(), "5,400.00元" in texts && "全部" in texts) // the status filter starts at all
        val search = screen.findViewById<EditText>(R.id.search_Edt)
        search.setText("12月")
        // Search is triggered through the keyboard's search action, not a button.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        AppTest.idleUntil { StubServer.shared().posted("store/red/getList").last().get("keyword").asString == "12月" }
        // The search request asks again from next 1.
        assertEquals(1, StubServer.shared().posted("store/red/getList").last().get("next").asInt)
    }

    @Test
    fun thePromotionsOfTheStoresAreListed() {
        AppTest.signIn()
        val screen = Robolectric.buildActivity(MarketingEvenActivity::class.java, Intent(app, MarketingEvenActivity::class.java)).setup().get()
        val rows = screen.findViewById<RecyclerView>(R.id.RV_MK_Even_List).adapter as BaseQuickAdapter<*, *>
        AppTest.idleUntil { rows.data.size == 2 }
        assertEquals(listOf("红牛开盖有奖", "战马买赠活动"), rows.data.map { (it as MarketingEvenBean).actTitle })
    }

    @Test
    fun theStoresActivityFiguresShowEachLevel() {
        AppTest.signIn()
        val screen = Robolectric.buildActivity(StoreActivityDataActivity::class.java, Intent(app, StoreActivityDataActivity::class.java)).setup().get()
        val texts = Screens.waitFor(screen, "120")
        // The figures are checked only as drawn texts, without knowing which view holds each one.
        assertTrue(texts.toString(), texts.containsAll(listOf("240", "96", "12")))
    }

    @Test
    fun theStoresEarningsAreListedAndSearchedByName() {
        AppTest.signIn()
        val screen = Robolectric.buildActivity(StoreRevenueContributionListActivity::class.java,
            Intent(app, StoreRevenueContributionListActivity::class.java)).setup().get()
        val rows = screen.findViewById<RecyclerView>(R.id.recyclerview).adapter as BaseQuickAdapter<*, *>
        AppTest.idleUntil { rows.data.size == 2 }
        assertEquals(listOf("和平路便利店", "新华超市"), rows.data.map { (it as Reward).merchantName })
        screen.findViewById<EditText>(R.id.searchEditText).setText("新华")
        // Each pass advances the main looper by 100 ms, so a filter that runs after a delay on
        // typing gets to run.
        AppTest.idleUntil { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); rows.data.size == 1 }
        // Only the store matching "新华" is left.
        assertEquals("M300102", (rows.data.single() as Reward).merchantId)
    }

    @Test
    fun theStoresSpeakersAreListed() {
        AppTest.signIn()
        val screen = Robolectric.buildActivity(ListConnectedSpeakersActivity::class.java,
            Intent(app, ListConnectedSpeakersActivity::class.java)).setup().get()
        val rows = screen.findViewById<RecyclerView>(R.id.recyclerview).adapter as BaseQuickAdapter<*, *>
        AppTest.idleUntil { rows.data.size == 2 }
        // The first speaker's split_fPushQrcode holds two QR codes, in the served order.
        assertEquals(listOf("QR-61-A", "QR-61-B"), (rows.data[0] as SpeakerItem).split_fPushQrcode)
    }

    @Test
    fun aReusedSpeakersScreenShowsTheRedEnvelopeItsNewIntentBrings() {
        AppTest.signIn()
        val controller = Robolectric.buildActivity(ListConnectedSpeakersActivity::class.java,
            Intent(app, ListConnectedSpeakersActivity::class.java)).setup()
        // newIntent delivers the extras to the screen already running, as a reused activity
        // receives them.
        controller.newIntent(Intent(app, ListConnectedSpeakersActivity::class.java)
            .putExtra("_red_envelope", true).putExtra("_store_name", "新华超市"))
        // Runs the pending add, so a dialog shown on the new Intent is findable by tag.
        controller.get().supportFragmentManager.executePendingTransactions()
        assertTrue(controller.get().supportFragmentManager.findFragmentByTag("bindAudioEnvelopeDialog") != null)
    }

    @Test
    fun aStoreIsSearchedByName() {
        AppTest.signIn()
        val home = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        ShopAuthorityListActivity.openActivity(home, 0, 1) // the store tab's search menu
        val screen = Robolectric.buildActivity(ShopAuthorityListActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        screen.findViewById<EditText>(R.id.search_Edt).setText("新华")
        // The search button sends the typed text as the keyword.
        screen.findViewById<View>(R.id.order_list_search_bt).performClick()
        val rows = screen.findViewById<RecyclerView>(R.id.shop_auto_RV).adapter as BaseQuickAdapter<*, *>
        AppTest.idleUntil { rows.data.isNotEmpty() }
        assertEquals(listOf("新华超市"), rows.data.map { (it as ShopBean).name })
        assertEquals("新华", StubServer.shared().posted("store/user/getShopList").last().get("keyword").asString)
    }
}
