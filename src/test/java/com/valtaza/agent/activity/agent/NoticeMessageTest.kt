package com.valtaza.agent.activity.agent

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.valtaza.agent.R
import com.valtaza.agent.adapter.NoticeAdapter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testing.AppTest

/** The notices screen as a tapped push opens it: the order notices the server holds. */
@RunWith(RobolectricTestRunner::class)
class NoticeMessageTest {

    @Test
    fun aTappedPushShowsTheOrderNotices() {
        AppTest.signIn()
        val intent = Intent(RuntimeEnvironment.getApplication(), NoticeMessageActivity::class.java)
            .putExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", "订单通知")
        val screen = Robolectric.buildActivity(NoticeMessageActivity::class.java, intent).setup().get()
        val adapter = screen.findViewById<RecyclerView>(R.id.rv_message_order).adapter as NoticeAdapter
        AppTest.idleUntil { adapter.data.size >= 2 }
        assertEquals(listOf("订单通知", "配送通知"), adapter.data.map { it.title })
    }
}
