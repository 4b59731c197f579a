/*
 * Function object that forwards each invocation to the wrapped callback f.
 */
package app.overseer

class CallbackWrapperA(private val f: () -> Unit) : () -> Unit {
  override fun invoke() = f()
}
