package app.visit

import app.util.notNull
import com.valtaza.agent.activity.kpi.mileMex.SnakeModel
import java.util.LinkedHashMap

// Orders groups by the rank of their first item's text; texts without a rank go last.
class SnakeOrderComparatorD(private val order: LinkedHashMap<String, Int>) : Comparator<MutableList<SnakeModel>> {
    override fun compare(o1: MutableList<SnakeModel>, o2: MutableList<SnakeModel>): Int {
        // Each group must hold at least one item for o1[0] to succeed.
        val sort1 = order[o1[0].text].notNull(Int.MAX_VALUE)
        val sort2 = order[o2[0].text].notNull(Int.MAX_VALUE)
        // Unranked groups tie (MAX_VALUE against MAX_VALUE gives 0); ranks are never subtracted.
        return compareValues(sort1, sort2)
    }
}
