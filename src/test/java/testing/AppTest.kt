package testing

import com.airbnb.mvrx.Mavericks
import com.valtaza.agent.viewmodel.LoginViewModel
import com.valtaza.stubserver.StubServer
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/**
 * Shared by the screen tests: the stand-in server, a user signed in the way the login screen
 * signs in (SMS code against the stand-in server), and waiting on the main looper.
 */
object AppTest {

    /** Runs the main looper until [done] holds or [timeoutMs] pass; returns [done]'s last answer. */
    fun idleUntil(timeoutMs: Long = 10_000, done: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + timeoutMs
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }
        return done()
    }

    /** Starts the stand-in server and signs in with [phone] and the test SMS code. */
    fun signIn(phone: String = "13800000001") {
        StubServer.shared()
        Mavericks.initialize(RuntimeEnvironment.getApplication())
        val login = LoginViewModel()
        var answered = false
        login.getLoginResponse().observeForever { answered = true }
        login.registerWechatLogin("", phone, "123456", "")
        idleUntil { answered }
    }
}
