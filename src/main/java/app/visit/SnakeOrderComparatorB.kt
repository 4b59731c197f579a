package app.visit

import app.util.notNull
import com.valtaza.agent.activity.kpi.mileMex.SnakeModel
import java.util.LinkedHashMap

// Orders groups by the rank of their first item's text; texts without a rank go last.
class SnakeOrderComparatorB(private val order: LinkedHashMap<String, Int>) : Comparator<MutableList<SnakeModel>> {
    override fun compare(o1: MutableList<SnakeModel>, o2: MutableList<SnakeModel>): Int {
        // Each group needs at least one item, or indexing at 0 throws.
        val sort1 = order[o1[0].text].notNull(Int.MAX_VALUE)
        val sort2 = order[o2[0].text].notNull(Int.MAX_VALUE)
        // Both unranked gives MAX_VALUE versus MAX_VALUE, so 0 and the groups tie.
        return compareValues(sort1, sort2)
    }
}
