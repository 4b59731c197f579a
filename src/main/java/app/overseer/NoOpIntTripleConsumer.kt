/*
 * Consumer of an Int and two nullable strings that ignores all arguments.
 */
package app.overseer

class NoOpIntTripleConsumer : (Int, String?, String?) -> Unit {
  override fun invoke(a: Int, b: String?, c: String?) {}
}
