/*
 * Nullable-string consumer whose invoke body is empty, so calls have no effect.
 */
package app.overseer

class NoOpStringConsumerB : (String?) -> Unit {
  override fun invoke(@Suppress("UNUSED_PARAMETER") a: String?) {}
}
