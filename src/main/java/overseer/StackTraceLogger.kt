package overseer

/**
 * Error callback that prints any Throwable's stack trace and does nothing else with it.
 */
internal object StackTraceLogger : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        e.printStackTrace()
    }
}
