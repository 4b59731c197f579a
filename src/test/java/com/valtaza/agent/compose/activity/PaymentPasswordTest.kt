/*
 * Drives the payment password screen opened with `_key_type` 0. It feeds both fields through the
 * model's updateThirdListItem and clicks the button whose label the model holds. A mismatch and
 * two empty fields each raise the mismatch toast and post nothing. Equal entries post the
 * password's MD5 with type 0 and close the screen. The stub server is reset before each test, so
 * an empty posted list means this test sent nothing.
 */
package com.valtaza.agent.compose.activity

import android.content.Intent
import app.payment.PayPasswordViewModel
import com.airbnb.mvrx.withState
import com.valtaza.agent.compose.activity.paymentPassword.PaymentPasswordSettingsActivity
import com.valtaza.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testing.AppTest
import testing.Screens
import testing.screenModel

/** The payment password, from the profile's row while none is set: two different or two empty entries are refused, two equal ones set it. */
@RunWith(RobolectricTestRunner::class)
class PaymentPasswordTest {

    @Before
    fun freshServer() = StubServer.shared().reset()

    @Test
    fun aPasswordEnteredTwiceAlikeIsSet() {
        AppTest.signIn()
        val app = RuntimeEnvironment.getApplication()
        val screen = Robolectric.buildActivity(PaymentPasswordSettingsActivity::class.java,
            Intent(app, PaymentPasswordSettingsActivity::class.java).putExtra("_key_type", 0)).setup().get()
        AppTest.idleUntil { true } // Compose main dispatcher fresh for this screen
        val model = screen.screenModel(PayPasswordViewModel::class.java)
        // The button is found by the label the model holds, so the click follows whatever text the
        // model gives it.
        val confirm = withState(model) { it.buttonText }
        // what the two password fields hand the model as they are typed in
        model.updateThirdListItem(0, "135790")
        // The entries differ only in the last digit, which must be enough to raise the mismatch
        // toast.
        model.updateThirdListItem(1, "135791")
        assertTrue(AppTest.idleUntil { Screens.click(screen, confirm) })
        assertEquals("两次输入的密码不一致", Screens.toast())
        assertTrue(StubServer.shared().posted("api2/User/setPayPwd").isEmpty())

        // Only the second field changes; the first keeps 135790 from above.
        model.updateThirdListItem(1, "135790")
        assertTrue(AppTest.idleUntil { Screens.click(screen, confirm) })
        assertTrue(AppTest.idleUntil { screen.isFinishing })
        val sent = StubServer.shared().posted("api2/User/setPayPwd").last()
        // The posted type equals the `_key_type` of 0 the screen was opened with.
        assertEquals(0, sent.get("type").asInt)
        assertEquals("d3786ec2413a8cd9413bfcb24be95a73", sent.get("pwds").asString) // 135790's MD5
    }

    @Test
    fun anEmptyPasswordIsNotSet() {
        AppTest.signIn()
        val app = RuntimeEnvironment.getApplication()
        val screen = Robolectric.buildActivity(PaymentPasswordSettingsActivity::class.java,
            Intent(app, PaymentPasswordSettingsActivity::class.java).putExtra("_key_type", 0)).setup().get()
        AppTest.idleUntil { true }
        val confirm = withState(screen.screenModel(PayPasswordViewModel::class.java)) { it.buttonText }
        // Neither field was filled, so both are empty; the wait allows for the toast appearing
        // after the click.
        assertTrue(AppTest.idleUntil { Screens.click(screen, confirm) })
        assertTrue(AppTest.idleUntil { Screens.toast() == "两次输入的密码不一致" })
        assertTrue(StubServer.shared().posted("api2/User/setPayPwd").isEmpty())
    }
}
