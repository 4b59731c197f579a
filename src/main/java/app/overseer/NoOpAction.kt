/*
 * Zero-argument action whose invoke does nothing, usable as an empty callback.
 */
package app.overseer

class NoOpAction : (() -> Unit) {
  override fun invoke() {}
}
