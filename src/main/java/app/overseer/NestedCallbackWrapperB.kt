/*
 * Delegating wrapper: invoking it calls f and returns f's Unit result.
 */
package app.overseer

class NestedCallbackWrapperB(private val f: () -> Unit) : () -> Unit {
  override fun invoke() = f()
}
