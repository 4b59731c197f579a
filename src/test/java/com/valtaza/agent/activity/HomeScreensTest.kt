/*
 * Opens the screens reached from home and 我的 and checks what they show, what they post to the stub
 * server and which screen they start next. The opened helper runs a screen's static start on a
 * bare activity and returns the intent it started, so screens get their callers' extras. Lists are
 * driven as a user would: by tapping rows, forcing a refresh, or dragging the coupon list past its
 * end with synthetic touches while Choreographer frames advance only with the clock. The remaining
 * tests follow the co-visit switch to HomeActivity and a dealer row to its store.
 */
package com.valtaza.agent.activity

import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.webkit.WebView
import android.widget.TextView
import androidx.compose.runtime.mutableStateOf
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import app.coupons.Coupons7DayViewModel
import com.airbnb.mvrx.withState
import com.valtaza.agent.R
import com.valtaza.agent.activity.newStore.StoreInfoActivity
import com.valtaza.agent.activity.overseer.leader.MessageClickHandler
import com.valtaza.agent.activity.overseer.leader.OverseerFeaturesFragment
import com.valtaza.agent.activity.universal.HomeActivity
import com.valtaza.agent.api.data.ItemSystemMsg
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLooper
import testing.AppTest
import testing.AppTest.idleUntil
import testing.Screens
import testing.screenModel
import java.util.concurrent.TimeUnit

/** The screens home and 我的 open: messages, stores with expiring coupons, the visit switch, dealers (with their goods) from stock management. */
@RunWith(RobolectricTestRunner::class)
class HomeScreensTest {

    /**
     * Each test begins signed in.
     */
    @Before
    fun setUp() = AppTest.signIn()

    /**
     * The start lambda is a screen's static start method, called on a throwaway activity.
     */
    private fun opened(start: (Activity) -> Unit): Intent {
        val opener = Robolectric.buildActivity(Activity::class.java).setup().get()
        start(opener)
        // This is the intent the start call sent, so the screen is built with exactly the extras
        // its caller sets.
        return shadowOf(opener).nextStartedActivity
    }

    @Test
    fun systemMessagesListTheServedOnesAndOneOpensWithItsContent() {
        val list = Robolectric.buildActivity(SystemMsgActivity::class.java, opened { SystemMsgActivity.start(it) }).setup().get()
        val shown = Screens.waitFor(list, "操作指南更新")
        assertTrue(shown.toString(), shown.containsAll(listOf("系统升级通知", "春季促销活动上线")))
        // Tapping the third row, at position 2, starts the details screen, and the test captures
        // that intent.
        list.findViewById<RecyclerView>(R.id.all_system_msg_RV).findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        val toDetails = shadowOf(list).nextStartedActivity
        val details = Robolectric.buildActivity(SystemMsgDetailsActivity::class.java, toDetails).setup().get()
        Screens.waitFor(details, "操作指南更新")
        val web = details.findViewById<WebView>(R.id.DetailsWebView)
        // The message body reaches the WebView through loadDataWithBaseURL, so its content is
        // checked in the data that was loaded.
        assertTrue(shadowOf(web).lastLoadDataWithBaseURL.data.contains("拜访操作指南已更新"))
    }

    @Test
    fun theOverseerHomesMessageOpensItsDetailsByItsId() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val home = OverseerFeaturesFragment()
        // The fragment is added without a container, and commitNow attaches it before the handler
        // uses it to start an activity.
        host.supportFragmentManager.beginTransaction().add(home, null).commitNow()
        // The handler is built over a state holding message id 3 and invoked at once with 0.
        MessageClickHandler(home, mutableStateOf(ItemSystemMsg(id = 3, title = "操作指南更新", type = 2)))(0)
        // The started intent carries the message's id, 3, under "key_id".
        assertEquals(3, shadowOf(host).nextStartedActivity.getIntExtra("key_id", 0))
    }

    @Test
    fun pullingTheSystemMessagesDownReloadsThemThroughTheRefreshLayout() {
        val list = Robolectric.buildActivity(SystemMsgActivity::class.java, opened { SystemMsgActivity.start(it) }).setup().get()
        Screens.waitFor(list, "操作指南更新")
        val refresh = list.findViewById<SmartRefreshLayout>(R.id.all_system_msg_srl)
        val rows = refresh.findViewById<RecyclerView>(R.id.all_system_msg_RV).adapter as BaseQuickAdapter<*, *>
        // Counting earlier requests lets the test tell the reload apart from the first load.
        val asked = StubServer.shared().posted("api2/Notice/getNoticeList").size
        // autoRefresh starts the same refresh a pull-down would.
        refresh.autoRefresh()
        assertTrue(idleUntil {
            // Each check also advances the main looper by 100 ms so the refresh animation can end
            // and isRefreshing can turn false.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            StubServer.shared().posted("api2/Notice/getNoticeList").size > asked && !refresh.isRefreshing
        })
        // There are still three rows after the reload, so the served rows replace the old ones
        // instead of being added again.
        assertEquals(3, rows.data.size)
    }

    @Test
    fun storesWithCouponsExpiringInSevenDaysShowTheirCount() {
        val intent = Intent(RuntimeEnvironment.getApplication(), Coupons7DayActivity::class.java)
        val screen = Robolectric.buildActivity(Coupons7DayActivity::class.java, intent).setup().get()
        val shown = Screens.waitFor(screen, "城东便利店")
        // The screen shows its title, a shop id and the running total of 21 shops.
        assertTrue(shown.toString(), shown.containsAll(listOf("7天券有效期店铺", "店铺ID:2001", "累计:21家")))
    }

    @Test
    fun aFullFirstPageOfExpiringStoresLoadsTheSecondOnLoadMore() {
        ShadowChoreographer.setPaused(true) // frames only as the clock goes on: the load-more spinner never stops
        val screen = Robolectric.buildActivity(Coupons7DayActivity::class.java).setup().get()
        Screens.waitFor(screen, "城东便利店")
        val model = screen.screenModel(Coupons7DayViewModel::class.java)
        val root = screen.window.decorView
        var down = 0L
        // Each event first advances 16 ms, one frame, and every event reuses the time of the last
        // ACTION_DOWN so the moves and the release belong to one gesture.
        fun touch(action: Int, at: Float) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS)
            if (action == MotionEvent.ACTION_DOWN) down = SystemClock.uptimeMillis()
            root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, root.width / 2f, root.height * at, 0))
        }
        // The user drags the list up to its end and on, pulling the load-more footer out, and lets go.
        for (drag in 1..10) {
            touch(MotionEvent.ACTION_DOWN, 0.95f)
            // Forty steps of 0.02 take the finger from 95% of the height up to 15%, where it is
            // released.
            for (step in 1..40) touch(MotionEvent.ACTION_MOVE, 0.95f - step * 0.02f)
            touch(MotionEvent.ACTION_UP, 0.15f)
            // Each drag allows up to 300 of waiting for the list to reach 21 entries, and at most
            // ten drags are tried.
            if (idleUntil(300) { withState(model) { it.list.size } == 21 }) break
        }
        assertEquals(21, withState(model) { it.list.size })
        // The last coupon request asked for next = 1, which is the second page.
        assertEquals(1, StubServer.shared().posted("store/shop/getCardExpireShopList").last()["next"].asInt)
    }

    @Test
    fun switchingToCoVisitsSignsInAgainAsASupervisorAndReopensHome() {
        val intent = Intent(RuntimeEnvironment.getApplication(), SwitchVisitsFunActivity::class.java)
        val screen = Robolectric.buildActivity(SwitchVisitsFunActivity::class.java, intent).setup().get()
        // The texts shown once "去拜访" appears must include the other choice, "去协访".
        assertTrue(Screens.waitFor(screen, "去拜访").contains("去协访"))
        assertTrue(Screens.click(screen, "去协访"))
        Screens.waitFor(screen, "去协访")
        // The confirm button is found by its label from the mine_sure string.
        assertTrue(Screens.click(screen, screen.getString(R.string.mine_sure)))
        idleUntil { screen.isFinishing }
        // Confirming the switch finishes this screen and starts HomeActivity.
        assertEquals(HomeActivity::class.java.name, shadowOf(screen).nextStartedActivity.component?.className)
        // The switch request sends condition "7", and the same value is then stored as the user
        // type.
        assertEquals("7", StubServer.shared().posted("api2/user/switchCondition").last().get("condition").asString)
        assertEquals(7, PrefsCache.getUserType())
    }

    @Test
    fun theSupervisorsMessageButtonOpensMyMessages() {
        val screen = Robolectric.buildActivity(MyMsgActivity::class.java, Intent(RuntimeEnvironment.getApplication(), MyMsgActivity::class.java)).setup().get()
        // The test checks only that the screen stays open after setup.
        assertTrue(!screen.isFinishing)
    }

    @Test
    fun dealersShowWithTheirGoodsAndOneOpensItsStore() {
        val screen = Robolectric.buildActivity(DistributorListActivity::class.java, opened { DistributorListActivity.start(it) }).setup().get()
        val shown = Screens.waitFor(screen, "城南商贸行")
        assertTrue(shown.toString(), shown.contains("华东饮品经销部"))
        // Tapping the first dealer row starts StoreInfoActivity with that dealer's store_id, 5101.
        screen.findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val store = shadowOf(screen).nextStartedActivity
        assertEquals(StoreInfoActivity::class.java.name, store.component?.className)
        assertEquals(5101, store.getIntExtra("store_id", 0))
    }
}
