package app.overseer

import app.util.AppUtils2
import com.valtaza.agent.activity.kpi.mileMex.SnakeModel

// Orders groups by the value mapped to their first item's text; texts without a value sort last.
class SnakeGroupCountComparatorA(private val orderByText: LinkedHashMap<String, Int>) : Comparator<List<SnakeModel>> {

  override fun compare(a: List<SnakeModel>, b: List<SnakeModel>): Int {
    // Only each group's first item is read, so an empty group throws; groups with equal rank
    // compare as equal.
    val ai = AppUtils2.intOrDefault(orderByText[a[0].text], Int.MAX_VALUE)
    val bi = AppUtils2.intOrDefault(orderByText[b[0].text], Int.MAX_VALUE)
    return compareValues(ai, bi)
  }
}
