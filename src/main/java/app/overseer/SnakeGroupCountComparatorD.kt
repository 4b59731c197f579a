/*
 * Sorts SnakeModel groups by the orderByText entry for each group's first text, so each group
 * needs at least one element.
 */
package app.overseer

import app.util.AppUtils2
import com.valtaza.agent.activity.kpi.mileMex.SnakeModel

class SnakeGroupCountComparatorD(private val orderByText: LinkedHashMap<String, Int>) : Comparator<List<SnakeModel>> {

  override fun compare(a: List<SnakeModel>, b: List<SnakeModel>): Int {
    // With Int.MAX_VALUE as default, a text mapped to 3 sorts before an unmapped one.
    val ai = AppUtils2.intOrDefault(orderByText[a[0].text], Int.MAX_VALUE)
    val bi = AppUtils2.intOrDefault(orderByText[b[0].text], Int.MAX_VALUE)
    return compareValues(ai, bi)
  }
}
