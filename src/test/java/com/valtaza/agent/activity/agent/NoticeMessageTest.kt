/*
 * Drives PushMessageReceiver as the push SDK would, then checks which screen a tapped notification
 * starts and what that screen shows. The tap helper hands the receiver a NotificationMessage with
 * the given extras and returns the intent the application recorded, which the tests either inspect
 * or use to build the screen. A tap with type store_order, and one with empty extras, start
 * NoticeMessageActivity, while type pro starts PromotionMessageActivity. The last test reuses one
 * notices screen across several start calls and checks that each new intent swaps the shown
 * fragment.
 */
package com.valtaza.agent.activity.agent

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import cn.jpush.android.api.NotificationMessage
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.PromotionMessageActivity
import com.valtaza.agent.jpush.PushMessageReceiver
import com.valtaza.agent.adapter.NoticeAdapter
import com.valtaza.agent.view.fragment.MessageOrderFragment
import com.valtaza.agent.view.fragment.MessageSystemFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testing.AppTest

/** A tapped push: the app's receiver opens the notices screen (the order notices the server holds) or the promotions. */
@RunWith(RobolectricTestRunner::class)
class NoticeMessageTest {

    @Test
    fun aTappedPushShowsTheOrderNotices() {
        AppTest.signIn()
        // The extras are the JSON string the receiver reads; type store_order with id 5.
        val intent = tap("""{"type":"store_order","id":"5"}""")
        assertEquals(NoticeMessageActivity::class.java.name, intent.component?.className)
        val screen = Robolectric.buildActivity(NoticeMessageActivity::class.java, intent).setup().get()
        // The order notices list is read straight from its adapter, so rows count once bound to
        // data, even before layout.
        val adapter = screen.findViewById<RecyclerView>(R.id.rv_message_order).adapter as NoticeAdapter
        // At least two rows, since the check below compares only the titles the server holds.
        AppTest.idleUntil { adapter.data.size >= 2 }
        assertEquals(listOf("订单通知", "配送通知"), adapter.data.map { it.title })
    }

    @Test
    fun aTappedPromotionPushOpensThePromotionMessages() {
        // No sign in is needed here: only the started intent's target is checked.
        assertEquals(PromotionMessageActivity::class.java.name, tap("""{"type":"pro"}""").component?.className)
    }

    @Test
    fun aPushWithoutExtrasArrivesQuietlyAndItsTapOpensTheNotices() {
        // No assertion follows the arrival: a message with empty extras must simply be handled
        // without throwing.
        PushMessageReceiver().onNotifyMessageArrived(RuntimeEnvironment.getApplication(), NotificationMessage().apply { notificationExtras = "" })
        // A tap whose extras name no type falls back to the notices screen.
        assertEquals(NoticeMessageActivity::class.java.name, tap("").component?.className)
    }

    @Test
    fun aReusedScreenShowsTheTabStartAsksFor() {
        AppTest.signIn()
        val home = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        NoticeMessageActivity.start(home, 0)
        // The controller is kept so later intents reach this same activity instance instead of a
        // new one.
        val controller = Robolectric.buildActivity(NoticeMessageActivity::class.java, shadowOf(home).nextStartedActivity).setup()
        val screen = controller.get()
        // Tab 1 first, then back to 0, so both directions of the swap are covered on one screen.
        for (tab in listOf(1, 0)) {
            NoticeMessageActivity.start(home, tab)
            // newIntent delivers the freshly recorded start intent to the already created screen.
            controller.newIntent(shadowOf(home).nextStartedActivity)
            // Fragment swaps are committed asynchronously; running pending transactions makes the
            // lookup below see the new one.
            screen.supportFragmentManager.executePendingTransactions()
            val shown = screen.supportFragmentManager.findFragmentById(R.id.mFrameLayout)
            // Tab 1 shows MessageSystemFragment and tab 0 MessageOrderFragment in the mFrameLayout
            // container.
            assertEquals(if (tab == 1) MessageSystemFragment::class.java else MessageOrderFragment::class.java, shown?.javaClass)
        }
    }

    /** Taps a push with these extras as the push SDK hands it to the app's receiver; the screen it starts. */
    private fun tap(extras: String): Intent {
        val app = RuntimeEnvironment.getApplication()
        PushMessageReceiver().onNotifyMessageOpened(app, NotificationMessage().apply {
            notificationTitle = "订单通知"
            notificationContent = "您有新的订单"
            notificationExtras = extras
        })
        // nextStartedActivity removes the intent it returns, so each call to tap sees only the
        // start its own push caused.
        return shadowOf(app).nextStartedActivity
    }
}
