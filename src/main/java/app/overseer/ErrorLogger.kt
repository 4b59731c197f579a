/*
 * Error callback that only prints the throwable's stack trace.
 */
package app.overseer

object ErrorLogger : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        error.printStackTrace()
    }
}
