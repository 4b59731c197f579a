/*
 * Accepts a string and a nullable string and discards both without effect.
 */
package app.overseer

class NoOpPairConsumer : (String, String?) -> Unit {
  override fun invoke(a: String, b: String?) {}
}
