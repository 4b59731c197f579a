/*
 * Keeps a toast on screen past its own length by showing it again each second.
 */
package app.util

import android.os.CountDownTimer
import android.widget.Toast

/** 让 Toast 显示 duration 毫秒：到时之前每秒再显示一次，到时取消 */
fun Toast.longer(duration: Long) {
    val toast = this
    // The first tick comes right at start, so even a duration under 1000 shows the toast once.
    object : CountDownTimer(duration, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            toast.show()
        }

        override fun onFinish() {
            toast.cancel()
        }
    }.start()
}
