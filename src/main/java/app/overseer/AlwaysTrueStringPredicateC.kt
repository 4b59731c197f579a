/*
 * Accepts any string: invoke discards its argument and always returns true.
 */
package app.overseer

class AlwaysTrueStringPredicateC : (String) -> Boolean {
  override fun invoke(@Suppress("UNUSED_PARAMETER") a: String): Boolean = true
}
