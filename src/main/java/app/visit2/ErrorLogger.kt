/*
 * Error handler function object that prints each throwable's stack trace.
 */
package app.visit2

object ErrorLogger : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        e.printStackTrace()
    }
}
