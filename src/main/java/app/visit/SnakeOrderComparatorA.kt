package app.visit

import app.util.notNull
import com.valtaza.agent.activity.kpi.mileMex.SnakeModel
import java.util.LinkedHashMap

// Orders groups by the rank of their first item's text; texts without a rank go last.
class SnakeOrderComparatorA(private val order: LinkedHashMap<String, Int>) : Comparator<MutableList<SnakeModel>> {
    override fun compare(o1: MutableList<SnakeModel>, o2: MutableList<SnakeModel>): Int {
        // Groups must be non-empty; o1[0] throws on an empty list.
        val sort1 = order[o1[0].text].notNull(Int.MAX_VALUE)
        val sort2 = order[o2[0].text].notNull(Int.MAX_VALUE)
        // compareValues never overflows the way subtraction would; two unranked groups compare as
        // equal.
        return compareValues(sort1, sort2)

    }
}
