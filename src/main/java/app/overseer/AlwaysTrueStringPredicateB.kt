/*
 * String predicate that ignores its argument and returns true for every input.
 */
package app.overseer

class AlwaysTrueStringPredicateB : (String) -> Boolean {
  override fun invoke(@Suppress("UNUSED_PARAMETER") a: String): Boolean = true
}
