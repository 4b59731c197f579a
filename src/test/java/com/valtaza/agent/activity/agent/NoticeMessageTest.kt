package com.valtaza.agent.activity.agent

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import cn.jpush.android.api.NotificationMessage
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.PromotionMessageActivity
import com.valtaza.agent.jpush.PushMessageReceiver
import com.valtaza.agent.adapter.NoticeAdapter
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
        val intent = tap("""{"type":"store_order","id":"5"}""")
        assertEquals(NoticeMessageActivity::class.java.name, intent.component?.className)
        val screen = Robolectric.buildActivity(NoticeMessageActivity::class.java, intent).setup().get()
        val adapter = screen.findViewById<RecyclerView>(R.id.rv_message_order).adapter as NoticeAdapter
        AppTest.idleUntil { adapter.data.size >= 2 }
        assertEquals(listOf("订单通知", "配送通知"), adapter.data.map { it.title })
    }

    @Test
    fun aTappedPromotionPushOpensThePromotionMessages() {
        assertEquals(PromotionMessageActivity::class.java.name, tap("""{"type":"pro"}""").component?.className)
    }

    @Test
    fun aPushWithoutExtrasArrivesQuietlyAndItsTapOpensTheNotices() {
        PushMessageReceiver().onNotifyMessageArrived(RuntimeEnvironment.getApplication(), NotificationMessage().apply { notificationExtras = "" })
        assertEquals(NoticeMessageActivity::class.java.name, tap("").component?.className)
    }

    /** Taps a push with these extras as the push SDK hands it to the app's receiver; the screen it starts. */
    private fun tap(extras: String): Intent {
        val app = RuntimeEnvironment.getApplication()
        PushMessageReceiver().onNotifyMessageOpened(app, NotificationMessage().apply {
            notificationTitle = "订单通知"
            notificationContent = "您有新的订单"
            notificationExtras = extras
        })
        return shadowOf(app).nextStartedActivity
    }
}
