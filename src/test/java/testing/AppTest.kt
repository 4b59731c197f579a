package testing

import android.view.Choreographer
import androidx.compose.ui.platform.AndroidUiDispatcher
import com.valtaza.agent.viewmodel.LoginViewModel
import com.valtaza.network.LiveDataBus
import com.valtaza.stubserver.StubServer
import org.robolectric.shadows.ShadowLooper
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Shared by the screen tests: the stand-in server, a user signed in the way the login screen
 * signs in (SMS code against the stand-in server), and waiting on the main looper.
 */
object AppTest {

    /** Runs the main looper until [done] holds or [timeoutMs] pass; returns [done]'s last answer. */
    fun idleUntil(timeoutMs: Long = 10_000, done: () -> Boolean): Boolean {
        freshComposeDispatcher()
        val deadline = System.currentTimeMillis() + timeoutMs
        var answer = done() // asked once a round: a [done] that clicks clicks once
        while (!answer && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
            answer = done()
        }
        return answer
    }

    /** Starts the stand-in server and signs in with [phone] and the test SMS code. */
    fun signIn(phone: String = "13800000001") {
        freshComposeDispatcher()
        LiveDataBus.clearAllEven() // a new process starts with an empty bus; the JVM keeps the last test's values
        StubServer.shared()
        val login = LoginViewModel()
        var answered = false
        login.getLoginResponse().observeForever { answered = true }
        login.registerWechatLogin("", phone, "123456", "")
        idleUntil { answered }
    }

    /**
     * Compose's main-thread dispatcher lives as long as the JVM, but Robolectric drops the looper's
     * queue and the Choreographer after each test: a dispatch still waiting then leaves it marked
     * as scheduled for good, and LaunchedEffect and state changes of later tests never run. Points
     * it at this test's Choreographer, clears the marks and dispatches once so its queue drains.
     */
    private fun freshComposeDispatcher() {
        val dispatcher = AndroidUiDispatcher.Main[ContinuationInterceptor] as AndroidUiDispatcher
        val choreographer = Choreographer.getInstance()
        fun set(target: Any, name: String, value: Any) =
            target.javaClass.getDeclaredField(name).apply { isAccessible = true }.set(target, value)
        set(dispatcher, "choreographer", choreographer)
        set(dispatcher.frameClock, "choreographer", choreographer)
        set(dispatcher, "scheduledTrampolineDispatch", false)
        set(dispatcher, "scheduledFrameDispatch", false)
        dispatcher.dispatch(EmptyCoroutineContext, Runnable {})
    }
}
