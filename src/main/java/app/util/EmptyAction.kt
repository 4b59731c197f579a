/*
 * A no-op function object for any place that needs a () -> Unit callback.
 */
package app.util

object EmptyAction : () -> Unit {
    override fun invoke() {}
}
