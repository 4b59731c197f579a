/*
 * Hands WXEntryActivity each kind of WeChat SDK answer directly through onResp and checks where it
 * goes next. Only the sign-in case talks to the stub server, so only it waits on the main looper.
 * The payment and share cases are checked right after onResp returns.
 */
package com.valtaza.agent.wxapi

import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.valtaza.agent.activity.universal.HomeActivity
import com.valtaza.agent.api.data.PaymentBean
import com.valtaza.agent.pay.PaymentResultActivity
import com.valtaza.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.AppTest

/** WeChat's answers: a sign-in code signs in and opens home; a mini program payment opens its result; a share's answer closes the entry. */
@RunWith(RobolectricTestRunner::class)
class WXEntryActivityTest {

    @Test
    fun anAuthorisedWeChatSignInOpensHome() {
        StubServer.shared()
        val entry = Robolectric.buildActivity(WXEntryActivity::class.java).setup().get()
        entry.onResp(SendAuth.Resp().apply { errCode = BaseResp.ErrCode.ERR_OK; code = "wx-bound" })
        // peekNextStartedActivity leaves the intent queued, so the nextStartedActivity call below
        // still finds it.
        AppTest.idleUntil { shadowOf(entry).peekNextStartedActivity() != null }
        assertEquals(HomeActivity::class.java.name, shadowOf(entry).nextStartedActivity.component?.className)
        // The code from the SDK answer must be the one posted to the wxlogin endpoint, read from
        // the last request the stub server recorded there.
        assertEquals("wx-bound", StubServer.shared().posted("api2/login/wxlogin").last().get("code").asString)
    }

    @Test
    fun aMiniProgramPaymentWithNoThirdOrderIsToldToPayAgain() {
        val entry = Robolectric.buildActivity(WXEntryActivity::class.java).setup().get()
        // extMsg is the JSON the mini program hands back; its oid 12 and pay_start 1 reappear as
        // the last two values of the expected PaymentBean.
        entry.onResp(WXLaunchMiniProgram.Resp().apply { extMsg = """{"type":"pay","oid":12,"pay_start":1}""" })
        val result = shadowOf(entry).nextStartedActivity
        assertEquals(PaymentResultActivity::class.java.name, result.component?.className)
        assertEquals(PaymentBean("100", "请重新支付", 12, 1), result.getSerializableExtra("payment_bean"))
    }

    @Test
    fun aSharesAnswerClosesTheEntry() {
        val entry = Robolectric.buildActivity(WXEntryActivity::class.java).setup().get()
        entry.onResp(SendMessageToWX.Resp().apply { errCode = BaseResp.ErrCode.ERR_OK })
        assertTrue(entry.isFinishing)
    }
}
