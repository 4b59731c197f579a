/*
 * Three-argument consumer (String, String?, Int) with an empty body, discarding every call.
 */
package app.overseer

class NoOpTripleConsumerB : (String, String?, Int) -> Unit {
  override fun invoke(a: String, b: String?, c: Int) {}
}
