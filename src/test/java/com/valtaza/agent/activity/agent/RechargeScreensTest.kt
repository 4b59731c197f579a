/*
 * Follows the recharge flow, building each next screen from the intent the previous one started.
 * The bound cards load into the recharge screen. Adding a card without a photo is refused before
 * any request is sent. The record screen lists the top-ups along with their formatted total.
 */
package com.valtaza.agent.activity.agent

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtaza.agent.R
import com.valtaza.agent.api.data.MyBankBean
import com.valtaza.agent.api.data.RechargeInfo
import com.valtaza.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.AppTest
import testing.Screens

/** Topping up the fund balance, from the balance tab: the bound cards, a new card refused without its photo, the month's top-ups. */
@RunWith(RobolectricTestRunner::class)
class RechargeScreensTest {

    @Test
    fun theCardsAndTheMonthsTopUpsAreShown() {
        AppTest.signIn()
        val balance = Robolectric.buildActivity(Activity::class.java).setup().get()
        // start is called on a plain Activity, so only the launcher's intent is under test.
        AmountRechargeActivity.start(balance)
        val screen = Robolectric.buildActivity(AmountRechargeActivity::class.java, shadowOf(balance).nextStartedActivity).setup().get()
        val cards = screen.findViewById<RecyclerView>(R.id.RV_Bank_list).adapter as BaseQuickAdapter<*, *>
        // Waits until the server's two cards are bound.
        assertTrue(AppTest.idleUntil { cards.data.size == 2 })
        assertEquals(listOf("工商银行", "建设银行"), cards.data.map { (it as MyBankBean).BankShortName })

        screen.findViewById<View>(R.id.tv_add_bank_info).performClick()
        val add = Robolectric.buildActivity(AddBankListActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        // Confirming with no photo chosen must produce the photo toast.
        add.findViewById<View>(R.id.btn_sure_add).performClick()
        assertEquals("请添加银行卡正面照片", Screens.toast())
        // The empty list shows the refusal happens before any bindCard post.
        assertTrue(StubServer.shared().posted("store/citic/bindCard").isEmpty())

        screen.findViewById<View>(R.id.mRechargeLayout).performClick()
        val records = Robolectric.buildActivity(RechargeRecordActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        val rows = records.findViewById<RecyclerView>(R.id.Rv_recharge_list).adapter as BaseQuickAdapter<*, *>
        // Waits for both top-up rows.
        assertTrue(AppTest.idleUntil { rows.data.size == 2 })
        assertEquals(listOf(2000.0, 1500.0), rows.data.map { (it as RechargeInfo).amount })
        // The total is the sum of the listed amounts, 2000 + 1500 = 3500, shown with a thousands
        // separator and two decimals.
        assertEquals("充值累计：￥3,500.00", records.findViewById<TextView>(R.id.tv_recharge_total).text.toString())
    }
}
