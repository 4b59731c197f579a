package helpers

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart

object CommonUtils {

    /**
     * Counts down from [totalSeconds] to 1, one tick a second, in [scope]. [onFinish] runs when the
     * count ends or the returned job is cancelled.
     */
    fun countdownFlow(
        totalSeconds: Int,
        scope: CoroutineScope,
        onTick: (Int) -> Unit,
        onStart: () -> Unit,
        onFinish: () -> Unit
    ): Job = flow {
        for (second in totalSeconds downTo 1) {
            emit(second)
            delay(1000)
        }
    }
        .onStart { onStart() }
        .onEach { onTick(it) }
        .onCompletion { onFinish() }
        .launchIn(scope)
}
