/*
 * Covers the write-off reward screens: the per-brand reward cards, one brand's reward records, and
 * the two exchange screens. VerificationRewardActivity passes the brand on through Intent extras
 * ("_key_type", "key_name"). The screens it opens are built from those Intents, and their requests
 * must carry brand 11. Texts are found through Screens.waitFor and Screens.click, so the checks
 * depend on the wording shown, not on view ids.
 */
package com.valtaza.agent.activity.cashCoupon

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtaza.agent.R
import com.valtaza.agent.api.data.Logs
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

/** Write-off rewards (the agent's "me" page opens them): one card a brand, then a brand's records. */
@RunWith(RobolectricTestRunner::class)
class VerificationRewardTest {

    @Test
    fun aBrandsCardOpensItsRewardRecords() {
        AppTest.signIn()
        val rewards = Robolectric.buildActivity(VerificationRewardActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), VerificationRewardActivity::class.java)).setup().get()
        // waitFor returns the screen's texts once the given label appears, and the next line
        // checks the other labels in that result.
        val shown = Screens.waitFor(rewards, "可用维生素饮料核销奖励(罐)")
        // The other reward labels must be present in the same texts returned by waitFor.
        assertTrue(shown.containsAll(listOf("可用能量饮料核销奖励(罐)", "箱内码奖励累计(罐):", "拉环奖励累计(罐):")))

        // Screens.click reports whether it found and clicked a view with that text, so a missing
        // button fails the test here.
        assertTrue(Screens.click(rewards, "查看明细"))
        val toRecords = shadowOf(rewards).nextStartedActivity
        // The brand travels as the int extra "_key_type"; 0, the default, would mean it was
        // missing.
        assertEquals(11, toRecords.getIntExtra("_key_type", 0))
        val records = Robolectric.buildActivity(VerificationRewardListActivity::class.java, toRecords).setup().get()
        // The unchecked cast is needed because the adapter's item type is erased at runtime.
        @Suppress("UNCHECKED_CAST")
        val adapter = records.findViewById<RecyclerView>(R.id.recyclerView).adapter as BaseQuickAdapter<Logs, *>
        // Only the titles are compared below, so the wait is for exactly two rows.
        AppTest.idleUntil { adapter.data.size == 2 }
        assertEquals(listOf("拉环核销奖励", "兑换扣减"), adapter.data.map { it.title })
        // The records request sends the brand from the extra as "brand".
        assertEquals(11, StubServer.shared().posted("api2/exc/getExcLogList").last().get("brand").asInt)
    }

    @Test
    fun aBrandsCansAreExchangedForEveryRewardType() {
        AppTest.signIn()
        val rewards = Robolectric.buildActivity(VerificationRewardActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), VerificationRewardActivity::class.java)).setup().get()
        Screens.waitFor(rewards, "可用能量饮料核销奖励(罐)")
        // The exchange button passes the brand's name as "key_name".
        assertTrue(Screens.click(rewards, "去兑换"))
        val toExchange = shadowOf(rewards).nextStartedActivity
        assertEquals("能量饮料", toExchange.getStringExtra("key_name"))

        val exchange = Robolectric.buildActivity(ExchangeCouponComposeActivity::class.java, toExchange).setup().get()
        // Waits for two texts that start with 可用兑换, one for each reward type served by getExc.
        AppTest.idleUntil { Screens.texts(exchange).count { it.startsWith("可用兑换") } == 2 }
        assertEquals(11, StubServer.shared().posted("api2/exc/getExc").last().get("brand").asInt)
        assertTrue(Screens.click(exchange, "确认"))
        AppTest.idleUntil { StubServer.shared().posted("api2/exc/togetherReplace").isNotEmpty() }
        val cans = StubServer.shared().posted("api2/exc/togetherReplace").last().getAsJsonArray("cans")
        // Compared as a set of (prizeratetype, num) pairs, so the order of the cans in the array
        // does not matter.
        assertEquals(setOf(1 to 24, 2 to 12), cans.map { it.asJsonObject.run { get("prizeratetype").asInt to get("num").asInt } }.toSet())
    }

    @Test
    fun theWholeExchangeCountsAreExchangedAndTheFractionRemains() {
        AppTest.signIn()
        // With "5.75" passed in, the whole part 5 becomes the stepper's value and the remaining
        // 0.75 is shown as text.
        val intent = Intent(RuntimeEnvironment.getApplication(), ExchangeCouponActivity::class.java).putExtra("key_number", "5.75")
        val exchange = Robolectric.buildActivity(ExchangeCouponActivity::class.java, intent).setup().get()
        val stepper = exchange.findViewById<com.valtaza.agent.view.customs.CustomEditAASubtract>(R.id.customEditAASubtract)
        // 5.75 rounded down to whole exchanges gives "5".
        assertEquals("5", stepper.getCurrentText())
        assertTrue(Screens.texts(exchange).any { it.endsWith("0.75") })
        exchange.findViewById<android.view.View>(R.id.verifyTextView).performClick()
        assertTrue(AppTest.idleUntil { exchange.isFinishing })
        // The replace request sends the whole count, 5, and the fraction is not sent.
        assertEquals(5, StubServer.shared().posted("api2/exc/replace").last().get("num").asInt)
    }
}
