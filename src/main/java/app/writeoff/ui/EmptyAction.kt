/*
 * A shared no-argument callback that does nothing when invoked.
 */
package app.writeoff.ui

object EmptyAction : () -> Unit {
    override fun invoke() {}
}
