package app.clipboard

import android.view.View
import com.jakewharton.rxbinding2.view.RxView
import java.util.concurrent.TimeUnit

// only the first click within each delay window (in seconds) reaches the block
fun <T: View> T.onClickThrottled(delay:Long = 1L ,block:(T)->Unit) {
    // Later clicks inside the window are dropped, not queued, and delay is in seconds.
    RxView.clicks(this).throttleFirst(delay, TimeUnit.SECONDS).subscribe {
        block(this)
    }
}

/** onClickThrottled above, called with the view as the first argument. */
object ViewClickThrottle {
    fun <T : View> onClickThrottled(view: T, delay: Long = 1L, block: (T) -> Unit) = view.onClickThrottled(delay, block)

    fun <T : View> throttleClick(view: T, delay: Long = 1L, block: (T) -> Unit) = view.onClickThrottled(delay, block)
}

fun <T : View> T.setOnClick(block: (T) -> Unit) = onClickThrottled(1L, block)
