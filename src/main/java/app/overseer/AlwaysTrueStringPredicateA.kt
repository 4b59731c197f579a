package app.overseer

/**
 * Predicate that accepts every string.
 */
class AlwaysTrueStringPredicateA : (String) -> Boolean {
  /**
   * The argument is ignored, so the result never depends on the input.
   */
  override fun invoke(@Suppress("UNUSED_PARAMETER") a: String): Boolean {
    return true
  }
}
