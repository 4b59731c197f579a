package refresh

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.Stable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import kotlin.math.abs

/**
 * The state of one pull indicator (the pull-to-refresh header or the load-more footer): how far it
 * is pulled out, in px, and whether its work runs. Releasing it at least [threshold] px out starts
 * [onRefresh]; the work calls sendCommand(CommandType.Stop) when it is done.
 */
@Stable
class RefreshState(onRefresh: (RefreshState) -> Unit) {
    internal var onRefresh: (RefreshState) -> Unit = onRefresh
    private val status: MutableState<CommandType> = mutableStateOf(CommandType.Stop)
    private val offset: MutableState<Float> = mutableStateOf(0f)

    /** The indicator's size in px: the pull needed to start the work, and where it rests meanwhile. */
    var threshold: Float = 0f

    fun getRefreshStatusState(): State<CommandType> = status

    fun getOffsetState(): State<Float> = offset

    /** How far the indicator is pulled out, in px (negative for a footer). */
    fun indicatorOffset(): Float = offset.value

    fun isRefreshing(): Boolean = status.value == CommandType.Refreshing

    fun offsetBy(delta: Float) {
        offset.value += delta
    }

    /**
     * On release: pulled at least [threshold] out, the indicator rests at its size and the work
     * starts; otherwise it goes back in.
     */
    fun resetOffset() {
        val pulled = offset.value
        if (threshold > 0f && abs(pulled) >= threshold) {
            offset.value = if (pulled > 0) threshold else -threshold
            sendCommand(CommandType.Refreshing)
        } else {
            offset.value = 0f
        }
    }

    fun sendCommand(type: CommandType) {
        when (type) {
            CommandType.Refreshing -> if (status.value != CommandType.Refreshing) {
                status.value = CommandType.Refreshing
                onRefresh(this)
            }
            CommandType.Stop -> {
                status.value = CommandType.Stop
                offset.value = 0f
            }
        }
    }

    fun send(type: CommandType) = sendCommand(type)
}

/** A [RefreshState] kept across recompositions; [onRefresh] runs each time its work starts. */
@Composable
fun rememberRefreshState(onRefresh: (RefreshState) -> Unit): RefreshState {
    val state = remember { RefreshState(onRefresh) }
    state.onRefresh = onRefresh
    return state
}
