/*
 * Plain holder for a ranking row; title and text default to empty strings.
 */
package ranking

class RankingItemState(
    val title: String = "", val text: String = "", val isEmpty: Boolean = false
)
