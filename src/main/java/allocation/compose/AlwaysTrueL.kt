/*
 * A string predicate object that accepts every input by returning true.
 */
package allocation.compose

object AlwaysTrueL : (String) -> Boolean {
    override fun invoke(it: String): Boolean {
        return true
    }
}
