package app.visit

import app.util.notNull
import com.valtaza.agent.activity.kpi.mileMex.SnakeModel
import java.util.LinkedHashMap

// Orders groups by the rank of their first item's text; texts without a rank go last.
class SnakeOrderComparatorC(private val order: LinkedHashMap<String, Int>) : Comparator<MutableList<SnakeModel>> {
    override fun compare(o1: MutableList<SnakeModel>, o2: MutableList<SnakeModel>): Int {
        // An empty group throws here, since o1[0] needs at least one item.
        val sort1 = order[o1[0].text].notNull(Int.MAX_VALUE)
        val sort2 = order[o2[0].text].notNull(Int.MAX_VALUE)
        // compareValues is used instead of subtraction, which could overflow when a rank is
        // MAX_VALUE.
        return compareValues(sort1, sort2)

    }
}
