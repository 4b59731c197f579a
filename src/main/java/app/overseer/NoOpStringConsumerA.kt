/*
 * Callback for a nullable string that does nothing with its argument.
 */
package app.overseer

class NoOpStringConsumerA : (String?) -> Unit {
  override fun invoke(@Suppress("UNUSED_PARAMETER") a: String?) {}
}
