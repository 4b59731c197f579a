/*
 * Tests the phone and WeChat sign-in screens through submit(). It fills the phone and code fields,
 * clears earlier toasts, waits out the button's one-second limit, taps, and returns the toast that
 * follows. The first test runs three mistakes on one screen and checks that nothing is started.
 * The second binds a phone to a WeChat openid and expects home to open. The third checks the
 * no-WeChat toast and that the privacy link opens ProtocolActivity.
 */
package com.valtaza.agent.activity.universal

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import com.valtaza.agent.R
import com.valtaza.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import testing.AppTest.idleUntil
import testing.Screens

/** Signing in on the phone screens: the mistakes they tell, WeChat's phone binding, the WeChat login screen. */
@RunWith(RobolectricTestRunner::class)
class SignInTest {

    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = StubServer.shared()
    }


    /**
     * Returns null if no toast appears within three seconds. Resetting first means an earlier
     * call's toast cannot be returned.
     */
    private fun submit(screen: Activity, phone: String, code: String): String? {
        screen.findViewById<EditText>(R.id.et_bind_phone).setText(phone)
        screen.findViewById<EditText>(R.id.ed_bind_code).setText(code)
        ShadowToast.reset()
        Thread.sleep(1_100) // the button takes one tap a second
        screen.findViewById<TextView>(R.id.tv_determine).performClick()
        idleUntil(3_000) { Screens.toast() != null }
        return Screens.toast()
    }

    @Test
    fun anEmptyPhoneOrCodeOrAWrongCodeIsToldAndHomeDoesNotOpen() {
        val screen = Robolectric.buildActivity(BindPhoneActivity::class.java).setup().get()
        // Order matters: each call reuses the same screen, and each waits the 1.1 s before its
        // tap.
        assertEquals("请输入正确的手机号", submit(screen, "", "123456"))
        assertEquals("请输入6位验证码", submit(screen, "13800000001", ""))
        assertEquals("验证码错误", submit(screen, "13800000001", "654321"))
        // Null means no activity was started by any of the three taps.
        assertNull(shadowOf(screen).nextStartedActivity)
    }

    @Test
    fun wechatSignInBindsThePhoneToItsOpenIdAndOpensHome() {
        val opener = Robolectric.buildActivity(Activity::class.java).setup().get()
        // "wx-new" is the openid the binding request must carry.
        BindWxPhoneActivity.start(opener, "wx-new")
        val screen = Robolectric.buildActivity(BindWxPhoneActivity::class.java, shadowOf(opener).nextStartedActivity).setup().get()
        assertEquals("绑定成功", submit(screen, "13800000002", "123456"))
        assertEquals(HomeActivity::class.java.name, shadowOf(screen).nextStartedActivity.component?.className)
        val posted = server.posted("api2/login/wxBindMobile").last()
        assertEquals("wx-new", posted.get("openid").asString)
        assertEquals("13800000002", posted.get("mobile").asString)
    }

    @Test
    fun wechatLoginWithoutWechatInstalledSaysSoAndThePrivacyLinkOpensTheAgreement() {
        val screen = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // Under Robolectric the WeChat client is not installed, so the tap only shows a toast.
        screen.findViewById<android.view.View>(R.id.bt_weixin).performClick()
        assertEquals("您的设备未安装微信客户端", Screens.toast())
        screen.findViewById<TextView>(R.id.tv_logo_protocol).performClick()
        val agreement = shadowOf(screen).nextStartedActivity
        assertEquals(ProtocolActivity::class.java.name, agreement.component?.className)
    }
}
